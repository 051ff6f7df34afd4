/*
 * Phone top-up screen: it reads the available balance from the launching Intent, lets the user
 * pick a preset amount or type a custom one, checks the phone number and amount against that
 * balance, and then posts a recharge request. The fields type (selected slot) and money (amount to
 * charge) are shared state. They are written by the preset-button handler and by the custom-amount
 * watcher, and read by the submit handler and rechargePhone. On a successful response the screen
 * returns RESULT_OK with the charged amount to its caller and closes.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 手机充值界面
 */
public class RechargePhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_recharge_phone;
    private TextView btn_money10, btn_money20, btn_money30, btn_money50, btn_money100, btn_money200, btn_money300, btn_money500, btn_money_other;
    /**
     * Indexed by type, in the same order as the nine buttons. Index 8 belongs to the custom-amount
     * button, and its -1 is copied into money on that click until the amount watcher writes a
     * parsed value.
     */
    private double[] moneys = new double[]{10, 20, 30, 50, 100, 200, 300, 500, -1};
    private TextView tv_recharge_money;
    private EditText et_recharge_money;
    private TextView tv_recharge_phone;

    /**
     * Comes from the "Balance" extra and is 0 when that extra is absent, so any positive amount
     * then fails the balance check.
     */
    private double Balance;// 可用余额
    private int colorTheme;// 选中状态字体颜色
    private int colorText;// 正常状态字体颜色
    /**
     * Starts at 0, which matches money's initial 10.00 = moneys[0].
     */
    private int type;// 选择的金额位置
    private double money = 10.00;// 要充值的金额
    
    @Override
    public void initIntent(Intent intent) {
        // A missing extra yields 0.
        Balance = intent.getDoubleExtra("Balance", 0);
    }
    
    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_white)
                .setTitle("手机充值")
                .create();
    }
    
    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_recharge_phone);
    }
    
    @Override
    public void initView() {
        super.initView();
        
        // Theme color and the fixed gray hex feed the selected/unselected styling in onClick.
        colorTheme = ContextCompat.getColor(mActivity, R.color.colorTheme);
        colorText = Color.parseColor("#aaaaaa");
        
        et_recharge_phone = (EditText) findViewById(R.id.et_recharge_phone);
        btn_money10 = (TextView) findViewById(R.id.btn_money10);
        btn_money20 = (TextView) findViewById(R.id.btn_money20);
        btn_money30 = (TextView) findViewById(R.id.btn_money30);
        btn_money50 = (TextView) findViewById(R.id.btn_money50);
        btn_money100 = (TextView) findViewById(R.id.btn_money100);
        btn_money200 = (TextView) findViewById(R.id.btn_money200);
        btn_money300 = (TextView) findViewById(R.id.btn_money300);
        btn_money500 = (TextView) findViewById(R.id.btn_money500);
        btn_money_other = (TextView) findViewById(R.id.btn_money_other);
        tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
        et_recharge_money = (EditText) findViewById(R.id.et_recharge_money);
        tv_recharge_phone = (TextView) findViewById(R.id.tv_recharge_phone);

        btn_money10.setOnClickListener(this);
        btn_money20.setOnClickListener(this);
        btn_money30.setOnClickListener(this);
        btn_money50.setOnClickListener(this);
        btn_money100.setOnClickListener(this);
        btn_money200.setOnClickListener(this);
        btn_money300.setOnClickListener(this);
        btn_money500.setOnClickListener(this);
        btn_money_other.setOnClickListener(this);

        // Keeps money in sync with the custom-amount field. Empty text or a lone "." counts as 0.
        // Any value above Balance is replaced in the field by Balance as formatted by
        // AtyUtils.get2Point; for example, with Balance 35.5, typing 40 rewrites the field to the
        // balance.
        et_recharge_money.addTextChangedListener(new Edit2PointTextWatcher(et_recharge_money) {
            @Override
            public void afterTextChanged(Editable s) {
                money = !TextUtils.isEmpty(s) && !TextUtils.equals(s, ".") ? Double.parseDouble(s.toString()) : 0;
                if(money > Balance){
                    et_recharge_money.setText(AtyUtils.get2Point(Balance));
                }
            }
        });

        // Checks run in a fixed order: empty phone, bad phone format, empty custom amount (only in
        // slot 8), then amount above Balance. The first failure shows a toast and nothing is sent.
        tv_recharge_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (AtyUtils.isTextEmpty(et_recharge_phone)) {
                    AtyUtils.showShort(mActivity, "请输入手机号", false);
                } else if (!AtyUtils.isMobile(AtyUtils.getText(et_recharge_phone))) {
                    AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
                } else if (type == 8 && AtyUtils.isTextEmpty(et_recharge_money)) {
                    AtyUtils.showShort(mActivity, "请输入充值金额", false);
                } else if (money > Balance) {
                    AtyUtils.showShort(mActivity, "可用余额不足", false);
                } else {
                    rechargePhone();
                }
            }
        });
    }

    /**
     * Maps the clicked id to slot 0–8 in moneys order and then restyles all nine buttons so that
     * only the selected one uses the theme border and color. An unmatched id leaves type
     * unchanged, and the same restyling is simply reapplied.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_money10:
                type = 0;
                break;
            case R.id.btn_money20:
                type = 1;
                break;
            case R.id.btn_money30:
                type = 2;
                break;
            case R.id.btn_money50:
                type = 3;
                break;
            case R.id.btn_money100:
                type = 4;
                break;
            case R.id.btn_money200:
                type = 5;
                break;
            case R.id.btn_money300:
                type = 6;
                break;
            case R.id.btn_money500:
                type = 7;
                break;
            case R.id.btn_money_other:
                type = 8;
                break;
        }
        
        btn_money10.setBackgroundResource(type == 0 ? R.drawable.shape_solid_white_5dp_stroke_theme : R.drawable.shape_solid_white_5dp_stroke_aaaaaa);
        btn_money10.setTextColor(type == 0 ? colorTheme : colorText);
        
        btn_money20.setBackgroundResource(type == 1 ? R.drawable.shape_solid_white_5dp_stroke_theme : R.drawable.shape_solid_white_5dp_stroke_aaaaaa);
        btn_money20.setTextColor(type == 1 ? colorTheme : colorText);
        
        btn_money30.setBackgroundResource(type == 2 ? R.drawable.shape_solid_white_5dp_stroke_theme : R.drawable.shape_solid_white_5dp_stroke_aaaaaa);
        btn_money30.setTextColor(type == 2 ? colorTheme : colorText);
        
        btn_money50.setBackgroundResource(type == 3 ? R.drawable.shape_solid_white_5dp_stroke_theme : R.drawable.shape_solid_white_5dp_stroke_aaaaaa);
        btn_money50.setTextColor(type == 3 ? colorTheme : colorText);
        
        btn_money100.setBackgroundResource(type == 4 ? R.drawable.shape_solid_white_5dp_stroke_theme : R.drawable.shape_solid_white_5dp_stroke_aaaaaa);
        btn_money100.setTextColor(type == 4 ? colorTheme : colorText);
        
        btn_money200.setBackgroundResource(type == 5 ? R.drawable.shape_solid_white_5dp_stroke_theme : R.drawable.shape_solid_white_5dp_stroke_aaaaaa);
        btn_money200.setTextColor(type == 5 ? colorTheme : colorText);
        
        btn_money300.setBackgroundResource(type == 6 ? R.drawable.shape_solid_white_5dp_stroke_theme : R.drawable.shape_solid_white_5dp_stroke_aaaaaa);
        btn_money300.setTextColor(type == 6 ? colorTheme : colorText);
        
        btn_money500.setBackgroundResource(type == 7 ? R.drawable.shape_solid_white_5dp_stroke_theme : R.drawable.shape_solid_white_5dp_stroke_aaaaaa);
        btn_money500.setTextColor(type == 7 ? colorTheme : colorText);
        
        btn_money_other.setBackgroundResource(type == 8 ? R.drawable.shape_solid_white_5dp_stroke_theme : R.drawable.shape_solid_white_5dp_stroke_aaaaaa);
        btn_money_other.setTextColor(type == 8 ? colorTheme : colorText);

        // Presets show their amount in the read-only text view. The custom slot clears and shows
        // the edit box, so a previous custom amount is not reused and must be entered again before
        // submit passes.
        money = moneys[type];
        if (type == 8) {
            et_recharge_money.setText(null);
            tv_recharge_money.setVisibility(View.GONE);
            et_recharge_money.setVisibility(View.VISIBLE);
        } else {
            tv_recharge_money.setText(AtyUtils.get2Point(money));
            tv_recharge_money.setVisibility(View.VISIBLE);
            et_recharge_money.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void initData() {
    }

    /**
     * Sends UserId, Phone and Money (money formatted by AtyUtils.get2Point) and keeps a loading
     * dialog up until either callback dismisses it. If API.filterJson rejects the reply, the
     * screen simply stays open.
     */
    private void rechargePhone() {// 手机充值
        showLoading("正在充值...");
        Map<String, String> params = API.getParams("UserId", API.getUserId());
        params.put("Phone", AtyUtils.getText(et_recharge_phone));
        params.put("Money", AtyUtils.get2Point(money));
        AtyUtils.i("充值", params.toString());
        String url = "https://api.example/apiService.asmx/Tel04PhoneRecharge";
        ZmStringRequest request = new ZmStringRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                dismissLoading();
                AtyUtils.i("充值", json);
                if (API.filterJson(json)) {
                    AtyUtils.showShort(mActivity, "充值成功", false);
                    // The caller receives the charged amount as a double under "money".
                    setResult(RESULT_OK, new Intent().putExtra("money", money));
                    finish();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AtyUtils.e("充值", error);
                // Network or server errors only show a generic failure toast, and the user can
                // submit again.
                AtyUtils.showShort(mActivity, "充值失败，请稍后再试！", false);
            }
        });
        ZmVolleyUtils.request(request);
    }
}
