package com.syvovio.smarthome.phone.carlife.bean;

import java.util.List;

/**
 * A recharge by stages: what is paid, as an instant option, and the monthly stages.
 */
public class StageConfigureVo extends InstantConfigureVo {
    private List<StageDetailVo> stageConfList;

    public List<StageDetailVo> getStageConfList() {
        return stageConfList;
    }

    public void setStageConfList(List<StageDetailVo> stageConfList) {
        this.stageConfList = stageConfList;
    }
}
