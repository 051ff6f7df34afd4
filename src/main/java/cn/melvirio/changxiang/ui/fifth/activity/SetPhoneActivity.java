/*
 * Screen for changing the account's mobile number through two server calls. The user enters a new
 * number and asks for an SMS code, and the code the server returns is kept in a field. The confirm
 * button then checks the typed code and number on the device before sending the change. getCode
 * records the requested number in phone and starts a 60-second countdown on the request button.
 * onClick calls updatePhone only once code is set and the number field still equals phone. On
 * success the new number is saved through SpUtils under user_phone, and RESULT_OK is returned to
 * the caller.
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

// 修改手机号码
public class SetPhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_login_phone,// 手机号
			et_login_pwd,// 登录密码
			et_code;// 验证码
	private TextView tv_code,// 获取验证码
			tv_ok;// 确定

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("修改手机号码")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_phone_setting);

	}

	@Override
	public void initView() {
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_code = (EditText) findViewById(R.id.et_code);

		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_code.setOnClickListener(this);
		tv_ok.setOnClickListener(this);

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:// 确定
			// Checks run in this order and stop at the first failure. code stays null until a
			// GetVerifyCode response succeeds, so confirming before that only shows the prompt.
			if(TextUtils.isEmpty(code)){
				AtyUtils.showShort(mActivity, "请先获取验证码", false);
			}else if(AtyUtils.isTextEmpty(et_login_phone)){
				AtyUtils.showShort(mActivity, "请输入新手机号", false);
			}else if(!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))){
				AtyUtils.showShort(mActivity, "请输入正确的新手机号", false);
			}else if(!AtyUtils.getText(et_login_phone).equals(phone)){
				AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
			}else if(AtyUtils.isTextEmpty(et_login_pwd)){
				AtyUtils.showShort(mActivity, "请输入登录密码验证身份", false);
			}else if(AtyUtils.isTextEmpty(et_code)){
				AtyUtils.showShort(mActivity, "请输入验证码", false);
			}else if(!AtyUtils.getText(et_code).equals(code)){
				AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
			}else{
				updatePhone();
			}
			break;
		case R.id.tv_code:// 获取验证码
			getCode();
			break;
		}
	}
	
	private void updatePhone(){
		if(ZmNetUtils.isNetworkConnect(mActivity)){
			showLoading("正在修改手机号，请稍后...");
			Map<String, String> map = API.getParams("UserId", API.getUserId());
			// phone is the number the code was issued for, which the check in onClick made equal
			// to the field text.
			map.put("Mobile", phone);
			map.put("LoginPass", AtyUtils.getText(et_login_pwd));
			ZmStringRequest request = new ZmStringRequest(
					"https://changxiang.example/apiService.asmx/ModifyMobile", map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("修改手机号", response);
							if (API.filterJson(response)) {
								// The saved number is read from the field, which equals phone by
								// the time this runs.
								SpUtils.putData(mActivity, "user_phone", AtyUtils.getText(et_login_phone));
								AtyUtils.showShort(mActivity, "修改手机号成功", false);
								setResult(RESULT_OK,new Intent());
								finish();
							} else {
								API.showErrorMsg(mActivity, response);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.e("修改手机号", error);
							AtyUtils.showShort(mActivity, "修改手机号失败，请稍后再试！", false);
						}
					});
			ZmVolleyUtils.request(request);
		}else{
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	private void getCode() {
		if (AtyUtils.isTextEmpty(et_login_phone)) {
			AtyUtils.showShort(mActivity, "请输入新手机号", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的新手机号", false);
		} else {
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				// Stored before the request is sent, so onClick can later tell whether the field
				// was edited.
				phone = AtyUtils.getText(et_login_phone);
				// The countdown starts before any response arrives, so it also runs when sending
				// fails.
				countDown(tv_code);
				showLoading("正在发送验证码，请稍后...");
				Map<String, String> map = new HashMap<String, String>();
				map.put("Tel", phone);
				map.put("Token", ZmMd5Utils.getSmsToken(phone));
				ZmStringRequest request = new ZmStringRequest(
						"https://changxiang.example/apiService.asmx/GetVerifyCode", map,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								dismissLoading();
								AtyUtils.i("发送验证码", response);
								if (API.filterJson(response)) {
									VerifyCode code = JSON.parseObject(
											response, VerifyCode.class);
									// The outer field is qualified because the local VerifyCode
									// variable named code shadows it.
									SetPhoneActivity.this.code = code.result;
								} else {
									API.showErrorMsg(mActivity, response);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								dismissLoading();
								AtyUtils.e("发送验证码", error);
								AtyUtils.showShort(mActivity, "发送验证码失败，请稍后再试！",
										false);
							}
						});
				ZmVolleyUtils.request(request);
			} else {
				ZmNetUtils.setNetworkConnect(mActivity);
			}
		}
	}
	
	/**
	 * Seconds left in the countdown. It is set in countDown and read and decremented in runnables
	 * posted to the view, all on the UI thread.
	 */
	private int time;
	private void countDown(final TextView textview) {
		// A countdown starts only while the label shows its idle text. During a countdown the
		// label reads "Ns后重新获取", so a second tap creates no second timer.
		if ("获取验证码".equals(textview.getText().toString().trim())) {
			time = 60;
			final Timer timer = new Timer();
			// First tick after 1 s, then every 1 s. With time = 60 the label shows "60s后重新获取" at 1
			// s and "1s后重新获取" at 60 s. At 61 s time is 0, so the button is re-enabled, reset and
			// the timer cancelled.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// The Timer runs on its own thread, so view changes are posted to the UI
					// thread.
					textview.post(new Runnable() {

						@Override
						public void run() {
							if (time <= 0) {
								textview.setEnabled(true);
								textview.setText("获取验证码");
								textview.setTextColor(ContextCompat.getColor(mActivity,
										R.color.colorTheme));
								timer.cancel();
							} else {
								textview.setEnabled(false);
								// Shows the current value and then decrements it.
								textview.setText(Integer.toString(time--)
										+ "s后重新获取");
								textview.setTextColor(ContextCompat.getColor(
										mActivity, R.color.colorTextHint));
							}
						}
					});
				}
			}, 1000, 1000);
		}
	}
	
	/**
	 * Number the last code request was sent for.
	 */
	private String phone;
	/**
	 * Verification code from the last successful GetVerifyCode response; null until then.
	 */
	private String code;
}
