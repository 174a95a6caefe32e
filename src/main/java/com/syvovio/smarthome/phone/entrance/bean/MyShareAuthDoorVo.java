/*
 * Describes one door authorisation the user has shared: a record id, the receiving user's id, name
 * and type name, the room name and a community picture address. It is Serializable, so it can be
 * put into an Intent or Bundle as a serializable extra.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.io.Serializable;

/**
 * 我分享出去的门禁授权（AuthDoorStateVo 的 myShareAuthDoor 一项）
 */
public class MyShareAuthDoorVo implements Serializable {

    /**
     * A different value makes earlier serialized forms fail to load with InvalidClassException, so
     * change it only when that is intended.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private long userId;
    private String userName = "";
    private String userTypeName = "";
    private String roomFullName = "";
    private String comPic = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getRoomFullName() {
        return roomFullName;
    }

    public void setRoomFullName(String roomFullName) {
        this.roomFullName = roomFullName;
    }

    public String getComPic() {
        return comPic;
    }

    public void setComPic(String comPic) {
        this.comPic = comPic;
    }

}
