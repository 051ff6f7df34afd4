/*
 * Shows a centered dialog for requesting a return on an order, with the paid amount, a list of
 * reasons from the server and a free-text message. showAskForGoodsOrderDialog stores the amount
 * and the listener, then fetches the reasons of type "3"; the dialog appears only after a reply
 * passes filterJson and its reasons are placed in the list adapter. Confirm requires a reason
 * chosen in the adapter, then passes the reason, the amount and the message to the listener and
 * closes.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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

public class AskForGoodsOrderDialog extends BaseDialog {

	private CheckBox cb_apply_choose;
	private TextView tv_apply_number;
	private LinearLayout ll_apply_choose;
	private LinearLayout ll_ask_for_money;
	private ListView lv_apply_choose;
	private EditText et_apply_message;
	private TextView tv_hint_confirm;
	private TextView tv_dialog_cancel;
	private ImageView iv;
	
	private String Money;
	private CancelReasonAdapter adapter;
	private List<CancelReason> cancelReasons;
	private OnAskGoodsOrderListener listener;
	
	public AskForGoodsOrderDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_apply_order, null);
		
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_cancel.setText("申请退货");
		
		cb_apply_choose = (CheckBox) view.findViewById(R.id.cb_apply_choose);
		// Forced unchecked at build time; the listener below then shows the reason section only
		// when the box is checked and hides it when unchecked.
		cb_apply_choose.setChecked(false);
		
		tv_apply_number = (TextView) view.findViewById(R.id.tv_apply_number);
		
		ll_apply_choose = (LinearLayout) view.findViewById(R.id.ll_apply_choose);
		ll_ask_for_money = (LinearLayout) view.findViewById(R.id.ll_ask_for_money);
		lv_apply_choose = (ListView) view.findViewById(R.id.lv_apply_choose);
		
		et_apply_message = (EditText) view.findViewById(R.id.et_apply_message);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_confirm.setOnClickListener(this);
		iv = (ImageView) view.findViewById(R.id.iv);
		iv.setImageResource(R.drawable.ask_for_goods_prompt);
		
		cb_apply_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll_apply_choose.setVisibility(View.VISIBLE);
				}else{
					ll_apply_choose.setVisibility(View.GONE);
				}
			}	
		});
		
		return initCenterToastDialog(view, context);
	}

	

	@Override
	public void onClick(View v) {
		// Both buttons do nothing while no listener is set, and the listener is set only by
		// showAskForGoodsOrderDialog.
		if(listener!=null){
			if(v.getId() == R.id.tv_hint_confirm){
				// The adapter is assigned in the reply handler just before showDialog, which is
				// the only place this class shows the dialog.
				if (TextUtils.isEmpty(adapter.getReason())) {
					AtyUtils.showShort(context, "请选择退货理由", false);
					return;
				}
				// Money is the amount string exactly as passed to showAskForGoodsOrderDialog, not
				// read back from the screen.
				listener.OnAskGoodsOrder(adapter.getReason(),Money, AtyUtils.getText(et_apply_message));
				dismissDialog();
			}
			if(v.getId()==R.id.tv_dialog_cancel){
	            dismissDialog();
	         }
		}
	}
	
	/**
	 * Writes into tv_apply_number, so the view must already be built by initDialog. The amount is
	 * shown with a "¥ " prefix but stored without it.
	 */
	public void showAskForGoodsOrderDialog(String PayMoney,OnAskGoodsOrderListener listener){
		this.Money = PayMoney;
		tv_apply_number.setText("¥ "+PayMoney);
		this.listener = listener;
		// With no network, an error, or a reply rejected by filterJson, the dialog is never shown
		// and only a log line is written.
		if (ZmNetUtils.isNetworkConnect(context)) {
			ZmVolleyUtils.request(new ZmStringRequest("https://api-host.example/apiService.asmx/CancelReason", API.getParams("Type","3"),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("申请退货",response);
							if(API.filterJson(response)){
								cancelReasons = API.parseJson(response, CancelReason.class);
								adapter = new CancelReasonAdapter(context, cancelReasons);
								lv_apply_choose.setAdapter(adapter);
								showDialog();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("申请退货",error.toString());
						}
					}));
		}
	}
	
	/**
	 * Receives the selected reason text, the paid amount as given, and the message field's text.
	 */
	public interface OnAskGoodsOrderListener{
		public void OnAskGoodsOrder(String reason,String money,String message);
	}

}
