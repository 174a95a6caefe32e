/*
 * Response wrapper that adds a list of authorization-code entries to the base response fields; the
 * list stays null until set.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 响应：授权码实体
 */
public class AcsAuthCodeResponse extends BaseResponse {
    private ArrayList<AcsAuthCodeVo> acsAuthCodes;

    public ArrayList<AcsAuthCodeVo> getAcsAuthCodes() {
        return acsAuthCodes;
    }

    public void setAcsAuthCodes(ArrayList<AcsAuthCodeVo> acsAuthCodes) {
        this.acsAuthCodes = acsAuthCodes;
    }
}
