/*
 * Response type that carries a single GroupPurchaseWareInfoBean in its commodity field, which is
 * null until setCommodity is called.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class GroupPurchaseWareInfoVo extends BaseResponse {

    private GroupPurchaseWareInfoBean commodity;

    public GroupPurchaseWareInfoBean getCommodity() {
        return commodity;
    }

    public void setCommodity(GroupPurchaseWareInfoBean commodity) {
        this.commodity = commodity;
    }

}
