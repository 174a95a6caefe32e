// Stand-in for the Baidu map SDK's PoiDetailResult: a place's details. The stand-in server keeps
// no ratings, hours, prices or group purchases, so those read as none.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    private final PoiInfo place;

    PoiDetailResult(ERRORNO error, PoiInfo place) {
        this.error = error;
        this.place = place != null ? place : new PoiInfo();
    }

    public String getName() {
        return place.name;
    }

    public String getAddress() {
        return place.address;
    }

    public String getTelephone() {
        return place.phoneNum;
    }

    public double getOverallRating() {
        return 0;
    }

    public String getShopHours() {
        return "";
    }

    public double getPrice() {
        return 0;
    }

    public int getGrouponNum() {
        return 0;
    }
}
