/*
 * Pairs a role id with its display name, both stored as given.
 */
package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;

/**
 * A role a user may take in a room.
 */
public class ChoiceTypeVo implements Serializable {
    /**
     * An Integer rather than an int, so it can be null when no id is given; unboxing a null
     * throws.
     */
    private Integer userTypeId;
    private String userTypeName;

    public Integer getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(Integer userTypeId) {
        this.userTypeId = userTypeId;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }
}
