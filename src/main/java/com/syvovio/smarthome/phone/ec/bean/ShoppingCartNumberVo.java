/*
 * Adds a CartNumberVo payload to the inherited BaseResponse fields; getData returns null until
 * setData is called.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class ShoppingCartNumberVo extends BaseResponse {
    // 查询购物车数量
    private CartNumberVo data;

    public CartNumberVo getData() {
        return data;
    }

    public void setData(CartNumberVo data) {
        this.data = data;
    }
}
