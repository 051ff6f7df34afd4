/*
 * Login-password change form: the confirm button checks the old, new and repeated password fields
 * in that order and stops at the first problem with a toast. When all pass, editUpdataPwd posts
 * UserId, OldPass and NewPass to the ModifyPwd endpoint behind a loading dialog. On success it
 * refreshes the remembered password in the cache if remembering is on, returns RESULT_OK and
 * closes; a rejected reply shows the server's message and a network error shows a generic failure
 * toast.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

// 修改密码
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener
{

	private EditText et_pwd;
	private EditText et_new_pwd;
	private EditText et_pwd_ok;
	private TextView tv_ok;

	@Override
	public BaseTitlebar initTitlebar()
	{
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("修改密码").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState)
	{
		setContent(R.layout.activity_update_pwd);
	}

	@Override
	public void initView()
	{
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_pwd_ok = (EditText) findViewById(R.id.et_pwd_ok);
		tv_ok = (TextView) findViewById(R.id.tv_ok);

		tv_ok.setOnClickListener(this);
	}

	@Override
	public void initData()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_ok:
			// Checks run in order and only the first failing one is reported, e.g. empty old and
			// new fields show only the old-password prompt.
			if (AtyUtils.isTextEmpty(et_pwd))
			{
				AtyUtils.showShort(mActivity, "请输入原密码", false);
			} else if (AtyUtils.isTextEmpty(et_new_pwd))
			{
				AtyUtils.showShort(mActivity, "请输入新密码", false);
			} else if (AtyUtils.isTextEmpty(et_pwd_ok))
			{
				AtyUtils.showShort(mActivity, "请再次输入新密码", false);
			} else if (!AtyUtils.getText(et_new_pwd).equals(AtyUtils.getText(et_pwd_ok)))
			{
				AtyUtils.showShort(mActivity, "两次输入的密码不一致，请重新输入", false);
			} else
			{
				editUpdataPwd();
			}
			break;
		}
	}

	private void editUpdataPwd()
	{
		if (ZmNetUtils.isNetworkConnect(mActivity))
		{
			// The loading dialog is dismissed in both callbacks, so it closes whether the request
			// succeeds or fails.
			showLoading("正在修改登录密码，请稍后...");
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			params.put("OldPass", AtyUtils.getText(et_pwd));
			params.put("NewPass", AtyUtils.getText(et_new_pwd));
			ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/ModifyPwd", params,
					new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					dismissLoading();
					AtyUtils.i("修改登录密码", response);
					if (API.filterJson(response))
					{
						//修改登录密码后，需要将缓存中记住的密码更新
						String isRemenber = mCache.getAsString("isRemenber");
						// Only updates the stored password when the remember flag is exactly
						// "true"; a missing flag leaves the cache untouched.
						if(isRemenber != null && TextUtils.equals(isRemenber, "true")){
							mCache.put("pwd",AtyUtils.getText(et_new_pwd));
						}
						AtyUtils.showShort(mActivity, "修改登录密码成功", false);
						// Returns RESULT_OK with an empty Intent so a caller waiting for a result
						// sees the change.
						setResult(Activity.RESULT_OK, new Intent());
						finish();
					} else
					{
						// Shows the server's error text, and the screen stays open for another
						// attempt.
						API.showErrorMsg(mActivity, response);
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					dismissLoading();
					AtyUtils.e("修改登录密码", error);
					AtyUtils.showShort(mActivity, "修改登录密码失败，请稍后再试！", false);
				}
			}));
		} else
		{
			// Without a network no request is sent; this framework call handles the offline case
			// instead.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
}
