/*
 * Describes one ware line of an order with its shop: shop and ware identifiers, a name, a count,
 * an image address, three prices as strings, and an activity id and type. Each accessor pair only
 * stores and returns its field, and no method relates the prices to each other or checks the
 * count.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class OrderTopaidShopAndWareBean {

    private String shopId;
    private String commoditiesId;
    private String commoditiesName;
    /**
     * Integer rather than int, so an unset count reads null; code that unboxes it must handle that
     * case or it gets a NullPointerException.
     */
    private Integer commoditiesNum;
    private String headUrl;
    /**
     * The three prices are separate strings, and nothing in this class compares them or picks the
     * one that applies.
     */
    private String price;
    private String discountPrice;
    private String activitiesPrice;
    private String businessActivitiesId;
    /**
     * Spelled acitivitiesType in the field and both accessors; renaming the accessors changes the
     * JavaBeans property name they expose.
     */
    private Integer acitivitiesType;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getCommoditiesId() {
        return commoditiesId;
    }

    public void setCommoditiesId(String commoditiesId) {
        this.commoditiesId = commoditiesId;
    }

    public String getCommoditiesName() {
        return commoditiesName;
    }

    public void setCommoditiesName(String commoditiesName) {
        this.commoditiesName = commoditiesName;
    }

    public Integer getCommoditiesNum() {
        return commoditiesNum;
    }

    public void setCommoditiesNum(Integer commoditiesNum) {
        this.commoditiesNum = commoditiesNum;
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

    public String getActivitiesPrice() {
        return activitiesPrice;
    }

    public void setActivitiesPrice(String activitiesPrice) {
        this.activitiesPrice = activitiesPrice;
    }

    public String getBusinessActivitiesId() {
        return businessActivitiesId;
    }

    public void setBusinessActivitiesId(String businessActivitiesId) {
        this.businessActivitiesId = businessActivitiesId;
    }

    public Integer getAcitivitiesType() {
        return acitivitiesType;
    }

    public void setAcitivitiesType(Integer acitivitiesType) {
        this.acitivitiesType = acitivitiesType;
    }
}
