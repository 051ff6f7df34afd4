/*
 * Moves part of a balance out, up to a limit the caller passes as "Money", under a "type" string
 * also taken from the intent. A watcher on the amount field keeps the parsed entry in money and
 * pulls it back to the limit when it is exceeded. The transfer button checks money and calls
 * transferMoney. That method posts it and, on success, returns the amount to the caller.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.listener.Edit2PointTextWatcher;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class BalanceTransferActivity extends BaseActivity {

	private EditText et_transfer_money;

	private String type;
	/**
	 * Money is the fixed upper limit from the intent, defaulting to 0, and money is the amount
	 * currently typed.
	 */
	private double Money;
	private double money;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getStringExtra("type");
		Money = intent.getDoubleExtra("Money", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("转出").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_balance_transfer);
	}

	@Override
	public void initView() {
		super.initView();
		et_transfer_money = (EditText) findViewById(R.id.et_transfer_money);
		et_transfer_money.setHint("本次最多可转出" + AtyUtils.get2Point(Money) + "元");
		et_transfer_money.addTextChangedListener(new Edit2PointTextWatcher(et_transfer_money) {
			@Override
			public void afterTextChanged(Editable s) {
				// An empty field or a lone "." counts as 0, so typing "." then "5" goes 0 then
				// 0.5. Going over the limit rewrites the field to the formatted limit, which fires
				// this watcher again and sets money to that value.
				money = TextUtils.isEmpty(s) || TextUtils.equals(s, ".") ?0 : Double.parseDouble(s.toString());
				if (money > Money) {
					et_transfer_money.setText(AtyUtils.get2Point(Money));
				}
			}
		});
		findViewById(R.id.tv_transfer_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_transfer_money.setText(AtyUtils.get2Point(Money));
			}
		});
		findViewById(R.id.tv_transfer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Still needed despite the watcher, because an empty field leaves money at 0, and
				// with a limit of 0 nothing is ever positive.
				if (money <= 0) {
					AtyUtils.showShort(mActivity, "转出金额需大于0", false);
				} else if (money > Money) {
					AtyUtils.showShort(mActivity, "可转出金额不足", false);
				} else {
					transferMoney();
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	private void transferMoney() {
		showLoading("正在转出...");
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		// The type string is placed directly in front of the formatted amount, with no separator,
		// in a single "Money" field.
		params.put("Money", type + AtyUtils.get2Point(money));
		AtyUtils.i("转出", params.toString());
		ZmVolleyUtils.request(new ZmStringRequest("https://api.shop.example/apiService.asmx/Tel03BalanceAndAgentBalance", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				dismissLoading();
				AtyUtils.i("转出", result);
				// On a refusal the server's message is shown and the screen stays.
				if (API.filterJson(result)) {
					AtyUtils.showShort(mActivity, "转出成功", false);
					// Hands back the entered amount as a double so the caller can adjust its own
					// balance display.
					setResult(Activity.RESULT_OK, new Intent().putExtra("money", money));
					finish();
				} else {
					API.showErrorMsg(mActivity, result);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				AtyUtils.e("转出", error);
				// Network failure only shows a toast; the entered amount stays for another try.
				AtyUtils.showShort(mActivity, "转出失败，请稍后再试！", false);
			}
		}));
	}
}
