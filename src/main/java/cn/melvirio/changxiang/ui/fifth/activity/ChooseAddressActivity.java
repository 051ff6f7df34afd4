/*
 * Lets the user pick an address on a Baidu map. The map first centres on the address passed in, or
 * on the device's first location fix if none was passed. Whenever the user stops moving the map,
 * the new centre is reverse-geocoded, and the label shows the found address or the first nearby
 * point of interest. The isSearch flag marks map moves made by code (return to current location,
 * search result), so that the next move-finished callback shows the already known address instead
 * of starting a lookup. Confirming returns city, address, typed details and coordinates as the
 * activity result. The title-bar search opens SearchAddressActivity with request code 0x01, and
 * its result re-centres the map.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BMapLocationViewActivity;
import cn.melvirio.changxiang.utils.BMapUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class ChooseAddressActivity extends BMapLocationViewActivity implements BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {
	
	@Bind(R.id.et_address)
	EditText et_address;
	@Bind(R.id.iv_map_center)
	ImageView iv_map_center;
	@Bind(R.id.tv_address)
	TextView tv_address;
	
	/**
	 * These hold the selected place that confirm returns. They change with every geocode result,
	 * search result or return to current location.
	 */
	private String city, address, details;
	private double latitude, longitude;
	/**
	 * Snapshot of the first location fix, kept so the return-to-current button can restore it
	 * after the user has moved away.
	 */
	private String city_current, address_current;
	private double latitude_current, longitude_current;
	/**
	 * Set just before each programmatic map move and cleared by the first move-finished callback
	 * after it, so only that one callback skips the reverse lookup.
	 */
	private boolean isSearch;
	
	protected GeoCoder mGeoSearch = null;// 地理编码查询接口（地址转坐标）、反地理编码查询接口（坐标转地址）

	@Override
	public void initIntent(Intent intent) {
		city = intent.getStringExtra("city");
		address = intent.getStringExtra("address");
		details = intent.getStringExtra("details");
		// Coordinates default to 0 when the caller passes none.
		latitude = intent.getDoubleExtra("latitude", 0);
		longitude = intent.getDoubleExtra("longitude", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
		.setTitle("地址")
		.setBackImage(R.drawable.back_white)
		.setLineHeight(0)
		.setMenuImage(R.drawable.ic_search_white)
		.setMenuListener(new BaseTitlebar.OnClickMenuListener() {

			@Override
			public void onClickMenu(View v) {
				// Search opens only once a city is known, either from the intent or from the first
				// location fix.
				if(!TextUtils.isEmpty(city)) {
					startActivityForResult(new Intent(mActivity, SearchAddressActivity.class)
					.putExtra("city", city)
					.putExtra("address", address)
					.putExtra("latitude", latitude)
					.putExtra("longitude", longitude), 0x01);
				}
			}
		}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_choose_address);
	}

	@OnClick(R.id.iv_to_current)
	public void toCurrent(View v) {
		city = city_current;
		address = address_current;
		latitude = latitude_current;
		longitude = longitude_current;
		// Raising the flag first makes the coming move-finished callback show address_current as
		// is, rather than replacing it with a geocoded name.
		isSearch = true;
		toCurrentMap(currentLatLng);
	}
	
	@OnClick(R.id.tv_address_confirm)
	public void chooseAddress(View v) {
		// Confirm works only when the label shows the stored address. While a lookup is pending
		// the label holds the placeholder text, and after a failed lookup it holds the failure
		// text, so taps in either state are ignored.
		if(TextUtils.equals(address, tv_address.getText())) {
			Intent intent = new Intent();
			intent.putExtra("city", city);
			intent.putExtra("address", address);
			intent.putExtra("details", AtyUtils.getText(et_address));
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void initData() {
		et_address.setText(details);
	}

	@Override
	public void onFirstLocationSuccess(BDLocation location) {
		city_current = location.getCity();
		address_current = location.getAddrStr();
		latitude_current = location.getLatitude();
		longitude_current = location.getLongitude();
		// A passed-in address takes priority; only an empty one is replaced by the device fix.
		if(TextUtils.isEmpty(address)) {
			city = city_current;
			address = address_current;
			latitude = latitude_current;
			longitude = longitude_current;
		}
		isSearch = true;
		toCurrentMap(new LatLng(latitude, longitude));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code must match the 0x01 used when opening the search screen.
		if(requestCode == 0x01 && resultCode == RESULT_OK && data != null) {
			city = data.getStringExtra("city");
			address = data.getStringExtra("address");
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			isSearch = true;
			toCurrentMap(new LatLng(latitude, longitude));
		}
	}

	@Override
	public MapView initMapView() {
		return (MapView) findViewById(R.id.mMapView);
	}

	@Override
	public void initMapListener(BaiduMap mBaiduMap) {
		// Creates the GeoCoder once and reuses it if this runs again; onDestroy releases it.
		if (mGeoSearch == null) {
			mGeoSearch = GeoCoder.newInstance();
		}
		// 设置地理编码检索监听者
		mGeoSearch.setOnGetGeoCodeResultListener(this);
		// 设置地图状态监听者
		mBaiduMap.setOnMapStatusChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		if (mGeoSearch != null) {
			mGeoSearch.destroy();// 释放地理编码检索实例
		}
		mGeoSearch = null;
		super.onDestroy();
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
		
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		if (status != null) {
			if(isSearch) {
				tv_address.setText(address);
				isSearch = false;
			} else {
				tv_address.setText("正在获取位置信息...");
				// 获得地图中心点对象target
				latitude = status.target.latitude;
				longitude = status.target.longitude;
				// 根据地图坐标点获取地址信息
				BMapUtils.searchLatLngToAddress(mGeoSearch, latitude, longitude);
			}
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
		// 能正常获取位置描述
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAddressDetail() != null) {
			// The fields and label change only after the pin animation ends, so the placeholder
			// stays visible during the animation.
			BMapUtils.startTranslateAnim(iv_map_center, new BMapUtils.BMapAnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
					city = detail.city;
					address = result.getAddress();
					LatLng location = result.getLocation();
					if(location != null) {
						latitude = location.latitude;
						longitude = location.longitude;
					}
					tv_address.setText(address);
					// The first point of interest overrides the street address: its name becomes
					// the address and its location becomes the coordinates. The city is replaced
					// only when the point of interest carries one.
					if(result.getPoiList() != null && result.getPoiList().size() > 0) {
						PoiInfo info = result.getPoiList().get(0);
						if(!TextUtils.isEmpty(info.city)) {
							city = info.city;
						}
						address = info.name;
						location = info.location;
						if(location != null) {
							latitude = location.latitude;
							longitude = location.longitude;
						}
						tv_address.setText(address);
					}
				}
			});
		} else {
			tv_address.setText("未获取到位置信息");
			BMapUtils.showErrorToast(mActivity, result);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// 通过翻译结果，获得编码百度地图坐标点（根据地址查询坐标）
			result.getLocation();
			// 通过翻译结果，获得正确的位置描述（根据坐标查询地址）
			result.getAddress();
		} else {
			BMapUtils.showErrorToast(mActivity, result);
		}
	}
}
