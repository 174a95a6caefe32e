/*
 * Wraps one SmWareInfoBean as the commodity detail response on top of BaseResponse; the commodity
 * stays null until setCommodity runs.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * @FileName: com.syvovio.smarthome.phone.scoremall.bean.SmWareInfoVo.java
 * @functuion 返回给前端的详细数据
 */
public class SmWareInfoVo extends BaseResponse{

    private SmWareInfoBean commodity;

    public SmWareInfoBean getCommodity() {
        return commodity;
    }

    public void setCommodity(SmWareInfoBean commodity) {
        this.commodity = commodity;
    }

}
