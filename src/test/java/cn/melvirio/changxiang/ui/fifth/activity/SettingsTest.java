/*
 * Exercises the settings screen and each screen it opens, with a stub server started before every
 * test and a check after it that nothing went over plain http. Tests get a fresh logged-in user
 * through settings and reach child screens through open, which clicks a view and builds the
 * started activity from its intent. Results from finished child screens are delivered back by hand
 * with receiveResult. The view helpers search the view tree for exact text, while settle and code
 * wait for a server round trip to end before the test reads sent codes or stored rows.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.toast;
import static cn.melvirio.changxiang.TestSupport.type;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.MyWebViewActivity;
import cn.melvirio.changxiang.utils.ZmMd5Utils;
import stubserver.Db;
import stubserver.StubServer;
import zm.zmstudio.zmframework.utils.SpUtils;

/** The settings screen and what it opens: J07, J11-J21. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Passwords, codes and payments go to the service over TLS only. */
	@After
	public void nothingWentInTheClear() {
		// CLEARTEXT collects what was sent in the clear, and it is printed in the message when the
		// check fails.
		assertTrue("sent over http: " + StubServer.CLEARTEXT, StubServer.CLEARTEXT.isEmpty());
	}

	/** A fresh user logged in, on the settings screen (its caller, the Me tab, sends no extras). */
	private SystemSettingActivity settings(String phone) {
		// Each test passes its own phone number, so each gets its own new user row.
		TestSupport.newUser(phone, "pw1234");
		TestSupport.loginAs(phone, "pw1234");
		return Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		click(from, id);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return (T) Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Waits until the loading dialog of the last request has closed. */
	private static void settle() {
		// A null latest dialog also counts as settled, for screens that never showed one.
		waitFor("the answer", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	private static View find(View v, String text) {
		// Matches only exact full text on TextViews, which include buttons as subclasses.
		return find(v, w -> w instanceof TextView && text.equals(((TextView) w).getText().toString()));
	}

	/**
	 * Searches depth-first and pre-order: the view itself is tested before its children, and the
	 * first match in child order wins; returns null when nothing matches.
	 */
	private static View find(View v, Predicate<View> p) {
		if (p.test(v)) {
			return v;
		}
		// The instanceof test sits in the loop condition, so a leaf view runs zero iterations.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), p);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void clickText(View root, String text) {
		// A missing text makes find return null, so this throws a NullPointerException and fails
		// the test.
		find(root, text).performClick();
		// Idles the main looper so that work posted by the click, such as toasts or dialog
		// changes, has run before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View dialog() {
		// Assumes a dialog has been shown; with none, getLatestDialog returns null and this line
		// throws.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/**
	 * Requests a code to the given phone, waits until the stub server has recorded one and the
	 * loading dialog has closed, then returns the code for typing.
	 */
	private static String code(Activity a, int codeButton, String to) {
		click(a, codeButton);
		waitFor("the code", () -> StubServer.sentCode(to) != null);
		settle();
		return StubServer.sentCode(to);
	}

	@Test
	public void changeLoginPassword() {
		UpdatePwdActivity a = open(settings("13600010011"), R.id.tv_modify_login_pwd, UpdatePwdActivity.class);
		click(a, R.id.tv_ok);
		// An empty form is refused first for the old password.
		assertEquals("请输入原密码", toast());
		type(a, R.id.et_pwd, "wrong1");
		type(a, R.id.et_new_pwd, "new111");
		type(a, R.id.et_pwd_ok, "new111");
		click(a, R.id.tv_ok);
		waitForToast("原密码错误");
		type(a, R.id.et_pwd, "pw1234");
		click(a, R.id.tv_ok);
		waitFor("the screen to close", a::isFinishing);
		assertEquals("修改登录密码成功", toast());
		// The row's PassWord holds the new password as typed.
		assertEquals("new111", Db.first("users", "Id", API.getUserId()).getString("PassWord"));
	}

	@Test
	public void changeBoundPhone() {
		SetPhoneActivity a = open(settings("13600010012"), R.id.tv_modify_login_phone, SetPhoneActivity.class);
		click(a, R.id.tv_ok);
		// Without a code request, the form refuses before it checks any field.
		assertEquals("请先获取验证码", toast());
		type(a, R.id.et_login_phone, "13600010013");
		type(a, R.id.et_code, code(a, R.id.tv_code, "13600010013"));
		type(a, R.id.et_login_pwd, "pw1234");
		// Changing the number after the code was sent is refused, because the code was requested
		// for the earlier number.
		type(a, R.id.et_login_phone, "13600010019");
		click(a, R.id.tv_ok);
		assertEquals("更换手机号需重新获取验证码", toast());
		// Going back to the number the code was sent to lets the change go through.
		type(a, R.id.et_login_phone, "13600010013");
		click(a, R.id.tv_ok);
		waitFor("the screen to close", a::isFinishing);
		assertEquals("修改手机号成功", toast());
		assertEquals("13600010013", Db.first("users", "Id", API.getUserId()).getString("UserName"));
		// The new phone is also saved locally under user_phone.
		assertEquals("13600010013", SpUtils.getData(a, "user_phone", ""));
	}

	@Test
	public void setThenResetPayPassword() {
		SystemSettingActivity s = settings("13600010014");
		// A fresh user has no pay password, so the label offers to set one.
		assertEquals("设置零花钱支付密码", ((TextView) s.findViewById(R.id.tv_modify_pay_pwd)).getText().toString());
		SetPayPwdActivity1 first = open(s, R.id.tv_modify_pay_pwd, SetPayPwdActivity1.class);
		type(first, R.id.et_pwd, "123");
		click(first, R.id.tv_ok);
		// A password shorter than six digits is refused.
		assertEquals("请输入6位密码", toast());
		type(first, R.id.et_pwd, "123456");
		type(first, R.id.et_pwd_ok, "123456");
		click(first, R.id.tv_ok);
		waitFor("the screen to close", first::isFinishing);
		assertEquals("设置支付密码成功", toast());
		JSONObject row = Db.first("users", "Id", API.getUserId());
		// The server row holds the ZmMd5Utils digest of the pay password, not the digits.
		assertEquals(ZmMd5Utils.GetMD5Code32("123456"), row.getString("PayPass"));
		// Returning the result is what makes the settings screen switch its label to the reset
		// text.
		shadowOf(s).receiveResult(new Intent(s, SetPayPwdActivity1.class), Activity.RESULT_OK, shadowOf(first).getResultIntent());
		assertEquals("重置零花钱支付密码", ((TextView) s.findViewById(R.id.tv_modify_pay_pwd)).getText().toString());

		// J14: the label now leads to the reset with an SMS code
		SetPayPwdActivity reset = open(s, R.id.tv_modify_pay_pwd, SetPayPwdActivity.class);
		// The reset form prefills the logged-in user's phone.
		assertEquals("13600010014", ((TextView) reset.findViewById(R.id.et_phone)).getText().toString());
		click(reset, R.id.tv_ok);
		assertEquals("请先获取验证码", toast());
		type(reset, R.id.et_code, code(reset, R.id.tv_code, "13600010014"));
		type(reset, R.id.et_pwd, "654321");
		type(reset, R.id.et_pwd_ok, "654321");
		click(reset, R.id.tv_ok);
		waitFor("the screen to close", reset::isFinishing);
		assertEquals(ZmMd5Utils.GetMD5Code32("654321"), row.getString("PayPass"));
		// the phone keeps only that a pay password is set
		assertEquals("1", SpUtils.getData(reset, "user_pay_pwd", ""));
	}

	@Test
	public void reminderPageAsHomePageFlips() {
		SystemSettingActivity s = settings("13600010015");
		TextView set = s.findViewById(R.id.tv_set);
		// The right-hand drawable, index 2, appears only once the user's settings have loaded, so
		// wait for it before tapping.
		waitFor("the user", () -> set.getCompoundDrawables()[2] != null);
		click(s, R.id.tv_set);
		JSONObject row = Db.first("users", "Id", API.getUserId());
		// One tap sets the server's SetReminIndex to 1 and the local is_set_first_page flag to 1.
		waitFor("the switch", () -> "1".equals(row.getString("SetReminIndex")) && "1".equals(String.valueOf(SpUtils.getData(s, "is_set_first_page", ""))));
		assertEquals(R.drawable.get_message_selected, shadowOf(set.getCompoundDrawables()[2]).getCreatedFromResId());
		click(s, R.id.tv_set);
		// A second tap sets the server value back to 0.
		waitFor("the switch back", () -> "0".equals(row.getString("SetReminIndex")));
	}

	@Test
	public void openingMusicIsChosenOnThePhone() {
		SetCallLanguageActivity a = open(settings("13600010016"), R.id.tv_call_language, SetCallLanguageActivity.class);
		View row = a.findViewById(R.id.rl_get_call_language_next);
		// The tune row stays hidden until the checkbox is on; checking it shows the row and saves
		// is_open_music locally at once.
		assertEquals(View.GONE, row.getVisibility());
		((CheckBox) a.findViewById(R.id.cb_get_call_language)).setChecked(true);
		assertEquals(View.VISIBLE, row.getVisibility());
		assertEquals(true, SpUtils.getData(a, "is_open_music", false));
		SetCallLanguageActivity1 pick = open(a, R.id.rl_get_call_language_next, SetCallLanguageActivity1.class);
		View root = pick.getWindow().getDecorView();
		clickText(root, "确定");
		assertEquals("请选择问候语音乐", toast());
		// The radio buttons are in the first child of the confirm button's parent; the third
		// button is picked.
		ViewGroup group = (ViewGroup) ((ViewGroup) find(root, "确定").getParent()).getChildAt(0);
		RadioButton tune = (RadioButton) group.getChildAt(2);
		tune.setChecked(true);
		clickText(root, "确定");
		assertTrue(pick.isFinishing());
		shadowOf(a).receiveResult(new Intent(a, SetCallLanguageActivity1.class), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals(tune.getText().toString(), ((TextView) a.findViewById(R.id.tv_call_language_name)).getText().toString());
		// This choice is kept only in local preferences, so no server wait is needed.
		assertEquals(1, SpUtils.getData(a, "open_music_id", -1));
	}

	/** J17: nothing in the app starts this screen, so it is started directly. */
	@Test
	public void greetingMusicIsSavedOnTheServer() {
		TestSupport.newUser("13600010023", "pw1234");
		TestSupport.loginAs("13600010023", "pw1234");
		// Clears the nickname so the wait below can tell when the screen has reloaded the user,
		// whose nickname is the phone number.
		SpUtils.putData(RuntimeEnvironment.getApplication(), "user_nick_name", "");
		SetCallMusicActivity a = Robolectric.buildActivity(SetCallMusicActivity.class).setup().get();
		waitFor("the user", () -> "13600010023".equals(SpUtils.getData(a, "user_nick_name", "")));
		((CheckBox) a.findViewById(R.id.cb_get_call_language)).setChecked(true);
		SetCallMusicActivity1 pick = open(a, R.id.rl_get_call_language_next, SetCallMusicActivity1.class);
		View root = pick.getWindow().getDecorView();
		ViewGroup group = (ViewGroup) ((ViewGroup) find(root, "确定").getParent()).getChildAt(0);
		// The group is filled from the server, so all four children must be present before one is
		// picked.
		waitFor("the tunes", () -> group.getChildCount() == 4);
		clickText(root, "确定");
		assertEquals("请选择问候语音乐", toast());
		((RadioButton) group.getChildAt(2)).setChecked(true);
		clickText(root, "确定");
		waitFor("the choice saved", pick::isFinishing);
		JSONObject row = Db.first("users", "Id", API.getUserId());
		// Picking the third child saves GreetingId 2 and turns IsGreetings on in the server row.
		assertEquals("2", row.getString("GreetingId"));
		assertEquals("1", row.getString("IsGreetings"));
		shadowOf(a).receiveResult(new Intent(a, SetCallMusicActivity1.class), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		// The returned result carries the tune's name, and the first screen shows it.
		assertEquals("早安问候", ((TextView) a.findViewById(R.id.tv_call_language_name)).getText().toString());
	}

	@Test
	public void updateCheckSaysLatestOrOffersTheDownload() {
		SystemSettingActivity s = settings("13600010017");
		click(s, R.id.tv_upgrade_app);
		waitForToast("已经是最新版！");
		JSONObject version = Db.rows("versions").get(0);
		String was = version.getString("VersionNumber");
		// Raising the stored version number to 2 makes the check offer an update.
		version.put("VersionNumber", "2");
		try {
			click(s, R.id.tv_upgrade_app);
			waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && find(dialog(), "立即更新") != null);
		} finally {
			// Restores the old version in finally, even when the wait fails, so later tests see
			// the original row.
			version.put("VersionNumber", was);
		}
		clickText(dialog(), "立即更新");
		Intent browser = shadowOf(s).getNextStartedActivity();
		// The update button hands the APK link to a viewer with ACTION_VIEW rather than
		// downloading it inside the app.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://api.example/upload/images/changxiang.apk", browser.getDataString());
	}

	@Test
	public void userAgreementAndAboutUs() {
		SystemSettingActivity s = settings("13600010018");
		// Early clicks may start nothing, so each poll clicks again until an activity is pending.
		waitFor("the agreement", () -> {
			click(s, R.id.tv_user_deal);
			return shadowOf(s).peekNextStartedActivity() != null;
		});
		Intent next = shadowOf(s).getNextStartedActivity();
		MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, next).setup().get();
		assertTrue(TestSupport.screenText(web.getWindow().getDecorView()).contains("用户协议"));
		// The web view gets the agreement as HTML data with a base URL, not as a loaded URL.
		String html = shadowOf((WebView) find(web.getWindow().getDecorView(), v -> v instanceof WebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("用户协议"));

		// J20
		AboutUsActivity about = open(s, R.id.tv_about_us, AboutUsActivity.class);
		JSONObject us = Db.rows("aboutus").get(0);
		// Waits for the Tel value from the aboutus row, then checks the WeiXin and Email values as
		// well.
		waitFor("about us", () -> TestSupport.screenText(about.getWindow().getDecorView()).contains(us.getString("Tel")));
		String text = TestSupport.screenText(about.getWindow().getDecorView());
		assertTrue(text, text.contains(us.getString("WeiXin")) && text.contains(us.getString("Email")));
	}

	@Test
	public void feedbackIsStored() throws Exception {
		FeedbackActivity a = open(settings("13600010021"), R.id.tv_feed_back, FeedbackActivity.class);
		click(a, R.id.tv_submit);
		// The type is checked before the content, so each missing field gets its own toast, in
		// that order.
		assertEquals("请选择你想反馈的问题类型", toast());
		((RadioButton) a.findViewById(R.id.rb2)).setChecked(true);
		click(a, R.id.tv_submit);
		assertEquals("请输入详细的问题和意见", toast());
		type(a, R.id.et_feed_back, "希望多些猫粮");
		// The counter shows the typed characters over a 240-character limit, so six characters
		// give 6/240.
		assertEquals("6/240", ((TextView) a.findViewById(R.id.tv_number)).getText().toString());
		// a photo from the picker the "+" cell opens
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.png");
		// The same bytes are checked later, in their encoded form, in the uploads table.
		java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
		((GridView) a.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
		// Clicking cell 0 opens a GET_CONTENT picker, and the picked file's Uri comes back as the
		// result data.
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		click(a, R.id.tv_submit);
		waitFor("the thank-you dialog", () -> dialog().findViewById(R.id.tv_hint_confirm) != null);
		dialog().findViewById(R.id.tv_hint_confirm).performClick();
		assertTrue(a.isFinishing());
		JSONObject row = Db.first("feedback", "UserId", API.getUserId());
		assertEquals("希望多些猫粮", row.getString("Content"));
		// The type is stored as the second radio button's label text, not as an index.
		assertEquals("产品建议：用的不爽我有建议", row.getString("Type"));
		// The row's Images field holds the upload's name, which is the key into the uploads table.
		assertEquals("AQID", Db.first("uploads", "Name", row.getString("Images")).getString("Data"));
	}

	@Test
	public void logOutAfterAskingTwice() {
		SystemSettingActivity s = settings("13600010022");
		// Sets two local flags before logging out; is_open_music must survive the logout.
		SpUtils.putData(s, "is_open_music", true);
		SpUtils.putData(s, "is_login_qq", true);
		click(s, R.id.tv_logout_app);
		assertNotNull(find(dialog(), "确定退出畅享？"));
		clickText(dialog(), "我再想想");
		// Cancelling in the first dialog keeps the user logged in.
		assertTrue(API.isLogin());
		click(s, R.id.tv_logout_app);
		clickText(dialog(), "去意已决");
		// Idles the main looper for one second of simulated time before the outcome is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("退出成功", toast());
		assertTrue(s.isFinishing());
		assertTrue(!API.isLogin());
		// After logout, the user id reads as "0".
		assertEquals("0", API.getUserId());
		assertEquals(true, SpUtils.getData(s, "is_open_music", false));
	}
}
