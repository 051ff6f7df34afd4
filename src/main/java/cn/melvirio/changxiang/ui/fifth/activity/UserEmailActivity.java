/*
 * Binds an email address to the current user in two server calls. SendEmailCode returns a
 * verification code, which is kept in a field, and BindEmail is sent only after the user types
 * that same code. The checks on submit are local: the address must not be empty, the code must not
 * be empty, and the code must equal the stored one. A successful bind returns RESULT_OK with the
 * address under "email" and closes the screen. A one-second Timer runs a 60-second countdown on
 * the send button to hold off repeat sends.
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
import cn.melvirio.changxiang.bean.EmailVerifyCode;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class UserEmailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Optional address passed in by the caller; it is used only to prefill the field when it is
	 * non-empty.
	 */
	private String email;

	private EditText et_user_email_address;
	private EditText et_user_code;
	private TextView tv_user_code;
	private TextView tv_ok;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle("绑定邮箱")
				.create();
	}

	@Override
	public void initIntent(Intent intent) {
		email = intent.getStringExtra("email");
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_email);
	}

	@Override
	public void initView() {
		et_user_email_address = (EditText) findViewById(R.id.et_user_email_address);
		et_user_code = (EditText) findViewById(R.id.et_user_code);
		tv_user_code = (TextView) findViewById(R.id.tv_user_code);
		tv_ok = (TextView) findViewById(R.id.tv_ok);

		tv_user_code.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (!TextUtils.isEmpty(email)) {
			et_user_email_address.setText(email);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_code:
			getCode();
			break;
		case R.id.tv_ok:
			if (AtyUtils.isTextEmpty(et_user_email_address)) {
				AtyUtils.showShort(mActivity, "请输入邮箱地址", false);
			} else if (AtyUtils.isTextEmpty(et_user_code)) {
				AtyUtils.showShort(mActivity, "请输入验证码", false);
			} else if (!AtyUtils.getText(et_user_code).equals(code)) {
				AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
			} else {
				bindEmailOk();
			}
			break;
		}
	}

	private void bindEmailOk() {
		// Without a network connection nothing is sent; control goes to
		// ZmNetUtils.setNetworkConnect instead.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在绑定邮箱，请稍后...");
			Map<String, String> map = API.getParams("UserId", API.getUserId());
			map.put("Email", AtyUtils.getText(et_user_email_address));
			ZmVolleyUtils.request(new ZmStringRequest("https://changxiang.example/apiService.asmx/BindEmail", map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("绑定邮箱", response);
							if (API.filterJson(response)) {
								AtyUtils.showShort(mActivity, "绑定邮箱成功", false);
								// The caller receives the address that was bound under the "email"
								// extra.
								setResult(RESULT_OK, new Intent().putExtra("email", AtyUtils.getText(et_user_email_address)));
								finish();
							} else {
								API.showErrorMsg(mActivity, response);
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.e("绑定邮箱", error);
							AtyUtils.showShort(mActivity, "绑定邮箱失败，请稍后再试！", false);
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Last code returned by the server; each successful send replaces it.
	 */
	private String code;
	/**
	 * Read and decremented only inside runnables posted to the view, so all changes happen on one
	 * thread.
	 */
	private int time;// 倒计时多少秒

	private void getCode() {
		if (AtyUtils.isTextEmpty(et_user_email_address)) {
			AtyUtils.showShort(mActivity, "请输入邮箱地址", false);
		} else if (!cn.melvirio.changxiang.utils.AtyUtils.isEmail(AtyUtils.getText(et_user_email_address))) {
			AtyUtils.showShort(mActivity, "请输入正确的邮箱地址", false);
		} else if (ZmNetUtils.isNetworkConnect(mActivity)) {
			// The countdown starts before the request goes out, so it runs even when sending
			// fails.
			countDown(tv_user_code);
			showLoading("正在发送验证码，请稍后...");
			Map<String, String> map = API.getParams("UserId", API.getUserId());
			map.put("Email", AtyUtils.getText(et_user_email_address));
			ZmVolleyUtils.request(new ZmStringRequest("https://changxiang.example/apiService.asmx/SendEmailCode", map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissLoading();
							if (API.filterJson(response)) {
								List<EmailVerifyCode> codes = API.parseJson(response, EmailVerifyCode.class);
								// Only the first parsed entry is used.
								EmailVerifyCode emailVerifyCode = codes.get(0);
								code = emailVerifyCode.code;
							} else {
								API.showErrorMsg(mActivity, response);
							}
						}
					},
					new Response.ErrorListener() {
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

	private void countDown(final TextView textView) {
		// A countdown starts only when the label reads exactly the idle text. Taps while a
		// countdown is running therefore start no second timer.
		if ("发送验证码".equals(textView.getText().toString().trim())) {
			time = 60;
			final Timer timer = new Timer();
			// The first tick comes after 1000 ms and then one comes every 1000 ms on the Timer's
			// own thread; post moves each UI change onto the view's thread.
			timer.schedule(new TimerTask() {
				public void run() {
					textView.post(new Runnable() {
						@Override
						public void run() {
							// Worked example: time starts at 60. Ticks 1 to 60 show 60 down to 1,
							// and tick 61 sees 0, restores the label, colour and enabled state,
							// then cancels the timer.
							if (time <= 0) {
								textView.setEnabled(true);
								textView.setText("发送验证码");
								textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
								timer.cancel();
							} else {
								textView.setEnabled(false);
								// The post-decrement shows the current value first and then lowers
								// it, so the first label reads 60.
								textView.setText(Integer.toString(time--) + "s后重发");
								textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextHint));
							}
						}
					});
				}
			}, 1000, 1000);
		}
	}
}
