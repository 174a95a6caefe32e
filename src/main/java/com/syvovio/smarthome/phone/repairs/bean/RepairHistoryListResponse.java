/*
 * Response body for the repair history call, holding its RepairVo entries in repairHistoryList,
 * which stays null until set.
 */
package com.syvovio.smarthome.phone.repairs.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

public class RepairHistoryListResponse extends BaseResponse {
    private ArrayList<RepairVo> repairHistoryList;

    public ArrayList<RepairVo> getRepairHistoryList() {
        return repairHistoryList;
    }

    public void setRepairHistoryList(ArrayList<RepairVo> repairHistoryList) {
        this.repairHistoryList = repairHistoryList;
    }
}
