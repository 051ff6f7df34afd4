// Stand-in for the Baidu Map SDK's PoiBoundSearchOption.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {
    /**
     * Arguments are ignored here; Baidu's option keeps them.
     */
    public PoiBoundSearchOption bound(LatLngBounds bound) { return this; }
    public PoiBoundSearchOption keyword(String keyword) { return this; }
    public PoiBoundSearchOption pageNum(int pageNum) { return this; }
}
