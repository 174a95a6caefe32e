// Stand-in for the Baidu map SDK's BaiduMap, the map's controller. Part of the stand-in renderer:
// it keeps the map status and the drawn routes and markers, and MapView draws them. Status change
// listeners hear the user's drags; a status set by code is not reported.
package com.baidu.mapapi.map;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** Pixels that a tile of 360 degrees spans at zoom 0. */
    static final double TILE_PX = 256;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View surface;
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus.Builder().build();
    private int mapType = MAP_TYPE_NORMAL;
    final List<List<LatLng>> routes = new ArrayList<List<LatLng>>();
    final List<Marker> markers = new ArrayList<Marker>();
    OnMapTouchListener touchListener;
    OnMapStatusChangeListener statusListener;
    OnMarkerClickListener markerListener;

    BaiduMap(View surface) {
        this.surface = surface;
    }

    public void setMapType(int type) {
        mapType = type;
        surface.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status, surface.getWidth(), surface.getHeight());
        surface.invalidate();
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    /**
     * Draws a route through the points, pinning its ends with the given pictures (a plain green
     * and red dot where a picture is null). The overlay utilities call it.
     */
    public void addRoute(List<LatLng> points, BitmapDescriptor startIcon, BitmapDescriptor terminalIcon) {
        if (points == null || points.isEmpty()) {
            return;
        }
        routes.add(new ArrayList<LatLng>(points));
        markers.add(new Marker(points.get(0), startIcon, 0xff2e9d3c));
        markers.add(new Marker(points.get(points.size() - 1), terminalIcon, 0xffd8322c));
        surface.invalidate();
    }

    /** Removes every route and marker. */
    public void clear() {
        routes.clear();
        markers.clear();
        surface.invalidate();
    }

    /** No info window is ever shown by the stand-in, so there is none to hide. */
    public void hideInfoWindow() {
    }

    /** Pixels per degree at the current zoom. */
    double pixelsPerDegree() {
        return TILE_PX * Math.pow(2, status.zoom) / 360;
    }

    /** Moves the centre by a drag of dx, dy pixels, as the user's finger moves the map. */
    void dragBy(float dx, float dy) {
        double perDegree = pixelsPerDegree();
        double lat = Math.max(-85, Math.min(85, status.target.latitude + dy / perDegree));
        double lng = status.target.longitude - dx / perDegree;
        lng = ((lng + 540) % 360) - 180;
        status = new MapStatus(new LatLng(lat, lng), status.zoom);
        surface.invalidate();
    }

    void zoomBy(float delta) {
        status = new MapStatus(status.target, Math.max(3, Math.min(21, status.zoom + delta)));
        surface.invalidate();
    }
}
