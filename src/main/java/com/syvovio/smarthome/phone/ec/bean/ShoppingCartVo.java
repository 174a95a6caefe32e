/*
 * Adds a ShopingCartInfoListVo payload to the inherited BaseResponse fields, null until setData is
 * called.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class ShoppingCartVo extends BaseResponse {
    private ShopingCartInfoListVo data;

    public ShopingCartInfoListVo getData() {
        return data;
    }

    public void setData(ShopingCartInfoListVo data) {
        this.data = data;
    }
}
