// Small working replacement for the Baidu Map SDK's GeoCoder: geocode and reverse geocode over the fixed
// place table in search.core.Places; results arrive on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        // Only table places within 30 km count, so points away from these cities give
        // RESULT_NOT_FOUND, unlike the Baidu service.
        List<Places> near = Places.near(option.location);
        if (near.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            Places p = near.get(0);
            result.location = option.location;
            result.address = p.city + p.district + p.address;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.city = p.city;
            result.addressDetail.district = p.district;
            result.addressDetail.street = p.address;
            result.poiList = new ArrayList<>();
            for (Places n : near) {
                PoiInfo info = new PoiInfo();
                info.name = n.name;
                info.city = n.city;
                info.address = n.district + n.address;
                info.location = n.location;
                result.poiList.add(info);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        for (Places p : Places.all()) {
            if (p.inCity(option.city) && option.address != null
                    && (option.address.contains(p.name) || option.address.contains(p.address))) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.location = p.location;
                result.address = option.address;
                break;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
