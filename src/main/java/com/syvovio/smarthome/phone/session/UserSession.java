/*
 * Static helpers that read the logged-in state and the current user through UserInfoDao;
 * isLoggedIn and isLogin make the same call, so either can be used.
 */
package com.syvovio.smarthome.phone.session;

import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;

/**
 * 当前登录会话：即 UserInfoDao 保存的当前用户。
 */
public class UserSession {

    public static boolean isLoggedIn() {
        return UserInfoDao.isLoggedIn();
    }

    public static boolean isLogin() {
        return UserInfoDao.isLoggedIn();
    }

    public static UserInfo getUserInfo() {
        // Returns whatever UserInfoDao holds as the current user; nothing here checks the login
        // state first.
        return UserInfoDao.getCurrentUser();
    }
}
