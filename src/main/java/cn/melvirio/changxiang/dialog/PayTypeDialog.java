/*
 * A bottom sheet for choosing a payment type and confirming an amount for an order. When shown, it
 * fetches the user's balance, and with showPayTypeDialog1 it also fetches a stock check; each
 * answer lands in fields that the confirm tap reads later. Confirm runs a chain of checks in
 * order: a type is chosen, a nonzero amount for types 1 and 2, enough balance for type 3, stock
 * allowed, and a pay password set for type 3. Only then does it report type, amount and order
 * number to OnPayTypeListener. Dismissal always reports whether confirm got through.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.UserCenterNumber;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.fifth.activity.SetPayPwdActivity1;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

public class PayTypeDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener {
    private RadioGroup mRadioGroup;
    private RadioButton rb_pay_money, rb_pay_wx, rb_pay_ali;
    private TextView tv_pay_confirm;
    private ImageView iv_close_dialog;

    public PayTypeDialog(Context context) {
        super(context);
    }

	@Override
	public Dialog initDialog(Context context) {
		 View view = View.inflate(context, R.layout.dialog_pay_type, null);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);
		rb_pay_money = (RadioButton) view.findViewById(R.id.rb_pay_money);
		rb_pay_wx = (RadioButton) view.findViewById(R.id.rb_pay_wx);
		rb_pay_ali = (RadioButton) view.findViewById(R.id.rb_pay_ali);
		rb_pay_money.setOnCheckedChangeListener(this);
		// The check listener is attached first, so checking here runs onCheckedChanged and sets
		// type to 3; reversing the two calls would leave type at 0.
		rb_pay_money.setChecked(true);
		rb_pay_wx.setOnCheckedChangeListener(this);
		rb_pay_ali.setOnCheckedChangeListener(this);
		iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
		tv_pay_confirm = (TextView) view.findViewById(R.id.tv_pay_confirm);
		iv_close_dialog.setOnClickListener(this);
		tv_pay_confirm.setOnClickListener(this);
	        Dialog dialog = initMatchWrapDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

	            @Override
	            public void onDismiss(DialogInterface dialog) {
	                if (listener != null) {
	                    // isConfirm is reset on each show and set only when confirm passes every
	                    // check, so closing any other way reports false.
	                    listener.onDismiss(isConfirm);
	                }
	            }
	        });
	        return dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The radio group unchecks the previous button, which fires this with isChecked false;
		// ignoring that keeps type at the newly checked button. rb_pay_money maps to 3, rb_pay_wx
		// to 2 and rb_pay_ali to 1.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_pay_money:
				type = 3;
				break;
			case R.id.rb_pay_wx:
				type = 2;
				break;
			case R.id.rb_pay_ali:
				type = 1;
				break;
			}
		}
	}

	private int type;// 支付方式
	private double money;// 支付金额
	/**
	 * Stays 0 until the UserCenter answer arrives, so a type 3 confirm with any positive amount is
	 * refused before then.
	 */
	private double balance;// 余额
	private String billnumber;
	private UserCenterNumber userCenterNumber;

    private boolean isConfirm;

    public interface OnPayTypeListener {
        void getPayType(int type, double money, String billnumber);

        void onDismiss(boolean isConfirm);
    }

    private OnPayTypeListener listener;

    public void showPayTypeDialog(double money, String billnumber) {
        this.money = money;
        this.billnumber = billnumber;
        this.isConfirm = false;
        // Only showPayTypeDialog1 resets state. After this show, state keeps its last value, and
        // if it was never set it is null, which passes the stock check.
        getBanlance();
        showDialog();
    }

    public void showPayTypeDialog1(double money, String billnumber,String goodId,String goodNameStr,String StandardIdStr,String goodCountStr) {
        this.money = money;
        this.billnumber = billnumber;
        this.goodId=goodId;
        this.goodCountStr = goodCountStr;
        this.goodNameStr=goodNameStr;
        this.StandardIdStr=StandardIdStr;
        this.isConfirm = false;
        // Confirm stays blocked until this show's stock check answers "true".
        this.state = "false";
        this.responseStr = null;
        getBanlance();
        // Offline, no stock request is sent and state stays "false", so confirm stays blocked.
        getJudgeStock();
        showDialog();
    }

    private String goodId;
    private String goodNameStr;
    private String StandardIdStr;
    private String goodCountStr;
    private String state;
    private String responseStr;

    private void getJudgeStock() {
        if (ZmNetUtils.isNetworkConnect(context)) {
            Map<String, String> params = API.getParams("GoodsIdStr", goodId);
            params.put("GoodsNameStr",goodNameStr);
            params.put("StandardIdStr",StandardIdStr);
            params.put("GoodsCountStr",goodCountStr);
            ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/JudgeStock", params, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            AtyUtils.i("判断库存", response);
                            if (API.filterJson(response)) {
                                try {
                                   JSONObject obj= new JSONObject(response);
                                    // state is the server's answer; a JSONException leaves it at
                                    // "false".
                                    state = obj.getString("state");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Kept so the confirm tap can show the same stock error again.
                                responseStr=response;
                                API.showErrorMsg(context, response);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AtyUtils.i("判断库存", error.toString());
                        }
                    }

            ));
        }
    }

    /**
	 * 获取余额
	 */
	private void getBanlance() {
		if (ZmNetUtils.isNetworkConnect(context)) {
			ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/UserCenter", API.getParams("UserId",API.getUserId()),
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									AtyUtils.i("获取余额", response);
									if (API.filterJson(response)) {
										// Only the first parsed UserCenterNumber is used. Its
										// Money string becomes the balance, for example "30.00"
										// gives 30.0.
										userCenterNumber = API.parseJson(response, UserCenterNumber.class).get(0);
										balance = Double.parseDouble(userCenterNumber.Money);
										// The answer can arrive before initDialog has set the
										// button, hence the null check.
										if (rb_pay_money!=null) {
											rb_pay_money.setText("零花钱" );
										}
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									AtyUtils.i("获取余额", error.toString());
								}
							}));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close_dialog:
			dismissDialog();
			break;
		case R.id.tv_pay_confirm:
			// With no listener set, the confirm tap does nothing.
			if (listener != null) {
				if (type == 0) {
					AtyUtils.showShort(context, "请选择支付方式", false);
					return;
				}
				if ((type == 1 || type == 2) && money == 0) {
					AtyUtils.showShort(context, "请选择余额支付", false);
					return;
				}
				// For example, money 50.0 with balance 30.0 is refused, while types 1 and 2 skip
				// this check.
				if (type == 3 && money > balance) {
					AtyUtils.showShort(context, "账户可用余额不足", false);
					return;
				}
                if (TextUtils.equals(state,"false")){
                    // responseStr is null if the stock answer never reported an error, so the
                    // message shown depends on API.showErrorMsg's handling of null.
                    API.showErrorMsg(context,responseStr);
                    return;
                }
				String payPwd = (String) SpUtils.getData(context, "user_pay_pwd", "");
				// The saved password is read from preferences key user_pay_pwd. Setting one is
				// offered only for balance payment, and request code 887 is what the calling
				// Activity's onActivityResult sees.
				if (type == 3 && TextUtils.isEmpty(payPwd)) {
					new DefaultHintDialog(context).showHintDialog("提示", "还没有设置支付密码，是否立即设置？", new HintDialogListener() {

								@Override
								public void clickConfirmButton() {
									if (context instanceof Activity) {
										Activity mActivity = (Activity) context;
										mActivity.startActivityForResult(new Intent(mActivity, SetPayPwdActivity1.class), 887);
									}
								}

								@Override
								public void clickCancelButton() {
								}
							});
					return;
				}
                isConfirm = true;
				listener.getPayType(type, money, billnumber);
				// The sheet stays open after a balance confirm, and when billnumber is null, so
				// the listener decides what happens next.
				if (type != 3 && billnumber != null) {//非余额支付且有订单号时关闭弹窗
					dismissDialog();
				}
			}
			break;
		}

	}

	public void setOnPayTypeListener(OnPayTypeListener listener) {
		this.listener = listener;
	}
}
