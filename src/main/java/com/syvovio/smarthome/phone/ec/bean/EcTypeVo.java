/*
 * Holds one category entry: an int typeId that defaults to 0, a typeName and a headUrl string,
 * each passed straight through a getter and setter.
 */
package com.syvovio.smarthome.phone.ec.bean;

public class EcTypeVo {

    private int typeId;
    private String typeName;
    private String headUrl;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
