/*
 * Exercises the knowledge screens under Robolectric against the stub server: the article list
 * reached from the main screen, an article's details, and a comment's details with its replies.
 * The static helpers create and log in a user, follow the next started intent into a built
 * activity, flatten a screen to text, and click the title bar menu or a list row by walking the
 * view tree. Each test acts through real views, waits for the server's answer with waitFor or
 * waitForToast, then checks both the screen and the rows Db holds. Tests that need a logged-in
 * user call user before opening a screen; the guest test opens screens without one.
 */
package cn.melvirio.changxiang.ui.first.activity;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.screenText;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;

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
import cn.melvirio.changxiang.ui.first.WishTest;
import cn.melvirio.changxiang.ui.first.fragment.KnowledgeDetailsFragment;
import cn.melvirio.changxiang.ui.user.LoginActivity;
import stubserver.Db;
import zm.zmstudio.zmframework.activity.ZmActivity;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;

/** J86-J93: knowledge list, article, like, collect, share, comments and replies. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts with the stub server running and reads its
		// data from Db.
		TestSupport.startServer();
	}

	/**
	 * Creates the account, logs it in, then finds its Id by matching the phone against UserName in
	 * the users table; each test passes its own phone number.
	 */
	public static String user(String phone) {
		TestSupport.newUser(phone, "pw1234");
		TestSupport.loginAs(phone, "pw1234");
		return Db.first("users", "UserName", phone).getString("Id");
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls read successive
	 * starts; the guest test relies on this to check four logins in turn. setup() takes the built
	 * screen through create, start and resume before it is returned.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	public static String text(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}

	/** Clicks the title bar's menu (the bar's third child; its views have no ids). */
	public static void menu(Activity a) throws Exception {
		// titlebar is a private field of ZmActivity, so it is read by reflection; idling the main
		// looper lets work posted by the click run before the caller asserts.
		Field f = ZmActivity.class.getDeclaredField("titlebar");
		f.setAccessible(true);
		((ViewGroup) f.get(a)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the nearest clickable parent of the text view showing the text (a list row). */
	public static void clickRow(View v, String text) {
		// Depth-first search for a text view whose text matches exactly, then a climb to the first
		// ancestor with a click listener; siblings are still visited after a match, so every
		// matching row is clicked.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			while (!v.hasOnClickListeners()) {
				v = (View) v.getParent();
			}
			v.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickRow(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}

	/**
	 * Waits until the view count label shows and the layout's own title text is gone, which means
	 * the server's article has been bound to the views.
	 */
	private KnowledgeDetailsActivity open(String id) {
		KnowledgeDetailsActivity a = Robolectric.buildActivity(KnowledgeDetailsActivity.class, new Intent()
				.putExtra("id", id).putExtra("type", "1").putExtra("title", "如何培养宝宝的睡眠习惯")).setup().get();
		waitFor("the article", () -> text(a).contains("浏览量") && !text(a).contains("| 标题 |"));
		return a;
	}

	/**
	 * The article's body is a fragment placed in fl_fragment; tests reach its video player through
	 * it.
	 */
	private static KnowledgeDetailsFragment fragment(Activity a) {
		return (KnowledgeDetailsFragment) ((ZmActivity) a).getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
	}

	/**
	 * Returns the user's first row whose Type and DataId both match, or null. In these tests
	 * praises use Type 1 for an article and Type 2 for a comment, and collections use Type 2 for
	 * an article.
	 */
	private static JSONObject row(String table, String uid, String type, String dataId) {
		for (JSONObject r : Db.where(table, "UserId", uid)) {
			if (type.equals(r.getString("Type")) && dataId.equals(r.getString("DataId"))) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void browseCategoriesFromTheHomePageAndOpenAnArticle() {
		// A copy of article 2 without ConverPic and with a new title gives the list a video entry
		// that has no cover.
		JSONObject bare = new JSONObject();
		bare.putAll(Db.first("knowledge", "Id", "2"));
		bare.remove("ConverPic");
		bare.put("Title", "没有封面的视频");
		Db.insert("knowledge", bare);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.iv_knowledge);
		KnowledgeListActivity list = next(main, KnowledgeListActivity.class);
		waitFor("the articles", () -> text(list).contains("如何培养宝宝的睡眠习惯"));
		assertTrue(text(list), text(list).contains("育儿知识 | 生活百科"));
		assertTrue(text(list).contains("三分钟学会冲奶粉"));
		// the video entry with no cover lies past the screen's end: its row as the list binds it
		View v = WishTest.find(list.getWindow().getDecorView(), "三分钟学会冲奶粉");
		while (!(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		ListView lv = (ListView) v;
		// Index count − footers − 1 is the last data row; with 5 entries and 1 footer it is 3.
		// getView binds that row without scrolling the list.
		assertTrue(screenText(lv.getAdapter().getView(lv.getCount() - lv.getFooterViewsCount() - 1, null, lv)).contains("没有封面的视频"));
		clickRow(list.getWindow().getDecorView(), "三分钟学会冲奶粉");
		// The tap must start the details screen with the row's id and title as extras.
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(KnowledgeDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("id"));
		assertEquals("三分钟学会冲奶粉", i.getStringExtra("title"));
	}

	@Test
	public void readTextAndVideoArticles() {
		// Opening an article should raise ScanCount by exactly one, so the value is read before
		// open.
		int seen = Db.first("knowledge", "Id", "1").getIntValue("ScanCount");
		KnowledgeDetailsActivity a = open("1");
		assertTrue(text(a), text(a).contains("如何培养宝宝的睡眠习惯 | 2019-06-18"));
		assertEquals(seen + 1, Db.first("knowledge", "Id", "1").getIntValue("ScanCount"));
		View web = a.findViewById(R.id.tv_knowledge_content);
		// The body is loaded into a WebView with loadDataWithBaseURL, and the shadow keeps the
		// last data passed.
		assertTrue(shadowOf((android.webkit.WebView) web).getLastLoadDataWithBaseURL().data.contains("宝宝的睡眠习惯要从小培养"));
		// Article 1 is text, so the player stays hidden; article 2 is a video, so it shows.
		assertFalse(fragment(a).videoplayer.isShown());
		assertTrue(fragment(open("2")).videoplayer.isShown());
	}

	@Test
	public void likeAndUnlikeAnArticle() {
		String uid = user("13600060001");
		KnowledgeDetailsActivity a = open("1");
		TextView count = a.findViewById(R.id.tv_knowledge_parisecount);
		// The like label is a toggle: the first click adds a praise row and shows before + 1, the
		// second removes the row and shows before again.
		int before = Integer.parseInt(count.getText().toString());
		click(a, R.id.tv_knowledge_parisecount);
		waitForToast("点赞成功");
		assertEquals(before + 1 + "", count.getText().toString());
		assertNotNull(row("praises", uid, "1", "1"));
		click(a, R.id.tv_knowledge_parisecount);
		waitForToast("取消点赞成功");
		assertEquals(before + "", count.getText().toString());
		assertNull(row("praises", uid, "1", "1"));
	}

	@Test
	public void collectAnArticle() {
		String uid = user("13600060002");
		KnowledgeDetailsActivity a = open("1");
		TextView collect = a.findViewById(R.id.tv_collect);
		assertEquals("+ 收藏", collect.getText().toString());
		click(a, R.id.tv_collect);
		waitForToast("收藏成功");
		assertEquals("已收藏", collect.getText().toString());
		assertNotNull(row("collections", uid, "2", "1"));
	}

	@Test
	public void guestIsSentToLogInToLikeCollectOrShare() throws Exception {
		// A guest liking, collecting, opening the menu or starting a comment must each be sent to
		// LoginActivity.
		KnowledgeDetailsActivity a = open("1");
		click(a, R.id.tv_knowledge_parisecount);
		next(a, LoginActivity.class);
		click(a, R.id.tv_collect);
		next(a, LoginActivity.class);
		menu(a);
		next(a, LoginActivity.class);
		click(a, R.id.ll_knowledge_bottom);
		next(a, LoginActivity.class);
	}

	@Test
	public void shareAnArticleByCopyingItsLink() throws Exception {
		user("13600060003");
		KnowledgeDetailsActivity a = open("1");
		menu(a);
		Dialog d = ShadowDialog.getLatestDialog();
		AdapterView<?> grid = d.findViewById(R.id.gv_share);
		// The share grid has six targets; position 5, the last one, copies the article's link to
		// the clipboard.
		assertEquals(6, grid.getAdapter().getCount());
		grid.performItemClick(null, 5, 5);
		assertEquals("复制成功", TestSupport.toast());
		ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("https://changxiang.example/share/KnowledgeInfo.aspx?id=1", cb.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void commentOnAnArticle() {
		String uid = user("13600060004");
		KnowledgeDetailsActivity a = open("3");
		// Article 3 has no comments, so the empty view shows with its hint and the count reads 0.
		waitFor("the empty comment list", () -> a.findViewById(R.id.tv_talk_empty) != null && a.findViewById(R.id.tv_talk_empty).isShown());
		assertEquals("还没有评论，来抢沙发~~~", ((TextView) a.findViewById(R.id.tv_talk_empty)).getHint().toString());
		assertTrue(text(a), text(a).contains("全部评论（0）"));
		click(a, R.id.ll_knowledge_bottom);
		Dialog d = ShadowDialog.getLatestDialog();
		// Confirming with empty input only shows a prompt toast; nothing is posted.
		d.findViewById(R.id.tv_input_confirm).performClick();
		assertEquals("写写你的看法吧...", TestSupport.toast());
		((TextView) d.findViewById(R.id.et_input_content)).setText("记住了");
		d.findViewById(R.id.tv_input_confirm).performClick();
		waitForToast("发表评论成功");
		JSONObject c = Db.first("comments", "UserId", uid);
		// A top-level comment is stored with the article as DataId and ParentId 0.
		assertEquals("3|0|记住了", c.getString("DataId") + "|" + c.getString("ParentId") + "|" + c.getString("Content"));
		waitFor("the new comment", () -> text(a).contains("全部评论（1）") && text(a).contains("记住了"));
	}

	/** Opens article 1 and taps its comment by 小红. */
	private KnowledgeTalkDetailsActivity openTalk() {
		// Waits for the comment text before clicking because the comment list arrives in its own
		// request after the article.
		KnowledgeDetailsActivity article = open("1");
		waitFor("the comments", () -> text(article).contains("很实用，谢谢分享！"));
		clickRow(article.getWindow().getDecorView(), "很实用，谢谢分享！");
		KnowledgeTalkDetailsActivity a = next(article, KnowledgeTalkDetailsActivity.class);
		waitFor("the replies", () -> text(a).contains("我也觉得有用。"));
		return a;
	}

	/** The comment's details arrive after the user has left the screen (state saved); both screens then survive a rotation. */
	@Test
	public void answersAfterLeavingAndRotationsKeepTheScreens() {
		KnowledgeDetailsActivity article = open("1");
		waitFor("the comments", () -> text(article).contains("很实用，谢谢分享！"));
		clickRow(article.getWindow().getDecorView(), "很实用，谢谢分享！");
		// With the Volley queue stopped the request cannot be answered until the screen has been
		// paused, stopped and has saved its state; starting the queue again delivers the answer to
		// that screen.
		ZmVolleyUtils.getQueue().stop(); // the answer comes once the user has left
		ActivityController<KnowledgeTalkDetailsActivity> talk = Robolectric.buildActivity(KnowledgeTalkDetailsActivity.class,
				shadowOf(article).getNextStartedActivity()).setup().pause().stop().saveInstanceState(new Bundle());
		ZmVolleyUtils.getQueue().start();
		waitFor("the replies", () -> text(talk.get()).contains("我也觉得有用。"));
		// recreate stands for a rotation; the replies must show again in the new instance.
		talk.recreate();
		waitFor("the replies after a rotation", () -> text(talk.get()).contains("我也觉得有用。"));
		ActivityController<KnowledgeListActivity> list = Robolectric.buildActivity(KnowledgeListActivity.class).setup();
		waitFor("the articles", () -> text(list.get()).contains("如何培养宝宝的睡眠习惯"));
		list.recreate();
		waitFor("the articles after a rotation", () -> text(list.get()).contains("如何培养宝宝的睡眠习惯"));
	}

	@Test
	public void viewACommentsRepliesAndLikeIt() {
		String uid = user("13600060005");
		KnowledgeTalkDetailsActivity a = openTalk();
		// The comment's header row: author, time, like count 0 and text.
		assertTrue(text(a), text(a).contains("小红 | 2019/06/18 11:00:00 | 0 | 很实用，谢谢分享！"));
		click(a, R.id.tv_talk_parisecount);
		waitForToast("点赞成功");
		// Liking a comment stores a praise with Type 2 and the comment's id 1 as DataId.
		assertNotNull(row("praises", uid, "2", "1"));
		assertEquals("1", ((TextView) a.findViewById(R.id.tv_talk_parisecount)).getText().toString());
	}

	@Test
	public void replyToAComment() {
		String uid = user("13600060006");
		KnowledgeTalkDetailsActivity a = openTalk();
		TextView count = a.findViewById(R.id.tv_talk_replycount);
		int before = Integer.parseInt(count.getText().toString());
		click(a, R.id.ll_knowledge_bottom);
		Dialog d = ShadowDialog.getLatestDialog();
		// The reply dialog's title names the comment's author.
		assertEquals("回复：小红", ((TextView) d.findViewById(R.id.tv_input_title)).getText().toString());
		((TextView) d.findViewById(R.id.et_input_content)).setText("同意");
		d.findViewById(R.id.tv_input_confirm).performClick();
		waitForToast("发表回复成功");
		assertEquals(before + 1 + "", count.getText().toString());
		// A reply is stored with the comment's id, 1, as ParentId, and the reply count rises by
		// one.
		assertEquals("1", Db.first("comments", "UserId", uid).getString("ParentId"));
		waitFor("the new reply", () -> text(a).contains("同意"));
	}
}
