/*
 * Marker view contract for the logout screen; adds nothing to IView.
 */
package cn.melvirio.changxiang.view;

public interface ILogoutView extends IView {
}
