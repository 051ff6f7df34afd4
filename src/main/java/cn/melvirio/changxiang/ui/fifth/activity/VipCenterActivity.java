/*
 * Shows the user's member level and a priced description of the levels, and lets the user upgrade.
 * initData sends two independent requests: getUserInfo sets EnumVipLevel and its label, and
 * getVipConfig fills price and loads the HTML description into the WebView. The upgrade button
 * does nothing until both responses have arrived. It offers only the levels above the current one,
 * and upgradeVip sends the chosen level, posts a UserEvent on success and closes the page.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.bean.VipConfig;
import cn.melvirio.changxiang.dialog.OnCallbackListener;
import cn.melvirio.changxiang.dialog.StringWheelDialog;
import cn.melvirio.changxiang.event.UserEvent;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 会员中心
 *
 */
public class VipCenterActivity extends BaseActivity {

    private WebView mWebView;

    private TextView tv_vip_level;

    /**
     * The index is the level number 0 to 4, and price uses the same index.
     */
    private String[] EnumVipName = {"非会员", "普通会员", "青铜会员", "白银会员", "黄金会员"};
    /**
     * Null until the config response arrives; it then holds five entries, with the first two fixed
     * at "0.00" and entries 2 to 4 taken from the config.
     */
    private String[] price;

    /**
     * 0 until the user record arrives, and also 0 for a non-member, in which case the upgrade
     * button does nothing.
     */
    private int EnumVipLevel;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white)
                .setTitle("会员中心").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_vip_center);
    }

    @Override
    public void initView() {
        super.initView();
        mWebView = (WebView) findViewById(R.id.mWebView);
        tv_vip_level = (TextView) findViewById(R.id.tv_vip_level);
        findViewById(R.id.tv_vip_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EnumVipLevel != 0 && price != null) {
                    // 4 is the last index of EnumVipName, so there is nothing higher to offer.
                    if (EnumVipLevel != 4) {
                        List<String> list = new ArrayList<>();
                        // Example: at level 2 the list holds indices 3 and 4, "白银会员  ¥ " +
                        // price[3] and "黄金会员  ¥ " + price[4].
                        for (int i = EnumVipLevel + 1; i < EnumVipName.length; i++) {
                            list.add(EnumVipName[i] + "  " + "¥ " + price[i]);
                        }
                        new StringWheelDialog(mActivity, 1, new OnCallbackListener() {
                            @Override
                            public void onCallback(int type, Object... obj) {
                                int position = (int) obj[0];
                                // Maps the list position back to a level. Example: at level 2,
                                // position 1 gives 2 + 1 + 1 = 4.
                                String userLevel = (EnumVipLevel + position + 1) + "";
                                upgradeVip(userLevel);
                            }
                        }).showStringWheelDialog("选择升级等级", list);
                    } else {
                        AtyUtils.showShort(mActivity, "你已升级到最高等级", true);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        getUserInfo();
        getVipConfig();
    }

    private void getVipConfig() {
        Map<String, String> params = API.getParams("UserId", API.getUserId());
        AtyUtils.i("获取会员价格表", params.toString());
        ZmVolleyUtils.request(new ZmStringRequest("https://app.example/apiService.asmx/Tel01GetVipConfig", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AtyUtils.i("获取会员价格表", response);
                if (API.filterJson(response)) {
                    List<VipConfig> datas = API.parseJson(response, VipConfig.class);
                    if (datas != null && datas.size() > 0) {
                        VipConfig data = datas.get(0);
                        price = new String[5];
                        price[0] = "0.00";
                        price[1] = "0.00";
                        price[2] = data.OnePrice;
                        price[3] = data.TwoPrice;
                        price[4] = data.ThreePrice;
                        // The base address lets relative image paths in the description resolve
                        // against the upload folder, and the style prefix keeps images within the
                        // WebView's width. The description arrives base64-encoded and is decoded
                        // by AtyUtils.base64ToText.
                        mWebView.loadDataWithBaseURL("https://app.example/upload/images/",
                                "<style> img { max-width:100% ; height:auto;}  </style>" + AtyUtils.base64ToText(data.VipDescription, false),
                                "text/html", "UTF-8", null);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.e("获取会员价格表", error);
            }
        }));
    }

    private void getUserInfo() {
        Map<String, String> params = API.getParams("UserId", API.getUserId());
        AtyUtils.i("获取用户信息", params.toString());
        ZmVolleyUtils.request(new ZmStringRequest("https://app.example/apiService.asmx/GetUserInfo", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AtyUtils.i("获取用户信息", response);
                if (API.filterJson(response)) {
                    List<UserInfo> datas = API.parseJson(response, UserInfo.class);
                    if (datas != null && datas.size() > 0) {
                        UserInfo user = datas.get(0);
                        // An empty level from the server is treated as 1, which labels the user
                        // "普通会员".
                        EnumVipLevel = TextUtils.isEmpty(user.EnumVipLevel) ? 1 :
                                Integer.parseInt(user.EnumVipLevel);
                        tv_vip_level.setText(EnumVipName[EnumVipLevel]);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.e("获取用户信息", error);
            }
        }));
    }

    private void upgradeVip(final String userLevel) {
        showLoading("正在升级会员...");
        Map<String, String> params = API.getParams("UserId", API.getUserId());
        params.put("userLevel", userLevel);
        AtyUtils.i("升级会员", params.toString());
        ZmVolleyUtils.request(new ZmStringRequest("https://app.example/apiService.asmx/Tel02UpgradeVip", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissLoading();
                AtyUtils.i("升级会员", response);
                if (API.filterJson(response)) {
                    AtyUtils.showShort(mActivity, "升级会员成功", false);
                    // Posts a UserEvent with code 1 and the new level so that other subscribers
                    // can refresh, then returns RESULT_OK to the caller.
                    BusProvider.getInstance().post(new UserEvent(1, userLevel));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A response that fails filterJson shows the server's message and keeps the
                    // page open.
                    API.showErrorMsg(mActivity, response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                AtyUtils.e("升级会员", error);
                AtyUtils.showShort(mActivity, "升级会员失败，请稍后再试！", false);
            }
        }));
    }
}
