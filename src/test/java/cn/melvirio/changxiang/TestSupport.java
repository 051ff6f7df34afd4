package cn.melvirio.changxiang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.net.API;
import stubserver.Db;
import stubserver.StubServer;
import zm.zmstudio.zmframework.utils.SpUtils;

/** Shared steps of the tests: the stub server, waiting for answers, typing, clicking, reading the screen. */
public final class TestSupport {
	private TestSupport() {
	}

	public static void startServer() {
		StubServer.start();
	}

	/** A new user registered on the stub server (fresh phone numbers keep tests apart: they share one server). */
	public static JSONObject newUser(String phone, String pwd) {
		startServer();
		Map<String, String> params = new HashMap<>();
		params.put("Tel", phone);
		StubServer.call("GetRegisterVerifyCode", params);
		params.put("userMobile", phone);
		params.put("userPwd", pwd);
		assertTrue(StubServer.call("AddUser", params).contains("\"true\""));
		return Db.first("users", "UserName", phone);
	}

	/** Logs in as the login screen does on success: the server's user saved to the preferences. */
	public static void loginAs(String phone, String pwd) {
		startServer();
		Map<String, String> params = new HashMap<>();
		params.put("userMobile", phone);
		params.put("userPwd", pwd);
		String json = StubServer.call("Login", params);
		Context context = RuntimeEnvironment.getApplication();
		API.parseJson(json, UserInfo.class).get(0).saveUserInfoData(context);
		SpUtils.putData(context, "is_login", true);
	}

	/** Runs the main looper until the condition holds (answers from the stub server arrive on it), 20 s at most. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast is the given text. */
	public static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	/** The texts the screen shows, in view order. */
	public static String screenText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
