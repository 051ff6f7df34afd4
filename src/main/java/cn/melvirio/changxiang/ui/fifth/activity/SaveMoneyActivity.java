/*
 * Pocket-money screen: when online it fetches the current user's user-center record and shows its
 * Money value. The title menu opens a records screen, and the recharge button launches
 * RechargeActivity for a result. When that recharge comes back with RESULT_OK and data, this
 * screen hands the same Intent to its own caller and closes, so the result passes up one more
 * level.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.UserCenterNumber;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.MyFragmentActivity;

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
 * 零花钱界面
 */
public class SaveMoneyActivity extends BaseActivity {

    private TextView tv_money_mumber;
    private TextView tv_recharge;
    private UserCenterNumber userCenterNumber;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_white)
                .setTitle("零花钱")
                .setMenuText("记录")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View v) {
                        // MyFragmentActivity is opened with type 2.
                        startActivity(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", 2));
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_save_money);
    }

    @Override
    public void initView() {
        tv_money_mumber = (TextView) findViewById(R.id.tv_money_mumber);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult matches.
                startActivityForResult(new Intent(mActivity, RechargeActivity.class), 1);
            }
        });
    }

    @Override
    public void initData() {
        // Offline, nothing is fetched and no message is shown, so the amount keeps its layout
        // text.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            
            Map<String, String> params;
            params = API.getParams("UserId", API.getUserId());
            String url = "https://api.example/apiService.asmx/UserCenter";
            ZmStringRequest request = new ZmStringRequest(url, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    AtyUtils.i("获取用户零花钱、心愿、收藏、猫砂信息", json);
                    if (API.filterJson(json)) {
                        // Only the first parsed record is read.
                        userCenterNumber = API.parseJson(json, UserCenterNumber.class).get(0);
                        tv_money_mumber.setText(userCenterNumber.Money);
                    }
                }
            }, new Response.ErrorListener() {
    
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged.
                    AtyUtils.e("获取用户零花钱、心愿、收藏、猫砂信息", error);
                }
            });
            ZmVolleyUtils.request(request);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold. A cancelled recharge or null data leaves this screen
        // open without reloading the amount. Otherwise data is forwarded unchanged, so the caller
        // sees the same extras.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
