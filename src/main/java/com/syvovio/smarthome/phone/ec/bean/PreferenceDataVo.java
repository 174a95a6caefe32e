/*
 * Payload carried as PreferenceVo's data: a city code string paired with a list of PreferenceBean
 * entries, both passed through unchanged and null until set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

//推荐商品以及城市
public class PreferenceDataVo {
    private String                cityCode;
    private List<PreferenceBean> commodityList;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public List<PreferenceBean> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<PreferenceBean> commodityList) {
        this.commodityList = commodityList;
    }
}
