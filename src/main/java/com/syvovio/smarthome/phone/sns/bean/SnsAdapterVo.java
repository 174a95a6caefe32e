/*
 * Adds a resources list of PostsItemVo to BaseResponse; it has no default and reads null until
 * set.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

/**
 * A page of community circle posts.
 */
public class SnsAdapterVo extends BaseResponse {

    private List<PostsItemVo> resources;

    public List<PostsItemVo> getResources() {
        return resources;
    }

    public void setResources(List<PostsItemVo> resources) {
        this.resources = resources;
    }
}
