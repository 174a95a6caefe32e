/*
 * Holds everything shown for one paid bill: the bill and the order it was paid in, how and when it
 * was paid, the charging rule and cycle, and the money split into amount, late fee, favourable,
 * derate and assessment. Because it extends BaseResponse, one object is both the server's answer
 * and the bill. Every field is only stored and read back through its accessors.
 */
package com.syvovio.smarthome.phone.property.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.io.Serializable;

/**
 * A paid bill in detail.
 */
public class PaidBillDetailVo extends BaseResponse implements Serializable {
    /**
     * The bill's numeric id, a long that reads 0 until set. The order it was paid in is the
     * separate text orderNo.
     */
    private long billId;
    private String billName;
    private String orderNo;
    private String payWayName;
    /** milliseconds, as text */
    private String payTime;
    private String chargingRule;
    private String chargingCycle;
    /**
     * amount, lateFee, favourable, derate and assessment are all strings, kept exactly as given.
     * Summing or comparing them needs parsing first, and each one is null until set.
     */
    private String amount;
    private String lateFee;
    private String favourable;
    private String derate;
    private String assessment;

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public String getBillName() {
        return billName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public void setPayWayName(String payWayName) {
        this.payWayName = payWayName;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getChargingRule() {
        return chargingRule;
    }

    public void setChargingRule(String chargingRule) {
        this.chargingRule = chargingRule;
    }

    public String getChargingCycle() {
        return chargingCycle;
    }

    public void setChargingCycle(String chargingCycle) {
        this.chargingCycle = chargingCycle;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLateFee() {
        return lateFee;
    }

    public void setLateFee(String lateFee) {
        this.lateFee = lateFee;
    }

    public String getFavourable() {
        return favourable;
    }

    public void setFavourable(String favourable) {
        this.favourable = favourable;
    }

    public String getDerate() {
        return derate;
    }

    public void setDerate(String derate) {
        this.derate = derate;
    }

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }
}
