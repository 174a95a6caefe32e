/*
 * Response wrapper that pairs a service name with a SaleListVo payload, using the same layout as
 * CityOpenDataVo and EcNoticeDataVo with a different data type.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class HotRecommendVo extends BaseResponse{
    private SaleListVo data;
    private String serviceName;

    public void setData(SaleListVo data) {
        this.data = data;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public SaleListVo getData() {
        return data;
    }

    public String getServiceName() {
        return serviceName;
    }


}
