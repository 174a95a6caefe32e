package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;

/**
 * A room as the server lists it in a floor.
 */
public class RoomVo implements Serializable {
    private int roomId;
    private String roomName;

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
