/*
 * Drives the invitation screens under Robolectric against a stub server started before each test,
 * and checks both what the screens show and the rows the server keeps in Db. The templates helper
 * seeds a user's balance and pay password, then opens the template grid from the me tab.
 * payForMemberTemplate builds on that grid to walk the member template's hint dialog and pay
 * dialog. The form test chains child screens through pass: called with a class, it builds the
 * screen the form started for a result; called with a finished screen, it hands that screen's
 * result back to the form. The last tests build screens directly from hand-made intents.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.type;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static cn.melvirio.changxiang.ui.first.activity.KnowledgeTest.clickRow;
import static cn.melvirio.changxiang.ui.first.activity.KnowledgeTest.menu;
import static cn.melvirio.changxiang.ui.first.activity.KnowledgeTest.next;
import static cn.melvirio.changxiang.ui.first.activity.KnowledgeTest.text;
import static cn.melvirio.changxiang.ui.first.activity.KnowledgeTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.base.BMapLocationViewActivity;
import cn.melvirio.changxiang.model.InvitationList;
import cn.melvirio.changxiang.ui.fifth.AddressTest;
import stubserver.Db;

/** J94-J97: invitation templates (paying for member ones), the form, preview and send, the sent list. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

	@Before
	public void setUp() {
		// Every screen below sends requests on start, so the stub server must be running before
		// any activity is built.
		TestSupport.startServer();
	}

	/** A fresh non-member with this balance and a pay password, on the template grid (the me tab's 邀请函 row). */
	private InvitationListActivity templates(String phone, String balance) {
		// The tests rely on edits to this row reaching the server, as the balance assertions after
		// paying show.
		JSONObject u = Db.first("users", "Id", user(phone));
		u.put("Balance", balance);
		u.put("PayPass", "e10adc3949ba59abbe56e057f20f883e");
		// Opens the grid from the me tab's row, so the balance and pay password must be set before
		// this line.
		InvitationListActivity a = AddressTest.fromMeTab(R.id.ll_invite_next);
		// The grid is filled from the server, so wait until all three templates are listed.
		waitFor("the templates", () -> text(a).contains("生日派对 | 婚礼请柬 | 开业庆典"));
		return a;
	}

	/** Taps the member template, chooses pay-per-use and pays from the balance. */
	private JSONObject payForMemberTemplate(InvitationListActivity a, String phone) {
		// The member template does not open the form directly; it shows a hint dialog offering the
		// pay-per-use price and a membership link.
		clickRow(a.getWindow().getDecorView(), "婚礼请柬");
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.screenText(hint.getWindow().getDecorView()).contains("9.90元/次 | 去了解会员"));
		clickRow(hint.getWindow().getDecorView(), "9.90元/次");
		// Looks up the user id by phone number, for finding this user's balance and invitation
		// row.
		String uid = Db.first("users", "UserName", phone).getString("Id");
		// The pay dialog appears only after the hint is gone and a request has come back, so wait
		// for a newer dialog instead of reading one at once.
		waitFor("the pay dialog", () -> ShadowDialog.getLatestDialog() != hint);
		Dialog pay = ShadowDialog.getLatestDialog();
		((CompoundButton) pay.findViewById(R.id.rb_pay_money)).setChecked(true);
		// The confirm button's listener is the object that holds the balance field polled below.
		Object dialog = shadowOf((android.view.View) pay.findViewById(R.id.tv_pay_confirm)).getOnClickListener();
		String balance = Db.first("users", "Id", uid).getString("Balance");
		// Confirm only once the dialog's own balance field, formatted with two decimals, equals
		// the stored string; for example a field of 100.0 formats as "100.00" and matches the
		// seeded balance.
		waitFor("the balance", () -> balance.equals(String.format("%.2f", field(dialog, dialog.getClass(), "balance"))));
		pay.findViewById(R.id.tv_pay_confirm).performClick();
		// Returns this user's invitation row whether the payment went through or was refused;
		// callers check its pay status and money.
		return Db.first("invitations", "UserId", uid);
	}

	/**
	 * Reads a private field declared on class c, which may be a superclass of o's runtime class,
	 * as with the map field of the location base activity; any reflection failure fails the test
	 * as an AssertionError.
	 */
	private static Object field(Object o, Class<?> c, String name) {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void payForAMemberTemplateFromTheBalance() {
		InvitationListActivity a = templates("13600060011", "100.00");
		JSONObject inv = payForMemberTemplate(a, "13600060011");
		waitForToast("余额支付成功");
		// The row records template 2, pay status 1 and the 9.90 price.
		assertEquals("2|1|9.90", inv.getString("InvitationId") + "|" + inv.getString("PayStatus") + "|" + inv.getString("Money"));
		// 100.00 minus the 9.90 price leaves 90.10.
		assertEquals("90.10", Db.first("users", "UserName", "13600060011").getString("Balance"));
		// After payment the grid starts the form and passes the new row's Id as InvitationId.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AddInvitationActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(inv.getString("Id"), i.getStringExtra("InvitationId"));
	}

	@Test
	public void balanceBelowThePriceIsRefused() {
		// A 5.00 balance is below the 9.90 price.
		JSONObject inv = payForMemberTemplate(templates("13600060012", "5.00"), "13600060012");
		assertEquals("账户可用余额不足", TestSupport.toast());
		// A refused payment leaves the row at pay status 0 and the balance unchanged.
		assertEquals("0", inv.getString("PayStatus"));
		assertEquals("5.00", Db.first("users", "UserName", "13600060012").getString("Balance"));
	}

	@Test
	public void createAnInvitationFromAFreeTemplate() throws Exception {
		// A zero balance is enough here, because the opening template leads straight to the form.
		InvitationListActivity list = templates("13600060013", "0");
		clickRow(list.getWindow().getDecorView(), "开业庆典");
		waitFor("the form", () -> shadowOf(list).peekNextStartedActivity() != null);
		AddInvitationActivity a = next(list, AddInvitationActivity.class);
		// The menu action on an empty form is refused first for the missing title.
		menu(a);
		assertEquals("请输入标题", TestSupport.toast());
		type(a, R.id.et_invitation_title, "新店开业");
		type(a, R.id.et_invitation_content, "欢迎光临");
		((CompoundButton) a.findViewById(R.id.cb_invitation_date)).setChecked(true);
		// Checking the date box opens a picker dialog; confirming it writes the chosen date into
		// the box's label, which is kept to compare with the stored row.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		String date = ((TextView) a.findViewById(R.id.cb_invitation_date)).getText().toString();

		click(a, R.id.tv_invitation_music);
		// The music picker is started for a result, so pass builds it from the form's pending
		// request.
		InvitationMusicActivity music = (InvitationMusicActivity) pass(a, InvitationMusicActivity.class, null);
		waitFor("the tunes", () -> text(music).contains("婚礼进行曲 | 欢乐颂"));
		clickRow(music.getWindow().getDecorView(), "婚礼进行曲");
		menu(music);
		// The picker finishes after the menu action, and its result, once handed back, puts the
		// tune's name on the form.
		pass(a, null, music);
		assertEquals("婚礼进行曲", ((TextView) a.findViewById(R.id.tv_invitation_music)).getText().toString());

		// Location permissions are granted first, so the address screen can start its map without
		// asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
		click(a, R.id.tv_invitation_address);
		ChooseAddressActivity place = (ChooseAddressActivity) pass(a, ChooseAddressActivity.class, null);
		TextView found = place.findViewById(R.id.tv_address);
		// no location fix here (a device): the user drags the map to Wangfujing instead
		((BaiduMap) field(place, BMapLocationViewActivity.class, "mBaiduMap"))
				.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.914617, 116.41787)));
		// The place label updates on the main looper after the map moves, so each poll first idles
		// it for 100 ms.
		waitFor("the place", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return "王府井".equals(found.getText().toString());
		});
		type(place, R.id.et_address, "3楼");
		click(place, R.id.tv_address_confirm);
		pass(a, null, place);
		// The form shows the looked-up place name followed by the typed detail.
		String address = found.getText() + "3楼";
		assertEquals(address, ((TextView) a.findViewById(R.id.tv_invitation_address)).getText().toString());

		// The second menu action saves the invitation and opens the preview.
		menu(a);
		// The save goes through the server first, so wait for a pending start whose class is the
		// preview.
		waitFor("the preview", () -> shadowOf(a).peekNextStartedActivity() != null
				&& InvitationPreviewActivity.class.getName().equals(shadowOf(a).peekNextStartedActivity().getComponent().getClassName()));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(InvitationPreviewActivity.class.getName(), i.getComponent().getClassName());
		// The preview intent's InvitationId is the saved row's Id.
		JSONObject inv = Db.first("invitations", "Id", i.getStringExtra("InvitationId"));
		// Expects template 3, the typed title and content, the picked date, the composed address,
		// music id 3 and Sent 1.
		assertEquals("3|新店开业|欢迎光临|" + date + "|" + address + "|3|1", inv.getString("InvitationId") + "|" + inv.getString("Titile") + "|"
				+ inv.getString("Content") + "|" + inv.getString("GregorianCalendar") + "|" + inv.getString("Address") + "|"
				+ inv.getString("MusicId") + "|" + inv.getString("Sent"));
		// J96: the card's page shows the text as sent
		String page = new String(new URL("https://app-server.example/share/Invitation.aspx?id=" + inv.getString("Id"))
				.openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The fetched page is passed as the assertion message, so a failure shows what the server
		// returned.
		assertTrue(page, page.contains("<div>欢迎光临</div>"));
	}

	/** The form's music screen: a tapped track plays; picking the next one after it ended frees the first player. */
	@Test
	public void aPickedTrackPlaysAndTheLastOneIsFreed() {
		// Every media source reports 1500 ms of duration and no preparation delay, so the first
		// track ends within the 2 s idle below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		List<MediaPlayer> players = new CopyOnWriteArrayList<>(); // made on a worker thread
		// Records each player as it is created, in creation order, so the first and second can be
		// indexed.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		InvitationMusicActivity music = Robolectric.buildActivity(InvitationMusicActivity.class).setup().get();
		waitFor("the tunes", () -> text(music).contains("婚礼进行曲 | 欢乐颂"));
		clickRow(music.getWindow().getDecorView(), "婚礼进行曲");
		waitFor("the first track", () -> players.size() == 1 && players.get(0).isPlaying());
		// Idling 2 s of simulated time runs the 1500 ms track to its end before the second tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		clickRow(music.getWindow().getDecorView(), "欢乐颂");
		waitFor("the second track", () -> players.size() == 2 && players.get(1).isPlaying());
		// The first player must be in the END state, that is released, once the second one plays.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	/** Opens the screen the form started for a result (cls), or hands a finished screen's result back to the form. */
	private static Activity pass(Activity form, Class<? extends Activity> cls, Activity done) {
		// With no finished screen, the form's pending start-for-result is popped, its class
		// checked against cls, and that screen built from the same intent.
		if (done == null) {
			ShadowActivity.IntentForResult r = shadowOf(form).getNextStartedActivityForResult();
			assertEquals(cls.getName(), r.intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, r.intent).setup().get();
		}
		// With a finished screen, it must already be finishing; its result code and data go to the
		// form through an intent naming the screen's class, which Robolectric matches to the
		// earlier request.
		assertTrue(done.isFinishing());
		shadowOf(form).receiveResult(new Intent(form, done.getClass()), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		return form;
	}

	@Test
	public void previewAndSendAnInvitationClosesTheForm() throws Exception {
		// A template object is built by hand and sent with id 1, so the form and preview start
		// without the server flow.
		InvitationList inv = new InvitationList();
		inv.Title = "生日派对";
		inv.Titile = "我的生日派对";
		inv.Content = "周六晚上不见不散！";
		inv.BackgroundPicture = "invitation_1.jpg";
		Intent extras = new Intent().putExtra("InvitationId", "1").putExtra("invitation", inv);
		AddInvitationActivity form = Robolectric.buildActivity(AddInvitationActivity.class, extras).setup().get();
		// The form is built first so that the send, started from the preview, can be seen
		// finishing it.
		InvitationPreviewActivity a = Robolectric.buildActivity(InvitationPreviewActivity.class, extras).setup().get();
		assertTrue(text(a).startsWith("生日派对邀请函"));
		// The preview loads the share page for id 1 in its web view.
		assertEquals("https://app-server.example/share/Invitation.aspx?id=1", shadowOf(a.webView).getLastLoadedUrl());
		menu(a);
		AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
		// The share dialog offers five targets.
		assertEquals(5, grid.getAdapter().getCount());
		// Clicking the first target sends the invitation and finishes the separate form activity.
		grid.performItemClick(null, 0, 0);
		assertTrue(form.isFinishing());
	}

	@Test
	public void viewSentInvitationsFromTheTemplatesMenu() throws Exception {
		// Uses a seeded account that already has a sent birthday card, not a fresh user.
		TestSupport.loginAs("13800000000", "abc123");
		InvitationListActivity list = Robolectric.buildActivity(InvitationListActivity.class).setup().get();
		// The template list's menu action opens the sent list.
		menu(list);
		InvitationSendListActivity a = next(list, InvitationSendListActivity.class);
		waitFor("the sent cards", () -> text(a).contains("生日派对"));
		clickRow(a.getWindow().getDecorView(), "生日派对");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(InvitationPreviewActivity.class.getName(), i.getComponent().getClassName());
		// Tapping a sent card opens the preview with type 1, the card's id and the whole
		// invitation object as extras.
		assertEquals(1, i.getIntExtra("type", 0));
		assertEquals("1", i.getStringExtra("InvitationId"));
		assertEquals("我的生日派对", ((InvitationList) i.getSerializableExtra("invitation")).Titile);
	}
}
