// Stand-in for the Baidu map SDK's PoiSearch: asks the stand-in map server (MapSearchServer) and
// hands its answer to the listener on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.MapSearchServer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.location == null || option.keyword == null) {
            return false;
        }
        List<PoiInfo> found = MapSearchServer.findPlaces(option.keyword, null, option.location, option.radius,
                option.sortType == PoiSortType.distance_from_near_to_far);
        int capacity = Math.max(1, option.pageCapacity);
        int from = Math.max(0, option.pageNum) * capacity;
        final PoiResult result;
        if (from >= found.size()) {
            result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, found.subList(0, 0), 0);
        } else {
            result = new PoiResult(SearchResult.ERRORNO.NO_ERROR,
                    found.subList(from, Math.min(found.size(), from + capacity)),
                    (found.size() + capacity - 1) / capacity);
        }
        MapSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (option == null) {
            return false;
        }
        PoiInfo place = MapSearchServer.findPlace(option.poiUid);
        final PoiDetailResult result = new PoiDetailResult(
                place != null ? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND, place);
        MapSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
