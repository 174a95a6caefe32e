/*
 * Mutable holder for an order's receiver and delivery data: receiver name, phone and address, city
 * code, two int address fields and the list of OrderShopInfo grouped under this address. Accessors
 * pass values through with no checks.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class OrderAddressInfo {

    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    private String cityCode;
    /**
     * Primitive int that defaults to 0; the class places no limit on its values.
     */
    private int addressType;
    /**
     * Also a primitive int defaulting to 0, set independently of addressType.
     */
    private int addressComId;
    /**
     * The list reference is stored and returned as is; it is null until setShopList is called.
     */
    private List<OrderShopInfo> shopList;

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public int getAddressComId() {
        return addressComId;
    }

    public void setAddressComId(int addressComId) {
        this.addressComId = addressComId;
    }

    public List<OrderShopInfo> getShopList() {
        return shopList;
    }

    public void setShopList(List<OrderShopInfo> shopList) {
        this.shopList = shopList;
    }
}
