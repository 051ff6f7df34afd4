/*
 * Runs registration, login and password reset through LoginActivity and RegisterActivity under
 * Robolectric against the stub server. openRegister follows the intent LoginActivity recorded.
 * fillAndConfirm reads the SMS code the stub server issued and submits the form. returnToLogin
 * passes RegisterActivity's result intent back so LoginActivity logs in by itself. After each
 * test, the check on StubServer.CLEARTEXT fails the test if any request went over plain http.
 */
package cn.melvirio.changxiang.ui.user;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.type;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.net.API;
import stubserver.Db;
import stubserver.StubServer;
import zm.zmstudio.zmframework.utils.SpUtils;

/** J02 register, J03 log in, J06 reset a forgotten password: through the real screens and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Passwords, codes and payments go to the service over TLS only. */
	@After
	public void nothingWentInTheClear() {
		// The failure message prints whatever StubServer.CLEARTEXT recorded.
		assertTrue("sent over http: " + StubServer.CLEARTEXT, StubServer.CLEARTEXT.isEmpty());
	}

	/** Opens the register screen (type 1 register, 2 forgotten password) from the login screen's link. */
	private RegisterActivity openRegister(LoginActivity login, int link) {
		click(login, link);
		// Robolectric only records the started intent, so the register screen is built from it,
		// keeping the type extra the link put there.
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, next.intent).setup().get();
	}

	/** Asks for a code, types it with the passwords and confirms; returns the screen once it has closed. */
	private RegisterActivity fillAndConfirm(RegisterActivity register, String phone, String pwd) {
		type(register, R.id.et_register_phone, phone);
		click(register, R.id.tv_register_code);
		// The code is read back from what the stub server issued for this phone, as a user would
		// read it from the SMS.
		waitFor("the sms code", () -> StubServer.sentCode(phone) != null);
		type(register, R.id.et_register_code, StubServer.sentCode(phone));
		type(register, R.id.et_register_pwd1, pwd);
		type(register, R.id.et_register_pwd2, pwd);
		click(register, R.id.tv_register_ok);
		waitFor("the screen to close", register::isFinishing);
		// LoginActivity relies on this OK result before it logs in.
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		return register;
	}

	/** Hands the register screen's result back to the login screen, which logs in by itself. */
	private void returnToLogin(LoginActivity login, RegisterActivity register) {
		Intent data = shadowOf(register).getResultIntent();
		// The register screen's result data goes to LoginActivity as if the system had delivered
		// it, and LoginActivity then logs in with it.
		shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), Activity.RESULT_OK, data);
		waitFor("the login", login::isFinishing);
		waitForToast("登录成功");
		assertTrue(API.isLogin());
	}

	@Test
	public void registerThenLogInWithThatPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity register = openRegister(login, R.id.tv_login_register);
		((RadioButton) register.findViewById(R.id.rb_woman)).setChecked(true);
		fillAndConfirm(register, "13700000001", "pass01");
		returnToLogin(login, register);
		// The stub users row keeps the password as typed, and the phone is remembered under
		// user_phone.
		assertEquals("pass01", Db.first("users", "UserName", "13700000001").getString("PassWord"));
		assertEquals("13700000001", SpUtils.getData(login, "user_phone", ""));

		// J03 by hand: the stored password logs in, a wrong one shows the server's message
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(again, R.id.et_login_phone, "13700000001");
		type(again, R.id.et_login_pwd, "wrong1");
		click(again, R.id.tv_login_ok);
		// This message comes from the server's reply, not from a check on the phone.
		waitForToast("账号或密码错误");
		type(again, R.id.et_login_pwd, "pass01");
		click(again, R.id.tv_login_ok);
		waitFor("the login", again::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
	}

	@Test
	public void resetForgottenPasswordThenLogInWithIt() {
		// The account must already exist before its password can be reset.
		TestSupport.newUser("13700000002", "oldpw2");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity register = openRegister(login, R.id.tv_login_find_pwd);
		fillAndConfirm(register, "13700000002", "newpw9");
		// The reset toast is shown as the screen closes, before the result goes back to
		// LoginActivity.
		waitForToast("找回密码成功");
		assertEquals("newpw9", Db.first("users", "UserName", "13700000002").getString("PassWord"));
		returnToLogin(login, register);
	}

	@Test
	public void emptyPhoneOrUnknownCodeIsRefusedOnThePhone() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_login_ok);
		// Both empty-field refusals appear at once, with no request, so the toast is read
		// directly.
		assertEquals("请输入手机号", TestSupport.toast());
		RegisterActivity register = openRegister(login, R.id.tv_login_register);
		click(register, R.id.tv_register_code);
		assertEquals("请输入手机号", TestSupport.toast());
		click(register, R.id.tv_register_ok);
		// Confirming before any code was requested is refused on the phone.
		assertEquals("请先获取验证码", TestSupport.toast());
	}
}
