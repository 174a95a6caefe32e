/*
 * Extends BaseResponse with a single int score, which reads 0 when it was never set.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * 暂停或恢复车辆授权的结果：score 为本次获得的积分
 */
public class CarPauseVo extends BaseResponse {

    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

}
