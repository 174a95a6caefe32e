/*
 * Wraps a list of SaleDetailInfoVo entries under commodityList, without BaseResponse fields; the
 * list reference is stored and returned as given.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class SaleListVo {
    private List<SaleDetailInfoVo> commodityList;

    public List<SaleDetailInfoVo> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<SaleDetailInfoVo> commodityList) {
        this.commodityList = commodityList;
    }
}
