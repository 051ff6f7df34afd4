/*
 * Runs the login screen, offering phone-and-password sign-in plus QQ, WeChat and Alipay sign-in.
 * Each path ends in a request to the app's service and, on success, saves the returned user and
 * finishes with RESULT_OK. The base activity drives setup through initContent, initView and
 * initData; clicks then either validate and post credentials through login, or start an
 * authorization whose callbacks funnel into otherLogin. Registration, password recovery and phone
 * binding all open RegisterActivity with request code 1, and a successful result carries a phone
 * and password back that are filled in and submitted at once. Remembered credentials live in
 * mCache, while login flags are written with SpUtils.
 */
package cn.melvirio.changxiang.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.alipay2.AliPayV2;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.share.ShareSdkUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import zm.zmstudio.zmframework.listener.EditOnCheckedChangeListener;
import zm.zmstudio.zmframework.listener.EditTextWatcher;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

/**
 * Serves as click handler, ShareSDK platform listener and Alipay auth listener, so every sign-in
 * callback arrives in this one activity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener, AliPayV2.OnAliAuthV2ResultListener {

	private ImageView iv_login_phone_clear;
	private EditText et_login_phone;
	private ImageView iv_login_pwd_clear;
	private EditText et_login_pwd;
	private CheckBox cb_login_pwd;
	private CheckBox cb_login_remember;
	/**
	 * Credentials last captured; login() sends these fields rather than rereading the inputs, so
	 * callers must set them first.
	 */
	private String phone;
	private String pwd;
	private TextView tv_login_ok;
	private TextView tv_login_register;
	private TextView tv_login_find_pwd;
	private ImageView iv_login_wx;
	private ImageView iv_login_qq;
	private ImageView iv_login_ali;
	/**
	 * Created in initView with this activity as its result listener; aliAuthV2Success passes the
	 * open id on to otherLogin.
	 */
	private AliPayV2 mAliPayV2;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_login);
	}

	@Override
	public void initView() {
		iv_login_phone_clear = (ImageView) findViewById(R.id.iv_login_phone_clear);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_phone.addTextChangedListener(new EditTextWatcher(et_login_phone, iv_login_phone_clear));
		iv_login_pwd_clear = (ImageView) findViewById(R.id.iv_login_pwd_clear);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		et_login_pwd.addTextChangedListener(new EditTextWatcher(et_login_pwd, iv_login_pwd_clear));
		cb_login_pwd = (CheckBox) findViewById(R.id.cb_login_pwd);
		cb_login_pwd.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_login_pwd));
		cb_login_remember = (CheckBox) findViewById(R.id.cb_login_remember);
		tv_login_ok = (TextView) findViewById(R.id.tv_login_ok);
		tv_login_ok.setOnClickListener(this);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_register.setOnClickListener(this);
		tv_login_find_pwd = (TextView) findViewById(R.id.tv_login_find_pwd);
		tv_login_find_pwd.setOnClickListener(this);
		iv_login_wx = (ImageView) findViewById(R.id.iv_login_wx);
		iv_login_wx.setOnClickListener(this);
		iv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);
		iv_login_qq.setOnClickListener(this);
		iv_login_ali = (ImageView) findViewById(R.id.iv_login_ali);
		iv_login_ali.setOnClickListener(this);
		mAliPayV2 = new AliPayV2(this);
		mAliPayV2.setOnAliAuthV2ResultListener(this);
	}

	@Override
	public void initData() {
		// The remember flag is stored as text, so only the exact string "true" restores the saved
		// phone and password; a missing or "false" value leaves the fields empty.
		String isRemenber = mCache.getAsString("isRemenber");
		if (isRemenber != null && TextUtils.equals(isRemenber, "true")) {
			cb_login_remember.setChecked(true);
			phone = mCache.getAsString("phone");
			pwd = mCache.getAsString("pwd");
			et_login_phone.setText(phone);
			et_login_pwd.setText(pwd);
			// Places the cursor at the end of the restored phone number.
			et_login_phone.setSelection(et_login_phone.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 去找回密码
		case R.id.tv_login_find_pwd:
			// Recovery and registration share RegisterActivity and request code 1, told apart only
			// by the type extra (2 or 1); onActivityResult treats both returns alike.
			startActivityForResult(new Intent(mActivity, RegisterActivity.class)
					.putExtra("type", 2), 1);
			break;
		// 去注册
		case R.id.tv_login_register:
			startActivityForResult(new Intent(mActivity, RegisterActivity.class)
					.putExtra("type", 1), 1);
			break;
		// 登录
		case R.id.tv_login_ok:
			// Captures the inputs into the fields that login() will send.
			phone = AtyUtils.getText(et_login_phone);
			pwd = AtyUtils.getText(et_login_pwd);
			login();
			break;
		// QQ登录
		case R.id.iv_login_qq:
			ShareSdkUtils.thirdLogin(QQ.NAME, this);
			break;
		// 微信登录
		case R.id.iv_login_wx:
			ShareSdkUtils.thirdLogin(Wechat.NAME, this);
			break;
		// 支付宝登录
		case R.id.iv_login_ali:
			mAliPayV2.authV2();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any code-1 return with RESULT_OK and data, whether from registering, recovering or
		// binding a phone, fills both inputs and signs in immediately; a cancel or missing data
		// leaves the screen as it was.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			phone = data.getStringExtra("phone");
			pwd = data.getStringExtra("pwd");
			et_login_phone.setText(phone);
			et_login_pwd.setText(pwd);
			et_login_phone.setSelection(et_login_phone.getText().length());
			login();
		}
	}

	private void login() {
		// Checks run in order and stop at the first failure with a toast: empty phone, malformed
		// phone, empty password, then no network, which hands off to ZmNetUtils instead of
		// sending.
		if (AtyUtils.isTextEmpty(et_login_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (AtyUtils.isTextEmpty(et_login_pwd)) {
			AtyUtils.showShort(mActivity, "请输入登录密码", false);
		} else if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在登录，请稍后...");
			// Validation reads the inputs, but the request uses the phone and pwd fields that both
			// callers set just before.
			Map<String, String> params = API.getParams("userMobile", phone);
			params.put("userPwd", pwd);
			AtyUtils.i("账号密码登录", phone);
			ZmStringRequest request = new ZmStringRequest("https://service.example/apiService.asmx/Login", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("账号密码登录", response);
							// Only a response passing API.filterJson is parsed, and the first
							// parsed UserInfo is taken as the signed-in user.
							if (API.filterJson(response)) {
								UserInfo user = API.parseJson(response,
										UserInfo.class).get(0);
								saveLoginUser(user);
							} else {
								API.showErrorMsg(mActivity, response);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Both listeners dismiss the loading dialog, so it is closed whether
							// the request succeeds or fails.
							dismissLoading();
							AtyUtils.i("账号密码登录", error.toString());
							AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
						}
					});
			ZmVolleyUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action is handled and other actions are ignored; the work runs on the
		// UI thread because it updates the dialog and shows toasts.
		if (action == Platform.ACTION_USER_INFOR) {
			// 授权取消的操作
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissLoading();
					AtyUtils.showShort(mActivity, "取消授权", false);
				}
			});
		}
	}

	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			// 授权成功后的操作
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissLoading();
					// 先更新界面，然后调用自己服务器注册接口
					AtyUtils.showShort(mActivity, "授权成功，正在登录...", false);
					toOtherLogin(platform);
				}
			});
		}
	}

	@Override
	public void onError(final Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			// 授权失败后的操作
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissLoading();
					// An error still leads to sign-in when the platform database already holds a
					// user id, so an earlier authorization can proceed.
					if (platform != null && platform.getDb() != null
							&& !TextUtils.isEmpty(platform.getDb().getUserId())) {
						// 先更新界面，然后调用自己服务器注册接口
						toOtherLogin(platform);
					} else {
						AtyUtils.showShort(mActivity, "授权失败", false);
					}
				}
			});
		}
	}

	/** 第三方登录接口 */
	private void toOtherLogin(Platform platform) {
		// Only the QQ and WeChat names map to a type (1 and 2), and any other platform does
		// nothing; Alipay never passes through here.
		if (platform != null) {
			// 获得用户的平台的信息，如昵称、头像、id
			PlatformDb platDB = platform.getDb();
			// .获取用户id
			String userId = platDB.getUserId();
			// 获取用户昵称
			String nickName = platDB.getUserName();
			// .获取用户头像地址
			String userPic = platDB.getUserIcon();
			AtyUtils.i("第三方登录", userId);
			if (TextUtils.equals(QQ.NAME, platform.getName())) {
				// QQ
				otherLogin(1, userId, nickName, userPic);
			} else if (TextUtils.equals(Wechat.NAME, platform.getName())) {
				// 微信
				otherLogin(2, userId, nickName, userPic);
			}
		}
	}

	/** QQ、微信登录、支付宝登录
	 * @param type 1QQ 2微信 3支付宝*/
	private void otherLogin(final int type, String userId, String nickName,
			String userPic) {
		// Shared by all three providers; type picks the flag saved on success and is sent as text,
		// so 3 becomes "3".
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在登录，请稍后...");
			Map<String, String> params = API.getParams("ThirdAccount", userId);
			params.put("regiserType", type + "");
			params.put("NickName", nickName);
			params.put("Logo", userPic);
			ZmStringRequest request = new ZmStringRequest("https://service.example/apiService.asmx/RegisterOther", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("QQ、微信登录、支付宝登录", response);
							if (API.filterJson(response)) {
								// 根据type区分是QQ登录 微信登录 支付宝登录
								switch (type) {
								case 1:
									SpUtils.putData(mActivity, "is_login_qq", true);
									break;
								case 2:
									SpUtils.putData(mActivity, "is_login_wx", true);
									break;
								case 3:
									SpUtils.putData(mActivity, "is_login_ali", true);
									break;
								default:
									break;
								}
								UserInfo user = API.parseJson(response,
										UserInfo.class).get(0);
								// 保存用户信息到本地
								user.saveUserInfoData(mActivity);
								// 如果用户手机号为空，进去绑定手机号
								if (TextUtils.isEmpty(user.UserName)) {
									AtyUtils.showShort(mActivity, "请先绑定手机号", false);
									startActivityForResult(new Intent(mActivity,
											RegisterActivity.class)
											.putExtra("id", user.Id)
											.putExtra("type", 3), 1);
								} else {
									SpUtils.putData(mActivity, "is_login", true);
									AtyUtils.showShort(mActivity, "登录成功", false);
									// Finishing with RESULT_OK tells the caller that sign-in
									// succeeded.
									setResult(Activity.RESULT_OK, new Intent());
									finish();
								}
							} else {
								API.showErrorMsg(mActivity, response);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.e("QQ、微信登录", error);
							AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
						}
					});
			ZmVolleyUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void aliAuthV2Success(String alipayOpenId) {
		// Alipay supplies only an open id, so nickname and logo are sent as empty strings.
		otherLogin(3, alipayOpenId, "", "");
	}

	@Override
	public void aliAuthV2Failed() {
	}

	/** 保存登录用户信息并结束登录页 */
	private void saveLoginUser(UserInfo user) {
		// A null user does nothing, leaving the activity open.
		if (user != null) {
			// 保存用户信息到本地
			user.saveUserInfoData(mActivity);
			SpUtils.putData(mActivity, "is_login", true);
			// The flag is written as "true" or "false" on every login, so unchecking turns off the
			// restore in initData; this method does not remove earlier phone and password entries
			// from the cache.
			mCache.put("isRemenber", cb_login_remember.isChecked() + "");
			if (cb_login_remember.isChecked()) {
				mCache.put("phone", phone);
				mCache.put("pwd", pwd);
			}
			AtyUtils.showShort(mActivity, "登录成功", false);
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}
}
