/*
 * Covers the goods detail screen and the flows it starts: collecting, the spec sheet for cart, buy
 * and cat-sand exchange, order confirmation and payment, and the member prompt for special offers,
 * all on real activities and the stub server. user creates and logs in a fresh user; a rich one
 * also gets a balance, cat sand, a pay password and a default address. open builds a detail page
 * and waits for its name, and sheet taps buttons on the showing spec dialog. field reads private
 * state by reflection when a test must wait on something the screen does not show. Some tests
 * count finished requests on ZmVolleyUtils' shared Volley queue to learn when a screen's loads
 * have answered.
 */
package cn.melvirio.changxiang.ui.first.activity;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.screenText;
import static cn.melvirio.changxiang.TestSupport.toast;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.bean.ShoppingCartBean;
import cn.melvirio.changxiang.ui.fifth.AddressTest;
import cn.melvirio.changxiang.ui.second.activity.ConfirmOrderActivity;
import cn.melvirio.changxiang.ui.user.LoginActivity;
import stubserver.Db;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

/** J28 goods detail, J29 collect, J30 add to cart, J31 buy now, J32 cat-sand exchange, J33 chat: real screens, stub server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** A fresh logged-in user; with money, a pay password and an address when rich. */
	private static JSONObject user(String phone, boolean rich) {
		// The password is "pw" followed by the phone number from index 7 on, which for an
		// eleven-digit number is its last four digits. login later in this helper uses the same
		// rule.
		JSONObject u = TestSupport.newUser(phone, "pw" + phone.substring(7));
		if (rich) {
			u.put("Balance", "500.00");
			u.put("MaoSha", "300");
			// The stored pay password value is reused as is by the cat-sand test below.
			u.put("PayPass", "e10adc3949ba59abbe56e057f20f883e");
			// This address is the default one (IsDefault 1), so order screens can fill it in
			// without a pick.
			Db.insert("addresses", JSONObject.parseObject("{'UserId':'" + u.getString("Id") + "','Name':'王五','Phone':'" + phone
					+ "','ProvinceId':'1','ProvinceName':'北京市','CityId':'1','CityName':'北京市','DistrictId':'1','DistrictName':'朝阳区',"
					+ "'DetailedAddress':'测试路2号','IsDefault':'1','DelState':'0','AddTime':'2019/06/01 10:00:00'}"));
		}
		// Logging in happens after the extra fields and address are set, so the session starts
		// with them in place.
		TestSupport.loginAs(phone, "pw" + phone.substring(7));
		return u;
	}

	private static GoodsDetailActivity open(String id, String name) {
		GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
		waitFor("the goods " + name, () -> screenText(a.getWindow().getDecorView()).contains(name));
		return a;
	}

	/** Taps a button of the open spec sheet. */
	private static void sheet(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails at once if the spec sheet is not open, instead of tapping a view on a closed
		// dialog. Idling afterwards runs any work the button posted.
		assertTrue(d.isShowing());
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only a class's own fields, so the loop walks up the superclasses.
		// The first class that declares the name, starting from the subclass, wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	@Test
	public void detailShowsTheGoodsAndGuestsAreSentToLogIn() {
		GoodsDetailActivity a = open("1", "实木猫爬架");
		String text = screenText(a.getWindow().getDecorView());
		assertTrue(text, text.contains("颜色,原木色") && text.contains("￥239.00") && text.contains("在线支付运费"));
		click(a, R.id.tv_goods_chat);
		// As a guest, both chat and collect start login for a result.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		click(a, R.id.tv_goods_collect);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void collectAndUncollectAndChatDoesNothing() {
		String uid = user("13600020002", false).getString("Id");
		GoodsDetailActivity a = open("2", "鸡肉味全价猫粮");
		click(a, R.id.tv_goods_chat);
		// Once logged in, chat starts no activity at all.
		assertNull(shadowOf(a).getNextStartedActivity());
		click(a, R.id.tv_goods_collect);
		waitForToast("收藏商品成功");
		assertEquals(1, Db.where("collections", "UserId", uid).size());
		assertEquals("2", Db.first("collections", "UserId", uid).getString("DataId"));
		click(a, R.id.tv_goods_collect);
		waitForToast("取消收藏商品成功");
		// Collect toggles: the first tap adds one collection with DataId "2", and the second tap
		// removes it, leaving 0.
		assertEquals(0, Db.where("collections", "UserId", uid).size());
	}

	@Test
	public void addTwoOfTheFirstSpecToTheCart() {
		String uid = user("13600020003", false).getString("Id");
		GoodsDetailActivity a = open("1", "实木猫爬架");
		click(a, R.id.tv_goods_car);
		// One tap of plus from the default quantity of 1 makes Count 2 on the first spec,
		// StandardId 1.
		sheet(R.id.iv_goods_style_jia);
		sheet(R.id.tv_goods_style_confirm);
		waitForToast("添加成功，在购物车等亲~");
		// Adding to the cart does not change the price shown on the detail page.
		assertEquals("￥239.00", ((TextView) a.findViewById(R.id.tv_goods_price)).getText().toString());
		JSONObject row = Db.first("cart", "UserId", uid);
		assertEquals("1", row.getString("GoodId"));
		assertEquals("1", row.getString("StandardId"));
		assertEquals("2", row.getString("Count"));
		assertEquals("239.00", row.getString("Price"));
	}

	@Test
	public void outOfStockGoodsIsNotAdded() {
		String uid = user("13600020004", false).getString("Id");
		// The goods has Stock 0 and no specs or images. Db assigns its Id, which is read back by
		// name to open it.
		Db.insert("goods", JSONObject.parseObject("{'GoodsName':'g2售罄测试品','Remark':'','ConverPic':'goods_2.png','Stock':'0',"
				+ "'SalesVolume':'0','Price':'5.00','OldPrice':'6.00','AddTime':'2019/06/01 10:00:00','IsRecommend':'0','IsSpecial':'2',"
				+ "'LimitNumber':'0','IsCustomized':'0','CustomizedDays':'0','CategoryId':'99','SonCategoryId':'99','ImageList':[],'Item':[]}"));
		GoodsDetailActivity a = open(Db.first("goods", "GoodsName", "g2售罄测试品").getString("Id"), "g2售罄测试品");
		click(a, R.id.tv_goods_car);
		// Confirming the sheet without changing anything is enough to trigger the stock check.
		sheet(R.id.tv_goods_style_confirm);
		assertEquals("此商品库存不足", toast());
		assertTrue(Db.where("cart", "UserId", uid).isEmpty());
	}

	@Test
	public void buyNowPaysFromTheBalance() throws Exception {
		JSONObject u = user("13600020005", true);
		// what MainActivity sets from AboutUs (Freight 10.00 below FreightReachAmount 99.00)
		GoodsDetailActivity.kuaidiPrice = 10;
		GoodsDetailActivity.salesPromotionPrice = 99;
		GoodsDetailActivity a = open("2", "鸡肉味全价猫粮");
		click(a, R.id.tv_goods_buy);
		sheet(R.id.tv_goods_style_buy);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), intent.getComponent().getClassName());
		ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
		waitFor("the address", () -> screenText(order.getWindow().getDecorView()).contains("测试路2号"));
		String text = screenText(order.getWindow().getDecorView());
		assertTrue(text, text.contains("¥ 98.00") && text.contains("¥ 10.00") && text.contains("¥ 108.00"));
		click(order, R.id.tv_order_pay);
		// dialogPay is a private field of the order screen. Its balance and state fields are
		// filled by loads that the pay tap starts.
		Object pay = field(order, "dialogPay");
		waitFor("the balance and the stock", () -> {
			try {
				return (double) field(pay, "balance") > 0 && "true".equals(field(pay, "state"));
			} catch (Exception e) {
				// The reflection exceptions are checked, and the lambda cannot throw them, so they
				// are rethrown unchecked.
				throw new IllegalStateException(e);
			}
		});
		Dialog d = ShadowDialog.getLatestDialog();
		// Choosing balance pay and confirming charges 108.00 against the 500.00 balance.
		d.findViewById(R.id.rb_pay_money).performClick();
		d.findViewById(R.id.tv_pay_confirm).performClick();
		waitForToast("余额支付成功");
		JSONObject o = Db.first("orders", "UserId", u.getString("Id"));
		assertEquals("1", o.getString("PayStatus"));
		assertEquals("108.00", o.getString("PayMoney"));
		// 500.00 − 108.00 leaves 392.00.
		assertEquals("392.00", u.getString("Balance"));
	}

	@Test
	public void buyNowWithoutAnAddressIsRefused() {
		user("13600020006", false);
		// A one-item cart is built directly and passed in the intent, so the order screen opens
		// without going through a detail page.
		ArrayList<ShoppingCartBean> cart = new ArrayList<>();
		ShoppingCartBean bean = new ShoppingCartBean();
		bean.GoodId = "2";
		bean.ConverPic = "goods_2.png";
		bean.ItemId = bean.StandardId = "0";
		bean.Price = bean.OldPrice = "98.00";
		bean.Count = "1";
		cart.add(bean);
		AtomicInteger answered = new AtomicInteger();
		// Counts every finished request on the shared queue. It is removed right after the wait so
		// that later requests are not counted.
		RequestQueue.RequestFinishedListener<Object> counter = r -> answered.incrementAndGet();
		ZmVolleyUtils.getQueue().addRequestFinishedListener(counter);
		ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, new Intent().putExtra("type", "2")
				.putExtra("carID", "").putExtra("cartData", cart).putExtra("OrderType", "1")).setup().get();
		// Two answered requests mean the coupons and the empty address list have both loaded, so
		// the pay tap sees no address.
		waitFor("the coupons and the (empty) address list", () -> answered.get() >= 2);
		ZmVolleyUtils.getQueue().removeRequestFinishedListener(counter);
		click(order, R.id.tv_order_pay);
		assertEquals("请选择收货地址", toast());
		// The refusal happens on the phone, and no order row is created for the user.
		assertTrue(Db.where("orders", "UserId", Db.first("users", "UserName", "13600020006").getString("Id")).isEmpty());
	}

	@Test
	public void specialOfferGoodsShowsItsOwnPricesAndAsksANonMemberToJoin() {
		user("13600020008", false);
		GoodsDetailActivity a = open("5", "特价瓦楞猫抓板");
		// Waits until the screen's private user field is filled, so the buy tap below happens
		// after the activity has its user.
		waitFor("the user", () -> {
			try {
				return field(a, "user") != null;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		String text = screenText(a.getWindow().getDecorView());
		// The special price and the old price are shown, and there is no add-to-cart button.
		assertTrue(text, text.contains("￥9.90") && text.contains("￥29.00") && !text.contains("加入购物车"));
		click(a, R.id.tv_goods_buy);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(screenText(d.getWindow().getDecorView()).contains("该功能为会员专享，开通会员即可使用"));
		// A non-member gets the membership dialog, and nothing is started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** J32 as a user goes: me tab → 猫砂 → a goods of the cat-sand list → a picked address (kept over the default) → 立即兑换 → pay password → pays. */
	@Test
	public void exchangeForCatSandAsksForAPayPasswordThenPays() {
		JSONObject u = user("13600020007", true);
		// This second address is not the default, so picking it checks that the pick is kept over
		// the default.
		Db.insert("addresses", JSONObject.parseObject("{'UserId':'" + u.getString("Id") + "','Name':'赵六','Phone':'13600020007',"
				+ "'ProvinceName':'北京市','CityName':'北京市','DistrictName':'海淀区','DetailedAddress':'测试路3号','IsDefault':'0','DelState':'0'}"));
		Activity sand = AddressTest.fromMeTab(R.id.ll_cat);
		waitFor("the cat-sand goods", () -> screenText(sand.getWindow().getDecorView()).contains("金枪鱼猫罐头"));
		KnowledgeTest.clickRow(sand.getWindow().getDecorView(), "金枪鱼猫罐头");
		GoodsDetailActivity a = KnowledgeTest.next(sand, GoodsDetailActivity.class);
		waitFor("the exchange button", () -> a.findViewById(R.id.tv_exchange).isShown());
		String text = screenText(a.getWindow().getDecorView());
		// The exchange price is in cat sand, and the buy button is hidden on this screen.
		assertTrue(text, text.contains("100猫砂") && !a.findViewById(R.id.tv_goods_buy).isShown());
		click(a, R.id.iv_address_choose);
		Activity picker = AddressTest.next(a);
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		waitFor("the addresses", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.performItemClick(list.getChildAt(2), 2, 2); // 赵六, not the default address
		// Feeds the picker's result back to the detail page as though the picker had returned it.
		shadowOf(a).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		click(a, R.id.tv_exchange);
		sheet(R.id.tv_goods_style_exchange);
		Intent intent = shadowOf(a).getNextStartedActivity();
		// The exchange sheet starts the order screen with type "3".
		assertEquals("3", intent.getStringExtra("type"));
		AtomicInteger answered = new AtomicInteger();
		RequestQueue.RequestFinishedListener<Object> counter = r -> answered.incrementAndGet();
		ZmVolleyUtils.getQueue().addRequestFinishedListener(counter);
		ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
		// One answered request is waited for, and the name is checked afterwards, so the order
		// screen has shown the picked address and not replaced it with the default.
		waitFor("the default address", () -> answered.get() >= 1);
		ZmVolleyUtils.getQueue().removeRequestFinishedListener(counter);
		assertTrue(screenText(order.getWindow().getDecorView()).contains("立即兑换"));
		assertEquals("赵六", ((TextView) order.findViewById(R.id.tv_order_contact_name)).getText().toString());
		// With an empty stored pay password, paying asks the user to set one. The dialog is
		// dismissed without setting it.
		SpUtils.putData(order, "user_pay_pwd", "");
		click(order, R.id.tv_order_pay);
		waitFor("the pay password prompt", () -> ShadowDialog.getLatestDialog() != null
				&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("还没有设置支付密码，是否立即设置？"));
		ShadowDialog.getLatestDialog().dismiss();

		// Storing the user's pay password lets the second pay tap go through.
		SpUtils.putData(order, "user_pay_pwd", u.getString("PayPass"));
		click(order, R.id.tv_order_pay);
		waitForToast("余额支付成功");
		// The exchange takes 100 cat sand, 300 → 200, and leaves the 500.00 balance untouched.
		assertEquals("200", u.getString("MaoSha"));
		assertEquals("500.00", u.getString("Balance"));
		assertEquals("6", Db.first("orders", "UserId", u.getString("Id")).getJSONArray("GoodsList").getJSONObject(0).getString("GoodsId"));
		// The order records goods 6 and the picked, non-default address.
		assertEquals("赵六", Db.first("orders", "UserId", u.getString("Id")).getJSONObject("Address").getString("Name"));
	}
}
