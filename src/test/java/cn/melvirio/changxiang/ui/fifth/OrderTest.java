/*
 * Robolectric tests of the order list and detail screens across the statuses the tests seed: 1
 * awaiting payment, 2 paid, 3 shipped, 5 cancelled and 6 completed. They also cover the action
 * each status offers: pay, cancel, refund, return, confirm receipt, tracking, delete and buy
 * again. order() creates a logged-in user and a copy of seeded order 1 with two goods lines. It
 * keeps that user in a field so tests can read its balance and cat sand afterwards. Tests reach
 * buttons through list(), row() and tap(), and answer dialogs with dialog(), pickReason() and
 * clickHint(). They then check toasts, the order row's Status and refund fields, and the reloaded
 * list.
 */
package cn.melvirio.changxiang.ui.fifth;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.screenText;
import static cn.melvirio.changxiang.TestSupport.toast;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.changxiang.MainActivity;
import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.adapter.OrderListAdapter;
import cn.melvirio.changxiang.ui.fifth.activity.OrderDetailsActivity;
import cn.melvirio.changxiang.ui.fifth.activity.OrderListActivity;
import cn.melvirio.changxiang.ui.fifth.activity.SetPayPwdActivity1;
import cn.melvirio.changxiang.ui.fifth.activity.StreamOrderActivity;
import stubserver.Db;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;

/** J43-J52 (and J41/J42 from an order): my orders, their detail and every action of the status flow. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * Set by order() and read after the server acts, as the user's stored row.
	 */
	private JSONObject user;

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** A fresh logged-in user (balance, pay password or none) owning a copy of the seeded shipped order in the status. */
	private JSONObject order(String phone, String status, String balance, String payPass) {
		// Every order user gets the same password, and loginAs makes the screens act as that user.
		user = TestSupport.newUser(phone, "abc123");
		user.put("Balance", balance);
		user.put("PayPass", payPass);
		TestSupport.loginAs(phone, "abc123");
		// The HashMap copy is shallow, so nested values such as the GoodsList lines are still the
		// objects held by the row Db.first returned.
		JSONObject o = new JSONObject(new HashMap<>(Db.first("orders", "Id", "1")));
		JSONArray lines = new JSONArray();
		lines.add(o.getJSONArray("GoodsList").get(0));
		JSONObject second = new JSONObject(new HashMap<>(lines.getJSONObject(0)));
		second.put("GoodsId", "5");
		second.put("GoodsName", "特价瓦楞猫抓板");
		lines.add(second);
		// Map.of rejects null values. PayStatus is 0 only for Status 1 and is 1 otherwise. For
		// example, phone 13600030101 gives OrderNumber 913600030101 and WaybillNumber
		// YT13600030101.
		o.putAll(java.util.Map.of("UserId", user.getString("Id"), "OrderNumber", "9" + phone, "Status", status,
				"WaybillNumber", "YT" + phone, "GoodsList", lines, "PayStatus", "1".equals(status) ? "0" : "1"));
		return Db.insert("orders", o);
	}

	/**
	 * Searches depth-first for the first ListView whose adapter is an OrderListAdapter, unwrapping
	 * a HeaderViewListAdapter when there is one. It returns null when there is no such list, which
	 * the callers wait out.
	 */
	private static ListView list(View view) {
		if (view instanceof ListView) {
			ListAdapter a = ((ListView) view).getAdapter();
			if (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() instanceof OrderListAdapter
					: a instanceof OrderListAdapter) {
				return (ListView) view;
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View row(ListView lv, int i) {
		// Adds the header count so that i counts order rows. It asks the adapter for a new view
		// (null convertView) rather than taking the on-screen child.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static void tap(View root, int id) {
		root.findViewById(id).performClick();
		// Idling the main looper runs any work the click posted, such as showing a dialog, before
		// the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest dialog once showing, as a view to click in. */
	private static View dialog() {
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Returns the content view so that later lookups stay inside this dialog.
		return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
	}

	/** Taps a pay button; the pay dialog once it knows the balance (the label is set again then) and the stock check has answered. */
	public static Dialog payDialog(View button) {
		// The listener is registered before the click so the JudgeStock request cannot finish
		// unseen; judged turns true once it completes.
		AtomicBoolean judged = new AtomicBoolean();
		RequestQueue.RequestFinishedListener<Object> stock = r -> {
			if (r.getUrl().endsWith("/JudgeStock")) {
				judged.set(true);
			}
		};
		ZmVolleyUtils.getQueue().addRequestFinishedListener(stock);
		button.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TextView money = (TextView) d.findViewById(R.id.rb_pay_money);
		// Clearing the label means its first value cannot satisfy the wait, which passes only
		// after the screen sets the label again.
		money.setText("");
		waitFor("the balance and the stock", () -> "零花钱".equals(money.getText().toString()) && judged.get());
		// Removing the listener keeps it from outliving this call on the shared queue.
		ZmVolleyUtils.getQueue().removeRequestFinishedListener(stock);
		return d;
	}

	/** The order list the Me tab opens for a status, once its first row is there. */
	private ListView orders(int status) {
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class,
				new Intent().putExtra("status", status)).setup().get();
		// Waits for more than one adapter entry; later checks take a count of 1 to mean the list
		// holds no order rows.
		waitFor("the orders", () -> list(a.getWindow().getDecorView()) != null
				&& list(a.getWindow().getDecorView()).getAdapter().getCount() > 1);
		return list(a.getWindow().getDecorView());
	}

	private OrderDetailsActivity detail(JSONObject o) {
		OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("id", o.getString("Id")).putExtra("title", "")).setup().get();
		// The detail counts as loaded once it shows the order number.
		waitFor("the detail", () -> o.getString("OrderNumber").equals(text(a, R.id.tv_order_no)));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks reason i in the dialog's list and confirms. */
	private static void pickReason(View dialog, int list, int i) {
		ListView lv = (ListView) dialog.findViewById(list);
		// Builds the reason's view from the adapter, clicks its tv_cancel_reason, and then
		// confirms the dialog.
		tap(lv.getAdapter().getView(i, null, lv), R.id.tv_cancel_reason);
		tap(dialog, R.id.tv_hint_confirm);
	}

	@Test
	public void meTabOpensAllOrdersAndARowOpensItsDetail() {
		JSONObject o = order("13600030101", "3", "0", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_main_tab5);
		waitFor("the user", () -> !"点击登录".equals(text(main, R.id.tv_user_name)));
		click(main, R.id.tv_user_order5);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
		waitFor("the orders", () -> list(a.getWindow().getDecorView()) != null
				&& list(a.getWindow().getDecorView()).getAdapter().getCount() > 1);
		View row = row(list(a.getWindow().getDecorView()), 0);
		String shown = screenText(row);
		// Status 3 must show as awaiting receipt, and the two lines as a count of 2.
		assertTrue(shown, shown.contains("订单编号：913600030101") && shown.contains("待收货") && shown.contains("共2件商品"));
		// J44: the row opens the detail with its id and shown status
		tap(row, R.id.ll_order_list);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(o.getString("Id"), next.getStringExtra("id"));
		OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
		waitFor("the detail", () -> "913600030101".equals(text(d, R.id.tv_order_no)));
		String detail = screenText(d.getWindow().getDecorView());
		// The detail must show the address name, the 88.00 total, and the tracking and
		// confirm-receipt actions that status 3 offers.
		assertTrue(detail, detail.contains("待收货") && detail.contains("张三") && detail.contains("¥ 88.00")
				&& detail.contains("查看物流") && detail.contains("确认收货"));
	}

	@Test
	public void pendingOrderPaidFromTheListAfterWeChatAnswersUnpaid() {
		JSONObject o = order("13600030102", "1", "100.00", "e10adc3949ba59abbe56e057f20f883e");
		ListView lv = orders(1);
		// WeChat is chosen first; that payment answers failed, so Status stays 1.
		View pay = payDialog(row(lv, 0).findViewById(R.id.tv_order_right)).findViewById(android.R.id.content);
		((RadioButton) pay.findViewById(R.id.rb_pay_wx)).setChecked(true);
		tap(pay, R.id.tv_pay_confirm);
		waitForToast("支付失败");
		assertEquals("1", o.getString("Status"));
		// The second dialog is confirmed with its default selection. The balance drops from 100.00
		// to 12.00, an 88.00 charge, and Status becomes 2.
		tap(payDialog(row(lv, 0).findViewById(R.id.tv_order_right)).findViewById(android.R.id.content), R.id.tv_pay_confirm);
		waitForToast("支付成功");
		assertEquals("2", o.getString("Status"));
		assertEquals("12.00", user.getString("Balance"));
		// The paid order leaves the pending list, so the count falls to 1.
		waitFor("the reload", () -> lv.getAdapter().getCount() == 1);
	}

	@Test
	public void payFromTheListIsRefusedWhenALaterLineSpecLacksStock() {
		JSONObject o = order("13600030111", "1", "100.00", "e10adc3949ba59abbe56e057f20f883e");
		JSONArray lines = o.getJSONArray("GoodsList");
		JSONObject noSpec = new JSONObject(new HashMap<>(lines.getJSONObject(0)));
		noSpec.put("StandardId", "");
		lines.set(0, noSpec);
		// the goods has 15 in stock, its spec 2 only 5
		lines.getJSONObject(1).putAll(java.util.Map.of("GoodsId", "1", "GoodsName", "实木猫爬架", "StandardId", "2", "GoodsCount", "6"));
		Dialog d = payDialog(row(orders(1), 0).findViewById(R.id.tv_order_right));
		assertEquals("实木猫爬架库存不足", toast());
		tap(d.findViewById(android.R.id.content), R.id.tv_pay_confirm);
		assertTrue(d.isShowing());
		assertEquals("1", o.getString("Status"));
		assertEquals("100.00", user.getString("Balance"));
	}

	@Test
	public void balancePaymentWithoutPayPasswordOffersToSetOne() {
		// An empty PayPass makes the balance payment offer to set a password. Confirming opens
		// SetPayPwdActivity1 for a result, and nothing is charged.
		JSONObject o = order("13600030103", "1", "100.00", "");
		OrderDetailsActivity d = detail(o);
		tap(payDialog(d.findViewById(R.id.tv_order_right)).findViewById(android.R.id.content), R.id.tv_pay_confirm);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(screenText(hint.getWindow().getDecorView()).contains("还没有设置支付密码，是否立即设置？"));
		clickHint("确定");
		assertEquals(SetPayPwdActivity1.class.getName(),
				shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals("1", o.getString("Status"));
		assertEquals("100.00", user.getString("Balance"));
	}

	/** The pay stand-ins answer unpaid here, so their success is reported as the SDKs would, once the backend marked the order paid. */
	@Test
	public void paidByAlipayOrWeChatOnTheDetailLeavesThePendingList() {
		// Pass 0 pays by Alipay and pass 1 by WeChat, each with its own phone (13600030120 or
		// 13600030121) and its own pending list.
		for (int i = 0; i < 2; i++) {
			JSONObject o = order("1360003012" + i, "1", "0", "");
			ListView lv = orders(1);
			OrderDetailsActivity d = detail(o);
			// The row is marked paid before the success callback, so the reload that follows no
			// longer finds the order in Status 1.
			o.put("Status", "2");
			o.put("PayStatus", "1");
			if (i == 0) {
				d.aliPayV2Success();
			} else {
				d.payWxSuccess();
			}
			waitFor("the pending list reloaded", () -> lv.getAdapter().getCount() == 1);
		}
	}

	@Test
	public void cancelNeedsAReasonThenCancelsThePendingOrder() {
		JSONObject o = order("13600030104", "1", "0", "");
		// Status 0 lists every order, and cancel is the centre button of an order awaiting
		// payment.
		ListView lv = orders(0);
		tap(row(lv, 0), R.id.tv_order_center);
		View d = dialog();
		// Confirming before any reason is picked is refused with a toast.
		tap(d, R.id.tv_hint_confirm);
		assertEquals("请选择取消订单理由", toast());
		pickReason(d, R.id.lv, 0);
		waitForToast("取消订单成功");
		// Reason 0 is stored as CancelReason, Status becomes 5, and the reloaded row shows as
		// cancelled.
		assertEquals("5", o.getString("Status"));
		assertEquals("不想买了", o.getString("CancelReason"));
		waitFor("the reload", () -> screenText(row(lv, 0)).contains("已取消"));
	}

	@Test
	public void refundOfAPaidOrderNeedsAReason() {
		JSONObject o = order("13600030105", "2", "0", "");
		ListView lv = orders(2);
		tap(row(lv, 0), R.id.tv_order_center);
		View d = dialog();
		tap(d, R.id.tv_hint_confirm);
		assertEquals("请选择退款理由", toast());
		((TextView) d.findViewById(R.id.et_apply_message)).setText("等不及了");
		pickReason(d, R.id.lv_apply_choose, 1);
		waitForToast("申请退款成功");
		// Refunding moves Status from 2 to 4 and sets RefundStatu to 1, storing reason 1 and the
		// typed remark, and the order leaves the paid list.
		assertEquals("4", o.getString("Status"));
		assertEquals("1", o.getString("RefundStatu"));
		assertEquals("拍错了", o.getString("RefundReason"));
		assertEquals("等不及了", o.getString("RefundRemark"));
		waitFor("the reload", () -> lv.getAdapter().getCount() == 1);
	}

	@Test
	public void returnFromTheDetailOfACompletedOrder() {
		JSONObject o = order("13600030106", "6", "0", "");
		OrderDetailsActivity a = detail(o);
		// Status 6 shows as a completed trade at the top of the detail.
		assertTrue(screenText(a.getWindow().getDecorView()).startsWith("交易成功"));
		click(a, R.id.tv_order_center);
		View d = dialog();
		tap(d, R.id.tv_hint_confirm);
		assertEquals("请选择退货理由", toast());
		((TextView) d.findViewById(R.id.et_apply_message)).setText("爪子勾线");
		pickReason(d, R.id.lv_apply_choose, 0);
		waitForToast("申请退货成功");
		// A return sets RefundStatu to 5 and leaves Status alone, and the title then changes to
		// the return request.
		assertEquals("5", o.getString("RefundStatu"));
		assertEquals("爪子勾线", o.getString("RefundRemark"));
		waitFor("the new title", () -> screenText(a.getWindow().getDecorView()).startsWith("申请退货"));
	}

	@Test
	public void confirmReceiptAsksFirstThenCompletesAndGivesCatSand() {
		JSONObject o = order("13600030107", "3", "0", "");
		ListView lv = orders(3);
		tap(row(lv, 0), R.id.tv_order_center);
		// Confirming receipt asks first; cancelling that prompt leaves Status at 3.
		assertTrue(screenText(dialog()).contains("确定完成该订单？"));
		clickHint("取消");
		assertEquals("3", o.getString("Status"));
		tap(row(lv, 0), R.id.tv_order_center);
		clickHint("确定");
		waitForToast("确认收货成功");
		assertEquals("6", o.getString("Status"));
		// Completion sets Status to 6 and the user's MaoSha to 88.
		assertEquals("88", user.getString("MaoSha"));
	}

	/** Clicks the hint dialog's button with that text. */
	private static void clickHint(String label) {
		View root = dialog();
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		// findViewsWithText matches substrings without regard to case, so the exact-text check
		// keeps only views whose full text is the label; each exact match is clicked.
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (label.equals(((TextView) v).getText().toString())) {
				v.performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void trackingShowsTheCarrierStepsOrKuaidiMessage() {
		JSONObject o = order("13600030108", "3", "0", "");
		ListView lv = orders(3);
		tap(row(lv, 0), R.id.tv_order_left);
		Intent next = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
		// The left button of a shipped row opens tracking with the order's WaybillNumber as
		// postid.
		assertEquals("YT13600030108", next.getStringExtra("postid"));
		StreamOrderActivity s = Robolectric.buildActivity(StreamOrderActivity.class, next).setup().get();
		waitFor("the steps", () -> screenText(s.getWindow().getDecorView()).contains("快件已揽收"));
		// A waybill starting with YT is expected to name this carrier.
		assertEquals("承运公司：圆通速递", text(s, R.id.tv_company_name));
		// a waybill kuaidi100 does not know: its message
		Robolectric.buildActivity(StreamOrderActivity.class, new Intent(next).putExtra("postid", "YT0")).setup();
		waitFor("the message", () -> String.valueOf(toast()).contains("单号不存在"));
	}

	@Test
	public void deletingACancelledOrderFromItsDetailClosesIt() {
		JSONObject o = order("13600030109", "5", "0", "");
		OrderDetailsActivity a = detail(o);
		click(a, R.id.tv_order_center);
		clickHint("确定");
		waitForToast("删除订单成功");
		// Deleting the Status 5 order finishes the detail and removes the order from the Db, which
		// is checked by its order number.
		assertTrue(a.isFinishing());
		assertEquals(null, Db.first("orders", "OrderNumber", "913600030109"));
	}

	@Test
	public void buyAgainPutsEveryLineBackInTheCart() {
		order("13600030110", "6", "0", "");
		ListView lv = orders(0);
		// For Status 6 the right button is buy again. It puts both lines in the cart, with the
		// second line's goods 5 stored under GoodId.
		tap(row(lv, 0), R.id.tv_order_right);
		waitForToast("加入购物车成功");
		java.util.List<JSONObject> cart = Db.where("cart", "UserId", user.getString("Id"));
		assertEquals(2, cart.size());
		assertEquals("5", cart.get(1).getString("GoodId"));
	}
}
