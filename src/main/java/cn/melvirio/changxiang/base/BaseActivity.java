/*
 * Gives activities shared login handling and a balance-payment request. toLoginActivity opens the
 * login screen under REQUEST_CODE_LOGIN, and onActivityResult calls the loginSuccess hook when
 * that request comes back. reduceAccount sends the order number, user id and amount through Volley
 * and shows a loading dialog while it waits. On success it posts an AddOrder event on the bus and
 * then calls the payBalanceSuccess hook.
 */
package cn.melvirio.changxiang.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.melvirio.changxiang.bean.AddOrder;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.user.LoginActivity;
import cn.melvirio.changxiang.view.IBaseView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.activity.ZmActivity;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public abstract class BaseActivity extends ZmActivity implements IBaseView {

	/**
	 * Links the login screen's result back to onActivityResult.
	 */
	public static final int REQUEST_CODE_LOGIN = 999;

	@Override
	public void initView() {}

	@Override
	public boolean isLogin() {
		return API.isLogin();
	}

	@Override
	public void toLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login, or an OK result that carries no Intent, does not trigger
		// loginSuccess.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK && data != null) {
			loginSuccess();
		}
	}

	@Override
	public void loginSuccess() {}

	protected void reduceAccount(final Context context, String accountNo, final String reduceReward) {
		// Without a connection no request is sent and no loading dialog is shown; the else branch
		// hands the case to ZmNetUtils.
		if (ZmNetUtils.isNetworkConnect(context)) {
			showLoading("正在支付，请稍后...");
			Map<String, String> params = API.getParams("OrderNumber", accountNo);
			params.put("UserId", API.getUserId());
			params.put("Money", reduceReward);
			for (String key : params.keySet()) {
				AtyUtils.i("余额支付-->" + key, params.get(key));
			}
			ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/BalancePayment", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("余额支付", response);
					// API.filterJson judges success from the response body, so a response that
					// arrives can still take the error-message branch.
					if (API.filterJson(response)) {
						AddOrder order = new AddOrder();
						order.type = 1;
						// The amount string is parsed again for the event, for example "12.5" is
						// posted as 12.5.
						order.money = Double.parseDouble(reduceReward);
						BusProvider.getInstance().post(order);
						AtyUtils.showShort(context, "余额支付成功", false);
						payBalanceSuccess();
					} else {
						API.showErrorMsg(context, response);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Both listeners dismiss the dialog, so it closes after a reply and after a
					// failure.
					dismissLoading();
					AtyUtils.i("余额支付", error.toString());
					AtyUtils.showShort(context, "支付失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(context);
		}
	}

	protected void payBalanceSuccess() {}

}
