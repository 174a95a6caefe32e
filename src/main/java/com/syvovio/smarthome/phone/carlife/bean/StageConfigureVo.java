package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A recharge by stages: what is paid and the monthly stages.
 */
public class StageConfigureVo implements Serializable {
    private int conId;
    private String describe;
    private String rechargeMoney;
    private String payMoney;
    private boolean checked;
    private List<StageDetailVo> stageConfList;

    public int getConId() {
        return conId;
    }

    public void setConId(int conId) {
        this.conId = conId;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<StageDetailVo> getStageConfList() {
        return stageConfList;
    }

    public void setStageConfList(List<StageDetailVo> stageConfList) {
        this.stageConfList = stageConfList;
    }
}
