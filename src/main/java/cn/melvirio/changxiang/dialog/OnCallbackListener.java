/*
 * Generic callback carrying a request code and any number of untyped values.
 */
package cn.melvirio.changxiang.dialog;

public interface OnCallbackListener {

	void onCallback(int requestCode, Object... object);

}
