/*
 * Drives the address list and the address form against the stub server. A user is registered and
 * logged in, addresses are seeded or typed in, each screen is started from the intent its
 * predecessor sent, and results are checked both on screen and in the server's rows. The helpers
 * find views by exact text, confirm dialogs and follow started activities, and they idle the main
 * looper after each tap so the app's reaction is visible before the next check.
 */
package cn.melvirio.changxiang.ui.fifth;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.type;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;

import java.util.concurrent.atomic.AtomicBoolean;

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
import cn.melvirio.changxiang.bean.MyAddressList;
import cn.melvirio.changxiang.ui.MyFragmentActivity;
import cn.melvirio.changxiang.ui.fifth.activity.AddMyAddressActivity;
import stubserver.Db;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.widget.wheel.WheelView;

/** J53 add / edit a delivery address, J54 set default / delete / pick one: the address list and its form. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** The first TextView under root that shows text, or null. */
	static TextView find(View root, String text) {
		// The search is depth-first and exact: the text must equal the whole label, so partial
		// matches are not found.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the view showing text on the activity's window (title-bar menus and the like). */
	static void tap(Activity activity, String text) {
		find(activity.getWindow().getDecorView(), text).performClick();
		// Idling runs the work queued by the click so the next assertion sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps label on the latest dialog, which must show message. */
	static void confirm(String message, String label) {
		// Only the most recently shown dialog is searched, so any earlier dialog still open is
		// ignored.
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(message, find(root, message) != null);
		find(root, label).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen the given one has just started, with the intent it sent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The class comes from the intent's component, so the caller's T must match it or the
			// assignment at the call site fails with a ClassCastException.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A fresh user, logged in, with the given fields set on its server row (name, value, ...). */
	static JSONObject user(String phone, String... fields) {
		JSONObject row = TestSupport.newUser(phone, "pw1234");
		// fields must come in name/value pairs: two entries set one field and four set two.
		for (int i = 0; i < fields.length; i += 2) {
			row.put(fields[i], fields[i + 1]);
		}
		// Logging in after the fields are set means the login answer is read from the updated row.
		TestSupport.loginAs(phone, "pw1234");
		return row;
	}

	/** MainActivity's "me" tab once it has loaded the user; then taps id and starts the screen it opens. */
	public static <T extends Activity> T fromMeTab(int id) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_main_tab5);
		// Waits until the name label no longer shows the placeholder checked here, which happens
		// once the user's data has arrived from the server.
		waitFor("the user", () -> !"点击登录".equals(text(main, R.id.tv_user_name)));
		click(main, id);
		return next(main);
	}

	private static JSONObject address(String userId, String name, String isDefault) {
		// An ordered object copied from row 1 supplies every other column, and Id is removed so
		// the inserted copy does not carry row 1's Id.
		JSONObject a = new JSONObject(true);
		a.putAll(Db.first("addresses", "Id", "1"));
		a.remove("Id");
		a.put("UserId", userId);
		a.put("Name", name);
		a.put("IsDefault", isDefault);
		return Db.insert("addresses", a);
	}

	private static ListView list(Activity host) {
		return (ListView) host.findViewById(android.R.id.list);
	}

	/** Fills the form, picks the first province/city/district on the area wheel and saves. */
	private void fillAndSave(AddMyAddressActivity form, String name) {
		type(form, R.id.et_address_name, name);
		type(form, R.id.et_address_phone, "13600040000");
		click(form, R.id.tv_address_area);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The wheels fill from server answers. Confirming only after the district wheel has items
		// picks the first province, city and district, which the add test expects to be 北京市, 北京市
		// and 朝阳区.
		waitFor("the districts", () -> ((WheelView) dialog.findViewById(R.id.mWheelView3)).getAdapter().getItemsCount() > 0);
		dialog.findViewById(R.id.tv_dialog_confirm).performClick();
		type(form, R.id.et_address_info, "中山路8号");
		click(form, R.id.tv_save_address);
	}

	@Test
	public void addThenEditAnAddressFromTheMeTab() {
		String uid = user("13600040001").getString("Id");
		MyFragmentActivity host = fromMeTab(R.id.ll_address_next);
		waitFor("the empty view", () -> host.findViewById(R.id.tv_address_add) != null
				&& host.findViewById(R.id.tv_address_add).isShown());
		click(host, R.id.tv_address_add);
		// The form is built from the intent the list started for a result, so it sees the same
		// extras.
		ShadowActivity.IntentForResult add = shadowOf(host).getNextStartedActivityForResult();
		AddMyAddressActivity form = Robolectric.buildActivity(AddMyAddressActivity.class, add.intent).setup().get();
		fillAndSave(form, "李四");
		waitForToast("添加收货地址成功");
		assertTrue(form.isFinishing());
		JSONObject row = Db.first("addresses", "UserId", uid);
		assertEquals("李四", row.getString("Name"));
		assertEquals("北京市北京市朝阳区", row.getString("ProvinceName") + row.getString("CityName") + row.getString("DistrictName"));
		// The first address saved for a user is stored as the default.
		assertEquals("1", row.getString("IsDefault"));

		// Feeding the form's result back to the list makes it load again and show the new row.
		shadowOf(host).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		waitFor("the new row", () -> find(list(host), "李四") != null);
		assertTrue(TestSupport.screenText(list(host)).contains("北京市北京市朝阳区中山路8号"));
		click(host, R.id.tv_address_edit);
		Intent edit = shadowOf(host).getNextStartedActivityForResult().intent;
		// The edit intent carries the saved row as a serializable extra, matched here by Id.
		assertEquals(row.getString("Id"), ((MyAddressList) edit.getSerializableExtra("address")).Id);
		AddMyAddressActivity form2 = Robolectric.buildActivity(AddMyAddressActivity.class, edit).setup().get();
		assertEquals("李四", text(form2, R.id.et_address_name));
		type(form2, R.id.et_address_name, "王五");
		click(form2, R.id.tv_save_address);
		waitForToast("修改收货地址成功");
		assertEquals("王五", Db.first("addresses", "UserId", uid).getString("Name"));
		// Editing updates the existing row instead of adding a new one.
		assertEquals(1, Db.where("addresses", "UserId", uid).size());
	}

	@Test
	public void aCityAnswerForAProvinceNoLongerChosenIsDropped() {
		AddMyAddressActivity form = Robolectric.buildActivity(AddMyAddressActivity.class).setup().get();
		click(form, R.id.tv_address_area);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView provinces = (WheelView) dialog.findViewById(R.id.mWheelView1);
		WheelView cities = (WheelView) dialog.findViewById(R.id.mWheelView2);
		waitFor("the districts", () -> ((WheelView) dialog.findViewById(R.id.mWheelView3)).getAdapter().getItemsCount() > 0);
		AtomicBoolean answered = new AtomicBoolean();
		// Sets the flag when a City request finishes, whatever its outcome.
		RequestQueue.RequestFinishedListener<Object> city = r -> {
			if (r.getUrl().endsWith("/City")) {
				answered.set(true);
			}
		};
		ZmVolleyUtils.getQueue().addRequestFinishedListener(city);
		// Selecting the second province sends a City request for it.
		provinces.setCurrentItem(1);
		// back to 北京市 while the network is down, before 江苏省's cities arrive
		ConnectivityManager cm = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		provinces.setCurrentItem(0);
		shadowOf(cm).setActiveNetworkInfo(online);
		waitFor("江苏省's cities", answered::get);
		ZmVolleyUtils.getQueue().removeRequestFinishedListener(city);
		// The late answer for the second province must not fill the city wheel, which is expected
		// to stay empty because the switch back happened offline.
		assertEquals(0, cities.getAdapter().getItemsCount());
	}

	@Test
	public void emptyReceiverOrBadPhoneIsRefused() {
		AddMyAddressActivity form = Robolectric.buildActivity(AddMyAddressActivity.class).setup().get();
		click(form, R.id.tv_save_address);
		// Validation is local: the toast is there right after the click's idle, with no wait for
		// the server.
		assertEquals("请输入收货人", TestSupport.toast());
		type(form, R.id.et_address_name, "李四");
		type(form, R.id.et_address_phone, "1234");
		click(form, R.id.tv_save_address);
		assertEquals("请输入正确的手机号", TestSupport.toast());
	}

	@Test
	public void setDefaultThenDeleteAnAddress() {
		String uid = user("13600040002").getString("Id");
		JSONObject first = address(uid, "甲", "1");
		JSONObject second = address(uid, "乙", "0");
		// Type 7 opens the address list directly, without going through the me tab.
		MyFragmentActivity host = Robolectric.buildActivity(MyFragmentActivity.class,
				new Intent().putExtra("type", 7)).setup().get();
		waitFor("the rows", () -> find(list(host), "乙") != null);
		// the current default's button does nothing
		find(list(host), "默认地址").performClick();
		// null holds here because no dialog has been shown anywhere in this test yet.
		assertEquals(null, ShadowDialog.getLatestDialog());
		View row = (View) find(list(host), "乙").getParent();
		// Climbs to the list's direct child so the lookup below is limited to 乙's row rather than
		// the first row in the list.
		while (row.getParent() != list(host)) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.tv_address_default).performClick();
		confirm("确定设置该地址为默认地址吗？", "确定");
		waitForToast("设置默认地址成功");
		// The objects returned by Db.insert are read after the server's change, so they are
		// expected to reflect the stored rows.
		assertEquals("1", second.getString("IsDefault"));
		assertEquals("0", first.getString("IsDefault"));
		waitFor("the reload", () -> "乙".equals(((MyAddressList) list(host).getItemAtPosition(1)).Name));
		// An extra idle lets the reloaded rows be laid out before the delete button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// host.findViewById returns the first matching button in the view tree; the assertions
		// below show that after the reload it belongs to 乙's row.
		click(host, R.id.tv_address_delete);
		confirm("确定删除该地址吗？", "确定");
		waitForToast("删除地址成功");
		assertEquals(1, Db.where("addresses", "UserId", uid).size());
		assertEquals("甲", Db.first("addresses", "UserId", uid).getString("Name"));
		waitFor("the row to go", () -> find(list(host), "乙") == null);
	}

	@Test
	public void aPickerReturnsTheTappedRow() {
		String uid = user("13600040003").getString("Id");
		address(uid, "甲", "1");
		JSONObject second = address(uid, "乙", "0");
		MyFragmentActivity host = Robolectric.buildActivity(MyFragmentActivity.class,
				new Intent().putExtra("type", 7).putExtra("isReturn", true)).setup().get();
		ListView list = list(host);
		waitFor("the rows", () -> find(list, "乙") != null);
		// After skipping list headers, pos is the second data row, 乙; getChildAt assumes every row
		// from the top is laid out.
		int pos = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getChildAt(pos), pos, pos);
		// With isReturn set, a tap finishes the list and returns the tapped address as a
		// serializable extra in the result.
		assertTrue(host.isFinishing());
		assertEquals(second.getString("Id"), ((MyAddressList) shadowOf(host).getResultIntent().getSerializableExtra("address")).Id);
	}
}
