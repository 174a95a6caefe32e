/*
 * Response type that places a list of GroupCommidity entries directly in its commodityList field;
 * the list is null until set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class GroupCommiditesVo extends BaseResponse{


    private List<GroupCommidity> commodityList;

    public List<GroupCommidity> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<GroupCommidity> commodityList) {
        this.commodityList = commodityList;
    }
}
