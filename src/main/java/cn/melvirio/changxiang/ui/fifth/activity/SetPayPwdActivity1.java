/*
 * Screen for setting a payment password without a verification code. The user enters the password
 * twice. Tapping tv_ok checks that the first entry is non-empty and at least 6 characters, that
 * the second is non-empty and that both match. editPayPwd then sends it with the saved phone
 * number and user id. On a successful response it stores the marker "1" under "user_pay_pwd",
 * returns RESULT_OK and finishes; on a rejected response or a request error it shows a message and
 * stays open.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

public class SetPayPwdActivity1 extends BaseActivity implements View.OnClickListener {
    private EditText et_pwd;
    private EditText et_pwd_ok;
    private TextView tv_ok;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("支付密码")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_pay_pwd_setting1);
    }

    @Override
    public void initView() {
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_ok = (EditText) findViewById(R.id.et_pwd_ok);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok://修改确定
                // Checks run in order and the first failure wins, so the length rule on the first
                // entry is reported before any problem with the confirmation.
                if (AtyUtils.isTextEmpty(et_pwd)||(AtyUtils.getText(et_pwd).length()<6)) {
                    AtyUtils.showShort(mActivity, "请输入6位密码", false);
                } else if (AtyUtils.isTextEmpty(et_pwd_ok)) {
                    AtyUtils.showShort(mActivity, "请再次输入密码", false);
                } else if (!AtyUtils.getText(et_pwd).equals(AtyUtils.getText(et_pwd_ok))) {
                    AtyUtils.showShort(mActivity, "两次输入的密码不一致，请重新输入", false);
                } else {
                    editPayPwd();
                }
                break;

            default:
                break;
        }
    }
    //设置支付密码
    private void editPayPwd() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在设置支付密码，请稍后...");
            // The phone is read from preferences when the request is sent rather than from a
            // cached field; if nothing was saved, the empty-string default is used.
            Map<String, String> map = API.getParams("Mobile", (String) SpUtils.getData(mActivity, "user_phone", ""));
            map.put("UserId",API.getUserId());
            // Sends the confirmation field's text, which equals et_pwd once the onClick check has
            // passed.
            map.put("PayPass",AtyUtils.getText(et_pwd_ok));
            ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/ModifyPayPwd", map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("设置支付密码", response);
                    // API.filterJson decides from the body whether the server accepted the change;
                    // a rejected body goes to API.showErrorMsg.
                    if (API.filterJson(response)) {
                        AtyUtils.showShort(mActivity, "设置支付密码成功", false);
                       //保存修改后的密码
                        SpUtils.putData(mActivity, "user_pay_pwd", "1");
                        // RESULT_OK tells the caller that started this screen for a result that
                        // the password was set.
                        setResult(RESULT_OK, new Intent());
                        finish();//返回上一页
                    } else {
                        API.showErrorMsg(mActivity, response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Both callbacks dismiss the loading dialog first, so it closes whichever way
                    // the request ends.
                    dismissLoading();
                    AtyUtils.e("设置支付密码成功", error);
                    AtyUtils.showShort(mActivity, "设置支付密码成功失败，请稍后再试！", false);
                }
            }));
        } else {
            // When offline, nothing is sent and the loading dialog is never shown.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

}
