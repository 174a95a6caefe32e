/*
 * Describes one room of the user: a numeric id, then the building, unit and room codes and a name,
 * all as text. Each field is only stored and read back through its accessors.
 */
package com.syvovio.smarthome.phone.property.bean;

import java.io.Serializable;

/**
 * A room of the user.
 */
public class UserRoom implements Serializable {
    /**
     * A long that reads 0 when never set; the codes that follow are null until set.
     */
    private long roomId;
    private String buildingCode;
    private String unitCode;
    private String roomCode;
    private String trueName;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }
}
