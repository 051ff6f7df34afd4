// Stand-in for the Baidu Map SDK's PoiNearbySearchOption.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    /**
     * Arguments are ignored here; Baidu's option keeps them for the search.
     */
    public PoiNearbySearchOption location(LatLng location) { return this; }
    public PoiNearbySearchOption keyword(String keyword) { return this; }
    public PoiNearbySearchOption radius(int radius) { return this; }
    public PoiNearbySearchOption sortType(PoiSortType sortType) { return this; }
    public PoiNearbySearchOption pageNum(int pageNum) { return this; }
}
