/*
 * Drives the home, search and special-offer screens under Robolectric against the stub server and
 * checks what they show against rows read from the stub database Db. Each test builds a real
 * activity and uses waitFor until the asynchronous loads have filled its views. It then taps cells
 * or buttons and checks which activity was started next. The home test reuses one MainActivity
 * through all its steps, so later steps rely on the lists and tab state that earlier steps loaded.
 */
package cn.melvirio.changxiang.ui.first;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.screenText;
import static cn.melvirio.changxiang.TestSupport.type;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.time.Duration;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.HeaderGridView;

import cn.melvirio.changxiang.MainActivity;
import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.ui.MyFragmentActivity;
import cn.melvirio.changxiang.ui.MyWebViewActivity;
import cn.melvirio.changxiang.ui.fifth.activity.MemberPayActivity;
import cn.melvirio.changxiang.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.changxiang.ui.first.activity.MainSearchActivity;
import cn.melvirio.changxiang.ui.first.activity.MainSearchContentActivity;
import cn.melvirio.changxiang.ui.second.SecondFragment;
import cn.melvirio.changxiang.ui.user.LoginActivity;
import stubserver.Db;
import zm.zmstudio.zmframework.cache.ACache;

/** J23 home page, J24 announcement, J25 categories, J26 search, J27 special offers: the real screens on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		// The screens request their data while they are being set up, so the stub server must be
		// running before any activity is built.
		TestSupport.startServer();
	}

	private static int count(Activity a, int id) {
		AdapterView<?> v = a.findViewById(id);
		// Gives -1 rather than 0 while the view or its adapter is missing, so a waitFor comparing
		// against an expected count, which is never negative, keeps waiting until the adapter is
		// set.
		return v == null || v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}

	/** Taps the cell at position of an adapter view as the user would (the adapters set their own click listeners). */
	private static void tapCell(AdapterView<?> list, int position) {
		// A null convertView makes the adapter inflate a fresh cell, and performClick fires the
		// listener that adapter attached. Idling the main looper then runs whatever that listener
		// posted.
		list.getAdapter().getView(position, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent next(Activity a, Class<?> expected) {
		// getNextStartedActivity pops one intent from Robolectric's queue of started activities,
		// so each call consumes it and the next call sees the following one.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends View> T find(View root, Class<T> cls) {
		// Depth-first and pre-order, returning the first view of the type that is shown. isShown
		// also requires visible ancestors, so nothing under a hidden group can match.
		if (cls.isInstance(root) && root.isShown()) {
			return cls.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void homeShowsTheShopAndItsCellsLeadOn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int recommended = Db.where("goods", "IsRecommend", "1").size();
		// Top-level categories are the rows whose ParentId is 0.
		int categories = Db.where("categories", "ParentId", "0").size();
		// The category grid holds one more cell than there are top-level categories, the special
		// grid holds at most three special goods, and the flipper holds one child per notice.
		// Waiting on all three together makes sure every home load has answered.
		waitFor("the home lists", () -> count(main, R.id.gv_category) == categories + 1 && count(main, R.id.gv_goods1) == Math.min(3, Db.where("goods", "IsSpecial", "1").size())
				&& ((ViewGroup) main.findViewById(R.id.flipper)).getChildCount() == Db.rows("notices").size());
		String home = screenText(main.getWindow().getDecorView());
		assertTrue(home, home.contains("猫咪用品") && home.contains("全部") && home.contains("优惠特价"));
		HeaderGridView grid = find(main.getWindow().getDecorView(), HeaderGridView.class);
		// HeaderGridView wraps its adapter to add headers, so the count is read from the wrapped
		// adapter to compare goods cells only.
		waitFor("the recommended goods", () -> grid.getWrappedAdapter().getCount() == recommended);

		tapCell(main.findViewById(R.id.gv_goods1), 0);
		// The first special-offer cell opens the detail page of goods "4" from the stub data.
		assertEquals("4", next(main, GoodsDetailActivity.class).getStringExtra("id"));
		click(main, R.id.iv_wish);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		click(main, R.id.tv_goods_more);
		// The more link opens MyFragmentActivity with type 6, the same extra that
		// specialOffersAskANonMemberToJoin uses to open the offers list.
		assertEquals(6, next(main, MyFragmentActivity.class).getIntExtra("type", 0));

		// J24: a marquee line opens its announcement
		((ViewGroup) main.findViewById(R.id.flipper)).getChildAt(0).performClick();
		Intent notice = next(main, MyWebViewActivity.class);
		// The announcement screen is built from the very intent the marquee started, so it sees
		// the same extras.
		MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, notice).setup().get();
		assertTrue(screenText(web.getWindow().getDecorView()).contains("公告详情"));
		String page = shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
		// Notices are stored with Base64-encoded Content, so the text is decoded before being
		// looked for in the page the WebView loaded.
		String content = new String(Base64.getDecoder().decode(Db.first("notices", "Id", "1").getString("Content")));
		assertTrue(page, page.contains("新用户注册即送优惠券") && page.contains("2019-06-01") && page.contains(content));

		// J25: the second category cell opens the category tab on that category
		tapCell(main.findViewById(R.id.gv_category), 1);
		// Tapping a category switches MainActivity to its second tab.
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.btn_main_tab2)).isChecked());
		// Advancing the main looper clock by 600 ms lets delayed work posted by the tab switch run
		// before the test waits on the goods.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor("the goods of 猫咪食品", () -> screenText(main.getWindow().getDecorView()).contains("鸡肉味全价猫粮"));
		String second = screenText(main.getWindow().getDecorView());
		// Only the goods of the tapped category show: food items appear, and the climbing frame
		// from another category does not.
		assertTrue(second, second.contains("猫粮") && second.contains("罐头") && !second.contains("实木猫爬架"));
		// indexCategory is a static field on SecondFragment, so it outlives this activity. It is
		// set back to 0 before the list is tapped.
		SecondFragment.indexCategory = 0;
		// row 0 of the pull-to-refresh list is its header, the goods start at 1
		tapCell(find(main.findViewById(R.id.fl_fragment), ListView.class), 1);
		assertEquals("2", next(main, GoodsDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void searchKeepsHistoryAndListsMatchingGoods() {
		MainSearchActivity search = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
		// An empty search shows a toast and starts nothing; assertFalse on "not null" asserts that
		// no intent is queued.
		click(search, R.id.tv_search);
		assertEquals("请输入搜索内容", TestSupport.toast());
		assertFalse(shadowOf(search).peekNextStartedActivity() != null);

		type(search, R.id.et_search_content, "特价");
		click(search, R.id.tv_search);
		// The term is saved to the ACache history under the key "data" before the results screen
		// opens.
		assertTrue(ACache.get(search).getAsString("data").contains("特价"));
		Intent results = next(search, MainSearchContentActivity.class);
		assertEquals("特价", results.getStringExtra("searchcontent"));
		MainSearchContentActivity content = Robolectric.buildActivity(MainSearchContentActivity.class, results).setup().get();
		waitFor("the results", () -> screenText(content.getWindow().getDecorView()).contains("特价封闭猫砂盆"));
		String text = screenText(content.getWindow().getDecorView());
		// Both special goods whose names contain the term are listed, and the unrelated climbing
		// frame is not.
		assertTrue(text, text.contains("特价瓦楞猫抓板") && !text.contains("实木猫爬架"));
	}

	@Test
	public void specialOffersAskANonMemberToJoin() {
		Intent intent = new Intent().putExtra("type", 6);
		MyFragmentActivity guest = Robolectric.buildActivity(MyFragmentActivity.class, intent).setup().get();
		waitFor("the offers", () -> screenText(guest.getWindow().getDecorView()).contains("特价瓦楞猫抓板"));
		ListView list = find(guest.getWindow().getDecorView(), ListView.class);
		// The ListView adapter counts header and footer rows too, so both are subtracted to leave
		// goods rows. That number must equal the count of IsSpecial 1 goods.
		assertEquals(Db.where("goods", "IsSpecial", "1").size(), list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The first goods row sits at the index just after the headers. For a guest its buy button
		// leads to login.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_shopping).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivityForResult().intent.getComponent().getClassName());

		TestSupport.newUser("13600020001", "pw0001");
		TestSupport.loginAs("13600020001", "pw0001");
		// A second activity is built after logging in, so it loads as the new non-member user.
		MyFragmentActivity user = Robolectric.buildActivity(MyFragmentActivity.class, intent).setup().get();
		waitFor("the offers", () -> screenText(user.getWindow().getDecorView()).contains("特价瓦楞猫抓板"));
		ListView list2 = find(user.getWindow().getDecorView(), ListView.class);
		// The tap is inside the condition, so it is repeated on every poll until a showing dialog
		// results.
		waitFor("the member prompt", () -> {
			list2.getAdapter().getView(list2.getHeaderViewsCount(), null, list2).findViewById(R.id.tv_shopping).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing();
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
		Intent pay = shadowOf(user).getNextStartedActivityForResult().intent;
		assertEquals(MemberPayActivity.class.getName(), pay.getComponent().getClassName());
		// Confirming the prompt opens MemberPayActivity, passing the MembershipPrice of the first
		// aboutus row.
		assertEquals(Db.rows("aboutus").get(0).getString("MembershipPrice"), pay.getStringExtra("MembershipPrice"));
	}
}
