/*
 * Base activity that shows the device location on a Baidu map. initView obtains the subclass's
 * MapView and hands its BaiduMap to initMapListener. Each location fix from the parent class
 * updates currentLatLng and the blue-dot data, and only the first fix in this activity's life also
 * triggers onFirstLocationSuccess. The map view's lifecycle is forwarded from onResume, onPause
 * and onDestroy.
 */
package cn.melvirio.changxiang.base;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import cn.melvirio.changxiang.utils.BMapUtils;

/**
 * 带地图的定位页面：显示当前位置，第一次定位成功时回调onFirstLocationSuccess
 */
public abstract class BMapLocationViewActivity extends BMapLocationActivity {

	protected MapView mMapView;
	protected BaiduMap mBaiduMap;
	/** 最近一次定位到的位置 */
	protected LatLng currentLatLng;
	/**
	 * Cleared on the first fix and never set again, so onFirstLocationSuccess runs at most once
	 * per activity instance.
	 */
	private boolean isFirstLocation = true;

	/** 返回布局中的MapView(内容布局设置后调用) */
	public abstract MapView initMapView();

	public abstract void initMapListener(BaiduMap mBaiduMap);

	public abstract void onFirstLocationSuccess(BDLocation location);

	@Override
	public void initView() {
		mMapView = initMapView();
		// initMapView must return a non-null view here; the lifecycle methods below use mMapView
		// directly.
		mBaiduMap = mMapView.getMap();
		initMapListener(mBaiduMap);
	}

	@Override
	public void onLocationSuccess(BDLocation info, MyLocationData data) {
		// Refreshed on every fix, so it always holds the latest position.
		currentLatLng = new LatLng(info.getLatitude(), info.getLongitude());
		BMapUtils.setMyLocationData(mBaiduMap, data);
		if (isFirstLocation) {
			isFirstLocation = false;
			onFirstLocationSuccess(info);
		}
	}

	/** 把地图中心移到latLng */
	protected void toCurrentMap(LatLng latLng) {
		// Does nothing when called before initView has set the map or when no location is known
		// yet.
		if (latLng != null && mBaiduMap != null) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused before super so it stops drawing while the activity is still fully
		// valid; onResume uses the mirror order.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}
}
