/*
 * Describes one temporary visitor authorisation the user has granted: a record id, the visitor's
 * mobile number, the room name, a community picture address and an end time. The strings start
 * empty rather than null, and the id starts at 0.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.io.Serializable;

/**
 * 我给临时访客的门禁授权（AuthDoorStateVo 的 myTempAuthDoor 一项）
 */
public class MyTempAuthDoorVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String mobile = "";
    private String roomFullName = "";
    private String comPic = "";
    /**
     * The end time is text; nothing here parses it or compares it with the current time.
     */
    private String endTime = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
