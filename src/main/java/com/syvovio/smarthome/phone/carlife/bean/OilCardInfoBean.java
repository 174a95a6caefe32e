/*
 * Holds one of the user's oil cards: a numeric id plus the card number, type and status as
 * strings, each with a plain getter and setter. Unlike the int status in CardStatusBean, the
 * status here is a string, and this class gives its values no meaning.
 */
package com.syvovio.smarthome.phone.carlife.bean;

import java.io.Serializable;

/**
 * One of the user's oil cards.
 */
public class OilCardInfoBean implements Serializable {
    private int cardId;
    private String cardNo;
    private String cardType;
    private String cardStatus;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }
}
