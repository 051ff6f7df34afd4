/*
 * Robolectric tests of membership: buying a yearly membership from the balance, the member-centre
 * card, claiming the member gift to a chosen address, and raising the VIP level. Each test seeds
 * its user through AddressTest.user with column overrides, opens a screen and waits on loaded
 * text. It then checks the toasts, the activity result and the Db rows. Assertions read the user
 * and gift objects after the server has acted, so they rely on these objects being the rows the
 * server updates.
 */
package cn.melvirio.changxiang.ui.fifth;

import static cn.melvirio.changxiang.TestSupport.click;
import static cn.melvirio.changxiang.TestSupport.waitFor;
import static cn.melvirio.changxiang.TestSupport.waitForToast;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.confirm;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.fromMeTab;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.next;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.text;
import static cn.melvirio.changxiang.ui.fifth.AddressTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.TestSupport;
import cn.melvirio.changxiang.ui.fifth.activity.MemberCenterActivity1;
import cn.melvirio.changxiang.ui.fifth.activity.VipCenterActivity;
import stubserver.Db;
import zm.zmstudio.zmframework.utils.SpUtils;

/** J57 buy membership, J58 member centre, J59 claim the member gift, J60 upgrade the VIP level. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Inserts an unclaimed gift for the user (IsGet 0, AddressId 0); the claim test checks that
	 * both fields change.
	 */
	private static JSONObject gift(String uid) {
		JSONObject g = new JSONObject();
		g.put("UserId", uid);
		g.put("AddressId", "0");
		g.put("IsGet", "0");
		g.put("Status", "0");
		return Db.insert("gifts", g);
	}

	@Test
	public void buyMembershipFromTheBalance() {
		JSONObject u = user("13600040201", "Balance", "150.00");
		Activity center = fromMeTab(R.id.tv_member_center);
		// The price is 99.00 per year, so a balance of 150.00 - 99.00 leaves the 51.00 asserted
		// below.
		waitFor("the price", () -> text(center, R.id.tv_member_price).equals("￥99.00/年"));
		click(center, R.id.ll_pay);
		Activity pay = next(center);
		assertEquals("￥99.00/年", text(pay, R.id.tv_money_mumber));
		click(pay, R.id.tv_pay_ok);
		waitForToast("支付成功");
		assertTrue(ShadowToast.showedToast("余额支付成功"));
		// Both fields are read together: IsMember becomes 1 and Balance becomes 51.00.
		assertEquals("1 51.00", u.getString("IsMember") + " " + u.getString("Balance"));
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// The membership flag is also cached in shared preferences under user_is_member.
		assertEquals("1", SpUtils.getData(pay, "user_is_member", ""));
		assertEquals("1", Db.first("memberorders", "UserId", u.getString("Id")).getString("PayStatus"));
	}

	@Test
	public void memberCentreShowsTheCardAndAWaitingGift() {
		JSONObject u = user("13600040202", "IsMember", "1", "MemberEndTime", "2031/01/01 10:00:00", "NickName", "小明");
		gift(u.getString("Id"));
		Activity center = fromMeTab(R.id.tv_member_center);
		// A member is routed to MemberCenterActivity1 rather than to the purchase screen.
		assertEquals(MemberCenterActivity1.class, center.getClass());
		waitFor("the card", () -> text(center, R.id.tv_user_name).equals("小明")
				&& center.findViewById(R.id.tv_get_member_super_gift).getVisibility() == View.VISIBLE
				&& text(center, R.id.tv_money_mumber).equals("￥99.00/年"));
		// trim() drops any whitespace around the end-date label.
		assertEquals("2031/01/01 10:00:00到期", text(center, R.id.tv_member_date).trim());
	}

	@Test
	public void claimTheGiftToAChosenAddress() {
		JSONObject u = user("13600040203", "IsMember", "1", "MemberEndTime", "2031/01/01 10:00:00",
				"BirthType", "1", "GregorianCalendar", "1995-3-7", "Sex", "男");
		JSONObject g = gift(u.getString("Id"));
		// The address is a copy of row 1 with its Id dropped and a new district, and the claim
		// screen must show that district once the address is picked.
		JSONObject a = new JSONObject();
		a.putAll(Db.first("addresses", "Id", "1"));
		a.remove("Id");
		a.put("UserId", u.getString("Id"));
		a.put("DistrictName", "海淀区");
		Db.insert("addresses", a);
		MemberCenterActivity1 center = Robolectric.buildActivity(MemberCenterActivity1.class).setup().get();
		waitFor("the gift button", () -> !text(center, R.id.tv_user_name).isEmpty()
				&& center.findViewById(R.id.tv_get_member_super_gift).getVisibility() == View.VISIBLE);
		click(center, R.id.tv_get_member_super_gift);
		confirm("我猜您是一名90后大帅锅，对吗？", "确认领取");
		Activity claim = next(center);
		click(claim, R.id.tv_ok);
		// Confirming the claim before an address is chosen is refused with a toast.
		assertEquals("请选择收货地址", TestSupport.toast());
		click(claim, R.id.tv_choose_address);
		Activity picker = next(claim);
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		waitFor("the addresses", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The picker's result is delivered by hand, because the two activities were built
		// separately.
		shadowOf(claim).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("北京市北京市海淀区", text(claim, R.id.tv_choose_address));
		click(claim, R.id.tv_ok);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
		waitFor("the claim", claim::isFinishing);
		// After the second confirmation the gift is marked claimed and points at the inserted
		// address's Id.
		assertEquals("1", g.getString("IsGet"));
		assertEquals(a.getString("Id"), g.getString("AddressId"));
		shadowOf(center).receiveResult(claim.getIntent(), Activity.RESULT_OK, shadowOf(claim).getResultIntent());
		// An OK result from the claim screen makes the member centre finish.
		assertTrue(center.isFinishing());
	}

	@Test
	public void upgradeTheVipLevelFromTheBalance() {
		JSONObject u = user("13600040204", "Balance", "100.00", "EnumVipLevel", "1");
		VipCenterActivity vip = fromMeTab(R.id.tv_vip_upgrade);
		waitFor("the level", () -> text(vip, R.id.tv_vip_level).equals("普通会员"));
		// The click repeats until a dialog appears, because a tap made before the prices load may
		// show nothing.
		waitFor("the prices", () -> {
			click(vip, R.id.tv_vip_upgrade);
			return ShadowDialog.getLatestDialog() != null;
		});
		confirm("选择升级等级", "确定");
		waitForToast("升级会员成功");
		// The level goes from 1 to 2, and 100.00 - 70.00 = 30.00 is charged.
		assertEquals("2 70.00", u.getString("EnumVipLevel") + " " + u.getString("Balance"));
	}

	@Test
	public void theTopLevelCannotBeUpgraded() {
		user("13600040205", "EnumVipLevel", "4");
		VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
		waitFor("the refusal", () -> {
			click(vip, R.id.tv_vip_upgrade);
			return "你已升级到最高等级".equals(TestSupport.toast());
		});
		// At level 4 the refusal toast appears and no dialog is ever opened.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
