/*
 * Holds a login view reference and clears it in onDestory; it sends no requests itself.
 */
package cn.melvirio.changxiang.presenter;

import cn.melvirio.changxiang.view.ILoginView;

public class LoginPresenter extends BasePresenter {

	private ILoginView mILoginView;

	public LoginPresenter(ILoginView mILoginView) {
		this.mILoginView = mILoginView;
	}

	@Override
	public void onDestory() {
		if (mILoginView != null) {
			mILoginView = null;
		}
	}
}
