/*
 * Shows one user's orders, filtered by a status code, as a paged pull-to-refresh list, and lets
 * the user pay for an order from it. OrderPresenter runs the order actions and calls back into the
 * IOrderView methods here. Each successful action refreshes the list and posts the order on the
 * BusProvider bus. payOrderSuccess chooses a payment path from the order's PayMethod, and the
 * AliPayV2, WXPay or balance-payment callbacks then finish the payment.
 */
package cn.melvirio.changxiang.ui.fifth.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.OrderListAdapter;
import cn.melvirio.changxiang.alipay2.AliPayV2;
import cn.melvirio.changxiang.base.BaseListFragment;
import cn.melvirio.changxiang.bean.AddOrder;
import cn.melvirio.changxiang.bean.OrderList;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.presenter.OrderPresenter;
import cn.melvirio.changxiang.ui.fifth.activity.SetPayPwdActivity1;
import cn.melvirio.changxiang.view.IOrderView;
import cn.melvirio.changxiang.wxapi.WXPay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

public class OrderListFragment extends BaseListFragment<OrderList> implements
		IOrderView, AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {

	/**
	 * Sent as the "Status" request parameter; the no-argument constructor leaves it at 0.
	 */
	private int status;

	protected AliPayV2 mAliPay;
	protected WXPay mWXPay;
	/**
	 * Saved by payOrderSuccess so that later asynchronous payment callbacks can post the order
	 * being paid; it stays null until a payment starts.
	 */
	private OrderList payOrderList;
	private OrderPresenter mOrderPresenter;

	private View view;
	/**
	 * Static, so it is shared by every instance; the first instance to resume clears it, and only
	 * that instance refreshes.
	 */
	public static boolean isRefresh;

	public OrderListFragment() {
		super();
	}

	public OrderListFragment(int status) {
		super();
		this.status = status;
	}
	
	@Override
	public void initView(View view) {
		// The presenter is built before super.initView, so it already exists during the base-class
		// setup that follows.
		mOrderPresenter = new OrderPresenter(this);
		mOrderPresenter.initFragment(this);
		super.initView(view);
	}

	@Override
	public void onDestroy() {
		// This is null if initView never ran.
		if (mOrderPresenter != null) {
			mOrderPresenter.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public int setDividerColor() {
		return ContextCompat.getColor(mActivity, R.color.colorBgLighterGray);
	}

	@Override
	public float setDividerHeight() {
		return 12f;
	}

	@Override
	public ZmAdapter<OrderList> setAdapter() {
		return new OrderListAdapter(getActivity(), dataList, mOrderPresenter);
	}

	@Override
	public void setAbsListView() {
		super.setAbsListView();
		// Runs after super.setAbsListView so that the list view the base class sets up already
		// exists; the two payment helpers report back to this fragment.
		mPullToRefreshAdapterViewBase.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
		mAliPay = new AliPayV2(mActivity);
		mAliPay.setOnAliPayV2ResultListener(this);
		mWXPay = WXPay.getInstance(mActivity);
		mWXPay.setOnWxPayResultListener(this);
	}

	@Override
	public View setEmptyView() {
		view = View.inflate(mActivity, R.layout.fragment_empty_order_list, null);
		return view;
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何订单";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部订单";
	}

	@Override
	public String setUrl() {
		return "https://app-server.example/apiService.asmx/GetOrderList";
	}

	@Override
	public Map<String, String> setParams() {
		// Page numbers come from the base class's pageindex, and the page size is fixed at 10.
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		params.put("Status", status + "");
		params.put("Page", pageindex + "");
		params.put("pageSize", "10");
		AtyUtils.i("订单列表", params.toString());
		return params;
	}

	@Override
	public List<OrderList> filterResponse(String response) {
		if (API.filterJson(response)) {
			AtyUtils.i("订单列表", response);
			// Returns null when API.filterJson rejects the response.
			return API.parseJson(response, OrderList.class);
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			isRefresh = false;
			onRefresh();
		}
	}

	@Override
	public void payOrderSuccess(OrderList t) {
		this.payOrderList = t;
		// Double.parseDouble throws a NullPointerException on a null PayMoney and a
		// NumberFormatException on non-numeric text.
		double money = Double.parseDouble(t.PayMoney);
		if (TextUtils.equals(t.PayMethod, "1")) {// 1.支付宝支付
			mAliPay.payV2(AtyUtils.get2Point(money), "支付", "支付：" + AtyUtils.get2Point(money) + "元",
					t.OrderNumber, "https://app-server.example/Alipay/notify_url.aspx");
		} else if (TextUtils.equals(t.PayMethod, "2")) {// 2.微信支付
			// amount in fen, rounded
			int total_fee = (int) (money * 100 + 0.5);
			// With PayMoney 19.99, money*100 is 1998.9999999999998 as a double; adding 0.5 and
			// truncating gives 1999, where a plain cast would give 1998.
			mWXPay.pay("支付：" + AtyUtils.get2Point(money) + "元", total_fee + "",
					t.OrderNumber, "https://app-server.example/wxpay/Notify.aspx", "");
		} else if (TextUtils.equals(t.PayMethod, "3")) {// 3.余额支付
			// Method "3" only sends a request when a pay password is stored locally; otherwise the
			// dialog offers SetPayPwdActivity1 with request code 887. A PayMethod other than 1, 2
			// or 3 does nothing beyond saving the order.
			String payPwd = (String) SpUtils.getData(mActivity, "user_pay_pwd", "");
			if (TextUtils.isEmpty(payPwd)) {
				//还没有设置支付密码，是否立即设置？
				new DefaultHintDialog(mActivity).showHintDialog("提示",
						"还没有设置支付密码，是否立即设置？", new HintDialogListener() {
							@Override
							public void clickConfirmButton() {
								startActivityForResult(new Intent(mActivity,
										SetPayPwdActivity1.class), 887);
							}
							@Override
							public void clickCancelButton() {
								
							}
						});
			} else {
				String reduceReward = AtyUtils.get2Point(money);
				reduceAccount(mActivity, t.OrderNumber, reduceReward);
			}
		}
	}

	protected void reduceAccount(final Context context,
			String accountNo, final String reduceReward) {
		// With no network, the method calls ZmNetUtils.setNetworkConnect and sends no request.
		if (ZmNetUtils.isNetworkConnect(context)) {
			showLoading("正在支付，请稍后...");
			Map<String, String> params = API.getParams("OrderNumber", accountNo);
			params.put("UserId", API.getUserId());
			// The amount is the two-decimal string from AtyUtils.get2Point, and it is parsed again
			// below for the AddOrder event.
			params.put("Money", reduceReward);// 传扣款金额
			for (String key : params.keySet()) {
				AtyUtils.i("余额支付-->" + key, params.get(key));
			}
			ZmVolleyUtils.request(new ZmStringRequest("https://app-server.example/apiService.asmx/BalancePayment",
					params, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Both callbacks dismiss the loading dialog shown before the request.
							dismissLoading();
							AtyUtils.i("余额支付", response);
							if (API.filterJson(response)) {
								// On success the method posts an AddOrder with type 1 and the
								// amount paid, and then payBalanceSuccess posts the saved order.
								AddOrder AddOrder = new AddOrder();
								AddOrder.type = 1;
								AddOrder.money = Double
										.parseDouble(reduceReward);
								BusProvider.getInstance().post(AddOrder);
								AtyUtils.showShort(context, "余额支付成功", false);
								payBalanceSuccess();
							} else {
								API.showErrorMsg(context, response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("余额支付", error.toString());
							AtyUtils.showShort(context, "支付失败，请稍后再试！", false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(context);
		}
	}

	/**
	 * Shared ending for balance payment, matching the AliPayV2 and WXPay success callbacks:
	 * refresh, then post payOrderList.
	 */
	protected void payBalanceSuccess() {
		AtyUtils.showShort(mActivity, "支付成功", false);
		onRefresh();
		BusProvider.getInstance().post(payOrderList);
	}

	@Override
	public void cancelOrderSuccess(OrderList t) {
		// Each order action ends the same way: the list reloads and the changed order is posted
		// for other subscribers.
		onRefresh();
		BusProvider.getInstance().post(t);
	}

	@Override
	public void confirmOrderSuccess(OrderList t) {
		onRefresh();
		BusProvider.getInstance().post(t);
	}

	@Override
	public void delOrderSuccess(OrderList t) {
		onRefresh();
		BusProvider.getInstance().post(t);
	}

	@Override
	public void askForReturnMoneySuccess(OrderList t) {
		onRefresh();
		BusProvider.getInstance().post(t);
	}

	@Override
	public void askForReturnGoodsSuccess(OrderList t) {
		onRefresh();
		BusProvider.getInstance().post(t);
	}

	@Override
	public void aliPayV2Success() {
		AtyUtils.showShort(mActivity, "支付成功", false);
		onRefresh();
		// payOrderList is the order saved by the most recent payOrderSuccess call.
		BusProvider.getInstance().post(payOrderList);
	}

	@Override
	public void aliPayV2Failed() {
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void initWxOrderSuccess() {
		// This only reports that the WXPay prepay order was created; success is reported later
		// through payWxSuccess.
		AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
	}

	@Override
	public void initWxOrderFailed() {
		AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
	}

	@Override
	public void payWxSuccess() {
		AtyUtils.showShort(mActivity, "支付成功", false);
		onRefresh();
		BusProvider.getInstance().post(payOrderList);
	}

	@Override
	public void payWxFailed() {
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void payWxCancel() {
		AtyUtils.showShort(mActivity, "支付取消", false);
	}
	
	/**
	 * When this fragment is subscribed, any posted OrderList, including the ones this class posts,
	 * triggers a reload.
	 */
	@Subscribe
	public void updateOrderList(OrderList orderList) {
		onRefresh();
	}

}
