/*
 * Drives the main screen's cart tab, checkout from the cart and payment through the real
 * activities and dialogs, against the stub server. user seeds a logged-in account with a balance,
 * a pay password, a default address and cart lines added through the server's AddShoppingCar call.
 * Rows are bound straight from the list adapters so their listeners act on the screen's own data,
 * and taps idle the main looper before anything is asserted. checkout leads from the cart into
 * ConfirmOrderActivity, whose pay dialog is opened by payDialog from the order tests; results are
 * checked on screen and in the Db tables.
 */
package cn.melvirio.changxiang.ui.fourth;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.screenText;
import static cn.melvirio.changxiang.TestSupport.toast;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static cn.melvirio.changxiang.ui.fifth.OrderTest.payDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.changxiang.MainActivity;
import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.adapter.ConfirmOrderGoodsAdapter;
import cn.melvirio.changxiang.adapter.ShoppingCarAdapter2;
import cn.melvirio.changxiang.ui.MyFragmentActivity;
import cn.melvirio.changxiang.ui.fifth.activity.RechargeSuccessActivity;
import cn.melvirio.changxiang.ui.second.activity.ConfirmOrderActivity;
import stubserver.Db;
import stubserver.StubServer;

/** J34-J42: the cart tab, checkout from it and payment, through the real screens and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/**
	 * Set by openCart; checkout and the cart tests click through it, so openCart must run first.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** A fresh user (pay password set, one address) logged in, with cart lines "goodsId:standardId:price". */
	private static JSONObject user(String phone, String balance, String... lines) {
		// PayPass is written straight into the user record so the balance payment can be
		// confirmed.
		JSONObject u = TestSupport.newUser(phone, "abc123");
		u.put("Balance", balance);
		u.put("PayPass", "e10adc3949ba59abbe56e057f20f883e");
		JSONObject a = new JSONObject();
		// IsDefault 1 and DelState 0 make this the address the checkout screen loads.
		a.putAll(Map.of("UserId", u.getString("Id"), "Name", "李四", "Phone", phone, "ProvinceName", "北京市",
				"CityName", "北京市", "DistrictName", "朝阳区", "DetailedAddress", "建国路2号", "IsDefault", "1", "DelState", "0"));
		Db.insert("addresses", a);
		TestSupport.loginAs(phone, "abc123");
		for (String line : lines) {
			// A line "2:0:88.00" becomes GoodId 2, StandardId 0, ItemId 0 and Price 88.00; any
			// non-zero standard, as in "1:1:199.00", sends ItemId 1. The server's reply must
			// contain the quoted true.
			String[] f = line.split(":");
			Map<String, String> p = new HashMap<>(Map.of("UserId", u.getString("Id"), "GoodId", f[0], "StandardId", f[1],
					"ItemId", "0".equals(f[1]) ? "0" : "1", "Count", "1", "Price", f[2]));
			assertTrue(StubServer.call("AddShoppingCar", p).contains("\"true\""));
		}
		return u;
	}

	/** The list whose adapter is of the given class, under the view. */
	private static ListView list(View view, Class<?> adapter) {
		// Header or footer views wrap the adapter in a HeaderViewListAdapter, so the wrapped one
		// is compared. The first match in depth-first order is returned; Object.class matches any
		// list.
		if (view instanceof ListView) {
			ListAdapter a = ((ListView) view).getAdapter();
			if (a instanceof HeaderViewListAdapter) {
				a = ((HeaderViewListAdapter) a).getWrappedAdapter();
			}
			if (adapter.isInstance(a)) {
				return (ListView) view;
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i), adapter);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static int rows(ListView lv) {
		// Counts only data rows; header and footer views are left out.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i as the adapter binds it (its listeners act on the screen's own data). */
	private static View row(ListView lv, int i) {
		// Offsets by the header count; a null convertView makes the adapter build a fresh row.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static void tap(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static Dialog dialogShown() {
		// Waits until the newest dialog is actually showing, not just created.
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The main screen's cart tab (J34's way in) once it shows n rows. */
	private ListView openCart(int n) {
		// Tab 4 is the cart; the wait ends only once the cart list exists and holds n rows.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_main_tab4);
		waitFor("the cart", () -> {
			ListView lv = list(main.getWindow().getDecorView(), ShoppingCarAdapter2.class);
			return lv != null && rows(lv) == n;
		});
		return list(main.getWindow().getDecorView(), ShoppingCarAdapter2.class);
	}

	private List<JSONObject> cart(JSONObject u) {
		return Db.where("cart", "UserId", u.getString("Id"));
	}

	@Test
	public void cartShowsLinesAndTotalAndChangesCounts() {
		JSONObject u = user("13600030001", "0", "2:0:88.00", "1:1:199.00");
		ListView lv = openCart(2);
		String shown = screenText(row(lv, 0)) + screenText(row(lv, 1));
		assertTrue(shown, shown.contains("鸡肉味全价猫粮") && shown.contains("实木猫爬架") && shown.contains("颜色原木色"));
		click(main, R.id.ck_all);
		// With both lines selected the total is 88.00 + 199.00 = 287.00.
		assertEquals("￥287.00", text(main, R.id.tv_together_price));
		// J35: edit mode, "+" on the first line goes to the server, then the count and total follow
		click(main, R.id.tv_switch);
		assertEquals("完成", text(main, R.id.tv_switch));
		tap(row(lv, 0), R.id.iv_goods_style_jia);
		// The first line's count goes to 2, so the total becomes 2 × 88.00 + 199.00 = 375.00 once
		// the server has answered.
		waitFor("the new total", () -> "￥375.00".equals(text(main, R.id.tv_together_price)));
		assertEquals("2", cart(u).get(0).getString("Count"));
		// "−" at count 1 sends nothing
		tap(row(lv, 1), R.id.iv_goods_style_jian);
		assertEquals("1", cart(u).get(1).getString("Count"));
		assertEquals("￥375.00", text(main, R.id.tv_together_price));
	}

	@Test
	public void changingALinesSpecStoresTheNewStandard() {
		JSONObject u = user("13600030002", "0", "1:1:199.00");
		ListView lv = openCart(1);
		click(main, R.id.tv_switch);
		// Edit mode makes the spec label open a dialog; the second tag is chosen and confirmed.
		tap(row(lv, 0), R.id.tv_commodity_attr1);
		Dialog d = dialogShown();
		ViewGroup tags = (ViewGroup) d.findViewById(R.id.mTagFlowLayout1);
		tags.getChildAt(1).performClick();
		tap(d.findViewById(android.R.id.content), R.id.tv_goods_style_confirm);
		waitFor("the new spec", () -> screenText(row(lv, 0)).contains("颜色胡桃色"));
		// The server stores standard 2 with price 219.00, and the total follows that stored price.
		assertEquals("2", cart(u).get(0).getString("StandardId"));
		assertEquals("219.00", cart(u).get(0).getString("Price"));
		// the row and the total take the price the server stored, not the standard's other price
		click(main, R.id.ck_all);
		assertEquals("￥219.00", text(main, R.id.tv_together_price));
	}

	@Test
	public void deletingNeedsASelectionThenRemovesTheChosenLines() {
		JSONObject u = user("13600030003", "0", "2:0:88.00", "5:0:9.90");
		ListView lv = openCart(2);
		click(main, R.id.tv_switch);
		// With nothing selected delete only shows a toast; after the first line (good 2) is
		// selected it is removed, leaving good 5.
		click(main, R.id.tv_delete);
		assertEquals("请选择要删除的商品", toast());
		tap(row(lv, 0), R.id.ll);
		click(main, R.id.tv_delete);
		waitFor("the delete", () -> cart(u).size() == 1 && rows(lv) == 1);
		assertEquals("5", cart(u).get(0).getString("GoodId"));
	}

	/** Selects the first line, settles it and opens the checkout screen the cart starts. */
	private ConfirmOrderActivity checkout(ListView lv) {
		// Paying with nothing selected shows a toast; after selecting, the cart starts checkout
		// for a result with type "1".
		click(main, R.id.tv_go_pay);
		assertEquals("请选择结算商品", toast());
		tap(row(lv, 0), R.id.ll);
		click(main, R.id.tv_go_pay);
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("1", next.intent.getStringExtra("type"));
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, next.intent).setup().get();
		waitFor("the address", () -> "李四".equals(text(confirm, R.id.tv_order_contact_name)));
		return confirm;
	}

	@Test
	public void orderFromCartPaidByBalance() {
		JSONObject u = user("13600030004", "200.00", "2:0:88.00");
		ConfirmOrderActivity confirm = checkout(openCart(1));
		// Freight 10.00 plus goods 88.00 gives 98.00.
		assertEquals("¥ 10.00", text(confirm, R.id.tv_order_price_freight));
		assertTrue(text(confirm, R.id.tv_order_money).endsWith("98.00"));
		Dialog d = payDialog(confirm.findViewById(R.id.tv_order_pay));
		tap(d.findViewById(android.R.id.content), R.id.tv_pay_confirm);
		waitForToast("余额支付成功");
		assertEquals(RechargeSuccessActivity.class.getName(),
				shadowOf(confirm).getNextStartedActivityForResult().intent.getComponent().getClassName());
		JSONObject order = Db.first("orders", "UserId", u.getString("Id"));
		// A paid order has Status 2, the balance is 200.00 − 98.00 = 102.00, and the paid line
		// leaves the cart.
		assertEquals("2", order.getString("Status"));
		assertEquals("98.00", order.getString("PayMoney"));
		assertEquals("102.00", u.getString("Balance"));
		assertTrue(cart(u).isEmpty());
	}

	@Test
	public void balanceBelowTheAmountIsRefusedBeforeAnyOrder() {
		JSONObject u = user("13600030005", "50.00", "2:0:88.00");
		Dialog d = payDialog(checkout(openCart(1)).findViewById(R.id.tv_order_pay));
		tap(d.findViewById(android.R.id.content), R.id.tv_pay_confirm);
		// 50.00 is below 98.00, so the payment is refused on the screen and no order row is
		// written.
		assertEquals("账户可用余额不足", toast());
		assertTrue(Db.where("orders", "UserId", u.getString("Id")).isEmpty());
	}

	@Test
	public void alipayStandInAnswersUnpaidAndTheOrderStaysPending() {
		JSONObject u = user("13600030006", "200.00", "2:0:88.00");
		ConfirmOrderActivity confirm = checkout(openCart(1));
		Dialog d = payDialog(confirm.findViewById(R.id.tv_order_pay));
		((RadioButton) d.findViewById(R.id.rb_pay_ali)).setChecked(true);
		tap(d.findViewById(android.R.id.content), R.id.tv_pay_confirm);
		waitForToast("支付失败");
		assertTrue(confirm.isFinishing());
		JSONObject order = Db.first("orders", "UserId", u.getString("Id"));
		assertEquals("1", order.getString("Status"));
		assertEquals("1", order.getString("PayMethod"));
		assertEquals("200.00", u.getString("Balance"));
	}

	@Test
	public void hiddenPromoCodeAndCouponStillApplyWhenReached() {
		JSONObject u = user("13600030007", "500.00", "1:1:199.00");
		// Copies coupon 1 so the new user owns one.
		JSONObject coupon = new JSONObject(new HashMap<>(Db.first("coupons", "Id", "1")));
		coupon.put("UserId", u.getString("Id"));
		Db.insert("coupons", coupon);
		ConfirmOrderActivity confirm = checkout(openCart(1));
		// Both the promo and the coupon sections are hidden, so their handlers are reached by
		// clicking the views directly.
		assertEquals(View.GONE, confirm.findViewById(R.id.ll_youhui_content).getVisibility());
		assertEquals(View.GONE, confirm.findViewById(R.id.ll_ticket_card).getVisibility());
		// J39 reached by hand: no goods chosen, then a code for the chosen goods
		click(confirm, R.id.tv_youhui);
		assertEquals("请选择优惠商品", toast());
		// Tapping a goods row chooses it; the next toast then asks for the code.
		row(list(confirm.getWindow().getDecorView(), ConfirmOrderGoodsAdapter.class), 0).performClick();
		assertEquals("请输入优惠口令", toast());
		TestSupport.type(confirm, R.id.et_youhui, "CAT2019");
		// The code takes 20.00 off, so the amount ends in 179.00.
		waitFor("the code", () -> "-¥ 20.00".equals(text(confirm, R.id.tv_youhui_price)));
		assertTrue(text(confirm, R.id.tv_order_money).endsWith("179.00"));
		// J40 reached by hand: the coupon list returns the chosen coupon
		click(confirm, R.id.ll_ticket_card);
		ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
		// The coupon picker opens with type 5 for a result.
		assertEquals(5, pick.intent.getIntExtra("type", 0));
		MyFragmentActivity coupons = Robolectric.buildActivity(MyFragmentActivity.class, pick.intent).setup().get();
		waitFor("the coupons", () -> screenText(coupons.getWindow().getDecorView()).contains("满100减10"));
		ListView lv = list(coupons.getWindow().getDecorView(), Object.class);
		// Position after the headers is the first coupon; picking it finishes the list with a
		// result intent.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		waitFor("the coupon", coupons::isFinishing);
		// The picker's result is handed back to checkout by hand; its 10.00 brings 179.00 down to
		// 169.00.
		shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		assertEquals("-¥ 10.00", text(confirm, R.id.tv_order_ticket));
		assertTrue(text(confirm, R.id.tv_order_money).endsWith("169.00"));
	}
}
