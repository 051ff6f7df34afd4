/*
 * Shows invitations in a three-column pull-to-refresh grid, twelve per page, and runs the purchase
 * flow when the adapter reports a pay tap. onPayInvitation stores the tapped item and amount, asks
 * the server for an order, and keeps the returned Id. Depending on the two membership flags, it
 * either opens the invitation editor at once or shows a pay-type dialog. The dialog's choice
 * reaches getPayType, which starts Alipay, WeChat Pay or a balance payment, and each success path
 * opens the editor with the stored Id and item. onPayInvitation must therefore have succeeded
 * before any payment result arrives.
 */
package cn.melvirio.changxiang.ui.fifth.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.InvitationListAdapter;
import cn.melvirio.changxiang.alipay2.AliPayV2;
import cn.melvirio.changxiang.base.BaseGridFragment;
import cn.melvirio.changxiang.bean.AddOrder;
import cn.melvirio.changxiang.dialog.PayTypeDialog;
import cn.melvirio.changxiang.model.InvitationList;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.fifth.activity.AddInvitationActivity;
import cn.melvirio.changxiang.ui.fifth.activity.SetPayPwdActivity1;
import cn.melvirio.changxiang.utils.JsonUtils;
import cn.melvirio.changxiang.wxapi.WXPay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

public class InvitationListFragment extends BaseGridFragment<InvitationList> implements InvitationListAdapter.OnPayInvitationListener, PayTypeDialog.OnPayTypeListener,
		AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {
	
	/**
	 * Set from the PayInvitation response, not from the tapped item, and read by every path that
	 * opens the invitation editor.
	 */
	private String InvitationId;// 函件的ID
	/**
	 * The item from the last pay tap, passed to the editor as the "invitation" extra.
	 */
	private InvitationList data;
	private double Money;

	@Override
	public int initHorizontalSpacing() {
		return 12;
	}

	@Override
	public int initVerticalSpacing() {
		return 12;
	}

	@Override
	public int initNumColumns() {
		return 3;
	}

	@Override
	public void setAbsListView() {
		int color = ContextCompat.getColor(getActivity(), R.color.colorBgLighterGray);
		mPullToRefreshAdapterViewBase.setBackgroundColor(color);
		int padding = dip2Px(12);
		mAbsListView.setPadding(padding, padding, padding, padding);
		super.setAbsListView();
		// The payment helpers are created during view setup and report back to this fragment, so
		// they exist before getPayType can use them.
		this.mAliPay = new AliPayV2(mActivity);
		this.mAliPay.setOnAliPayV2ResultListener(this);

		this.mWXPay = WXPay.getInstance(mActivity);
		this.mWXPay.setOnWxPayResultListener(this);
	}

	@Override
	public ZmAdapter<InvitationList> setAdapter() {
		InvitationListAdapter adapter = new InvitationListAdapter(getActivity(), dataList);
		adapter.setOnPayInvitationListener(this);
		return adapter;
	}

	@Override
	public String setUrl() {
		return "https://changxiang.example/apiService.asmx/GetInvitationList";
	}

	@Override
	public Map<String, String> setParams() {
		// The page number comes from the base class's pageindex; twelve items fill four full rows
		// of the three-column grid.
		Map<String, String> params = API.getParams("Page", pageindex + "");
		params.put("pageSize", "12");
		return params;
	}

	@Override
	public List<InvitationList> filterResponse(String result) {
		// Stays null when JsonUtils.filterJson rejects the response, so the caller gets null
		// rather than an empty list.
		List<InvitationList> list = null;
		if (JsonUtils.filterJson(result)) {
			list = JsonUtils.parseJson(result, InvitationList.class);
		}
		return list;
	}

	@Override
	public void onPayInvitation(final boolean isMember, final boolean IsNeedMermber, InvitationList t, double Money) {
		this.data = t;
		this.Money = Money;
		// With no network the tap is ignored: no request is sent and nothing is shown.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("InvitationId", t.Id);
			params.put("UserId", API.getUserId());
			params.put("Money", AtyUtils.get2Point(this.Money));
			ZmStringRequest request = new ZmStringRequest("https://changxiang.example/apiService.asmx/PayInvitation", params, new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					AtyUtils.i("邀请函付钱", result);
					if (JsonUtils.filterJson(result)) {
						// Only the first element of the result array is read; it holds the order
						// number used for payment and the Id kept for the editor.
						JSONObject object = JSON.parseObject(result);
						JSONArray jsonArray = object.getJSONArray("result");
						JSONObject item = jsonArray.getJSONObject(0);
						String OrderNumber = item.getString("ordernumber");
						InvitationId = item.getString("Id");
						// Payment is requested only when the user is not a member and membership
						// is needed; every other flag combination goes straight to the editor.
						if (!isMember && IsNeedMermber) {
							// The dialog is built once and reused for later taps.
							if (payTypeDialog == null) {
								payTypeDialog = new PayTypeDialog(mActivity);
								payTypeDialog.setOnPayTypeListener(InvitationListFragment.this);
							}
							payTypeDialog.showPayTypeDialog(InvitationListFragment.this.Money, OrderNumber);
						} else {
							startActivity(new Intent(mActivity, AddInvitationActivity.class).putExtra("InvitationId", InvitationId)
									.putExtra("invitation", data));
						}
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("邀请函付钱", error);
				}
			});
			ZmVolleyUtils.request(request);
		}
	}

	private PayTypeDialog payTypeDialog;
	private AliPayV2 mAliPay;

	@Override
	public void getPayType(int result, double Bid, String orderID) {
		// Code 1 is Alipay, 2 is WeChat Pay and 3 is balance payment; any other value only closes
		// the dialog.
		switch (result) {
		case 1:
			this.mAliPay.payV2(AtyUtils.get2Point(Bid), "支付", "支付：" + AtyUtils.get2Point(Bid) + "元", orderID,
					"https://changxiang.example/Alipay/notify_url.aspx");
			break;
		case 2:
			// 微信支付
			double tempPrice = Bid;
			// Converts the amount to hundredths for WXPay, adding 0.5 before the truncating cast,
			// so 9.99 gives 999 even if 9.99 * 100 lands just below 999.0 in floating point.
			int Fee = (int) (tempPrice * 100 + 0.5);
			this.mWXPay.pay("支付：" + AtyUtils.get2Point(Bid) + "元", Fee + "", orderID, "https://changxiang.example/wxpay/Notify.aspx", "");
			break;
		case 3:
			// 余额支付
			String payPwd = (String) SpUtils.getData(mActivity, "user_pay_pwd", "");
			// An empty stored pay password means none is set, so the user is offered
			// SetPayPwdActivity1 under request code 887. The method then returns early and leaves
			// the pay-type dialog open.
			if (TextUtils.isEmpty(payPwd)) {
				new DefaultHintDialog(mActivity).showHintDialog("提示", "还没有设置支付密码，是否立即设置？", new HintDialogListener() {

					@Override
					public void clickConfirmButton() {
						startActivityForResult(new Intent(mActivity, SetPayPwdActivity1.class), 887);
					}

					@Override
					public void clickCancelButton() {

					}
				});
				return;
			} else {
				String Money1 = AtyUtils.get2Point(Bid);
				reduceAccount(mActivity, orderID, Money1);
			}
			break;
		default:
			break;
		}
		// The dialog closes once a payment has been started; the outcome arrives later through the
		// listener callbacks.
		payTypeDialog.dismissDialog();
	}

	/**
	 * Money arrives as the formatted string that is sent to the server, and it is parsed back to a
	 * double for the AddOrder event, so it must be numeric.
	 */
	protected void reduceAccount(final Context mContext, final String OrderNumber, final String Money) {
		if (ZmNetUtils.isNetworkConnect(mContext)) {
			showLoading("正在支付，请稍后...");
			Map<String, String> params = API.getParams("OrderNumber", OrderNumber);
			params.put("UserId", API.getUserId());
			params.put("Money", Money);
			for (String key : params.keySet()) {
				AtyUtils.i("余额支付-->" + key, params.get(key));
			}
			ZmStringRequest mRequest = new ZmStringRequest("https://changxiang.example/apiService.asmx/BalancePayment", params, new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					dismissLoading();
					AtyUtils.i("余额支付", result);
					// On success, an AddOrder event with type 1 and the paid amount is posted
					// before the toast and the move to the editor; otherwise the server's error
					// message is shown.
					if (API.filterJson(result)) {
						AddOrder AddOrder = new AddOrder();
						AddOrder.type = 1;
						AddOrder.money = Double.parseDouble(Money);
						BusProvider.getInstance().post(AddOrder);
						AtyUtils.showShort(mContext, "余额支付成功", false);
						payBalanceSuccess();
					} else {
						API.showErrorMsg(mContext, result);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.i("余额支付", error.toString());
					AtyUtils.showShort(mContext, "支付失败，请稍后再试！", false);
				}
			});
			ZmVolleyUtils.request(mRequest);
		} else {
			ZmNetUtils.setNetworkConnect(mContext);
		}
	}

	/**
	 * Opens the editor with the Id and item saved by onPayInvitation; it is protected, so
	 * subclasses may override it.
	 */
	protected void payBalanceSuccess() {
		startActivity(new Intent(mActivity, AddInvitationActivity.class).putExtra("InvitationId", InvitationId).putExtra("invitation", data));
	}

	@Override
	public void onDismiss(boolean isConfirm) {

	}

	/**
	 * Alipay and WeChat successes launch the same editor as a balance payment does, using the
	 * shared InvitationId and data.
	 */
	@Override
	public void aliPayV2Success() {
		AtyUtils.showShort(mActivity, "支付成功", false);
		startActivity(new Intent(mActivity, AddInvitationActivity.class).putExtra("InvitationId", InvitationId).putExtra("invitation", data));
	}

	@Override
	public void aliPayV2Failed() {
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	private WXPay mWXPay;

	/**
	 * Reports only whether the WeChat prepay order was created; the payment result itself comes
	 * through payWxSuccess or the failure and cancel callbacks.
	 */
	@Override
	public void initWxOrderSuccess() {
		AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
	}

	@Override
	public void initWxOrderFailed() {
		AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
	}

	@Override
	public void payWxSuccess() {
		AtyUtils.showShort(mActivity, "支付成功", false);
		startActivity(new Intent(mActivity, AddInvitationActivity.class).putExtra("InvitationId", InvitationId).putExtra("invitation", data));
	}

	@Override
	public void payWxFailed() {
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void payWxCancel() {
		AtyUtils.showShort(mActivity, "支付取消", false);
	}

}
