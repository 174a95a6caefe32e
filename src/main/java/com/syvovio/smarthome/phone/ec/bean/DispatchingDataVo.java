/*
 * Response type nesting a DispatchingInfoVo, whose postConfigs list holds DispatchingInfo entries;
 * data is null until setData is called.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class DispatchingDataVo extends BaseResponse {
    private DispatchingInfoVo data;

    public DispatchingInfoVo getData() {
        return data;
    }

    public void setData(DispatchingInfoVo data) {
        this.data = data;
    }
}
