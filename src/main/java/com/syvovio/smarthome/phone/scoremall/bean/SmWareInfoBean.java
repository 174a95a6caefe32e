/*
 * The detail of one points mall commodity: id, name, a main picture and a list of head pictures,
 * price in points, stock, a type code, a comment and the exchange flow text. It is Serializable,
 * so a whole object can be written and read back by Java serialization.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

import java.io.Serializable;
import java.util.List;

public class SmWareInfoBean implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization match a stream to this class without
     * computing one from its members; keep it when fields change compatibly.
     */
    private static final long serialVersionUID = 1L;

    private String commodityId;
    private String commodityName;
    private String picUrl;
    /**
     * headUrls has no default, so unlike the single picUrl it can be null as a whole as well as
     * empty.
     */
    private List<String> headUrls;
    private int integral;
    /**
     * stock is boxed and may be null, while integral and type are ints that read 0 when unset.
     */
    private Integer stock;
    /**
     * type is an int code whose values this class does not fix.
     */
    private int type;
    private String comment;
    private String exchangeFlow;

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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public List<String> getHeadUrls() {
        return headUrls;
    }

    public void setHeadUrls(List<String> headUrls) {
        this.headUrls = headUrls;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getExchangeFlow() {
        return exchangeFlow;
    }

    public void setExchangeFlow(String exchangeFlow) {
        this.exchangeFlow = exchangeFlow;
    }
}
