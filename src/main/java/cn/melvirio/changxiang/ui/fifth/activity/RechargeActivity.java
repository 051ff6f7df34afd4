/*
 * Takes a recharge amount, asks the server to create a recharge order, then pays that order
 * through WXPay or AliPayV2, depending on which radio button is checked. A click on tv_pay_ok
 * validates the input and calls rechargeMoney, which stores the amount in payMoney for every later
 * step. The payment clients report back through this activity's listener methods. These toast the
 * outcome and, on success, open RechargeSuccessActivity, set a RESULT_OK that carries the amount,
 * and finish. A result from that success screen is passed on to this activity's caller.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.alipay2.AliPayV2;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.AboutUs;
import cn.melvirio.changxiang.bean.Pay;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.wxapi.WXPay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.listener.Edit2PointTextWatcher;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class RechargeActivity extends BaseActivity implements WXPay.OnWxPayResultListener,AliPayV2.OnAliPayV2ResultListener {

	/**
	 * Holds the amount as typed, captured when the request is sent. Both payment paths read it,
	 * and the success callbacks parse it again for the result extra.
	 */
	private String payMoney;// 支付金额
	private WXPay wxPay;
	private AliPayV2 aliPayV2;

	private EditText et_recharge_money_munber;
	private RadioButton rb_wx_pay,rb_ali_pay;
	private TextView tv_pay_ok,tv_recharge_play;
	private View line1;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setBackImage(R.drawable.back_white)
				.setTitle("充值").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_recharge);
	}

	@Override
	public void initView() {
		et_recharge_money_munber = (EditText) findViewById(R.id.et_recharge_money_munber);
		rb_wx_pay = (RadioButton) findViewById(R.id.rb_wx_pay);
		rb_wx_pay.setChecked(true);
		rb_ali_pay = (RadioButton) findViewById(R.id.rb_ali_pay);
		tv_pay_ok = (TextView) findViewById(R.id.tv_pay_ok);
		tv_recharge_play = (TextView) findViewById(R.id.tv_recharge_play);
		line1 = findViewById(R.id.line1);

		// 将输入框的小数点的位数限定为两位小数
		et_recharge_money_munber.addTextChangedListener(new Edit2PointTextWatcher(et_recharge_money_munber));

		// WXPay comes from getInstance, while AliPayV2 is created for each activity. Both report
		// back to this activity's callback methods.
		wxPay = WXPay.getInstance(mActivity);
		wxPay.setOnWxPayResultListener(this);
		aliPayV2 = new AliPayV2(mActivity);
		aliPayV2.setOnAliPayV2ResultListener(this);

		tv_pay_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: empty text, then amounts under 0.01 (for example 0.005
				// is rejected), then no payment method chosen. The request is sent only when all
				// of them pass.
				if (AtyUtils.isTextEmpty(et_recharge_money_munber)) {
					AtyUtils.showShort(mActivity, "请输入充值金额", false);
				} else if (Double.parseDouble(AtyUtils.getText(et_recharge_money_munber)) < 0.01) {
					AtyUtils.showShort(mActivity, "输入充值金额太小，请重新输入", false);
				} else if (!rb_wx_pay.isChecked() && !rb_ali_pay.isChecked()) {
					AtyUtils.showShort(mActivity, "请选择充值方式", false);
				} else {
					rechargeMoney();
				}
			}
		});
		rb_ali_pay.setChecked(true);
	}

	private void rechargeMoney() {
		// Without a network connection nothing happens and no message is shown.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			payMoney = AtyUtils.getText(et_recharge_money_munber);
			// The request sends the user id and the amount string as typed.
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			params.put("Money", payMoney);
			AtyUtils.i("充值", params.toString());
			ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/Recharge", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("充值", response);
					if (API.filterJson(response)) {
						List<Pay> list = API.parseJson(response, Pay.class);
						// Only the first parsed element is read. Its banlance_order becomes the
						// order number handed to whichever payment client is used.
						String banlance_order = list.get(0).banlance_order;
						// The payment method is chosen from the radio buttons when the response
						// arrives, not when the button was pressed.
						if (rb_wx_pay.isChecked()) {
							// 金额换算为分
							int total_fee = (int) (Double.valueOf(payMoney) * 100 + 0.5);
							// Worked example for total_fee: 12.34 * 100 can come out as 1233.999…,
							// and adding 0.5 before the int cast gives 1234 rather than 1233. The
							// fee is passed as a string, next to a description that carries the
							// two-decimal amount.
							wxPay.pay("畅享充值支付:" + AtyUtils.get2Point(Double.valueOf(payMoney)) + "元", total_fee + "", banlance_order, "https://api.example/wxpay/Notify.aspx", "");
						} else {
							// AliPayV2 takes the amount itself, formatted to two decimals by
							// get2Point, rather than the converted integer.
							aliPayV2.payV2(AtyUtils.get2Point(Double.valueOf(payMoney)), "畅享充值支付:", "畅享充值支付:" + AtyUtils.get2Point(Double.valueOf(payMoney)) + "元", banlance_order, "https://api.example/Alipay/notify_url.aspx");
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed request only logs and toasts, and no payment starts.
					AtyUtils.e("充值", error);
					AtyUtils.showShort(mActivity, "充值失败，请稍后重试！", false);
				}
			});
			ZmVolleyUtils.request(request);
		}
	}

	@Override
	public void initData() {
	}

	// 获取充值优惠活动信息
	private void getGiveProportion() {
		// Fetches the recharge bonus ratio. The promotion line and its divider are shown only when
		// the ratio is positive.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams();
			AtyUtils.i("获取充值活动信息", params.toString());
			ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/AboutUs", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取充值活动信息", response);
					if (API.filterJson(response)) {
						List<AboutUs> list = API.parseJson(response, AboutUs.class);
						AboutUs aboutUs = list.get(0);
						String giveProportion = aboutUs.GiveProportion;
						// GiveProportion is multiplied by 100 only for the positive test. The
						// label shows the raw string followed by %, so "5" gives play 500, both
						// views visible, and text ending in 5%.
						double play = Double.parseDouble(giveProportion) * 100;
						tv_recharge_play.setVisibility(play > 0 ? View.VISIBLE : View.GONE);
						line1.setVisibility(play > 0 ? View.VISIBLE : View.GONE);
						tv_recharge_play.setText("活动：每月首次充值赠送充值金额的" + giveProportion + "%");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取充值活动信息", error);
				}
			});
			ZmVolleyUtils.request(request);
		}
	}

	@Override
	public void initWxOrderSuccess() {
		// Every payment callback closes the loading indicator before its toast.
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
		// On success the success screen is started with request code 1. The result is then set to
		// RESULT_OK with the amount as a double under "money", and this activity finishes.
		startActivityForResult(new Intent(mActivity, RechargeSuccessActivity.class), 1);
		setResult(Activity.RESULT_OK, new Intent().putExtra("money", Double.parseDouble(payMoney)));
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
		startActivityForResult(new Intent(mActivity, RechargeSuccessActivity.class), 1);
		// Same success handling as payWxSuccess, so both payment paths return the same result
		// shape.
		setResult(Activity.RESULT_OK, new Intent().putExtra("money", Double.parseDouble(payMoney)));
		finish();
	}

	@Override
	public void aliPayV2Failed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply with data from request code 1, the success screen, is passed on
		// unchanged as this activity's result before it finishes.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

}
