// Stand-in for the Baidu map SDK's RouteLine: a planned route, its points, length and time.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine {

    private final List<LatLng> points;
    private final int distance;
    private final int duration;

    protected RouteLine(List<LatLng> points, int distanceMetres, int durationSeconds) {
        this.points = new ArrayList<LatLng>(points);
        this.distance = distanceMetres;
        this.duration = durationSeconds;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
