/*
 * Shows either the account balance or the agent balance, depending on the boolean extra "isAgent",
 * and launches the screens that move or spend that money. Each onResume fetches GetUserInfo for
 * the current user and caches both balances in fields. Those cached balances are passed to the
 * child screens, which are started for a result. A child that returns RESULT_OK with data causes a
 * UserEvent(-1) to be posted on the bus. isAgent must be read from the intent before initTitlebar
 * and initData run, because both of them branch on it.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.event.UserEvent;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class UserAgentBalanceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the intent; false when the extra is absent. It picks the title, the balance shown,
	 * which buttons are visible, what the first button does and which records the menu screen
	 * lists.
	 */
	private boolean isAgent;

	private TextView tv_type;
	private TextView tv_money;
	private TextView tv_recharge;
	private TextView tv_withdrawal;
	private TextView tv_transfer;
	private TextView tv_recharge_phone;

	/**
	 * Balance and AgentBalance both hold values from the latest GetUserInfo response and stay 0
	 * until one arrives, so a button tapped before that passes 0 to the launched screen.
	 */
	private double Balance;
	private double AgentBalance;

	@Override
	public void initIntent(Intent intent) {
		isAgent = intent.getBooleanExtra("isAgent", false);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle(isAgent ? "代充余额" : "账户余额")
				.setMenuText("记录")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						// The records screen gets the same flag, so it lists entries for whichever
						// balance this screen shows.
						startActivity(new Intent(mActivity, UserBanlanceListActivity.class)
								.putExtra("isAgent", isAgent));
					}
				})
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_agent_balance);
	}

	@Override
	public void initView() {
		super.initView();
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
		tv_transfer = (TextView) findViewById(R.id.tv_transfer);
		tv_recharge_phone = (TextView) findViewById(R.id.tv_recharge_phone);
		tv_recharge.setOnClickListener(this);
		tv_withdrawal.setOnClickListener(this);
		tv_transfer.setOnClickListener(this);
		tv_recharge_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Request codes 1 to 5 tell the launched screens apart, but onActivityResult handles every
		// one of them the same way.
		switch (v.getId()) {
		case R.id.tv_recharge:// 充值余额
			// In agent mode this button moves agent balance back into the account balance: type
			// "-" with AgentBalance as the amount available. The transfer button below does the
			// opposite with "+" and Balance.
			if (isAgent) {// 转出到 代充余额到账户余额
				startActivityForResult(new Intent(mActivity, BalanceTransferActivity.class)
						.putExtra("type", "-")
						.putExtra("Money", AgentBalance), 4);
			} else {
				startActivityForResult(new Intent(mActivity, RechargeActivity.class), 1);
			}
			break;
		case R.id.tv_withdrawal:// 提现
			startActivityForResult(new Intent(mActivity, BalanceWithdrawalActivity.class)
					.putExtra("Balance", Balance), 2);
			break;
		case R.id.tv_transfer:// 转入到 账户余额到代充余额
			startActivityForResult(new Intent(mActivity, BalanceTransferActivity.class)
					.putExtra("type", "+")
					.putExtra("Money", Balance), 3);
			break;
		case R.id.tv_recharge_phone:// 话费充值
			startActivityForResult(new Intent(mActivity, RechargePhoneActivity.class)
					.putExtra("Balance", Balance), 5);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without a data intent post nothing. The balances
		// themselves are fetched again by onResume when this screen comes back.
		if (resultCode == RESULT_OK && data != null) {
			BusProvider.getInstance().post(new UserEvent(-1));
		}
	}

	@Override
	public void initData() {
		// INVISIBLE keeps the hidden buttons' layout space. The relabelled first button needs no
		// other change, because onClick already branches on isAgent.
		if (isAgent) {
			tv_type.setText("代充余额");
			tv_recharge.setText("转出到余额");
			tv_withdrawal.setVisibility(View.INVISIBLE);
			tv_transfer.setVisibility(View.INVISIBLE);
			tv_recharge_phone.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume means a balance changed in a child screen shows up as soon as
		// the user returns.
		getUserInfo();
	}

	private void getUserInfo() {
		Map<String, String> map = API.getParams("UserId", API.getUserId());
		AtyUtils.i("获取用户信息", map.toString());
		ZmVolleyUtils.request(new ZmStringRequest("https://changxiang.example/apiService.asmx/GetUserInfo", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						AtyUtils.i("获取用户信息", response);
						if (API.filterJson(response)) {
							List<UserInfo> userList = API.parseJson(response, UserInfo.class);
							if (userList != null && userList.size() > 0) {
								UserInfo user = userList.get(0);
								// An empty string becomes 0. Both fields are always updated, but
								// only the one chosen by isAgent is displayed.
								Balance = TextUtils.isEmpty(user.Balance) ? 0 : Double.parseDouble(user.Balance);
								AgentBalance = TextUtils.isEmpty(user.AgentBalance) ? 0 : Double.parseDouble(user.AgentBalance);
								tv_money.setText(AtyUtils.get2Point(isAgent ? AgentBalance : Balance));
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request is only logged; the cached balances and the shown
						// amount keep their earlier values.
						AtyUtils.e("获取用户信息", error);
					}
				}));
	}
}
