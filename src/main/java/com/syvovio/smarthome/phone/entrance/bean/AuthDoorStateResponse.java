/*
 * Response wrapper carrying one door-authorization state object with the base response fields; it
 * is null until set.
 */
package com.syvovio.smarthome.phone.entrance.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * Response: 授权门状态（门禁）
 *
 */
public class AuthDoorStateResponse extends BaseResponse {
    private AuthDoorStateVo authDoorState;

    public AuthDoorStateVo getAuthDoorState() {
        return authDoorState;
    }

    public void setAuthDoorState(AuthDoorStateVo authDoorState) {
        this.authDoorState = authDoorState;
    }
}
