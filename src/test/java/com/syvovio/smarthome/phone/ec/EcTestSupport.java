package com.syvovio.smarthome.phone.ec;

import com.syvovio.smarthome.phone.AppTestHost;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import org.robolectric.RuntimeEnvironment;

/** The shop's tests start so: the server stand-in, a user logged in, community 101 chosen. */
final class EcTestSupport {
    static final String PHONE = "13800000001";

    static AppTestHost start() throws Exception {
        AppTestHost host = new AppTestHost();
        host.logIn(PHONE, "secret123");
        Community community = new Community();
        community.setComId(101);
        community.setComCode("110100001");
        community.setCityCode("110100");
        community.setCityName("北京");
        PreferencesUtil.saveCurCommunity(RuntimeEnvironment.getApplication(), community);
        return host;
    }
}
