/*
 * Pairs a commodity id string with a commodity type code, using plain accessors.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class DeleteCommodityBean {
    private String commodityId;
    /**
     * A primitive int, so it reads 0 if never set.
     */
    private int commodityType;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }
}
