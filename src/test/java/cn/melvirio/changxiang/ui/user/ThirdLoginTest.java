package cn.melvirio.changxiang.ui.user;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.type;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.net.API;
import stubserver.Db;
import stubserver.StubServer;
import zm.zmstudio.zmframework.utils.SpUtils;

/** J04 third-party login, J05 binding a phone to the new account. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Passwords, codes and payments go to the service over TLS only. */
	@After
	public void nothingWentInTheClear() {
		assertTrue("sent over http: " + StubServer.CLEARTEXT, StubServer.CLEARTEXT.isEmpty());
	}

	/** Asks for a code for the phone typed, waits for it, types it with the password and confirms. */
	private static void bindWith(RegisterActivity bind, String phone) {
		String before = StubServer.sentCode(phone);
		click(bind, R.id.tv_register_code);
		waitFor("the sms code", () -> StubServer.sentCode(phone) != null && !StubServer.sentCode(phone).equals(before));
		waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		type(bind, R.id.et_register_code, StubServer.sentCode(phone));
		type(bind, R.id.et_register_pwd1, "bind01");
		type(bind, R.id.et_register_pwd2, "bind01");
		click(bind, R.id.tv_register_ok);
	}

	/** The QQ stand-in signs no one in; an Alipay sign-in is what the SDK reports on success (the stand-in never does). */
	@Test
	public void alipaySignInWithoutPhoneBindsOneThenLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.iv_login_qq);
		waitForToast("授权失败");
		assertFalse(login.isFinishing());

		login.aliAuthV2Success("ali-13600010001");
		waitForToast("请先绑定手机号");
		JSONObject row = Db.first("users", "ThirdAccount", "ali-13600010001");
		assertEquals("3", row.getString("regiserType"));
		assertTrue((Boolean) SpUtils.getData(login, "is_login_ali", false));
		assertFalse(API.isLogin());
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(3, next.intent.getIntExtra("type", 0));

		// J05: a code first, then the phone and password are bound to that account
		RegisterActivity bind = Robolectric.buildActivity(RegisterActivity.class, next.intent).setup().get();
		click(bind, R.id.tv_register_ok);
		assertEquals("请先获取验证码", TestSupport.toast());
		// a phone that belongs to another account is refused by the server
		type(bind, R.id.et_register_phone, "13800000000");
		bindWith(bind, "13800000000");
		waitForToast("该手机号已绑定其他账号");
		assertEquals("", row.getString("UserName"));
		type(bind, R.id.et_register_phone, "13600010001");
		bindWith(bind, "13600010001");
		waitFor("the bind", bind::isFinishing);
		assertEquals("绑定手机号成功", TestSupport.toast());
		assertEquals("13600010001", row.getString("UserName"));
		assertEquals("bind01", row.getString("PassWord"));

		shadowOf(login).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
		waitFor("the login", login::isFinishing);
		waitForToast("登录成功");
		assertTrue(API.isLogin());
		assertEquals(row.getString("Id"), API.getUserId());

		// the same Alipay account again: it now has a phone, so it logs straight in
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.aliAuthV2Success("ali-13600010001");
		waitFor("the login", again::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals(1, Db.where("users", "ThirdAccount", "ali-13600010001").size());
	}
}
