/*
 * Shows a centered dialog that cannot be cancelled and has two tappable text views, the title
 * acting as cancel and the other as confirm. showHintDialog stores the listener and shows the
 * dialog; a tap calls the matching listener method and then dismisses.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;

public class SubmitIdeaDialog extends BaseDialog {

	private TextView tv_hint_title;
	private TextView tv_hint_confirm;

	private HintDialogListener listener;

	public SubmitIdeaDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_submit_idea, null);
		tv_hint_title = (TextView) view.findViewById(R.id.tv_hint_title);
		// The title view doubles as the cancel button.
		tv_hint_title.setOnClickListener(this);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_confirm.setOnClickListener(this);
		dialog = initCenterToastDialog(view, context);
		// Back press and outside taps cannot close it, so only the two text views do.
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// With no listener a tap does nothing, and since the dialog cannot be cancelled it stays
		// open.
		if (listener != null) {
			if (v.getId() == R.id.tv_hint_title) {
				listener.clickCancelButton();
			}
			if (v.getId() == R.id.tv_hint_confirm) {
				listener.clickConfirmButton();
			}
			dismissDialog();
		}
	}

	public void showHintDialog(HintDialogListener listener) {
		this.listener = listener;
		showDialog();
	}

}
