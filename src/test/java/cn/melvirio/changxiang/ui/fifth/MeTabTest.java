/*
 * Robolectric test of the Me tab's flow from guest to account. A guest who taps a tab entry is
 * sent to LoginActivity for a result, logs in there, and the result is handed back to
 * MainActivity. The account's seeded figures must then appear: nickname, balance, VIP level, cat
 * sand and one pending order. The name and the settings icon must then open their screens. next()
 * consumes the intent it reads, so each check sees the most recent start.
 */
package cn.melvirio.changxiang.ui.fifth;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.type;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.melvirio.changxiang.MainActivity;
import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.ui.fifth.activity.SystemSettingActivity;
import cn.melvirio.changxiang.ui.fifth.activity.UserInfoActivity;
import cn.melvirio.changxiang.ui.user.LoginActivity;
import stubserver.Db;

/** J08 the "Me" tab: a guest is sent to log in, then the account's figures show. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void guestLogsInFromTheTabAndSeesTheAccount() {
		// The returned row is edited before any screen starts, so the first account load already
		// sees these values.
		JSONObject row = TestSupport.newUser("13600010041", "pw1234");
		row.put("NickName", "阿花");
		row.put("Balance", "88.50");
		row.put("EnumVipLevel", "3");
		row.put("MaoSha", "12");
		JSONObject order = new JSONObject();
		order.put("UserId", row.getString("Id"));
		// One order in Status 1 is expected to appear as the count 1 in tv_order_count1.
		order.put("Status", "1");
		Db.insert("orders", order);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		click(main, R.id.btn_main_tab5);
		assertEquals("点击登录", text(main, R.id.tv_user_name));
		click(main, R.id.ll_collect);
		Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.et_login_phone, "13600010041");
		type(login, R.id.et_login_pwd, "pw1234");
		click(login, R.id.tv_login_ok);
		waitFor("the login", login::isFinishing);
		// The main screen is paused and stopped before the result arrives and restarted
		// afterwards, which mirrors coming back from the login screen.
		controller.pause().stop();
		// Robolectric does not pass results between separately built activities, so the login
		// result is delivered by hand.
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		controller.restart().resume();
		waitFor("the account", () -> "阿花".equals(text(main, R.id.tv_user_name)) && "12".equals(text(main, R.id.tv_cat_number))
				&& main.findViewById(R.id.tv_order_count1).getVisibility() == View.VISIBLE);
		// EnumVipLevel 3 is expected to show as this level label, and the balance of 88.50 fills
		// both the balance field and the savings field.
		assertEquals("白银会员", text(main, R.id.user_member_center_tag));
		assertEquals("88.50", text(main, R.id.tv_balance));
		assertEquals("88.50", text(main, R.id.tv_save_money_number));
		assertEquals("1", text(main, R.id.tv_order_count1));

		click(main, R.id.tv_user_name);
		assertEquals(UserInfoActivity.class.getName(), next(main));
		click(main, R.id.iv_setting);
		assertEquals(SystemSettingActivity.class.getName(), next(main));
	}
}
