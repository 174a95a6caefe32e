/*
 * One record used both for a prestore and for a deduction from it: its id, its date as a long, and
 * as text the sum itself, the balance before and after, and the deducted part. PredepositVo and
 * PredepositDeductionVo both hold lists of it.
 */
package com.syvovio.smarthome.phone.property.bean;

import java.io.Serializable;

/**
 * A prestore, or a deduction from it.
 */
public class PredepositBean implements Serializable {
    private long id;
    private long predepositDate;
    /**
     * All four amounts are strings, so nothing is rounded here. Any arithmetic on them, such as
     * before minus after, needs parsing first.
     */
    private String amount;
    private String amountBefore;
    private String amountAfter;
    private String deductionAmount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPredepositDate() {
        return predepositDate;
    }

    public void setPredepositDate(long predepositDate) {
        this.predepositDate = predepositDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountBefore() {
        return amountBefore;
    }

    public void setAmountBefore(String amountBefore) {
        this.amountBefore = amountBefore;
    }

    public String getAmountAfter() {
        return amountAfter;
    }

    public void setAmountAfter(String amountAfter) {
        this.amountAfter = amountAfter;
    }

    public String getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(String deductionAmount) {
        this.deductionAmount = deductionAmount;
    }
}
