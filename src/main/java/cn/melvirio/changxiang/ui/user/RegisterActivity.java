/*
 * Runs one screen in three modes, chosen by an integer extra: account registration (1), password
 * reset (2) and binding a phone number to a third-party account (3). initTitlebar, initData,
 * onClick and register all branch on type, so initIntent must have run before any of them. The
 * code button checks the phone number, starts a 60-second countdown and requests a code, and the
 * phone and returned code are stored in fields. The submit button checks the form against those
 * fields and posts to the endpoint for the mode. On success it returns the phone and password to
 * the caller with RESULT_OK and finishes.
 */
package cn.melvirio.changxiang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.AboutUs;
import cn.melvirio.changxiang.bean.VerifyCode;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.MyWebViewActivity;
import cn.melvirio.changxiang.utils.ZmMd5Utils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import zm.zmstudio.zmframework.listener.EditOnCheckedChangeListener;
import zm.zmstudio.zmframework.listener.EditTextWatcher;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpannableStringUtils;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mode selector set once in initIntent; any value other than 1, 2 or 3 matches none of the
     * title, layout or submit branches.
     */
    private int type;//1-注册，2-忘记密码，3-绑定手机号
    /**
     * Used only in mode 3, where it is sent as UserId; it is null when the extra is absent.
     */
    private String id;// 第三方id

    private EditText et_register_phone;
    private ImageView iv_register_phone_clear;
    private TextView tv_register_code;
    private EditText et_register_code;
    private ImageView iv_register_code_clear;
    private EditText et_register_pwd1;
    private ImageView iv_register_pwd_clear1;
    private CheckBox cb_register_pwd1;
    private EditText et_register_pwd2;
    private ImageView iv_register_pwd_clear2;
    private CheckBox cb_register_pwd2;
    private EditText et_register_pwd3;
    private ImageView iv_register_pwd_clear3;
    private CheckBox cb_register_pwd3;
    private TextView tv_register_agree;
    private TextView tv_register_ok;

    private RelativeLayout rl_register_pwd1;
    private RelativeLayout rl_register_pwd2;
    private RelativeLayout rl_register_pwd3;
    private LinearLayout ll_choose_sex;
    private RadioButton rb_man;
    private RadioButton rb_woman;
    private View view_line1, view_line2, view_line3, view_line4, view_line5, view_line6;
    private LinearLayout ll_register_agree;

    /**
     * Filled asynchronously by the request in initData and stays null until a response passes
     * API.filterJson, so the agreement click handler must check it before use.
     */
    private AboutUs aboutUs;

    @Override
    public void initIntent(Intent intent) {
        // A missing extra falls back to mode 1, registration.
        type = intent.getIntExtra("type", 1);
        id = intent.getStringExtra("id");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_white);
        // Picks the title by mode; an unknown mode creates the titlebar with no title set.
        if (type == 1) {
            builder.setTitle("注册");
        } else if (type == 2) {
            builder.setTitle("忘记密码");
        } else if (type == 3) {
            builder.setTitle("绑定手机号");
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_register);
    }

    @Override
    public void initView() {
        iv_register_phone_clear = (ImageView) findViewById(R.id.iv_register_phone_clear);
        et_register_phone = (EditText) findViewById(R.id.et_register_phone);
        // Each text field is paired with its clear icon through EditTextWatcher, and each password
        // field below is also paired with a CheckBox through EditOnCheckedChangeListener.
        et_register_phone.addTextChangedListener(new EditTextWatcher(et_register_phone, iv_register_phone_clear));
        tv_register_code = (TextView) findViewById(R.id.tv_register_code);
        tv_register_code.setOnClickListener(this);
        iv_register_code_clear = (ImageView) findViewById(R.id.iv_register_code_clear);
        et_register_code = (EditText) findViewById(R.id.et_register_code);
        et_register_code.addTextChangedListener(new EditTextWatcher(et_register_code, iv_register_code_clear));
        iv_register_pwd_clear1 = (ImageView) findViewById(R.id.iv_register_pwd_clear1);
        et_register_pwd1 = (EditText) findViewById(R.id.et_register_pwd1);
        et_register_pwd1.addTextChangedListener(new EditTextWatcher(et_register_pwd1, iv_register_pwd_clear1));
        cb_register_pwd1 = (CheckBox) findViewById(R.id.cb_register_pwd1);
        cb_register_pwd1.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_register_pwd1));
        iv_register_pwd_clear2 = (ImageView) findViewById(R.id.iv_register_pwd_clear2);
        et_register_pwd2 = (EditText) findViewById(R.id.et_register_pwd2);
        et_register_pwd2.addTextChangedListener(new EditTextWatcher(et_register_pwd2, iv_register_pwd_clear2));
        cb_register_pwd2 = (CheckBox) findViewById(R.id.cb_register_pwd2);
        cb_register_pwd2.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_register_pwd2));
        iv_register_pwd_clear3 = (ImageView) findViewById(R.id.iv_register_pwd_clear3);
        et_register_pwd3 = (EditText) findViewById(R.id.et_register_pwd3);
        et_register_pwd3.addTextChangedListener(new EditTextWatcher(et_register_pwd3, iv_register_pwd_clear3));
        cb_register_pwd3 = (CheckBox) findViewById(R.id.cb_register_pwd3);
        cb_register_pwd3.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_register_pwd3));
        rl_register_pwd1 = (RelativeLayout) findViewById(R.id.rl_register_pwd1);
        rl_register_pwd2 = (RelativeLayout) findViewById(R.id.rl_register_pwd2);
        rl_register_pwd3 = (RelativeLayout) findViewById(R.id.rl_register_pwd3);
        ll_choose_sex = (LinearLayout) findViewById(R.id.ll_choose_sex);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        view_line1 = findViewById(R.id.view_line1);
        view_line2 = findViewById(R.id.view_line2);
        view_line3 = findViewById(R.id.view_line3);
        view_line4 = findViewById(R.id.view_line4);
        view_line5 = findViewById(R.id.view_line5);
        view_line6 = findViewById(R.id.view_line6);
        ll_register_agree = (LinearLayout) findViewById(R.id.ll_register_agree);
        tv_register_agree = (TextView) findViewById(R.id.tv_register_agree);
        tv_register_agree.setOnClickListener(this);
        tv_register_ok = (TextView) findViewById(R.id.tv_register_ok);
        tv_register_ok.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Mode 1 shows the agreement row and keeps the sex chooser, which register requires in
        // this mode. The third field's row is hidden here as in every mode, so the recommendCode
        // sent at submit is whatever text that hidden field holds.
        if (type == 1) {
            tv_register_agree.setText(SpannableStringUtils.getBuilder("注册即表示同意")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextHint))
                    .append("《用户协议》").setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme))
                    .create());
            et_register_pwd1.setHint("请输入密码");
            et_register_pwd2.setHint("请确认密码");
            et_register_pwd3.setHint("请输入邀请码");
            tv_register_ok.setText("注册");
            ll_register_agree.setVisibility(View.VISIBLE);
            rl_register_pwd3.setVisibility(View.GONE);
            view_line5.setVisibility(View.GONE);
        } else if (type == 2) {
            rl_register_pwd3.setVisibility(View.GONE);
            et_register_pwd1.setHint("请输入新密码");
            et_register_pwd2.setHint("请确认新密码");
            tv_register_ok.setText("重置密码");
            ll_register_agree.setVisibility(View.GONE);
            ll_choose_sex.setVisibility(View.GONE);
            view_line6.setVisibility(View.GONE);
            view_line5.setVisibility(View.GONE);
        } else if (type == 3) {
            et_register_pwd1.setHint("请设置密码");
            et_register_pwd2.setHint("请确认密码");
            tv_register_ok.setText("确认");
            ll_register_agree.setVisibility(View.GONE);
            rl_register_pwd3.setVisibility(View.GONE);
            view_line1.setVisibility(View.GONE);
            view_line2.setVisibility(View.GONE);
            view_line3.setVisibility(View.GONE);
        }
        // Protocol data is requested once, and only if the device is online at this moment.
        // Nothing retries it, so if this request is skipped or fails, aboutUs stays null and the
        // agreement link does nothing.
        if (ZmNetUtils.isNetworkConnect(this)) {
            Map<String, String> params = API.getParams();
            ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/AboutUs", params,
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    AtyUtils.i("获取相关信息", result);
                    if (API.filterJson(result)) {
                        // Only the first element of the parsed list is kept.
                        aboutUs = API.parseJson(result, AboutUs.class).get(0);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.e("获取相关信息", error);
                }
            }));
        }
    }

    /**
     * Set when a code is requested and compared in register with the current input, so editing the
     * phone after requesting a code is caught.
     */
    private String phone;// 手机号
    /**
     * Holds the code from the last successful code response. It is empty until then, which makes
     * register's first check ask the user to request a code.
     */
    private String code;// 验证码

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Registration uses its own code endpoint, and modes 2 and 3 share GetVerifyCode.
            case R.id.tv_register_code:
                if (type == 1) {
                    getRegisterCode();
                } else {
                    getCode();
                }
                break;
            case R.id.tv_register_agree:
                // 协议信息尚未加载完成时不跳转
                if (aboutUs == null) {
                    break;
                }
                // Opens the web screen with type 0 and the protocol text loaded earlier.
                startActivity(new Intent(mActivity, MyWebViewActivity.class)
                        .putExtra("type", 0)
                        .putExtra("UserProtocol", aboutUs.Protocol));
                break;
            case R.id.tv_register_ok:
                register();
                break;
        }
    }

    /**
     * Validates the phone in order (empty, then format), then records it and starts the countdown
     * before sending. The button is therefore locked even if the request later fails. A failed
     * request leaves any earlier code in place.
     */
    private void getRegisterCode() {
        if (AtyUtils.isTextEmpty(et_register_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (ZmNetUtils.isNetworkConnect(mActivity)) {
            phone = AtyUtils.getText(et_register_phone);
            countDown(tv_register_code);
            showLoading("正在发送验证码，请稍后...");
            Map<String, String> params = new HashMap<>();
            params.put("Tel", phone);
            // The request carries the phone together with a Token that ZmMd5Utils.getSmsToken
            // derives from that same phone.
            params.put("Token", ZmMd5Utils.getSmsToken(phone));
            AtyUtils.i("发送注册验证码", params.toString());
            ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/GetRegisterVerifyCode",
                    params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    dismissLoading();
                    AtyUtils.i("发送注册验证码", result);
                    if (API.filterJson(result)) {
                        VerifyCode verifyCode = JSON.parseObject(result, VerifyCode.class);
                        // The code is taken from the response's result field; register later
                        // compares the typed code with this exact string.
                        code = verifyCode.result;
                    } else {
                        // A response that API.filterJson rejects leaves code unchanged and shows
                        // the server's message.
                        API.showErrorMsg(mActivity, result);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.e("发送注册验证码", error);
                    AtyUtils.showShort(mActivity, "发送验证码失败，请稍后再试！", false);
                }
            }));
        } else {
            // With no connection, nothing is stored or sent and ZmNetUtils.setNetworkConnect is
            // called instead.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Same steps as getRegisterCode, differing only in the endpoint and log tag; used for password
     * reset and phone binding.
     */
    private void getCode() {
        if (AtyUtils.isTextEmpty(et_register_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (ZmNetUtils.isNetworkConnect(mActivity)) {
            phone = AtyUtils.getText(et_register_phone);
            countDown(tv_register_code);
            showLoading("正在发送验证码，请稍后...");
            Map<String, String> params = new HashMap<>();
            params.put("Tel", phone);
            params.put("Token", ZmMd5Utils.getSmsToken(phone));
            AtyUtils.i("发送验证码", params.toString());
            ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/GetVerifyCode",
                    params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    dismissLoading();
                    AtyUtils.i("发送验证码", result);
                    if (API.filterJson(result)) {
                        VerifyCode verifyCode = JSON.parseObject(result, VerifyCode.class);
                        code = verifyCode.result;
                    } else {
                        API.showErrorMsg(mActivity, result);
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

    /**
     * 倒计时
     */
    private int time;

    /**
     * Starts a countdown only when the label reads exactly "获取验证码" after trimming, so while the
     * label shows a countdown, another tap adds no timer. The Timer fires on a background thread
     * every 1000 ms after a 1000 ms delay, and each tick posts the UI change to the view. With
     * time 60, the first tick shows "60s后重发" and leaves 59. The 60th tick shows "1s后重发" and leaves
     * 0, and the 61st, about 61 s after the tap, restores the label and cancels the timer.
     */
    private void countDown(final TextView textView) {
        if ("获取验证码".equals(textView.getText().toString().trim())) {
            time = 60;
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                textView.setEnabled(true);
                                textView.setText("获取验证码");
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                                textView.setBackgroundResource(R.drawable.shape_solid_theme_bg_50dp);
                                timer.cancel();
                            } else {
                                textView.setEnabled(false);
                                // The post-decrement shows the current value and then lowers it,
                                // so the label counts 60 down to 1.
                                textView.setText(Integer.toString(time--) + "s后重发");
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                                textView.setBackgroundResource(R.drawable.shape_solid_divider_50dp);
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * Captured at submit so the success handler can return it to the caller.
     */
    private String pwd;// 密码

    /**
     * Checks run in order and stop at the first failure with one toast: code requested, phone
     * present and well-formed, phone unchanged since the code was requested, code entered and
     * equal to the stored one, both passwords present and equal, and a gender chosen in mode 1
     * only. Only when all of these pass does a request go out.
     */
    private void register() {
        if (TextUtils.isEmpty(code)) {
            AtyUtils.showShort(mActivity, "请先获取验证码", false);
        } else if (AtyUtils.isTextEmpty(et_register_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (!TextUtils.equals(phone, AtyUtils.getText(et_register_phone))) {
            AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
        } else if (AtyUtils.isTextEmpty(et_register_code)) {
            AtyUtils.showShort(mActivity, "请输入验证码", false);
        } else if (!TextUtils.equals(code, AtyUtils.getText(et_register_code))) {
            AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
        } else if (AtyUtils.isTextEmpty(et_register_pwd1)) {
            AtyUtils.showShort(mActivity, "请输入密码", false);
        } else if (AtyUtils.isTextEmpty(et_register_pwd2)) {
            AtyUtils.showShort(mActivity, "请确认密码", false);
        } else if (!AtyUtils.isSameText(et_register_pwd1, et_register_pwd2)) {
            AtyUtils.showShort(mActivity, "两次输入的密码不一致", false);
        } else if (type == 1 && (!rb_man.isChecked() && !rb_woman.isChecked())) {
            AtyUtils.showShort(mActivity, "请选择性别", false);
        } else if (ZmNetUtils.isNetworkConnect(mActivity)) {
            pwd = AtyUtils.getText(et_register_pwd1);
            // Endpoint and parameters are chosen per mode; the three branches below are the only
            // ones that assign them.
            String url = null;
            Map<String, String> params = null;
            if (type == 1) {
                url = "https://api.example/apiService.asmx/AddUser";
                // Registration builds its map through API.getParams from the userMobile key and
                // phone, then adds the password, the recommend code and a gender.
                params = API.getParams("userMobile", phone);
                params.put("userPwd", pwd);
                params.put("recommendCode", AtyUtils.getText(et_register_pwd3));
                // Sex is set only for a checked button. If both were checked, the second put would
                // overwrite the first.
                if (rb_man.isChecked()) {
                    params.put("Sex", "男");
                }
                if (rb_woman.isChecked()) {
                    params.put("Sex", "女");
                }
                showLoading("正在注册，请稍后...");
            } else if (type == 2) {
                // Reset sends just the mobile number and new password.
                url = "https://api.example/apiService.asmx/ForgetPwd";
                params = API.getParams("userMobile", phone);
                params.put("userPwd", pwd);
                showLoading("正在找回密码，请稍后...");
            } else if (type == 3) {
                url = "https://api.example/apiService.asmx/ThirdBand";
                // Binding keys the request by the third-party id from the intent and adds mobile,
                // password and an optional gender, but no recommend code.
                params = API.getParams("UserId", id);
                params.put("userMobile", phone);
                params.put("userPwd", pwd);
                if (rb_man.isChecked()) {
                    params.put("Sex", "男");
                }
                if (rb_woman.isChecked()) {
                    params.put("Sex", "女");
                }
                showLoading("正在绑定手机号，请稍后...");
            }
            ZmVolleyUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    dismissLoading();
                    AtyUtils.i("注册，找回密码，绑定手机号", result);
                    // On success the stored phone and pwd, not the current field text, go back in
                    // the result. These match the form, because the checks above compared them.
                    if (API.filterJson(result)) {
                        Intent intent = new Intent();
                        intent.putExtra("phone", phone);
                        intent.putExtra("pwd", pwd);
                        if (type == 1) {
                            AtyUtils.showShort(mActivity, "注册成功", false);
                        } else if (type == 2) {
                            AtyUtils.showShort(mActivity, "找回密码成功", false);
                        } else if (type == 3) {
                            AtyUtils.showShort(mActivity, "绑定手机号成功", false);
                        }
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // A rejected response keeps the screen open so the user can correct input
                        // and submit again.
                        API.showErrorMsg(mActivity, result);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.e("注册，找回密码，绑定手机号", error);
                    // Transport errors show a failure toast for the mode and leave the form as it
                    // was.
                    if (type == 1) {
                        AtyUtils.showShort(mActivity, "注册失败，请稍后再试！", false);
                    } else if (type == 2) {
                        AtyUtils.showShort(mActivity, "找回密码失败，请稍后再试！", false);
                    } else if (type == 3) {
                        AtyUtils.showShort(mActivity, "绑定手机号失败，请稍后再试！", false);
                    }
                }
            }));
        } else {
            // Offline submission sends nothing and calls ZmNetUtils.setNetworkConnect instead.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

}
