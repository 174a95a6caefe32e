/*
 * Holds one member as a user id with a name and a type name; the strings start empty and the id
 * starts at 0. ShareAuthDoorVo keeps these members in its users list.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.io.Serializable;

/**
 * 可被分享门禁授权的房屋成员
 */
public class UserVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long userId;
    private String userName = "";
    private String userTypeName = "";

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

}
