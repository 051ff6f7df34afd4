/*
 * Same dialog as AreaWheelDialog2 under this name, adding only a constructor.
 */
package cn.melvirio.changxiang.dialog;

import android.content.Context;

/**
 * 省市区选择对话框(每级单独请求)，即AreaWheelDialog2
 */
public class AreaWheelDialog extends AreaWheelDialog2 {

	public AreaWheelDialog(Context context) {
		super(context);
	}
}
