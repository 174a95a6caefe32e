/*
 * Describes one shop: an identifier, a name, a picture address, service text, a landline number,
 * and opening and closing times. Every field is a String with plain accessors, and
 * ShopOfExclusiveVo collects these objects in its shopList.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class ShopInfoBean {

    private String shopId;
    private String shopName;
    private String shopPic;
    private String serviceContent;
    /**
     * Stored as text, so leading zeros and separators are kept unchanged.
     */
    private String fixedTelephone;
    /**
     * Opening and closing times are text; nothing here parses them or checks that the start comes
     * before the end.
     */
    private String operateStartTime;
    private String operateEndTime;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPic() {
        return shopPic;
    }

    public void setShopPic(String shopPic) {
        this.shopPic = shopPic;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getFixedTelephone() {
        return fixedTelephone;
    }

    public void setFixedTelephone(String fixedTelephone) {
        this.fixedTelephone = fixedTelephone;
    }

    public String getOperateStartTime() {
        return operateStartTime;
    }

    public void setOperateStartTime(String operateStartTime) {
        this.operateStartTime = operateStartTime;
    }

    public String getOperateEndTime() {
        return operateEndTime;
    }

    public void setOperateEndTime(String operateEndTime) {
        this.operateEndTime = operateEndTime;
    }
}
