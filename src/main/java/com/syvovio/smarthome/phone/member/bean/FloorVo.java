/*
 * Carries a floor's id and name and its rooms as the server lists them. RoomVo is Serializable, so
 * the floor serializes with its rooms.
 */
package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A floor as the server lists it.
 */
public class FloorVo implements Serializable {
    private int floorId;
    private String floorName;
    /**
     * Null when not set; the getter returns this same list, not a copy.
     */
    private List<RoomVo> roomList;

    public int getFloorId() {
        return floorId;
    }

    public void setFloorId(int floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public List<RoomVo> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<RoomVo> roomList) {
        this.roomList = roomList;
    }
}
