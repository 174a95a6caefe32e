// Part of the stand-in of the Baidu map server that the SDK's searches ask. It knows no fixed
// place: it holds only the places put into it (addPlace, by a test or a run), empty at start, and
// answers each search from its input and those places. Answers come on the main thread, as the
// SDK delivers them.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class MapSearchServer {

    private static final List<PoiInfo> PLACES = new ArrayList<PoiInfo>();

    private MapSearchServer() {
    }

    public static synchronized void addPlace(PoiInfo place) {
        PLACES.add(place);
    }

    public static synchronized void clearPlaces() {
        PLACES.clear();
    }

    /** The place with this uid, or null. */
    public static synchronized PoiInfo findPlace(String uid) {
        for (PoiInfo place : PLACES) {
            if (place.uid != null && place.uid.equals(uid)) {
                return place;
            }
        }
        return null;
    }

    /**
     * The places whose name or address holds the keyword (any place for a blank keyword) and
     * whose city is the given one (any city for a blank city), within radius metres of the centre
     * (anywhere for a null centre or a radius of 0 or less); nearest first when byDistance.
     */
    public static synchronized List<PoiInfo> findPlaces(String keyword, String city, final LatLng centre,
                                                        double radius, boolean byDistance) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo place : PLACES) {
            boolean keywordMatches = keyword == null || keyword.trim().isEmpty()
                    || contains(place.name, keyword.trim()) || contains(place.address, keyword.trim());
            boolean cityMatches = city == null || city.isEmpty() || place.city == null || place.city.isEmpty()
                    || place.city.contains(city) || city.contains(place.city);
            boolean inRange = centre == null || radius <= 0 || place.location == null
                    || DistanceUtil.getDistance(centre, place.location) <= radius;
            if (keywordMatches && cityMatches && inRange) {
                found.add(place);
            }
        }
        if (byDistance && centre != null) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(distance(centre, a), distance(centre, b));
                }
            });
        }
        return found;
    }

    /** A point's address: the nearest known place's within 100 m, else the point itself. */
    public static String addressOf(LatLng point) {
        List<PoiInfo> near = findPlaces(null, null, point, 100, true);
        if (!near.isEmpty() && near.get(0).address != null && !near.get(0).address.isEmpty()) {
            return near.get(0).address;
        }
        return String.format(Locale.US, "%.6f, %.6f", point.latitude, point.longitude);
    }

    /** Hands an answer to the main thread. */
    public static void deliver(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static double distance(LatLng centre, PoiInfo place) {
        return place.location == null ? Double.MAX_VALUE : DistanceUtil.getDistance(centre, place.location);
    }
}
