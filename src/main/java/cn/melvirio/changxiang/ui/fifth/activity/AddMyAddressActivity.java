/*
 * Lets the user create a delivery address, or edit one passed in through the intent, and saves it
 * on the server. Whether initIntent finds an address decides the title, whether initData fills the
 * form, and whether addAddress sends an insert or a modify request. The area dialog hands
 * province, city and district ids and names back through onGetAddressArea, and these fields are
 * what gets sent. A successful save ends the activity with RESULT_OK, and an edited address is
 * first updated and posted on the event bus.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.MyAddressList;
import cn.melvirio.changxiang.dialog.AreaWheelDialog;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.activity.ZmActivity;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class AddMyAddressActivity extends ZmActivity implements View.OnClickListener,
		AreaWheelDialog.OnGetAddressAreaListener {

	private EditText et_address_name, et_address_phone, et_address_info;
	private TextView tv_address_area, tv_save_address;
	private CheckBox cb_address_default;

	private AreaWheelDialog dialogArea;

	private MyAddressList address;

	private String method = "add";
	private String guid = "";

	/**
	 * The ids are sent to the server, and the names are only shown and copied back into an edited
	 * address; both come from the existing address or from the area dialog.
	 */
	private String province, city, district;
	private String province_name, city_name, district_name;

	/**
	 * Rebuilt on every save attempt from whichever mode applies, so nothing carries over between
	 * attempts.
	 */
	private String url;
	private Map<String, String> params;

	@Override
	public void initIntent(Intent intent) {
		// Null when no "address" extra was given, which keeps the screen in add mode; initTitlebar
		// and initData both read this, so they depend on it being set first.
		address = (MyAddressList) intent.getSerializableExtra("address");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle(address == null ? "添加地址" : "编辑地址")
				.setBackImage(R.drawable.back_white).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_my_address);
	}

	@Override
	public void initView() {
		et_address_name = (EditText) findViewById(R.id.et_address_name);
		et_address_phone = (EditText) findViewById(R.id.et_address_phone);
		tv_address_area = (TextView) findViewById(R.id.tv_address_area);
		tv_address_area.setOnClickListener(this);
		tv_save_address = (TextView) findViewById(R.id.tv_save_address);
		tv_save_address.setOnClickListener(this);
		et_address_info = (EditText) findViewById(R.id.et_address_info);
		cb_address_default = (CheckBox) findViewById(R.id.cb_address_default);
		dialogArea = new AreaWheelDialog(mActivity);
		dialogArea.setOnAddressAreaListener(this);
		et_address_name.requestFocus();
	}

	@Override
	public void initData() {
		if (address != null) {
			method = "modify";
			guid = address.Id;
			et_address_name.setText(address.Name);
			// Puts the cursor after the prefilled name rather than at its start.
			et_address_name.setSelection(address.Name.length());
			et_address_phone.setText(address.Phone);
			province = address.ProvinceId;
			city = address.CityId;
			district = address.DistrictId;
			et_address_info.setText(address.DetailedAddress);
			province_name = address.ProvinceName;
			city_name = address.CityName;
			district_name = address.DistrictName;
			// The three names are joined with no separator, the same way onGetAddressArea builds
			// the label.
			tv_address_area.setText(province_name + city_name + district_name);
			// Only the exact string "1" counts as default; any other value, including null, leaves
			// the box unchecked.
			if (TextUtils.equals(address.IsDefault, "1")) {
				cb_address_default.setChecked(true);
			} else {
				cb_address_default.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address_area:
			dialogArea.showDialog();
			break;
		case R.id.tv_save_address:
			addAddress(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Replaces all six area fields at once, so ids and names always come from the same pick.
	 */
	@Override
	public void onGetAddressArea(String province, String city, String district,
			String province_name, String city_name, String district_name) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.province_name = province_name;
		this.city_name = city_name;
		this.district_name = district_name;
		tv_address_area.setText(this.province_name + this.city_name
				+ this.district_name);
	}

	/**
	 * Checks run in order and the first failure shows one toast and sends nothing: name, non-empty
	 * phone, phone passing isMobile, area label text, detail text. The area counts as chosen once
	 * its label has text, whether that came from initData or the dialog.
	 */
	public void addAddress(View view) {
		if (AtyUtils.isTextEmpty(et_address_name)) {
			AtyUtils.showShort(mActivity, "请输入收货人", false);
		} else if (AtyUtils.isTextEmpty(et_address_phone)) {
			AtyUtils.showShort(mActivity, "请输入联系电话", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_address_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (AtyUtils.isTextEmpty(tv_address_area)) {
			AtyUtils.showShort(mActivity, "请选择所在地区", false);
		} else if (AtyUtils.isTextEmpty(et_address_info)) {
			AtyUtils.showShort(mActivity, "请输入详细地址", false);
		} else if (ZmNetUtils.isNetworkConnect(mActivity)) {
			if (address == null) {
				showLoading("正在添加收货地址，请稍后...");
				url = "https://api.shop.example/apiService.asmx/InsertAddress";
				// Add mode starts the map with UserId only, while modify mode starts it with
				// AddressId and then adds UserId, so both carry the user.
				params = API.getParams("UserId", API.getUserId());
			} else {
				showLoading("正在修改收货地址，请稍后...");
				url = "https://api.shop.example/apiService.asmx/ModifyAddress";
				params = API.getParams("AddressId", address.Id);
				params.put("UserId", API.getUserId());
			}
			params.put("Name", AtyUtils.getText(et_address_name));
			params.put("Phone", AtyUtils.getText(et_address_phone));
			params.put("ProvinceId", province);
			params.put("CityId", city);
			// A district that is null or empty is sent as "0"; for example, an area picked with no
			// district still gets DistrictId=0.
			if (TextUtils.isEmpty(district)) {
				params.put("DistrictId", "0");
			} else {
				params.put("DistrictId", district);
			}
			params.put("Address", AtyUtils.getText(et_address_info));
			// Uses the same "1"/"0" form that initData reads back from IsDefault.
			params.put("IsDefault", cb_address_default.isChecked() ? "1" : "0");
			ZmVolleyUtils.request(new ZmStringRequest(url, params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							dismissLoading();
							AtyUtils.i("添加/修改收货地址", result);
							if (API.filterJson(result)) {
								if (address == null) {
									AtyUtils.showShort(mActivity, "添加收货地址成功",
											false);
								} else {
									// The passed-in object is overwritten with what was sent, so
									// bus subscribers get the new values without reloading;
									// DistrictId here keeps the raw value rather than the "0" used
									// in the request.
									address.Name = AtyUtils
											.getText(et_address_name);
									address.Phone = AtyUtils
											.getText(et_address_phone);
									address.ProvinceId = province;
									address.CityId = city;
									address.DistrictId = district;
									address.DetailedAddress = AtyUtils
											.getText(et_address_info);
									address.IsDefault = cb_address_default
											.isChecked() ? "1" : "0";
									address.ProvinceName = province_name;
									address.CityName = city_name;
									address.DistrictName = district_name;
									address.edit_type = 2;
									BusProvider.getInstance().post(address);
									AtyUtils.showShort(mActivity, "修改收货地址成功",
											false);
								}
								// Both modes return RESULT_OK with an empty intent, so the caller
								// learns only that a save succeeded.
								setResult(Activity.RESULT_OK, new Intent());
								finish();
							} else {
								API.showErrorMsg(mActivity, result);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("添加/修改收货地址", error.toString());
							// The failure message follows the mode, and the activity stays open
							// with the form intact so the user can retry.
							if (address == null) {
								AtyUtils.showShort(mActivity, "添加收货地址失败，请稍后再试！",
										false);
							} else {
								AtyUtils.showShort(mActivity, "修改收货地址失败，请稍后再试！",
										false);
							}
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
}
