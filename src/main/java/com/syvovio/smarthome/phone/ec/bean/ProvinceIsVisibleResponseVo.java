/*
 * Adds a ProvinceIsVisibleVo payload to the inherited BaseResponse fields; the payload is null
 * until setData runs.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class ProvinceIsVisibleResponseVo extends BaseResponse {
    private ProvinceIsVisibleVo data;

    public ProvinceIsVisibleVo getData() {
        return data;
    }

    public void setData(ProvinceIsVisibleVo data) {
        this.data = data;
    }
}
