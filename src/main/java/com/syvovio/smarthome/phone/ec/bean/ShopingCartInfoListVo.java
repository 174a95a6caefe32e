/*
 * Wraps the cart contents as a list of ShopInfo entries, each of which holds one shop with its
 * wares.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class ShopingCartInfoListVo {

    private List<ShopInfo> shopList;

    public List<ShopInfo> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShopInfo> shopList) {
        this.shopList = shopList;
    }
}
