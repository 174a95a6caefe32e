/*
 * A response holding a list of SmScoreDetailBean lines on top of BaseResponse; the list has no
 * default and is null until setIntegralDetails is called.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

public class SmScoreDetailVo extends BaseResponse {

    private List<SmScoreDetailBean> integralDetails;

    public List<SmScoreDetailBean> getIntegralDetails() {
        return integralDetails;
    }

    public void setIntegralDetails(List<SmScoreDetailBean> integralDetails) {
        this.integralDetails = integralDetails;
    }
}
