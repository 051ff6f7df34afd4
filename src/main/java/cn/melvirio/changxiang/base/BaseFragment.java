/*
 * Fragment base class that adds the login convention. isLogin asks API, toLoginActivity opens
 * LoginActivity for a result, and a successful return calls loginSuccess, which subclasses
 * override.
 */
package cn.melvirio.changxiang.base;

import android.app.Activity;
import android.content.Intent;

import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.ui.user.LoginActivity;
import cn.melvirio.changxiang.view.IBaseView;

import zm.zmstudio.zmframework.fragment.ZmFragment;

/**
 * Fragment基类：在ZmFragment上加登录约定，同BaseActivity
 */
public abstract class BaseFragment extends ZmFragment implements IBaseView {

	public static final int REQUEST_CODE_LOGIN = 999;

	@Override
	public boolean isLogin() {
		return API.isLogin();
	}

	@Override
	public void toLoginActivity() {
		startActivityForResult(new Intent(mActivity, LoginActivity.class), REQUEST_CODE_LOGIN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// loginSuccess runs only when the login screen returns RESULT_OK together with a non-null
		// Intent; a bare RESULT_OK is ignored.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK && data != null) {
			loginSuccess();
		}
	}

	@Override
	public void loginSuccess() {}
}
