/*
 * Response body for the repair list call; getRepairList returns the stored list itself, which is
 * null until set.
 */
package com.syvovio.smarthome.phone.repairs.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

public class RepairListResponse extends BaseResponse {
    private ArrayList<RepairVo> repairList;
    public ArrayList<RepairVo> getRepairList() {
        return repairList;
    }

    public void setRepairList(ArrayList<RepairVo> repairList) {
        this.repairList = repairList;
    }
}
