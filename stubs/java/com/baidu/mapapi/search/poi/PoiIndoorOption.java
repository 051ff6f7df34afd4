// Stand-in for the Baidu Map SDK's PoiIndoorOption.
package com.baidu.mapapi.search.poi;

public class PoiIndoorOption {
    /**
     * Arguments are ignored here; Baidu's option keeps them.
     */
    public PoiIndoorOption poiIndoorBid(String bid) { return this; }
    public PoiIndoorOption poiIndoorWd(String wd) { return this; }
    public PoiIndoorOption poiFloor(String floor) { return this; }
    public PoiIndoorOption poiCurrentPage(int page) { return this; }
    public PoiIndoorOption poiPageSize(int size) { return this; }
}
