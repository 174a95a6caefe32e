package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * Response:是否有车辆授权信息实体
 */
public class HasCarAuthBean extends BaseResponse {
    /**
     * The field name and accessor names differ. Anything mapping by field name sees carAuthInfoVo.
     */
    private CarAuthInfoBean carAuthInfoVo;

    public CarAuthInfoBean getCarAuthInfo() {
        return carAuthInfoVo;
    }

    public void setCarAuthInfo(CarAuthInfoBean carAuthInfoVo) {
        this.carAuthInfoVo = carAuthInfoVo;
    }

}
