/*
 * Adds to BaseResponse a list of SnsActVo in resources, which has no default and is null until
 * set.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

/**
 * A page of activities.
 */
public class SnsActListResponse extends BaseResponse {

    private List<SnsActVo> resources;

    public List<SnsActVo> getResources() {
        return resources;
    }

    public void setResources(List<SnsActVo> resources) {
        this.resources = resources;
    }
}
