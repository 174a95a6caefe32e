package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;

/**
 * What a web page hands the app: the ware to open.
 */
public class SendDataToAppBean implements Serializable {
    private long goodsId;

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }
}
