/*
 * Response that adds a list of PerferTypeListBean entries to BaseResponse; the getter returns the
 * stored list itself, which is null until set.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class PerferInfoListBean extends BaseResponse {
    private List<PerferTypeListBean> perferList;

    public List<PerferTypeListBean> getPerferList() {
        return perferList;
    }

    public void setPerferList(List<PerferTypeListBean> perferList) {
        this.perferList = perferList;
    }
}
