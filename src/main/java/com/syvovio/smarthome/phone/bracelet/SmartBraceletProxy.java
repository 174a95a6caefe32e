/*
 * Wraps the band SDK behind a lazily created singleton. initSdk loads a license asset once,
 * initSdkManager fetches the SDK manager, and device calls after that go through that manager.
 * Scanning pairs an SDK callback that collects devices into foundDevices with a background loop.
 * Once a second that loop prunes stale entries, sorts the rest by signal strength and posts the
 * list; both sides guard the shared lists with one ReentrantLock. Connection, health sync, live
 * sport data, user settings and alarm calls are asynchronous: their result callbacks wrap the
 * status and any payload in a SmartBraceletResult and post it through CrashHandler.sendEvent,
 * under a fixed event code or the caller's requestCode. Health sync also writes new sport and
 * sleep records and a daily point total into CacheManager, then asks SportDataUploader to upload
 * pending data, while bind state and user data live in a BraceletDataStore.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.caltevan.bsbandlib.listeners.BSConnectDeviceListener;
import com.caltevan.bsbandlib.listeners.BSGetActualSportDataListener;
import com.caltevan.bsbandlib.listeners.BSGetHealthAlgoListener;
import com.caltevan.bsbandlib.listeners.BSGetSleepAlarmListener;
import com.caltevan.bsbandlib.listeners.BSScanDeviceListener;
import com.caltevan.bsbandlib.listeners.BSSetSleepAlarmListener;
import com.caltevan.bsbandlib.listeners.BSSetUserInfoListener;
import com.caltevan.bsbandlib.sdk.BSBandSDKManager;
import com.caltevan.bsbandlib.sdk.BSSleepAlarm;
import com.caltevan.bsbandlib.sdk.BSSportsData;
import com.caltevan.bsbandlib.sdk.BSUserInfo;
import com.caltevan.bsbandlib.sdk.EnumCmdStatus;
import com.caltevan.bsbandlib.sleepalgo.BSSleepAlgoData;
import com.caltevan.bsbandlib.sleepalgo.BSSleepAlgoOriData;
import com.caltevan.bsbandlib.utils.BSBluetoothDevice;
import com.syvovio.smarthome.phone.base.CrashHandler;
import com.syvovio.smarthome.phone.bracelet.bean.ActualSportData;
import com.syvovio.smarthome.phone.bracelet.bean.ScanDevices;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletDevice;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletResult;
import com.syvovio.smarthome.phone.bracelet.bean.UserInfo;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.model.ExtendedItemInfo;
import com.syvovio.smarthome.phone.model.ItemInfo;
import com.syvovio.smarthome.phone.model.TimedRecord;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.io.IOException;
import java.security.SecureRandom;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 手环代理类
 */
public class SmartBraceletProxy {

    private static final String logTag = SmartBraceletProxy.class.getSimpleName();

    public static long lastSyncTime = 0;
    /**
     * SDK管理类的唯一实例
     */
    private BSBandSDKManager sdkManager;
    /**
     * 本地的手环数据存储类
     */
    private BraceletDataStore storage = new BraceletDataStore();
    /**
     * BraceletProxy单例
     */
    public static SmartBraceletProxy instance = null;
    /**
     * 增加标志位判断，只进行一次SDK初始化动作
     */
    private boolean sdkInitialized = false;
    /**
     * 当前连接的设备
     */
    public BSBluetoothDevice connectedDevice;
    /**
     * 是否已连接
     */
    public boolean connected = false;

    /**
     * Private, so instances come only through getInstance.
     */
    private SmartBraceletProxy() {
    }

    /**
     * 获得SmartBraceletProxy的唯一实例
     *
     * @return                  SmartBraceletProxy唯一实例
     */
    public synchronized static SmartBraceletProxy getInstance() {
        // Created on first use; because the method is synchronized, two threads calling it
        // together cannot each build an instance.
        if (instance == null) {
            instance = new SmartBraceletProxy();
        }
        return instance;
    }

    /**
     * 初始化代理
     * @param context    上下文对象
     */
    public void initSdk(Context context) {
        // The flag holds what initSDK returned, so a failed initialization (false, or an
        // IOException when the license asset cannot be opened) leaves it false and a later call
        // tries again; once it is true, repeat calls do nothing.
        if (!sdkInitialized) {
            try {
                sdkInitialized = BSBandSDKManager.initSDK(context, context.getAssets().open("BSBandSDKLicense.license"));
                LogUtils2.info(logTag, "initSDK = " + sdkInitialized);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化SDK管理类
     *
     */
    public void initSdkManager() {
        // Fetched once and kept; scanning, connecting, syncing, user and alarm calls use
        // sdkManager without a null check, so this has to run before them.
        if (sdkManager == null) {
            /*
            * 获取SDK管理类对象
            */
            sdkManager = BSBandSDKManager.getSDKManager();

        }
    }
    /**
     * 开始扫描
     */
    public boolean startScan() {
        LogUtils2.info(logTag, "BraceletProxy-logicRunScan startScanDevice");
        scanTicks = 0;
        scanning = true;

        boolean flag = false;

        // Without a successful initSdk no listener, scan or thread is started and false is
        // returned.
        if (sdkInitialized) {
            // Whenever the SDK reports Bluetooth switched on, scanning restarts with the same
            // scanListener, so devices keep flowing into foundDevices after Bluetooth comes back.
            sdkManager.setBleStateListener(new BSBandSDKManager.BSBleStatusListener() {

                @Override
                public void onBleState(BSBandSDKManager.EnumBleState bleStatus , String details) {
                    LogUtils2.debug(SmartBraceletProxy.logTag, "onBleState--->"+bleStatus+" "+details);
                    if (bleStatus.equals(BSBandSDKManager.EnumBleState.BLE_STATE_ON)) {
                        sdkManager.startScanDevice(scanListener);
                    }

                }
            });

            /*
            * 开始扫描
            */
            flag = sdkManager.startScanDevice(scanListener);

            // A new thread is created only when no scan loop is alive. scanning and scanTicks are
            // reset above, so the loop begins its count at zero.
            if (scanThread == null || !scanThread.isAlive()) {
                scanThread = new Thread(scanLoop);
                scanThread.start();
            }
        }
        // Only says whether the SDK accepted the scan request; the device list arrives later from
        // scanLoop as event 101001.
        return flag;
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        LogUtils2.info(logTag, "BraceletProxy-logicRunScan stopScanDevice");
        // Clearing scanning ends scanLoop's while condition, and the interrupt cuts its one-second
        // sleep short so the thread does not wait it out.
        scanTicks = 0;
        scanning = false;
        sdkManager.stopScanDevice();

        if (scanThread != null && scanThread.isAlive()) {
            scanThread.interrupt();
        }
    }

    /**
     * 连接设备
     *
     * @param context      上下文对象
     * @param autoConnect  是否要自动重连
     * @param device       蓝牙设备对象,调用SDK对应的getter方法获取
     * @return             true连接请求发送成功，false连接命令发送失败，直接返回失败
     */
    public boolean connectDevice(final Context context, final boolean autoConnect, final BSBluetoothDevice device) {

        // The boolean only says the connect request was sent; the outcome comes later in one of
        // the callbacks below, which update connectedDevice and connected and post a result.
        boolean success = sdkManager.connectDevice(device, autoConnect, new BSConnectDeviceListener() {

            /**
             * 连接成功
             */
            @Override
            public void onConnectSucceed() {
                // The device and flag are set before the event is posted, and the store marks this
                // address as the selected device.
                connectedDevice = device;
                connected = true;


                storage.selectDevice(device.getmAddress());

                LogUtils2.info(logTag, "BraceletProxy-connectDevice-onConnectSucceed");
                SmartBraceletResult result = new SmartBraceletResult();
                result.status2 = EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED;
                result.message = "链接设备成功";
                // Success and timeout both post under 101002 and are told apart by status2.
                CrashHandler.getInstance().sendEvent(101002, result);

            }

            /**
             * 连接失败,原因为连接超时
             */
            @Override
            public void onFailedToConnect() {
                connectedDevice = null;
                connected = false;
                LogUtils2.info(logTag, "BraceletProxy-connectDevice-onFailedToConnect");
                SmartBraceletResult result = new SmartBraceletResult();
                result.status2 = EnumCmdStatus.CMD_STATUS_CMD_TIMEOUT;
                result.message = "链接设备失败";
                CrashHandler.getInstance().sendEvent(101002, result);
            }

            /**
             * 连接断开
             */
            @Override
            public void onDisconnect() {

                LogUtils2.info(logTag, "BraceletProxy-connectDevice-onDisconnect");
                connectedDevice = null;
                connected = false;
                // Besides the event, a broadcast with this action goes out through the context
                // captured when connectDevice was called.
                context.sendBroadcast(new Intent("com.caltevan.bsbandsdk.action.DISCONNECTED"));
                SmartBraceletResult result = new SmartBraceletResult();
                result.status2 = EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED;
                result.message = "断开链接";
                CrashHandler.getInstance().sendEvent(101011, result);
            }

            /**
             * 请求验证码
             */
            @Override
            public String onReuqestVerificationCode() {

                // Six decimal digits, each drawn separately from SecureRandom, e.g. "048213";
                // leading zeros survive because digits are appended as text.
                StringBuffer verificationCode = new StringBuffer();
                Random r = new SecureRandom();
                for (int i = 0; i < 6; i++) {
                    verificationCode.append(Integer.toString(r.nextInt(10)));
                }
                LogUtils2.info(logTag, "BraceletProxy-connectDevice-onReuqestVerificationCode");
                return verificationCode.toString();

            }
        });
        LogUtils2.info(logTag, "connectDevice:" + success);
        return success;
    }

    /**
     * 解绑设备
     *
     * @param deviceId   设备ID
     * @return           true操作成功，false操作失败
     */
    public boolean unbindDevice(String deviceId) {

        boolean success = false;

        // Without a manager the result stays false and nothing else happens.
        if (sdkManager != null) {
            LogUtils2.info(logTag, "BraceletProxy-connectDevice-onDisconnect1");
            success = sdkManager.disconnectDevice();
            LogUtils2.info(logTag, "BraceletProxy-connectDevice-onDisconnect2");
        }
        // The stored binding is removed and the event posted only after the SDK reports the
        // disconnect succeeded; on failure storage is unchanged and nothing is posted.
        if (success){
            SmartBraceletResult result = new SmartBraceletResult();
            result.status2 = EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED;
            result.message = "解绑设备成功";
            storage.removeDevice(deviceId);
            CrashHandler.getInstance().sendEvent(101006, result);
        }
        return success;
    }

    //硬件断开连接
    public boolean disconnect() {

        // Unlike unbindDevice, this keeps the stored binding and posts no event.
        boolean success = false;
        if (sdkManager != null) {
            success = sdkManager.disconnectDevice();
        }

        return success;
    }

    /**
     * 同步手环数据
     */
    public void syncHealthData(final long userId, final String mac, final int requestCode) {

        // The callback posts one result under the caller's requestCode whatever the status, with a
        // message only on failure.
        sdkManager.getHealthAlgoData(new BSGetHealthAlgoListener() {
            @Override
            public void onGetHealthAlgoData(EnumCmdStatus status, ArrayList<BSSportsData> listSportData, BSSleepAlgoData algoData) {
                SmartBraceletResult result = new SmartBraceletResult();
                result.status2 = status;

                if (status == EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED) {

                    //数据来源于第三方设备,保存到服务器之前,先保存到本地
                    //保存运动数据
                    Calendar todayStart = Calendar.getInstance();
                    // start is today's local midnight in milliseconds, the cut-off for counting
                    // records toward today's points.
                    todayStart.set(Calendar.HOUR_OF_DAY, 0);
                    todayStart.set(Calendar.MINUTE, 0);
                    todayStart.set(Calendar.SECOND, 0);
                    todayStart.set(Calendar.MILLISECOND, 0);

                    long start = todayStart.getTimeInMillis();
                    // c captures the sync time, later stored as the timestamp of the point total.
                    Calendar c = Calendar.getInstance();
                    if (listSportData != null && !listSportData.isEmpty()) {
                        List<ItemInfo> listItemInfo = new ArrayList<ItemInfo>();
                        // Cached records for this user and device; an incoming record is treated
                        // as already present when ItemInfo's equals matches it against this list.
                        List<ItemInfo> listItem = CacheManager.getInstance().getSportsRecords(userId, mac);
                        long count = 0;
                        for (BSSportsData sportsData : listSportData) {
                            // Fields map by position: distance into price, steps into count, heat
                            // into weight, record time into time, with the mac as name and the
                            // user id as id.
                            ItemInfo item = new ItemInfo();
                            item.setName(mac);
                            item.setId(userId);
                            item.setPrice(sportsData.getmDistance());
                            item.setCount(sportsData.getmSteps());
                            item.setWeight(sportsData.getmHeat());
                            item.setTime(sportsData.getmTime());
                            LogUtils2.info(logTag, "getHealthAlgoData1=" + sportsData.toString());
                            if (listItem.contains(item)) {
                                LogUtils2.info(logTag, "getHealthAlgoData11=contains");
                            }else{
                                LogUtils2.info(logTag, "getHealthAlgoData12= not contains");
                                listItemInfo.add(item);
                            }
                            // Scoring: every record not already cached, timed at or after today's
                            // midnight with more than 500 steps adds 10 points. For example, three
                            // such records give 30.
                            if (!listItem.contains(item) && AppUtils.isAtOrAfter(start, sportsData.getmTime())) {
                                LogUtils2.info(logTag, "getHealthAlgoData2=isToday");
                                if (sportsData.getmSteps() > 500) {
                                    count += 10;
                                }
                            }
                        }
                        //只保存本地尚不存在的记录
                        CacheManager.getInstance().saveSportsRecords(listItemInfo);
                        // Config slot 3 keeps this device's running point total, minValue being
                        // the total and maxValue the time it was saved. The saved total carries
                        // over only when AppUtils.isAtOrAfter accepts its time against today's
                        // midnight. Example: 20 saved this morning plus two new qualifying records
                        // gives 40; if the 20 was saved yesterday, the new total is 20.
                        ExtendedItemInfo eii = CacheManager.getInstance().getConfig(3, mac, ExtendedItemInfo.class);
                        if (eii != null) {
                            if (AppUtils.isAtOrAfter(start, eii.getMaxValue())) {
                                count += eii.getMinValue();
                            }
                        }
                        ExtendedItemInfo newEii = new ExtendedItemInfo();
                        newEii.setMinValue(count);
                        // Stamped with this sync's time so the next sync can judge whether the
                        // total belongs to today.
                        newEii.setMaxValue(c.getTimeInMillis());
                        LogUtils2.info(logTag, "getHealthAlgoData3=BraceletSportsConfig");
                        CacheManager.getInstance().saveConfig(3, mac, newEii);
                    }
                    // Sleep is stored only when a sleep start point is set and at least one raw
                    // sleep sample exists.
                    if (algoData != null && algoData.getGotoSleepPoint() > 0 && algoData.getListSleepData() != null && !algoData.getListSleepData().isEmpty()) {
                        //保存睡眠数据
                        TimedRecord timedRecord = new TimedRecord(userId, mac, algoData.getGotoSleepPoint(), algoData.getGetUpPoint(),
                                algoData.getLightSleepTime(), algoData.getDeepSleepTime(), algoData.getWakeupTime());
                        //储存夜醒次数
                        BSSleepAlgoOriData.SleepStatus currentStatus = BSSleepAlgoOriData.SleepStatus.BSSleepStateGotoSleep;
                        BSSleepAlgoOriData.SleepStatus lastStatus;

                        // Counts each change into Wakeup or GetUp, starting from GotoSleep so a
                        // first Wakeup sample counts. Example: Wakeup, Wakeup, GotoSleep, GetUp
                        // gives 2, since the repeated Wakeup is no change.
                        int nightWakeupCount = 0;

                        for (BSSleepAlgoOriData oriData : algoData.getListSleepData()) {

                            lastStatus = currentStatus;
                            currentStatus = oriData.getStatus();

                            if (currentStatus != lastStatus) {
                                if (currentStatus == BSSleepAlgoOriData.SleepStatus.BSSleepStateWakeup) {
                                    ++nightWakeupCount;
                                } else if (currentStatus == BSSleepAlgoOriData.SleepStatus.BSSleepStateGetUp) {
                                    ++nightWakeupCount;
                                }
                            }
                        }
                        timedRecord.setCount(nightWakeupCount);

                        // Saved only when no equal record is cached, so syncing the same night
                        // again does not add it twice.
                        List<TimedRecord> listTimedRecord = CacheManager.getInstance().getSleepRecords(userId, mac);
                        if (listTimedRecord.contains(timedRecord)) {
                            LogUtils2.info(logTag, "getHealthAlgoData41=getGotoSleepPoint=contains");
                        }else{
                            LogUtils2.info(logTag, "getHealthAlgoData42=getGotoSleepPoint= not contains");
                            CacheManager.getInstance().saveSleepRecord(timedRecord);
                        }

                        // Config slot 4 is overwritten on every sync with this night's record,
                        // whether or not it was new.
                        LogUtils2.info(logTag, "getHealthAlgoData4=getGotoSleepPoint=" + formatSleepData(algoData));
                        //保存最近一次的睡眠数据
                        CacheManager.getInstance().saveConfig(4, mac, timedRecord);
                    }
                    //上传待同步的数据
                    SportDataUploader.getInstance().uploadPendingData(mac);
                } else {
                    // getStatusMessage replaces the default prompt for known error statuses.
                    result.message = getStatusMessage(status, "获取健康数据失败");
                }
                CrashHandler.getInstance().sendEvent(requestCode, result);
            }
        });
    }

    /**
     * Builds a text summary for logging: sleep and get-up points formatted as yyyy-M-d HH:mm:ss,
     * and the three durations turned from milliseconds into whole minutes by integer division,
     * e.g. 5,400,000 becomes 90 and 119,999 becomes 1.
     */
    public String formatSleepData(BSSleepAlgoData data) {
        StringBuffer sb = new StringBuffer();
        // A new formatter is made per call, so no formatter instance is shared between calls.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        String s = String.format("入睡：%s\n起床：%s\n浅睡：%d分钟\n深睡：%d分钟\n起夜：%d分钟\r\n",
                sd.format(new Date(
                        data.getGotoSleepPoint())), sd.format(new Date(data.getGetUpPoint())), data.getLightSleepTime() / 1000 / 60, data.getDeepSleepTime() / 1000 / 60, data.getWakeupTime() / 1000 / 60);
        sb.append(s);
        return sb.toString();
    }

    /**
     * 获取实时运动数据
     *
     * @param userId       用户ID
     * @param requestCode  请求码
     */
    public void fetchActualSportData(long userId, final int requestCode) {
        // On success step, distance and calories are copied unchanged into an ActualSportData; on
        // failure result.data is not set.
        sdkManager.getActualSportData(new BSGetActualSportDataListener() {
            @Override
            public void onGetActualSportData(EnumCmdStatus status, int step, int distance, int calories) {
                SmartBraceletResult result = new SmartBraceletResult();
                result.status2 = status;
                if (status == EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED) {
                    ActualSportData data = new ActualSportData();
                    data.setCalorie(calories);
                    data.setDistance(distance);
                    data.setStep(step);
                    result.data = data;
                } else {
                    result.message = getStatusMessage(status, "获取实时运动数据失败");
                }
                CrashHandler.getInstance().sendEvent(requestCode, result);
            }
        });
    }

    /**
     * 设置用户相关数据
     *
     * @param height       身高,单位cm
     * @param weight       体重,单位kg
     * @param sex          性别
     * @param birthYear    出生年份
     * @param goal         目标值,单位步
     * @param unitType     单位类型
     * @param requestCode  操作结果代码
     */
    public void setUserInfo(int height, int weight, int sex, int birthYear, int goal, int unitType, final int requestCode) {

        Calendar c = Calendar.getInstance();
        // Age is the difference of calendar years only, so before the birthday it is one more than
        // the true age.
        int age = c.get(Calendar.YEAR) - birthYear;
        float strideLength;
        float strideLengthRunning;

        // Stride is a fixed share of height: 0.415 when sex is 1, 0.413 for any other value;
        // running stride is 1.285 times the unrounded walking stride. Example: height 170 with sex
        // 1 gives 70.55 rounded to 71 and 90.66 rounded to 91.
        if (sex == 1) {
            strideLength = height * 0.415F;
            strideLengthRunning = strideLength * 1.285F;
        } else {
            strideLength = height * 0.413F;
            strideLengthRunning = strideLength * 1.285F;
        }

        BSUserInfo userInfo = new BSUserInfo(height, weight, age, sex, Math.round(strideLength), Math.round(strideLengthRunning));
        // A result is posted under requestCode for both outcomes.
        sdkManager.setUserInfoSetting(userInfo, new BSSetUserInfoListener() {
            @Override
            public void onSetUserInfo(EnumCmdStatus status) {
                SmartBraceletResult result = new SmartBraceletResult();
                result.status2 = status;
                if (status == EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED) {
                    result.message = "设置用户数据成功";
                } else {
                    result.message = getStatusMessage(status, "用户信息保存失败");
                }
                CrashHandler.getInstance().sendEvent(requestCode, result);

            }
        });
    }

    /**
     * 获取手环设置的闹钟
     *
     * @param requestCode  操作结果请求码
     */
    public void fetchSleepAlarm(final int requestCode) {
        LogUtils2.info(logTag, "getSleepAlarmSetting=");
        sdkManager.getSleepAlarmSetting(new BSGetSleepAlarmListener() {
            @Override
            public void onGetSleepAlarm(EnumCmdStatus status, BSSleepAlarm sleepAlarm) {
                SmartBraceletResult result = new SmartBraceletResult();
                result.status2 = status;
                // On success the alarm object from the SDK is passed on unchanged as result.data.
                LogUtils2.info(logTag, "getSleepAlarmSetting=" + sleepAlarm);
                if (status == EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED) {
                    result.message = "获取闹钟成功";
                    result.data = sleepAlarm;
                } else {
                    result.message = getStatusMessage(status, "获取闹钟失败");
                }
                CrashHandler.getInstance().sendEvent(requestCode, result);
            }
        });
    }
    /**
     * 设置手环闹钟
     *
     * @param sleepAlarm   闹钟对象
     * @param requestCode  操作结果请求码
     */
    public void setSleepAlarm(BSSleepAlarm sleepAlarm, final int requestCode) {
        // Same pattern as fetchSleepAlarm, but no data is returned, only a status and message.
        sdkManager.setSleepAlarmSetting(sleepAlarm, new BSSetSleepAlarmListener() {
            @Override
            public void onSetSleepAlarm(EnumCmdStatus status) {
                SmartBraceletResult result = new SmartBraceletResult();
                result.status2 = status;
                if (status == EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED) {
                    result.message = "设置闹钟成功";
                } else {
                    result.message = getStatusMessage(status, "设置闹钟失败");
                }
                CrashHandler.getInstance().sendEvent(requestCode, result);
            }
        });
    }


    /**
     * 切换本地存储到当前用户
     *
     * @param context  上下文对象
     * @param id       当前用户ID
     */
    public void persistDevice(Context context, String id) {
        storage.switchUser(context, id);
    }

    /**
     * 保存当前用户设备信息
     *
     * @param id      当前用户ID
     * @param mac     当前连接设备的mac
     * @param linkKey 当前连接设备的linkKey
     */
    public void saveBindInfo(String id, String mac, String linkKey) {
        storage.updateDevice(id, mac, linkKey);
    }

    /**
     * These three lookups read the store: id to address, id to pairing key, and address back to
     * id.
     */
    public String loadStoredValue(String id) {
        return storage.getAddressById(id);
    }

    public String loadStoredText(String id) {
        return storage.getPairingKeyById(id);
    }

    public String loadStoredExtra(String mac) {
        return storage.getIdByAddress(mac);
    }

    /**
     * 获取设备列表
     *
     * @return  设备列表
     */
    public List<BraceletDataStore.DeviceEntry> getDeviceList() {
        return storage.getDeviceList().getDevices();
    }

    /**
     * 获取绑定设备Mac地址
     */
    public String getBoundMac() {
        return storage.getCurrentDeviceId();
    }

    /**
     * Returns storage.selectDevice's result for the given id, the same store call connectDevice
     * makes with an address on success.
     */
    public boolean removeBinding(String id) {
        return storage.selectDevice(id);
    }

    /**
     * 保存用户数据到本地存储
     *
     * @param userInfo  用户数据对象
     * @return          true保存成功，false保存失败
     */
    public boolean saveUserInfo(UserInfo userInfo) {
        // The return is true regardless of what saveUserData does.
        storage.setUserInfo(userInfo);
        storage.saveUserData();
        return true;
    }

    /**
     * 从本地存储读取用户数据
     *
     * @return 用户数据对象
     */
    public UserInfo getUserInfo() {
        return storage.getUserInfo();
    }

    /**
     * 用于决定SDK相关的操作完成后是否成功，以及相关提示
     */
    public String getStatusMessage(EnumCmdStatus status, String prompt) {

        // Seven error statuses get fixed messages; success and any other status return prompt
        // unchanged, so the caller's default stays.
        if (status == EnumCmdStatus.CMD_STATUS_BLE_NOT_OPEN) {
            prompt = "蓝牙未打开";

        } else if (status == EnumCmdStatus.CMD_STATUS_DEVICE_NOT_CONNECTED) {
            prompt = "设备未连接";

        } else if (status == EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED) {
            prompt = "该功能不支持";

        } else if (status == EnumCmdStatus.CMD_STATUS_SEND_INFO_INCORRECT) {
            prompt = "发送的数据错误";

        } else if (status == EnumCmdStatus.CMD_STATUS_RECV_INFO_INCORRECT) {
            prompt = "接收的数据错误";

        } else if (status == EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING) {
            prompt = "其它指令正在执行";

        } else if (status == EnumCmdStatus.CMD_STATUS_IN_REMOTE_MODE) {
            prompt = "正在遥控模式下";
        }
        return prompt;
    }

    /**
     * Runs on scanThread. Each pass bumps the tick and sleeps about a second. Then, under lock, it
     * drops devices not refreshed within 5000 ms, rebuilds sortedDevices from the rest and sorts
     * them strongest first.
     */
    private Runnable scanLoop = new Runnable() {
        @Override
        public void run() {
            while (scanning) {
                scanTicks += 1;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                
                    // An interrupt from stopScan lands here; the pass continues rather than
                    // returning, and the loop then ends on the scanning check, which stopScan
                    // cleared before interrupting.
                    e.printStackTrace();
                }

                lock.lock();
                ArrayList<BSBluetoothDevice> removeList = new ArrayList<>();
                long lNow = System.currentTimeMillis();
                for (BSBluetoothDevice device : foundDevices) {
                    // scanListener refreshes getmModTime on every sighting, so only devices unseen
                    // for more than five seconds are removed.
                    if ((lNow - device.getmModTime()) > (1000 * 5)) {
                        removeList.add(device);
                    }
                }

                foundDevices.removeAll(removeList);
                sortedDevices.clear();
                sortedDevices.addAll(foundDevices);
                Collections.sort(sortedDevices,rssiComparator);
                // && binds tighter than ||, so the list is posted at tick 1 or 2 with at least
                // three devices, at tick 3 with two, at tick 4 with one, and from tick 5 on
                // regardless, even if empty. Example: two devices present at tick 3 are posted
                // then; a single device waits until tick 4.
                if ((scanTicks == 1 || scanTicks == 2) && sortedDevices.size() > 2 || scanTicks == 3 && sortedDevices.size() > 1 || scanTicks == 4 && sortedDevices.size() > 0
                        || scanTicks > 4) {

                    //发送扫描到的设备信息
                    List<SmartBraceletDevice> listBands = new ArrayList<>();
                    for (BSBluetoothDevice smartBand : sortedDevices) {
                        SmartBraceletDevice tmpDevice = new SmartBraceletDevice();
                        tmpDevice.setName(smartBand.getmName());
                        tmpDevice.setMac(smartBand.getmAddress());
                        tmpDevice.setRssi("" + smartBand.getmRssi());
                        listBands.add(tmpDevice);
                    }
                    ScanDevices devices = new ScanDevices();
                    devices.setSmartBands(listBands);
                    SmartBraceletResult result = new SmartBraceletResult();
                    result.data = devices;
                    result.status2 = EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED;
                    CrashHandler.getInstance().sendEvent(101001, result);
                    // Only the loop ends here; stopping the SDK scan is left to stopScan.
                    scanning = false;
                    SmartBraceletProxy.this.scanTicks = 0;
                }
                lock.unlock();
                LogUtils2.info(logTag, "BraceletProxy-logicRunScan");
            }
        }
    };
    /**
     * startScan sets it true before starting the thread; scanLoop clears it after posting, and
     * stopScan clears it to end the loop.
     */
    private boolean scanning = true;
    /**
     * Passes of scanLoop since the last start, stop or post, each of which resets it to 0.
     */
    private int scanTicks = 0;

    private BSScanDeviceListener scanListener = new BSScanDeviceListener(){
        @Override
        public void onScanDevice(BSBluetoothDevice device) {
            LogUtils2.info(logTag, "BraceletProxy-BSScanDeviceListener1:"+device.getmName()+"   "+device.getmAddress());

            // Same lock as scanLoop, so foundDevices does not change while it is pruned or copied.
            lock.lock();
            boolean bHaveData=false;

            for (BSBluetoothDevice obj : foundDevices) {
                // A device matches on name, compared null-safely, and address. A match takes the
                // new RSSI and time, so it stays fresh and sorts by its latest signal; otherwise
                // the device is appended.
                if (TextUtils.equals(obj.getmName(), device.getmName()) && obj.getmAddress().equals(device.getmAddress())) {
                    bHaveData = true;
                    obj.setmRssi(device.getmRssi());
                    obj.setmModTime(device.getmModTime());
                    break;
                }
            }

            if (!bHaveData) {
                foundDevices.add(device);
            }
            lock.unlock();
        }
    };


    private Comparator<BSBluetoothDevice> rssiComparator = new Comparator<BSBluetoothDevice>() {
        @Override
        public int compare(BSBluetoothDevice lhs, BSBluetoothDevice rhs) {
            // Descending by RSSI: -40 sorts before -70, and equal values compare as 0.
            return lhs.getmRssi() > rhs.getmRssi() ? -1 : (lhs.getmRssi() == rhs.getmRssi() ? 0 : 1);
        }
    };

    /**
     * Rebuilt from foundDevices and sorted on each scanLoop pass, under the lock.
     */
    private ArrayList<BSBluetoothDevice> sortedDevices = new ArrayList<>();
    /**
     * Each distinct name and address seen and not yet pruned; scanListener adds or refreshes
     * entries, and scanLoop removes stale ones.
     */
    private ArrayList<BSBluetoothDevice> foundDevices = new ArrayList<>();
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Set by startScan and interrupted by stopScan.
     */
    private Thread scanThread;
}
