/*
 * Response carrying the fields inherited from BaseResponse plus a list of PanicCommidity entries,
 * held under commodityList rather than data; the list stays null until set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class PanicBuyingResponseVo extends BaseResponse {
    private List<PanicCommidity> commodityList;

    public List<PanicCommidity> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<PanicCommidity> commodityList) {
        this.commodityList = commodityList;
    }
}
