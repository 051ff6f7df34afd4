/*
 * Shows a centred prompt with a title, confirm and cancel. Tapping the title only closes it, while
 * confirm and cancel first call the HintDialogListener given to showHintDialog and then close.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;

public class NoMemberPromptDialog extends BaseDialog {

	private TextView tv_hint_confirm, tv_hint_cancel, tv_hint_title;
	private HintDialogListener listener;

	public NoMemberPromptDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_no_member_prompt, null);
		tv_hint_title = (TextView) view.findViewById(R.id.tv_hint_title);
		tv_hint_title.setOnClickListener(this);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_confirm.setOnClickListener(this);
		tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
		tv_hint_cancel.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// With no listener, no tap closes the dialog, the title included.
		if (listener != null) {
			if (v.getId() == R.id.tv_hint_title) {
				dismissDialog();
			}
			if (v.getId() == R.id.tv_hint_confirm) {
				listener.clickConfirmButton();
			}

			if (v.getId() == R.id.tv_hint_cancel) {
				listener.clickCancelButton();
			}
			dismissDialog();
		}
	}

	/**
	 * Each call replaces the listener before showing.
	 */
	public void showHintDialog(HintDialogListener listener) {
		this.listener = listener;
		showDialog();
	}
}
