/*
 * Carries the shop's reply for a post's goods: BaseResponse fields plus one nested GoodBean in
 * data, which is null until set. Every price, id and type in GoodBean is a string, so callers must
 * parse the prices before any arithmetic.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.io.Serializable;

/**
 * Reply of the shop for the goods that a post shows: one commodity with its prices.
 */
public class PostGoodBean extends BaseResponse {

    /**
     * data is null when the reply carries no commodity, so read it with a null check.
     */
    private GoodBean data;

    public GoodBean getData() {
        return data;
    }

    public void setData(GoodBean data) {
        this.data = data;
    }

    /**
     * One commodity. activityType "1" sells at the price alone; other types sell at the activity
     * price.
     */
    public static class GoodBean implements Serializable {

        /**
         * A fixed serialVersionUID lets GoodBean be written and read by Java serialization on its
         * own.
         */
        private static final long serialVersionUID = 1L;

        private String commodityId;
        private String commodityName;
        private String headUrl;
        /**
         * price and activityPrice are kept as the text received; an empty or non-numeric value
         * will fail when parsed as a number.
         */
        private String price;
        private String activityPrice;
        private String activityId;
        /**
         * activityType is a String, so a check for type one must compare with "1" using equals,
         * not ==.
         */
        private String activityType;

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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getActivityPrice() {
            return activityPrice;
        }

        public void setActivityPrice(String activityPrice) {
            this.activityPrice = activityPrice;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getActivityType() {
            return activityType;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }
    }
}
