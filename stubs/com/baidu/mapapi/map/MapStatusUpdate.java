// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre, zoom, or both, or a move
// that fits a box of points into the map view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus current, int widthPx, int heightPx) {
        if (bounds != null) {
            double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
            double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
            int side = Math.max(Math.min(widthPx, heightPx), 256);
            // Leaves a fifth of the view free around the box.
            double fit = Math.log(0.8 * side * 360 / (BaiduMap.TILE_PX * Math.max(latSpan, lngSpan))) / Math.log(2);
            return new MapStatus(bounds.getCenter(), (float) Math.max(3, Math.min(21, Math.floor(fit))));
        }
        return new MapStatus(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
    }
}
