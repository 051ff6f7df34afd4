/*
 * Shows a centred dialog that lists order-cancellation reasons fetched from a web service and
 * reports the chosen one to a listener. showCancelOrderDialog stores the listener and, only while
 * a network is connected, requests the list with Type set to 1. Only a response that
 * API.filterJson accepts builds the adapter and shows the dialog, and a failed request is only
 * logged. The confirm button reads the selection back from that adapter, so the dialog is only
 * usable after a response has arrived.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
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

public class CancelOrderDialog extends BaseDialog {

	/**
	 * Reasons parsed from the latest accepted response; replaced together with the adapter on each
	 * successful fetch.
	 */
	private List<CancelReason> cancelReasons;
	private CancelReasonAdapter cancelReasonAdapter;
	private ListView lv;
	private RadioButton rb1, rb2, rb3, rb4;
	private TextView tv_hint_confirm, tv_hint_cancel;
	private OnCancelOrderListener listener;

	public CancelOrderDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_cancel_order, null);
		lv = (ListView) view.findViewById(R.id.lv);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
		tv_hint_confirm.setOnClickListener(this);
		tv_hint_cancel.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (v.getId() == R.id.tv_hint_confirm) {
				// With nothing selected, a toast asks the user to choose a reason, the dialog
				// stays open and the listener is not called.
				if (TextUtils.isEmpty(cancelReasonAdapter.getReason())) {
					AtyUtils.showShort(context, "请选择取消订单理由", false);
					return;
				} else {
					listener.OnCancelOrder(cancelReasonAdapter.getReason());
					dismissDialog();
				}
			}
			// Cancel closes the dialog without notifying the listener; both button checks sit
			// inside the listener null check, so with no listener neither button closes it.
			if (v.getId() == R.id.tv_hint_cancel) {
				dismissDialog();
			}
		}
	}

	public void showCancelOrderDialog(OnCancelOrderListener listener) {
		this.listener = listener;
		// Without a connection nothing is requested and the dialog is not shown.
		if (ZmNetUtils.isNetworkConnect(context)) {
			ZmVolleyUtils.request(new ZmStringRequest("https://service.example/apiService.asmx/CancelReason",
					API.getParams("Type", "1"), new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("取消订单理由", response);
							if (API.filterJson(response)) {
								cancelReasons = API.parseJson(response,
										CancelReason.class);
								cancelReasonAdapter = new CancelReasonAdapter(
										context, cancelReasons);
								lv.setAdapter(cancelReasonAdapter);
								// Showing happens only here, after the adapter is attached, so the
								// list is filled before the user sees it; a response rejected by
								// filterJson leaves the dialog hidden.
								showDialog();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("取消订单理由", error.toString());
						}
					}));
		}
	}

	/**
	 * Receives the reason text returned by the adapter's getReason.
	 */
	public interface OnCancelOrderListener {
		public void OnCancelOrder(String reason);
	}
}
