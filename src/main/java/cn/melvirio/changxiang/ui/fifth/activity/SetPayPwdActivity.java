/*
 * Screen for changing the payment password after SMS verification. initView fills a read-only
 * phone field from the saved "user_phone" preference, and initData keeps the same value in phone.
 * Tapping tv_code runs getCode, which starts a 60-second countdown on the button and asks the
 * server for a code, storing the returned result in code. Tapping tv_ok checks the form against
 * that stored code; when every check passes, editPayPwd posts the new password and on success
 * marks "user_pay_pwd" in preferences, returns RESULT_OK and closes. The confirm flow therefore
 * needs getCode to have succeeded first, since code stays null until then.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.VerifyCode;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.utils.ZmMd5Utils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

public class SetPayPwdActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_code;
    private EditText et_pwd;
    private EditText et_pwd_ok;
    private TextView tv_ok;
    private String phone;
    /**
     * Verification code taken from the GetVerifyCode response; null until a request succeeds, and
     * it is the only value the typed code is compared against.
     */
    private String code;
    /**
     * Seconds left in the resend countdown; read and written only inside the runnable that
     * countDown posts to the view.
     */
    private int time;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("修改支付密码")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_pay_pwd_setting);
    }

    @Override
    public void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setText((String) SpUtils.getData(mActivity, "user_phone", ""));
        // Removing the key listener stops the keyboard from editing the field, so the number shown
        // is the stored one.
        et_phone.setKeyListener(null);//不可编辑
        et_code = (EditText) findViewById(R.id.et_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_ok = (EditText) findViewById(R.id.et_pwd_ok);

        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void initData() {
        phone= (String) SpUtils.getData(mActivity, "user_phone", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok://修改密码
                // This guard runs before the field checks because, with code still null, the typed
                // code could never match and the user would get a misleading message.
                if (TextUtils.isEmpty(code)){
                    AtyUtils.showShort(mActivity, "请先获取验证码", false);
                    return;
                }
                // The else-if chain stops at the first failing check, so each tap shows at most
                // one message.
                if (AtyUtils.isTextEmpty(et_phone)) {
                    AtyUtils.showShort(mActivity, "请输入手机号", false);
                } else if (!AtyUtils.isMobile(AtyUtils.getText(et_phone))&&AtyUtils.getText(et_phone).equals(phone)) {
                    AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
                } else if (AtyUtils.isTextEmpty(et_code)) {
                    AtyUtils.showShort(mActivity, "请输入验证码", false);

                } else if (!AtyUtils.getText(et_code).equals(code)) {
                    AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
                } else if (AtyUtils.isTextEmpty(et_pwd)||(AtyUtils.getText(et_pwd_ok).length()<6)) {
                    AtyUtils.showShort(mActivity, "请输入6位密码", false);
                } else if (AtyUtils.isTextEmpty(et_pwd_ok)) {
                    AtyUtils.showShort(mActivity, "请再次输入密码", false);
                } else if (!AtyUtils.getText(et_pwd).equals(AtyUtils.getText(et_pwd_ok))) {
                    AtyUtils.showShort(mActivity, "两次输入密码不一致，请重新输入", false);
                } else {
                    // 设置支付密码
                    editPayPwd();
                }
                break;
            case R.id.tv_code:// 获取验证码
                getCode();
                break;
        }
    }

    // 设置支付密码
    private void editPayPwd() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在设置支付密码，请稍后...");
            // Parameters start from API.getParams with the cached phone, then add the user id and
            // the confirmation field's text as the new password; onClick has already checked that
            // both password fields are equal.
            Map<String, String> map = API.getParams("Mobile", phone);
            map.put("UserId", API.getUserId());
            map.put("PayPass", AtyUtils.getText(et_pwd_ok));
            ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/ModifyPayPwd", map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("设置支付密码", response);
                    // API.filterJson decides success from the response body; any body it rejects
                    // is passed to API.showErrorMsg instead.
                    if (API.filterJson(response)) {
                        AtyUtils.showShort(mActivity, "设置支付密码成功", false);
                        // 保存支付密码
                        SpUtils.putData(mActivity, "user_pay_pwd", "1");
                        // RESULT_OK tells the caller that started this screen for a result that
                        // the change went through.
                        setResult(RESULT_OK, new Intent());
                        finish();//返回上一页
                    } else {
                        API.showErrorMsg(mActivity, response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.e("设置支付密码成功", error);
                    AtyUtils.showShort(mActivity, "设置支付密码成功失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
    // 获取验证码
    private void getCode() {
        if (AtyUtils.isTextEmpty(et_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else {
            if (ZmNetUtils.isNetworkConnect(mActivity)) {
                // The countdown starts before the request is sent and runs whether or not the
                // request succeeds, so the button stays disabled for the full 60 seconds.
                countDown(tv_code);// 调用刷新按钮的倒计时
                showLoading("正在发送验证码，请稍后...");
                Map<String, String> map = new HashMap<String, String>();
                map.put("Tel", AtyUtils.getText(et_phone));
                // The token is derived from the phone number by ZmMd5Utils.getSmsToken and sent
                // with it.
                map.put("Token", ZmMd5Utils.getSmsToken(AtyUtils.getText(et_phone)));
                ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/GetVerifyCode", map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        AtyUtils.i("发送验证码", response);
                        if (API.filterJson(response)) {
                            VerifyCode code = JSON.parseObject(response, VerifyCode.class);
                            // The local variable code shadows the field, so the qualified name is
                            // needed to store the server's result for onClick to compare.
                            SetPayPwdActivity.this.code = code.result;
                        } else {
                            API.showErrorMsg(mActivity, response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        AtyUtils.e("发送验证码", error);
                        AtyUtils.showShort(mActivity, "发送验证码失败，请稍后再试！", false);
                    }
                }));
            } else {
                ZmNetUtils.setNetworkConnect(mActivity);
            }
        }
    }

    private void countDown(final TextView textView) {
        // Comparing the label with the idle text means a tap during a running countdown does not
        // start a second timer.
        if ("获取验证码".equals(textView.getText().toString().trim())) {
            time = 60;
            // Timer runs its tasks on its own background thread, so each tick posts a runnable to
            // change the view on the UI thread.
            final Timer timer = new Timer();
            TimerTask timertask = new TimerTask() {
                @Override
                public void run() {
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Traced: ticks at 1 s through 60 s show 60 down to 1, with time
                            // post-decremented each time; at 61 s time is 0, so the label, colour
                            // and enabled state are restored and the timer stops.
                            if (time <= 0) {
                                textView.setEnabled(true);
                                textView.setText("获取验证码");
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                                timer.cancel();
                            } else {
                                textView.setEnabled(false);
                                textView.setText(Integer.toString(time--) + "s" + "后重新获取");
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextHint));
                            }
                        }
                    });
                }
            };
            // The first tick comes after 1000 ms, then one every 1000 ms.
            timer.schedule(timertask, 1000, 1000);
        }
    }
}
