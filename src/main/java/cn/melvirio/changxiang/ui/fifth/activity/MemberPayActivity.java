/*
 * Sells a yearly membership at a price passed in by the launching intent, paid from balance,
 * WeChat or Alipay. Tapping the pay button posts a BuyMember request with the user id, the price
 * and a method code. The order number in the response then goes to the chosen payment channel.
 * Success from any channel marks the user as a member in shared preferences, returns RESULT_OK and
 * closes the screen. Failures and cancels only dismiss the loading indicator and show a toast.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.alipay2.AliPayV2;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.Pay;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.wxapi.WXPay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

public class MemberPayActivity extends BaseActivity implements
		WXPay.OnWxPayResultListener,AliPayV2.OnAliPayV2ResultListener {
	private RadioButton rb1,rb2,rb3;//零钱、微信、支付宝
	private WXPay wxPay;
	private AliPayV2 aliPayV2;
	private TextView tv_pay_ok,tv_money_mumber;
	/**
	 * Price string from the intent: it is sent as Money, shown on screen, and parsed with
	 * Double.valueOf for both payment SDKs, so it must hold a decimal number.
	 */
	private String MembershipPrice;
	@Override
	public void initIntent(Intent intent) {
		super.initIntent(intent);
		MembershipPrice = intent.getStringExtra("MembershipPrice");
	}
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
		.setBackImage(R.drawable.back_white)
		.setTitle("购买会员").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_member_pay);
	}

	@Override
	public void initView() {
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		// Balance is preselected as the default payment method.
		rb1.setChecked(true);

		// The WXPay object comes from getInstance and this activity registers as its listener, so
		// WeChat results arrive in the payWx and initWxOrder callbacks below.
		wxPay = WXPay.getInstance(mActivity);
		wxPay.setOnWxPayResultListener(this);
		
		aliPayV2 = new AliPayV2(mActivity);
		aliPayV2.setOnAliPayV2ResultListener(this);
		
		tv_pay_ok = (TextView) findViewById(R.id.tv_pay_ok);
	    tv_money_mumber = (TextView) findViewById(R.id.tv_money_mumber);
		tv_pay_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(rb1.isChecked() || rb2.isChecked() || rb3.isChecked()){
					payOk();
				}else{
					AtyUtils.showShort(mActivity, "请选择支付方式", false);
				}
			}
		});
	}

	private void payOk() {
		// With no network connection the method returns without sending a request or showing a
		// message.
		if(ZmNetUtils.isNetworkConnect(mActivity)){
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			params.put("Money", MembershipPrice);
			// Method codes sent to the server are 3 for balance, 2 for WeChat and 1 for Alipay.
			if (rb1.isChecked()) {
				params.put("PayMethod", "3");
			} else if (rb2.isChecked()) {
				params.put("PayMethod", "2");
			} else if (rb3.isChecked()) {
				params.put("PayMethod", "1");
			}
			ZmVolleyUtils.request(new ZmStringRequest("https://app-server.example/apiService.asmx/BuyMember",params, 
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("充值", response);
					// Only a response accepted by API.filterJson goes on, and the first parsed Pay
					// entry supplies the order number that each channel uses.
					if (API.filterJson(response)) {
						List<Pay> mDatas = API.parseJson(response, Pay.class);
						String OrderNumber = mDatas.get(0).OrderNumber;
						if (rb1.isChecked()) {
							reduceAccount(mActivity, OrderNumber, MembershipPrice);
						} else if (rb2.isChecked()) {
							// 微信支付
							int total_fee = (int) (Double.valueOf(MembershipPrice) * 100 + 0.5);
							// total_fee is the price in hundredths, rounded to the nearest one:
							// "199" gives 19900.5, which truncates to 19900, and "0.01" gives 1.5,
							// which truncates to 1.
							wxPay.pay("畅享充值支付:"+AtyUtils.get2Point(Double.valueOf(MembershipPrice))+"元", total_fee+"", OrderNumber, "https://app-server.example/wxpay/Notify.aspx", "");
						} else if (rb3.isChecked()) {
							// Alipay gets the amount as a two-decimal string from get2Point rather
							// than an integer of hundredths.
							aliPayV2.payV2(
									AtyUtils.get2Point(Double.valueOf(MembershipPrice)),
									"畅享充值支付:", 
									"畅享充值支付:"+AtyUtils.get2Point(Double.valueOf(MembershipPrice))+"元", 
									OrderNumber, "https://app-server.example/Alipay/notify_url.aspx");
						}
					}
				}
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Volley failures are logged and reported with a toast, and the user can tap
					// the button again.
					AtyUtils.e("充值", error);
					AtyUtils.showShort(mActivity, "充值失败，请稍后重试！", false);
				}
			}));
		}
	}

	@Override
	public void initData() {
		if (MembershipPrice != null) {
			tv_money_mumber.setText("￥"+MembershipPrice+"/年");
		}
	}
	@Override
	public void initWxOrderSuccess() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
	}

	@Override
	public void initWxOrderFailed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
	}

	@Override
	public void payWxSuccess() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付成功", false);
		// The member flag is stored locally before RESULT_OK is returned and the activity
		// finishes; Alipay and balance success run the same steps.
		SpUtils.putData(mActivity, "user_is_member", "1");
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void payWxFailed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void payWxCancel() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付取消", false);
	}
	@Override
	public void aliPayV2Success() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付成功", false);
		SpUtils.putData(mActivity, "user_is_member", "1");
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	protected void payBalanceSuccess() {
		// Balance payment success reuses the Alipay success path, so every channel ends the same
		// way.
		aliPayV2Success();
	}

	@Override
	public void aliPayV2Failed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付失败", false);
	}
}
