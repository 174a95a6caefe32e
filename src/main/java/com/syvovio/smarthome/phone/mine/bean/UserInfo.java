/*
 * Holds the user's profile, token and expiry, score, invite code and balance. Login state is
 * judged only from the token: isLogged never reads expireTime. Logout as described therefore
 * depends on the token being cleared; setting the expiry to 0 alone leaves isLogged true.
 */
package com.syvovio.smarthome.phone.mine.bean;

import java.io.Serializable;

/**
 * The logged-in user: the "user" object of the login, register and token replies, and the row
 * that UserInfoDao keeps in user_table. A user is logged while a token is held; logout clears the
 * token and sets the expiry to 0.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an unset id reads as 0.
     */
    private long userId;
    private String trueName;
    private String nickName;
    private String headUrl;
    private int sex;
    private String cellPhone;
    private String token;
    /**
     * Not read by isLogged, so a non-empty token counts as logged in whatever this value is.
     */
    private long expireTime;
    private int userScore;
    private String inviteCode;
    /**
     * Starts at 0.0, so a new object has a non-null balance. setTotalMoney(null) can still make it
     * null, and unboxing it then throws.
     */
    private Double totalMoney = 0.0;

    /**
     * A null or zero-length token gives false; a token with at least one character gives true.
     */
    public boolean isLogged() {
        return token != null && token.length() > 0;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public Double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }
}
