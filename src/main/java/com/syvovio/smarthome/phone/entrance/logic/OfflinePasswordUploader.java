/*
 * Pushes door-device and password-share records, saved offline in CacheManager, up to the server,
 * with each kind running on a new thread of its own. Each run holds a static lock for its kind, so
 * a second call waits for the running upload of that kind to finish and then starts from a fresh
 * read of the store. Records are walked in order: those not belonging to the logged-in user are
 * skipped, an accepted record is deleted from the store, and a failed one is retried after a
 * 30-second pause. Three failures in a row end the run.
 */
package com.syvovio.smarthome.phone.entrance.logic;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.DoorApi;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.model.ContactInfo;
import com.syvovio.smarthome.phone.model.MessageInfo;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.List;

public class OfflinePasswordUploader {

    private static final String TAG = OfflinePasswordUploader.class.getSimpleName();

    /**
     * Using separate locks lets device and share uploads run at the same time, while two uploads
     * of the same kind never overlap.
     */
    private static final Object uploadLock = new Object();

    private static final Object shareLock = new Object();

    private CacheManager offlineStore;

    private static OfflinePasswordUploader instance;

    private OfflinePasswordUploader() {

        offlineStore = CacheManager.getInstance();
    }

    public static OfflinePasswordUploader getInstance() {

        if (instance == null) {

            instance = new OfflinePasswordUploader();
        }

        return instance;
    }

    public void uploadOfflinePasswords() {

        Runnable uploadTask = new Runnable() {

            @Override
            public void run() {

                synchronized (uploadLock) {

                    try {

                        List<ContactInfo> doorDevices = offlineStore.getOfflinePasswordDevices();

                        // The count is fixed when the run starts. The index i moves forward only
                        // on a skip or an accepted upload, never on a failure.
                        int deviceCount = doorDevices.size();
                        int failCount = 0;

                        LogUtils2.debug(TAG, "uploadOfflinePasswordDoorDevice device count:" + deviceCount);

                        for (int i = 0; i < deviceCount; ) {

                            ContactInfo myDoorDevice = doorDevices.get(i);
                            boolean success = false;

                            UserInfo userInfo = UserInfoDao.getCurrentUser();
                            // With no logged-in user the id stays -1, so every record is skipped
                            // unless its stored timestamp value is also -1.
                            long currentUserId = -1L;
                            if (userInfo != null && userInfo.isLogged()) {
                                currentUserId = userInfo.getUserId();
                            }
                            // Compares the record's timestamp value with the current user id; that
                            // same value is sent as the first upload argument. Records that do not
                            // match stay in the store for a later run.
                            if (myDoorDevice.getTimestamp() != currentUserId) {
                                i++;
                                continue;
                            }

                            try {

                                LogUtils2.debug(TAG, "uploadOfflinePasswordDoorDevice start:" + myDoorDevice.getName());

                                BaseResponse response = DoorApi.getInstance().uploadDoorDevice(myDoorDevice.getTimestamp(), myDoorDevice.getName(), myDoorDevice.getPhone(), myDoorDevice.getEmail(), myDoorDevice.getAddress());

                                // Besides plain success, the codes 6352, 6350, 6351 and 6300 also
                                // count as done, so those records are deleted and not retried.
                                if (response != null && (response.isSuccess() ||
                                        response.getCodeValue() == 6352 ||
                                        response.getCodeValue() == 6350 ||
                                        response.getCodeValue() == 6351 ||
                                        response.getCodeValue() == 6300)) {

                                    LogUtils2.debug(TAG, "uploadOfflinePasswordDoorDevice success:" + myDoorDevice.getName());

                                    // The record is removed from the store by its type value.
                                    offlineStore.deleteOfflinePasswordDevice(myDoorDevice.getType());

                                    success = true;

                                    i++;

                                    // failCount counts consecutive failures only, so a single
                                    // success resets it.
                                    failCount = 0;
                                }

                            } catch (Throwable e) {

                                e.printStackTrace();

                            }
                            // A null response, any thrown error and an unaccepted code all count
                            // as failure here. The index is left unchanged, so the same record is
                            // tried again after the pause.
                            if (!success) {

                                try {

                                    Thread.sleep(30 * 1000);

                                } catch (InterruptedException e) {

                                    e.printStackTrace();
                                }

                                // For example, three failures in a row on one record mean about 90
                                // seconds of waiting before the run returns. That record and all
                                // the ones after it are left for the next call.
                                if (++failCount >= 3)
                                    return;
                            }
                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }
            }
        };

        new Thread(uploadTask).start();
    }

    public void uploadOfflineShares() {

        Runnable shareTask = new Runnable() {

            @Override
            public void run() {

                synchronized (shareLock) {

                    try {

                        List<MessageInfo> doorShares = offlineStore.getOfflinePasswordShares();

                        // Same walk as the device upload: the fixed count, the user filter, the
                        // 30-second retry pause and the three-failure limit all work the same way.
                        int shareCount = doorShares.size();
                        int failCount = 0;

                        LogUtils2.debug(TAG, "uploadOfflinePasswordDoorShare share count:" + shareCount);

                        for (int i = 0; i < shareCount; ) {

                            MessageInfo myDoorShare = doorShares.get(i);
                            boolean success = false;

                            UserInfo userInfo = UserInfoDao.getCurrentUser();
                            long currentUserId = -1L;
                            if (userInfo != null && userInfo.isLogged()) {
                                currentUserId = userInfo.getUserId();
                            }
                            if (myDoorShare.getTimestamp() != currentUserId) {
                                i++;
                                continue;
                            }

                            try {

                                LogUtils2.debug(TAG, "uploadOfflinePasswordDoorShare start :" + myDoorShare.getTitle());

                                // Status and priority are read as strings and parsed here. A
                                // non-numeric value throws inside the try and is handled like a
                                // failed upload, so it uses up retries.
                                BaseResponse response = DoorApi.getInstance().uploadVpwdShare(
                                        myDoorShare.getTimestamp(),
                                        myDoorShare.getTitle(),
                                        myDoorShare.getContent(),
                                        myDoorShare.getSender(),
                                        Integer.valueOf(myDoorShare.getStatus()),
                                        Integer.valueOf(myDoorShare.getPriority()),
                                        myDoorShare.getUrl());

                                // Same accept rule as the device upload, except that 6353 takes
                                // the place of 6352.
                                if (response != null && (response.isSuccess() ||
                                        response.getCodeValue() == 6353 ||
                                        response.getCodeValue() == 6350 ||
                                        response.getCodeValue() == 6351 ||
                                        response.getCodeValue() == 6300)) {

                                    LogUtils2.debug(TAG, "uploadOfflinePasswordDoorShare success:" + myDoorShare.getTitle());

                                    // Deleted by the share's type value, so the next run will not
                                    // read it again.
                                    offlineStore.deleteOfflinePasswordShare(myDoorShare.getType());

                                    success = true;

                                    i++;

                                    failCount = 0;
                                }

                            } catch (Throwable e) {

                                e.printStackTrace();

                            }
                            if (!success) {

                                try {

                                    Thread.sleep(30 * 1000);

                                } catch (InterruptedException e) {

                                    e.printStackTrace();
                                }

                                if (++failCount >= 3)
                                    return;
                            }
                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }
            }
        };

        new Thread(shareTask).start();
    }
}
