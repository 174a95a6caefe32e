/*
 * Groups an order's data per shop: shop id and name, a user message, a shipment amount string and
 * the list of OrderWareInfo in that shop, each stored and returned unchanged.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class OrderShopInfo {

    private String shopId;
    private String shopName;
    private String userMsg;
    /**
     * A String amount; any sum across shops needs parsing first.
     */
    private String shipmentAmount;
    /**
     * The list is held by reference and is null until set.
     */
    private List<OrderWareInfo> commodityList;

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

    public String getUserMsg() {
        return userMsg;
    }

    public void setUserMsg(String userMsg) {
        this.userMsg = userMsg;
    }

    public String getShipmentAmount() {
        return shipmentAmount;
    }

    public void setShipmentAmount(String shipmentAmount) {
        this.shipmentAmount = shipmentAmount;
    }

    public List<OrderWareInfo> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<OrderWareInfo> commodityList) {
        this.commodityList = commodityList;
    }
}
