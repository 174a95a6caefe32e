/*
 * Pairs one of the user's communities, by id and name, with the user's rooms there. UserInfoBean
 * holds a list of these, and myRooms is the list passed in, null until set.
 */
package com.syvovio.smarthome.phone.property.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A community of the user, with the user's rooms.
 */
public class UserCommunity implements Serializable {
    private int comId;
    private String comName;
    private List<UserRoom> myRooms;

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public List<UserRoom> getMyRooms() {
        return myRooms;
    }

    public void setMyRooms(List<UserRoom> myRooms) {
        this.myRooms = myRooms;
    }
}
