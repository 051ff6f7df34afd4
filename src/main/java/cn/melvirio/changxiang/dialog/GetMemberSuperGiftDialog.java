/*
 * Centred cancel-or-confirm prompt whose button taps are reported through the HintDialogListener
 * passed to showHintDialog, closing the dialog afterwards.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;

public class GetMemberSuperGiftDialog extends BaseDialog {

	private HintDialogListener listener;
	private TextView tv_hint_cancel, tv_hint_confirm;

	public GetMemberSuperGiftDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_get_member_super_gift,
				null);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_confirm.setOnClickListener(this);
		tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
		tv_hint_cancel.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// Each button calls its matching listener method and then closes the dialog; with no
		// listener set, clicks are ignored and the dialog stays open.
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

	/**
	 * The listener is stored before showing, so it is in place for the first tap.
	 */
	public void showHintDialog(HintDialogListener listener) {
		this.listener = listener;
		showDialog();
	}
}
