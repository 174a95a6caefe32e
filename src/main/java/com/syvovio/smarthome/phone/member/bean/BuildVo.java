/*
 * Carries a building's id and name and its units as the server lists them. UnitVo is Serializable
 * too, so the whole tree can be serialized.
 */
package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A building as the server lists it.
 */
public class BuildVo implements Serializable {
    private int buildId;
    private String buildName;
    /**
     * Null when not set; the getter returns this same list.
     */
    private List<UnitVo> unitList;

    public int getBuildId() {
        return buildId;
    }

    public void setBuildId(int buildId) {
        this.buildId = buildId;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public List<UnitVo> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<UnitVo> unitList) {
        this.unitList = unitList;
    }
}
