/*
 * Response type that adds one data field to the base response, nesting AdministrativeRegionListVo
 * and, through it, the city entries.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * 城市列表
 */

public class AdministrativeRegionVo extends BaseResponse {
    private AdministrativeRegionListVo data;

    public AdministrativeRegionListVo getData() {
        return data;
    }

    public void setData(AdministrativeRegionListVo data) {
        this.data = data;
    }
}
