/*
 * Plain serializable copy of a user as the server sends it. The SnsUserBean constructor reads it
 * and maps each field onto the screen model. The field names follow the server's side: nickName,
 * userHeadUrl and dummyFlag become userName, image and dummy on the bean. No field is checked or
 * given a default beyond Java's zeros and nulls.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

/**
 * A user as the sns server sends it.
 */
public class SnsUserVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long userId;
    private String nickName;
    private String userHeadUrl;
    /**
     * The sex code stays a raw int. SnsUserBean copies it unchanged, and its isBoy and isGirl test
     * it for 1 and 2.
     */
    private int sex;
    private int comId;
    private String comName;
    private String cityCode;
    private String cityName;
    private long orderTime;
    private long adminId;
    /**
     * The flag is kept as an int; SnsUserBean treats only the value 1 as true.
     */
    private int dummyFlag;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public long getAdminId() {
        return adminId;
    }

    public void setAdminId(long adminId) {
        this.adminId = adminId;
    }

    public int getDummyFlag() {
        return dummyFlag;
    }

    public void setDummyFlag(int dummyFlag) {
        this.dummyFlag = dummyFlag;
    }
}
