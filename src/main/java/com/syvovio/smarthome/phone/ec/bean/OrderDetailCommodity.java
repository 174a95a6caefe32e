/*
 * Mutable holder for one commodity line in an order detail: id, name, head URL, post config name,
 * logistics company and number strings, and a list of ProcessVo logistics steps. Every accessor
 * passes its value through unchanged.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class OrderDetailCommodity {

    private String commodityId;
    private String commodityName;
    private String headUrl;
    private String postConfigName;
    private String logisticsCompanyName;
    /**
     * A String, so leading zeros and letters in the number are kept as given.
     */
    private String logisticsNumber;
    /**
     * The list reference is returned itself, not copied, and is null until set; its order is
     * whatever the setter received.
     */
    private List<ProcessVo> logisticsDetailList;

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

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPostConfigName() {
        return postConfigName;
    }

    public void setPostConfigName(String postConfigName) {
        this.postConfigName = postConfigName;
    }

    public String getLogisticsCompanyName() {
        return logisticsCompanyName;
    }

    public void setLogisticsCompanyName(String logisticsCompanyName) {
        this.logisticsCompanyName = logisticsCompanyName;
    }

    public String getLogisticsNumber() {
        return logisticsNumber;
    }

    public void setLogisticsNumber(String logisticsNumber) {
        this.logisticsNumber = logisticsNumber;
    }

    public List<ProcessVo> getLogisticsDetailList() {
        return logisticsDetailList;
    }

    public void setLogisticsDetailList(List<ProcessVo> logisticsDetailList) {
        this.logisticsDetailList = logisticsDetailList;
    }
}
