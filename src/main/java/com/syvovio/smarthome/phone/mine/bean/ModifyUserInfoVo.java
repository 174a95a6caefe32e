/*
 * Server response adding the modified user data to the shared BaseResponse fields.
 */
package com.syvovio.smarthome.phone.mine.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class ModifyUserInfoVo extends BaseResponse {
    private UserInfoModify user;

    public UserInfoModify getUser() {
        return user;
    }

    public void setUser(UserInfoModify user) {
        this.user = user;
    }
}
