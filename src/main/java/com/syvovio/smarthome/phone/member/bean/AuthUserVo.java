package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The role the user holds, or may choose, in a room.
 */
public class AuthUserVo implements Serializable {
    private String userTypeName;
    /** the roles the user may choose from, when more than one */
    private List<ChoiceTypeVo> choiceType;

    public String getUserTypeName() {
        return userTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        this.userTypeName = userTypeName;
    }

    public List<ChoiceTypeVo> getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(List<ChoiceTypeVo> choiceType) {
        this.choiceType = choiceType;
    }
}
