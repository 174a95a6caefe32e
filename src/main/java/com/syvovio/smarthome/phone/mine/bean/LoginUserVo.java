package com.syvovio.smarthome.phone.mine.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

/**
 * Reply of login, register, token refresh and user info: the user with its token.
 */
public class LoginUserVo extends BaseResponse {

    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
