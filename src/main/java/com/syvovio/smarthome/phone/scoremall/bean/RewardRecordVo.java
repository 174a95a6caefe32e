/*
 * One reward record: an order id, the commodity's name, the points it cost and when it was made,
 * each in a plain field.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

public class RewardRecordVo {

    private String orderId;
    private String commodityName;
    /**
     * integral and createTime are primitives, so a record with neither value set reads 0 for both
     * and not null.
     */
    private int integral;
    private long createTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
