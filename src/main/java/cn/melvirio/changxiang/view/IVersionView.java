/*
 * Reports whether to upgrade the app, together with the Version data.
 */
package cn.melvirio.changxiang.view;

import cn.melvirio.changxiang.model.Version;

public interface IVersionView extends IView {

	public void upgradeApp(boolean res, Version version);
}
