/*
 * Pairs a community code with the list of that community's devices; both start null, and the
 * setter stores the given list reference itself.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import java.util.List;

/**
 * 门禁小区设备
 *
 */
public class DoorDeviceVo {
    private String comCode;
    private List<ComDeviceVo> comDevices;

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public List<ComDeviceVo> getComDevices() {
        return comDevices;
    }

    public void setComDevices(List<ComDeviceVo> comDevices) {
        this.comDevices = comDevices;
    }


}
