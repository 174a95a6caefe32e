/*
 * Response that adds a list of CardTypeInfoBean entries to the BaseResponse fields; the list stays
 * null until the setter is called.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class CardTypeListBean extends BaseResponse {

    private List<CardTypeInfoBean> cardTypes;

    public List<CardTypeInfoBean> getCardTypes() {
        return cardTypes;
    }

    public void setCardTypes(List<CardTypeInfoBean> cardTypes) {
        this.cardTypes = cardTypes;
    }
}
