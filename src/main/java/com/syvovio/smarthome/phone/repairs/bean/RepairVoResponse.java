/*
 * Response body for the repair detail call, wrapping a single RepairVo that is null until set.
 */
package com.syvovio.smarthome.phone.repairs.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class RepairVoResponse  extends BaseResponse {
    private  RepairVo repair;

    public RepairVo getRepair() {
        return repair;
    }

    public void setRepair(RepairVo repair) {
        this.repair = repair;
    }
}
