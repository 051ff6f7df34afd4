// Stand-in for the Baidu Map SDK's Projection (map coordinate -> screen point).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public abstract class Projection {
    public abstract Point toScreenLocation(LatLng latLng);
}
