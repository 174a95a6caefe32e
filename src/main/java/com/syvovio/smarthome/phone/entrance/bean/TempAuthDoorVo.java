/*
 * Holds a room code and a full name, both empty strings until set; it is Serializable, so it can
 * be passed as an extra.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.io.Serializable;

/**
 * 可授权临时访客的房屋
 */
public class TempAuthDoorVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String roomCode = "";
    private String roomFullName = "";

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getRoomFullName() {
        return roomFullName;
    }

    public void setRoomFullName(String roomFullName) {
        this.roomFullName = roomFullName;
    }

}
