/*
 * Describes a ware together with its shop: the ware id, name and int type, an image address, a
 * price as text, the shop id and name, and a stock count. Only plain accessors are defined, so
 * nothing here checks the stock or the price.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class ShoppingCartGoodsAddVo {

    private String commodityId;
    private String commodityName;
    /**
     * An int code that reads 0 until set; ShopInfo uses the same field name.
     */
    private int commodityType;
    private String headUrl;
    private String price;
    private String shopId;
    private String shopName;
    /**
     * A primitive int, so a stock that was never set cannot be told apart from a stock of 0.
     */
    private int stock;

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

    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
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

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
