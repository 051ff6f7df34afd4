/*
 * A password sheet that slides up from the bottom, with a grid input and a close icon. Finishing
 * the password sends it to the VerifyPayPwd service. On success it either hands the password back
 * to the caller or goes on to charge the order to the balance through BalancePayment, depending on
 * the constructor used. showHintDialog must be called to attach the listener: without it the close
 * and forgot-password taps do nothing and no result reaches the caller.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.AddOrder;
import cn.melvirio.changxiang.listener.MyHintDialogListener;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.widget.gridpassword.GridPasswordView;

public class PayPwdDialog extends BaseDialog {

	private GridPasswordView mGridPasswordView;

	private TextView tv_forget_pwd;
	private ImageView iv_close_dialog;
	private HintDialogListener listener;
	private String accountNo;
	private String reduceReward;
	/**
	 * When true, a verified password ends the flow with a callback; when false, verification leads
	 * on to reduceAccount.
	 */
	private boolean isVerifyPayPwd;
	private String remark;
	public PayPwdDialog(Context context) {
		super(context);
	}

	public PayPwdDialog(Context context, boolean isVerifyPayPwd) {
		super(context);
		this.isVerifyPayPwd = isVerifyPayPwd;
	}
	/**
	 * billnumber becomes the OrderNumber and reduceReward the Money sent to BalancePayment; the
	 * other constructors leave both null.
	 */
	public PayPwdDialog(Context context, String billnumber,String reduceReward) {
		super(context);
		this.accountNo = billnumber;
		this.reduceReward = reduceReward;
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_pay_pwd, null);
		iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
		mGridPasswordView = (GridPasswordView) view.findViewById(R.id.mGridPasswordView);
		tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
		iv_close_dialog.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		mGridPasswordView = (GridPasswordView) view.findViewById(R.id.mGridPasswordView);
		mGridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onTextChanged(String psw) {
			}

			@Override
			public void onInputFinish(String psw) {
				// Called only when every grid cell is filled, so a partial password never reaches
				// the server.
				validatePay(psw);
			}

		});
		Dialog dialog = initMatchWrapDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
		// Back-press cannot close the sheet; it closes only through onClick or a successful
		// response.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 验证支付密码
	 */
	protected void validatePay(final String psw) {
		if (ZmNetUtils.isNetworkConnect(context)) {
			Map<String,String> params = API.getParams("UserId",API.getUserId());
			params.put("PayPass", psw);
			ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/VerifyPayPwd", params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("验证支付密码", response);
							// Success runs one of two paths: verify-only mode returns the typed
							// password, and payment mode starts a second request.
							if (API.filterJson(response)) {
								if (isVerifyPayPwd) {
									
									// Only a MyHintDialogListener receives the password, with code
									// -1. A plain HintDialogListener gets nothing, but the dialog
									// still closes.
									if (listener != null && listener instanceof MyHintDialogListener) {
										((MyHintDialogListener) listener).onCallback(-1,psw);
									}
									dismissDialog();
								} else {
									reduceAccount();
								}
							} else {
								API.showErrorMsg(context, response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("验证支付密码", error.toString());
						}
					}));
		}
	}

	/**
	 * 余额减去支付金额，支付成功，更新我的里面的余额
	 */
	protected void reduceAccount() {
		if (ZmNetUtils.isNetworkConnect(context)) {
			showLoading("正在支付，请稍后...");
			// The three parameters name which order to pay, who pays and how much.
			Map<String, String> params = API.getParams("OrderNumber",accountNo);
            params.put("UserId",API.getUserId());
            params.put("Money", reduceReward);
            for (String key : params.keySet()) {
                AtyUtils.i("余额支付-->" + key, params.get(key));
            }
			ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/BalancePayment", params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("余额支付", response);
							if (API.filterJson(response)) {
								AddOrder addOrder=new AddOrder();
                                addOrder.type=1;
                                // reduceReward must be a numeric string here. For example, "12.50"
                                // posts an AddOrder event with type 1 and money 12.5, and a null
                                // or non-numeric value throws NumberFormatException inside this
                                // callback.
                                addOrder.money=Double.parseDouble(reduceReward);
                                BusProvider.getInstance().post(addOrder);
								
								// Code 0 means a balance payment succeeded, in contrast to -1 from
								// the verify-only path.
								if (listener != null && listener instanceof MyHintDialogListener) {
									((MyHintDialogListener) listener).onCallback(0,"余额支付成功");
								}
								dismissDialog();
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
					}
					));

		} else {
			// Offline, no request is made and no loading indicator is shown.
			ZmNetUtils.setNetworkConnect(context);
		}
	}

	@Override
	public void onClick(View v) {
		// Both taps are ignored until showHintDialog has supplied a listener. With one set, every
		// tap also dismisses the dialog.
		if (listener != null) {
			if (v.getId() == R.id.iv_close_dialog) {
				listener.clickCancelButton();
			}
			if (v.getId() == R.id.tv_forget_pwd) {
				// The forgot-password link is reported through clickConfirmButton, so callers must
				// treat that callback as the forgot-password action.
				listener.clickConfirmButton();
			}
			dismissDialog();
		}
	}

	public void showHintDialog(HintDialogListener listener) {
		this.listener = listener;
		showDialog();
		// The 500 ms delay gives the sheet time to appear before focus is forced into the grid.
		// mGridPasswordView must already exist from initDialog.
		mGridPasswordView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mGridPasswordView.forceInputViewGetFocus();
			}
		}, 500);
	}
}
