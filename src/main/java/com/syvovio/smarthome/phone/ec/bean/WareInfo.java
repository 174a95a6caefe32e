package com.syvovio.smarthome.phone.ec.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The same class serves commodity rows and, when isShop is true, shop group rows that carry only
 * shopId and shopName. Code walking a mixed list should test isShop before reading commodity
 * fields.
 */
public class WareInfo implements Serializable {

    /**
     * Fixed at 1L, so serialized instances stay readable after compatible field changes.
     * getSerialversionuid exposes this value.
     */
    private static final long serialVersionUID = 1L;

    private String commodityId;
    private String commodityName;
    /**
     * No constructor sets this field, so it is 0 unless the setter is called.
     */
    private int    commodityType;
    /**
     * A primitive long, so it reads 0 rather than null when never set. PanicBuyingVo keeps the
     * same field as a Long.
     */
    private long offsetTime; // 时间差
    
    // 是否送货上门
    private String isPost;

    // 物流费用
    private String shipmentAmount;

    private String businessActivitiesId;// 秒杀编号
    private String phone;
    private String headUrl;
    // 图片
    private List<String> pictureUrl;
    private String activitiesPrice;
    private String price;
    /**
     * Null unless set or passed to the cart constructor, which accepts null here because the
     * parameter is an Integer.
     */
    private Integer personalStockTop;
    // 库存
    private Integer stock;
    private Long    endTime;
    private Long    startTime;
    private Long    curTime;
    private Integer activitiesStock;
    // 详情
    private String detail;
    // 规格描述
    private Map<String, String> properties;
    // 状态(商品状况 1-有货，2-无货，3-限购，4-失效) 判断用
    private Integer             status;

    private Integer purchaseQuantity;
    /**
     * The booleans isChecked and isShop have accessors isChecked()/setChecked and
     * isShop()/setShop. This is the JavaBean form for properties named checked and shop.
     */
    private boolean isChecked;
    private Integer collectionCount;

    // 判断是否为 店铺分组
    private boolean isShop;
    // 店铺ID
    private String  shopId;
    // 店铺名称
    private String  shopName;

    // 运营状态(1:上架2:下架)
    private Integer operationalStatus;

    public Integer getOperationalStatus() {
        return operationalStatus;
    }

    public void setOperationalStatus(Integer operationalStatus) {
        this.operationalStatus = operationalStatus;
    }

    public String getBusinessActivitiesId() {
        return businessActivitiesId;
    }

    public void setBusinessActivitiesId(String businessActivitiesId) {
        this.businessActivitiesId = businessActivitiesId;
    }

    /**
     * Stored and returned as given, not copied, so callers share the same list.
     */
    public List<String> getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(List<String> pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    /**
     * @return the price
     */
    public String getPrice() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @return the personalStockTop
     */
    public Integer getPersonalStockTop() {
        return personalStockTop;
    }

    /**
     * @param personalStockTop the personalStockTop to set
     */
    public void setPersonalStockTop(Integer personalStockTop) {
        this.personalStockTop = personalStockTop;
    }

    /**
     * @return the stock
     */
    public Integer getStock() {
        return stock;
    }

    /**
     * @param stock the stock to set
     */
    public void setStock(Integer stock) {
        this.stock = stock;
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

    /**
     * @return the detail
     */
    public String getDetail() {
        return detail;
    }

    /**
     * @param detail the detail to set
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * @return the properties
     */
    public Map<String, String> getProperties() {
        // The map is stored and returned as given, so changes made by the caller show through.
        return properties;
    }

    /**
     * @param properties the properties to set
     */
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * @return the status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * @return the purchaseQuantity
     */
    public Integer getPurchaseQuantity() {
        return purchaseQuantity;
    }

    /**
     * @param purchaseQuantity the purchaseQuantity to set
     */
    public void setPurchaseQuantity(Integer purchaseQuantity) {
        this.purchaseQuantity = purchaseQuantity;
    }

    /**
     * @return the isChecked
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * @param isChecked the isChecked to set
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    // 待付款/完成/失效等状态订单中的商品
    public WareInfo(String commodityId, List<String> pictureUrl,
                    String commodityName, String activitiesPrice, String price,
                    int purchaseQuantity, boolean isChecked, int operationalStatus,
                    int stock, String shopId, String shopName) {
        // The int parameters purchaseQuantity, stock and operationalStatus are boxed, so these
        // fields are never null here. collectionCount, status and the time fields are not set and
        // stay null.
        super();
        this.shopId = shopId;
        this.shopName = shopName;
        setCommodityId(commodityId);
        this.pictureUrl = pictureUrl;
        setCommodityName(commodityName);
        this.activitiesPrice = activitiesPrice;
        this.price = price;
        this.purchaseQuantity = purchaseQuantity;
        this.isChecked = isChecked;
        this.stock = stock;
        this.operationalStatus = operationalStatus;
        this.isShop = false;
    }

    /**
     * 用于购物车
     *
     * @param commodityId
     * @param businessActivitiesId
     * @param phone
     * @param personalStockTop
     * @param pictureUrl
     * @param commodityName
     * @param activitiesPrice
     * @param price
     * @param amount
     * @param isChecked
     * @param stock
     * @param startTime
     * @param endTime
     * @param curTime
     * @param detail
     * @param properties
     * @param status
     * @param collectionCount
     * @param operationalStatus
     * @param shopId
     * @param shopName
     */
    public WareInfo(String commodityId, String businessActivitiesId,
                    String phone, Integer personalStockTop,
                    List<String> pictureUrl, String commodityName,
                    String activitiesPrice, String price, int amount,
                    boolean isChecked, int stock, Long startTime, Long endTime,
                    Long curTime, String detail, Map<String, String> properties,
                    Integer status, int collectionCount, int operationalStatus,
                    String shopId, String shopName) {
        // The amount parameter is stored in purchaseQuantity. stock, collectionCount and
        // operationalStatus are boxed from int and so are never null. headUrl, isPost,
        // shipmentAmount, activitiesStock, commodityType and offsetTime keep their defaults.
        super();

        this.shopId = shopId;
        this.shopName = shopName;

        this.businessActivitiesId = businessActivitiesId;
        this.phone = phone;
        this.personalStockTop = personalStockTop;

        this.purchaseQuantity = amount;
        this.isChecked = isChecked;
        this.stock = stock;
        this.startTime = startTime;
        this.endTime = endTime;
        this.curTime = curTime;
        this.detail = detail;
        this.properties = properties;
        this.status = status;
        this.collectionCount = collectionCount;

        setCommodityId(commodityId);
        this.pictureUrl = pictureUrl;
        setCommodityName(commodityName);
        this.activitiesPrice = activitiesPrice;
        this.price = price;
        this.operationalStatus = operationalStatus;

        this.isShop = false;
    }

    /**
     * 用于超市首页下拉获取商品；购物车从服务端获取商品
     *
     * @param commodityId
     * @param pictureUrl
     * @param commodityName
     * @param activitiesPrice
     * @param price
     * @param amount
     * @param isChecked
     * @param stock
     * @param endTime
     * @param collectionCount
     * @param operationalStatus
     * @param shopId
     * @param shopName
     */
    public WareInfo(String commodityId, List<String> pictureUrl,
                    String commodityName, String activitiesPrice, String price,
                    int amount, boolean isChecked, int stock, Long endTime,
                    int collectionCount, int operationalStatus, String shopId,
                    String shopName) {
        // Unlike the cart constructor, this leaves businessActivitiesId, phone, personalStockTop,
        // startTime, curTime, detail, properties and status null. endTime is the only time field
        // set.
        super();
        this.shopId = shopId;
        this.shopName = shopName;

        this.purchaseQuantity = amount;
        this.isChecked = isChecked;
        this.stock = stock;
        this.endTime = endTime;
        this.collectionCount = collectionCount;

        setCommodityId(commodityId);
        this.pictureUrl = pictureUrl;
        setCommodityName(commodityName);
        this.activitiesPrice = activitiesPrice;
        this.price = price;
        this.purchaseQuantity = amount;
        this.isChecked = isChecked;
        this.operationalStatus = operationalStatus;

        this.isShop = false; // 初始化默认值为false

    }

    /**
     * Leaves every field at its default: objects null, isChecked and isShop false, offsetTime and
     * commodityType 0.
     */
    public WareInfo() {

    }

    /**
     * Group-row constructor. Only shopId and shopName are set, so the commodity fields are null or
     * 0 and readers must handle that.
     */
    public WareInfo(String shopId, String shopName) {
        super();
        this.shopId = shopId;
        this.shopName = shopName;
        this.isShop = true; // 初始化默认值为true
    }

    /**
     * @return the collectionCount
     */
    public Integer getCollectionCount() {
        return collectionCount;
    }

    /**
     * @param collectionCount the collectionCount to set
     */
    public void setCollectionCount(Integer collectionCount) {
        this.collectionCount = collectionCount;
    }

    /**
     * @return the shopId
     */
    public String getShopId() {
        return shopId;
    }

    /**
     * @param shopId the shopId to set
     */
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * @return the shopName
     */
    public String getShopName() {
        return shopName;
    }

    /**
     * @param shopName the shopName to set
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * @return the isShop
     */
    public boolean isShop() {
        return isShop;
    }

    /**
     * @param isShop the isShop to set
     */
    public void setShop(boolean isShop) {
        this.isShop = isShop;
    }

    public Integer getActivitiesStock() {
        return activitiesStock;
    }

    public void setActivitiesStock(Integer activitiesStock) {
        this.activitiesStock = activitiesStock;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getIsPost() {
        return isPost;
    }

    public void setIsPost(String isPost) {
        this.isPost = isPost;
    }

    public String getShipmentAmount() {
        return shipmentAmount;
    }

    public void setShipmentAmount(String shipmentAmount) {
        this.shipmentAmount = shipmentAmount;
    }
    
    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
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

    public long getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(long offsetTime) {
        this.offsetTime = offsetTime;
    }

}
