/*
 * Groups a community's code and name with its parking locks. The lock list starts empty, so
 * getParkingLockList returns non-null unless setParkingLockList is given null.
 */
package com.syvovio.smarthome.phone.parking.bean;

import java.util.ArrayList;

/**
 * 一个小区及其车位锁（自有与共享）
 */
public class CommunityLockInfo {

    private String comCode;
    private String comName;
    /**
     * Returned and replaced by reference, so callers who add locks change this object's list.
     */
    private ArrayList<ParkingLockInfo> parkingLockList = new ArrayList<ParkingLockInfo>();

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public ArrayList<ParkingLockInfo> getParkingLockList() {
        return parkingLockList;
    }

    public void setParkingLockList(ArrayList<ParkingLockInfo> parkingLockList) {
        this.parkingLockList = parkingLockList;
    }

}
