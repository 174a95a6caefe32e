/*
 * Holds one building's id and name and the units under it. It is Serializable, and
 * AuthorizeUnitBean is too, so the building and its unit list can be serialized together.
 */
package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A building of a community, with its units, to choose from.
 */
public class AuthorizeBuildingBean implements Serializable {
    private int buildId;
    private String buildName;
    /**
     * Null until setUnitList is called; the getter returns this same list, so callers' changes
     * show here.
     */
    private ArrayList<AuthorizeUnitBean> unitList;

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

    public ArrayList<AuthorizeUnitBean> getUnitList() {
        return unitList;
    }

    public void setUnitList(ArrayList<AuthorizeUnitBean> unitList) {
        this.unitList = unitList;
    }
}
