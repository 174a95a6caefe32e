/*
 * Response that adds a list of OilCardInfoBean entries, held as cardList, to BaseResponse; the
 * list stays null until set.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class OilCardListBean extends BaseResponse {

    private List<OilCardInfoBean> cardList;

    public List<OilCardInfoBean> getCardList() {
        return cardList;
    }

    public void setCardList(List<OilCardInfoBean> cardList) {
        this.cardList = cardList;
    }
}
