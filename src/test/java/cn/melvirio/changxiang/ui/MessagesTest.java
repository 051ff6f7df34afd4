/*
 * Checks that the message list screen shows order and system messages seeded on the stub server
 * and marks them read. Rows are inserted for a freshly registered, logged-in user, the screen is
 * opened once per type, and each row's IsRead flag is read back afterwards.
 */
package cn.melvirio.changxiang.ui;

import static cn.melvirio.changxiang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melvirio.changxiang.TestSupport;
import stubserver.Db;

/** J22 order and system messages: their host screen is absent, so the list screen is started with the types it would send. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static JSONObject message(String table, String userId, String field, String text) {
		JSONObject m = new JSONObject();
		m.put("UserId", userId);
		m.put(field, text);
		m.put("Content", text + "，详情见订单。");
		m.put("IsRead", "0");
		m.put("Image", "goods_1.jpg");
		m.put("AddTime", "2019/06/20 12:30:00");
		// The test later reads IsRead from this returned object, so it relies on that object
		// reflecting the stored row.
		return Db.insert(table, m);
	}

	private static String shows(int type, String expected) {
		MyFragmentActivity a = Robolectric.buildActivity(MyFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyFragmentActivity.class).putExtra("type", type)).setup().get();
		String[] text = new String[1];
		// A one-element array carries the last screen text out of the lambda, which can only
		// capture effectively final locals.
		waitFor("the list", () -> (text[0] = TestSupport.screenText(a.getWindow().getDecorView())).contains(expected));
		return text[0];
	}

	@Test
	public void orderAndSystemMessagesAreListedAndMarkedRead() {
		String id = TestSupport.newUser("13600010051", "pw1234").getString("Id");
		TestSupport.loginAs("13600010051", "pw1234");
		JSONObject order = message("orderMessages", id, "Title", "订单已发货");
		JSONObject system = message("systemMessages", id, "Message", "会员即将到期");

		// Type 0 lists order messages and type 1 lists system messages, as the assertions on their
		// headings show.
		String orders = shows(0, "订单已发货");
		assertTrue(orders, orders.contains("订单消息") && orders.contains("详情见订单"));
		assertEquals("1", order.getString("IsRead"));
		String notices = shows(1, "会员即将到期");
		assertTrue(notices, notices.contains("系统消息"));
		assertEquals("1", system.getString("IsRead"));
	}
}
