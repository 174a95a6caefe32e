/*
 * One group-purchase listing: an activity id, a picture link, a commodity id and name, a regular
 * price and a group price, the group size and a publish status.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class GroupPurchaseWareBean {

    private String groupActivityId;
    private String picUrl;
    /**
     * groupPrice and price are both strings, so they must be parsed before they are compared or
     * added; nothing here checks their format.
     */
    private String groupPrice;
    /**
     * groupPerson and publishStatus are primitive ints, so each reads 0 when never set and accepts
     * any int, including negatives.
     */
    private int groupPerson;
    private int publishStatus;
    private String price;
    private String commodityName;
    /**
     * Stored as a string, like groupActivityId, so ids are compared with equals rather than ==.
     */
    private String commodityId;

    public String getGroupActivityId() {
        return groupActivityId;
    }

    public void setGroupActivityId(String groupActivityId) {
        this.groupActivityId = groupActivityId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public int getGroupPerson() {
        return groupPerson;
    }

    public void setGroupPerson(int groupPerson) {
        this.groupPerson = groupPerson;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }
}
