/*
 * Lists special-price goods from GetSpecialGoodsList, ten per page, under a top bar with a
 * countdown. setAdapter rebuilds that bar, which sends two requests: AboutUs supplies the start,
 * end and server times, and GetUserInfo fills user for the membership check. isShowTime picks a
 * phase, and getDownTime then runs a Handler that moves SystemTime forward one second per tick. A
 * limit-buy tap opens the goods detail for members and a membership dialog for other users; a
 * RESULT_OK return from either screen reloads the list.
 */
package cn.melvirio.changxiang.ui.first.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.PreferentialPriceAdapter;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.AboutUs;
import cn.melvirio.changxiang.bean.GoodsDetails;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.dialog.NoMemberPromptDialog;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.fifth.activity.MemberCenterActivity;
import cn.melvirio.changxiang.ui.fifth.activity.MemberPayActivity;
import cn.melvirio.changxiang.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.changxiang.widget.TuanCountDownView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

// 优惠特价商品列表
public class PreferentialPriceFragment extends BaseListFragment<GoodsDetails>
		implements PreferentialPriceAdapter.OnGoodsLimitShoppingListener {

	private View topView;
	private PreferentialPriceAdapter adapter;
	private TextView tv_prompt;
	/**
	 * Supplies MembershipPrice to the dialog. It stays null until AboutUs answers, and until then
	 * non-member taps do nothing.
	 */
	private AboutUs aboutUs;
	private NoMemberPromptDialog dialog;
	private UserInfo user;

	/**
	 * All three strings use the "yyyy/MM/dd HH:mm:ss" format. SystemTime starts as the server's
	 * time and is then moved forward on the device.
	 */
	private String specialStartTime, specialEndTime, SystemTime;
	/**
	 * Phase: 1 before the sale starts, 2 while it runs, 3 after it has ended.
	 */
	private int type;
	private TuanCountDownView tv_count_down_time;
	/**
	 * Replaced on every getDownTime call.
	 */
	private Handler handler;

	@Override
	public int setDividerColor() {
		return ContextCompat.getColor(getActivity(), R.color.colorBgLighterGray);
	}

	@Override
	public float setDividerHeight() {
		return 0.5f;
	}

	@Override
	public void setAbsListView() {
		super.setAbsListView();
		mPullToRefreshAdapterViewBase.setBackgroundColor(ContextCompat.getColor(getActivity(),
				R.color.colorBgLighterGray));
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何优惠特价商品";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部优惠特价商品";
	}

	@Override
	public ZmAdapter<GoodsDetails> setAdapter() {
		// The top bar is rebuilt every time an adapter is created, which also fetches the times
		// and the user again.
		addTopView();
		adapter = new PreferentialPriceAdapter(mActivity, dataList);
		adapter.setOnGoodsLimitShoppingListener(this);
		return adapter;
	}

	private void addTopView() {
		// Removes the previous top bar so that only one stays in topLayout.
		if (topView != null) {
			topLayout.removeView(topView);
			topView = null;
		}
		topView = View.inflate(mActivity, R.layout.fragment_preferential_top, null);
		tv_prompt = (TextView) topView.findViewById(R.id.tv_prompt);
		tv_count_down_time = (TuanCountDownView) topView.findViewById(R.id.tv_count_down_time);
		getTime();
		getUserInfo();
		topLayout.addView(topView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	// 获取用户信息
	private void getUserInfo() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			AtyUtils.i("获取用户信息", params.toString());
			ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/GetUserInfo", params,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取用户信息", response);
					if (API.filterJson(response)) {
						// Keeps the first UserInfo entry for the membership check and also saves
						// it.
						user = API.parseJson(response, UserInfo.class).get(0);
						user.saveUserInfoData(mActivity);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取用户信息", error);
				}
			});
			ZmVolleyUtils.request(request);
		}
	}

	// 获取特价商品倒计时
	private void getTime() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams();
			AtyUtils.i("获取特价商品倒计时", params.toString());
			ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/AboutUs", params,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取特价商品倒计时", response);
					if (API.filterJson(response)) {
						// The first AboutUs entry supplies the sale window and the server clock,
						// and a new phase is chosen at once.
						aboutUs = API.parseJson(response, AboutUs.class).get(0);
						specialStartTime = aboutUs.SpecialStartTime;
						specialEndTime = aboutUs.SpecialEndTime;
						SystemTime = aboutUs.SystemTime;
						isShowTime();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取特价商品倒计时", error);
				}
			});
			ZmVolleyUtils.request(request);
		}
	}

	protected void isShowTime() {
		// Milliseconds from SystemTime to the start, clamped at 0. For example, a system time of
		// 10:00:00 and a start of 10:00:30 give 30000, so the phase is 1. Once the start has
		// passed the value is 0, and the end time decides the phase instead.
		long time = getTimeDifferenceMillis(SystemTime, specialStartTime);
		if (time > 0) {// 活动还没开始
			type = 1;
			getDownTime();
		} else {// 活动开始了，但还没结束
			time = getTimeDifferenceMillis(SystemTime, specialEndTime);
			if (time > 0) {
				type = 2;
				// Only this branch makes the countdown view visible.
				tv_count_down_time.setVisibility(View.VISIBLE);
				getDownTime();
			} else {// 活动已经结束
				type = 3;
				getDownTime();
			}
		}
	}

	/**
	 * 计算两个时间差，返回的是毫秒，不大于0时返回0
	 */
	public static long getTimeDifferenceMillis(String date1, String date2) {
		// Any parse failure leaves diff at 0. In isShowTime, unparsable times therefore fall
		// through to phase 3.
		long diff = 0;
		try {
			// Both strings are parsed with the same pattern and the device's default time zone, so
			// the zone cancels out in the difference.
			SimpleDateFormat myFmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date11 = myFmt.parse(date1);
			Date date22 = myFmt.parse(date2);
			diff = date22.getTime() - date11.getTime();
			diff = (diff > 0 ? diff : 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diff;
	}

	@SuppressLint("HandlerLeak")
	private void getDownTime() {
		// 每隔1秒，推进系统时间并刷新倒计时
		if (handler != null) {
			// Clears ticks still queued on the old handler so that two loops never run at once.
			handler.removeMessages(0);
		}
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						SimpleDateFormat myFmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						Date data = myFmt.parse(SystemTime);
						// Moves the clock forward one second and formats it again; for example,
						// 10:00:59 becomes 10:01:00.
						SystemTime = myFmt.format(new Date(data.getTime() + 1000));
						if (type == 1) {
							tv_count_down_time.setTimeText(SystemTime, specialStartTime);
							// Exact string equality ends the loop when the target is reached and
							// fetches AboutUs again to pick the next phase. This needs the
							// server's time strings to match the same pattern exactly.
							if (TextUtils.equals(SystemTime, specialStartTime)) {
								getTime();
							} else {
								handler.sendEmptyMessageDelayed(0, 1000);
							}
						} else if (type == 2) {
							tv_count_down_time.setTimeText(SystemTime, specialEndTime);
							if (TextUtils.equals(SystemTime, specialEndTime)) {
								getTime();
							} else {
								handler.sendEmptyMessageDelayed(0, 1000);
							}
						} else if (type == 3) {
							// Phase 3 draws the view once and schedules no further tick.
							tv_count_down_time.setTimeText(SystemTime, specialEndTime);
						}
					} catch (Exception e) {
						// A parse error ends the loop, because no next tick is scheduled.
						e.printStackTrace();
					}
					break;
				}
			}
		};
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onDestroyView() {
		if (handler != null) {
			// Stops the ticks once the view is gone, so that no more updates reach the countdown
			// view.
			handler.removeMessages(0);
		}
		super.onDestroyView();
	}

	@Override
	public void notifyData() {
		// 刷新界面
		onRefresh();
	}

	@Override
	public String setUrl() {
		return "https://api.example/apiService.asmx/GetSpecialGoodsList";
	}

	@Override
	public Map<String, String> setParams() {
		// Page is the first parameter, and the page size is fixed at ten.
		Map<String, String> params = API.getParams("Page", pageindex + "");
		params.put("pageSize", "10");
		return params;
	}

	@Override
	public List<GoodsDetails> filterResponse(String response) {
		if (API.filterJson(response)) {
			return API.parseJson(response, GoodsDetails.class);
		} else {
			return null;
		}
	}

	@Override
	public void setOnGoodsLimitShopping(GoodsDetails t) {
		if (isLogin()) {// 判断登录

			// A member has IsMember "1". A null user, for example while GetUserInfo is still
			// pending, is treated as a non-member.
			if (user != null && user.IsMember.equals("1")) {// 判断是否是会员
				startActivity(new Intent(mActivity, GoodsDetailActivity.class).putExtra("type", 1).putExtra("id", t.Id));
			} else {// 不是会员，显示会员费标准
				if (aboutUs != null) {
					// The dialog and its listener are created once and reused on later taps.
					if (dialog == null) {
						dialog = new NoMemberPromptDialog(mActivity);
						dialog.showHintDialog(new HintDialogListener() {
							@Override
							public void clickConfirmButton() {
								// Both buttons start their screen with request code 1, which
								// onActivityResult checks.
								startActivityForResult(
										new Intent(mActivity, MemberPayActivity.class).putExtra("MembershipPrice",
												aboutUs.MembershipPrice),
										1);
							}

							@Override
							public void clickCancelButton() {
								startActivityForResult(new Intent(mActivity, MemberCenterActivity.class), 1);
							}
						});
					}
					dialog.showDialog();
				}
			}
		} else {
			toLoginActivity();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only for request code 1 with RESULT_OK and a non-null Intent.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			notifyData();
		}
	}

	@Override
	public void loginSuccess() {
		// Fetches the user again after login so that the membership check sees the current status.
		getUserInfo();
	}
}
