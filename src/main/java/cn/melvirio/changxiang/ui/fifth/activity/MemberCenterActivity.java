/*
 * Shows the yearly membership price and opens the payment screen. initData clears the price and,
 * when online, requests the AboutUs endpoint; the response listener stores the first parsed
 * AboutUs in aboutUs and shows it as "￥<price>/年". onClick only starts MemberPayActivity once
 * aboutUs and its price are set, so tapping before the response arrives, or while offline, does
 * nothing. A successful payment result is passed on to this activity's caller, and then this
 * activity finishes.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.AboutUs;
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

/**
 * 会员中心
 */
public class MemberCenterActivity extends BaseActivity implements OnClickListener {

    private TextView tv_member_price;
    private LinearLayout ll_pay;
    private AboutUs aboutUs;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("会员中心").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_member_center);
    }

    @Override
    public void initView() {
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);

        tv_member_price = (TextView) findViewById(R.id.tv_member_price);

        ll_pay.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Cleared first so a failed or pending request never leaves an older price usable by
        // onClick.
        aboutUs = null;
        tv_member_price.setText("");
        // When offline no request is sent, the price stays blank and the pay row stays inert.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams();
            ZmStringRequest request = new ZmStringRequest("https://changxiang.example/apiService.asmx/AboutUs", params,
                    new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    AtyUtils.i("获取会员价格信息", response);
                    if (API.filterJson(response)) {
                        // Only the first parsed element is used.
                        aboutUs = API.parseJson(response, AboutUs.class).get(0);
                        tv_member_price.setText("￥" + aboutUs.MembershipPrice + "/年");
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged, so aboutUs stays null and paying stays disabled.
                    AtyUtils.e("获取会员价格信息", error);
                }
            });
            ZmVolleyUtils.request(request);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pay:
                // 支付
                if (aboutUs != null && aboutUs.MembershipPrice != null) {
                    // Request code 1 is the code onActivityResult matches.
                    startActivityForResult(new Intent(mActivity, MemberPayActivity.class).putExtra("MembershipPrice",
                            aboutUs.MembershipPrice), 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the payment result Intent unchanged to whoever started this screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

}
