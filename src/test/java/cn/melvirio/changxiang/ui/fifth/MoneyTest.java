/*
 * Robolectric tests of the balance screens. They cover viewing the balance, agent balance and
 * pocket money, recharging, withdrawing, buying phone credit, moving agent balance into the
 * balance, and listing balance records. Each test seeds a user and walks the screen through its
 * validation toasts one rule at a time. It then checks the final toast and the Db rows or user
 * fields the server changed. After every test nothingWentInTheClear asserts that
 * StubServer.CLEARTEXT is empty, so a plain-http request fails the test that sent it.
 */
package cn.melvirio.changxiang.ui.fifth;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.type;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.fromMeTab;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.next;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.tap;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.text;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.ui.MyFragmentActivity;
import cn.melvirio.changxiang.ui.fifth.activity.BalanceTransferActivity;
import cn.melvirio.changxiang.ui.fifth.activity.RechargeActivity;
import cn.melvirio.changxiang.ui.fifth.activity.RechargePhoneActivity;
import cn.melvirio.changxiang.ui.fifth.activity.RechargeSuccessActivity;
import cn.melvirio.changxiang.ui.fifth.activity.UserAgentBalanceActivity;
import stubserver.Db;
import stubserver.StubServer;

/** J61 balances, J62 recharge, J63 withdrawal, J64 phone credit, J65 transfers, J66 balance records. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Passwords, codes and payments go to the service over TLS only. */
	@After
	public void nothingWentInTheClear() {
		// CLEARTEXT is joined into the message, so a failure shows what was sent.
		assertTrue("sent over http: " + StubServer.CLEARTEXT, StubServer.CLEARTEXT.isEmpty());
	}

	/**
	 * Opens the balance screen directly, as the agent variant or the plain one, and returns once
	 * the amount field is filled.
	 */
	private static UserAgentBalanceActivity balance(boolean agent) {
		UserAgentBalanceActivity a = Robolectric.buildActivity(UserAgentBalanceActivity.class,
				new Intent().putExtra("isAgent", agent)).setup().get();
		waitFor("the balance", () -> !text(a, R.id.tv_money).isEmpty());
		return a;
	}

	@Test
	public void balanceAgentBalanceAndPocketMoneyFromTheMeTab() {
		user("13600040101", "Balance", "120.50", "AgentBalance", "30.00");
		UserAgentBalanceActivity plain = fromMeTab(R.id.ll_balance);
		waitFor("the balance", () -> text(plain, R.id.tv_money).equals("120.50"));
		tap(plain, "记录");
		// The default of true makes a missing isAgent extra fail the check.
		assertEquals(false, shadowOf(plain).getNextStartedActivity().getBooleanExtra("isAgent", true));
		UserAgentBalanceActivity agent = fromMeTab(R.id.ll_agent_balance);
		waitFor("the agent balance", () -> text(agent, R.id.tv_money).equals("30.00"));
		// The agent variant relabels the recharge button and makes withdrawal INVISIBLE.
		assertEquals("转出到余额", text(agent, R.id.tv_recharge));
		assertEquals(View.INVISIBLE, agent.findViewById(R.id.tv_withdrawal).getVisibility());
		Activity save = fromMeTab(R.id.ll_save_money);
		waitFor("the pocket money", () -> text(save, R.id.tv_money_mumber).equals("120.50"));
	}

	@Test
	public void rechargeOrdersThePaymentWhichTheStandInLeavesUnpaid() {
		String uid = user("13600040102", "Balance", "20.00").getString("Id");
		RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		// Validation runs in order: first the empty amount, then an amount of 0, each refused with
		// its own toast.
		click(pay, R.id.tv_pay_ok);
		assertEquals("请输入充值金额", TestSupport.toast());
		type(pay, R.id.et_recharge_money_munber, "0");
		click(pay, R.id.tv_pay_ok);
		assertEquals("输入充值金额太小，请重新输入", TestSupport.toast());
		type(pay, R.id.et_recharge_money_munber, "50");
		click(pay, R.id.tv_pay_ok);
		// The payment reports failure, yet a recharge order row exists with Money 50.00 and
		// PayStatus 0, and the balance stays at 20.00.
		waitForToast("支付失败");
		JSONObject order = Db.first("recharges", "UserId", uid);
		assertEquals("50.00", order.getString("Money"));
		assertEquals("0", order.getString("PayStatus"));
		assertEquals("20.00", Db.first("users", "Id", uid).getString("Balance"));
		RechargeSuccessActivity done = Robolectric.buildActivity(RechargeSuccessActivity.class).setup().get();
		waitFor("the balance", () -> text(done, R.id.tv_show_text).equals("余额：20.00"));
	}

	@Test
	public void withdrawFromTheBalanceScreen() {
		JSONObject u = user("13600040103", "Balance", "100.00");
		UserAgentBalanceActivity from = balance(false);
		click(from, R.id.tv_withdrawal);
		Activity w = next(from);
		assertTrue(TestSupport.screenText(w.getWindow().getDecorView()).contains("可提现金额\u00a5 100.00"));
		click(w, R.id.tv_withdrawal);
		// The account is checked before the amount, and an amount of 5 is then refused against the
		// minimum of 10.
		assertEquals("请输入支付宝账号", TestSupport.toast());
		type(w, R.id.et_withdrawal_ali_card, "pay@example.com");
		type(w, R.id.et_withdrawal_ali_name, "张三");
		type(w, R.id.et_withdrawal_money, "5");
		click(w, R.id.tv_withdrawal);
		assertEquals("最低提现金额10元", TestSupport.toast());
		type(w, R.id.et_withdrawal_money, "25");
		click(w, R.id.tv_withdrawal);
		waitForToast("提现成功");
		assertTrue(w.isFinishing());
		JSONObject row = Db.first("withdrawals", "UserId", u.getString("Id"));
		// The row records channel, account, name and amount, and 100.00 - 25.00 leaves 75.00.
		assertEquals("支付宝 pay@example.com 张三 25.00",
				row.getString("type") + " " + row.getString("account") + " " + row.getString("name") + " " + row.getString("amount"));
		assertEquals("75.00", u.getString("Balance"));
	}

	@Test
	public void rechargePhoneCreditFromTheBalance() {
		JSONObject u = user("13600040104", "Balance", "40.00");
		UserAgentBalanceActivity from = balance(false);
		click(from, R.id.tv_recharge_phone);
		RechargePhoneActivity p = next(from);
		type(p, R.id.et_recharge_phone, "12345");
		click(p, R.id.tv_recharge_phone);
		// A five-digit number fails the phone check before any amount is considered.
		assertEquals("请输入正确的手机号", TestSupport.toast());
		type(p, R.id.et_recharge_phone, "13600040199");
		click(p, R.id.btn_money50);
		click(p, R.id.tv_recharge_phone);
		// A 50 top-up exceeds the 40.00 balance. The 30 chosen next fits and leaves 40.00 - 30.00
		// = 10.00.
		assertEquals("可用余额不足", TestSupport.toast());
		click(p, R.id.btn_money30);
		click(p, R.id.tv_recharge_phone);
		waitForToast("充值成功");
		assertEquals("30.00", Db.first("phonerecharges", "Phone", "13600040199").getString("Money"));
		assertEquals("10.00", u.getString("Balance"));
	}

	@Test
	public void moveTheAgentBalanceBackToTheBalance() {
		JSONObject u = user("13600040105", "Balance", "5.00", "AgentBalance", "30.00");
		UserAgentBalanceActivity from = balance(true);
		click(from, R.id.tv_recharge);
		Activity t = next(from);
		click(t, R.id.tv_transfer);
		assertEquals("转出金额需大于0", TestSupport.toast());
		// A transfer with no amount is refused; the transfer-all button fills in the whole 30.00
		// agent balance.
		click(t, R.id.tv_transfer_all);
		click(t, R.id.tv_transfer);
		waitForToast("转出成功");
		// The 30.00 moves across: the agent balance goes from 30.00 to 0.00, and the balance goes
		// from 5.00 to 5.00 + 30.00 = 35.00.
		assertEquals("0.00 35.00", u.getString("AgentBalance") + " " + u.getString("Balance"));
	}

	/** The screen caps the amount at the balance its caller read; the server holds less by now. */
	@Test
	public void aTransferTheServerRefusesSaysWhy() {
		user("13600040107", "Balance", "20.00", "AgentBalance", "0.00");
		Activity t = Robolectric.buildActivity(BalanceTransferActivity.class,
				new Intent().putExtra("type", "+").putExtra("Money", 50.0)).setup().get();
		type(t, R.id.et_transfer_money, "30");
		click(t, R.id.tv_transfer);
		waitForToast("余额不足");
	}

	@Test
	public void balanceRecordsFromThePocketMoneyScreen() {
		String uid = user("13600040106").getString("Id");
		// Each entry is Type, Road, Money. The test expects the type 1 credit of 50.00 to list as
		// a recharge of +50.00, and the type 2 debit to list as phone credit of -30.00.
		for (String[] r : new String[][] {{"1", "4", "50.00"}, {"2", "18", "30.00"}}) {
			JSONObject rec = new JSONObject();
			rec.putAll(Db.first("records", "Id", "1"));
			rec.remove("Id");
			rec.put("UserId", uid);
			rec.put("Type", r[0]);
			rec.put("Road", r[1]);
			rec.put("Money", r[2]);
			Db.insert("records", rec);
		}
		Activity save = fromMeTab(R.id.ll_save_money);
		tap(save, "记录");
		MyFragmentActivity list = next(save);
		// Waits for the debit to appear, then reads the whole list's text once to check the
		// remaining entries.
		waitFor("the records", () -> TestSupport.screenText(list.findViewById(android.R.id.list)).contains("-30.00"));
		String shown = TestSupport.screenText(list.findViewById(android.R.id.list));
		assertTrue(shown, shown.contains("充值") && shown.contains("+50.00") && shown.contains("充话费"));
	}
}
