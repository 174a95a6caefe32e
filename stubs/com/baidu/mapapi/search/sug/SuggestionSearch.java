// Stand-in for the Baidu map SDK's SuggestionSearch: offers the known places (MapSearchServer)
// whose names hold the typed text, nearest first, at most 10; with none it offers the typed text
// itself as a keyword (no uid, no point). The answer reaches the listener on the main thread.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.MapSearchServer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.keyword.trim().isEmpty()) {
            return false;
        }
        List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (PoiInfo place : MapSearchServer.findPlaces(option.keyword, option.city, option.location, 0, true)) {
            if (suggestions.size() == 10) {
                break;
            }
            if (place.name == null || !place.name.contains(option.keyword.trim())) {
                continue;
            }
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place.name;
            info.city = place.city;
            info.uid = place.uid;
            info.pt = place.location;
            suggestions.add(info);
        }
        if (suggestions.isEmpty()) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = option.keyword.trim();
            info.city = option.city;
            suggestions.add(info);
        }
        final SuggestionResult result = new SuggestionResult(SearchResult.ERRORNO.NO_ERROR, suggestions);
        MapSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
