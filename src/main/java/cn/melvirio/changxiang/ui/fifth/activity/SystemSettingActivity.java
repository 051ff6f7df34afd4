/*
 * Settings screen for the signed-in user, wiring ten text rows to one click handler that opens
 * sub-screens, calls the server or logs out. initData loads the user record to draw the home-page
 * toggle icon, shows the app version, labels the pay-password row from stored preferences and
 * fetches the about-us record that the user-agreement row needs later. Every request is skipped
 * when there is no network and errors are only logged. Logout wipes local preferences but carries
 * three music keys across the wipe, then finishes after one second with RESULT_OK. A RESULT_OK
 * reply with data to request code 1 reruns initData.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.AboutUs;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.bean.Version;
import cn.melvirio.changxiang.jpush.JPushUtils;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.share.ShareSdkUtils;
import cn.melvirio.changxiang.ui.MyWebViewActivity;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

// 个人中心-设置界面
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener
{
	private int VersionCode;// 版本号
	private String VersionName;// 版本名称
	private String phone;// 手机号码
	/**
	 * Stays null until the AboutUs request succeeds; while null, tapping the user-agreement row
	 * does nothing.
	 */
	private AboutUs aboutUs;// 关于我们数据
	private TextView tv_modify_login_pwd;// 修改登录密码
	private TextView tv_modify_pay_pwd;// 修改支付密码
	private TextView tv_modify_login_phone;// 修改登录手机号
	private TextView tv_call_language;// 通话语言
	private TextView tv_upgrade_app;// 检查更新版本
	private TextView tv_user_deal;// 用户协议
	private TextView tv_feed_back;// 意见反馈
	private TextView tv_about_us;// 关于我们
	private TextView tv_logout_app;// 退出应用
	/**
	 * Its right-hand icon shows the server flag SetReminIndex: selected when it is "1", normal
	 * otherwise.
	 */
	private TextView tv_set;// 将提醒页设为首页

	@Override
	public BaseTitlebar initTitlebar()
	{
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("设置").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState)
	{
		setContent(R.layout.activity_system_setting);
	}

	@Override
	public void initView()
	{
		tv_modify_login_pwd = (TextView) findViewById(R.id.tv_modify_login_pwd);
		tv_modify_pay_pwd = (TextView) findViewById(R.id.tv_modify_pay_pwd);
		tv_modify_login_phone = (TextView) findViewById(R.id.tv_modify_login_phone);
		tv_call_language = (TextView) findViewById(R.id.tv_call_language);
		tv_upgrade_app = (TextView) findViewById(R.id.tv_upgrade_app);
		tv_user_deal = (TextView) findViewById(R.id.tv_user_deal);
		tv_feed_back = (TextView) findViewById(R.id.tv_feed_back);
		tv_about_us = (TextView) findViewById(R.id.tv_about_us);
		tv_logout_app = (TextView) findViewById(R.id.tv_logout_app);
		tv_set = (TextView) findViewById(R.id.tv_set);

		tv_modify_login_pwd.setOnClickListener(this);
		tv_modify_pay_pwd.setOnClickListener(this);
		tv_modify_login_phone.setOnClickListener(this);
		tv_call_language.setOnClickListener(this);
		tv_upgrade_app.setOnClickListener(this);
		tv_user_deal.setOnClickListener(this);
		tv_feed_back.setOnClickListener(this);
		tv_about_us.setOnClickListener(this);
		tv_logout_app.setOnClickListener(this);
		tv_set.setOnClickListener(this);
	}

	@Override
	public void initData()
	{
		getUserInfo();// 获取用户信息

		VersionCode = AtyUtils.getVersionCode(mActivity);
		VersionName = AtyUtils.getVersionName(mActivity);
		// Shows the version name with a "V" prefix, e.g. "1.2.0" becomes "V1.2.0".
		tv_upgrade_app.setText("V" + VersionName);
		phone = (String) SpUtils.getData(mActivity, "user_phone", "");
		String payPwd = (String) SpUtils.getData(mActivity, "user_pay_pwd", "");
		// The label text also works as state: onClick compares it with the "set" wording to choose
		// between first-time setup and reset, so both strings must stay in step.
		if (TextUtils.isEmpty(payPwd))
		{
			tv_modify_pay_pwd.setText("设置零花钱支付密码");
		} else
		{
			tv_modify_pay_pwd.setText("重置零花钱支付密码");
		}
		// Without a network this request is skipped and aboutUs keeps its old value, null on first
		// load.
		if (ZmNetUtils.isNetworkConnect(this))
		{
			Map<String, String> params = API.getParams();
			ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/AboutUs", params,
					new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					AtyUtils.i("获取相关信息", response);
					if (API.filterJson(response))
					{
						// Only the first element of the parsed list is kept.
						aboutUs = API.parseJson(response, AboutUs.class).get(0);
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					AtyUtils.e("获取相关信息", error);
				}
			}));
		}
	}

	// 获取用户信息
	private void getUserInfo()
	{
		if (ZmNetUtils.isNetworkConnect(mActivity))
		{
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/GetUserInfo", params,
					new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					AtyUtils.i("获取用户信息", response);
					if (API.filterJson(response))
					{
						UserInfo user = API.parseJson(response, UserInfo.class).get(0);
						// Arguments are left, top, right, bottom; 0 means no drawable, so only the
						// right-side icon changes.
						tv_set.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								TextUtils.equals(user.SetReminIndex, "1") ? R.drawable.get_message_selected
										: R.drawable.get_message_normal, 0);
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					AtyUtils.e("获取用户信息", error);
				}
			}));
		}
	}

	// 设置将提醒页设为首页
	private void getSetFirstPage()
	{
		if (ZmNetUtils.isNetworkConnect(this))
		{
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			// The server decides the new flag value; the reply carries the updated user, so the
			// icon follows the server and not a local toggle.
			ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/SetReminIndex", params,
					new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					AtyUtils.i("设置将提醒页设置为首页", response);
					if (API.filterJson(response))
					{
						UserInfo user = API.parseJson(response, UserInfo.class).get(0);
						// Persists the returned user locally before the icon is redrawn.
						user.saveUserInfoData(mActivity);
						tv_set.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								TextUtils.equals(user.SetReminIndex, "1") ? R.drawable.get_message_selected
										: R.drawable.get_message_normal, 0);
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					AtyUtils.e("设置将提醒页设置为首页", error);
				}
			}));
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_modify_login_pwd:// 修改登录密码
			startActivity(new Intent(mActivity, UpdatePwdActivity.class));
			break;
		case R.id.tv_modify_pay_pwd:// 修改支付密码
			// Reads back the label written in initData to see whether a pay password exists yet.
			if (AtyUtils.getText(tv_modify_pay_pwd).equals("设置零花钱支付密码"))
			{
				// Request code 1 makes onActivityResult reload the label once setup finishes; the
				// reset path uses startActivity and triggers no reload.
				startActivityForResult(new Intent(mActivity, SetPayPwdActivity1.class), 1);
			} else
			{
				startActivity(new Intent(mActivity, SetPayPwdActivity.class));
			}
			break;
		case R.id.tv_modify_login_phone:// 修改登录手机号
			// Also uses request code 1, so a changed phone number reruns initData.
			startActivityForResult(new Intent(mActivity, SetPhoneActivity.class), 1);
			break;
		case R.id.tv_call_language:// 通话语言
			startActivity(new Intent(mActivity, SetCallLanguageActivity.class));
			break;
		case R.id.tv_set:// 将提醒页设为首页
			getSetFirstPage();
			break;
		case R.id.tv_upgrade_app:// 检查更新版本
			if (ZmNetUtils.isNetworkConnect(this))
			{
				Map<String, String> params = API.getParams();
				ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/Edition", params,
						new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						AtyUtils.i("获取版本信息", response);
						if (API.filterJson(response))
						{
							final Version version = API.parseJson(response, Version.class).get(0);
							int ver;
							// An empty VersionNumber counts as 1; otherwise it is parsed as a
							// double and truncated, e.g. "12.9" gives 12.
							if (TextUtils.isEmpty(version.VersionNumber))
							{
								ver = 1;
							} else
							{
								ver = (int) Double.parseDouble(version.VersionNumber);
							}
							// Compared with the installed version code, e.g. server 12 against
							// installed 11 shows the update dialog, while 11 against 11 shows the
							// up-to-date toast.
							if (ver > AtyUtils.getVersionCode(mActivity))
							{
								// The dialog body is version.Content decoded from Base64.
								new DefaultHintDialog(mActivity).showHintDialog("暂不更新", "立即更新", version.Title,
										AtyUtils.base64ToText(version.Content, true), new HintDialogListener()
										{
											@Override
											public void clickConfirmButton()
											{
												// The download address is the upload path plus
												// AndroidPath, opened in an external browser.
												AtyUtils.openBrowser(mActivity,
														"https://api.example/upload/images/" + version.AndroidPath);
											}

											@Override
											public void clickCancelButton()
											{
											}
										});
							} else
							{
								AtyUtils.showShort(mActivity, "已经是最新版！", true);
							}
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						AtyUtils.e("获取版本信息", error);
					}
				}));
			}
			break;
		case R.id.tv_user_deal:// 用户协议
			// 协议数据尚未加载成功时不跳转
			if (aboutUs != null)
			{
				// Passes type 0 and the protocol text to the web-view screen.
				startActivity(new Intent(mActivity, MyWebViewActivity.class).putExtra("type", 0).putExtra("UserProtocol",
						aboutUs.Protocol));
			}
			break;
		case R.id.tv_feed_back:// 意见反馈
			startActivity(new Intent(mActivity, FeedbackActivity.class));
			break;
		case R.id.tv_about_us:// 关于我们
			startActivity(new Intent(mActivity, AboutUsActivity.class));
			break;
		case R.id.tv_logout_app:// 退出应用
			// Only the confirm button logs out; cancel just closes the dialog.
			new DefaultHintDialog(mActivity).showHintDialog("我再想想", "去意已决", "退出", "确定退出畅享？",
					new HintDialogListener()
					{
						@Override
						public void clickConfirmButton()
						{
							logout();
						}

						@Override
						public void clickCancelButton()
						{
						}
					});
			break;
		}
	}

	/**
	 * logout. 退出登录
	 */
	private void logout()
	{
		// Third-party sign-out runs only for providers whose stored login flag is true, default
		// false.
		boolean is_login_qq = (Boolean) SpUtils.getData(mActivity, "is_login_qq", false);
		if (is_login_qq)
		{
			ShareSdkUtils.thirdLogout(QQ.NAME);
		}
		boolean is_login_wx = (Boolean) SpUtils.getData(mActivity, "is_login_wx", false);
		if (is_login_wx)
		{
			ShareSdkUtils.thirdLogout(Wechat.NAME);
		}
		// Resets the push alias so this device is no longer tied to the user.
		JPushUtils.getInstance().setAlias("");
		// 保存是否已开启音乐的状态判断
		final boolean is_open_music = (Boolean) SpUtils.getData(mActivity, "is_open_music", false);
		final int open_music_id = (Integer) SpUtils.getData(mActivity, "open_music_id", -1);
		final String open_music_name = (String) SpUtils.getData(mActivity, "open_music_name", "");
		SpUtils.clearData(mActivity);// 清除本地数据
		// Runs on the view's handler after 1000 ms: restores the music keys, shows the toast, then
		// returns RESULT_OK with an empty Intent and closes.
		tv_logout_app.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				SpUtils.putData(mActivity, "is_open_music", is_open_music);
				SpUtils.putData(mActivity, "open_music_id", open_music_id);
				SpUtils.putData(mActivity, "open_music_name", open_music_name);
				AtyUtils.showShort(mActivity, "退出成功", false);
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}
		}, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// All three conditions must hold, so a child screen that returns OK without an Intent
		// causes no refresh.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null)
		{
			// 更改手机号和支付密码时，刷新数据
			initData();
		}
	}
}
