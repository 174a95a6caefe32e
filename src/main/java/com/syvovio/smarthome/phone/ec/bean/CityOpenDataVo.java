/*
 * Response wrapper that pairs a service name with a CityOpenListVo payload, which in turn holds
 * the CityOpenVo entries.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class CityOpenDataVo  extends BaseResponse {

    /**
     * Null until setData is called.
     */
    private CityOpenListVo data;
    private String serviceName;

    public void setData(CityOpenListVo data) {
        this.data = data;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public CityOpenListVo getData() {
        return data;
    }

    public String getServiceName() {
        return serviceName;
    }

}
