/*
 * Mutable holder for one evaluation entry: commodity id, name and head URL strings, a free-text
 * description, an int level and a long creation time. Each field has a getter and setter that
 * store or return the value as given, with no validation or conversion, so any field left unset
 * reads as null, 0 or 0L.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class CommoditieEvaluations {

    private String commodityId;
    private String commodityName;
    private String headUrl;
    private String evaluationDesc;
    /**
     * A primitive int, so it reads 0 until set; nothing here limits its range.
     */
    private int evaluationLevel;
    /**
     * Kept as a raw long; no unit or time zone is applied in this class.
     */
    private long createTime;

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

    public String getEvaluationDesc() {
        return evaluationDesc;
    }

    public void setEvaluationDesc(String evaluationDesc) {
        this.evaluationDesc = evaluationDesc;
    }

    public int getEvaluationLevel() {
        return evaluationLevel;
    }

    public void setEvaluationLevel(int evaluationLevel) {
        this.evaluationLevel = evaluationLevel;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
