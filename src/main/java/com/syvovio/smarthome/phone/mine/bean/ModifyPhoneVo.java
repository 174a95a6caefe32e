package com.syvovio.smarthome.phone.mine.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * Reply of the phone number change: the new phone number.
 */
public class ModifyPhoneVo extends BaseResponse {

    private String cellPhone;

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }
}
