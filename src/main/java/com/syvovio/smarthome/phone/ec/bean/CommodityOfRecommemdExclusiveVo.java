/*
 * Response type whose only added field is a list of Commodities. Unlike AddressVo and the other
 * data-wrapped responses, the list sits directly on this object.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class CommodityOfRecommemdExclusiveVo extends BaseResponse{


   private List<Commodities> commodityList;

    public List<Commodities> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<Commodities> commodityList) {
        this.commodityList = commodityList;
    }

}
