/*
 * Adds an indexed callback with variable arguments to HintDialogListener.
 */
package cn.melvirio.changxiang.listener;

import zm.zmstudio.zmframework.listener.HintDialogListener;

public interface MyHintDialogListener extends HintDialogListener {
	public void onCallback(int index, Object... objs);

}
