/*
 * Contract for screens that check login, open login and react to success.
 */
package cn.melvirio.changxiang.view;

public interface IBaseView extends IView {
	public boolean isLogin();

	public void toLoginActivity();

	public void loginSuccess();
}
