/*
 * Robolectric tests of the Me tab's list screens, run against the test server: collected goods and
 * articles, coupons, the cat-sand page with its goods grid and records, and the invite row with
 * its QR-code dialog. Each test seeds rows for its user, either through add() or with direct
 * Db.insert calls. It then opens a screen and uses waitFor until the asynchronously loaded rows
 * appear. Finally it checks the text shown, the intents started and the Db rows the app changed.
 * shows() and row() find views by their displayed text, and row() climbs to the list or grid item
 * so that clicks reach the item's own listeners.
 */
package cn.melvirio.changxiang.ui.fifth;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.screenText;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.find;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.fromMeTab;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.next;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.tap;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.text;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.HeaderGridView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.changxiang.MainActivity;
import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.dialog.QrCodeDialog;
import cn.melvirio.changxiang.ui.MyFragmentActivity;
import cn.melvirio.changxiang.ui.fifth.activity.InvitationListActivity;
import stubserver.Db;

/** J55 collections, J56 coupons, J67 cat sand, J68 cat-sand records, J69 QR code, J70 invite row. */
@RunWith(RobolectricTestRunner.class)
public class MeListsTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test talks to a started server.
		TestSupport.startServer();
	}

	/** Adds a row for the user to table, copied from the table's row 1 with the given fields (name, value, ...). */
	private static JSONObject add(String table, String uid, String... fields) {
		JSONObject row = new JSONObject();
		// Row 1 supplies every column the screens read, so the new row is complete and only the
		// named fields differ.
		row.putAll(Db.first(table, "Id", "1"));
		// Id is dropped so the new row does not carry row 1's key.
		row.remove("Id");
		row.put("UserId", uid);
		// fields are read as name/value pairs, and a later pair overwrites an earlier one. An odd
		// count throws ArrayIndexOutOfBoundsException on the last name. For example, ("Type", "2",
		// "DataId", "1") sets Type and then DataId.
		for (int i = 0; i < fields.length; i += 2) {
			row.put(fields[i], fields[i + 1]);
		}
		return Db.insert(table, row);
	}

	/** The list row holding the text shown. */
	private static View row(Activity a, String shown) {
		View v = find(a.getWindow().getDecorView(), shown);
		// Climbs until the parent is an AbsListView, so the result is the list or grid item
		// itself. The text must exist inside such a list; otherwise v is null, or the climb leaves
		// the view tree.
		while (!(v.getParent() instanceof android.widget.AbsListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static boolean shows(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		// Text that exists but is hidden, by itself or by an ancestor, counts as not shown, which
		// lets a test wait for a row to disappear.
		return v != null && v.isShown();
	}

	@Test
	public void collectionsOpenAndRemoveTheSelectedGoods() {
		String uid = user("13600040301").getString("Id");
		// Two goods and one article (Type 2) are collected; kept, with DataId 3, must survive the
		// deletion.
		add("collections", uid, "DataId", "2");
		JSONObject kept = add("collections", uid, "DataId", "3");
		add("collections", uid, "Type", "2", "DataId", "1");
		Activity c = fromMeTab(R.id.ll_collect);
		waitFor("the goods", () -> shows(c, "鸡肉味全价猫粮") && shows(c, "定制羽毛逗猫棒"));
		row(c, "鸡肉味全价猫粮").performClick();
		assertEquals("2", shadowOf(c).getNextStartedActivity().getStringExtra("id"));
		tap(c, "编辑");
		click(c, R.id.tv_delete);
		// Deleting with nothing selected is refused with a toast.
		assertEquals("请选择要取消收藏的商品", TestSupport.toast());
		// Clicking ll1 inside the row selects that row for deletion.
		row(c, "鸡肉味全价猫粮").findViewById(R.id.ll1).performClick();
		click(c, R.id.tv_delete);
		waitFor("the row to go", () -> !shows(c, "鸡肉味全价猫粮"));
		// Three rows were seeded and one was removed, so 3 - 1 = 2 remain: kept and the article.
		assertEquals(2, Db.where("collections", "UserId", uid).size());
		assertTrue(Db.where("collections", "UserId", uid).contains(kept));
		click(c, R.id.rb_content_collect);
		waitFor("the articles", () -> shows(c, "如何培养宝宝的睡眠习惯"));
		row(c, "如何培养宝宝的睡眠习惯").performClick();
		Intent open = shadowOf(c).getNextStartedActivity();
		// Both extras are joined into one string so that a mismatch shows both values.
		assertEquals("1 1", open.getStringExtra("id") + " " + open.getStringExtra("type"));
	}

	@Test
	public void couponsListTheUsersUnusedOnes() {
		String uid = user("13600040302").getString("Id");
		add("coupons", uid, "Title", "满50减5", "GiveMoney", "5.00");
		add("coupons", uid, "Title", "已用券", "IsUsed", "1");
		MyFragmentActivity list = fromMeTab(R.id.ll_pay_car_next);
		waitFor("the coupon", () -> shows(list, "满50减5"));
		String shown = screenText(list.findViewById(android.R.id.list));
		// The row must show its amount and expiry label, and the used coupon (IsUsed 1) must be
		// absent; shown serves as the failure message.
		assertTrue(shown, shown.contains("5.00") && shown.contains("有效期至") && !shown.contains("已用券"));
		row(list, "满50减5").performClick();
		assertTrue(!list.isFinishing());
	}

	@Test
	public void catSandAmountRulesAndGoods() {
		// The page must show this MaoSha value of 260 as the amount.
		user("13600040303", "MaoSha", "260");
		MyFragmentActivity sand = fromMeTab(R.id.ll_cat);
		waitFor("the amount and goods", () -> text(sand, R.id.tv_cat_sand_number).equals("260")
				&& shows(sand, "金枪鱼猫罐头") && shows(sand, "猫咪玩具球套装"));
		// The click repeats until a start is recorded, because a tap made before the page has
		// loaded may start nothing. peek leaves the intent in place for getNextStartedActivity.
		waitFor("the rules", () -> {
			click(sand, R.id.tv_cat_sand_rule);
			return shadowOf(sand).peekNextStartedActivity() != null;
		});
		Intent rules = shadowOf(sand).getNextStartedActivity();
		assertEquals(1, rules.getIntExtra("type", 0));
		// The rules screen gets type 1, plus aboutus row 1's MaoShaRules text as an extra.
		assertEquals(Db.first("aboutus", "Id", "1").getString("MaoShaRules"), rules.getStringExtra("MaoShaRules"));
		click(sand, R.id.tv_cat_sand_profit);
		Intent earn = shadowOf(sand).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), earn.getComponent().getClassName());
		assertEquals("3", earn.getStringExtra("type"));
	}

	@Test
	public void catSandGridMarksAndFlagsEachGoodsByItsOwnStock() {
		user("13600040306");
		// Each entry is name, IsCustomized, Stock: a plain goods that is sold out and a customized
		// goods with 5 in stock.
		for (String[] g : new String[][] {{"售罄猫抓板", "0", "0"}, {"定制猫窝", "1", "5"}}) {
			JSONObject row = new JSONObject();
			row.putAll(Db.first("goods", "Id", "6"));
			row.putAll(Map.of("GoodsName", g[0], "IsCustomized", g[1], "Stock", g[2]));
			Db.insert("goods", row);
		}
		MyFragmentActivity sand = fromMeTab(R.id.ll_cat);
		waitFor("the goods", () -> shows(sand, "金枪鱼猫罐头"));
		View tuna = row(sand, "金枪鱼猫罐头");
		ViewGroup grid = (ViewGroup) tuna.getParent();
		// Of the 4 entries in the wrapped adapter, the two inserted goods are expected at
		// positions 2 and 3.
		ListAdapter goods = ((HeaderGridView) grid).getWrappedAdapter();
		assertEquals(4, goods.getCount());
		// A null convertView makes the adapter bind a fresh view for the sold-out goods.
		View soldOut = goods.getView(2, null, grid);
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.iv_goods_over).getVisibility());
		// an in-stock goods tapped after a sold-out one was bound sends no sold-out flag
		tuna.performClick();
		assertNull(shadowOf(sand).getNextStartedActivity().getStringExtra("Stock3"));
		// the sold-out row reused for the customized goods drops its overlay
		goods.getView(3, soldOut, grid);
		assertEquals(View.GONE, soldOut.findViewById(R.id.iv_goods_over).getVisibility());
	}

	@Test
	public void catSandRecordsFromTheCatSandMenu() {
		String uid = user("13600040304").getString("Id");
		// Type 1 is expected to show as +Number and Type 2 as -Number, so here +300 and -40, with
		// the time copied from row 1.
		add("maosharecords", uid, "Type", "1", "Number", "300");
		add("maosharecords", uid, "Type", "2", "Number", "40");
		MyFragmentActivity sand = Robolectric.buildActivity(MyFragmentActivity.class,
				new Intent().putExtra("type", 3)).setup().get();
		tap(sand, "记录");
		MyFragmentActivity records = next(sand);
		waitFor("the records", () -> shows(records, "-40"));
		String shown = screenText(records.findViewById(android.R.id.list));
		assertTrue(shown, shown.contains("兑换商品 | 2019/06/08 18:00:00 | -40") && shown.contains("购物赠送猫砂 | 2019/06/08 18:00:00 | +300"));
	}

	@Test
	public void inviteRowOpensTheInvitationsAndTheQrCodeShowsTheInviteCode() {
		String code = user("13600040305").getString("RecommendCode");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_main_tab5);
		// The name label loses its guest text only once the logged-in user has loaded.
		waitFor("the user", () -> !"点击登录".equals(text(main, R.id.tv_user_name)));
		click(main, R.id.ll_invite_next);
		assertEquals(InvitationListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// J69: the QR-code button stays hidden, so the dialog is shown here by its class
		assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_qr_code).getVisibility());
		// The dialog gets the user's RecommendCode. Its text must carry the code after the label,
		// and its image view must end up with a drawable.
		new QrCodeDialog(main).showHintDialog(null, "qrcode.png", code);
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(find(d, "邀请码 " + code) != null);
		waitFor("the QR image", () -> ((ImageView) d.findViewById(R.id.iv_qr_code)).getDrawable() != null);
	}
}
