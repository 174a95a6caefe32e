/*
 * Response wrapper carrying one car policy record alongside the base response fields; the record
 * is null until set.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 *
 * AcsCarPolicy
 *
 */
public class AcsCarPolicyVo extends BaseResponse {

    private AcsCarPolicyBean acsCarPolicy;

    public AcsCarPolicyBean getAcsCarPolicy() {
        return acsCarPolicy;
    }

    public void setAcsCarPolicy(AcsCarPolicyBean acsCarPolicy) {
        this.acsCarPolicy = acsCarPolicy;
    }

}
