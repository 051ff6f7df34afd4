/*
 * Walks the profile screen through binding an e-mail and saving edits, against a stub server
 * started before the test. The row returned by TestSupport.newUser is kept and read after each
 * step, so server-side writes show up in it directly. The e-mail screen is built from the intent
 * the profile screen started. Its result is delivered back by hand with receiveResult before the
 * profile can show the bound address.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.toast;
import static cn.melvirio.changxiang.TestSupport.type;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import stubserver.StubServer;

/** J09 edit the profile, J10 bind an e-mail address on the way. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Reads a view's text by id; the id must name a TextView or a subclass such as EditText.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void bindEmailThenSaveTheProfile() {
		JSONObject row = TestSupport.newUser("13600010031", "pw1234");
		// Gives the user an avatar for the profile to load; saving is only checked after that
		// load, below.
		row.put("UserPic", "avatar_seed.png");
		TestSupport.loginAs("13600010031", "pw1234");
		// the Me tab opens this screen with no extras
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// The profile is filled from the server: an unbound e-mail shows as 未绑定, and the nickname
		// field starts as the phone number.
		waitFor("the profile", () -> "未绑定".equals(text(info, R.id.tv_user_email)));
		assertEquals("13600010031", text(info, R.id.et_user_name));

		click(info, R.id.tv_user_email);
		Intent next = shadowOf(info).getNextStartedActivity();
		UserEmailActivity email = Robolectric.buildActivity(UserEmailActivity.class, next).setup().get();
		// An address without @ is refused locally with a toast before any code is requested.
		type(email, R.id.et_user_email_address, "cat.example.com");
		click(email, R.id.tv_user_code);
		assertEquals("请输入正确的邮箱地址", toast());
		type(email, R.id.et_user_email_address, "cat@example.com");
		click(email, R.id.tv_user_code);
		// The stub server keeps each code it sent.
		waitFor("the code", () -> StubServer.sentCode("cat@example.com") != null);
		// Waiting for the loading dialog to close makes sure the request has finished before the
		// code is typed.
		waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		type(email, R.id.et_user_code, StubServer.sentCode("cat@example.com"));
		click(email, R.id.tv_ok);
		waitFor("the bind", email::isFinishing);
		assertEquals("绑定邮箱成功", toast());
		assertEquals("cat@example.com", row.getString("Email"));
		// Delivers the e-mail screen's result to the profile with the same intent that started it.
		shadowOf(info).receiveResult(next, Activity.RESULT_OK, shadowOf(email).getResultIntent());
		assertEquals("cat@example.com", text(info, R.id.tv_user_email));

		// saving is refused until the avatar has loaded ("请上传头像"), then for the emptied nickname
		type(info, R.id.et_user_name, "");
		// Save is clicked again on each poll, because early clicks are refused for the avatar; the
		// loop ends at the first nickname refusal.
		waitFor("the avatar", () -> {
			click(info, R.id.tv_save_ok);
			return "请输入昵称".equals(toast());
		});
		type(info, R.id.et_user_name, "小橘");
		type(info, R.id.et_user_idol_name, "加菲");
		((RadioButton) info.findViewById(R.id.rb_woman)).setChecked(true);
		click(info, R.id.tv_save_ok);
		waitFor("the save", info::isFinishing);
		assertEquals("修改个人资料成功", toast());
		assertEquals("小橘", row.getString("NickName"));
		assertEquals("加菲", row.getString("Idol"));
		// Choosing the woman button stores 女.
		assertEquals("女", row.getString("Sex"));
		// The avatar name only has to keep its avatar_ prefix, whatever suffix the upload gets.
		assertTrue(row.getString("UserPic"), row.getString("UserPic").startsWith("avatar_"));
	}
}
