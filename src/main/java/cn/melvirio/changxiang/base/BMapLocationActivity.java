/*
 * Drives the Baidu location client from this activity's lifecycle. onCreate builds the client,
 * registers the activity as its listener and applies the options; onStart starts it; onResume asks
 * for an immediate fix; onStop stops it; onDestroy unregisters it and drops it. Every result
 * arrives in onReceiveLocation, which sorts it by result code. Only a successful result type with
 * valid coordinates is packed into a MyLocationData and passed with the raw result to the
 * subclass's onLocationSuccess. Each helper checks whether mLocClient is null and whether it has
 * started, so a call made in the wrong state does nothing instead of failing.
 */
package cn.melvirio.changxiang.base;

import android.os.Bundle;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;

public abstract class BMapLocationActivity extends BaseActivity implements BDLocationListener {

	/**
	 * Created in initLocation and set back to null in destoryLocation; while it is null every
	 * helper skips its work.
	 */
	protected LocationClient mLocClient = null;// 定位功能
	protected LocationClientOption mLocOption = null;// 定位功能选项
	/**
	 * Read only when the options are first built, so a new value must be in place before
	 * initLocation runs; 60 gives a scan span of 1000 * 60 = 60000 ms.
	 */
	protected int mLocSecond = 60;// 定位间隔时间，秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the client and its options exist before the parent's
		// onCreate runs.
		initLocation();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		startLocation();
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Has effect only if onStart managed to start the client; otherwise the started check in
		// requestLocation skips the request.
		requestLocation();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Stopping keeps the listener registered so the next onStart can restart the same client;
		// only onDestroy unregisters it.
		stopLocation();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		destoryLocation();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 初始化百度定位
	 */
	protected void initLocation() {
		// An existing client is reused, so a second call only registers the listener again and
		// reapplies the options.
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
		}
		mLocClient.registerLocationListener(this);
		// 设置以下属性
		if (mLocOption == null) {
			// The options are built once and kept, so a later change to mLocSecond does not reach
			// an option that already exists.
			mLocOption = initLocationOption();
		}
		mLocClient.setLocOption(mLocOption);
	}

	/**
	 * 获取定位参数
	 */
	private LocationClientOption initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setEnableSimulateGps(false);// 是否返回模拟GPS数据
		option.SetIgnoreCacheException(false);// 不忽略缓存异常
		option.setIgnoreKillProcess(true);// 停止定位时不杀死定位进程
		option.setIsNeedAddress(true);// 设置是否需要地址信息，默认为无地址
		option.setIsNeedLocationDescribe(true);// 设置是否需要地址描述
		option.setIsNeedLocationPoiList(true);// 设置是否需要POI列表
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：Hight_Accuracy高精度；Battery_Saving低功耗；Device_Sensors仅使用设备
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		option.setOpenGps(true);// 打开gps
		option.setScanSpan(1000 * mLocSecond);// 设置发起定位请求的间隔时间
		option.disableCache(true);// 禁止启用缓存定位
		return option;
	}

	/**
	 * 开启定位服务
	 */
	protected void startLocation() {
		// The started check stops start from being issued a second time when onStart runs again.
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
		}
	}

	/**
	 * 发起定位请求。定位结果在onReceiveLocation()方法中获取。
	 */
	protected void requestLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}
	}

	/**
	 * 手动请求离线定位
	 */
	protected void requestOfflineLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestOfflineLocation();
		}
	}

	/**
	 * 停止定位服务
	 */
	protected void stopLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();// 释放服务
		}
	}

	/**
	 * 注销定位监听，销毁定位服务
	 */
	protected void destoryLocation() {
		if (mLocClient != null) {
			if (mLocClient.isStarted()) {
				mLocClient.stop();// 释放服务
			}
			mLocClient.unRegisterLocationListener(this);// 移除定位监听
			// With the client set to null, every other helper does nothing until initLocation
			// creates a new one.
			mLocClient = null;
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			// Only codes 61, 66 and 161 set this flag; all other codes, including unknown ones,
			// are only logged or ignored.
			boolean isLocationSuccess = false;
			int locType = location.getLocType();
			switch (locType) {
			case 0:
				Log.i("定位结果描述", "无效定位结果，一般由于定位SDK内部逻辑异常时出现");
				break;
			case 61:
				Log.i("定位结果描述", "GPS定位结果 ，GPS定位结果需要手机打开GPS开关或者设置手机为高精度定位模式，GPS定位结果需要一定的搜星时间才能获得，"
						+ " 连接网络的情况下会加速GPS定位速度");
				isLocationSuccess = true;
				break;
			case 62:
				Log.i("定位结果描述", "无法定位结果，一般由于定位SDK内部检测到没有有效的定位依据，比如在飞行模式下就会返回该定位类型， 一般关闭飞行模式或者打开wifi就可以再次定位成功");
				break;
			case 63:
				Log.i("定位结果描述", "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网");
				break;
			case 65:
				Log.i("定位结果描述", "缓存定位结果，目前该功能已经取消，由离线定位来代替");
				break;
			case 66:
				Log.i("定位结果描述", "离线定位成功结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略，这种定位也属于有效的定位结果");
				isLocationSuccess = true;
				break;
			case 67:
				Log.i("定位结果描述", "离线定位失败结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了，这种定位也属于无效的定位结果");
				break;
			case 68:
				Log.i("定位结果描述", "离线定位成功结果 ，已取消");
				break;
			case 161:
				Log.i("定位结果描述", "网络定位结果 ，表示网络定位成功，属于有效的定位结果");
				isLocationSuccess = true;
				break;
			case 167:
				Log.i("定位结果描述", "server定位失败，没有对应的位置信息");
				break;
			default:
				break;
			}
			if (isLocationSuccess) {
				// Double.MIN_VALUE 表示无效的经纬度
				if (location.getLongitude() != Double.MIN_VALUE && location.getLatitude() != Double.MIN_VALUE) {
					// Copies radius, direction, position, satellite count and speed into one
					// record that is passed alongside the raw result.
					MyLocationData data = new MyLocationData.Builder()
							.accuracy(location.getRadius())// 精度
							.direction(location.getDirection())// 方向
							.latitude(location.getLatitude())// 纬度
							.longitude(location.getLongitude())// 经度
							.satellitesNum(location.getSatelliteNumber())// 卫星数
							.speed(location.getSpeed()).build();// 速度
					onLocationSuccess(location, data);
				}
			}
		}
	}

	/**
	 * 定位成功回调方法
	 * 
	 * @param info
	 *            定位的具体信息，包括经纬度、地址、方向等
	 * @param data
	 *            封装定位结果和定位方向。
	 */
	public abstract void onLocationSuccess(BDLocation info, MyLocationData data);

}
