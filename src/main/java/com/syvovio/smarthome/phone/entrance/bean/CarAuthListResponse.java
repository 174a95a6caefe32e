/*
 * Response wrapper adding a list of community-authorized car entries to the base response; the
 * list is null until set, not empty.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 返回门禁小区物业授权车辆列表
 */
public class CarAuthListResponse extends BaseResponse {

    private ArrayList<CarAuthListVo> acsComAuthCars;

    public ArrayList<CarAuthListVo> getAcsComAuthCars() {
        return acsComAuthCars;
    }

    public void setAcsComAuthCars(
            ArrayList<CarAuthListVo> acsComAuthCars) {
        this.acsComAuthCars = acsComAuthCars;
    }

}
