/*
 * Bundles the four editable profile fields. They can be set all at once through the constructor or
 * one at a time through the setters.
 */
package com.syvovio.smarthome.phone.mine.bean;

import java.io.Serializable;

/**
 * The profile fields sent to user/change_profile.
 */
public class ModifyUser implements Serializable {

    /**
     * A fixed value keeps serialized forms readable across compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String trueName;
    private String nickName;
    private int sex;
    private String headUrl;

   /**
    * Leaves the strings null and sex at 0 until the setters fill them.
    */
   public ModifyUser() {
   }

   public ModifyUser(String trueName, String nickName, int sex, String headUrl) {
       this.trueName = trueName;
       this.nickName = nickName;
       this.sex = sex;
       this.headUrl = headUrl;
   }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
