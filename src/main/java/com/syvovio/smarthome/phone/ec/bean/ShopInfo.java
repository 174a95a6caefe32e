/*
 * Groups shopping-cart wares under one shop: a shop id and name, an int commodity type and that
 * shop's ShoppingCartWareInfo entries. ShopingCartInfoListVo holds a list of these groups.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class ShopInfo {

    private String shopId;
    private String shopName;
    private int commodityType;
    /**
     * Null until set; the setter stores the given list itself, so the caller and this object share
     * the same list.
     */
    private List<ShoppingCartWareInfo> commodityList;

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

    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }

    public List<ShoppingCartWareInfo> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<ShoppingCartWareInfo> commodityList) {
        this.commodityList = commodityList;
    }
}
