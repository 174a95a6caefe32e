/*
 * Holds one family member's identity (id, name, phone, head image, identify code), role (type id
 * and name) and room (id and name). Each value is stored and returned unchanged by its own pair of
 * accessors.
 */
package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;

/**
 * A member of a room's family.
 */
public class MemberInfo implements Serializable {
    /**
     * A Long, unlike the int ids, so it may be null. Compare ids with equals: == on Long compares
     * references outside the small cached range.
     */
    private Long userId;
    private String trueName;
    private String cellPhone;
    private String headUrl;
    private String userIdentifyCode;
    /**
     * A primitive, so an absent role id reads as 0.
     */
    private int userTypeId;
    private String userTypeName;
    /**
     * A primitive, so an absent room id reads as 0.
     */
    private int roomId;
    private String roomName;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUserIdentifyCode() {
        return userIdentifyCode;
    }

    public void setUserIdentifyCode(String userIdentifyCode) {
        this.userIdentifyCode = userIdentifyCode;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
