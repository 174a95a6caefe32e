/*
 * Answers which ways an order can be paid, in the BaseResponse shape. It holds the order number,
 * its amount as text, a score, a pay status and the list of PayTypeBean choices.
 */
package com.syvovio.smarthome.phone.property.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * An order's amount and the ways to pay it.
 */
public class PayTypeVo extends BaseResponse implements Serializable {
    private String orderNo;
    private String amount;
    /**
     * score is a primitive int and reads 0 when never set. payStatus is a boxed Integer that stays
     * null, so a missing status can be told apart from any number.
     */
    private int score;
    private Integer payStatus;
    private List<PayTypeBean> payTypes;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public List<PayTypeBean> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(List<PayTypeBean> payTypes) {
        this.payTypes = payTypes;
    }
}
