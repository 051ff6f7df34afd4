/*
 * Bottom sheet with a single text wheel. initDialog builds a bar of cancel, title and confirm
 * above a WheelView. showStringWheelDialog fills the wheel and shows the sheet, and confirm
 * reports the selected index together with the requestCode this dialog was built with, so one
 * listener can serve several dialogs.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.widget.wheel.WheelView;
import zm.zmstudio.zmframework.widget.wheel.adapter.ArrayWheelAdapter;

/**
 * 单列文字滚轮选择，确定后回调listener.onCallback(requestCode, 选中位置)
 */
public class StringWheelDialog extends BaseDialog {

	private int requestCode;
	private OnCallbackListener listener;
	private TextView tv_title, tv_cancel, tv_confirm;
	private WheelView mWheelView;

	public StringWheelDialog(Context context, int requestCode, OnCallbackListener listener) {
		super(context);
		this.requestCode = requestCode;
		this.listener = listener;
	}

	@Override
	public Dialog initDialog(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		tv_cancel = newText(context, "取消", bar, 0);
		tv_title = newText(context, "", bar, 1);
		tv_confirm = newText(context, "确定", bar, 0);
		// The bar is a fixed 48 dp high.
		layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AtyUtils.dip2px(context, 48)));
		mWheelView = new WheelView(context);
		layout.addView(mWheelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return initMatchWrapDialog(layout, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}

	private TextView newText(Context context, String text, LinearLayout bar, int weight) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setOnClickListener(this);
		int padding = AtyUtils.dip2px(context, 16);
		tv.setPadding(padding, 0, padding, 0);
		// Weight 0 gives wrap-content width for cancel and confirm; weight 1 with zero width lets
		// the title fill the space between them.
		bar.addView(tv, new LinearLayout.LayoutParams(weight == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : 0, LinearLayout.LayoutParams.MATCH_PARENT, weight));
		return tv;
	}

	public void showStringWheelDialog(String title, List<String> items) {
		tv_title.setText(title);
		// The list is copied into an array for the adapter, so later changes to items don't show
		// in an open wheel.
		mWheelView.setAdapter(new ArrayWheelAdapter<String>(context, items.toArray(new String[items.size()])));
		// The selection resets to the first item each time the dialog is shown.
		mWheelView.setCurrentItem(0);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		// The callback receives the index within items, not the text; with no listener, confirm
		// just closes.
		if (v == tv_confirm && listener != null) {
			listener.onCallback(requestCode, mWheelView.getCurrentItem());
		}
		// Clicks on the title are ignored; only cancel and confirm close the dialog.
		if (v == tv_confirm || v == tv_cancel) {
			dismissDialog();
		}
	}
}
