/*
 * Drives the event-reminder tab of MainActivity under Robolectric against the stub server. Rows
 * are seeded straight into Db, and after each action the test checks both the screens and the
 * stored rows. Every test starts the server in setUp. reminders() and event() prepare the screen
 * and the data, and the shared helpers from TestSupport and WishTest find text, click, follow the
 * next started activity and read dialogs and toasts. After an add or edit, the test hands
 * MainActivity an OK result itself through receiveResult, because Robolectric does not pass
 * results between the activities it builds; it then waits for the card list to change.
 */
package cn.melvirio.changxiang.ui.third;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.screenText;
import static cn.melvirio.changxiang.TestSupport.type;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static cn.melvirio.changxiang.ui.first.WishTest.clickText;
import static cn.melvirio.changxiang.ui.first.WishTest.dialog;
import static cn.melvirio.changxiang.ui.first.WishTest.find;
import static cn.melvirio.changxiang.ui.first.WishTest.login;
import static cn.melvirio.changxiang.ui.first.WishTest.next;
import static cn.melvirio.changxiang.ui.first.WishTest.root;
import static cn.melvirio.changxiang.ui.first.WishTest.row;
import static cn.melvirio.changxiang.ui.first.WishTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melvirio.changxiang.MainActivity;
import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.ui.third.activity.AddEventRemindActivity;
import cn.melvirio.changxiang.ui.third.activity.EventRemindDetailsActivity;
import cn.melvirio.changxiang.ui.user.LoginActivity;
import stubserver.Db;

/** J78-J85: event reminders on tab 3, add, edit, delete, detail with its plans; through the real screens and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class EventRemindTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** The reminders tab. */
	private static MainActivity reminders() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 3 is clicked only once the first tab shows as checked, so the tab bar has reached
		// its starting state.
		waitFor("the user's tab", () -> main.btn_main_tab1.isChecked());
		click(main, R.id.btn_main_tab3);
		return main;
	}

	/**
	 * Inserts a reminder with calendar type 2, system message 1 and email 0, storing the same
	 * midnight time as both GregorianCalendar and LunarClendar, and returns the Id the stub Db
	 * gave the row; for example, date "2099/10/01" is stored as "2099/10/01 00:00:00". Keys are
	 * spelled exactly as the server's columns.
	 */
	private static String event(String userId, String name, String type, String date) {
		return Db.insert("events", row("UserId", userId, "EvnentName", name,
				"EventType", type, "ClendarType", "2", "GregorianCalendar", date + " 00:00:00", "LunarClendar", date + " 00:00:00",
				"NewLunarClendar", "", "IsSystemMessage", "1", "IsEmal", "0", "AddTime", "2019/06/18 10:20:30")).getString("Id");
	}

	/** Clicks the title-bar's "完成". */
	private static void done(Activity add) {
		clickText(root(add), "完成");
	}

	@Test
	public void addFromTheEmptyListThenEdit() {
		login("13600050011");
		MainActivity main = reminders();
		waitFor("the empty list", () -> find(root(main), "还没有提醒，点击添加提醒") != null);
		clickText(root(main), "还没有提醒，点击添加提醒");
		AddEventRemindActivity add = next(main, AddEventRemindActivity.class);
		// An empty form is refused on the phone before any request, so the toast can be read at
		// once instead of waited for.
		done(add);
		assertEquals("请输入事件名称", TestSupport.toast());
		type(add, R.id.et_event_title, "Dad birthday");
		CheckBox types = add.findViewById(R.id.cb_event_type);
		// Each poll unticks and reticks the type box, giving every retry a fresh checked change,
		// and succeeds once the latest popup window is showing.
		waitFor("the type list", () -> {
			types.setChecked(false);
			types.setChecked(true);
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return pop != null && pop.isShowing();
		});
		View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup content is measured and laid out by hand at 480 by 800 px so its rows have
		// sizes before clickText looks for one.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		clickText(list, "纪念日");
		assertEquals("纪念日", types.getText().toString());
		click(add, R.id.cb_event_date);
		// Accepting the date dialog unchanged keeps the picker's starting day, so only the "公历20"
		// prefix is checked.
		clickText(dialog(), "确定");
		TextView date = add.findViewById(R.id.cb_event_date);
		assertTrue(date.getText().toString(), date.getText().toString().startsWith("公历20"));
		done(add);
		waitForToast("添加提醒成功");
		assertTrue(add.isFinishing());
		JSONObject saved = Db.first("events", "EvnentName", "Dad birthday");
		// 纪念日, picked above, is stored as EventType 2.
		assertEquals("2", saved.getString("EventType"));
		// The label's "公历" prefix is cut and dashes become slashes, e.g. "公历2019-06-18" becomes
		// "2019/06/18 00:00:00".
		assertEquals(date.getText().toString().substring(2).replace('-', '/') + " 00:00:00", saved.getString("GregorianCalendar"));
		assertEquals("1", saved.getString("IsSystemMessage"));
		shadowOf(main).receiveResult(new Intent(main, AddEventRemindActivity.class), Activity.RESULT_OK, null);
		waitFor("the new card", () -> find(root(main), "Dad birthday") != null);

		rowOf(root(main), "Dad birthday").findViewById(R.id.tv_event_edit).performClick();
		AddEventRemindActivity edit = next(main, AddEventRemindActivity.class);
		// screenText joins the visible texts with " | ", so the edit screen must show the stored
		// name, type and a date in this order.
		assertTrue(screenText(root(edit)), screenText(root(edit)).matches("编辑提醒 \\| 完成 \\| 事件名称 \\| Dad birthday \\| 事件类型 \\| 纪念日 \\| 提醒日期 \\| 20.*"));
		type(edit, R.id.et_event_title, "Dad 60th");
		done(edit);
		waitForToast("编辑提醒成功");
		// Reading by the first row's Id proves the edit updated that row rather than adding
		// another.
		assertEquals("Dad 60th", Db.first("events", "Id", saved.getString("Id")).getString("EvnentName"));
		shadowOf(main).receiveResult(new Intent(main, AddEventRemindActivity.class), Activity.RESULT_OK, null);
		waitFor("the renamed card", () -> find(root(main), "Dad 60th") != null);
	}

	@Test
	public void plansOfAReminderThenDeleteAnother() {
		String userId = login("13600050012");
		// One reminder lies in the future and one in the past, so the list shows both a days-left
		// count and the expired label, with trip listed first.
		String trip = event(userId, "trip", "1", "2099/10/01");
		String exam = event(userId, "exam", "3", "2019/06/20");
		Db.insert("plans", row("UserId", userId, "EventId", trip, "Name", "book hotel", "IsDone", "0", "AddTime", "2019/06/18 10:20:30"));
		MainActivity main = reminders();
		waitFor("the cards", () -> find(root(main), "exam") != null);
		String cards = screenText(root(main));
		assertTrue(cards, cards.matches(".*还有 \\d+ 天 \\| trip \\| 2099-10-01 .*已过期 \\| exam \\| 2019-06-20 .*"));

		clickText(root(main), "trip");
		EventRemindDetailsActivity details = next(main, EventRemindDetailsActivity.class);
		waitFor("the plans", () -> find(root(details), "book hotel") != null);
		assertTrue(screenText(root(details)), screenText(root(details)).matches("提醒详情 \\| trip \\| 2099-10-01 \\| 还有 \\d+ 天 \\| 计划 .*"));
		// J83: the sheet refuses an empty name, then adds
		click(details, R.id.tv_add_event_plan);
		// The plan sheet is a dialog; an empty name is refused there without a request.
		assertTrue(screenText(dialog()).startsWith("添加其他计划"));
		clickText(dialog(), "确定");
		assertEquals("请输入计划名称", TestSupport.toast());
		((TextView) dialog().findViewById(R.id.et_input_content)).setText("buy tickets");
		clickText(dialog(), "确定");
		waitForToast("添加计划成功");
		assertEquals(trip, Db.first("plans", "Name", "buy tickets").getString("EventId"));
		waitFor("the new plan", () -> find(root(details), "buy tickets") != null);
		// the reloaded list keeps its divider and one swipe helper, not one helper per load
		assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_event_plan)).getItemDecorationCount());
		// J84: tick a plan done
		CheckBox plan = (CheckBox) find(root(details), "book hotel");
		plan.performClick();
		waitFor("the tick", () -> "1".equals(Db.where("plans", "Name", "book hotel").get(0).getString("IsDone")));
		// The box may be disabled while the change is in flight, so its ticked state is asserted
		// only after it is enabled again.
		waitFor("the box to come back", plan::isEnabled);
		assertTrue(plan.isChecked());
		// J85: delete a plan after the confirmation
		rowOf(root(details), "book hotel").findViewById(R.id.tv_plan_delete).performClick();
		assertTrue(screenText(dialog()).contains("是否确认删除该计划？"));
		clickText(dialog(), "确定");
		waitForToast("删除计划成功");
		assertTrue(Db.where("plans", "Name", "book hotel").isEmpty());
		assertEquals(null, find(root(details), "book hotel"));

		// J81: delete the past reminder from the list
		rowOf(root(main), "exam").findViewById(R.id.tv_event_delete).performClick();
		assertTrue(screenText(dialog()).contains("是否确认删除该提醒事件？"));
		clickText(dialog(), "取消");
		// Cancelling the confirmation must leave the row in place.
		assertNotNull(Db.first("events", "Id", exam));
		rowOf(root(main), "exam").findViewById(R.id.tv_event_delete).performClick();
		clickText(dialog(), "确定");
		waitForToast("删除事件提醒成功");
		assertEquals(null, Db.first("events", "Id", exam));
		waitFor("the card to go", () -> find(root(main), "exam") == null);
	}

	@Test
	public void aGuestIsSentToLogInToAdd() {
		// No login here, so tab 3 shows the empty-list prompt, and clicking it must start
		// LoginActivity instead of the add screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_main_tab3);
		clickText(root(main), "还没有提醒，点击添加提醒");
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
