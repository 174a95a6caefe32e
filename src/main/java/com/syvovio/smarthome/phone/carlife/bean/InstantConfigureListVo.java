/*
 * Response for instant-recharge options: a BaseResponse whose InstantConfigureVo list is filled
 * with nine entries by RechargeTasks.requestInstantConfigure.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

/**
 * 即时充值配置列表
 */
public class InstantConfigureListVo extends BaseResponse {

    /**
     * 配置列表
     */
    private List<InstantConfigureVo> configureList;

    public List<InstantConfigureVo> getConfigureList() {
        return configureList;
    }

    public void setConfigureList(List<InstantConfigureVo> configureList) {
        this.configureList = configureList;
    }
}
