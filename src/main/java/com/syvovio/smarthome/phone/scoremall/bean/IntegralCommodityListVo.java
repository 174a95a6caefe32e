/*
 * A response that adds to the fields inherited from BaseResponse one page of points mall
 * commodities and the page size, each held in a plain field with a getter and setter.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

public class IntegralCommodityListVo extends BaseResponse {

    private int pageSize;
    /**
     * commodities has no default, so it reads null until setCommodities is called.
     */
    private List<IntegralCommodityVo> commodities;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<IntegralCommodityVo> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<IntegralCommodityVo> commodities) {
        this.commodities = commodities;
    }
}
