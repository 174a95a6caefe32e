/*
 * Mutable holder for one commodity in an order's detail: identity and quantity, image and three
 * price strings, activity type and identifier, stock, the selection state, free-shipping and
 * self-pickup flags, and review text, time and marker. The nine-argument constructor fills the
 * identity and pricing part; stock, selection, shipping, pickup and review fields keep their
 * defaults and are set afterwards through setters. Nothing is computed or validated; every
 * accessor passes the value straight through.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class OrderWareInfo {// 订单明细中的商品信息

    private String  commodityId;
    private String  commodityName;
    private Integer commodityNum;
    private int     selfPickUp;       // 自提0为不自提，1为自提
    private int     pick;            // 自提0为当前不是自提 为1的时候代表是 自提
    private Integer stock;//商品库存
    private Integer checkStatus;//商品选择 0 为不勾选, 1为多选中,-1为单选中


    /**
     * Starts at 1, so any instance that never has setPostMatch called counts as free-shipping
     * under the codes beside it.
     */
    private int    postMatch = 1;    //0:不包邮，1：包邮
    private String headUrl;
    private String price;
    private String discountPrice;
    private String activitiesPrice;
    private String businessActivitiesId;
    private Integer acitivitiesType;//商品类型（0：普通商品，1：秒杀商品）
    private String strContent;//评价内容
    /**
     * Primitive long, so it reads 0 until setTime is called.
     */
    private long time;//评论时间
    private String pingjia;//是否评论

    /**
     * Leaves every field at its default: null references, 0 for the int and long fields, and 1 for
     * postMatch.
     */
    public OrderWareInfo() {

    }

    /**
     * Commodity id, name and quantity go through their setters while the other six arguments are
     * assigned directly, so logic later added to any other setter will not run here. Stock,
     * checkStatus, pick, selfPickUp, the review fields and postMatch (still 1) are not touched.
     */
    public OrderWareInfo(String commodityId, String commodityName,
                         Integer commodityNum, String headUrl, String price,
                         String discountPrice, String activitiesPrice,
                         String businessActivitiesId, Integer acitivitiesType) {
        super();
        setCommodityId(commodityId);
        setCommodityName(commodityName);
        setCommodityNum(commodityNum);
        this.headUrl = headUrl;
        this.price = price;
        this.discountPrice = discountPrice;
        this.activitiesPrice = activitiesPrice;
        this.businessActivitiesId = businessActivitiesId;
        this.acitivitiesType = acitivitiesType;

    }

    public String getPingjia() {
        return pingjia;
    }

    public void setPingjia(String pingjia) {
        this.pingjia = pingjia;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getStrContent() {
        return strContent;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getActivitiesPrice() {
        return activitiesPrice;
    }

    public void setActivitiesPrice(String activitiesPrice) {
        this.activitiesPrice = activitiesPrice;
    }

    public String getBusinessActivitiesId() {
        return businessActivitiesId;
    }

    public void setBusinessActivitiesId(String businessActivitiesId) {
        this.businessActivitiesId = businessActivitiesId;
    }

    public Integer getAcitivitiesType() {
        return acitivitiesType;
    }

    public void setAcitivitiesType(Integer acitivitiesType) {
        this.acitivitiesType = acitivitiesType;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    /**
     * Boxed, so an unset selection is null, which differs from the 0 no-selection code in the
     * field comment.
     */
    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * @return the 自提0为不自提，1为自提
     */
    public int getSelfPickUp() {
        return selfPickUp;
    }

    public void setSelfPickUp(int selfPickUp) {
        this.selfPickUp = selfPickUp;
    }

    /**
     * 自提0为当前不是自提 为1的时候代表是 自提
     */
    public int getPick() {
        // selfPickUp and pick are independent fields, and neither setter changes the other.
        return pick;
    }

    /**
     * 自提0为当前不是自提 为1的时候代表是 自提
     *
     * @param pick
     */
    public void setPick(int pick) {
        this.pick = pick;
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

    public Integer getCommodityNum() {
        return commodityNum;
    }

    public void setCommodityNum(Integer commodityNum) {
        this.commodityNum = commodityNum;
    }

    public int getPostMatch() {
        return postMatch;
    }

    public void setPostMatch(int postMatch) {
        this.postMatch = postMatch;
    }

}
