// Stand-in for the Baidu Map SDK's PoiSearch (plain stand-in: only unused helpers call it; searches nothing).
package com.baidu.mapapi.search.poi;

public class PoiSearch {
    private PoiSearch() {
    }

    public boolean searchInCity(PoiCitySearchOption option) { return false; }
    public boolean searchInBound(PoiBoundSearchOption option) { return false; }
    public boolean searchNearby(PoiNearbySearchOption option) { return false; }
    public boolean searchPoiDetail(PoiDetailSearchOption option) { return false; }
    public boolean searchPoiIndoor(PoiIndoorOption option) { return false; }
}
