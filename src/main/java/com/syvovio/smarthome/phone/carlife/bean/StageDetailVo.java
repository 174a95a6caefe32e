/*
 * Holds one stage as four plain fields: a count, a describe text, a stage sum and sn. Each field
 * is read and written through a getter and setter with no checks.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;

/**
 * One monthly stage of a recharge.
 */
public class StageDetailVo implements Serializable {
    private int count;
    private String describe;
    /**
     * stageMoney is an int, unlike the text sums of the recharge beans, so it holds whole numbers
     * only.
     */
    private int stageMoney;
    private int sn;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getStageMoney() {
        return stageMoney;
    }

    public void setStageMoney(int stageMoney) {
        this.stageMoney = stageMoney;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }
}
