/*
 * Pairs a room, given by record id and full name, with the UserVo members listed for it; users
 * starts as an empty ArrayList.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可共享授权的门禁（房屋）及可分享给的成员
 */
public class ShareAuthDoorVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String roomFullName = "";
    /**
     * ArrayList is Serializable, and so is UserVo, so this field keeps the whole object
     * serializable.
     */
    private ArrayList<UserVo> users = new ArrayList<UserVo>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRoomFullName() {
        return roomFullName;
    }

    public void setRoomFullName(String roomFullName) {
        this.roomFullName = roomFullName;
    }

    public ArrayList<UserVo> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UserVo> users) {
        this.users = users;
    }

}
