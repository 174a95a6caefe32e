/*
 * Response wrapper adding a list of per-car sign-in records to the base response; the list is null
 * until set, not empty.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

/**
 *
 * 返回是否签到信息的列表
 *
 */
public class CarSignInListResponse extends BaseResponse {

    private ArrayList<CarSignInVo> acsCarPolicies;

    public ArrayList<CarSignInVo> getAcsCarPolicies() {
        return acsCarPolicies;
    }

    public void setAcsCarPolicies(
            ArrayList<CarSignInVo> acsCarPolicies) {
        this.acsCarPolicies = acsCarPolicies;
    }

}
