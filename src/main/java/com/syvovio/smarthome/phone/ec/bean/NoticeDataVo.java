/*
 * Wraps one list of CommoditiesVo, stored and returned by reference and null until set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class NoticeDataVo {

    private List<CommoditiesVo> commodityList;

    public List<CommoditiesVo> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<CommoditiesVo> commodityList) {
        this.commodityList = commodityList;
    }
}
