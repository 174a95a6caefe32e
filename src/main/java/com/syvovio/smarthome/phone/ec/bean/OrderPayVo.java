/*
 * Extends BaseResponse with an order number, an order fee string, an int score, an optional pay
 * status and the list of OrderPayTypeVo options, all stored as given.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

public class OrderPayVo extends BaseResponse {

    private String orderNo;
    /**
     * A String, so callers must parse it before any arithmetic.
     */
    private String orderFee;
    /**
     * Primitive int, 0 until set.
     */
    private int score;
    /**
     * A boxed Integer, so null stands for unset and unboxing it without a check throws.
     */
    private Integer payStatus;
    private List<OrderPayTypeVo> orderPayTypes;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(String orderFee) {
        this.orderFee = orderFee;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<OrderPayTypeVo> getOrderPayTypes() {
        return orderPayTypes;
    }

    public void setOrderPayTypes(List<OrderPayTypeVo> orderPayTypes) {
        this.orderPayTypes = orderPayTypes;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }
}
