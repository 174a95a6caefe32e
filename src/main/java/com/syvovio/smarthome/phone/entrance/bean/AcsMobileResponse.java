/*
 * Response wrapper carrying one phone configuration alongside the base response fields; the
 * configuration is null until set.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * Response: 手机配置实体
 *
 */
public class AcsMobileResponse extends BaseResponse {

    private AcsMobileConfigVo acsMobileConfig;

    public AcsMobileConfigVo getAcsMobileConfig() {
        return acsMobileConfig;
    }

    public void setAcsMobileConfig(AcsMobileConfigVo acsMobileConfig) {
        this.acsMobileConfig = acsMobileConfig;
    }

}
