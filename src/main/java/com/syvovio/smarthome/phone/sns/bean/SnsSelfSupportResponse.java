/*
 * Server reply that adds the self-support goods list to the shared BaseResponse fields. The list
 * has no default and stays null when the reply omits it.
 */
package com.syvovio.smarthome.phone.sns.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

/**
 * A page of self-support goods.
 */
public class SnsSelfSupportResponse extends BaseResponse {

    private List<SnsSelfSupportVo> resources;

    public List<SnsSelfSupportVo> getResources() {
        return resources;
    }

    public void setResources(List<SnsSelfSupportVo> resources) {
        this.resources = resources;
    }
}
