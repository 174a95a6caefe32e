/*
 * Reply holding a city code, comId and the h5Banners list of HomePageBanner, plus BaseResponse's
 * code and message; plain accessors with no checks, so the list stays null if never set.
 */
package com.syvovio.smarthome.phone.bean;

import java.util.List;

/**
 * 首页广告的请求返回结果
 *
 */
public class HomePageBannerResponse extends BaseResponse {
    private String cityCode;  // 城市代码

    private int comId;

    private List<HomePageBanner> h5Banners;  //广告信息列表

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public List<HomePageBanner> getH5Banners() {
        return h5Banners;
    }

    public void setH5Banners(List<HomePageBanner> h5Banners) {
        this.h5Banners = h5Banners;
    }
    
}
