package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;

/**
 * A unit as the server lists it in a building.
 */
public class UnitVo implements Serializable {
    private int unitId;
    private String unitName;

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
