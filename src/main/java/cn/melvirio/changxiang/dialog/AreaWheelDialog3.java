/*
 * Shows the same three-wheel province, city and district picker, but one request loads the whole
 * tree: each province carries its City list and each city its district list. After the reply,
 * initProviceAdapter fills the province wheel and initAdapter cascades downward through the nested
 * lists, selecting the first item at every level. Turning a wheel reads the new choice through
 * provices using the stored positions and refills the lower wheels from the nested lists without
 * another request. Confirm hands the six ids and names to the listener and then closes the dialog.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.CityList;
import cn.melvirio.changxiang.bean.DistrictList;
import cn.melvirio.changxiang.bean.ProviceList;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.widget.wheel.WheelView;
import zm.zmstudio.zmframework.widget.wheel.adapter.ArrayWheelAdapter;
import zm.zmstudio.zmframework.widget.wheel.listener.OnWheelChangedListener;

public class AreaWheelDialog3 extends BaseDialog implements View.OnClickListener,OnWheelChangedListener{

	private TextView tv_dialog_cancel;
	private TextView tv_dialog_confirm;
	
	private WheelView mWheelView1;
	private WheelView mWheelView2;
	private WheelView mWheelView3;
	
	/**
	 * Together these form a path into the nested tree: position1 picks the province, position2 a
	 * city inside it, position3 a district inside that city, so an upper position must be current
	 * before a lower level is read.
	 */
	private int position1;
	private int position2;
	private int position3;
	
	private String id1;
	private String id2;
	private String id3;
	private String name1;
	private String name2;
	private String name3;
	
	private OnGetAddressAreaListener listener;

	public interface OnGetAddressAreaListener{
		public void onGetAddressArea(String provinceID, String cityID, String districtID,String provinceNAME,String cityNAME,String districtNAME);
	}
	
	public void setOnAddressAreaListener(OnGetAddressAreaListener listener){
		this.listener = listener;
	}

	/**
	 * Only the top of the tree is stored; cities and districts are reached through it. It stays
	 * null until a reply is parsed.
	 */
	private List<ProviceList> provices;
	
	public AreaWheelDialog3(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_area_wheel, null);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		
		mWheelView1 = (WheelView) view.findViewById(R.id.mWheelView1);
		mWheelView1.addChangingListener(this);
		mWheelView2 = (WheelView) view.findViewById(R.id.mWheelView2);
		mWheelView2.addChangingListener(this);
		mWheelView3 = (WheelView) view.findViewById(R.id.mWheelView3);
		mWheelView3.addChangingListener(this);
		
		// The wheels get adapters only once the reply is parsed; without a network connection none
		// is ever set.
		getDataList();
		
		return initMatchWrapDialog(view, context,Gravity.BOTTOM,android.R.style.Animation_InputMethod);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_confirm:
			if(listener!=null){
				// Fields still hold "" for any level whose list was empty, and null if no reply
				// was ever parsed.
				listener.onGetAddressArea(id1,id2,id3,name1,name2,name3);
			}
			// 确认后同样关闭对话框
		case R.id.tv_dialog_cancel:
			dismissDialog();
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.mWheelView1:
			position1 = newValue;
			id1 = provices.get(position1).ProvinceID;
			name1 = provices.get(position1).ProvinceName;
			// The city wheel is rebuilt from the chosen province's nested list, and initAdapter
			// then rebuilds the district wheel from that province's first city.
			initCityAdapter(provices.get(position1).City);
			break;
		case R.id.mWheelView2:
			position2 = newValue;
			// Reads through position1, so the city index is taken within the currently selected
			// province.
			id2 = provices.get(position1).City.get(position2).CityID;
			name2 = provices.get(position1).City.get(position2).CityName;
			initDistrictAdapter(provices.get(position1).City.get(position2).district);
			break;
		case R.id.mWheelView3:
			position3 = newValue;
			id3 = provices.get(position1).City.get(position2).district.get(position3).DistrictID;
			name3 = provices.get(position1).City.get(position2).district.get(position3).DistrictName;
			break;
		}
	}
	
	// 请求网络数据
	private void getDataList() {
		if(ZmNetUtils.isNetworkConnect(context)){
			ZmVolleyUtils.request(new ZmStringRequest("https://api-host.example/apiService.asmx/Area", API.getParams(), new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					AtyUtils.i("三级地址（省市县）", response);
					// Logs the request parameters alongside the reply.
					AtyUtils.i("三级地址（省市县）", API.getParams().toString());
					if (API.filterJson(response)) {
						provices = API.parseJson(response, ProviceList.class);
						initProviceAdapter(provices);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("三级地址（省市县）", error.toString());
					
				}
			}));
		}
	}
	
	// 地址省集合
	private void initProviceAdapter(List<ProviceList> list) {
		List<String> data = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				data.add(list.get(i).ProvinceName);
			}
		}
		initAdapter(1, data.toArray(new String[data.size()]), mWheelView1);
	}

	// 地址市集合
	private void initCityAdapter(List<CityList> list) {
		List<String> data = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				data.add(list.get(i).CityName);
			}
		}
		initAdapter(2, data.toArray(new String[data.size()]), mWheelView2);
	}

	// 地址县集合
	private void initDistrictAdapter(List<DistrictList> list) {
		List<String> data = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				data.add(list.get(i).DistrictName);
			}
		}
		initAdapter(3, data.toArray(new String[data.size()]), mWheelView3);
	}
	
	private void initAdapter(int what, String[] data, WheelView mWheelView) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, new String[] {});
		// Reset phase: the level's position becomes 0 and its id and name "", and levels 1 and 2
		// clear the level below through a null list so no stale lower selection survives.
		switch (what) {
		case 1:
			position1 = 0;
			id1 = "";
			name1 = "";
			initCityAdapter(null);
			break;
		case 2:
			position2 = 0;
			id2 = "";
			name2 = "";
			initDistrictAdapter(null);
			break;
		case 3:
			position3 = 0;
			id3 = "";
			name3 = "";
			break;

		default:
			break;
		}
		// Fill phase, traced: a reply with two provinces, the first having cities [A, B] and A
		// having districts [x, y], fills the province wheel with both names, then the city wheel
		// with [A, B], then the district wheel with [x, y], leaving ids and names for the first
		// province, A and x.
		if (data != null && data.length > 0) {
			adapter = new ArrayWheelAdapter<String>(context, data);
			switch (what) {
			case 1:
				id1 = provices.get(position1).ProvinceID;
				name1 = provices.get(position1).ProvinceName;
				initCityAdapter(provices.get(position1).City);
				break;
			case 2:
				id2 = provices.get(position1).City.get(position2).CityID;
				name2 = provices.get(position1).City.get(position2).CityName;
				initDistrictAdapter(provices.get(position1).City.get(position2).district);
				break;
			case 3:
				id3 = provices.get(position1).City.get(position2).district.get(position3).DistrictID;
				name3 = provices.get(position1).City.get(position2).district.get(position3).DistrictName;
				break;

			default:
				break;
			}
		}
		mWheelView.setAdapter(adapter);
		mWheelView.setCurrentItem(0);
	}
}
