// Stand-in for the Baidu map SDK's overlay utility OverlayManager: puts a route on a map and fits
// the map around it.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected final BaiduMap baiduMap;

    protected OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** The route the overlay shows, or null before its data is set. */
    abstract RouteLine getRouteLine();

    /** The start's picture; null draws the plain start marker. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** The end's picture; null draws the plain end marker. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public final void addToMap() {
        RouteLine route = getRouteLine();
        if (baiduMap != null && route != null) {
            baiduMap.addRoute(route.getPoints(), getStartMarker(), getTerminalMarker());
        }
    }

    /** Moves and zooms the map so that the whole route shows. */
    public final void zoomToSpan() {
        RouteLine route = getRouteLine();
        if (baiduMap == null || route == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LatLng> points = route.getPoints();
        for (LatLng point : points) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
