/*
 * Collects a withdrawal account, a name and an amount, checks them against the balance passed in,
 * and posts a withdrawal request. initView wires the submit button, and initData installs the
 * amount watcher and relabels the fields for WeChat. confirmWithdrawal gates withdrawalMoney. The
 * money field is kept in step with the amount box by the watcher, and both the checks and the
 * request read it. On success the hosting activity receives the amount as a result and closes.
 */
package cn.melvirio.changxiang.ui.fifth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseFragment;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.listener.Edit2PointTextWatcher;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class BalanceWithdrawalFragment extends BaseFragment {

	private TextView tv_withdrawal_ali_card;
	private EditText et_withdrawal_ali_card;
	private TextView tv_withdrawal_ali_name;
	private EditText et_withdrawal_ali_name;
	private EditText et_withdrawal_money;
	private TextView tv_withdrawal_money;
	private TextView tv_withdrawal;

	private int type;// 提现方式，0：微信 1：支付宝
	/**
	 * Upper bound for any withdrawal. Under the no-argument constructor it is zero, so every
	 * positive entry is clamped to the balance and the 10 minimum can never be met.
	 */
	private double balance;
	/**
	 * Holds the parsed amount, refreshed on each edit rather than read at submit time.
	 */
	private double money;

	public BalanceWithdrawalFragment() {
		super();
	}

	public BalanceWithdrawalFragment(int type, double Balance) {
		super();
		this.type = type;
		this.balance = Balance;
	}

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_balance_withdrawal, null);
	}

	@Override
	public void initView(View contentView) {
		tv_withdrawal_ali_card = (TextView) contentView.findViewById(R.id.tv_withdrawal_ali_card);
		et_withdrawal_ali_card = (EditText) contentView.findViewById(R.id.et_withdrawal_ali_card);
		tv_withdrawal_ali_name = (TextView) contentView.findViewById(R.id.tv_withdrawal_ali_name);
		et_withdrawal_ali_name = (EditText) contentView.findViewById(R.id.et_withdrawal_ali_name);
		et_withdrawal_money = (EditText) contentView.findViewById(R.id.et_withdrawal_money);
		tv_withdrawal_money = (TextView) contentView.findViewById(R.id.tv_withdrawal_money);
		tv_withdrawal = (TextView) contentView.findViewById(R.id.tv_withdrawal);

		tv_withdrawal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmWithdrawal();
			}
		});
	}

	@Override
	public void initData() {
		et_withdrawal_money.addTextChangedListener(new Edit2PointTextWatcher(et_withdrawal_money) {
			@Override
			public void afterTextChanged(Editable s) {
				// An empty box or a lone "." counts as 0. Otherwise the text is parsed, so "12.5"
				// gives 12.5.
				money = TextUtils.isEmpty(s) || TextUtils.equals(s, ".") ? 0 : Double.parseDouble(s.toString());
				if (money > balance) {
					// setText fires this watcher again, so money is recomputed from the clamped
					// text. With balance 25.5, typing 30 replaces the entry with the balance
					// formatted by get2Point.
					et_withdrawal_money.setText(AtyUtils.get2Point(balance));
				}
			}
		});

		// Only type 0 relabels the fields. Any other type keeps the labels from the layout.
		if (type == 0) {
			tv_withdrawal_ali_card.setText("微信账号");
			et_withdrawal_ali_card.setHint("请输入微信账号");
			tv_withdrawal_ali_name.setText("微信姓名");
			et_withdrawal_ali_name.setHint("请输入微信姓名");
		}

		tv_withdrawal_money.setText("可提现金额\u00a5 " + AtyUtils.get2Point(balance));

	}

	/**
	 * The checks run in order and stop at the first failure. An empty account or name field shows
	 * its own hint as the message.
	 */
	public void confirmWithdrawal() {

		if (AtyUtils.isTextEmpty(et_withdrawal_ali_card)) {
			AtyUtils.showShort(mActivity, et_withdrawal_ali_card.getHint(), false);
			return;
		}

		if (AtyUtils.isTextEmpty(et_withdrawal_ali_name)) {
			AtyUtils.showShort(mActivity, et_withdrawal_ali_name.getHint(), false);
			return;
		}

		if (AtyUtils.isTextEmpty(et_withdrawal_money)) {
			AtyUtils.showShort(mActivity, "请输入提现金额", false);
			return;
		}

		// With money from the watcher, an entry of 9.99 is rejected here even though it fits
		// within the balance.
		if (money < 10) {
			AtyUtils.showShort(mActivity, "最低提现金额10元", false);
			return;
		}

		if (money > balance) {
			AtyUtils.showShort(mActivity, "可提现金额不足", false);
			return;
		}
		withdrawalMoney();
	}

	protected void withdrawalMoney() {
		showLoading("正在提现...");
		Map<String, String> map = API.getParams("UserId", API.getUserId());
		// Sends the Chinese label text, not the numeric type.
		map.put("type", type == 0 ? "微信" : "支付宝");
		map.put("account", AtyUtils.getText(et_withdrawal_ali_card));
		map.put("name", AtyUtils.getText(et_withdrawal_ali_name));
		// The amount goes out through get2Point, while the result extra below carries the raw
		// double money.
		map.put("amount", AtyUtils.get2Point(money));
		AtyUtils.i("提现", map.toString());
		ZmStringRequest zsr = new ZmStringRequest("https://api.example/apiService.asmx/Tel05Withdrawal", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				dismissLoading();
				AtyUtils.i("提现", json);
				if (API.filterJson(json)) {
					AtyUtils.showShort(mActivity, "提现成功", false);
					// The caller gets RESULT_OK with "money" as a double extra. On a rejected
					// reply the activity stays open and API.showErrorMsg reports the error.
					getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("money", money));
					getActivity().finish();
				} else {
					API.showErrorMsg(mActivity, json);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				AtyUtils.e("提现", error);
				AtyUtils.showShort(mActivity, "提现失败，请稍后再试！", false);
			}
		});
		ZmVolleyUtils.request(zsr);
	}
}
