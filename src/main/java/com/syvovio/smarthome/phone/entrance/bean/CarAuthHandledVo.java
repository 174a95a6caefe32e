/*
 * Car authorization record whose status is already held as booleans: ETC card bound, signed in,
 * authorized and stopped. It also holds the car's identity, parking and community strings, an ETC
 * code and a sign-in deadline. The booleans start false and the strings start empty, so an
 * unfilled object shows an unauthorized, unsigned, unlocked car with blank text. Its booleans take
 * the same form as the results of CarAuthCarVo's helpers and CarSignInVo.isSIgnIn, and callers can
 * copy those results in through the setters.
 */
package com.syvovio.smarthome.phone.entrance.bean;

/**
 * CarAuthCar 经处理后的实体
 *
 */
public class CarAuthHandledVo {

    /**
     * 授权车辆id
     */
    private long authCarId;
    /**
     * 车牌号
     */
    private String carNum = "";
    /**
     * etc 卡有无
     */
    private boolean isBindEtc;

    /**
     * 所在停车场
     */

    private String parkingLot = "";
    /**
     * 收费 描述
     */

    private String costDesc = "";
    /**
     * 停车场名字
     */
    private String parkingName = "";

    /**
     * 授权开始时间
     */
    private String startTime = "";

    /**
     * The sign-in flag is separate from authorization, so it can be false while isAuthed is true.
     */
    private boolean isSignIn;

    /**
     * 授权结束时间
     */
    private String endTime = "";
    /**
     * This ETC code string is independent of isBindEtc, and nothing here keeps the two consistent.
     */
    private String etcCode = "";

    private boolean isAuthed;

    private String comCode = "";

    private String comName = "";

    private boolean isStoped;

    /**
     * The deadline is kept as text and not parsed here; an unset value is the empty string.
     */
    private String deadlineTime = "";

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public long getAuthCarId() {
        return authCarId;
    }

    public void setAuthCarId(long authCarId) {
        this.authCarId = authCarId;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public boolean isBindEtc() {
        return isBindEtc;
    }

    /**
     * The boolean accessors drop the is prefix from their method names, so JavaBeans introspection
     * sees properties named bindEtc, signIn, authed and stoped.
     */
    public void setBindEtc(boolean isBindEtc) {
        this.isBindEtc = isBindEtc;
    }

    public String getParkingLot() {
        return parkingLot;
    }

    public void setParkingLot(String parkingLot) {
        this.parkingLot = parkingLot;
    }

    public String getCostDesc() {
        return costDesc;
    }

    public void setCostDesc(String costDesc) {
        this.costDesc = costDesc;
    }

    public String getParkingName() {
        return parkingName;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isSignIn() {
        return isSignIn;
    }

    public void setSignIn(boolean isSignIn) {
        this.isSignIn = isSignIn;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isAuthed() {
        return isAuthed;
    }

    public void setAuthed(boolean isAuthed) {
        this.isAuthed = isAuthed;
    }

    public String getEtcCode() {
        return etcCode;
    }

    public void setEtcCode(String etcCode) {
        this.etcCode = etcCode;
    }

    public boolean isStoped() {
        return isStoped;
    }

    public void setStoped(boolean isStoped) {
        this.isStoped = isStoped;
    }

    public String getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(String deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

}
