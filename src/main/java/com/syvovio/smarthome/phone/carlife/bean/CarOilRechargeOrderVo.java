/*
 * Response body for creating a car-network recharge order. It inherits the response code from
 * BaseResponse and carries one order plus the pay types available for it.
 * RechargeTasks.createOilRechargeOrder fills it with an empty pay-type list.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

/**
 * 生成车网订单返回的数据
 */
public class CarOilRechargeOrderVo extends BaseResponse {

    /**
     * 订单详情
     */
    private CarOrderVo order;

    /**
     * 支付方式列表
     */
    private List<CarOrderPayTypeVo> orderPayTypes;

    public CarOrderVo getOrder() {
        return order;
    }

    public void setOrder(CarOrderVo order) {
        this.order = order;
    }

    public List<CarOrderPayTypeVo> getOrderPayTypes() {
        return orderPayTypes;
    }

    public void setOrderPayTypes(List<CarOrderPayTypeVo> orderPayTypes) {
        this.orderPayTypes = orderPayTypes;
    }
}
