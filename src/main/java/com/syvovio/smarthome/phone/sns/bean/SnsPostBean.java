/*
 * Mutable holder for everything a new post carries when it is published: where it goes (community
 * and city), its category, the text with its anonymity flag, and the goods and reward fields.
 * Every field is a plain property with no checks, so an unset number stays 0 and unset text stays
 * null. Nothing here decides which fields a category needs. The class implements Serializable with
 * a fixed serialVersionUID, so the whole post can be passed around as one object.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

/**
 * A post to publish: community, category, text and the goods or reward fields.
 */
public class SnsPostBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int comId;
    private String comName;
    private String cityCode;
    private String cityName;
    /**
     * The category id is a long while classTypeId is an int; they are independent fields, and
     * neither is derived from the other.
     */
    private long catId;
    private int classTypeId;
    private String blogContent;
    /**
     * Anonymity is kept as an int rather than a boolean, so any value can be stored; no value is
     * interpreted in this class.
     */
    private int blogAnonymousFlag;
    private String productContent;
    /**
     * The price is kept as text, not a number, so its decimal digits stay exactly as entered;
     * AmountUtils.add can sum such strings without binary rounding.
     */
    private String productPrice;
    private String productUnit;
    private int sellRange;
    private String productRemark;
    /**
     * Like the anonymity flag, this marker is an int that is stored as given, with no check.
     */
    private int isActivityBlog;
    /**
     * The deadline is a long that stays 0 when unset; this class does not fix its unit.
     */
    private long deadLine;
    /**
     * Reward points stay 0 unless a caller sets them.
     */
    private int rewardPoints;

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getCatId() {
        return catId;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

    public int getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(int classTypeId) {
        this.classTypeId = classTypeId;
    }

    public String getBlogContent() {
        return blogContent;
    }

    public void setBlogContent(String blogContent) {
        this.blogContent = blogContent;
    }

    public int getBlogAnonymousFlag() {
        return blogAnonymousFlag;
    }

    public void setBlogAnonymousFlag(int blogAnonymousFlag) {
        this.blogAnonymousFlag = blogAnonymousFlag;
    }

    public String getProductContent() {
        return productContent;
    }

    public void setProductContent(String productContent) {
        this.productContent = productContent;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public int getSellRange() {
        return sellRange;
    }

    public void setSellRange(int sellRange) {
        this.sellRange = sellRange;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

    public int getIsActivityBlog() {
        return isActivityBlog;
    }

    public void setIsActivityBlog(int isActivityBlog) {
        this.isActivityBlog = isActivityBlog;
    }

    public long getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(long deadLine) {
        this.deadLine = deadLine;
    }

    public int getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(int rewardPoints) {
        this.rewardPoints = rewardPoints;
    }
}
