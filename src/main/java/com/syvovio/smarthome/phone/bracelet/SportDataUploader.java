/*
 * Sends a bracelet's stored sport and sleep records to the server in one request per call, on a
 * new background thread. The current user is checked on the calling thread. The new thread then
 * reads that user's pending lists for the uuid from CacheManager and uploads them through
 * PhoneApiClient.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.text.TextUtils;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.bracelet.bean.UploadSleeping;
import com.syvovio.smarthome.phone.bracelet.bean.UploadSports;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.user.UserInfoDao;

import java.util.List;

/**
 * 运动休眠数据上传
 */

public class SportDataUploader {

    private static final String TAG = SportDataUploader.class.getSimpleName();

    private static SportDataUploader instance = null;

    private static final Object lock = new Object();

    private CacheManager dataRepository = CacheManager.getInstance();

    private SportDataUploader() {
    }

    public static SportDataUploader getInstance() {
        if (instance == null) {
            instance = new SportDataUploader();
        }
        return instance;
    }


    /**
     * Returns at once for an empty uuid or when no user is logged in; the user id is captured
     * before the thread starts.
     */
    public void uploadPendingData(final String uuid) {
        if (TextUtils.isEmpty(uuid)){
            return;
        }

        UserInfo userInfo = UserInfoDao.getCurrentUser();
        if (userInfo == null || !userInfo.isLogged()) {
            return;
        }

        final long userId = userInfo.getUserId();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The shared static lock makes uploads run one at a time, so two calls can't read
                // and send the same pending records at once.
                synchronized (lock) {
                    try {
                        List<UploadSports> pendingSportsData = dataRepository.getSportsData(userId,uuid);
                        List<UploadSleeping> pendingSleepData = dataRepository.getSleepData(userId,uuid);
                        // No request is made when both lists are empty.
                        if (pendingSportsData.isEmpty() && pendingSleepData.isEmpty()) {
                            return;
                        }
                        BaseResponse result = PhoneApiClient.getInstance().uploadBraceletData(uuid, pendingSportsData, pendingSleepData);
                        if (result != null) {
                            result.isSuccess();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        new Thread(run).start();
    }
}
