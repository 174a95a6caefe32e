/*
 * Mutable holder for one commodity listing: id, name, head URL, two price strings, a post flag
 * string and an int type. Each accessor passes its value straight through, so callers must parse
 * or compare the prices and flag themselves.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class Commodities {

    private String commodityId;
    private String commodityName;
    private String headUrl;
    /**
     * Prices are Strings, so "9.90" and "9.9" are different values here; any arithmetic needs
     * parsing by the caller first.
     */
    private String price;
    private String discountPrice;
    /**
     * A String rather than a boolean, so its accepted values are whatever callers put in; null is
     * possible until set.
     */
    private String isPost;
    /**
     * A primitive int that defaults to 0 until setCommodityType is called.
     */
    private int commodityType;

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

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getIsPost() {
        return isPost;
    }

    public void setIsPost(String isPost) {
        this.isPost = isPost;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }
}
