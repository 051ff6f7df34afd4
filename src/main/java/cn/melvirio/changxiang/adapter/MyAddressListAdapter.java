/*
 * Binds saved addresses to rows showing name, formatted phone, full address text and a default
 * marker, with controls to set as default, edit and delete. Each control hands the row's
 * MyAddressList to the OnMyAddressEditListener. The adapter itself changes no data; its rows
 * update only when setList is called with a new list, which also refreshes the view.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.MyAddressList;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class MyAddressListAdapter extends ZmAdapter<MyAddressList> {

	public MyAddressListAdapter(Context mContext, List<MyAddressList> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<MyAddressList> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, final MyAddressList t, int position) {
		TextView tv_address_name = zmHolder.getView(R.id.tv_address_name);
		TextView tv_address_phone = zmHolder.getView(R.id.tv_address_phone);
		TextView tv_address_info = zmHolder.getView(R.id.tv_address_info);
		TextView tv_address_default = zmHolder.getView(R.id.tv_address_default);
		TextView tv_address_edit = zmHolder.getView(R.id.tv_address_edit);
		TextView tv_address_delete = zmHolder.getView(R.id.tv_address_delete);
		
		// The marker is reset to blank text and the unselected icon before binding, so it turns on
		// only when this item's IsDefault is "1", whatever the view showed before.
		tv_address_default.setText("");
		tv_address_default.setCompoundDrawablesWithIntrinsicBounds(R.drawable.get_call_language_normal,
				0, 0, 0);
		if (t != null) {
			tv_address_name.setText(t.Name);
			tv_address_phone.setText(AtyUtils.formatMobile(t.Phone));
			// Province, city, district and detailed address are joined into one line with no
			// separator.
			tv_address_info.setText(t.ProvinceName + t.CityName + t.DistrictName + t.DetailedAddress);
			
			if (TextUtils.equals(t.IsDefault, "1")) {
				tv_address_default.setText("默认地址");
				tv_address_default.setCompoundDrawablesWithIntrinsicBounds(R.drawable.get_call_language_selected,
						0, 0, 0);
			}
			
			tv_address_default.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the marker of the current default address does nothing, and any tap
					// is dropped while no listener is set.
					if (!TextUtils.equals(t.IsDefault, "1") && listener != null) {
						// 设为默认地址
						listener.setDefaultMyAddress(t);
					}
				}
			});
			tv_address_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// 编辑该地址
						listener.editMyAddress(t);
					}
				}
			});
			tv_address_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// 删除该地址
						listener.deleteMyAddress(t);
					}
				}
			});
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_my_address_list;
	}

	private OnMyAddressEditListener listener;

	/**
	 * This can be called after rows are bound, because each handler reads the field at tap time.
	 */
	public void setOnMyAddressEditListener(OnMyAddressEditListener listener){
		this.listener = listener;
	}
	
	public interface OnMyAddressEditListener {
		public void setDefaultMyAddress(MyAddressList t);

		public void editMyAddress(MyAddressList t);

		public void deleteMyAddress(MyAddressList t);
	}
}
