/*
 * A response that adds to BaseResponse one page of reward records and the page size.
 */
package com.syvovio.smarthome.phone.scoremall.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import java.util.List;

public class RewardRecordListVo extends BaseResponse {

    private int pageSize;
    /**
     * The records are held in the list named inOrders, which has no default and stays null until
     * set.
     */
    private List<RewardRecordVo> inOrders;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<RewardRecordVo> getInOrders() {
        return inOrders;
    }

    public void setInOrders(List<RewardRecordVo> inOrders) {
        this.inOrders = inOrders;
    }
}
