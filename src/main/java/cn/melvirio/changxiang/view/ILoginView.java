/*
 * Marker view contract for the login screen; adds nothing to IView.
 */
package cn.melvirio.changxiang.view;

public interface ILoginView extends IView {
}
