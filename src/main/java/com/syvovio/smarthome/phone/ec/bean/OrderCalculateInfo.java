/*
 * Wraps a single list of OrderShopInfo, stored and returned by reference and null until set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class OrderCalculateInfo {

    private List<OrderShopInfo> shopList;

    public List<OrderShopInfo> getShopList() {
        return shopList;
    }

    public void setShopList(List<OrderShopInfo> shopList) {
        this.shopList = shopList;
    }
}
