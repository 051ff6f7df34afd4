/*
 * Shows a bottom-anchored dialog with three linked wheels for choosing a province, city and
 * district, and loads each level from the web service only after the level above it has a
 * selection. initDialog wires the wheels and starts the province request. Each list reply rebuilds
 * its wheel through initAdapter, which resets that level and every level below, selects the first
 * entry and requests the next level down. Turning a wheel updates that level's stored id and name,
 * and for the upper two wheels it refetches the level below. Confirm passes the six current ids
 * and names to the registered listener and then closes the dialog.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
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

public class AreaWheelDialog2 extends BaseDialog implements View.OnClickListener,OnWheelChangedListener{

	private TextView tv_dialog_cancel;
	private TextView tv_dialog_confirm;
	
	private WheelView mWheelView1;
	private WheelView mWheelView2;
	private WheelView mWheelView3;
	
	/**
	 * Index selected in each wheel; initAdapter sets it back to 0 whenever that wheel's list is
	 * replaced or cleared.
	 */
	private int position1;
	private int position2;
	private int position3;
	
	/**
	 * Current selection per level, set to "" while a level has no data; confirm reports exactly
	 * these values, so a level whose request is pending or failed is reported as empty strings.
	 */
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
	 * Last parsed reply for each level. onChanged indexes these by wheel position, so each list
	 * must match the adapter currently on its wheel.
	 */
	private List<ProviceList> provices;
	private List<CityList> citys;
	private List<DistrictList> districts;
	
	public AreaWheelDialog2(Context context) {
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
		
		provices = new ArrayList<ProviceList>();
		citys = new ArrayList<CityList>();
		districts = new ArrayList<DistrictList>();
		
		// Only the province list is requested here; city and district lists are filled by the
		// chain that starts when this reply arrives.
		getProvinceList();
		
		return initMatchWrapDialog(view, context,Gravity.BOTTOM,android.R.style.Animation_InputMethod);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_confirm:
			// With no listener set, confirm only closes the dialog.
			if(listener!=null){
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
		// Each case reads the entry at newValue from the list behind that wheel, then clears and
		// refetches the next level, so lower wheels always belong to the new upper choice.
		switch (wheel.getId()) {
		case R.id.mWheelView1:
			position1 = newValue;
			id1 = provices.get(position1).ProvinceID;
			name1 = provices.get(position1).ProvinceName;
			getCityList();
			break;
		case R.id.mWheelView2:
			position2 = newValue;
			id2 = citys.get(position2).CityID;
			name2 = citys.get(position2).CityName;
			getDistrictList();
			break;
		case R.id.mWheelView3:
			position3 = newValue;
			id3 = districts.get(position3).DistrictID;
			name3 = districts.get(position3).DistrictName;
			break;
		}
	}
	
	// 省列表
	private void getProvinceList(){
		// Clearing first runs initAdapter with empty data, which blanks id1 and name1 and empties
		// the city and district wheels, so stale choices cannot be confirmed while the request is
		// in flight.
		initProviceAdapter(null);
		// Without a network connection no request is made and all three wheels stay empty.
		if(ZmNetUtils.isNetworkConnect(context)){
			ZmVolleyUtils.request(new ZmStringRequest("https://api-host.example/apiService.asmx/Province", API.getParams(), new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					AtyUtils.i("三级地址（省）", response);
					// When filterJson rejects the reply, or the error listener fires, the wheel
					// stays empty and the failure is only logged.
					if (API.filterJson(response)) {
						provices = API.parseJson(response, ProviceList.class);
						initProviceAdapter(provices);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("三级地址（省）", error.toString());
					
				}
			}));
		}
	}
	
	// 市列表
	private void getCityList() {
		initCityAdapter(null);
		// Skipped when id1 is empty, meaning no province is selected, which leaves the city wheel
		// empty.
		if(ZmNetUtils.isNetworkConnect(context) && !TextUtils.isEmpty(id1)){
			final String provinceID = id1;
			ZmVolleyUtils.request(new ZmStringRequest("https://api-host.example/apiService.asmx/City", API.getParams("ProvinceID", id1), new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					AtyUtils.i("三级地址（市）", response);
					// A reply for a province that is no longer selected is dropped.
					if (API.filterJson(response) && TextUtils.equals(provinceID, id1)) {
						citys = API.parseJson(response, CityList.class);
						initCityAdapter(citys);
					}
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("三级地址（市）", error.toString());
				}
			}));
		}
	}

	// 县列表
		private void getDistrictList() {
			initDistrictAdapter(null);
			// Skipped when id2 is empty, so the district wheel stays empty until a city is
			// selected.
			if(ZmNetUtils.isNetworkConnect(context) && !TextUtils.isEmpty(id2)){
				final String cityID = id2;
				ZmVolleyUtils.request(new ZmStringRequest("https://api-host.example/apiService.asmx/District", API.getParams("CityID", id2), new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						AtyUtils.i("三级地址（县）", response);
						// A reply for a city that is no longer selected is dropped.
						if (API.filterJson(response) && TextUtils.equals(cityID, id2)) {
							districts = API.parseJson(response, DistrictList.class);
							initDistrictAdapter(districts);
						}
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						AtyUtils.i("三级地址（县）", error.toString());
					}
				}));
			}
		}
		
	// 地址省集合
	private void initProviceAdapter(List<ProviceList> list) {
		List<String> data = new ArrayList<String>();
		// A null list and an empty list both produce an empty array, which initAdapter treats as
		// no data.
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
		// Starts from an empty adapter so that, with no data, the wheel is cleared rather than
		// left showing the old list.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, new String[] {});
		// Reset phase: this level's position goes to 0 and its id and name to "". Levels 1 and 2
		// also clear the level below through a null list, which recurses, so a province reset runs
		// initAdapter(2) and then initAdapter(3) with empty data.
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
		// Fill phase: the first entry is taken as the selection, and for levels 1 and 2 the next
		// level is requested. It reads the matching list field, so callers must store the parsed
		// list before building the adapter, as the reply handlers do.
		if (data != null && data.length > 0) {
			adapter = new ArrayWheelAdapter<String>(context, data);
			switch (what) {
			case 1:
				id1 = provices.get(position1).ProvinceID;
				name1 = provices.get(position1).ProvinceName;
				getCityList();
				break;
			case 2:
				id2 = citys.get(position2).CityID;
				name2 = citys.get(position2).CityName;
				getDistrictList();
				break;
			case 3:
				id3 = districts.get(position3).DistrictID;
				name3 = districts.get(position3).DistrictName;
				break;

			default:
				break;
			}
		}
		mWheelView.setAdapter(adapter);
		// Moves the wheel back to the first item so the display matches the position reset above.
		mWheelView.setCurrentItem(0);
	}
}
