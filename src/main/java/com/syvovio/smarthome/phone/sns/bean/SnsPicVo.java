package com.syvovio.smarthome.phone.sns.bean;

import java.io.Serializable;

/**
 * One picture of a post: the list size picture and the original.
 */
public class SnsPicVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String picUrl;
    private String orgPicUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getOrgPicUrl() {
        return orgPicUrl;
    }

    public void setOrgPicUrl(String orgPicUrl) {
        this.orgPicUrl = orgPicUrl;
    }
}
