/*
 * Carries a floor's id, name and number and the houses on it. Each accessor stores or returns its
 * field exactly as given.
 */
package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A floor of a unit, with its houses, to choose from.
 */
public class AuthorizeFloorBean implements Serializable {
    private int floorId;
    private String floorName;
    /**
     * Kept apart from floorId and floorName; nothing here ties the three values together.
     */
    private int floorNum;
    /**
     * Null until set; the getter hands out this same list, not a copy.
     */
    private ArrayList<AuthorizeHouseBean> houseList;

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

    public int getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(int floorNum) {
        this.floorNum = floorNum;
    }

    public ArrayList<AuthorizeHouseBean> getHouseList() {
        return houseList;
    }

    public void setHouseList(ArrayList<AuthorizeHouseBean> houseList) {
        this.houseList = houseList;
    }
}
