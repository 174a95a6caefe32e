/*
 * Holds the data shown at the top of a community circle in plain fields. The user list starts as
 * an empty ArrayList, so getSnsUsers does not return null unless a caller sets null.
 */
package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The community circle head: cover, description, counts and some members.
 */
public class CommunityCircleInfoVo implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization match a stream to this class without
     * computing one from its members.
     */
    private static final long serialVersionUID = 1L;

    private String bgUrl;
    private String comDesc;
    private int blogCount;
    /**
     * blogCount and userCount are stored apart from snsUsers, so userCount need not equal the size
     * of that list.
     */
    private int userCount;
    /**
     * A fresh object can be looped over at once; setSnsUsers stores the given list object itself,
     * so later changes to that list show here.
     */
    private ArrayList<SnsUserVo> snsUsers = new ArrayList<SnsUserVo>();

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getComDesc() {
        return comDesc;
    }

    public void setComDesc(String comDesc) {
        this.comDesc = comDesc;
    }

    public int getBlogCount() {
        return blogCount;
    }

    public void setBlogCount(int blogCount) {
        this.blogCount = blogCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public ArrayList<SnsUserVo> getSnsUsers() {
        return snsUsers;
    }

    public void setSnsUsers(ArrayList<SnsUserVo> snsUsers) {
        this.snsUsers = snsUsers;
    }
}
