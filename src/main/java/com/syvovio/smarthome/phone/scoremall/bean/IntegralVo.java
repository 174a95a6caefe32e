/*
 * Carries one nullable Integer points value for the front end, added on top of whatever fields
 * BaseResponse already holds.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * @FileName: com.syvovio.smarthome.phone.scoremall.bean.IntegralVo.java
 * @functuion 返回给前端的积分接口数据实体对象
 */
public class IntegralVo extends BaseResponse {

    /**
     *我的积分
     */
    private Integer myIntegral;

    public Integer getMyIntegral() {
        return myIntegral;
    }

    public void setMyIntegral(Integer myIntegral) {
        this.myIntegral = myIntegral;
    }
}
