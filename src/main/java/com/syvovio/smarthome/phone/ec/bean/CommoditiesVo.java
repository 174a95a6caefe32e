/*
 * Pairs a commodity id with a picture path, both plain Strings that stay null until set, with no
 * checks in the setters.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class CommoditiesVo {

    private String commodityId;
    private String picPath;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
