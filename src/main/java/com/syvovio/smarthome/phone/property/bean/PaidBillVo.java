package com.syvovio.smarthome.phone.property.bean;

/**
 * A paid bill in the list: a bill, and where the next page starts.
 */
public class PaidBillVo extends PayBillVo {
    private long sequence;

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }
}
