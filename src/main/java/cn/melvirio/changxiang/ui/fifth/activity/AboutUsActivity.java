/*
 * Shows the platform's WeChat, email and phone contact details, fetched from the server's AboutUs
 * endpoint. initView looks up the three text views and initData fills them from a network
 * response. initView must therefore run before initData, or the setText calls will fail.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.AboutUs;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class AboutUsActivity extends BaseActivity {

	/**
	 * Holds the first record of the latest successful response. It is reset to null at the start
	 * of each initData call.
	 */
	private AboutUs aboutUs;
	private TextView tv_platform_phone, tv_platform_email, tv_platform_wx;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("关于我们").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_about_us);
	}

	@Override
	public void initView() {
		// These lookups rely on the layout that setContent inflated in initContent. Both initData
		// and its response callback use the views found here.
		tv_platform_wx = (TextView) findViewById(R.id.tv_platform_wx);
		tv_platform_email = (TextView) findViewById(R.id.tv_platform_email);
		tv_platform_phone = (TextView) findViewById(R.id.tv_platform_phone);
	}

	@Override
	public void initData() {
		// Clearing the views before the request means a filtered response or a network error
		// leaves empty contact lines rather than stale ones.
		aboutUs = null;
		tv_platform_wx.setText("");
		tv_platform_email.setText("");
		tv_platform_phone.setText("");
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmVolleyUtils.request(new ZmStringRequest(
					"https://api.example/apiService.asmx/AboutUs", API
					.getParams(), new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					// Only responses accepted by API.filterJson are parsed. Any other result is
					// passed to API.showErrorMsg.
					if (API.filterJson(result)) {
						AtyUtils.i("关于我们", result);
						// Only the first element of the parsed list is used, and any further
						// records are ignored.
						aboutUs = API.parseJson(result, AboutUs.class).get(0);
						tv_platform_wx.setText(aboutUs.WeiXin);
						tv_platform_email.setText(aboutUs.Email);
						tv_platform_phone.setText(aboutUs.Tel);
					} else {
						API.showErrorMsg(mActivity, result);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network errors are only logged, so the three views stay empty.
					AtyUtils.i("关于我们", error.toString());
				}
			}));
		} else {
			// When there is no connection, no request is sent and ZmNetUtils.setNetworkConnect is
			// called with the activity instead.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

}
