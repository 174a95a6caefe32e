// Stand-in for the Baidu map SDK's GeoCoder: asks the stand-in map server (MapSearchServer) for a
// point's address and the known places within 1 km, and hands the answer to the listener on the
// main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.MapSearchServer;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.location,
                MapSearchServer.addressOf(option.location),
                MapSearchServer.findPlaces(null, null, option.location, 1000, true));
        MapSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
