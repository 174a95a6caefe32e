/*
 * Extends GroupPurchaseWareBean with the detail fields of one ware: its type, image URL list, two
 * person counts, status, an optional purchase quantity, shipment amount, shop contact and id
 * fields, three long time values and a property map. Every accessor stores or returns the value as
 * given with no checks, and the list and map are held by reference, so callers that edit them
 * after setting also change this object.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;
import java.util.Map;

/**
 * The detail of a group-buying ware.
 */
public class GroupPurchaseWareInfoBean extends GroupPurchaseWareBean {

    private int commodityType;
    /**
     * The getter returns the stored list itself, not a copy; it is null until set.
     */
    private List<String> headUrls;
    /**
     * personBuy and personTop are independent ints; nothing here keeps personBuy at or below
     * personTop.
     */
    private int personBuy;
    private int personTop;
    private int status;
    /**
     * A boxed Integer, so null means it was never set, which callers can tell apart from an
     * explicit 0.
     */
    private Integer purchaseQuantity;
    /**
     * A String, so the amount must be parsed by callers before any arithmetic.
     */
    private String shipmentAmount;
    private String phone;
    private String shopId;
    private String shopName;
    /**
     * curTime, endTime and offsetTime are raw longs set separately; offsetTime is not computed
     * from the other two here, so all three must be set consistently by the caller.
     */
    private long curTime;
    private long endTime;
    private long offsetTime;
    /**
     * Maps a String key to an Integer value; the map reference is stored as given and may be null.
     */
    private Map<String, Integer> properties;

    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }

    public List<String> getHeadUrls() {
        return headUrls;
    }

    public void setHeadUrls(List<String> headUrls) {
        this.headUrls = headUrls;
    }

    public int getPersonBuy() {
        return personBuy;
    }

    public void setPersonBuy(int personBuy) {
        this.personBuy = personBuy;
    }

    public int getPersonTop() {
        return personTop;
    }

    public void setPersonTop(int personTop) {
        this.personTop = personTop;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getPurchaseQuantity() {
        return purchaseQuantity;
    }

    public void setPurchaseQuantity(Integer purchaseQuantity) {
        this.purchaseQuantity = purchaseQuantity;
    }

    public String getShipmentAmount() {
        return shipmentAmount;
    }

    public void setShipmentAmount(String shipmentAmount) {
        this.shipmentAmount = shipmentAmount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(long offsetTime) {
        this.offsetTime = offsetTime;
    }

    public Map<String, Integer> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Integer> properties) {
        this.properties = properties;
    }
}
