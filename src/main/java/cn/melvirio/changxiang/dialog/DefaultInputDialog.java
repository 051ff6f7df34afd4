/*
 * Bottom input sheet used in three modes, a comment, a reply to a named user and naming an extra
 * plan, that share one text field and one confirm button. Each showDefaultInputDialog method
 * stores the type and GUIDs, relabels title, hint and button, clears the field, then opens the
 * dialog with the keyboard raised. On confirm, non-empty text goes to the listener along with the
 * stored values. A counter shows the typed length against 200, and the field is cleared on every
 * dismissal.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class DefaultInputDialog extends BaseDialog implements
		DialogInterface.OnDismissListener, TextWatcher, TextView.OnEditorActionListener {

	/**
	 * Set to 1, 2 or 3 by the show methods and passed back unchanged, letting the listener tell
	 * which mode produced the text.
	 */
	private int type;
	private String associateGuid;
	private String toUserGuid;
	private OnDefaultInputListener listener;
	private TextView tv_input_title, tv_input_content, tv_input_confirm;
	private ImageView iv_input_close;
	private EditText et_input_content;

	public DefaultInputDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_default_input, null);
		tv_input_title = (TextView) view.findViewById(R.id.tv_input_title);
		iv_input_close = (ImageView) view.findViewById(R.id.iv_input_close);
		et_input_content = (EditText) view.findViewById(R.id.et_input_content);
		tv_input_content = (TextView) view.findViewById(R.id.tv_input_content);
		tv_input_confirm = (TextView) view.findViewById(R.id.tv_input_confirm);

		et_input_content.addTextChangedListener(this);
		et_input_content.setOnEditorActionListener(this);
		iv_input_close.setOnClickListener(this);
		tv_input_confirm.setOnClickListener(this);
		dialog = initBottomInputMethodDialog(view, context);
		dialog.setOnDismissListener(this);
		// ADJUST_PAN shifts the window instead of resizing it, keeping the focused field visible
		// above the keyboard.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (et_input_content != null) {
			// Clearing the text also fires afterTextChanged, which resets the counter to "0/200"
			// for the next opening.
			et_input_content.setText(null);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the characters typed out of 200, so "hello" gives "5/200"; this method only
		// updates the label.
		if (TextUtils.isEmpty(s)) {
			tv_input_content.setText("0/200");
		} else {
			tv_input_content.setText(s.length() + "/200");
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's send action goes through onClick as if confirm had been tapped; returning
		// true consumes the action.
		if (v.getId() == R.id.et_input_content && actionId == EditorInfo.IME_ACTION_SEND) {
			onClick(tv_input_confirm);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (v.getId() == R.id.tv_input_confirm) {
				// With empty text the field's own hint is shown as a toast and the dialog stays
				// open.
				if (AtyUtils.isTextEmpty(et_input_content)) {
					AtyUtils.showShort(context, et_input_content.getHint(), false);
					return;
				} else {
					listener.getInputContent(type, associateGuid, toUserGuid,
							AtyUtils.getText(et_input_content));
					et_input_content.setText(null);
				}
			}
			// Reached after a successful confirm or for any other click, such as the close icon;
			// with no listener set, no click does anything.
			dismissDialog();
		}
	}

	public void showDefaultInputDialog1(String associateGuid) {
		this.type = 1;
		this.associateGuid = associateGuid;
		tv_input_title.setText("评论");
		et_input_content.setHint("写写你的看法吧...");
		et_input_content.setText(null);
		tv_input_confirm.setText("发送");
		showInput();
	}

	public void showDefaultInputDialog2(String associateGuid, String toUserGuid,
			String toUserName) {
		this.type = 2;
		this.associateGuid = associateGuid;
		this.toUserGuid = toUserGuid;
		tv_input_title.setText("回复：" + toUserName);
		et_input_content.setHint("写写你的看法吧...");
		et_input_content.setText(null);
		tv_input_confirm.setText("发送");
		showInput();
	}

	public void showDefaultInputDialog3(String associateGuid) {
		this.type = 3;
		this.associateGuid = associateGuid;
		tv_input_title.setText("添加其他计划");
		et_input_content.setHint("请输入计划名称");
		et_input_content.setText(null);
		tv_input_confirm.setText("确定");
		showInput();
	}

	/**
	 * Shows the dialog first, then focuses the field and forces the soft keyboard up with
	 * SHOW_FORCED.
	 */
	private void showInput() {
		showDialog();
		et_input_content.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void setOnDefaultInputListener(OnDefaultInputListener listener) {
		this.listener = listener;
	}

	/**
	 * occasionId receives associateGuid and userGuid receives toUserGuid.
	 */
	public interface OnDefaultInputListener {
		public void getInputContent(int type, String occasionId,
				String userGuid, String content);
	}
}
