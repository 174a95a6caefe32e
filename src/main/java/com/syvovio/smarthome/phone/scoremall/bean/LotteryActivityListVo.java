/*
 * Response payload for the lottery endpoint: a community id plus a list of LotteryActivityVo
 * entries, added to the fields inherited from BaseResponse.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

/**
 * @FileName: com.syvovio.smarthome.phone.scoremall.bean.LotteryActivityListVo.java
 * @functuion 返回给前端的抽奖接口数据
 */
public class LotteryActivityListVo extends BaseResponse {


    // 小区id
    private int comId;

    /**
     * Stays null until setLotteryActivitiesList is called, so readers should handle null as well
     * as an empty list.
     */
    private ArrayList<LotteryActivityVo> lotteryActivitiesList;

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public ArrayList<LotteryActivityVo> getLotteryActivitiesList() {
        return lotteryActivitiesList;
    }

    public void setLotteryActivitiesList(ArrayList<LotteryActivityVo> lotteryActivitiesList) {
        this.lotteryActivitiesList = lotteryActivitiesList;
    }
}
