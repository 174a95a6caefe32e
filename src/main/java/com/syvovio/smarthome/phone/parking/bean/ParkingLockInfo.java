/*
 * Holds one lock's id and code, its community by code and name, and a status integer. Each field
 * is stored and returned exactly as given.
 */
package com.syvovio.smarthome.phone.parking.bean;

/**
 * 车位锁：所在小区、锁编码与锁的位置状态（status，来自蓝牙广播）
 */
public class ParkingLockInfo {

    /**
     * A primitive long, so an unset id reads as 0.
     */
    private long plockId;
    private String plockCode;
    private String comCode;
    private String comName;
    /**
     * No meaning is mapped to the values here; an unset status reads as 0.
     */
    private int status;

    public long getPlockId() {
        return plockId;
    }

    public void setPlockId(long plockId) {
        this.plockId = plockId;
    }

    public String getPlockCode() {
        return plockCode;
    }

    public void setPlockCode(String plockCode) {
        this.plockCode = plockCode;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
