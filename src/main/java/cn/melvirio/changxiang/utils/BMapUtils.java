/*
 * Thin static wrappers around the map SDK for showing your location, taking snapshots, geocoding,
 * POI search, suggestion search and error text. Each public method checks its required arguments
 * first and silently does nothing if one is null, empty or out of range. Coordinate overloads
 * chain downward: String versions parse with Double.parseDouble and call the double version, which
 * builds a LatLng and calls the LatLng version that checks and sends the request. Searches return
 * nothing here; results arrive through the listener the caller registered on the passed search
 * object, and getSearchErrorMsg and showErrorToast turn a result's error field into Chinese text.
 */
package cn.melvirio.changxiang.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

public final class BMapUtils {

	public static final String CITYS = "http://map.baidu.com/?from=mapapi&qt=sub_area_list&areacode=1&level=3";
	
	/**
	 * Supplies empty start and repeat callbacks, so a subclass passed to startTranslateAnim only
	 * has to implement onAnimationEnd.
	 */
	public abstract static class BMapAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/** 执行一个有弹性的向上和向下的动画，一般用于点击后弹出，收回效果 */
	public static void startTranslateAnim(View v, Animation.AnimationListener listener) {
		if (v != null) {
			// The set plays two legs. The first moves the view up by 40% of its own height from 0
			// to 100 ms. The second starts at 100 ms and moves it down by 40% until 200 ms.
			// Passing true makes both legs share the set's interpolator.
			AnimationSet animup = new AnimationSet(true);
			TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -0.4f);
			mytranslateanimup0.setDuration(100);
			TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0.4f);
			mytranslateanimup1.setDuration(100);
			mytranslateanimup1.setStartOffset(100);
			// The listener sits on the second leg only, so its callbacks follow that leg rather
			// than the first.
			mytranslateanimup1.setAnimationListener(listener);// 动画监听
			animup.addAnimation(mytranslateanimup0);
			animup.addAnimation(mytranslateanimup1);
			v.startAnimation(animup);
		}
	}

	/** 设置地图的自定义位置数据 */
	public static void setMyLocationData(BaiduMap mBaiduMap, MyLocationData locData) {
		// The location layer is enabled before the data is set; nothing happens unless both
		// arguments are non-null.
		if (mBaiduMap != null && locData != null) {
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
		}
	}

	/** 设置地图的自定义位置数据和配置 */
	public static void setMyLocationData(BaiduMap mBaiduMap, MyLocationConfiguration locConfig, MyLocationData locData) {
		// The configuration is applied before the data, and the delegate call then enables the
		// layer; if any of the three arguments is null, nothing changes.
		if (mBaiduMap != null && locConfig != null && locData != null) {
			// 设置定位图层配置信息
			mBaiduMap.setMyLocationConfigeration(locConfig);
			setMyLocationData(mBaiduMap, locData);
		}
	}

	/** 获取指定经纬度中间的截图 */
	public static void snapshotLatLng(BaiduMap mBaiduMap, LatLng latLng, int width, int height, BaiduMap.SnapshotReadyCallback callback) {
		if (mBaiduMap != null && latLng != null && width > 0 && height > 0 && callback != null) {
			Projection mProjection = mBaiduMap.getProjection();
			if (mProjection != null) {
				Point point = mProjection.toScreenLocation(latLng);
				if (point != null) {
					// The capture rectangle is centred on the point's screen position. For
					// example, point (500, 300) with width 200 and height 100 gives left 400, top
					// 250, right 600, bottom 350. Integer halving drops a pixel on odd sizes, so
					// width 201 still yields a 200-pixel-wide rectangle.
					Rect rect = new Rect(point.x - width / 2, point.y - height / 2, point.x + width / 2, point.y + height / 2);
					mBaiduMap.snapshotScope(rect, callback);
				}
			}
		}
	}

	/** 根据经纬度查询地址信息 */
	public static void searchLatLngToAddress(GeoCoder mGeoSearch, LatLng location) {
		if (mGeoSearch != null && location != null) {
			mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(location));
		}
	}

	/**
	 * There is no range check on lat and lng; the LatLng overload only rejects a null geocoder.
	 */
	public static void searchLatLngToAddress(GeoCoder mGeoSearch, double lat, double lng) {
		final LatLng location = new LatLng(lat, lng);
		searchLatLngToAddress(mGeoSearch, location);
	}

	/**
	 * Empty strings skip the request, but a non-empty, non-numeric string throws
	 * NumberFormatException here, since nothing catches it.
	 */
	public static void searchLatLngToAddress(GeoCoder mGeoSearch, String latitude, String longitude) {
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			final double lat = Double.parseDouble(latitude);
			final double lng = Double.parseDouble(longitude);
			searchLatLngToAddress(mGeoSearch, lat, lng);
		}
	}

	/** 根据地址信息查询经纬度 */
	public static void searchAddressToLatLng(GeoCoder mGeoSearch, String city, String address) {
		// Both city and address must be non-empty; the coordinates come back asynchronously
		// through the geocoder's listener.
		if (mGeoSearch != null && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(address)) {
			mGeoSearch.geocode(new GeoCodeOption().city(city).address(address));
		}
	}

	/** 在指定城市搜索周边 */
	public static void searchInCity(PoiSearch mPoiSearch, String city, String keyword, int pageNum) {
		// pageNum is passed unchecked; only the search object, city and keyword are required.
		if (mPoiSearch != null && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(keyword)) {
			mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(pageNum));
		}
	}

	/** 在指定矩形范围搜索周边 */
	public static void searchInBound(PoiSearch mPoiSearch, LatLngBounds bound, String keyword, int pageNum) {
		if (mPoiSearch != null && bound != null && !TextUtils.isEmpty(keyword)) {
			mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(bound).keyword(keyword).pageNum(pageNum));
		}
	}

	public static void searchInBound(PoiSearch mPoiSearch, LatLng northEast, LatLng southWest, String keyword, int pageNum) {
		if (northEast != null && southWest != null) {
			// The builder forms the bounds from the two included corners; a null corner skips the
			// request before the builder is reached.
			final LatLngBounds bound = new LatLngBounds.Builder().include(northEast).include(southWest).build();
			searchInBound(mPoiSearch, bound, keyword, pageNum);
		}
	}

	public static void searchInBound(PoiSearch mPoiSearch, double northEastLat, double northEastLng, double southWestLat, double southWestLng, String keyword, int pageNum) {
		final LatLng northEast = new LatLng(northEastLat, northEastLng);
		final LatLng southWest = new LatLng(southWestLat, southWestLng);
		searchInBound(mPoiSearch, northEast, southWest, keyword, pageNum);
	}

	public static void searchInBound(PoiSearch mPoiSearch, String northEastLat, String northEastLng, String southWestLat, String southWestLng, String keyword, int pageNum) {
		// All four strings must be non-empty to go on. Each is then parsed, and the call falls
		// through the double and LatLng overloads, where the keyword and search object are checked
		// last.
		if (!TextUtils.isEmpty(northEastLat) && !TextUtils.isEmpty(northEastLng) && !TextUtils.isEmpty(southWestLat) && !TextUtils.isEmpty(southWestLng)) {
			final double NorthEastLat = Double.parseDouble(northEastLat);
			final double NorthEastLng = Double.parseDouble(northEastLng);
			final double SouthWestLat = Double.parseDouble(southWestLat);
			final double SouthWestLng = Double.parseDouble(southWestLng);
			searchInBound(mPoiSearch, NorthEastLat, NorthEastLng, SouthWestLat, SouthWestLng, keyword, pageNum);
		}
	}

	/** 在指定坐标点周边搜索 */
	public static void searchNearby(PoiSearch mPoiSearch, LatLng location, String keyword, int radius, PoiSortType sortType, int pageNum) {
		// radius must be positive and sortType non-null, or nothing is sent; pageNum is not
		// checked.
		if (mPoiSearch != null && location != null && !TextUtils.isEmpty(keyword) && radius > 0 && sortType != null) {
			mPoiSearch.searchNearby(new PoiNearbySearchOption().location(location).keyword(keyword).radius(radius).sortType(sortType).pageNum(pageNum));
		}
	}

	public static void searchNearby(PoiSearch mPoiSearch, double lat, double lng, String keyword, int radius, PoiSortType sortType, int pageNum) {
		final LatLng location = new LatLng(lat, lng);
		searchNearby(mPoiSearch, location, keyword, radius, sortType, pageNum);
	}

	public static void searchNearby(PoiSearch mPoiSearch, String latitude, String longitude, String keyword, int radius, PoiSortType sortType, int pageNum) {
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			final double lat = Double.parseDouble(latitude);
			final double lng = Double.parseDouble(longitude);
			searchNearby(mPoiSearch, lat, lng, keyword, radius, sortType, pageNum);
		}
	}

	/** 搜索Poi详情，检索Poi的一些详细信息，如评分等 */
	public static void searchPoiDetail(PoiSearch mPoiSearch, String poiUid) {
		if (mPoiSearch != null && !TextUtils.isEmpty(poiUid)) {
			mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poiUid));
		}
	}

	/** 室内检索方法，按bid、关键字和楼层检索室内poi，每页10条 */
	public static void searchPoiIndoor(PoiSearch mPoiSearch, String bid, String wd, String floor, int currentPage) {
		if (mPoiSearch != null && !TextUtils.isEmpty(bid) && !TextUtils.isEmpty(wd) && !TextUtils.isEmpty(floor)) {
			// The page size is fixed at 10; currentPage picks which page of that size is returned.
			mPoiSearch.searchPoiIndoor(new PoiIndoorOption().poiIndoorBid(bid).poiIndoorWd(wd).poiFloor(floor).poiCurrentPage(currentPage).poiPageSize(10));
		}
	}

	// 联想搜索

	/** 搜索建议（城市内搜索） */
	public static void searchSuggestion(SuggestionSearch mSuggestionSearch, String city, String keyword, LatLng location) {
		// location is not checked, so the LatLng overload can send a null location while still
		// requiring city and keyword.
		if (mSuggestionSearch != null && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(keyword)) {
			mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(keyword).location(location));
		}
	}

	public static void searchSuggestion(SuggestionSearch mSuggestionSearch, String city, String keyword, double lat, double lng) {
		final LatLng location = new LatLng(lat, lng);
		searchSuggestion(mSuggestionSearch, city, keyword, location);
	}

	public static void searchSuggestion(SuggestionSearch mSuggestionSearch, String city, String keyword, String latitude, String longitude) {
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			final double lat = Double.parseDouble(latitude);
			final double lng = Double.parseDouble(longitude);
			searchSuggestion(mSuggestionSearch, city, keyword, lat, lng);
		}
	}

	/**
	 * Maps each listed error code to a Chinese message; a null result, or a code not in this
	 * chain, gives an empty string. NO_ERROR also maps to a non-empty message, so showErrorToast
	 * shows a toast for a successful search too.
	 */
	public static String getSearchErrorMsg(SearchResult result) {
		String errorMsg = "";
		if (result != null) {
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				errorMsg = "检索词有岐义";
			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				errorMsg = "检索地址有岐义";
			} else if (result.error == SearchResult.ERRORNO.KEY_ERROR) {
				errorMsg = "key有误";
			} else if (result.error == SearchResult.ERRORNO.NETWORK_ERROR) {
				errorMsg = "网络错误";
			} else if (result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
				errorMsg = "网络超时";
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				errorMsg = "检索结果正常返回";
			} else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
				errorMsg = "该城市不支持公交搜索";
			} else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
				errorMsg = "不支持跨城市公交";
			} else if (result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
				errorMsg = "授权未完成";
			} else if (result.error == SearchResult.ERRORNO.POIINDOOR_BID_ERROR) {
				errorMsg = "poi室内检索bid错误";
			} else if (result.error == SearchResult.ERRORNO.POIINDOOR_FLOOR_ERROR) {
				errorMsg = "poi室内检索floor错误";
			} else if (result.error == SearchResult.ERRORNO.POIINDOOR_SERVER_ERROR) {
				errorMsg = "poi室内检索服务错误";
			} else if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				errorMsg = "没有找到检索结果";
			} else if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
				errorMsg = "起终点太近";
			}
		}
		return errorMsg;
	}

	/**
	 * Only the result is null-checked; context goes straight to Toast.makeText, and nothing is
	 * shown when the message is empty.
	 */
	public static void showErrorToast(Context context, SearchResult result) {
		if (result != null) {
			String errorMsg = getSearchErrorMsg(result);
			if (!TextUtils.isEmpty(errorMsg)) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
