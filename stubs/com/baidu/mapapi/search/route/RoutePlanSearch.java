// Stand-in for the Baidu map SDK's RoutePlanSearch, with the stand-in map server's planning: it has
// no road or bus network, so a route runs straight from start to end, its time from the distance
// at a walking (1.2 m/s), transit (6 m/s) or driving (10 m/s) pace. Ends without a point are not
// found; transit and driving ends under 200 m apart are too near. The answer reaches the listener
// on the main thread.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.MapSearchServer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {

    private static final double TOO_NEAR_METRES = 200;

    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        SearchResult.ERRORNO error = check(option.from, option.to, false);
        List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
        if (error == SearchResult.ERRORNO.NO_ERROR) {
            int metres = metres(option.from, option.to);
            lines.add(new WalkingRouteLine(points(option.from, option.to), metres, (int) Math.round(metres / 1.2)));
        }
        final WalkingRouteResult result = new WalkingRouteResult(error, lines);
        MapSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        SearchResult.ERRORNO error = check(option.from, option.to, true);
        List<TransitRouteLine> lines = new ArrayList<TransitRouteLine>();
        if (error == SearchResult.ERRORNO.NO_ERROR) {
            int metres = metres(option.from, option.to);
            lines.add(new TransitRouteLine(points(option.from, option.to), metres, (int) Math.round(metres / 6.0)));
        }
        final TransitRouteResult result = new TransitRouteResult(error, lines);
        MapSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetTransitRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        SearchResult.ERRORNO error = check(option.from, option.to, true);
        List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
        if (error == SearchResult.ERRORNO.NO_ERROR) {
            int metres = metres(option.from, option.to);
            lines.add(new DrivingRouteLine(points(option.from, option.to), metres, (int) Math.round(metres / 10.0)));
        }
        final DrivingRouteResult result = new DrivingRouteResult(error, lines);
        MapSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static SearchResult.ERRORNO check(PlanNode from, PlanNode to, boolean tooNearMatters) {
        if (from == null || to == null || from.getLocation() == null || to.getLocation() == null) {
            return SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        if (tooNearMatters && DistanceUtil.getDistance(from.getLocation(), to.getLocation()) < TOO_NEAR_METRES) {
            return SearchResult.ERRORNO.ST_EN_TOO_NEAR;
        }
        return SearchResult.ERRORNO.NO_ERROR;
    }

    private static int metres(PlanNode from, PlanNode to) {
        return (int) Math.round(DistanceUtil.getDistance(from.getLocation(), to.getLocation()));
    }

    private static List<LatLng> points(PlanNode from, PlanNode to) {
        return Arrays.asList(from.getLocation(), to.getLocation());
    }
}
