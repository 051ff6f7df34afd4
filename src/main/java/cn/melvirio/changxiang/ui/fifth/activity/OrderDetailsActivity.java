/*
 * Shows one order's details, fetched by the order id from the launching intent, and offers the
 * actions its status allows. initData blanks the screen through setData(null), then requests the
 * detail over Volley and passes the first parsed record to setData. setData fills the views, sets
 * the title and decides which of the three bottom buttons appear. onClick reads the shared t and
 * Status fields to send each button to the OrderPresenter, whose success callbacks come back here;
 * most of them reload the detail and post the order on the event bus. Successful Alipay, WeChat
 * and balance payments end the same way.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.OrderGoodsAdapter;
import cn.melvirio.changxiang.alipay2.AliPayV2;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.MyAddressList;
import cn.melvirio.changxiang.bean.OrderDetails;
import cn.melvirio.changxiang.bean.OrderList;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.presenter.OrderPresenter;
import cn.melvirio.changxiang.view.IOrderView;
import cn.melvirio.changxiang.wxapi.WXPay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;
import zm.zmstudio.zmframework.widget.noscroll.NoScrollListView;

public class OrderDetailsActivity extends BaseActivity implements
		View.OnClickListener, IOrderView, AliPayV2.OnAliPayV2ResultListener,
		WXPay.OnWxPayResultListener {
	/**
	 * Order id read from the intent extra "id" and sent as the OrderId request parameter.
	 */
	private String id;
	/**
	 * Initial title bar text; setData replaces it once a known status is loaded.
	 */
	private String title;
	/**
	 * Loaded detail. It is null before the first response and after every reset in initData, and
	 * onClick does nothing while it is null.
	 */
	private OrderDetails t;
	/**
	 * Copy of t.Status that onClick branches on. Each setData call first resets it to "0", which
	 * matches no status branch.
	 */
	private String Status = "0";
	/**
	 * Order being paid from balance, kept so payBalanceSuccess can post it after reduceAccount
	 * completes.
	 */
	OrderList myOrderList;

	private TextView tv_order_contact_name, tv_order_contact_phone,
			tv_order_contact_address, tv_order_message;
	private NoScrollListView lv_order_goods;

	private TextView tv_order_price_goods, tv_order_price_coupon,
			tv_order_price_pay;

	private TextView tv_order_no;
	private TextView tv_order_time1;
	private LinearLayout ll_order_time2;
	private TextView tv_order_time2;
	private LinearLayout ll_order_time3;
	private TextView tv_order_time3;
	private LinearLayout ll_order_time4;
	private TextView tv_order_time4;
	private LinearLayout ll_order_time5;
	private TextView tv_order_time_title5, tv_order_time5;

	private TextView tv_cancel_reason;

	private TextView tv_order_left, tv_order_center, tv_order_right;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setBackImage(R.drawable.back_white).setTitle(title).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_order_details);
	}
	
	private OrderPresenter mOrderPresenter;
	
	@Override
	public void initView() {
		// Passing this as the IOrderView lets the presenter report back through the ...Success
		// methods below.
		mOrderPresenter = new OrderPresenter(this);
		mOrderPresenter.initActivity(this);
		
		tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
		tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
		tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
		tv_order_message = (TextView) findViewById(R.id.tv_order_message);
		lv_order_goods = (NoScrollListView) findViewById(R.id.lv_order_goods);
		tv_order_price_goods = (TextView) findViewById(R.id.tv_order_price_goods);
		tv_order_price_coupon = (TextView) findViewById(R.id.tv_order_price_coupon);
		tv_order_price_pay = (TextView) findViewById(R.id.tv_order_price_pay);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_order_time1 = (TextView) findViewById(R.id.tv_order_time1);
		ll_order_time2 = (LinearLayout) findViewById(R.id.ll_order_time2);
		tv_order_time2 = (TextView) findViewById(R.id.tv_order_time2);
		ll_order_time3 = (LinearLayout) findViewById(R.id.ll_order_time3);
		tv_order_time3 = (TextView) findViewById(R.id.tv_order_time3);
		ll_order_time4 = (LinearLayout) findViewById(R.id.ll_order_time4);
		tv_order_time4 = (TextView) findViewById(R.id.tv_order_time4);
		ll_order_time5 = (LinearLayout) findViewById(R.id.ll_order_time5);
		tv_order_time_title5 = (TextView) findViewById(R.id.tv_order_time_title5);
		tv_order_time5 = (TextView) findViewById(R.id.tv_order_time5);

		tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);

		tv_order_left = (TextView) findViewById(R.id.tv_order_left);
		tv_order_center = (TextView) findViewById(R.id.tv_order_center);
		tv_order_right = (TextView) findViewById(R.id.tv_order_right);
		
		lv_order_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

		// All three bottom buttons share onClick, which tells them apart by view id and the
		// current Status.
		tv_order_left.setOnClickListener(this);
		tv_order_center.setOnClickListener(this);
		tv_order_right.setOnClickListener(this);

		// Both payment helpers report back to this activity through the listener methods at the
		// end of the class.
		mAliPay = new AliPayV2(mActivity);
		mAliPay.setOnAliPayV2ResultListener(this);
		mWXPay = WXPay.getInstance(mActivity);
		mWXPay.setOnWxPayResultListener(this);
	}

	@Override
	protected void onDestroy() {
		// Guarded because the presenter is only created in initView; it is released before the
		// base class tears the activity down.
		if (mOrderPresenter != null) {
			mOrderPresenter.onDestory();
		}
		super.onDestroy();
	}
	
	@Override
	public void initData() {
		// Clearing first blanks every view and nulls t, so the buttons are inert while the request
		// runs and a refresh never shows stale data.
		setData(null);
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在获取订单详情，请稍后...");
			ZmVolleyUtils.request(new ZmStringRequest(
					"https://shop.example/apiService.asmx/OrderDetail",
					API.getParams("OrderId", id), new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissLoading(); 
							AtyUtils.i("获取订单详情", response);
							// filterJson decides whether the reply is a success; parseJson returns
							// a list and only its first element is shown.
							if (API.filterJson(response)) {
								setData(API.parseJson(response,
										OrderDetails.class).get(0));
							} else {
								API.showErrorMsg(mActivity, response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The loading dialog is dismissed in both callbacks so it never stays
							// up after the request ends.
							dismissLoading(); 
							AtyUtils.i("获取订单详情", error.toString());
							AtyUtils.showShort(mActivity, "获取订单详情失败，请稍后再试！",
									false);
						}
					}));
		} else {
			// Without a connection no request is made and the screen stays in its cleared state.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Every view is first reset to its empty state, including hiding all optional rows and
	 * buttons, so showing one status never leaves rows or buttons from an earlier status visible.
	 */
	private void setData(OrderDetails t) {
		this.t = t;
		this.Status = "0";

		tv_order_contact_name.setText(null);
		tv_order_contact_phone.setText(null);
		tv_order_contact_address.setText(null);
		tv_order_message.setText("买家留言：");
		lv_order_goods.setVisibility(View.GONE);
		tv_order_price_goods.setText("¥ 0.00");
		tv_order_price_coupon.setText("¥ 0.00");
		tv_order_price_pay.setText("¥ 0.00");
		tv_order_no.setText(null);
		tv_order_time1.setText(null);
		ll_order_time2.setVisibility(View.GONE);
		tv_order_time2.setText(null);
		ll_order_time3.setVisibility(View.GONE);
		tv_order_time3.setText(null);
		ll_order_time4.setVisibility(View.GONE);
		tv_order_time4.setText(null);
		ll_order_time5.setVisibility(View.GONE);
		tv_order_time_title5.setText(null);
		tv_order_time5.setText(null);
		tv_cancel_reason.setVisibility(View.INVISIBLE);
		tv_cancel_reason.setText("取消原因：");
		tv_order_left.setVisibility(View.GONE);
		tv_order_left.setText(null);
		tv_order_center.setVisibility(View.GONE);
		tv_order_center.setText(null);
		tv_order_right.setVisibility(View.GONE);
		tv_order_right.setText(null);

		// A null argument stops here, leaving only the reset state; initData relies on this before
		// each request.
		if (t != null) {
			if (t.Address != null && t.Address.size() > 0) {
				MyAddressList a = t.Address.get(0);
				tv_order_contact_name.setText(a.Name);
				tv_order_contact_phone.setText(a.Phone);
				// Address parts are joined with no separator, so province, city, district and
				// street run together as one string.
				tv_order_contact_address.setText(a.ProvinceName
						+ a.CityName + a.DistrictName + a.DetailedAddress);
			}
			tv_order_message.setText("买家留言：" + t.Message);
			if (t.GoodsList != null && t.GoodsList.size() > 0) {
				OrderGoodsAdapter adapter = new OrderGoodsAdapter(mActivity,
						t.GoodsList);
				lv_order_goods.setAdapter(adapter);
				lv_order_goods.setVisibility(View.VISIBLE);
			}
			tv_order_price_goods.setText("¥ " + t.AmountPrice);
			// The middle price row shows t.Freight.
			tv_order_price_coupon.setText("¥ " + t.Freight);
			tv_order_price_pay.setText("¥ " + t.PayMoney);
			tv_order_no.setText(t.OrderNumber);
			tv_order_time1.setText(t.AddTime);
			// Status is copied only here, so the actions onClick routes always match the buttons
			// made visible below.
			Status = t.Status;
			// Pending payment: cancel in the middle, pay on the right.
			if (TextUtils.equals(Status, "1")) {
				((DefaultTitlebar) titlebar).tv_title.setText("待付款");
				tv_order_center.setText("取消订单");
				tv_order_center.setVisibility(View.VISIBLE);
				tv_order_right.setText("立即支付");
				tv_order_right.setVisibility(View.VISIBLE);
			} else if (TextUtils.equals(Status, "2")) {
				((DefaultTitlebar) titlebar).tv_title.setText("待发货");
				// A refund is offered only for OrderType "1" or "2"; for other types the middle
				// button stays hidden and onClick cannot reach askForReturnMoney.
				if (TextUtils.equals(t.OrderType, "1")
						|| TextUtils.equals(t.OrderType, "2")) {
					tv_order_center.setText("申请退款");
					tv_order_center.setVisibility(View.VISIBLE);
				}
				ll_order_time2.setVisibility(View.VISIBLE);
				tv_order_time2.setText(t.PayTime);
			} else if (TextUtils.equals(Status, "3")) {
				((DefaultTitlebar) titlebar).tv_title.setText("待收货");
				tv_order_left.setText("查看物流");
				tv_order_left.setVisibility(View.VISIBLE);
				tv_order_center.setText("确认收货");
				tv_order_center.setVisibility(View.VISIBLE);
				ll_order_time2.setVisibility(View.VISIBLE);
				tv_order_time2.setText(t.PayTime);
				ll_order_time3.setVisibility(View.VISIBLE);
				tv_order_time3.setText(t.SendTime);
			} else if (TextUtils.equals(Status, "4")) {
				((DefaultTitlebar) titlebar).tv_title.setText("退款退货");
				// 退款状态：1：申请退款，2：退款中， 3：退款成功，4：拒绝退款，5：申请退货，6：退货中， 7：退货成功，8：拒绝退货
				String RefundStatu = t.RefundStatu;
				// Only the title changes for refund and return states; no button is shown, and
				// onClick has no branch for status "4". An unknown RefundStatu keeps the general
				// refund-and-return title.
				if (TextUtils.equals(RefundStatu, "1")) {
					((DefaultTitlebar) titlebar).tv_title.setText("申请退款");
				} else if (TextUtils.equals(RefundStatu, "2")) {
					((DefaultTitlebar) titlebar).tv_title.setText("退款中");
				} else if (TextUtils.equals(RefundStatu, "3")) {
					((DefaultTitlebar) titlebar).tv_title.setText("退款成功");
				} else if (TextUtils.equals(RefundStatu, "4")) {
					((DefaultTitlebar) titlebar).tv_title.setText("退款被拒绝");
				} else if (TextUtils.equals(RefundStatu, "5")) {
					((DefaultTitlebar) titlebar).tv_title.setText("申请退货");
				} else if (TextUtils.equals(RefundStatu, "6")) {
					((DefaultTitlebar) titlebar).tv_title.setText("退货中");
				} else if (TextUtils.equals(RefundStatu, "7")) {
					((DefaultTitlebar) titlebar).tv_title.setText("退货成功");
				} else if (TextUtils.equals(RefundStatu, "8")) {
					((DefaultTitlebar) titlebar).tv_title.setText("退货被拒绝");
				}
				ll_order_time2.setVisibility(View.VISIBLE);
				tv_order_time2.setText(t.PayTime);
				ll_order_time5.setVisibility(View.VISIBLE);
				try {
					// Codes 1 to 4 are refunds and 5 to 8 are returns, so "3" gets the refund-time
					// label and "6" the return-time label. A null or non-numeric code makes
					// parseInt throw, and the catch falls back to the generic label.
					if (Integer.parseInt(RefundStatu) < 5) {
						tv_order_time_title5.setText("申请退款时间");
					} else {
						tv_order_time_title5.setText("申请退货时间");
					}
				} catch (Exception e) {
					e.printStackTrace();
					tv_order_time_title5.setText("申请时间");
				}
				tv_order_time5.setText(t.RefundTime);
			} else if (TextUtils.equals(Status, "5")) {
				((DefaultTitlebar) titlebar).tv_title.setText("已取消");
				tv_order_center.setText("删除订单");
				tv_order_center.setVisibility(View.VISIBLE);
				// Cancelled orders can be deleted by any type, but only OrderType "1" gets the
				// rebuy button.
				if (TextUtils.equals(t.OrderType, "1")) {
					tv_order_right.setText("重新购买");
					tv_order_right.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
					tv_order_right
							.setBackgroundResource(R.drawable.shape_solid_white_5dp_stroke_theme);
					tv_order_right.setVisibility(View.VISIBLE);
				}
				tv_cancel_reason.setVisibility(View.VISIBLE);
				tv_cancel_reason.setText("取消原因：" + t.CancelReason);
			} else if (TextUtils.equals(Status, "6")) {
				((DefaultTitlebar) titlebar).tv_title.setText("交易成功");
				tv_order_left.setText("删除订单");
				tv_order_left.setVisibility(View.VISIBLE);
				// Completed orders allow a return for OrderType "1" or "2" and a rebuy only for
				// "1"; deletion sits on the left button here, not the middle.
				if (TextUtils.equals(t.OrderType, "1")
						|| TextUtils.equals(t.OrderType, "2")) {
					tv_order_center.setText("申请退货");
					tv_order_center.setVisibility(View.VISIBLE);
				}
				if (TextUtils.equals(t.OrderType, "1")) {
					tv_order_right.setText("再次购买");
					tv_order_right.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
					tv_order_right
							.setBackgroundResource(R.drawable.shape_solid_white_5dp_stroke_theme);
					tv_order_right.setVisibility(View.VISIBLE);
				}
				// All four timestamps show only for a completed order.
				ll_order_time2.setVisibility(View.VISIBLE);
				tv_order_time2.setText(t.PayTime);
				ll_order_time3.setVisibility(View.VISIBLE);
				tv_order_time3.setText(t.SendTime);
				ll_order_time4.setVisibility(View.VISIBLE);
				tv_order_time4.setText(t.DeliveryTime);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until a detail is loaded and while initData has cleared it.
		if (t != null && mOrderPresenter != null) {
			switch (v.getId()) {
			// Left button: logistics in status "3", delete in status "6".
			case R.id.tv_order_left:
				if (TextUtils.equals(Status, "3")) {
					mOrderPresenter.streamOrder(t);
				} else if (TextUtils.equals(Status, "6")) {
					mOrderPresenter.delOrder(t);
				}
				break;
			// The middle button's action depends on Status, matching the label setData gave it:
			// cancel, delete, refund, confirm receipt or return.
			case R.id.tv_order_center:
				if (TextUtils.equals(Status, "1")) {
					mOrderPresenter.cancelOrder(t);
				} else if (TextUtils.equals(Status, "5")) {
					mOrderPresenter.delOrder(t);
				} else if (TextUtils.equals(Status, "2")) {
					mOrderPresenter.askForReturnMoney(t);
				} else if (TextUtils.equals(Status, "3")) {
					mOrderPresenter.confirmOrder(t);
				} else if (TextUtils.equals(Status, "6")) {
					mOrderPresenter.askForReturnGoods(t);
				}
				break;
			// Right button: pay in status "1", buy again in status "5" or "6".
			case R.id.tv_order_right:
				if (TextUtils.equals(Status, "1")) {
					mOrderPresenter.payOrder(t);
				} else if (TextUtils.equals(Status, "5")) {
					mOrderPresenter.againOrder(t);
				} else if (TextUtils.equals(Status, "6")) {
					mOrderPresenter.againOrder(t);
				}
				break;
			}
		}
	}

	@Override
	public void payOrderSuccess(OrderList t) {
		// PayMoney must parse as a number; a non-numeric string makes parseDouble throw before any
		// payment path starts.
		double money = Double.parseDouble(t.PayMoney);
		if (TextUtils.equals(t.PayMethod, "1")) {// 支付宝
			// Alipay gets the amount as a two-decimal string and the order number as the trade
			// reference.
			mAliPay.payV2(AtyUtils.get2Point(money), "支付", "支付："
					+ AtyUtils.get2Point(money) + "元", t.OrderNumber,
					"https://shop.example/Alipay/notify_url.aspx");
		} else if (TextUtils.equals(t.PayMethod, "2")) {// 微信
			// WeChat takes the amount in whole fen, and adding 0.5 before the cast rounds instead
			// of truncating: 12.34 * 100 is 1233.9999... in double, plus 0.5 is 1234.4999..., and
			// the cast gives 1234.
			int total_fee = (int) (money * 100 + 0.5);
			mWXPay.pay("支付：" + AtyUtils.get2Point(money) + "元", total_fee + "",
					t.OrderNumber, "https://shop.example/wxpay/Notify.aspx", "");
		} else if (TextUtils.equals(t.PayMethod, "3")) {// 余额
			// Balance payment needs a stored pay password. If none is stored, a dialog offers to
			// open SetPayPwdActivity1 with request code 887, and cancelling does nothing.
			String payPwd = (String) SpUtils.getData(mActivity, "user_pay_pwd",
					"");
			if (TextUtils.isEmpty(payPwd)) {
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
				String fee = AtyUtils.get2Point(money);
				// Saved before reduceAccount because payBalanceSuccess posts this field once the
				// deduction succeeds.
				myOrderList = t;
				reduceAccount(mActivity, t.OrderNumber, fee);
			}
		}
	}

	@Override
	protected void payBalanceSuccess() {
		// Refreshing nulls t, but the balance-paid order survives in myOrderList for the post.
		initData();
		BusProvider.getInstance().post(myOrderList);
	}

	@Override
	public void cancelOrderSuccess(OrderList t) {
		// Each state-changing callback reloads the detail so buttons and title follow the new
		// status, then posts the order so event bus subscribers see the change.
		initData();
		BusProvider.getInstance().post(t);
	}

	@Override
	public void confirmOrderSuccess(OrderList t) {
		initData();
		BusProvider.getInstance().post(t);
	}

	@Override
	public void delOrderSuccess(OrderList t) {
		// A deleted order is not reloaded; the caller gets RESULT_OK and this screen closes.
		BusProvider.getInstance().post(t);
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void askForReturnMoneySuccess(OrderList t) {
		initData();
		BusProvider.getInstance().post(t);
	}

	@Override
	public void askForReturnGoodsSuccess(OrderList t) {
		initData();
		BusProvider.getInstance().post(t);
	}

	protected AliPayV2 mAliPay;

	@Override
	public void aliPayV2Success() {
		AtyUtils.showShort(mActivity, "支付成功", false);
		// initData() clears t, so the paid order is kept for the post.
		OrderList order = t;
		initData();
		BusProvider.getInstance().post(order);
	}

	@Override
	public void aliPayV2Failed() {
		// A failed payment only shows a message; t and the buttons stay as they are, so the user
		// can press pay again.
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	protected WXPay mWXPay;

	@Override
	public void initWxOrderSuccess() {
		// Creating the prepay order only shows a message; the payment outcome arrives through
		// payWxSuccess, payWxFailed or payWxCancel.
		AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
	}

	@Override
	public void initWxOrderFailed() {
		AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
	}

	@Override
	public void payWxSuccess() {
		AtyUtils.showShort(mActivity, "支付成功", false);
		// Captured before initData for the same reason as in aliPayV2Success.
		OrderList order = t;
		initData();
		BusProvider.getInstance().post(order);
	}

	@Override
	public void payWxFailed() {
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void payWxCancel() {
		// A cancelled WeChat payment, like a failed one, leaves the loaded detail unchanged.
		AtyUtils.showShort(mActivity, "支付取消", false);
	}

}
