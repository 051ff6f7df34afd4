/*
 * Builds a refund-request dialog whose views initDialog must look up before showApplyOrderDialog
 * writes to them. showApplyOrderDialog stores the amount and listener, fetches cancel reasons over
 * the network, and shows the dialog only after a response passing API.filterJson has filled the
 * reason list. The checkbox shows or hides that list, and the confirm view hands the chosen
 * reason, stored amount and typed message to the listener before closing.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.CancelReasonAdapter;
import cn.melvirio.changxiang.bean.CancelReason;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class ApplyOrderDialog extends BaseDialog {
	private TextView tv_dialog_cancel;
	private CheckBox cb_apply_choose;
	private TextView tv_apply_number;
	private LinearLayout ll_apply_choose;
	private ListView lv_apply_choose;
	private EditText et_apply_message;
	private TextView tv_hint_confirm;
	/**
	 * Null until the reason request succeeds; since the dialog is shown only after that, confirm
	 * clicks find an adapter.
	 */
	private CancelReasonAdapter adapter;
	private List<CancelReason> cancelReasons;
	/**
	 * Amount given to showApplyOrderDialog, passed on unchanged to the listener.
	 */
	private String Money;
	private OnApplyOrderListener listener;

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_apply_order, null);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_cancel.setText("申请退款");

		cb_apply_choose = (CheckBox) view.findViewById(R.id.cb_apply_choose);
		// Set before the listener is attached, so this does not fire it; the list's first
		// visibility comes from the layout.
		cb_apply_choose.setChecked(false);
		tv_apply_number = (TextView) view.findViewById(R.id.tv_apply_number);
		ll_apply_choose = (LinearLayout) view.findViewById(R.id.ll_apply_choose);
		lv_apply_choose = (ListView) view.findViewById(R.id.lv_apply_choose);

		et_apply_message = (EditText) view.findViewById(R.id.et_apply_message);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_confirm.setOnClickListener(this);

		cb_apply_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll_apply_choose.setVisibility(View.VISIBLE);
				} else {
					ll_apply_choose.setVisibility(View.GONE);
				}
			}
		});

		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, every click, including cancel, is ignored and the dialog stays
		// open.
		if (listener != null) {
			if (v.getId() == R.id.tv_hint_confirm) {
				// An empty or null reason blocks submission and keeps the dialog open with a toast
				// asking for a reason.
				if (TextUtils.isEmpty(adapter.getReason())) {
					AtyUtils.showShort(context, "请选择退款理由", false);
				} else {
					listener.OnApplyOrder(adapter.getReason(), Money, AtyUtils.getText(et_apply_message));
					dismissDialog();
				}
			}
			if (v.getId() == R.id.tv_dialog_cancel) {
				dismissDialog();
			}
		}
	}

	/**
	 * For example, PayMoney "12.50" is shown as "¥ 12.50" and later passed to the listener as
	 * PayMoney.
	 */
	public void showApplyOrderDialog(String PayMoney, final OnApplyOrderListener listener) {
		this.Money = PayMoney;
		tv_apply_number.setText("¥ " + PayMoney);
		this.listener = listener;
		// Offline, nothing is requested and the dialog is never shown.
		if (ZmNetUtils.isNetworkConnect(context)) {
			// the dialog is shown only once the refund reasons have loaded
			ZmStringRequest request = new ZmStringRequest("https://api.example/apiService.asmx/CancelReason",
					API.getParams("Type", "2"), new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("申请退款", response);
							// A response failing API.filterJson leaves the dialog hidden; each
							// success builds a fresh adapter over the parsed reasons.
							if (API.filterJson(response)) {
								cancelReasons = API.parseJson(response, CancelReason.class);
								adapter = new CancelReasonAdapter(context, cancelReasons);
								lv_apply_choose.setAdapter(adapter);
								showDialog();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Errors are only logged, so the dialog stays hidden.
							AtyUtils.i("申请退款", error.toString());
						}
					});
			ZmVolleyUtils.request(request);
		}
	}

	/**
	 * Receives the selected reason as UseTitle, the stored amount as PayMoney and the message text
	 * as UseRemark.
	 */
	public interface OnApplyOrderListener {
		void OnApplyOrder(String UseTitle, String PayMoney, String UseRemark);
	}

	public ApplyOrderDialog(Context context) {
		super(context);
	}
}
