/*
 * A centred confirm/cancel prompt that forwards the chosen button to a HintDialogListener and then
 * closes.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;

public class SettingUserInfoDialog extends BaseDialog {
	
	private TextView tv_hint_confirm;//确认
	private TextView tv_hint_cancel;//取消
	
	
	public SettingUserInfoDialog(Context context) {
		super(context);
	}
	
	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_setting_user_info, null);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_confirm.setOnClickListener(this);
		tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
		tv_hint_cancel.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored until showHintDialog supplies a listener; after that, either button
		// reports its callback and always dismisses.
		if (listener != null) {
			if (v.getId() == R.id.tv_hint_cancel) {
				listener.clickCancelButton();
			}
			if (v.getId() == R.id.tv_hint_confirm) {
				listener.clickConfirmButton();
			}
			dismissDialog();
		}
	}
	
	private HintDialogListener listener;
	
	public void showHintDialog(HintDialogListener listener) {
		this.listener = listener;
		showDialog();
	}

}
