package com.syvovio.smarthome.phone.utils;

import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.user.UserInfoDao;

/**
 * 话费充值页面地址：服务器地址下的 /h5app/recharge，带上当前用户的信息；未登录时为 null。
 */
public class RechargeUtils {

    public static String buildRechargeUrl() {
        UserInfo user = UserInfoDao.getCurrentUser();
        if (user == null) {
            return null;
        }
        UrlParamBuilder params = new UrlParamBuilder("userId", String.valueOf(user.getUserId()));
        params.append("userPhone", user.getCellPhone());
        params.append("token", user.getToken());
        params.append("time", String.valueOf(System.currentTimeMillis()));
        return "http://" + ServerConfig.host + "/h5app/recharge/?" + params;
    }
}
