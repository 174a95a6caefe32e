/*
 * Server reply that adds a list of help posts to the shared BaseResponse fields. blogList has no
 * default, so it stays null when the reply carries none.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

/**
 * A page of neighbourly help posts.
 */
public class SnsHelpListResponse extends BaseResponse {

    private List<SnsHelpBean> blogList;

    public List<SnsHelpBean> getBlogList() {
        return blogList;
    }

    public void setBlogList(List<SnsHelpBean> blogList) {
        this.blogList = blogList;
    }
}
