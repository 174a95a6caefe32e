/*
 * Serializable line item inside an OrderHasPaidShopVo item list: which commodity, how many, its
 * image URL, regular and activity prices as strings, activity type and identifier, and a
 * self-pickup flag. Every member is a plain field with a pass-through accessor; nothing is derived
 * or checked.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.io.Serializable;

public class OrderHasPaidShopWareVo implements Serializable {
    /**
     * Fixed stream identifier; keep it unchanged so previously serialized items still deserialize.
     */
    private static final long serialVersionUID = -2747459136236322552L;

    private String  commodityId;
    private String  commodityName;
    private Integer commodityNum;
    private String  headUrl;
    private String  priceString;
    private String  activitiesPriceString;
    private String  acitivitiesType;
    private String  busiessActivitiesId;
    private int     selfPickUp;                            // 自提0为不自提，1为自提


    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * The accessor pair is named price while the backing field is priceString; the same split
     * applies to activitiesPrice below.
     */
    public String getPrice() {
        return priceString;
    }

    public void setPrice(String priceString) {
        this.priceString = priceString;
    }

    public String getActivitiesPrice() {
        return activitiesPriceString;
    }

    public void setActivitiesPrice(String activitiesPriceString) {
        this.activitiesPriceString = activitiesPriceString;
    }

    public String getAcitivitiesType() {
        return acitivitiesType;
    }

    public void setAcitivitiesType(String acitivitiesType) {
        this.acitivitiesType = acitivitiesType;
    }

    /**
     * @return the busiessActivitiesId
     */
    public String getBusiessActivitiesId() {
        return busiessActivitiesId;
    }

    /**
     * @param busiessActivitiesId the busiessActivitiesId to set
     */
    public void setBusiessActivitiesId(String busiessActivitiesId) {
        this.busiessActivitiesId = busiessActivitiesId;
    }

    /**
     * @return the 自提0为不自提，1为自提
     */
    public int getSelfPickUp() {
        // Primitive int, so an item never given a value reports 0, the not-self-pickup case.
        return selfPickUp;
    }

    /**
     * @param selfPickUp 自提0为不自提，1为自提
     */
    public void setSelfPickUp(int selfPickUp) {
        this.selfPickUp = selfPickUp;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    /**
     * Boxed quantity, null when unset, so unboxing it without a check throws NullPointerException.
     */
    public Integer getCommodityNum() {
        return commodityNum;
    }

    public void setCommodityNum(Integer commodityNum) {
        this.commodityNum = commodityNum;
    }
}
