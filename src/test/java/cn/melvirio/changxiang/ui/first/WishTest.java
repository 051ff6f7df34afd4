/*
 * Exercises the wish screens (my wishes list, add, details with share and terminate, records,
 * swipe delete) through real activities on the stub server. login creates and signs in a fresh
 * user, and wish and row seed wish rows straight into Db. myWishes reaches the list from the me
 * tab, and next checks each started intent and builds the activity it names. The screens act
 * through the stub server, and assertions then read the wish, record and user rows back from Db.
 * The helpers find views by exact text, climb to a clickable ancestor or list row, and reach the
 * latest dialog, so tests can act the way a user taps.
 */
package cn.melvirio.changxiang.ui.first;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.screenText;
import static cn.melvirio.changxiang.TestSupport.type;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.changxiang.MainActivity;
import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.ui.first.activity.AddWishActivity;
import cn.melvirio.changxiang.ui.first.activity.MyWishActivity;
import cn.melvirio.changxiang.ui.first.activity.WishDetailsActivity;
import cn.melvirio.changxiang.ui.first.activity.WishRecordListActivity;
import cn.melvirio.changxiang.ui.user.LoginActivity;
import stubserver.Db;

/**
 * J71-J77: my wishes, make, detail, send, terminate, records, delete; through the real screens and the stub server.
 * Its public helpers serve EventRemindTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class WishTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	public static void idle() {
		// Besides running due tasks, this moves the main looper clock 50 ms ahead, so short
		// delayed posts run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The visible TextView showing exactly text, or null. */
	public static TextView find(View view, String text) {
		// A view that is INVISIBLE or GONE prunes its whole subtree. The text must match in full,
		// not as a substring.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** Clicks the view showing text, or the nearest ancestor that takes clicks, or its item in a list or grid. */
	public static void clickText(View root, String text) {
		View view = find(root, text);
		assertNotNull("no \"" + text + "\" in " + screenText(root), view);
		// Climbs until it reaches a view with a click listener, or a direct child of an
		// AdapterView, whichever comes first.
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			// A list or grid row with no listener of its own is clicked through the AdapterView at
			// its position, so the list's item click listener runs.
			list.performItemClick(view, list.getPositionForView(view), 0);
		}
		idle();
	}

	/** The latest dialog's window. */
	public static View dialog() {
		// ShadowDialog tracks the most recent dialog, so this reads whichever dialog the last
		// action opened.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Unlike a plain intent check, this also runs the started activity through setup and
		// returns the live instance for the next steps.
		return (T) Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static String login(String phone) {
		TestSupport.newUser(phone, "pass71");
		TestSupport.loginAs(phone, "pass71");
		// Returns the Id of the users row for that phone, which tests pass on as the UserId of
		// seeded rows.
		return Db.first("users", "UserName", phone).getString("Id");
	}

	/** "My wishes" reached from the "me" tab. */
	private MyWishActivity myWishes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for the first tab to be checked makes sure MainActivity has finished setting up
		// before the me tab is clicked.
		waitFor("the user's tab", () -> main.btn_main_tab1.isChecked());
		click(main, R.id.btn_main_tab5);
		// The name field keeps its login placeholder until the signed-in user has loaded. Only
		// after that is the wish entry tapped.
		waitFor("the user", () -> !"点击登录".equals(((TextView) main.findViewById(R.id.tv_user_name)).getText().toString()));
		click(main, R.id.ll_wish);
		return next(main, MyWishActivity.class);
	}

	/** The row (swipe layout) that shows text. */
	public static View rowOf(View root, String text) {
		View row = find(root, text);
		// Climbs from the text to its enclosing swipe row, whose id is delLayout, so callers can
		// reach that row's delete button.
		while (row.getId() != R.id.delLayout) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** A row of the given fields and values. */
	public static JSONObject row(String... kv) {
		// fastjson's JSONObject(true) keeps insertion order. Keys sit at even indexes with their
		// values just after, so "UserId", "7" yields {UserId:7}.
		JSONObject row = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		return row;
	}

	private static void wish(String userId, String title, String status, String got) {
		// Every seeded wish targets 300.00, so its progress is got/300; for example 30.00 shows as
		// 10%. An ongoing wish (Status 1) gets an end time far ahead so it stays open. Any other
		// status ends seven days after AddTime, which the detail screen shows as 历时7天.
		Db.insert("wishes", row("UserId", userId, "Title", title, "Money", "300.00", "GetMoney", got, "Status", status,
				"AddTime", "2019/06/01 09:00:00", "EndTime", "1".equals(status) ? "2099/06/08 09:00:00" : "2019/06/08 09:00:00", "WishDayID", "3",
				"Wish", "wish_bg.jpg", "NonWish", "wish_empty.jpg"));
	}

	@Test
	public void makeAWishFromTheEmptyList() {
		login("13600050001");
		MyWishActivity wishes = myWishes();
		waitFor("the empty list", () -> find(root(wishes), "还没有心愿哦") != null);
		clickText(root(wishes), "添加心愿");
		AddWishActivity add = next(wishes, AddWishActivity.class);
		waitFor("the deadlines", () -> find(root(add), "一万年") != null);
		// Picking the 7天 deadline stores WishDayID "3", as checked below.
		clickText(root(add), "7天");
		type(add, R.id.et_wish_title, "new bike");
		type(add, R.id.et_wish_money, "50");
		click(add, R.id.tv_wish_add);
		waitFor("the screen to close", add::isFinishing);
		waitForToast("添加心愿成功");
		JSONObject row = Db.first("wishes", "Title", "new bike");
		// The typed amount 50 is saved with two decimals as 50.00.
		assertEquals("50.00", row.getString("Money"));
		assertEquals("3", row.getString("WishDayID"));
		// Simulates AddWishActivity returning RESULT_OK, which makes the list reload and show the
		// new card.
		shadowOf(wishes).receiveResult(new Intent(wishes, AddWishActivity.class), Activity.RESULT_OK, null);
		waitFor("the new card", () -> find(root(wishes), "new bike") != null);
		// A new wish has saved nothing yet, so its card shows 0% and 0.00 out of 50.00.
		assertTrue(screenText(root(wishes)), screenText(root(wishes)).contains("0% | new bike | 已存入：0.00/50.00元"));
	}

	@Test
	public void sendThenTerminateAnOngoingWish() {
		wish(login("13600050002"), "ship fund", "1", "30.00");
		MyWishActivity wishes = myWishes();
		waitFor("the card", () -> find(root(wishes), "ship fund") != null);
		assertTrue(screenText(root(wishes)), screenText(root(wishes)).contains("10% | ship fund | 已存入：30.00/300.00元"));
		clickText(root(wishes), "ship fund");
		WishDetailsActivity details = next(wishes, WishDetailsActivity.class);
		String shown = screenText(root(details));
		assertTrue(shown, shown.contains("心愿起航") && shown.contains("2019年06月01日建立心愿") && shown.contains("¥ 300.00元"));

		click(details, R.id.tv_wish_send);
		assertTrue(screenText(dialog()), screenText(dialog()).contains("发送到 | 微信好友 | 微信朋友圈 | QQ好友 | QQ空间 | 微博"));
		clickText(dialog(), "微信好友");
		// Choosing a share target closes the share sheet.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(details, R.id.tv_wish_finish);
		assertTrue(screenText(dialog()).contains("确认终止心愿？"));
		clickText(dialog(), "取消");
		// Cancelling the confirm dialog leaves the wish ongoing with Status "1".
		assertEquals("1", Db.first("wishes", "Title", "ship fund").getString("Status"));
		click(details, R.id.tv_wish_finish);
		clickText(dialog(), "确定");
		waitForToast("终止心愿成功");
		assertTrue(details.isFinishing());
		assertEquals("3", Db.first("wishes", "Title", "ship fund").getString("Status"));
		waitFor("the ongoing list to empty", () -> find(root(wishes), "还没有心愿哦") != null);
		// After terminating, the user's balance equals the 30.00 that the wish had saved.
		assertEquals("30.00", Db.first("users", "UserName", "13600050002").getString("Balance"));
	}

	@Test
	public void recordsOfAPastWishThenDeleteIt() {
		String userId = login("13600050003");
		wish(userId, "old camera", "2", "300.00");
		String wishId = Db.first("wishes", "Title", "old camera").getString("Id");
		// The record is linked to the wish by WishId, so the records screen lists it as a transfer
		// in by that name.
		Db.insert("wishRecords", row("WishId", wishId, "Name", "Zhao", "Money", "300.00", "AddTime", "2019/06/02 18:00:00"));
		MyWishActivity wishes = myWishes();
		waitFor("the past card", () -> find(root(wishes), "old camera") != null);
		clickText(root(wishes), "old camera");
		WishDetailsActivity details = next(wishes, WishDetailsActivity.class);
		// matches must cover the whole screen text. The seeded seven-day span shows as 历时7天.
		assertTrue(screenText(root(details)), screenText(root(details)).matches("心愿已完成 \\| old camera \\| .* \\| 历时7天 \\| 心愿记录 \\|"));
		click(details, R.id.tv_wish_record);
		WishRecordListActivity records = next(details, WishRecordListActivity.class);
		waitFor("the records", () -> find(root(records), "Zhao转入") != null);
		// the header reuses a wish row and sets no progress: no made-up "0%" shows
		assertTrue(screenText(root(records)), screenText(root(records)).contains("old camera") && !screenText(root(records)).contains("%"));

		// The wishes list activity is still alive beneath details and records, so its swipe row's
		// delete button can be tapped directly.
		rowOf(root(wishes), "old camera").findViewById(R.id.tv_event_delete).performClick();
		waitFor("the delete", () -> Db.first("wishes", "Id", wishId) == null);
		waitFor("the list to reload", () -> find(root(wishes), "old camera") == null);
	}

	/** "My wishes", recreated by the system (a settings change, a restored process), still shows its tabs. */
	@Test
	public void wishTabsSurviveARecreate() {
		wish(login("13600050004"), "old radio", "2", "300.00");
		ActivityController<MyWishActivity> c = Robolectric.buildActivity(MyWishActivity.class).setup();
		waitFor("the past card", () -> find(root(c.get()), "old radio") != null);
		// recreate destroys the activity and rebuilds it from saved state. c.get() then returns
		// the new instance, and the next lambda reads it on each poll.
		c.recreate();
		waitFor("the past card after a recreate", () -> find(root(c.get()), "old radio") != null);
	}

	@Test
	public void guestOrBadWishIsStoppedOnThePhone() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.iv_wish);
		// A guest tapping the wish icon is sent straight to login.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		AddWishActivity add = Robolectric.buildActivity(AddWishActivity.class).setup().get();
		click(add, R.id.tv_wish_add);
		assertEquals("请输入心愿标题", TestSupport.toast());
		type(add, R.id.et_wish_title, "zero");
		type(add, R.id.et_wish_money, "0");
		click(add, R.id.tv_wish_add);
		// Both checks run on the phone before any request: an empty title comes first, then an
		// amount below 0.01. The screen stays open.
		assertEquals("心愿金额至少为0.01元", TestSupport.toast());
		assertFalse(add.isFinishing());
	}
}
