/*
 * Groups three lists of door authorizations: the user's own, shared ones and temporary ones. Each
 * list starts empty rather than null, so a fresh object can be iterated without a null check. The
 * setters store whatever list they are given, including null.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 授权门状态（门禁）
 *
 */
public class AuthDoorStateVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Serialized with the object, so each stored element type must also be serializable.
     */
    private ArrayList<MyAuthDoorVo> myAuthDoor = new ArrayList<MyAuthDoorVo>();

    private ArrayList<MyShareAuthDoorVo> myShareAuthDoor = new ArrayList<MyShareAuthDoorVo>();

    private ArrayList<MyTempAuthDoorVo> myTempAuthDoor = new ArrayList<MyTempAuthDoorVo>();

    public ArrayList<MyAuthDoorVo> getMyAuthDoorVos() {
        return myAuthDoor;
    }

    public void setMyAuthDoorVos(
            ArrayList<MyAuthDoorVo> myAuthDoor) {
        this.myAuthDoor = myAuthDoor;
    }

    public ArrayList<MyShareAuthDoorVo> getMyShareAuthDoorVos() {
        return myShareAuthDoor;
    }

    public void setMyShareAuthDoorVos(
            ArrayList<MyShareAuthDoorVo> myShareAuthDoor) {
        this.myShareAuthDoor = myShareAuthDoor;
    }

    public ArrayList<MyTempAuthDoorVo> getMyTempAuthDoorVos() {
        return myTempAuthDoor;
    }

    public void setMyTempAuthDoorVos(
            ArrayList<MyTempAuthDoorVo> myTempAuthDoor) {
        this.myTempAuthDoor = myTempAuthDoor;
    }

}
