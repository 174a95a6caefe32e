/*
 * Holds one car's sign-in record, keyed by the authorized car id, with an integer state and a
 * deadline string that defaults to empty.
 */
package com.syvovio.smarthome.phone.entrance.bean;

/**
 *
 * 签到信息实体
 *
 */
public class CarSignInVo {
    /**
     * 授权车辆id
     */
    private long authCarId;
    /**
     * 签到状态，1：已签到
     */
    private int state;
    /**
     * 签到截止时间
     */
    private String deadlineTime = "";

    /**
     * Signed in only when state is 1; the default 0 and any other value read as not signed in.
     */
    public boolean isSIgnIn() {
        return state == 1;
    }

    public long getAuthCarId() {
        return authCarId;
    }

    public void setAuthCarId(long authCarId) {
        this.authCarId = authCarId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(String deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

}
