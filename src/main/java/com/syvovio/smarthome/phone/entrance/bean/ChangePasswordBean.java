/*
 * Password-change response that adds a community code to the base response; the code defaults to
 * the empty string, not null.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * 修改密码响应
 *
 */
public class ChangePasswordBean extends BaseResponse {
    private String comCode = "";

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }
}
