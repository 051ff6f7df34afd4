/*
 * Builds a user-center screen that first resets its avatar, name, member tag, balances, counters
 * and order badges to logged-out defaults, then fills them from Volley callbacks when the user is
 * logged in and the device is online. initData drives the user-info, center-counter and QR-data
 * loads, while onResume and visibleData refresh the order badges. Activity results with request
 * code 1, bus events and the login callbacks all re-run loads. Every tap goes through one onClick,
 * which opens a screen only when logged in and the user record has arrived. The fetched user,
 * center numbers, AboutUs data and parsed balances are fields shared between the callbacks and the
 * click handler.
 */
package cn.melvirio.changxiang.ui.fifth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseFragment;
import cn.melvirio.changxiang.bean.AboutUs;
import cn.melvirio.changxiang.bean.AddOrder;
import cn.melvirio.changxiang.bean.OrderCount;
import cn.melvirio.changxiang.bean.UserCenterNumber;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.dialog.QrCodeDialog;
import cn.melvirio.changxiang.event.UserEvent;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.MyFragmentActivity;
import cn.melvirio.changxiang.ui.fifth.activity.BalanceWithdrawalActivity;
import cn.melvirio.changxiang.ui.fifth.activity.InvitationListActivity;
import cn.melvirio.changxiang.ui.fifth.activity.MemberCenterActivity;
import cn.melvirio.changxiang.ui.fifth.activity.MemberCenterActivity1;
import cn.melvirio.changxiang.ui.fifth.activity.MyCollectActivity;
import cn.melvirio.changxiang.ui.fifth.activity.OrderListActivity;
import cn.melvirio.changxiang.ui.fifth.activity.RechargeActivity;
import cn.melvirio.changxiang.ui.fifth.activity.RechargePhoneActivity;
import cn.melvirio.changxiang.ui.fifth.activity.SaveMoneyActivity;
import cn.melvirio.changxiang.ui.fifth.activity.SystemSettingActivity;
import cn.melvirio.changxiang.ui.fifth.activity.UserAgentBalanceActivity;
import cn.melvirio.changxiang.ui.fifth.activity.UserBanlanceListActivity;
import cn.melvirio.changxiang.ui.fifth.activity.UserInfoActivity;
import cn.melvirio.changxiang.ui.fifth.activity.VipCenterActivity;
import cn.melvirio.changxiang.ui.first.activity.MyWishActivity;
import cn.melvirio.changxiang.ui.first.activity.UserMessageActivity;
import cn.melvirio.changxiang.widget.layout.LinearLayout1_1;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.widget.image.SuperImageView;

/**
 * Registers itself as the click listener for every tappable view, so each target must also have a
 * case in onClick; an id with no case is silently ignored.
 */
public class FifthFragment extends BaseFragment implements View.OnClickListener{
	
	private RelativeLayout rl;
	private LinearLayout ll;
	private ImageView iv_setting,iv_setting2,iv_qr_code;
	
	private TextView tv_next;
	
	private TextView tv_user_name;
	private SuperImageView iv_userhead;
	private LinearLayout ll_top_next;
	
	private TextView user_member_center_tag;
	
	private TextView tv_balance;
	private TextView tv_agent_balance;
	
	private TextView tv_member_center;
	
	private TextView tv_vip_upgrade;
	
	// 我的订单
	private TextView tv_user_order1,tv_user_order2,tv_user_order3,tv_user_order4,tv_user_order5;
	private View dot1,dot2,dot3,dot4,dot5;
	private TextView tv_order_count1,tv_order_count2,tv_order_count3,tv_order_count4,tv_order_count5;
	private LinearLayout1_1 ll_save_money,ll_wish,ll_collect,ll_cat;
	private TextView tv_save_money_number,tv_save_money,tv_wish_number,tv_wish,tv_collect_number,tv_collect;
	private TextView tv_cat_number,tv_cat;
	
	// 地址管理、支付管理、邀请好友 下一步
	private LinearLayout ll_address_next,ll_pay_car_next,ll_invite_next;
	
	/**
	 * Null until a GetUserInfo response passes API.filterJson; onClick shows a toast instead of
	 * navigating while it is null.
	 */
	private UserInfo user;
	/**
	 * Holds the first UserCenter record; reset to null at the start of each getUserCenterData
	 * call.
	 */
	private UserCenterNumber userCenterNumber;
	/**
	 * Set only when an AboutUs response passes API.filterJson; its QRCode value is handed to the
	 * QR dialog.
	 */
	private AboutUs aboutUs;
	
	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fifth, null);
	}

	@Override
	public void initView(View view) {
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		
		iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
		iv_setting2 = (ImageView) view.findViewById(R.id.iv_setting2);
		iv_setting2.setOnClickListener(this);
		
		iv_qr_code = (ImageView) view.findViewById(R.id.iv_qr_code);
		iv_qr_code.setOnClickListener(this);
		
		tv_next = (TextView) view.findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		
		tv_member_center = (TextView) view.findViewById(R.id.tv_member_center);
		tv_member_center.setOnClickListener(this);
		user_member_center_tag = (TextView) view.findViewById(R.id.user_member_center_tag);
		user_member_center_tag.setOnClickListener(this);
		tv_vip_upgrade = (TextView) view.findViewById(R.id.tv_vip_upgrade);
		tv_vip_upgrade.setOnClickListener(this);
		
		tv_user_name= (TextView) view.findViewById(R.id.tv_user_name);
		tv_user_name.setOnClickListener(this);
		
		tv_balance = (TextView) view.findViewById(R.id.tv_balance);
		// The tap target is the surrounding ll_balance container, while tv_balance only shows the
		// amount; the agent balance below follows the same pattern.
		view.findViewById(R.id.ll_balance).setOnClickListener(this);
		
		tv_agent_balance = (TextView) view.findViewById(R.id.tv_agent_balance);
		view.findViewById(R.id.ll_agent_balance).setOnClickListener(this);
		
		ll_top_next = (LinearLayout) view.findViewById(R.id.ll_top_next);
		ll_top_next.setOnClickListener(this);
		
		iv_userhead = (SuperImageView) view.findViewById(R.id.iv_userhead);
		iv_userhead.setShapeType(1);
		iv_userhead.setOnClickListener(this);
		
		tv_user_order1 = (TextView) view.findViewById(R.id.tv_user_order1);
		tv_user_order1.setOnClickListener(this);
		dot1 = view.findViewById(R.id.dot1);
		tv_order_count1 = (TextView) view.findViewById(R.id.tv_order_count1);
		
		tv_user_order2 = (TextView) view.findViewById(R.id.tv_user_order2);
		tv_user_order2.setOnClickListener(this);
		dot2 = view.findViewById(R.id.dot2);
		tv_order_count2 = (TextView) view.findViewById(R.id.tv_order_count2);
		
		tv_user_order3 = (TextView) view.findViewById(R.id.tv_user_order3);
		tv_user_order3.setOnClickListener(this);
		dot3 = view.findViewById(R.id.dot3);
		tv_order_count3 = (TextView) view.findViewById(R.id.tv_order_count3);
		
		tv_user_order4 = (TextView) view.findViewById(R.id.tv_user_order4);
		tv_user_order4.setOnClickListener(this);
		dot4 = view.findViewById(R.id.dot4);
		tv_order_count4 = (TextView) view.findViewById(R.id.tv_order_count4);
		
		tv_user_order5 = (TextView) view.findViewById(R.id.tv_user_order5);
		tv_user_order5.setOnClickListener(this);
		dot5 = view.findViewById(R.id.dot5);
		tv_order_count5 = (TextView) view.findViewById(R.id.tv_order_count5);
		
		ll_save_money = (LinearLayout1_1) view.findViewById(R.id.ll_save_money);
		ll_save_money.setOnClickListener(this);
		tv_save_money_number = (TextView) view.findViewById(R.id.tv_save_money_number);
		tv_save_money = (TextView) view.findViewById(R.id.tv_save_money);
		
		ll_wish = (LinearLayout1_1) view.findViewById(R.id.ll_wish);
		ll_wish.setOnClickListener(this);
		tv_wish_number = (TextView) view.findViewById(R.id.tv_wish_number);
		tv_wish = (TextView) view.findViewById(R.id.tv_wish);
		
		ll_collect = (LinearLayout1_1) view.findViewById(R.id.ll_collect);
		ll_collect.setOnClickListener(this);
		tv_collect_number = (TextView) view.findViewById(R.id.tv_collect_number);
		tv_collect = (TextView) view.findViewById(R.id.tv_collect);
		
		ll_cat = (LinearLayout1_1) view.findViewById(R.id.ll_cat);
		ll_cat.setOnClickListener(this);
		tv_cat_number = (TextView) view.findViewById(R.id.tv_cat_number);
		tv_cat = (TextView) view.findViewById(R.id.tv_cat);
		
		ll_address_next = (LinearLayout) view.findViewById(R.id.ll_address_next);
		ll_address_next.setOnClickListener(this);
		ll_pay_car_next = (LinearLayout) view.findViewById(R.id.ll_pay_car_next);
		ll_pay_car_next.setOnClickListener(this);
		ll_invite_next = (LinearLayout) view.findViewById(R.id.ll_invite_next);
		ll_invite_next.setOnClickListener(this);
		
		view.findViewById(R.id.rl_recharge).setOnClickListener(this);
		view.findViewById(R.id.rl_withdrawal).setOnClickListener(this);
		view.findViewById(R.id.rl_recharge_phone).setOnClickListener(this);
		view.findViewById(R.id.rl_balance_record).setOnClickListener(this);
		view.findViewById(R.id.rl_agent_balance_record).setOnClickListener(this);
		view.findViewById(R.id.rl_upgrade_vip).setOnClickListener(this);
	}

	@Override
	public void loginSuccess() {
		// A completed login reloads everything through the same path as a manual refresh.
		initData();
	}

	@Override
	public void notifyData() {
		// Refreshes by running the full initData path, so header, counters and QR data are all
		// re-requested.
		initData();
	}

	@Override
	public void initData() {
		// Clearing user first means taps show the "no user info" toast until this run's response
		// arrives, rather than acting on a stale record.
		user = null;
		iv_userhead.setImageResource(R.drawable.default_avatar_user);
		tv_user_name.setText("点击登录");
		// The QR icon is hidden here, and nothing in this file makes it visible again.
		iv_qr_code.setVisibility(View.INVISIBLE);
		
		user_member_center_tag.setVisibility(View.GONE);
		user_member_center_tag.setText(null);
		tv_vip_upgrade.setVisibility(View.GONE);
		tv_balance.setText("0");
		tv_agent_balance.setText("0");
		// When logged out or offline, no request is sent and the defaults set above stay on
		// screen.
		if (API.isLogin() && ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			AtyUtils.i("获取用户信息", params.toString());
			ZmVolleyUtils.request(new ZmStringRequest("https://changxiang.example/apiService.asmx/GetUserInfo", params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("获取用户信息", response);
							if (API.filterJson(response)) {
								// Only the first element of the parsed list is used; the record is
								// also persisted through saveUserInfoData before the views are
								// filled.
								user = API.parseJson(response, UserInfo.class).get(0);
								user.saveUserInfoData(mActivity);
								// A value starting with "http" is loaded as a full URL; anything
								// else is treated as a file name and prefixed with the server's
								// upload images path, e.g. "a.jpg" becomes that path plus "a.jpg".
								// The default avatar is the fallback image.
								if (user.UserPic.startsWith("http") || user.UserPic.startsWith("https")) {
									ZmApplication.imageLoader.loadImage(user.UserPic, iv_userhead, R.drawable.default_avatar_user);
								} else {
									ZmApplication.imageLoader.loadImage("https://changxiang.example/upload/images/" + user.UserPic, iv_userhead, R.drawable.default_avatar_user);
								}
								tv_user_name.setText(user.NickName);
							    // The tag is made visible before the level is checked, so a level
							    // outside "1" to "4" leaves it visible with the null text set
							    // during the reset.
							    user_member_center_tag.setVisibility(View.VISIBLE);
							    tv_vip_upgrade.setVisibility(View.VISIBLE);
							    if (TextUtils.equals(user.EnumVipLevel, "1")) {
							    	user_member_center_tag.setText("普通会员");
							    }else if (TextUtils.equals(user.EnumVipLevel, "2")) {
							    	user_member_center_tag.setText("青铜会员");
							    }else if (TextUtils.equals(user.EnumVipLevel, "3")) {
							    	user_member_center_tag.setText("白银会员");
							    }else if (TextUtils.equals(user.EnumVipLevel, "4")) {
							    	user_member_center_tag.setText("黄金会员");
							    }
								// The balances are parsed into doubles for the withdrawal and
								// phone-recharge intents, with an empty string counting as 0,
								// while the text views show the raw server strings.
								Balance = TextUtils.isEmpty(user.Balance) ? 0 : Double.parseDouble(user.Balance);
								AgentBalance = TextUtils.isEmpty(user.AgentBalance) ? 0 : Double.parseDouble(user.AgentBalance);
								tv_balance.setText(user.Balance);
								tv_agent_balance.setText(user.AgentBalance);
								AtyUtils.i("是否会员", user.IsMember);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("获取用户信息", error);
						}
					}));
		}
		// These two calls run whether or not the user-info request was sent: getUserCenterData
		// applies its own login and network guard, and getQRCode only needs the network.
		getUserCenterData();
		getQRCode();
		// The message icon reads three static unread counters on UserMessageActivity; only when
		// all three are zero does it show the no-message image.
		if (UserMessageActivity.unreadCount == 0 && UserMessageActivity.unreadCount1 == 0 && UserMessageActivity.unreadCount2 == 0) {
			iv_setting2.setImageResource(R.drawable.no_message);
		} else {
			iv_setting2.setImageResource(R.drawable.message_pic_yes);
		}
	}

	// 获取分享的二维码
	private void getQRCode() {
		// Sends only the base parameters from API.getParams, without a UserId, so it does not
		// depend on login.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams();
			ZmVolleyUtils.request(new ZmStringRequest("https://changxiang.example/apiService.asmx/AboutUs", params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("获取快递运费", response);
							if (API.filterJson(response)) {
								// The result is only stored here; it is read later when the QR
								// icon is tapped.
								aboutUs = API.parseJson(response, AboutUs.class).get(0);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("获取快递运费", error);
						}
					}));
		}
	}
	
	/** 获取用户零花钱、心愿、收藏、猫砂信息 */
	private void getUserCenterData() {
		// Counters are reset to "0" before each request, so they read zero when logged out,
		// offline or when the request fails.
		userCenterNumber = null;
		tv_save_money_number.setText("0");
		tv_wish_number.setText("0");
		tv_collect_number.setText("0");
		tv_cat_number.setText("0");
		if (API.isLogin() && ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			AtyUtils.i("获取用户零花钱、心愿、收藏、猫砂信息", params.toString());
			ZmVolleyUtils.request(new ZmStringRequest("https://changxiang.example/apiService.asmx/UserCenter", params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("获取用户零花钱、心愿、收藏、猫砂信息", response);
							if (API.filterJson(response)) {
								userCenterNumber = API.parseJson(response, UserCenterNumber.class).get(0);
								// The server strings are shown as they arrive;
								// getPayResult(AddOrder) later parses the save-money text back as
								// a number.
								tv_save_money_number.setText(userCenterNumber.Money);
								tv_wish_number.setText(userCenterNumber.EventCount);
								tv_collect_number.setText(userCenterNumber.CollectionCount);
								tv_cat_number.setText(userCenterNumber.MaoSha);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("获取用户零花钱、心愿、收藏、猫砂信息", error);
						}
					}));
		}	
    }
	
	/**
	 * Filled from the user-info response; Balance travels as a double extra to the withdrawal and
	 * phone-recharge screens, and stays 0 until a response arrives.
	 */
	private double Balance,AgentBalance;

	@Override
	public void onClick(View v) {
		// Checks login before anything else: logged-out taps on any view go to login, and
		// logged-in taps before the user record arrives only show a toast.
		if (API.isLogin()) {
			if (user != null) {
				switch (v.getId()) {
				case R.id.tv_user_name:
				case R.id.iv_userhead:
				case R.id.tv_next://修改用户信息
					// Screens started with request code 1 cause a full reload in onActivityResult
					// when they return RESULT_OK with data.
					startActivityForResult(new Intent(mActivity, UserInfoActivity.class), 1);
					break;
				case R.id.tv_vip_upgrade:
				case R.id.user_member_center_tag:
				case R.id.rl_upgrade_vip://会员升级
					startActivity(new Intent(mActivity, VipCenterActivity.class));
					break;
				case R.id.iv_qr_code://二维码
					if (user != null) {
						final QrCodeDialog qrCodeDialog = new QrCodeDialog(mActivity);
						qrCodeDialog.showHintDialog(new HintDialogListener() {
							
							@Override
							public void clickConfirmButton() {
								
							}
							
							@Override
							public void clickCancelButton() {
								qrCodeDialog.dismissDialog();
							}
						}, aboutUs.QRCode, user.RecommendCode);
					}
					
					break;
				case R.id.ll_collect://我的收藏
					startActivity(new Intent(mActivity, MyCollectActivity.class));
					break;
				case R.id.iv_setting://设置
					startActivityForResult(new Intent(mActivity, SystemSettingActivity.class),1);
					break;
				case R.id.iv_setting2://消息
					startActivity(new Intent(mActivity, UserMessageActivity.class));
					break;
				case R.id.ll_balance:
					startActivity(new Intent(mActivity, UserAgentBalanceActivity.class));
					break;
				case R.id.ll_agent_balance:
					startActivity(new Intent(mActivity, UserAgentBalanceActivity.class).putExtra("isAgent", true));
					break;
				case R.id.tv_member_center://我的会员
					AtyUtils.i("是否会员1", user.IsMember);
					// An IsMember of exactly "0" opens MemberCenterActivity; any other value,
					// including null, opens MemberCenterActivity1.
					if (user.IsMember != null && user.IsMember.equals("0")) {
						startActivityForResult(new Intent(mActivity, MemberCenterActivity.class), 1);
					} 
					else {
						startActivityForResult(new Intent(mActivity, MemberCenterActivity1.class), 1);
					}
					break;
				case R.id.tv_user_order1://待付款
					// The status extra selects the order list: the four badge buttons pass 1 to 4
					// in order, and tv_user_order5 passes 0 for the full list.
					startActivity(new Intent(mActivity, OrderListActivity.class).putExtra("status", 1));
					break;
				case R.id.tv_user_order2://待发货
					startActivity(new Intent(mActivity, OrderListActivity.class).putExtra("status", 2));
					break;
				case R.id.tv_user_order3://待收货
					startActivity(new Intent(mActivity, OrderListActivity.class).putExtra("status", 3));
					break;
				case R.id.tv_user_order4://退货退款
					startActivity(new Intent(mActivity, OrderListActivity.class).putExtra("status", 4));
					break;
				case R.id.tv_user_order5://查看我的订单
					startActivity(new Intent(mActivity, OrderListActivity.class).putExtra("status", 0));
					break;
				// 4个功能项
				case R.id.ll_save_money:
					startActivityForResult(new Intent(mActivity, SaveMoneyActivity.class),1);
					break;
				case R.id.ll_wish:
					startActivity(new Intent(mActivity, MyWishActivity.class));
					break;
				case R.id.ll_cat:
					// The integer type extra chooses what MyFragmentActivity shows; these taps
					// pass 3, 7 and 5.
					startActivityForResult(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", 3),1);
					break;
				// 3指令下一步
				case R.id.ll_address_next:
					startActivity(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", 7));
					break;
				case R.id.ll_pay_car_next:
					startActivity(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", 5));
					break;
				case R.id.ll_invite_next:
					startActivity(new Intent(mActivity, InvitationListActivity.class));
					break;


					case R.id.rl_recharge: //充值
						startActivityForResult(new Intent(mActivity, RechargeActivity.class), 1);
						break;

					case R.id.rl_withdrawal://提现
						// Passes the parsed Balance so the next screen gets the amount without
						// fetching it again, e.g. "12.5" from the server arrives as 12.5.
						startActivityForResult(new Intent(mActivity, BalanceWithdrawalActivity.class).putExtra("Balance", Balance), 1);
						break;
					case R.id.rl_recharge_phone://充值话费
						startActivityForResult(new Intent(mActivity, RechargePhoneActivity.class).putExtra("Balance", Balance), 1);
						break;
					case R.id.rl_balance_record://零花钱明细
						startActivity(new Intent(mActivity, UserBanlanceListActivity.class).putExtra("isAgent", false));
						break;
					case R.id.rl_agent_balance_record://代言收入明细
						startActivity(new Intent(mActivity, UserBanlanceListActivity.class).putExtra("isAgent", true));
						break;
				}
			} else {
				AtyUtils.showShort(mActivity, "未获取到用户信息，请稍后再试！", false);
			}
		}else{
			toLoginActivity();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the screen started with code 1 returns RESULT_OK together with a
		// non-null intent; a cancel or a result with no data leaves the page as it is.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			initData();
		}
	}

	// 支付成功后获取结果的监听
	@Subscribe
	public void getPayResult(AddOrder addOrder) {
		if (addOrder.type == 1) {
			// Reads the counter's current text back as a double and subtracts the paid amount,
			// e.g. "50" with money 20 becomes "30.0", since the double result is concatenated with
			// an empty string.
			double money = Double.parseDouble(AtyUtils.getText(tv_save_money_number));
			tv_save_money_number.setText((money - addOrder.money) + "");
		}
	}

	/**
	 * Static flag read in onResume: when it is true, onResume clears it and reloads the center
	 * counters once.
	 */
	public static boolean isRefresh = false;

	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			isRefresh = false;
			getUserCenterData();
		}
		// Order badges are re-requested on every resume, independently of isRefresh.
		getOrderCount();
	}

	// 支付成功后获取结果的监听
	@Subscribe
	public void getPayResult(String s) {
		// Any non-null string posted on the bus reloads the center counters; the content of the
		// string is not inspected.
		if (s != null) {
			getUserCenterData();
		}
	}
	
	@Override
	public void visibleData() {
		// Refreshes only the order badges when the fragment becomes visible; the header and
		// counters are left as they are.
		getOrderCount();
	}
	
	/** 获取个人中心订单数量 */
	private void getOrderCount() {
		// Only the first four badges are reset and filled; tv_order_count5 is never updated in
		// this file.
		setOrderCount(tv_order_count1, 0);
		setOrderCount(tv_order_count2, 0);
		setOrderCount(tv_order_count3, 0);
		setOrderCount(tv_order_count4, 0);
		if (API.isLogin() && ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			ZmVolleyUtils.request(new ZmStringRequest("https://changxiang.example/apiService.asmx/GetOrderCount", params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("获取订单数量", response);
							if (API.filterJson(response)) {
								OrderCount orderCount = API.parseJson(response, OrderCount.class).get(0);
								// An empty count string becomes 0, which keeps its badge hidden.
								setOrderCount(tv_order_count1, TextUtils.isEmpty(orderCount.DFKCount) ? 0 : Long.parseLong(orderCount.DFKCount));
								setOrderCount(tv_order_count2, TextUtils.isEmpty(orderCount.DFHCount) ? 0 : Long.parseLong(orderCount.DFHCount));
								setOrderCount(tv_order_count3, TextUtils.isEmpty(orderCount.DSHCount) ? 0 : Long.parseLong(orderCount.DSHCount));
								setOrderCount(tv_order_count4, TextUtils.isEmpty(orderCount.THTKCount) ? 0 : Long.parseLong(orderCount.THTKCount));
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("获取订单数量", error);
						}
					}));
		}
	}
	
	/**
	 * Hides the badge first, so a count of zero or less leaves it invisible. Counts 1 to 9 use the
	 * point1 background with the digit, e.g. 7 shows "7". Larger counts use point2: 42 shows "42",
	 * and anything over 99, e.g. 150, shows "99+". A null view is ignored.
	 */
	private void setOrderCount(TextView tv, long count) {
		if (tv != null) {
			tv.setVisibility(View.INVISIBLE);
			if (count > 0) {
				String text = String.valueOf(count);
				if (count < 10) {
					tv.setBackgroundResource(R.drawable.point1);
				} else {
					tv.setBackgroundResource(R.drawable.point2);
					if (count > 99) {
						text = "99+";
					}
				}
				tv.setText(text);
				tv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// 修改用户信息后刷新页面的监听
	@Subscribe
	public void updateUserEvent(UserEvent event) {
		initData();
	}
}
