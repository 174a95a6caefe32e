/*
 * Carries one row of a panic-buying list: ware and activity identifiers, a name, a picture
 * address, normal and activity prices as strings, three long time values and a flag. Every method
 * is a plain accessor, so the class computes no remaining time itself. The longs read 0 and the
 * flag reads false until they are set.
 */
package com.syvovio.smarthome.phone.ec.bean;

/**
 * A panic-buying ware of the shop home; title marks the title row of the panic list.
 */
public class PanicCommidity {

    private String commodityId;
    private String businessActivitiesId;
    private String commodityName;
    private String picUrl;
    private String price;
    private String activitiesPrice;
    /**
     * curTime, endTime and offsetTime are stored independently; no method derives one from the
     * others, so the caller must keep them consistent.
     */
    private long curTime;
    private long endTime;
    private long offsetTime;
    /**
     * Defaults to false, so a new instance counts as a ware row until setTitle(true) is called.
     */
    private boolean title;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getBusinessActivitiesId() {
        return businessActivitiesId;
    }

    public void setBusinessActivitiesId(String businessActivitiesId) {
        this.businessActivitiesId = businessActivitiesId;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getActivitiesPrice() {
        return activitiesPrice;
    }

    public void setActivitiesPrice(String activitiesPrice) {
        this.activitiesPrice = activitiesPrice;
    }

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(long offsetTime) {
        this.offsetTime = offsetTime;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }
}
