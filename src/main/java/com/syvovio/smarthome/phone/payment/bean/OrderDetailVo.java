/*
 * Carries one payment order in full: its number, amount, creation time and score, the items it
 * covers and the pay types it can be paid by. Each field is only stored and read back through its
 * getter and setter. The class is Serializable, so the whole order can be written out with Java
 * serialization.
 */
package com.syvovio.smarthome.phone.payment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A payment order in detail.
 */
public class OrderDetailVo implements Serializable {
    private String orderNo;
    private String amount;
    private long createTime;
    private String score;
    /**
     * Both lists keep the reference passed to their setter, not a copy, so later changes by the
     * caller show through the getter. Each list stays null until its setter is called.
     */
    private List<PayItemVo> payItemList;
    private List<PayTypeVo> payTypeList;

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<PayItemVo> getPayItemList() {
        return payItemList;
    }

    public void setPayItemList(List<PayItemVo> payItemList) {
        this.payItemList = payItemList;
    }

    public List<PayTypeVo> getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(List<PayTypeVo> payTypeList) {
        this.payTypeList = payTypeList;
    }
}
