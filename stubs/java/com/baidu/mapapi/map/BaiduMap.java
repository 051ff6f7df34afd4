// Stand-in for the Baidu Map SDK's BaiduMap: keeps the map centre; animateMapStatus moves it and reports
// start/change/finish to the OnMapStatusChangeListener on the main looper, as a real map move does.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(39.915168, 116.403875));
    private OnMapStatusChangeListener listener;
    private MyLocationData locationData;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /**
     * Does nothing in this stub, and the data stored by setMyLocationData is never drawn, unlike
     * the Baidu SDK, which shows the own position.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = new MapStatus(update.target);
        final MapStatus s = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMapStatusChangeStart(s);
                    listener.onMapStatusChange(s);
                    listener.onMapStatusChangeFinish(s);
                }
            }
        });
    }

    /** Fixed scale of about 10 px per 0.0001 degree around the view centre. */
    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toScreenLocation(LatLng p) {
                return new Point(view.getWidth() / 2 + (int) ((p.longitude - status.target.longitude) * 1e5),
                        view.getHeight() / 2 - (int) ((p.latitude - status.target.latitude) * 1e5));
            }
        };
    }

    /**
     * Gives a blank ARGB_8888 bitmap of the rect's size, at least 1×1, unlike the Baidu SDK, which
     * captures the drawn map there.
     */
    public void snapshotScope(final Rect rect, final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(Bitmap.createBitmap(Math.max(1, rect.width()), Math.max(1, rect.height()),
                        Bitmap.Config.ARGB_8888));
            }
        });
    }
}
