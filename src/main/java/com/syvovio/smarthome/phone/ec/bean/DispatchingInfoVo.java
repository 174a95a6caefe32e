/*
 * Holds the postConfigs list carried as data in DispatchingDataVo; the list is null until
 * setPostConfigs is called.
 */
package com.syvovio.smarthome.phone.ec.bean;

import java.util.List;

public class DispatchingInfoVo {

    private List<DispatchingInfo> postConfigs;

    public List<DispatchingInfo> getPostConfigs() {
        return postConfigs;
    }

    public void setPostConfigs(List<DispatchingInfo> postConfigs) {
        this.postConfigs = postConfigs;
    }
}
