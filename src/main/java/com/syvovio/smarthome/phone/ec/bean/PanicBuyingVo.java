package com.syvovio.smarthome.phone.ec.bean;

// 存放秒杀的商品信息
public class PanicBuyingVo {

    /**
     * The price fields are Strings passed through unparsed.
     */
    private String  commoditiesId;
    private String  businessActivitiesId;
    private String  commoditiesName;
    private String price;
    private String  headUrl;
    private String  activitiesPictureUrl;
    private String  activitiesPrice;
    /**
     * The time fields are Long and null until set, so arithmetic or comparison on them unboxes and
     * throws NullPointerException if one is missing. Check each before use.
     */
    private Long    endTime;
    private Long    startTime;
    private Long    curTime;
    /**
     * Null when unset, which is neither 1 nor 2. Compare with an int constant after a null check,
     * or use equals; == between two Integer objects compares references.
     */
    private Integer   operationalStatus; //运营状态(1:上架2:下架)
    /**
     * A Long here, but a primitive long in WareInfo, where it defaults to 0 instead of null.
     */
    private Long  offsetTime; // 时间差

    public Long getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(Long offsetTime) {
        this.offsetTime = offsetTime;
    }

    /**
     * @return the operationalStatus
     */
    public Integer getOperationalStatus() {
        return operationalStatus;
    }

    /**
     * @param operationalStatus the operationalStatus to set
     */
    public void setOperationalStatus(Integer operationalStatus) {
        this.operationalStatus = operationalStatus;
    }

    /**
     * @return the businessActivitiesId
     */
    public String getBusinessActivitiesId() {
        return businessActivitiesId;
    }

    /**
     * @param businessActivitiesId the businessActivitiesId to set
     */
    public void setBusinessActivitiesId(String businessActivitiesId) {
        this.businessActivitiesId = businessActivitiesId;
    }

    /**
     * @return the commoditiesId
     */
    public String getCommoditiesId() {
        return commoditiesId;
    }

    /**
     * @param commoditiesId the commoditiesId to set
     */
    public void setCommoditiesId(String commoditiesId) {
        this.commoditiesId = commoditiesId;
    }

    /**
     * @return the commoditiesName
     */
    public String getCommoditiesName() {
        return commoditiesName;
    }

    /**
     * @param commoditiesName the commoditiesName to set
     */
    public void setCommoditiesName(String commoditiesName) {
        this.commoditiesName = commoditiesName;
    }

    /**
     * @return the headUrl
     */
    public String getHeadUrl() {
        return headUrl;
    }

    /**
     * @param headUrl the headUrl to set
     */
    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * @return the activitiesPictureUrl
     */
    public String getActivitiesPictureUrl() {
        return activitiesPictureUrl;
    }

    /**
     * @param activitiesPictureUrl the activitiesPictureUrl to set
     */
    public void setActivitiesPictureUrl(String activitiesPictureUrl) {
        this.activitiesPictureUrl = activitiesPictureUrl;
    }

    /**
     * @return the activitiesPrice
     */
    public String getActivitiesPrice() {
        return activitiesPrice;
    }

    /**
     * @param activitiesPrice the activitiesPrice to set
     */
    public void setActivitiesPrice(String activitiesPrice) {
        this.activitiesPrice = activitiesPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @return the endTime
     */
    public Long getEndTime() {
        return endTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the startTime
     */
    public Long getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the curTime
     */
    public Long getCurTime() {
        return curTime;
    }

    /**
     * @param curTime the curTime to set
     */
    public void setCurTime(Long curTime) {
        this.curTime = curTime;
    }

}
