/*
 * Extends BaseResponse with a GuessVo payload and a cityCode string, both stored and returned
 * unchanged.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class GuessLikeListVo extends BaseResponse {

    /**
     * Null until setData is called, so readers must check before using it.
     */
    private GuessVo data;
    private String cityCode;

    public GuessVo getData() {
        return data;
    }

    public void setData(GuessVo data) {
        this.data = data;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
