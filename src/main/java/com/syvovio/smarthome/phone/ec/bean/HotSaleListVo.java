/*
 * Response type nesting a SaleDetailListVo under data, which stays null until it is set.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class HotSaleListVo extends BaseResponse {

    private SaleDetailListVo data;

    public SaleDetailListVo getData() {
        return data;
    }

    public void setData(SaleDetailListVo data) {
        this.data = data;
    }

}
