// Stand-in for the Baidu map SDK's TransitRouteLine: a planned transit route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class TransitRouteLine extends RouteLine {

    TransitRouteLine(List<LatLng> points, int distanceMetres, int durationSeconds) {
        super(points, distanceMetres, durationSeconds);
    }
}
