/*
 * Holds a list of GuessLikeVo entries; it does not extend BaseResponse, and the list is null until
 * set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class GuessVo {

    private List<GuessLikeVo> commodityList;

    public List<GuessLikeVo> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<GuessLikeVo> commodityList) {
        this.commodityList = commodityList;
    }
}
