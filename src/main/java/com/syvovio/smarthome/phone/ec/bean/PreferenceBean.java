/*
 * Carries one row of the preferential list: ware identifiers and a name, an image address, normal
 * and activity prices as strings, an activity id and two int codes. Only accessors are defined,
 * and none of them validates the codes.
 */
package com.syvovio.smarthome.phone.ec.bean;

/**
 * A preferential ware of the shop home; type 1 and 2 mark the title rows before and after the list, 0 a ware.
 */
public class PreferenceBean {

    private String commodityId;
    private String commodityName;
    private String preferenceImg;
    private String price;
    private String activityPrice;
    private String activityId;
    /**
     * Kept apart from type; nothing in this class ties the two codes together.
     */
    private int activityType;
    /**
     * An int that starts at 0, so a new instance reads as a ware row until setType is given 1 or
     * 2; any other value is stored as given.
     */
    private int type;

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

    public String getPreferenceImg() {
        return preferenceImg;
    }

    public void setPreferenceImg(String preferenceImg) {
        this.preferenceImg = preferenceImg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(String activityPrice) {
        this.activityPrice = activityPrice;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
