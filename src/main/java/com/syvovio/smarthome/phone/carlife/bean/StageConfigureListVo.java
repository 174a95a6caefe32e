/*
 * Response for installment recharge options: a BaseResponse whose StageConfigureVo list is filled
 * by RechargeTasks.requestStageConfigure with nine entries, each carrying six detail rows.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

/**
 * 分期充值配置列表
 */
public class StageConfigureListVo extends BaseResponse {

    /**
     * 配置列表
     */
    private List<StageConfigureVo> configureList;

    public List<StageConfigureVo> getConfigureList() {
        return configureList;
    }

    public void setConfigureList(List<StageConfigureVo> configureList) {
        this.configureList = configureList;
    }
}
