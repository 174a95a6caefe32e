/*
 * Serializable bean for one coupon plan. It carries the business, the coupon name and amount,
 * counts and limits, validity and creation times, and a status that tells whether the coupon can
 * still be claimed. It inherits the toggle flag from CouponUiBean. CouponCenterVoResponse carries
 * a list of these, and CouponCommonVoResponse carries a single one.
 */
package com.syvovio.smarthome.phone.coupon.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * CouponUiBean does not implement Serializable, so Java serialization skips its toggleStatus
 * field. On reading, that field is rebuilt by CouponUiBean's no-argument constructor, so a
 * deserialized copy has the toggle off.
 */
public class CouponCenter extends CouponUiBean implements Serializable{

    /**
     * Fixed, so data serialized before a compatible change to the fields can still be read.
     */
    private static final long serialVersionUID = 8247243128052167602L;
    /**
     * Wrapper Integer fields stay null when a reply leaves them out, whereas the long time fields
     * below fall back to 0.
     */
    private Integer couponPlanId;
    private Integer businessId;
    private String businessName; // 商家名称
    private String couponName;
    /**
     * BigDecimal keeps the amount exact, so a value such as 0.1 is not rounded the way a double
     * would round it.
     */
    private BigDecimal couponMoney;
    private Integer couponCount;
    private Integer receiveCount;
    private Integer limitUserCount;
    private Integer couponPlanStatus;
    private Integer couponFreezeStatus ; // 优惠券冻结状态

    /**
     * status is an Integer, so comparing it with these int constants unboxes it and throws
     * NullPointerException when status was never set.
     */
    public static final int STATUS_OK = 0; // 可领取
    public static final int STATUS_OUT_OF_LIMIT = 1; // 已领总量超出最大领取量
    public static final int STATUS_OUT_OF_USER_LIMIT = 2; // 用户领取量已超出最大领取量
    private Integer status; // 0：无限制； 1：优惠券已领完；2：用户限量
    /**
     * The time fields are primitive long, so a missing value reads as 0 rather than null. This
     * class does not fix their unit.
     */
    private long beginUseTime;
    private long endUseTime;
    private long createTime;
    private String operateUser;
    private String communityCode;
    private Integer couponConditions; // 优惠券使用条件
    private String couponDetail;
    private String businessPhone ;

    public Integer getCouponPlanId() {
        return couponPlanId;
    }

    public void setCouponPlanId(Integer couponPlanId) {
        this.couponPlanId = couponPlanId;
    }

    public Integer getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public BigDecimal getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(BigDecimal couponMoney) {
        this.couponMoney = couponMoney;
    }

    public Integer getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(Integer couponCount) {
        this.couponCount = couponCount;
    }

    public Integer getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(Integer receiveCount) {
        this.receiveCount = receiveCount;
    }

    public Integer getLimitUserCount() {
        return limitUserCount;
    }

    public void setLimitUserCount(Integer limitUserCount) {
        this.limitUserCount = limitUserCount;
    }

    public Integer getCouponPlanStatus() {
        return couponPlanStatus;
    }

    public void setCouponPlanStatus(Integer couponPlanStatus) {
        this.couponPlanStatus = couponPlanStatus;
    }

    public long getBeginUseTime() {
        return beginUseTime;
    }

    public void setBeginUseTime(long beginUseTime) {
        this.beginUseTime = beginUseTime;
    }

    public long getEndUseTime() {
        return endUseTime;
    }

    public void setEndUseTime(long endUseTime) {
        this.endUseTime = endUseTime;
    }

    public Integer getCouponConditions() {
        return couponConditions;
    }

    public void setCouponConditions(Integer couponConditions) {
        this.couponConditions = couponConditions;
    }

    public String getCouponDetail() {
        return couponDetail;
    }

    public void setCouponDetail(String couponDetail) {
        this.couponDetail = couponDetail;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public Integer getCouponFreezeStatus() {
        return couponFreezeStatus;
    }

    public void setCouponFreezeStatus(Integer couponFreezeStatus) {
        this.couponFreezeStatus = couponFreezeStatus;
    }

    public String getCommunityCode() {
        return communityCode;
    }

    public void setCommunityCode(String communityCode) {
        this.communityCode = communityCode;
    }

    /**
     * Returns the raw Integer, which may be null; see the note on STATUS_OK.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }
}
