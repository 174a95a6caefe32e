// Stand-in for the Baidu map SDK's Marker: a picture pinned to a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

    final LatLng position;
    final BitmapDescriptor icon;
    final int colour;

    Marker(LatLng position, BitmapDescriptor icon, int colour) {
        this.position = position;
        this.icon = icon;
        this.colour = colour;
    }

    public LatLng getPosition() {
        return position;
    }
}
