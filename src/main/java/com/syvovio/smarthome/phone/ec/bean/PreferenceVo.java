/*
 * Adds a PreferenceDataVo payload to the inherited BaseResponse fields; getData returns null until
 * setData is called.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

//获取推荐商品列表
public class PreferenceVo extends BaseResponse {
    private PreferenceDataVo data;

    public PreferenceDataVo getData() {
        return data;
    }

    public void setData(PreferenceDataVo data) {
        this.data = data;
    }
}
