/*
 * One commodity of the points mall list: its id, name, picture address, price in points, stock and
 * the time it was put up, each stored in a plain field with no checks.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

public class IntegralCommodityVo {

    private String commodityId;
    private String commodityName;
    private String picUrl;
    private int integral;
    /**
     * stock is a boxed Integer, unlike the int integral, so it can be null as well as a number;
     * unboxing a null stock into an int throws NullPointerException.
     */
    private Integer stock;
    /**
     * upTime is a primitive long, so a commodity that was never given a time reads 0.
     */
    private long upTime;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }
}
