/*
 * Stand-in for BSBandCore, the bracelet SDK's closed link to the band (BLE connection, binding and
 * the band's command protocol). The band is a device, so this keeps one band's state in memory
 * (in Band) and answers each command through the same callbacks; scanning and the remote device
 * go through Android's BluetoothAdapter (Robolectric's Bluetooth shadows in tests and runs).
 */
package com.caltevan.bsbandlib.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.caltevan.bsbandlib.listeners.BSEnterRemoteModeListener;
import com.caltevan.bsbandlib.listeners.BSExitRemoteModeListener;
import com.caltevan.bsbandlib.listeners.BSGetDisconnectAlarmSwitchListener;
import com.caltevan.bsbandlib.listeners.BSGetDisplaySelectionListener;
import com.caltevan.bsbandlib.listeners.BSGetRaiseAwakeListener;
import com.caltevan.bsbandlib.listeners.BSOnGetWeChatAddressListener;
import com.caltevan.bsbandlib.listeners.BSOnWeChatSwitchListener;
import com.caltevan.bsbandlib.listeners.BSRemoteEventListener;
import com.caltevan.bsbandlib.listeners.BSSetDisconnectAlarmSwitchListener;
import com.caltevan.bsbandlib.listeners.BSSetDisplaySelectionListener;
import com.caltevan.bsbandlib.listeners.BSSetRaiseAwakeListener;
import com.caltevan.bsbandlib.sleepalgo.SleepAlgoManager;
import com.caltevan.bsbandlib.utils.BSBluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import static com.caltevan.bsbandlib.sdk.EnumCmdStatus.*;

public class BSBandCore {

    /** The band's 128-bit service UUID, most significant byte first. */
    static final byte[] SERVICE_UUID = {(byte) 0x6E, (byte) 0x40, 0x00, 0x01, (byte) 0xB5, (byte) 0xA3, (byte) 0xF3, (byte) 0x93,
            (byte) 0xE0, (byte) 0xA9, (byte) 0xE5, 0x0E, 0x24, (byte) 0xDC, (byte) 0xCA, (byte) 0x9E};

    enum DeviceMode {
        MODE_NORMAL_CMD,
        MODE_REMOTE_CMD,
        MODE_DFU
    }

    interface BSBandInternalCallback {
        void onCheckDevType(BSDevFuncManager.BSDevFunc devFunc);
        void onConnect();
        void onBind();
        void onDisconnect();
        void onFailToConnect();
        void onBluetoothError(BSBandSDKManager.EnumBleState reason, String errMsg);
    }

    interface BSSeInternalListener { void onSwitchSE_Async(EnumCmdStatus cmdStatus, boolean result); }
    interface BSAtrInternalListener { void onATR_Async(EnumCmdStatus cmdStatus, ArrayList<Byte> result); }
    interface BSApduInternalListener { void onAPDU_Async(EnumCmdStatus cmdStatus, ArrayList<Byte> result); }
    interface BSGetAlarmInternalListener { void onGetAlarm(EnumCmdStatus cmdStatus, BSBandInfo payload); }
    interface BSSetAlarmInternalListener { void onSetAlarm(EnumCmdStatus cmdStatus); }
    interface BSSetUserInfoInternalListener { void onSetUserInfo(EnumCmdStatus cmdStatus); }
    interface BSGetUserInfoInternalListener { void onGetUserInfo(EnumCmdStatus cmdStatus, BSUserInfo info); }
    interface BSSetMultipleSleepAlarmInternalListener { void onSetMultipleSleepAlarm(EnumCmdStatus cmdStatus); }
    interface BSGetMultipleSleepAlarmInternalListener { void onGetMultipleSleepAlarm(EnumCmdStatus cmdStatus, int alarmIndex, BSSleepAlarm alarm); }
    interface BSSetTimeInternalListener { void onSetDeviceTime(EnumCmdStatus cmdStatus); }
    interface BSGetTimeInternalListener { void onGetDeviceTime(EnumCmdStatus cmdStatus, Date date); }
    interface BSGetHealthDataInternalListener { void onGetHealthData(EnumCmdStatus cmdStatus, ArrayList<BSSportsData> sportsDatas, ArrayList<BSSleepData> sleepDatas); }
    interface BSGetActualSportDataInternalListener { void onGetActualSportData(EnumCmdStatus cmdStatus, int step, int distance, int calorie); }
    interface BSClearHealthDataInternalListener { void onClearHealthData(EnumCmdStatus cmdStatus); }
    interface BSClearActualSportDataInternalListener { void onClearActualSportData(EnumCmdStatus cmdStatus); }
    interface BSGetAncsSwitchInternalListener { void onGetAncsSwitch(EnumCmdStatus cmdStatus, boolean callSwitch, boolean smsSwitch); }
    interface BSSetAncsSwitchInternalListener { void onSetAncsSwitch(EnumCmdStatus cmdStatus, boolean callSwitch, boolean smsSwitch); }
    interface BSModifiyMissedCallInternalListener { void onModifiyMissedCall(EnumCmdStatus cmdStatus); }
    interface BSNoticeSmsInternalListener { void onNoticeSms(EnumCmdStatus cmdStatus); }
    interface BSModifiyUnreadSmsInternalListener { void onModifiyUnreadSms(EnumCmdStatus cmdStatus); }
    interface BSStopNoticeCallInternalListener { void onStopNoticeCall(EnumCmdStatus cmdStatus); }
    interface BSNoticeCallInternalListener { void onNoticeCall(EnumCmdStatus cmdStatus); }
    interface BSGetLocBroadcastSwitchInternalListener { void onGetLocBroadcastSwitch(EnumCmdStatus cmdStatus, boolean switchable, int major, int minor, byte flag, UUID uuid); }
    interface BSSetLocBroadcastSwitchInternalListener { void onSetLocBroadcastSwitch(EnumCmdStatus cmdStatus, boolean switchable, int major, int minor, byte flag); }
    interface BSChangeDfuModeInternalListener { void onChangeDfuMode(EnumCmdStatus cmdStatus); }

    /**
     * The one band in range and what it holds.
     */
    static class Band {
        String address = "C8:0F:10:AB:CD:EF";
        int rssi = -60;
        /** Device-info record: type 1, firmware 1.2, every feature but WeChat, screen type 1, maker 0x0001. */
        byte[] deviceInfo = {0x01, 0x01, 0x02, 0x00, 0x5F, 0x1F, 0x00, 0x10, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01,
                0x00, 0x00, (byte) 0xC8, 0x0F, 0x10, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};
        byte[] bindCode;
        BSUserInfo userInfo;
        final BSBandInfo alarm = new BSBandInfo();
        final BSSleepAlarm[] sleepAlarms = {new BSSleepAlarm(), new BSSleepAlarm()};
        long clockOffset = 0L;
        final ArrayList<BSSportsData> sportsData = new ArrayList<BSSportsData>();
        final ArrayList<BSSleepData> sleepData = new ArrayList<BSSleepData>();
        int steps, distance, calorie;
        boolean callSwitch = true, smsSwitch = true;
        int missedCalls, unreadSms;
        String incomingCall;
        boolean locSwitch;
        int locMajor = 1, locMinor = 1;
        byte locFlag;
        final UUID locUuid = UUID.fromString("fda50693-a4e2-4fb1-afcf-c6eb07647825");
        BSRaiseAwake raiseAwake = new BSRaiseAwake(false);
        long displayMask = 0x0F, displayEnableMask = 0x03;
        boolean disconnectAlarm;
        BSDisconnectAlarmMode disconnectAlarmMode = BSDisconnectAlarmMode.ALARM_MODE_VIBRATE_ONCE;
        boolean seOpen;
        final byte[] atr = {0x3B, 0x02, 0x14, 0x50};

        Band() {
            alarm.setBattery(80);
        }

        /** Advertising data: flags, the service UUID (least significant byte first), then the name. */
        byte[] scanRecord() {
            byte[] name = "BSBand".getBytes();
            byte[] record = new byte[3 + 18 + 2 + name.length];
            record[0] = 2;
            record[1] = 1;
            record[2] = 6;
            record[3] = 17;
            record[4] = 6;
            for (int i = 0; i < 16; i++)
                record[5 + i] = SERVICE_UUID[15 - i];
            record[21] = (byte) (name.length + 1);
            record[22] = 9;
            System.arraycopy(name, 0, record, 23, name.length);
            return record;
        }
    }

    private static BSBandCore instance = null;

    static synchronized BSBandCore getInstance(Context context) {
        if (null == instance || instance.context != context.getApplicationContext())
            instance = new BSBandCore(context.getApplicationContext());
        return instance;
    }

    final Band band = new Band();
    BSDevFuncManager.BSDevFunc devFunc = null;
    BSBluetoothDevice connectingDevice = null;
    BSBluetoothDevice currentDevice = null;
    boolean connected = false;
    int sleepAlgoParam = SleepAlgoManager.ALGO_MODE_2001;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The band's answers arrive on the link's own thread, as BLE replies do. */
    private final Handler link;
    private BSBandInternalCallback callback;
    private BluetoothAdapter.LeScanCallback scanCallback;
    private DeviceMode deviceMode = DeviceMode.MODE_NORMAL_CMD;

    private BSBandCore(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("bsband-link");
        thread.start();
        link = new Handler(thread.getLooper());
    }

    boolean init(BSBandInternalCallback callback, BSBandCache cache) {
        this.callback = callback;
        return null != callback && null != cache;
    }

    boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean enabled = null != adapter && adapter.isEnabled();
        if (!enabled && (connected || null != connectingDevice)) // 蓝牙关闭，链路断开
            dropLink(true);
        return enabled;
    }

    boolean startScanBleDev(final BluetoothAdapter.LeScanCallback leScanCallback) {
        if (!isBluetoothEnabled()) {
            callback.onBluetoothError(BSBandSDKManager.EnumBleState.BLE_STATE_OFF, "蓝牙未开启");
            return false;
        }
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.startLeScan(leScanCallback))
            return false;
        scanCallback = leScanCallback;
        // the band in range answers the scan with its advertisement
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanCallback == leScanCallback && !connected)
                    leScanCallback.onLeScan(adapter.getRemoteDevice(band.address), band.rssi, band.scanRecord());
            }
        });
        return true;
    }

    void stopScanBleDev() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null != scanCallback && null != adapter)
            adapter.stopLeScan(scanCallback);
        scanCallback = null;
    }

    boolean connect(BSBluetoothDevice device) {
        if (null == device || null == device.getmAddress() || !isBluetoothEnabled() || connected)
            return false;
        stopScanBleDev();
        connectingDevice = device;
        if (device.getmAddress().equalsIgnoreCase(band.address)) {
            connected = true;
            deviceMode = DeviceMode.MODE_NORMAL_CMD;
            callback.onConnect();
        } else { // 设备不在范围内
            connectingDevice = null;
            callback.onFailToConnect();
        }
        return true;
    }

    void requestDeviceInfo() {
        if (!connected)
            return;
        devFunc = BSDevFuncManager.createDevFuncTable(band.deviceInfo, band.deviceInfo.length);
        callback.onCheckDevType(devFunc);
    }

    /**
     * Binding: 6 ASCII digits and a 16-byte code. Digits the user confirmed ("888888" means none)
     * let the band take a new code; otherwise the code must be the one it was bound with.
     */
    void authenticate(byte[] authentication) {
        if (!connected || null == connectingDevice || null == authentication || authentication.length != 22)
            return;
        byte[] code = Arrays.copyOfRange(authentication, 6, 22);
        boolean confirmed = !"888888".equals(new String(authentication, 0, 6));
        if (confirmed || Arrays.equals(code, band.bindCode)) {
            band.bindCode = code;
            currentDevice = connectingDevice;
            connectingDevice = null;
            callback.onBind();
        } else {
            rejectDevice();
        }
    }

    void rejectDevice() {
        connected = false;
        connectingDevice = null;
        callback.onFailToConnect();
    }

    boolean disconnect() {
        if (!connected && null == connectingDevice)
            return false;
        dropLink(true);
        return true;
    }

    private void dropLink(boolean report) {
        connected = false;
        connectingDevice = null;
        currentDevice = null;
        if (report)
            callback.onDisconnect();
    }

    BSBluetoothDevice.BSDeviceStatus getConnectionStatus() {
        if (connected && null != currentDevice)
            return BSBluetoothDevice.BSDeviceStatus.BLE_DEVICE_CONNECTED;
        if (null != connectingDevice)
            return BSBluetoothDevice.BSDeviceStatus.BLE_DEVICE_CONNECTING;
        if (null != scanCallback)
            return BSBluetoothDevice.BSDeviceStatus.BLE_DEVICE_SEARCHING;
        return BSBluetoothDevice.BSDeviceStatus.BLE_DEVICE_DISCONNECTED;
    }

    BluetoothDevice getConnectedDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return (null == currentDevice || null == adapter) ? null : adapter.getRemoteDevice(currentDevice.getmAddress());
    }

    DeviceMode getDeviceMode() {
        return deviceMode;
    }

    /** What the band answers a command with, before it looks at the command itself. */
    private EnumCmdStatus linkStatus() {
        if (!isBluetoothEnabled())
            return CMD_STATUS_BLE_NOT_OPEN;
        if (!connected || null == currentDevice)
            return CMD_STATUS_DEVICE_NOT_CONNECTED;
        if (deviceMode != DeviceMode.MODE_NORMAL_CMD)
            return CMD_STATUS_IN_REMOTE_MODE;
        return CMD_STATUS_CMD_EXECUTE_SUCCEED;
    }

    private static boolean ok(EnumCmdStatus status) {
        return status == CMD_STATUS_CMD_EXECUTE_SUCCEED;
    }

    // ---- secure element ----

    boolean switchSE(boolean openSE, int AID) {
        if (!ok(linkStatus()))
            return false;
        band.seOpen = openSE;
        return true;
    }

    void switchSEAsync(final boolean openSE, final int AID, final BSSeInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                listener.onSwitchSE_Async(status, ok(status) && switchSE(openSE, AID));
            }
        });
    }

    ArrayList<Byte> doATR(int AID) {
        if (!ok(linkStatus()) || !band.seOpen)
            return null;
        return toList(band.atr);
    }

    void doATRAsync(final int AID, final BSAtrInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                listener.onATR_Async(status, ok(status) ? doATR(AID) : null);
            }
        });
    }

    /** The SE answers SELECT (INS A4) with 90 00 and any other instruction with 6D 00. */
    ArrayList<Byte> doAPDU(ArrayList<Byte> data, int AID) {
        if (!ok(linkStatus()) || !band.seOpen || null == data || data.size() < 4)
            return null;
        return (data.get(1) & 0xFF) == 0xA4 ? toList(new byte[]{(byte) 0x90, 0x00}) : toList(new byte[]{0x6D, 0x00});
    }

    void doAPDUAsync(final ArrayList<Byte> data, final int AID, final BSApduInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                listener.onAPDU_Async(status, ok(status) ? doAPDU(data, AID) : null);
            }
        });
    }

    private static ArrayList<Byte> toList(byte[] bytes) {
        ArrayList<Byte> list = new ArrayList<Byte>();
        for (byte b : bytes)
            list.add(b);
        return list;
    }

    // ---- alarms and user info ----

    void getAlarm(final boolean refresh, final BSGetAlarmInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                listener.onGetAlarm(status, ok(status) ? copyAlarm(band.alarm, new BSBandInfo()) : null);
            }
        });
    }

    void setAlarm(final BSBandInfo payload, final boolean refresh, final BSSetAlarmInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status) && null == payload)
                    status = CMD_STATUS_ILLEGAL_ARGUMENTS;
                if (ok(status))
                    copyAlarm(payload, band.alarm);
                listener.onSetAlarm(status);
            }
        });
    }

    /** Copies the alarm fields; the battery level stays the band's own. */
    private static BSBandInfo copyAlarm(BSBandInfo from, BSBandInfo to) {
        if (to.getBattery() < 0)
            to.setBattery(from.getBattery());
        to.setSleepAlarmOpen(from.isSleepAlarmOpen());
        to.setSleepAlarmHour(from.getSleepAlarmHour());
        to.setSleepAlarmMinute(from.getSleepAlarmMinute());
        to.setSleepAlarmRepeat(from.getSleepAlarmRepeat().clone());
        to.setSportAlarmOpen(from.isSportAlarmOpen());
        to.setSportAlarmStartTime(from.getSportAlarmStartTime());
        to.setSportAlarmEndTime(from.getSportAlarmEndTime());
        to.setSportAlarmRepeat(from.getSportAlarmRepeat().clone());
        to.setSportInterval(from.getSportInterval());
        return to;
    }

    void setUserInfo(final BSUserInfo info, final BSSetUserInfoInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status) && null == info)
                    status = CMD_STATUS_ILLEGAL_ARGUMENTS;
                if (ok(status))
                    band.userInfo = new BSUserInfo(info.getmHeight(), info.getmWeight(), info.getmAge(), info.getmSex(),
                            info.getmStrideLength(), info.getmStrideLengthRunning());
                listener.onSetUserInfo(status);
            }
        });
    }

    void getUserInfo(final BSGetUserInfoInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                BSUserInfo info = band.userInfo;
                listener.onGetUserInfo(status, (!ok(status) || null == info) ? null : new BSUserInfo(info.getmHeight(),
                        info.getmWeight(), info.getmAge(), info.getmSex(), info.getmStrideLength(), info.getmStrideLengthRunning()));
            }
        });
    }

    void setMultipleSleepAlarm(final int index, final BSSleepAlarm alarm, final BSSetMultipleSleepAlarmInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status) && (index < 0 || index >= band.sleepAlarms.length || null == alarm))
                    status = CMD_STATUS_ILLEGAL_ARGUMENTS;
                if (ok(status))
                    band.sleepAlarms[index] = copyOf(alarm);
                listener.onSetMultipleSleepAlarm(status);
            }
        });
    }

    void getMultipleSleepAlarm(final int index, final BSGetMultipleSleepAlarmInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status) && (index < 0 || index >= band.sleepAlarms.length))
                    status = CMD_STATUS_ILLEGAL_ARGUMENTS;
                listener.onGetMultipleSleepAlarm(status, index, ok(status) ? copyOf(band.sleepAlarms[index]) : null);
            }
        });
    }

    private static BSSleepAlarm copyOf(BSSleepAlarm alarm) {
        return new BSSleepAlarm(alarm.isSleepAlarmOpen(), alarm.getmSleepAlarmHour(), alarm.getmSleepAlarmMinute(),
                alarm.getmSleepAlarmRepeat_week().clone());
    }

    // ---- time and health data ----

    void setDeviceTime(final BSSetTimeInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status))
                    band.clockOffset = 0L;
                listener.onSetDeviceTime(status);
            }
        });
    }

    void getDeviceTime(final BSGetTimeInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                listener.onGetDeviceTime(status, ok(status) ? new Date(System.currentTimeMillis() + band.clockOffset) : null);
            }
        });
    }

    void getHealthData(final BSGetHealthDataInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status))
                    listener.onGetHealthData(status, new ArrayList<BSSportsData>(band.sportsData), new ArrayList<BSSleepData>(band.sleepData));
                else
                    listener.onGetHealthData(status, null, null);
            }
        });
    }

    void clearHealthData(final BSClearHealthDataInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status)) {
                    band.sportsData.clear();
                    band.sleepData.clear();
                }
                listener.onClearHealthData(status);
            }
        });
    }

    void getActualSportData(final BSGetActualSportDataInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status))
                    listener.onGetActualSportData(status, band.steps, band.distance, band.calorie);
                else
                    listener.onGetActualSportData(status, -1, -1, -1);
            }
        });
    }

    void clearActualSportData(final BSClearActualSportDataInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status))
                    band.steps = band.distance = band.calorie = 0;
                listener.onClearActualSportData(status);
            }
        });
    }

    // ---- call and SMS notices ----

    void getAncsSwitch(final BSGetAncsSwitchInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                listener.onGetAncsSwitch(status, ok(status) && band.callSwitch, ok(status) && band.smsSwitch);
            }
        });
    }

    void setAncsSwitch(final boolean callSwitch, final boolean smsSwitch, final BSSetAncsSwitchInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status)) {
                    band.callSwitch = callSwitch;
                    band.smsSwitch = smsSwitch;
                }
                listener.onSetAncsSwitch(status, band.callSwitch, band.smsSwitch);
            }
        });
    }

    void ancsModifiyMissCall(final int number, final BSModifiyMissedCallInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = number < 0 ? CMD_STATUS_ILLEGAL_ARGUMENTS : linkStatus();
                if (ok(status))
                    band.missedCalls = number;
                listener.onModifiyMissedCall(status);
            }
        });
    }

    void ancsNoticeSms(final int number, final BSNoticeSmsInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = number < 0 ? CMD_STATUS_ILLEGAL_ARGUMENTS : linkStatus();
                if (ok(status) && band.smsSwitch)
                    band.unreadSms += number;
                listener.onNoticeSms(status);
            }
        });
    }

    void ancsModifiyUnreadSms(final int number, final BSModifiyUnreadSmsInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = number < 0 ? CMD_STATUS_ILLEGAL_ARGUMENTS : linkStatus();
                if (ok(status))
                    band.unreadSms = number;
                listener.onModifiyUnreadSms(status);
            }
        });
    }

    void ancsNoticeCall(final String number, final BSNoticeCallInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = null == number ? CMD_STATUS_ILLEGAL_ARGUMENTS : linkStatus();
                if (ok(status) && band.callSwitch)
                    band.incomingCall = number;
                listener.onNoticeCall(status);
            }
        });
    }

    void ancsStopNoticeCall(final BSStopNoticeCallInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status))
                    band.incomingCall = null;
                listener.onStopNoticeCall(status);
            }
        });
    }

    // ---- WeChat (this band has none) ----

    void getWeChatAddress(final BSOnGetWeChatAddressListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                listener.onGetWeChatAddress(ok(status) ? CMD_STATUS_FUNCTION_UNSUPPORTED : status, null);
            }
        });
    }

    void setWeChatSwitch(boolean state, BSOnWeChatSwitchListener listener) {
        getWeChatSwitch(listener);
    }

    void getWeChatSwitch(final BSOnWeChatSwitchListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                listener.onWeChatSwitch(ok(status) ? CMD_STATUS_FUNCTION_UNSUPPORTED : status, false);
            }
        });
    }

    // ---- remote mode ----

    void enterRemoteMode(final BSRemoteMode.RemoteMode mode, final BSEnterRemoteModeListener listener, final BSRemoteEventListener eventListener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = null == mode ? CMD_STATUS_ILLEGAL_ARGUMENTS : linkStatus();
                if (ok(status))
                    deviceMode = DeviceMode.MODE_REMOTE_CMD;
                listener.onEnterRemoteMode(status, ok(status) ? mode : null);
            }
        });
    }

    void exitRemoteMode(final BSExitRemoteModeListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (status == CMD_STATUS_IN_REMOTE_MODE) {
                    deviceMode = DeviceMode.MODE_NORMAL_CMD;
                    status = CMD_STATUS_CMD_EXECUTE_SUCCEED;
                }
                listener.onExitRemoteMode(status);
            }
        });
    }

    // ---- switches and settings ----

    void setDisconnectAlarmSwitch(final boolean switchable, final BSDisconnectAlarmMode mode, final BSSetDisconnectAlarmSwitchListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status)) {
                    band.disconnectAlarm = switchable;
                    if (null != mode)
                        band.disconnectAlarmMode = mode;
                }
                listener.onSetDisconnectAlarmSwitch(status, band.disconnectAlarm, band.disconnectAlarmMode);
            }
        });
    }

    void getDisconnectAlarmSwitch(final BSGetDisconnectAlarmSwitchListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                listener.onGetDisconnectAlarmSwitch(status, ok(status) && band.disconnectAlarm, ok(status) ? band.disconnectAlarmMode : null);
            }
        });
    }

    void getLocBroadcastSwitch(final BSGetLocBroadcastSwitchInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                listener.onGetLocBroadcastSwitch(status, band.locSwitch, band.locMajor, band.locMinor, band.locFlag, band.locUuid);
            }
        });
    }

    void setLocBroadcastSwitch(final boolean switchable, final int major, final int minor, final byte flag, final BSSetLocBroadcastSwitchInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status)) {
                    band.locSwitch = switchable;
                    band.locMajor = major;
                    band.locMinor = minor;
                    band.locFlag = flag;
                }
                listener.onSetLocBroadcastSwitch(status, band.locSwitch, band.locMajor, band.locMinor, band.locFlag);
            }
        });
    }

    void setRaiseAwake(final BSRaiseAwake ra, final BSSetRaiseAwakeListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = null == ra ? CMD_STATUS_ILLEGAL_ARGUMENTS : linkStatus();
                if (ok(status))
                    band.raiseAwake = new BSRaiseAwake(ra.isOpen());
                listener.onSetRaise2AwakeSetting(status);
            }
        });
    }

    void getRaiseAwake(final BSGetRaiseAwakeListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                listener.onGetRaise2AwakeSetting(status, ok(status) ? new BSRaiseAwake(band.raiseAwake.isOpen()) : null);
            }
        });
    }

    /** Only displays the band supports may be chosen; the others are refused as a whole. */
    void setDeviceDisplaySelection(final BSDeviceDisplay display, final BSSetDisplaySelectionListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = null == display ? CMD_STATUS_ILLEGAL_ARGUMENTS : linkStatus();
                if (ok(status)) {
                    long mask = BSDeviceDisplay.computeSupportMask(display.getmDisplays());
                    if ((mask & ~band.displayMask) != 0)
                        status = CMD_STATUS_ILLEGAL_ARGUMENTS;
                    else
                        band.displayEnableMask = (band.displayEnableMask & ~mask) | BSDeviceDisplay.computeEnableMask(display.getmDisplays());
                }
                listener.onSetDisplaySelection(status);
            }
        });
    }

    void getDeviceDisplaySelection(final BSGetDisplaySelectionListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                BSDeviceDisplay display = null;
                if (ok(status)) {
                    display = new BSDeviceDisplay();
                    display.setScreenType(null == devFunc ? 0 : devFunc.screenType);
                    display.setmDisplays(BSDeviceDisplay.parseDisplaySelection(band.displayMask, band.displayEnableMask));
                }
                listener.onGetDisplaySelection(status, display);
            }
        });
    }

    // ---- firmware update ----

    /** The band confirms, restarts into its update mode and drops the link. */
    void changeDfuMode(final BSChangeDfuModeInternalListener listener) {
        link.post(new Runnable() {
            @Override
            public void run() {
                EnumCmdStatus status = linkStatus();
                if (ok(status))
                    deviceMode = DeviceMode.MODE_DFU;
                listener.onChangeDfuMode(status);
                if (ok(status))
                    dropLink(true);
            }
        });
    }
}
