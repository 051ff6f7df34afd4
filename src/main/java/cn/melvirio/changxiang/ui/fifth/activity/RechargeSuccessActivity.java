/*
 * Result screen shown after a recharge or a payment. The "type" extra chooses the mode. Type 1
 * shows a recharge title and, when online, fetches the user-center record to display the balance.
 * Any other value shows a payment title, a menu item that opens the order list, and a visible
 * back-to-home button. Every initData call first posts "0" on the shared bus.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.MainActivity;
import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.UserCenterNumber;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class RechargeSuccessActivity extends BaseActivity {

    
    private TextView tv_show_text;
    private UserCenterNumber userCenterNumber;
    private TextView tv_back_first;
    private int type;
    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        // Defaults to 1 (the recharge mode) when the extra is absent.
        type = intent.getIntExtra("type", 1);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(mActivity);
        builder.setBackImage(R.drawable.back_white).setBackListener(new BaseTitlebar.OnClickBackListener() {
            
            @Override
            public void onClickBack(View v) {
                finish();
            }
        });
        // The title depends on type, so this relies on initIntent having stored it already.
        if(type == 1){
            builder.setTitle("充值成功");
        }else{
            builder.setTitle("支付成功").setMenuText("查看订单").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                
                @Override
                public void onClickMenu(View v) {
                    // Opens the order list with status 0.
                    startActivity(new Intent(mActivity, OrderListActivity.class).putExtra("status", 0));
                }
            });
        }
        return builder.create();
    }
    

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_recharge_success);
    }

    @Override
    public void initView() {
        tv_show_text = (TextView) findViewById(R.id.tv_show_text);
        tv_back_first = (TextView) findViewById(R.id.tv_back_first);
        
        tv_back_first.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // MainActivity receives "type" as the string "1", not an int.
                startActivity(new Intent(mActivity, MainActivity.class).putExtra("type", "1"));
            }
        });
    }

    @Override
    public void initData() {
        // Posted in both modes, before the network check.
        BusProvider.getInstance().post("0");
        if(type == 1){
            // Offline, no request is made and tv_show_text keeps its layout text.
            if (ZmNetUtils.isNetworkConnect(mActivity)) {
                
                Map<String, String> params;
                params = API.getParams("UserId", API.getUserId());
                String url = "https://api.example/apiService.asmx/UserCenter";
                ZmStringRequest request = new ZmStringRequest(url, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        AtyUtils.i("获取用户零花钱、心愿、收藏、猫砂信息", json);
                        if (API.filterJson(json)) {
                            // Only the first parsed record is used, and its Money is appended
                            // after the "余额：" label.
                            userCenterNumber = API.parseJson(json, UserCenterNumber.class).get(0);
                            tv_show_text.setText("余额："+userCenterNumber.Money);
                        }
                    }
                }, new Response.ErrorListener() {
        
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the user sees no message.
                        AtyUtils.e("获取用户零花钱、心愿、收藏、猫砂信息", error);
                    }
                });
                ZmVolleyUtils.request(request);
            }
        }else{
            tv_show_text.setText("支付成功");
            tv_back_first.setVisibility(View.VISIBLE);
        }
    }
}
