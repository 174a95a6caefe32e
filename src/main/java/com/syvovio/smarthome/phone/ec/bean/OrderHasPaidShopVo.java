/*
 * Serializable value object for one shop's portion of a paid order: order and shop identifiers,
 * the shop name, a ware count, money amounts carried as preformatted strings, a status code and
 * the list of OrderHasPaidShopWareVo line items. It has no behaviour beyond plain accessors, each
 * of which stores or returns the reference it is given, so callers share the same item list.
 * Nothing here validates input or computes totals; amounts and counts are whatever the code
 * filling the object sets.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.io.Serializable;
import java.util.List;

public class OrderHasPaidShopVo implements Serializable {
    /**
     * Fixed stream identifier; changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -6960542602427054316L;

    // 订单状态
    public static final int ORDER_TYPE_TO_RECEIVE        = 1;
    public static final int ORDER_TYPE_HAVE_FINISH       = 2;
    public static final int ORDER_TYPE_CANCEL_THE_ORDER  = 3;

    /**
     * Left unset it reads 0, which is neither of the two codes listed beside it.
     */
    private int    evaluationStatus; // 评价状态1:已评价 2:未评价
    private String orderId;
    private Integer totalWare;
    private String totalAmountString;
    /**
     * Boxed, so an unset status is null; nothing in this class compares it with the ORDER_TYPE
     * constants above.
     */
    private Integer orderStatus;
    // 店铺订单ID
    private String shopOrderId;
    // 店铺id
    private String shopId;
    // 店铺名称
    private String shopName;
    // 店铺商品
    private List<OrderHasPaidShopWareVo> orderItemList;
    private String                       shipmentAmountString;        // 发货运费


    public int getEvaluationStatus() {
        return evaluationStatus;
    }

    public void setEvaluationStatus(int evaluationStatus) {
        this.evaluationStatus = evaluationStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getTotalWare() {
        return totalWare;
    }

    public void setTotalWare(Integer totalWare) {
        this.totalWare = totalWare;
    }

    /**
     * The property is exposed as totalAmount while the field is totalAmountString, so mapping by
     * accessors and mapping by fields see different names.
     */
    public String getTotalAmount() {
        return totalAmountString;
    }

    public void setTotalAmount(String totalAmountString) {
        this.totalAmountString = totalAmountString;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * @return the shopId
     */
    public String getShopId() {
        return shopId;
    }

    /**
     * @param shopId the shopId to set
     */
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * @return the shopName
     */
    public String getShopName() {
        return shopName;
    }

    /**
     * @param shopName the shopName to set
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * @return the orderItem
     */
    public List<OrderHasPaidShopWareVo> getOrderItem() {
        // Returns the stored list itself, or null if never set; changes made through the returned
        // list show up in this object.
        return orderItemList;
    }

    /**
     * @param orderItemList the orderItem to set
     */
    public void setOrderItem(List<OrderHasPaidShopWareVo> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public String getShopOrderId() {
        return shopOrderId;
    }

    public void setShopOrderId(String shopOrderId) {
        this.shopOrderId = shopOrderId;
    }

    /**
     * @return the 运费
     */
    public String getShipmentAmountString() {
        return shipmentAmountString;
    }

    /**
     * @param shipmentAmountString 运费
     */
    public void setShipmentAmountString(String shipmentAmountString) {
        this.shipmentAmountString = shipmentAmountString;
    }
}
