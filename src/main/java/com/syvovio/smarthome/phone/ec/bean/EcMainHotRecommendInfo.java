/*
 * Mutable holder for one row of a recommendation list: string id, name, image URL, two price
 * strings, a post flag string, an int commodityType and an int type. The accessors do no checking,
 * so the row kind is whatever type was last set.
 */
package com.syvovio.smarthome.phone.ec.bean;

/**
 * A hot recommended ware of the shop home; type 1 and 2 mark the title rows before and after the list, 0 a ware.
 */
public class EcMainHotRecommendInfo {

    private String id;
    private String name;
    private String imgUrl;
    private String price;
    private String discountPrice;
    private String isPost;
    /**
     * Separate from type; no code here links the two, so a row's commodityType and its row kind
     * are set independently.
     */
    private int commodityType;
    /**
     * A new instance reads 0 here, the ware case in the class comment, until setType changes it,
     * so title rows must set it explicitly.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
