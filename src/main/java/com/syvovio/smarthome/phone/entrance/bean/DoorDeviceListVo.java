/*
 * Extends BaseResponse with the user id and a list of DoorDeviceVo; the id reads 0 and the list
 * reads null until set, so callers must check the list before iterating.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

/**
 * 用户所有门禁小区的设备（DoorApi.getDoorDevices 的返回）
 */
public class DoorDeviceListVo extends BaseResponse {

    private long userId;
    private List<DoorDeviceVo> doorDevices;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<DoorDeviceVo> getDoorDevices() {
        return doorDevices;
    }

    public void setDoorDevices(List<DoorDeviceVo> doorDevices) {
        this.doorDevices = doorDevices;
    }

}
