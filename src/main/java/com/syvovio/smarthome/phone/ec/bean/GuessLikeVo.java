/*
 * One entry of the commodityList in GuessVo, holding an image link, a price, a commodity name and
 * id, and an isPost value.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class GuessLikeVo {
    private String guessEnjoyImg;
    private String price;
    private String commodityName;
    private String commodityId;
    /**
     * A string rather than a boolean, so callers must compare its text. It is null when never set,
     * and any check on its content has to handle that first.
     */
    private String isPost;

    public String getGuessEnjoyImg() {
        return guessEnjoyImg;
    }

    public void setGuessEnjoyImg(String guessEnjoyImg) {
        this.guessEnjoyImg = guessEnjoyImg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIsPost() {
        return isPost;
    }

    public void setIsPost(String isPost) {
        this.isPost = isPost;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }
}
