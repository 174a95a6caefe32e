/*
 * Drives a Bluetooth LE wristband for an app through one singleton, which initSDK builds after
 * loading a native helper, creating the core and reading a decrypted key file. Connecting runs as
 * a chain of callbacks: connectDevice, the delayed device-info request from onConnect, the type
 * and manufacturer filter in onCheckDevType, then checkDeviceSupport and sendAuthentication,
 * ending in onBind. Band commands such as getDeviceBattery refuse the call when the known device
 * lacks the feature or dfuInProgress is set; otherwise they forward to the core and relay its
 * status. A firmware update needs checkDeviceFirmwareUpdate, then updateDeviceFirmware within ten
 * minutes, then a chip-specific DFU manager. Background tasks share one single-thread executor and
 * run in the order they are submitted.
 */
package com.caltevan.bsbandlib.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.caltevan.bsbandlib.util.CryptoUtil;
import com.caltevan.bsbandlib.util.Logger;
import com.caltevan.bsbandlib.listeners.BSApduListener;
import com.caltevan.bsbandlib.listeners.BSAtrListener;
import com.caltevan.bsbandlib.listeners.BSChangeDfuModeListener;
import com.caltevan.bsbandlib.listeners.BSClearActualSportDataListener;
import com.caltevan.bsbandlib.listeners.BSClearHealthDataListener;
import com.caltevan.bsbandlib.listeners.BSConnectDeviceListener;
import com.caltevan.bsbandlib.listeners.BSConnectDeviceListener2;
import com.caltevan.bsbandlib.listeners.BSDfuCheckListener;
import com.caltevan.bsbandlib.listeners.BSDfuListener;
import com.caltevan.bsbandlib.listeners.BSEnterRemoteModeListener;
import com.caltevan.bsbandlib.listeners.BSExitRemoteModeListener;
import com.caltevan.bsbandlib.listeners.BSGetActualSportDataListener;
import com.caltevan.bsbandlib.listeners.BSGetAncsSwitchListener;
import com.caltevan.bsbandlib.listeners.BSGetDeviceBatteryListener;
import com.caltevan.bsbandlib.listeners.BSGetDeviceVersionListener;
import com.caltevan.bsbandlib.listeners.BSGetDisconnectAlarmSwitchListener;
import com.caltevan.bsbandlib.listeners.BSGetDisplaySelectionListener;
import com.caltevan.bsbandlib.listeners.BSGetHealthAlgoListener;
import com.caltevan.bsbandlib.listeners.BSGetHealthDataListener;
import com.caltevan.bsbandlib.listeners.BSGetLocBroadcastSwitchListener;
import com.caltevan.bsbandlib.listeners.BSGetRaiseAwakeListener;
import com.caltevan.bsbandlib.listeners.BSGetSitAlarmListener;
import com.caltevan.bsbandlib.listeners.BSGetSleepAlarmListener;
import com.caltevan.bsbandlib.listeners.BSGetSleepAlarmListener2;
import com.caltevan.bsbandlib.listeners.BSGetTimeListener;
import com.caltevan.bsbandlib.listeners.BSGetUserInfoListener;
import com.caltevan.bsbandlib.listeners.BSModifiyMissedCallListener;
import com.caltevan.bsbandlib.listeners.BSModifiyUnreadSmsListener;
import com.caltevan.bsbandlib.listeners.BSNoticeCallListener;
import com.caltevan.bsbandlib.listeners.BSNoticeSmsListener;
import com.caltevan.bsbandlib.listeners.BSOnGetWeChatAddressListener;
import com.caltevan.bsbandlib.listeners.BSOnWeChatSwitchListener;
import com.caltevan.bsbandlib.listeners.BSRemoteEventListener;
import com.caltevan.bsbandlib.listeners.BSScanDeviceListener;
import com.caltevan.bsbandlib.listeners.BSSeListener;
import com.caltevan.bsbandlib.listeners.BSSetAncsSwitchListener;
import com.caltevan.bsbandlib.listeners.BSSetDisconnectAlarmSwitchListener;
import com.caltevan.bsbandlib.listeners.BSSetDisplaySelectionListener;
import com.caltevan.bsbandlib.listeners.BSSetLocBroadcastSwitchListener;
import com.caltevan.bsbandlib.listeners.BSSetRaiseAwakeListener;
import com.caltevan.bsbandlib.listeners.BSSetSitAlarmListener;
import com.caltevan.bsbandlib.listeners.BSSetSleepAlarmListener;
import com.caltevan.bsbandlib.listeners.BSSetTimeListener;
import com.caltevan.bsbandlib.listeners.BSSetUserInfoListener;
import com.caltevan.bsbandlib.listeners.BSStopNoticeCallListener;
import com.caltevan.bsbandlib.request.RequestResult;
import com.caltevan.bsbandlib.request.VersionCheckCallback;
import com.caltevan.bsbandlib.request.VersionCheckRequest;
import com.caltevan.bsbandlib.sleepalgo.AlgoVersion;
import com.caltevan.bsbandlib.sleepalgo.BSSleepAlgoData;
import com.caltevan.bsbandlib.sleepalgo.SleepAlgoManager;
import com.caltevan.bsbandlib.utils.BSBluetoothDevice;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK管理类，主要包含对手环的主要操作请求
 *
 */

public class BSBandSDKManager {

    private static final  String LOG_TAG = "BSBandSDKManager";
    private static final boolean DEBUG = false;
    /**
     * Context passed to initSDK. It is used for package metadata, registering the adapter-state
     * receiver, creating the DFU managers and locating the external files directory for firmware
     * downloads, so it must stay valid for the whole SDK lifetime, as the initSDK doc asks.
     */
    private Context context;

    public static String SDK_VERSION = "1.5.1";
    public static String SLEEP_ALGO_VERSION = AlgoVersion.VCOMB_NEW_V001.getVersion(); // 睡眠算法版本号
    /**
     * Bound to the main looper in the constructor. Early refusals, connection events and DFU
     * events are posted through it so app listeners run on the UI thread. Many plain relays of
     * core replies instead call the app listener directly from the core's callback, on whatever
     * thread the core uses.
     */
    private Handler mainHandler; // 用于解析从core返回给listener的线程问题
    // 用于保存主要的内部操作
    private ExecutorService executor;
    /**
     * Singleton returned by getSDKManager. initSDK keeps it only when initialization fully
     * succeeded, and destroySDK clears it, so a null value means initSDK has to be called again
     * before the SDK can be used.
     */
    private static BSBandSDKManager instance = null; // 标记SDK是否被初始化
    /**
     * Static success flag, set at the end of initialize. initSDK reads it after the constructor to
     * decide whether to keep the new instance, and destroySDK resets it so a later initSDK can
     * build a fresh one.
     */
    private static boolean initialized = false; // 标记是否初始化成功
    /**
     * Filled from the context in the constructor and sent with the firmware version request in
     * requestFirmwareVersion.
     */
    private static String packageName = ""; // 包名
    /**
     * appId and appKey are read from the manifest meta-data keys appid and appkey in the
     * constructor. Both must be non-empty, as hasAppIdAndKey checks, for checkDeviceFirmwareUpdate
     * to proceed, and both are sent with the version request.
     */
    private String appId = ""; // APP_ID
    private String appKey = ""; // APP_KEY
    /**
     * Persistent store shared with the core through core.init. It keeps the random authentication
     * code between connections under the key authentication_code, which buildAuthentication reads
     * back when no new verification is requested.
     */
    private BSBandCache cache;

    /**
     * Static so that the static getRootActivityClass can reach it. updateDeviceFirmware sets it,
     * and the download callbacks, the DFU manager callbacks and switchToDfuMode report through it
     * afterwards.
     */
    private static BSDfuListener dfuListener = null;
    /**
     * Chip-specific updater created after the firmware download: BSYiChipDfuManager when mSocIcId
     * is 3, otherwise BSNordicDfuManager after the band switches mode. It is released on any DFU
     * error, on setup finish and in destroySDK.
     */
    private BSDfuBaseManager dfuManager = null;
    /**
     * Shared BSBandCore singleton. It is null before initialize succeeds and after destroySDK.
     * Commands such as startScanDevice or switchSE use it without a null check, so they need a
     * successfully initialized instance.
     */
    private BSBandCore core;

    /**
     * Optional app listener for adapter state. It is fed both by BleStatusReceiver broadcasts and
     * by the core's onBluetoothError callback; both paths skip it when it is null.
     */
    private BSBleStatusListener bleStatusListener = null;
    /**
     * Supplies the configuration value used to decrypt the attribute file in readKeyFile and the
     * OTA host used by requestFirmwareVersion. destroySDK releases it.
     */
    private BSBandJniHelper jniHelper = null; // 用于存放c库函数

    /**
     * 判断是否设备是被 SDK主动断开
     */
    private boolean disconnectRequested = false;

    /**
     * Receives connection lifecycle events from the core, which gets this object through core.init
     * in initialize. Its methods move each event toward the listener stored in connectHandler or
     * bleStatusListener, posting through mainHandler where the app is notified.
     */
    private BSBandCore.BSBandInternalCallback internalCallback = new BSBandCore.BSBandInternalCallback() {
        // Runs once device info is available. A device with no devFunc, or one reporting -1 for
        // its type, major or minor version, is dropped. Otherwise its type and current version go
        // into a fresh dfuCheckResult, which the firmware check needs later, and the device is
        // filtered against the manufacturer IDs parsed from the key file.
        @Override
        public void onCheckDevType(BSDevFuncManager.BSDevFunc mBSDevFunc) {
            Logger.info(LOG_TAG, "onCheckDevType");
            // Dropping a device uses disconnect when connectingDevice tracks no attempt, and
            // rejectDevice when it does; the same choice recurs below and in checkDeviceSupport.
            if (null == core.devFunc || core.devFunc.getDeviceType() == -1 || core.devFunc.getVerMajor() == -1 || core.devFunc.getVerMinor() == -1) {
                    if (null == core.connectingDevice)
                       core.disconnect();
                    else
                        core.rejectDevice();
            } else {
                // Recreated on each check, so the old version it records always belongs to the
                // device that is connecting now. checkDeviceFirmwareUpdate refuses to run while
                // this field is null.
                dfuCheckResult = new BSDfuCheckResult();
                dfuCheckResult.setDeviceType(core.devFunc.getDeviceType());
                dfuCheckResult.setOldMajorVersion(core.devFunc.getVerMajor());
                dfuCheckResult.setOldMinorVersion(core.devFunc.getVerMinor());
                Logger.debug(LOG_TAG, "onCheckDevType--->mBSDevFunc.manufacturerID = " + core.devFunc.manufacturerId);
                for (Integer tmp : BSDevFuncManager.pendingCommands) {
                    Logger.debug(LOG_TAG, "onCheckDevType--->MANUFACTURER_SUPPORT = " + tmp);
                }
                if (null == BSDevFuncManager.pendingCommands) {
                    // 这不可能发生
                    core.rejectDevice();
                } else if (BSDevFuncManager.pendingCommands.isEmpty()) {
                    // An empty allow-list, which comes from a key file with an empty devices
                    // array, places no restriction on the manufacturer, so any device reaching
                    // this point proceeds to checkDeviceSupport.
                    checkDeviceSupport();
                } else {
                    // Otherwise the device's manufacturerId must equal one of the 16-bit IDs. For
                    // example, a key file id of 0x1A2B0F is stored as 0x2B0F and only matches a
                    // device that reports 0x2B0F.
                    boolean found = false;
                    for (Integer mi : BSDevFuncManager.pendingCommands) {
                        if (mi == core.devFunc.manufacturerId) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        checkDeviceSupport();
                    } else if (null == core.connectingDevice) {
                        core.disconnect();
                    } else {
                        core.rejectDevice();
                    }
                }
            }
        }

        // Called when the link comes up. It clears the busy flag and the previous check result so
        // that state from an earlier device or update does not carry over, then schedules the
        // delayed device-info request; onCheckDevType relies on core.devFunc being filled.
        @Override
        public void onConnect() {
            dfuInProgress = false;
            disconnectRequested = false;
            dfuCheckResult = null;
            scheduleCoreInit();
        }

        // Reports a completed connection to the listener that connectDevice stored, on the main
        // thread. connectHandler is set whenever connectDevice started the connection.
        @Override
        public void onBind() {
            Logger.info(LOG_TAG, "onConnect");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    connectHandler.listener.onConnectSucceed();
                }
            });
        }

        // While a firmware update runs, disconnects are not reported, and dfuCheckResult is kept
        // because the update still reads its file, name and address. Otherwise the result is
        // dropped, so a later firmware check starts from a new onCheckDevType.
        @Override
        public void onDisconnect() {
            Logger.info(LOG_TAG, "onDisconnect");
            if (!dfuInProgress) {
                dfuCheckResult = null;
                if (null != connectHandler && null != connectHandler.listener) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            connectHandler.listener.onDisconnect();
                        }
                    });
                }
            }
        }

        // Relays a failed connection attempt to the listener stored by connectDevice, on the main
        // thread.
        @Override
        public void onFailToConnect() {
            Logger.info(LOG_TAG, "onFailToConnect");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    connectHandler.listener.onFailedToConnect();
                }
            });
        }

        // Adapter problems detected by the core go to the same listener as BleStatusReceiver
        // events. Nothing is posted when no listener is set.
        @Override
        public void onBluetoothError(final EnumBleState reason, final String errMsg) {
            if (null != bleStatusListener) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleStatusListener.onBleState(reason, errMsg);
                    }
                });
            }
        }
    };

    /**
     * Set by startScanDevice before scanning starts; leScanCallback forwards matching devices to
     * it.
     */
    private BSScanDeviceListener scanListener = null;
    /**
     * Filters scan results down to bands that advertise the SDK's service. It locates 16 bytes in
     * the raw scan record, reverses them and compares them byte by byte with
     * BSBandCore.SERVICE_UUID. Only an exact match reaches scanListener, as a BSBluetoothDevice
     * with name, address and RSSI.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Logger.info(LOG_TAG, "onLeScan--->" + device.getName());

            int len;
            // Records shorter than 18 bytes cannot hold the two marker bytes plus 16 UUID bytes,
            // so they are ignored without further work.
            if (null == scanRecord || scanRecord.length < 18)
                return;

            int start = 0, end = 0;
            len = scanRecord.length;
            // Looks for a byte 17 followed by a byte 6, with room after them for 16 bytes; when
            // several pairs match, the last one wins. For example, a pair at i=3 gives start=5 and
            // end=20, which selects the bytes at positions 5 through 20.
            for (int i = 0; i < len - 1; i++) {
                if ((scanRecord[i] & 0xFF) == 17 && (scanRecord[i + 1] & 0xFF) == 6
                        && (len - (i + 1)) >= 16) {
                    start = i + 2;
                    end = start + 16 - 1;
                }
            }
            // start and end both stay 0 when no pair was found, which ends processing of this
            // record.
            if (0 == start && 0 == end)
                return;

            // At least one byte must follow the selected bytes. With end=20, the record must be 22
            // bytes or longer.
            if (end + 1 >= len)
                return;

            // 广播中的128位UUID为逆序存放
            byte[] curUUID = new byte[16];
            // Copies the bytes from end back to start, so curUUID[0] is scanRecord[end]. This
            // reverses the advertised order into the order in which SERVICE_UUID is compared.
            for (int i = 0; i < 16; i++) {
                curUUID[i] = (byte) (scanRecord[end - i] & 0xFF);
            }

            boolean isActive = true;
            for (int i = 0; i < 16; i++) {
                if ((curUUID[i] & 0xFF) != (BSBandCore.SERVICE_UUID[i] & 0xFF)) {
                    isActive = false;
                    break;
                }
            }

            if (isActive) {
                // scanListener is used without a null check; startScanDevice stores a non-null
                // listener before the core starts scanning.
                scanListener.onScanDevice(new BSBluetoothDevice(device.getName(), device.getAddress(), rssi));
            }
        }
    };
    private boolean isScanning = false;
    private boolean isConnecting = false;
    private boolean isSearching = false;
    private boolean isSeSupported = false;
    private ArrayList<Byte> atrData = null;
    private ArrayList<Byte> apduData = null;

    /**
     * Registered in initialize for adapter state broadcasts and unregistered in destroySDK. Only
     * the ON and OFF states are reported; intermediate states and missing extras are ignored. It
     * calls bleStatusListener without posting, because a receiver registered without a handler
     * already runs on the main thread.
     */
    private class BleStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent)
                return;

            String action = intent.getAction();
            if (null == action)
                return;

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                // -1 is only the default when the extra is missing, and it matches neither branch
                // below.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Logger.info(LOG_TAG, "BleStatusReceiver--->previousState=" + previousState + " state=" + state);
                if (state == BluetoothAdapter.STATE_ON) {
                    if (null != bleStatusListener)
                        bleStatusListener.onBleState(EnumBleState.BLE_STATE_ON, "蓝牙已开启");
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    core.isBluetoothEnabled();
                    if (null != bleStatusListener)
                        bleStatusListener.onBleState(EnumBleState.BLE_STATE_OFF, "蓝牙未开启");
                }
            }
        }
    }

    /**
     * Lifetime: created in onCheckDevType, completed by requestFirmwareVersion, checked by
     * updateDeviceFirmware and given its file in onDownloadFinish. It is cleared on onConnect and
     * on any disconnect that happens outside an update.
     */
    private BSDfuCheckResult dfuCheckResult = null; // 保存版本检查结果, 用于版本升级时获取文件，和设备关联
    /**
     * Kept as a field because the version-check callbacks and the posted runnables report through
     * it after checkDeviceFirmwareUpdate has returned.
     */
    private BSDfuCheckListener dfuCheckListener = null; // 检查升级固件回调
    /**
     * Busy flag read by the command methods. It is set when the download starts, on the start and
     * prepare DFU status events, and on a successful mode change. It is cleared by the listed DFU
     * errors, a download error, a failed mode change and onConnect.
     */
    private boolean dfuInProgress = false;

    /**
     * Translates events from the chip-specific DFU manager into the public BSDfuListener codes and
     * statuses. For each listed error code the busy flag is cleared and the error is posted;
     * whatever the code, the manager is released afterwards.
     */
    private BSDfuBaseManager.OnDfuManagerListener dfuManagerListener = new BSDfuBaseManager.OnDfuManagerListener() {
        @Override
        public void onDfuOccurError(BSDfuBaseManager.OnDfuManagerListener.EnumDfuErr errorCode) {
            Logger.error(LOG_TAG, "DfuManager.onDfuOccurError--->" + errorCode.name());
            // Several internal causes collapse into DFU_ERR_OTHER_ERROR. Only a missing device
            // keeps its own public code, and a DFU error becomes DFU_ERR_SETUP_ERROR.
            switch (errorCode) {
                case DFU_ERR_CAN_NOT_FIND_DEVICE:
                    dfuInProgress = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_CAN_NOT_FIND_DEVICE, errorCode.getErrMsg());
                        }
                    });
                    break;
                case DFU_ERR_FILE_IS_WRONG:
                    dfuInProgress = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_OTHER_ERROR, errorCode.getErrMsg());
                        }
                    });
                    break;
                case DFU_ERR_DFU_ERROR:
                    dfuInProgress = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_SETUP_ERROR, errorCode.getErrMsg());
                        }
                    });
                    break;
                case DFU_ERR_DFU_PROTOCOL_ERROR:
                    dfuInProgress = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_OTHER_ERROR, errorCode.getErrMsg());
                        }
                    });
                    break;
                case DFU_ERR_NO_MORE_SPACE:
                    dfuInProgress = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_OTHER_ERROR, errorCode.getErrMsg());
                        }
                    });
                    break;
                case DFU_ERR_SDK_IS_DESTROIED:
                    dfuInProgress = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_OTHER_ERROR, errorCode.getErrMsg());
                        }
                    });
                    break;
                default:
                    break;
            }
            // Runs after the switch for every error code, including codes that the switch does not
            // list, so the manager is released after any error.
            if (null != dfuManager)
                dfuManager.release();
        }

        @Override
        public void onDfuStatusChanged(BSDfuBaseManager.OnDfuManagerListener.EnumDfuStatus dfuStatus) {
            // START_SETUP and PREPARING both mark the update as busy and are both reported as
            // SETUP_START. The public PREPARING status comes from onDownloadStart instead.
            switch (dfuStatus) {
                case DFU_STATUS_START_SETUP:
                    dfuInProgress = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dfuListener.onDfuStatusChanged(BSDfuListener.EnumDfuStatus.DFU_STATUS_SETUP_START);
                        }
                    });
                    break;
                case DFU_STATUS_PREPARING:
                    dfuInProgress = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dfuListener.onDfuStatusChanged(BSDfuListener.EnumDfuStatus.DFU_STATUS_SETUP_START);
                        }
                    });
                    break;
                // Finishing releases the manager but leaves dfuInProgress set; the flag is next
                // cleared by onConnect when the band connects again.
                case DFU_STATUS_SETUP_FINISH:
                    if (null != dfuManager)
                        dfuManager.release();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dfuListener.onDfuStatusChanged(BSDfuListener.EnumDfuStatus.DFU_STATUS_SETUP_FINISH);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        // The percentage is passed through unchanged to onDfuSetupProgress on the main thread.
        @Override
        public void onDfuProgress(final int percent) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dfuListener.onDfuSetupProgress(percent);
                }
            });
        }
    };
    /**
     * Driven by BSDownloadRequest, which runs on the executor. It reports PREPARING when the
     * download begins, maps a failed download to DFU_ERR_GET_FIRMWARE_FAILED, and on success
     * starts the chip-specific update path.
     */
    private BSDownloadRequest.BSDownloadCallback downloadCallback = new BSDownloadRequest.BSDownloadCallback() {
        @Override
        public void onDownloadStart(int length) {
            Logger.info(LOG_TAG, "onDownloadStart--->" + length);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != dfuListener) {
                        dfuListener.onDfuStatusChanged(BSDfuListener.EnumDfuStatus.DFU_STATUS_PREPARING);
                    }
                }
            });
        }

        // Download progress is only logged; the progress the app sees comes from the DFU manager's
        // onDfuProgress.
        @Override
        public void onDownloadProgress(float progress) {
            Logger.info(LOG_TAG, "onDownloadProgress--->" + progress);
        }

        // A failed download clears the busy flag that startFirmwareDownload set, so
        // updateDeviceFirmware can be called again.
        @Override
        public void onDownloadError() {
            Logger.info(LOG_TAG, "onDownloadError--->");
            dfuInProgress = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_GET_FIRMWARE_FAILED, "Getting firmware file occur error !");
                }
            });
        }

        @Override
        public void onDownloadFinish(File dfuFile) {
            Logger.info(LOG_TAG, "onDownloadFinish--->");
            // The file is attached to the shared check result so that switchToDfuMode or the
            // YiChip manager can read it. dfuCheckResult is dereferenced here, so it must still be
            // the result that updateDeviceFirmware checked.
            dfuCheckResult.setFile(dfuFile);
            dfuInProgress = true;
            // 切换OTA升级模式，做升级

            if (null == core.devFunc) {
                // Without device info, the mSocIcId branch below cannot be chosen, so the
                // mode-switch path is taken.
                switchToDfuMode();
                return;
            }

            // An mSocIcId of 3 goes straight to BSYiChipDfuManager with the downloaded file and no
            // mode switch. Any other value first asks the band to change mode, and switchToDfuMode
            // then creates the Nordic manager.
            switch (core.devFunc.mSocIcId) {
                case 3:
                    dfuManager = BSYiChipDfuManager.create(context, dfuCheckResult.getFile());
                    dfuManager.setDfuManagerListener(dfuManagerListener);
                    break;
                default:
                    switchToDfuMode();
                    break;
            }
        }
    };

    /**
     * Prevent user creating BSBandSDKManager
     */
    private BSBandSDKManager(Context context, InputStream attrIn) {
        // Reads the app credentials from the manifest. The finally block then always creates the
        // executor and the cache and runs initialize, so a failed metadata lookup still leads to
        // an initialization attempt, only without credentials.
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        packageName = this.context.getPackageName();

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo && null != appInfo.metaData) {
                // appid may be declared as a string or as a number. A number is converted to text,
                // so 12345 becomes "12345". The value 0, which getInt returns when the key is
                // absent or not an int, is treated as missing.
                appId = appInfo.metaData.getString("appid", null);
                if (null == appId) {
                    appId = Integer.toString(appInfo.metaData.getInt("appid", 0));
                    if (appId.equals("0"))
                        appId = null;
                }
                appKey = appInfo.metaData.getString("appkey", null);
                // The key is masked in the log unless it is empty.
                Logger.info(LOG_TAG, "BSBandSDKManager--->APP_ID=" + appId + " APP_KEY=" + (TextUtils.isEmpty(appKey) ? appKey : "******"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appId = null;
            appKey = null;
        } finally {
            // Missing credentials only disable the firmware check in checkDeviceFirmwareUpdate;
            // initialization continues either way.
            if (!hasAppIdAndKey())
                Logger.warn(LOG_TAG, "INIT WARNING: some function is not supported without valid appID and appKey");

            // One worker thread: a delayed task such as the 1.5 s device-info wait holds up every
            // task queued behind it, including authentication, version checks and downloads.
            executor = Executors.newSingleThreadExecutor();

            cache = BSBandCache.getInstance(this.context);

            initialize(attrIn);
        }
    }

    /**
     * Brings up the native library, the core and the key file, in that order. Any failure leaves
     * initialized false, which makes initSDK discard the instance. The receiver is registered only
     * after the key file parses, so it exists exactly when initialized is true, which is what
     * destroySDK's unregister relies on.
     */
    private void initialize(InputStream attrIn) {
        if (!initialized) {
            jniHelper = BSBandJniHelper.getInstance();
            // Without the native library nothing else is attempted, since readKeyFile needs
            // jniHelper for its decryption key.
            boolean succeedInit = jniHelper.loadLibrary();
            Logger.info(LOG_TAG, "JNI init--->" + succeedInit);
            if (!succeedInit) {
                Logger.error(LOG_TAG, "INIT FAILED: can not load native lib");
            } else {
                boolean result = true;
                // The core is created only when it is null; a failed core.init sets it back to
                // null in the else branch below.
                if (null == core) {
                    core = BSBandCore.getInstance(context);
                    result = core.init(internalCallback, cache);
                }

                if (result) {
                    // readKeyFile consumes and closes attrIn. When the stream was empty or reading
                    // failed, it returns null, and parseKeyBytes then returns false.
                    byte[] keyBytes = readKeyFile(attrIn);
                    result = parseKeyBytes(keyBytes);
                    if (result) {
                        bleStatusReceiver = new BleStatusReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                        context.registerReceiver(bleStatusReceiver, filter);
                    }
                    initialized = result;
                } else {
                    Logger.error(LOG_TAG, "INIT FAILED: init core failed");
                    core = null;
                }
            }
        }
    }

    private BleStatusReceiver bleStatusReceiver;
    private BSConnectHandler connectHandler;

    /**
     * Returns null until initSDK succeeds, and null again after destroySDK.
     */
    public static BSBandSDKManager getSDKManager() {
        return instance;
    }

    /**
     * You should invoke the function just like this:
     * BSBandSDKManager.initSDK(context, attributes)
     * use the same context all the time
     * @param context app context
     * @param attrIn attributes input stream
     */
    public synchronized static boolean initSDK(Context context, InputStream attrIn) {
        // Validates the input before building the singleton: API level 18 (JELLY_BEAN_MR2) or
        // later, non-null arguments, and a stream that reports available bytes; an empty stream is
        // closed here. The new instance is kept only if the constructor left initialized true, so
        // true is returned only for a fully initialized SDK.
        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger.error(LOG_TAG, "INIT FAILED: Android sdk must be upper 18 (4.3)");
        } else if (null == context || null == attrIn) {
            Logger.error(LOG_TAG, "INIT FAILED: attrs are invalid");
        } else {
            try {
                // available() only counts bytes readable without blocking, so a stream that has
                // data but reports 0 is rejected as invalid too.
                if (attrIn.available() <= 0) {
                    attrIn.close();
                    Logger.error(LOG_TAG, "INIT FAILED: attrs are invalid");
                    return result;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(LOG_TAG, "INIT FAILED: attrs are invalid");
                return result;
            }

            // A second call while an instance exists is refused; destroySDK must run first.
            if (null == instance && !initialized) {
                instance = new BSBandSDKManager(context, attrIn);
                if (!initialized)
                    instance = null;
                result = null != instance;
            } else
                Logger.error(LOG_TAG, "INIT FAILED: can not init duplicately");
        }
        return result;
    }

    /**
     * read key file
     * @param attrInputStream
     */
    private byte[] readKeyFile(InputStream attrInputStream) {
        // Reads the whole stream in chunks of up to 1024 bytes, copying the buffer into a larger
        // array on each chunk, then closes both streams and decrypts the bytes with the key from
        // jniHelper. For example, reads of 1024, 1024 and 452 bytes merge into 2500. Returns null
        // for an empty stream or on IOException; otherwise it returns whatever CryptoUtil.decrypt
        // returns.
        byte[] keyBytes = null;
        try {
            BufferedInputStream bufIn = new BufferedInputStream(attrInputStream);
            if (null == bufIn || bufIn.available() <= 0) {
                return keyBytes;
            }

            byte[] tmp = new byte[1024];
            int readSize = 0;
            byte[] tmp2 = null;
            while ((readSize = bufIn.read(tmp)) > 0) {
                if (tmp2 == null)
                    tmp2 = Arrays.copyOf(tmp, readSize);
                else {
                    int fleCnt = tmp2.length + readSize;
                    byte[] merged = new byte[fleCnt];
                    System.arraycopy(tmp2, 0, merged, 0, tmp2.length);
                    System.arraycopy(tmp, 0, merged, tmp2.length, readSize);
                    tmp2 = Arrays.copyOf(merged, merged.length);
                }
            }

            bufIn.close();
            attrInputStream.close();

            if (null != tmp2 && tmp2.length != 0) {
                keyBytes = CryptoUtil.decrypt(jniHelper.getConfig(BSBandJniHelper.BSConfigJniKey.CONFIG_JNI_KEY_AES256_KEY_SDK), tmp2);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return keyBytes;
    }

    /**
     * 将解密后的key file转为JSON并解析
     * @param keyBytes
     */
    private boolean parseKeyBytes(byte[] keyBytes) {
        // Decodes the decrypted bytes with the platform default charset and parses them as one
        // JSON object. The version field selects the schema and defaults to 0, which parseKeyFile
        // rejects. Malformed JSON makes this return false.
        boolean result = false;
        if (null == keyBytes || keyBytes.length == 0)
            return result;

        String keyFile = new String(keyBytes);
        try {
            JSONObject object = new JSONObject(keyFile);
            Logger.info(LOG_TAG, "keyFile--->" + object.toString());
            result = parseKeyFile(object, object.optInt("version", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析key file
     * @param object
     */
    private boolean parseKeyFile(JSONObject object, int ver) throws JSONException {
        // Only version 1 is understood. It requires platform to equal Android, an apps array with
        // an entry whose id is this app's package name, and a devices array. The device ids, cut
        // to 16 bits, replace BSDevFuncManager.pendingCommands, which onCheckDevType uses as the
        // manufacturer allow-list. Any other version returns false.
        if (null == object)
            return false;

        Logger.info(LOG_TAG, "parseKeyFile--->" + object.toString());

        boolean result = false;

        switch (ver) {
            case 1:
                // 平台
                boolean hasPlatformPart = object.has("platform");
                String platformTag = "";
                if (hasPlatformPart) {
                    platformTag = object.optString("platform", "");
                }
                // A missing platform key leaves the tag empty, so it fails this comparison as
                // well.
                if (!platformTag.equals("Android")) {
                    Logger.error(LOG_TAG, "PARSE FAILED: platform is not supported");
                    return result;
                }
                // 包名
                JSONArray appArray = object.optJSONArray("apps");
                if (null == appArray || appArray.length() == 0) {
                    Logger.error(LOG_TAG, "PARSE FAILED: can not parse package name");
                    return result;
                }
                int appCount = appArray.length();
                JSONObject tmpObject = null;
                boolean hasPackageName = false;
                for (int i = 0; i < appCount; i++) {
                    tmpObject = appArray.getJSONObject(i);
                    // The package name must match exactly; entries without an id compare as an
                    // empty string and do not match.
                    if (null != tmpObject && tmpObject.optString("id", "").equals(context.getPackageName())) {
                        hasPackageName = true;
                        break;
                    }
                }
                if (!hasPackageName) {
                    Logger.error(LOG_TAG, "PARSE FAILED: package name isn't supported");
                    return result;
                }
                // 设备支持
                JSONArray deviceArray = object.getJSONArray("devices");
                if (null == deviceArray) {
                    Logger.error(LOG_TAG, "PARSE FAILED: can not parse devices support");
                    return result;
                }
                int deviceCount = deviceArray.length();
                JSONObject deviceObject = null;
                // The list is replaced rather than appended to, and it is filled in file order. An
                // empty devices array leaves it empty, which onCheckDevType treats as allowing any
                // manufacturer.
                BSDevFuncManager.pendingCommands = new ArrayList<Integer>();
                int hex;
                for (int i = 0; i < deviceCount; i++) {
                    deviceObject = deviceArray.getJSONObject(i);
                    if (null == deviceObject)
                        continue;

                    // An entry without a numeric id becomes 0. Masking keeps the low 16 bits, so
                    // 0x12345 becomes 0x2345.
                    hex = deviceObject.optInt("id", 0);
                    hex = hex & 0xFFFF;
                    Logger.info(LOG_TAG, "parseKeyFile--->device id=" + hex + " " + String.format("%04x", hex));
                    BSDevFuncManager.pendingCommands.add(hex);
                }

                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    private boolean hasAppIdAndKey() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public void setBleStateListener(BSBleStatusListener listener) {
        bleStatusListener = listener;
    }

    /**
     * invoke when destroyed, after that, if you want to use this sdk, must initSDK again
     */
    public synchronized void destroySDK() {
        // Teardown is guarded by initialized, so a second call does nothing. Afterwards
        // getSDKManager returns null and initSDK can build a fresh instance. executor.shutdown
        // stops new submissions but still lets tasks that are already queued run.
        if (initialized) {
            if (null != dfuManager)
                dfuManager.release();
            context.unregisterReceiver(bleStatusReceiver);
            initialized = false;
            if (null != jniHelper) {
                jniHelper.release();
            }
            executor.shutdown();
            core = null;
            instance = null;
        }
    }

    public enum EnumBleState {
        BLE_STATE_ON,
        BLE_STATE_NO_BLUETOOTH,
        BLE_STATE_OFF;
    }

    public interface BSBleStatusListener {
        void onBleState(EnumBleState reason, String errMsg);
    }

    /**
     * Queued on the executor so that the 1.5 s wait does not block the thread delivering
     * onConnect. Because the executor has a single thread, a task queued later, such as
     * sendAuthentication, runs only after this request has been issued.
     */
    private void scheduleCoreInit() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500L); // 延迟1.5s执行
                    core.requestDeviceInfo();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds one connection attempt's listener and its options as bit flags: 1 asks for a fresh
     * verification code and 2 asks the app to approve the device. For example, flags 3 sets both,
     * while flags 0 reuses the cached code with no device check. connectDevice replaces the
     * handler on every call that has a listener.
     */
    private static class BSConnectHandler {
        static int FLAG_REQUEST_VERIFICATION = 1;
        static int FLAG_CHECK_DEVICE = 2;
        private BSConnectDeviceListener listener = null;
        private int flags = 0;
        private boolean needsVerificationCode = true;
        private boolean needsDeviceCheck = false;
        BSConnectHandler(BSConnectDeviceListener listener, int flags) {
            this.listener = listener;
            this.flags = flags;
            needsVerificationCode = (FLAG_REQUEST_VERIFICATION & flags) == FLAG_REQUEST_VERIFICATION;
            needsDeviceCheck = (FLAG_CHECK_DEVICE & flags) == FLAG_CHECK_DEVICE;
        }
    }

    /**
     * Second gate after the manufacturer check. With FLAG_CHECK_DEVICE the app decides through
     * onRequestCheckDevice, and only approval leads to sendAuthentication. The cast to
     * BSConnectDeviceListener2 holds because only the connectDevice overload that takes that
     * listener type sets the flag. Nothing happens when there is no handler or no device being
     * connected.
     */
    private void checkDeviceSupport() {
        if (null == connectHandler || null == core.connectingDevice)
            return;

        if (connectHandler.needsDeviceCheck) {
            ((BSConnectDeviceListener2)connectHandler.listener).onRequestCheckDevice(core.connectingDevice, new BSConnectDeviceListener2.BSDeviceConnectCheckListener() {
                @Override
                public void onDeviceConnectChecked(boolean supported) {
                    if (supported) {
                        sendAuthentication();
                    } else if (null == core.connectingDevice) {
                        core.disconnect();
                    } else {
                        core.rejectDevice();
                    }
                }
            });
        } else {
            sendAuthentication();
        }
    }

    /**
     * Builds and sends the authentication payload on the executor after a 500 ms pause. A null
     * payload is not sent.
     */
    private void sendAuthentication() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500L);

                    byte[] authentication = buildAuthentication();
                    if (null != authentication)
                        core.authenticate(authentication);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 构建需要发送给手环进行鉴权的数据
     * @return
     */
    private byte[] buildAuthentication() {
        // Assembles 6 display digits followed by 16 code bytes, 22 bytes in all. A new random code
        // is generated, cached and paired with the digits from onReuqestVerificationCode when
        // verification is requested or no code is cached. Otherwise the cached code is reused, and
        // the digits fall back to 888888 because numbers stays empty.
        byte[] result, verificationCode = null;

        String numbers = "";
        String[] array = null;
        int count = 0;
        if (connectHandler.needsVerificationCode) {
            verificationCode = generateAuthCode();
            numbers = connectHandler.listener.onReuqestVerificationCode();
        } else {
            // The cached form is what generateAuthCode wrote, such as "53-49-...-". split drops
            // the trailing empty piece, and each number goes back into one byte, so "53" becomes
            // the byte 53.
            String str = cache.getStringData("authentication_code", "");
            if (TextUtils.isEmpty(str)) {
                verificationCode = generateAuthCode();
                numbers = connectHandler.listener.onReuqestVerificationCode();
            } else {
                // Sized to 16 to match generateAuthCode; count indexes into it, so the cached
                // string must hold at most 16 numbers.
                verificationCode = new byte[16];
                array = str.split("-");
                for (int i = 0, len = array.length; i < len; i++) {
                    if (array[i].length() > 0) {
                        verificationCode[count++] = Byte.parseByte(array[i]);
                    }
                }
            }
        }

        // In the payload the digits come first and the code second; result is sized to hold both.
        byte[] strBytes = formatAuthCode(numbers, 6);
        result = new byte[strBytes.length + verificationCode.length];
        System.arraycopy(strBytes, 0, result, 0, strBytes.length);
        System.arraycopy(verificationCode, 0, result, strBytes.length, verificationCode.length);
        return result;
    }

    /**
     * Turns the digit string into ASCII bytes. Anything that is not exactly codeCnt decimal digits
     * is replaced by a run of 8s, and a codeCnt below 1 becomes 6. For example, "123456" gives the
     * bytes 49 to 54, while "12a456", "1234" or null each give six bytes of 56.
     */
    private byte[] formatAuthCode(String authCode, int codeCnt) {
        if (codeCnt < 1)
            codeCnt = 6;

        if (!isNumericOfLength(authCode, codeCnt)) {
            authCode = "";
        }

        if (TextUtils.isEmpty(authCode)) {
            for (int i = 0; i < codeCnt; i++) {
                authCode += "8";
            }
        }

        Logger.error(LOG_TAG, "formatShowNum--->" + authCode);

        final byte[] result = new byte[codeCnt];
        for (int i = 0; i < codeCnt; i++) {
            final byte b = (byte) (authCode.charAt(i) & 0xFF);
            result[i] = b;
        }
        return result;
    }

    /**
     * True only for a non-empty string of exactly len characters, each from '0' through '9'.
     * Signs, spaces and digits from other scripts fail the check.
     */
    private boolean isNumericOfLength(String numStr, int len) {
        boolean result = false;
        if (!TextUtils.isEmpty(numStr) && numStr.length() == len) {
            for (int i = 0; i < len; i++) {
                char ch = numStr.charAt(i);
                if (ch < '0' || ch > '9')
                    return result;
            }
            result = true;
        }
        return result;
    }

    /**
     * 启动手环扫描
     * @param listener
     * @return true if scan is successfully started
     */
    public boolean startScanDevice(BSScanDeviceListener listener) {
        // A null listener returns false without scanning. Otherwise the listener is stored before
        // the core starts scanning, so leScanCallback can forward results from the first one.
        boolean result = false;
        if (null == listener)
            return result;

        scanListener = listener;
        result = core.startScanBleDev(leScanCallback);
        return result;
    }

    public void stopScanDevice() {
        core.stopScanBleDev();
    }

    /**
     * connect function with optional device check
     * @param device field include: address, name
     */
    public synchronized boolean connectDevice(BSBluetoothDevice device, boolean requestVerification, boolean needsDeviceCheck, BSConnectDeviceListener2 listener) {
        // Maps the two booleans to BSConnectHandler flags and starts the core connection. The
        // handler is replaced before core.connect, so the connection callbacks see this call's
        // listener. A null listener returns false and leaves any previous handler in place.
        Logger.info(LOG_TAG, "connectDevice--->stop scan");

        boolean result = false;
        if (null != listener) {
            int flags = 0;
            if (requestVerification)
                flags |= BSConnectHandler.FLAG_REQUEST_VERIFICATION;
            if (needsDeviceCheck) {
                flags |= BSConnectHandler.FLAG_CHECK_DEVICE;
            }
            connectHandler = new BSConnectHandler(listener, flags);
            result = core.connect(device);
        }
        return result;
    }

    /**
     * connect function without device check
     * @param device field include: address, name
     */
    public synchronized boolean connectDevice(BSBluetoothDevice device, boolean requestVerification, BSConnectDeviceListener listener) {
        // Same as the overload above, but it never sets FLAG_CHECK_DEVICE, so checkDeviceSupport
        // goes straight to authentication and never casts this listener.
        boolean result = false;
        if (null != listener) {
            int flags = 0;
            if (requestVerification)
                flags |= BSConnectHandler.FLAG_REQUEST_VERIFICATION;
            connectHandler = new BSConnectHandler(listener, flags);
            result = core.connect(device);
        }
        return result;
    }

    /**
     * Marks the disconnect as requested by the app before asking the core. Returns false when the
     * SDK has been destroyed.
     */
    public synchronized boolean disconnectDevice() {
        disconnectRequested = true;
        return null == core ? false : core.disconnect();
    }

    /**
     * 生成随机的鉴权码
     * @return
     */
    private byte[] generateAuthCode() {
        // Draws 16 random ASCII digits ('0' to '9', codes 48 to 57) from SecureRandom. It caches
        // them as dash-terminated decimal codes such as "55-50-...-" for buildAuthentication to
        // reuse on later connections, and returns the raw bytes.
        SecureRandom rd = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            int tmp = rd.nextInt(10) + 48;
            while (result[i] == ((byte) tmp)) {
                tmp = rd.nextInt(10) + 48;
            }
            sb.append(tmp + "-");
            result[i] = ((byte) tmp);
        }
        cache.saveStringData("authentication_code", sb.toString());
        return result;
    }

    /**
     * Synchronous SE calls are refused, returning false here and null from doATR and doAPDU, when
     * the device is known not to support APDU or an update is running. While devFunc is still
     * null, the call goes through to the core.
     */
    public synchronized boolean switchSE(boolean openSE, int AID) {
        return ((null != core.devFunc && !core.devFunc.isApduSupport) || dfuInProgress) ? false : core.switchSE(openSE, AID);
    }

    /**
     * Asynchronous form of switchSE. Refusals are posted to the main thread with a status instead
     * of returned, and the core's reply is relayed with a null check on the listener.
     */
    public void switchSE_Async(final boolean openSE, final int AID, final BSSeListener listener) {
        if ((null != core.devFunc && !core.devFunc.isApduSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSwitchSE_Async(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, false);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSwitchSE_Async(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, false);
                }
            });
        } else {
            core.switchSEAsync(openSE, AID, new BSBandCore.BSSeInternalListener() {
                @Override
                public void onSwitchSE_Async(EnumCmdStatus cmdStatus, boolean result) {
                    if (null != listener)
                        listener.onSwitchSE_Async(cmdStatus, result);
                }
            });
        }
    }

    /**
     * Returns the core's ATR bytes for the given AID, or null under the same conditions as
     * switchSE.
     */
    public synchronized ArrayList<Byte> doATR(int AID) {
        return ((null != core.devFunc && !core.devFunc.isApduSupport) || dfuInProgress) ? null : core.doATR(AID);
    }

    public void doATR_Async(final int AID, final BSAtrListener listener) {
        if ((null != core.devFunc && !core.devFunc.isApduSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onATR_Async(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, null);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onATR_Async(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null);
                }
            });
        } else {
            core.doATRAsync(AID, new BSBandCore.BSAtrInternalListener() {
                @Override
                public void onATR_Async(EnumCmdStatus cmdStatus, ArrayList<Byte> result) {
                    if (null != listener)
                        listener.onATR_Async(cmdStatus, result);
                }
            });
        }
    }

    /**
     * Sends data with the given AID through the core and returns the reply, or null when refused
     * as in switchSE. data itself is not checked here.
     */
    public synchronized ArrayList<Byte> doAPDU(ArrayList<Byte> data, int AID) {
        return ((null != core.devFunc && !core.devFunc.isApduSupport) || dfuInProgress) ? null : core.doAPDU(data, AID);
    }

    /**
     * The refusal order matches the other commands: unsupported is checked before busy, and the
     * listener is checked only when a result is delivered.
     */
    public void doAPDU_Async(final ArrayList<Byte> data, final int AID, final BSApduListener listener) {
        if ((null != core.devFunc && !core.devFunc.isApduSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onAPDU_Async(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, null);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onAPDU_Async(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null);
                }
            });
        } else {
            core.doAPDUAsync(data, AID, new BSBandCore.BSApduInternalListener() {
                @Override
                public void onAPDU_Async(EnumCmdStatus cmdStatus, ArrayList<Byte> result) {
                    if (null != listener)
                        listener.onAPDU_Async(cmdStatus, result);
                }
            });
        }
    }

    /**
     * Returns the core's own devFunc reference, which is null before device info arrives and after
     * destroySDK.
     */
    public BSDevFuncManager.BSDevFunc getDeviceInfo() {
        return null == core ? null : core.devFunc;
    }

    /**
     * Reports the busy status, with -1 for all three version values, only while an update runs;
     * otherwise it does nothing and sends no request.
     */
    private void notifyDeviceVersionBusy(final BSGetDeviceVersionListener listener) {
        if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetDeviceVersion(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, -1, -1, -1);
                }
            });
        }
    }

    /**
     * The battery level is read from the band info that core.getAlarm(true, ...) returns; on
     * failure the listener gets -1. The success reply is relayed without posting, so it arrives on
     * the core's callback thread.
     */
    public void getDeviceBattery(final BSGetDeviceBatteryListener listener) {
        if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetDeviceBattery(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, -1);
                    }
                }
            });
        } else {
            core.getAlarm(true, new BSBandCore.BSGetAlarmInternalListener() {
                @Override
                public void onGetAlarm(EnumCmdStatus cmdStatus, BSBandInfo payload) {
                    if (!cmdStatus.equals(EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED)) {
                        if (null != listener) {
                            listener.onGetDeviceBattery(cmdStatus, -1);
                        }
                        return;
                    }

                    if (null != listener)
                        listener.onGetDeviceBattery(cmdStatus, payload.getBattery());
                }
            });
        }
    }

    /**
     * Only the busy check applies; there is no feature check, and info is passed to the core as
     * given.
     */
    public void setUserInfoSetting(final BSUserInfo info, final BSSetUserInfoListener listener) {
        if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSetUserInfo(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            core.setUserInfo(info, new BSBandCore.BSSetUserInfoInternalListener() {
                @Override
                public void onSetUserInfo(EnumCmdStatus cmdStatus) {
                    if (null != listener)
                        listener.onSetUserInfo(cmdStatus);
                }
            });
        }
    }

    /**
     * Legacy single-alarm setter. It requires the old sleep-alarm feature and writes slot 0
     * through setSleepAlarmSettingByIndex, which repeats the busy and range checks.
     */
    public void setSleepAlarmSetting(final BSSleepAlarm info, final BSSetSleepAlarmListener listener) {
        if ((null != core.devFunc && !core.devFunc.isOldSleepAlarmSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetSleepAlarm(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSetSleepAlarm(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            setSleepAlarmSettingByIndex(0, info, listener);
        }
    }

    /**
     * Read, modify, write: the current band info is fetched first, only the five sport-alarm
     * fields are overwritten from info, and the whole payload is written back. Settings that share
     * the same block, such as the legacy sleep alarm written by setSleepAlarmSettingByIndex, keep
     * their current values.
     */
    public void setSitAlarmSetting(final BSSitAlarm info, final BSSetSitAlarmListener listener) {
        if ((null != core.devFunc && !core.devFunc.isSitAlarmSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetSitAlarm(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSetSitAlarm(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else if (null == info) {
            // A null info is rejected before any traffic with the band, so the callback below can
            // read info.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetSitAlarm(EnumCmdStatus.CMD_STATUS_ILLEGAL_ARGUMENTS);
                }
            });
        } else { // 先拉取手环信息
            core.getAlarm(false, new BSBandCore.BSGetAlarmInternalListener() {
                @Override
                public void onGetAlarm(EnumCmdStatus cmdStatus, BSBandInfo payload) {
                    if (!cmdStatus.equals(EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED)) {
                        if (null != listener) {
                            listener.onSetSitAlarm(cmdStatus);
                        }
                        return;
                    }

                    payload.setSportAlarmStartTime(info.getmStartTimeOfSportAlarm_24H());
                    payload.setSportAlarmEndTime(info.getmEndTimeOfSportAlarm_24H());
                    payload.setSportAlarmRepeat(info.getmSportAlarmRepeat_week());
                    payload.setSportInterval(info.getmSportInterval());
                    payload.setSportAlarmOpen(info.isSportAlarmOpen());
                    if (null == payload) {
                        if (null != listener)
                            listener.onSetSitAlarm(EnumCmdStatus.CMD_STATUS_ILLEGAL_ARGUMENTS);
                        return;
                    }

                    core.setAlarm(payload,true, new BSBandCore.BSSetAlarmInternalListener() {
                        @Override
                        public void onSetAlarm(EnumCmdStatus cmdStatus) {
                            if (null != listener)
                                listener.onSetSitAlarm(cmdStatus);
                        }
                    });
                }
            });
        }
    }

    public void getUserInfoSetting(final BSGetUserInfoListener listener) {
        if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetUserInfo(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null);
                    }
                }
            });
        } else {
            core.getUserInfo(new BSBandCore.BSGetUserInfoInternalListener() {
                @Override
                public void onGetUserInfo(EnumCmdStatus cmdStatus, BSUserInfo info) {
                    if (null != listener) {
                        listener.onGetUserInfo(cmdStatus, info);
                    }
                }
            });
        }
    }

    /**
     * Legacy getter built on getSleepAlarmSettingByIndex(0). Only the by-index callback is used,
     * so the adapter leaves the other two callbacks empty.
     */
    public void getSleepAlarmSetting(final BSGetSleepAlarmListener listener) {
        if ((null != core.devFunc && !core.devFunc.isOldSleepAlarmSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetSleepAlarm(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, null);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetSleepAlarm(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null);
                    }
                }
            });
        } else {
            getSleepAlarmSettingByIndex(0, new BSGetSleepAlarmListener2() {
                @Override
                public void onGetSleepAlarm(EnumCmdStatus cmdStatus, BSSleepAlarm info) {
                }

                @Override
                public void onGetSleepAlarmByIndex(EnumCmdStatus cmdStatus, int index, BSSleepAlarm info) {
                    if (null != listener)
                        listener.onGetSleepAlarm(cmdStatus, info);
                }

                @Override
                public void onGetSleepAlarmArray(EnumCmdStatus cmdStatus, BSSleepAlarm[] info) {
                }
            });
        }
    }

    /**
     * Copies the five sport-alarm fields from the band info into a new BSSitAlarm, the reverse of
     * setSitAlarmSetting.
     */
    public void getSitAlarmSetting(final BSGetSitAlarmListener listener) {
        if ((null != core.devFunc && !core.devFunc.isSitAlarmSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetSitAlarm(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, null);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetSitAlarm(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null);
                    }
                }
            });
        } else {
            core.getAlarm(true, new BSBandCore.BSGetAlarmInternalListener() {
                @Override
                public void onGetAlarm(EnumCmdStatus cmdStatus, BSBandInfo payload) {
                    if (!cmdStatus.equals(EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED)) {
                        if (null != listener) {
                            listener.onGetSitAlarm(cmdStatus, null);
                        }
                        return;
                    }

                    BSSitAlarm info = new BSSitAlarm();
                    info.setmStartTimeOfSportAlarm_24H(payload.getSportAlarmStartTime());
                    info.setmEndTimeOfSportAlarm_24H(payload.getSportAlarmEndTime());
                    info.setSportAlarmOpen(payload.isSportAlarmOpen());
                    info.setmSportAlarmRepeat_week(payload.getSportAlarmRepeat());
                    info.setmSportInterval(payload.getSportInterval());
                    if (null != listener)
                        listener.onGetSitAlarm(cmdStatus, info);
                }
            });
        }
    }

    /**
     * Public indexes run from 0 to sleepAlarmMaxSupportSize() - 1 and need device info, so a call
     * made before devFunc is known is reported as illegal arguments. Index 0 goes to the legacy
     * alarm when the band has one, otherwise to multi-alarm slot 0. Higher indexes need
     * multi-alarm support and shift down by one when slot 0 is the legacy alarm. A combination
     * with no route ends in FUNCTION_UNSUPPORTED.
     */
    public synchronized void setSleepAlarmSettingByIndex(int index, final BSSleepAlarm info, final BSSetSleepAlarmListener listener) {
        if ((null != core.devFunc && !core.devFunc.isSleepAlarmSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetSleepAlarm(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSetSleepAlarm(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else if (null == core.devFunc || index < 0 || index > (core.devFunc.sleepAlarmMaxSupportSize() - 1) || null == info) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetSleepAlarm(EnumCmdStatus.CMD_STATUS_ILLEGAL_ARGUMENTS);
                }
            });
        } else {
            if (index == 0) {
                if (core.devFunc.isOldSleepAlarmSupport) {
                    // Legacy slot: reads the band info, replaces its four sleep-alarm fields and
                    // writes the block back, so the sport-alarm fields keep their values.
                    core.getAlarm(false, new BSBandCore.BSGetAlarmInternalListener() {
                        @Override
                        public void onGetAlarm(EnumCmdStatus cmdStatus, BSBandInfo payload) {
                            if (!cmdStatus.equals(EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED)) {
                                if (null != listener) {
                                    listener.onSetSleepAlarm(cmdStatus);
                                }
                                return;
                            }

                            payload.setSleepAlarmHour(info.getmSleepAlarmHour());
                            payload.setSleepAlarmMinute(info.getmSleepAlarmMinute());
                            payload.setSleepAlarmOpen(info.isSleepAlarmOpen());
                            payload.setSleepAlarmRepeat(info.getmSleepAlarmRepeat_week());

                            core.setAlarm(payload,true, new BSBandCore.BSSetAlarmInternalListener() {
                                @Override
                                public void onSetAlarm(EnumCmdStatus cmdStatus) {
                                    if (null != listener)
                                        listener.onSetSleepAlarm(cmdStatus);
                                }
                            });
                        }
                    });
                    return;
                } else if (core.devFunc.isMultipleSleepAlarmSupport) {
                    core.setMultipleSleepAlarm(index, info, new BSBandCore.BSSetMultipleSleepAlarmInternalListener() {
                        @Override
                        public void onSetMultipleSleepAlarm(EnumCmdStatus cmdStatus) {
                            if (null != listener)
                                listener.onSetSleepAlarm(cmdStatus);
                        }
                    });
                    return;
                }
            } else if (core.devFunc.isMultipleSleepAlarmSupport) {
                // 支持旧闹钟时，索引0由旧闹钟占用
                index -= (core.devFunc.isOldSleepAlarmSupport ? 1 : 0);
                // For example, on a band with both alarm kinds, public index 3 has become core
                // slot 2 at this point; without the legacy alarm it stays 3.
                core.setMultipleSleepAlarm(index, info, new BSBandCore.BSSetMultipleSleepAlarmInternalListener() {
                    @Override
                    public void onSetMultipleSleepAlarm(EnumCmdStatus cmdStatus) {
                        if (null != listener)
                            listener.onSetSleepAlarm(cmdStatus);
                    }
                });
                return;
            }

            // Reached when no branch returned, for example index 0 on a band that flags neither
            // alarm kind, or index 2 without multi-alarm support.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetSleepAlarm(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        }
    }

    /**
     * Mirrors setSleepAlarmSettingByIndex, with the same range check and index shift. The listener
     * always receives the public index it asked for, never the shifted core slot.
     */
    public synchronized void getSleepAlarmSettingByIndex(final int index, final BSGetSleepAlarmListener2 listener) {
        if ((null != core.devFunc && !core.devFunc.isSleepAlarmSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetSleepAlarmByIndex(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, index, null);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetSleepAlarmByIndex(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, index, null);
                    }
                }
            });
        } else if (null == core.devFunc || index < 0 || index > (core.devFunc.sleepAlarmMaxSupportSize() - 1)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetSleepAlarmByIndex(EnumCmdStatus.CMD_STATUS_ILLEGAL_ARGUMENTS, index, null);
                }
            });
        } else {
            if (index == 0) {
                if (core.devFunc.isOldSleepAlarmSupport) {
                    // The legacy alarm is rebuilt field by field from the band info into a new
                    // BSSleepAlarm.
                    core.getAlarm(true, new BSBandCore.BSGetAlarmInternalListener() {
                        @Override
                        public void onGetAlarm(EnumCmdStatus cmdStatus, BSBandInfo payload) {
                            if (!cmdStatus.equals(EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED)) {
                                if (null != listener) {
                                    listener.onGetSleepAlarmByIndex(cmdStatus, index, null);
                                }
                                return;
                            }

                            BSSleepAlarm info = new BSSleepAlarm();
                            info.setmSleepAlarmHour(payload.getSleepAlarmHour());
                            info.setmSleepAlarmMinute(payload.getSleepAlarmMinute());
                            info.setSleepAlarmOpen(payload.isSleepAlarmOpen());
                            info.setmSleepAlarmRepeat_week(payload.getSleepAlarmRepeat());
                            Logger.debug(LOG_TAG, "is UIThread:" + (Looper.myLooper().equals(Looper.getMainLooper())));
                            if (null != listener)
                                listener.onGetSleepAlarmByIndex(cmdStatus, index, info);
                        }
                    });
                    return;
                } else if (core.devFunc.isMultipleSleepAlarmSupport) {
                    core.getMultipleSleepAlarm(index, new BSBandCore.BSGetMultipleSleepAlarmInternalListener() {
                        @Override
                        public void onGetMultipleSleepAlarm(EnumCmdStatus cmdStatus, int alarmIndex, BSSleepAlarm alarm) {
                            if (null != listener)
                                listener.onGetSleepAlarmByIndex(cmdStatus, index, alarm);
                        }
                    });
                    return;
                }
            } else if (core.devFunc.isMultipleSleepAlarmSupport) {
                // 支持旧闹钟时，索引0由旧闹钟占用
                int coreIndex = index - (core.devFunc.isOldSleepAlarmSupport ? 1 : 0);
                // The core's alarmIndex is ignored; the callback reports the caller's index
                // instead.
                core.getMultipleSleepAlarm(coreIndex, new BSBandCore.BSGetMultipleSleepAlarmInternalListener() {
                    @Override
                    public void onGetMultipleSleepAlarm(EnumCmdStatus cmdStatus, int alarmIndex, BSSleepAlarm alarm) {
                        if (null != listener)
                            listener.onGetSleepAlarmByIndex(cmdStatus, index, alarm);
                    }
                });
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetSleepAlarmByIndex(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, index, null);
                }
            });
        }
    }

    /**
     * Validates the whole array first: it must be non-empty, no longer than
     * sleepAlarmMaxSupportSize() and free of null entries. RunSetMultipleSleepAlarm then writes
     * element i to public index i on the executor, so when the legacy alarm exists, element 0
     * lands in the legacy slot.
     */
    public void setMultipleSleepAlarmArray(final BSSleepAlarm[] info, final BSSetSleepAlarmListener listener) {
        if ((null != core.devFunc && !core.devFunc.isSleepAlarmSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetSleepAlarm(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSetSleepAlarm(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else if (null == info || info.length == 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetSleepAlarm(EnumCmdStatus.CMD_STATUS_ILLEGAL_ARGUMENTS);
                }
            });
        } else {
           if (null == core.devFunc || info.length > core.devFunc.sleepAlarmMaxSupportSize()) {
               mainHandler.post(new Runnable() {
                   @Override
                   public void run() {
                       if (null != listener)
                           listener.onSetSleepAlarm(EnumCmdStatus.CMD_STATUS_ILLEGAL_ARGUMENTS);
                   }
               });
               return ;
           }

            // A single null entry rejects the whole array before anything is written.
            for (BSSleepAlarm sleepAlarm : info) {
                if (null == sleepAlarm) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener)
                                listener.onSetSleepAlarm(EnumCmdStatus.CMD_STATUS_ILLEGAL_ARGUMENTS);
                        }
                    });
                    return ;
                }
            }

            RunSetMultipleSleepAlarm runTmp = new RunSetMultipleSleepAlarm(listener, info);
            executor.execute(runTmp);
        }
    }

    /**
     * Reads every public index from 0 to sleepAlarmMaxSupportSize() - 1 on the executor and
     * reports them together through onGetSleepAlarmArray. Device info must be known to size the
     * read.
     */
    public void getMultipleSleepAlarmArray(final BSGetSleepAlarmListener2 listener) {
        if ((null != core.devFunc && !core.devFunc.isSleepAlarmSupport) ) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetSleepAlarmArray(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, null);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetSleepAlarmArray(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null);
                    }
                }
            });
        } else if (null == core.devFunc) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetSleepAlarmArray(EnumCmdStatus.CMD_STATUS_ILLEGAL_ARGUMENTS, null);
                }
            });
        } else {
            // The number of alarms is taken from sleepAlarmMaxSupportSize() at the time of this
            // call.
            RunGetMultipleSleepAlarm runTmp = new RunGetMultipleSleepAlarm(listener, core.devFunc.sleepAlarmMaxSupportSize());
            executor.execute(runTmp);
        }
    }

    /**
     * Takes no time argument; the value written to the band is chosen inside the core.
     */
    public void setDeviceTime(final BSSetTimeListener listener) {
        if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSetDeviceTime(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            core.setDeviceTime(new BSBandCore.BSSetTimeInternalListener() {
                @Override
                public void onSetDeviceTime(EnumCmdStatus cmdStatus) {
                    if (null != listener)
                        listener.onSetDeviceTime(cmdStatus);
                }
            });
        }
    }

    public void getDeviceTime(final BSGetTimeListener listener) {
        if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetDeviceTime(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null);
                    }
                }
            });
        } else {
            core.getDeviceTime(new BSBandCore.BSGetTimeInternalListener() {
                @Override
                public void onGetDeviceTime(EnumCmdStatus cmdStatus, Date date) {
                    if (null != listener)
                        listener.onGetDeviceTime(cmdStatus, date);
                }
            });
        }
    }

    /**
     * deprecated <- {@link #getHealthAlgoData(BSGetHealthAlgoListener)}
     */
    @Deprecated
    private void fetchHealthData(final BSGetHealthDataListener listener) {
        // Raw-data path: the same core call as getHealthAlgoData, but without running the sleep
        // algorithm.
        if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetHealthData(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null, null);
                    }
                }
            });
        } else {
            core.getHealthData(new BSBandCore.BSGetHealthDataInternalListener() {
                @Override
                public void onGetHealthData(EnumCmdStatus cmdStatus, ArrayList<BSSportsData> sportsDatas, ArrayList<BSSleepData> sleepDatas) {
                    if (null != listener)
                        listener.onGetHealthData(cmdStatus, sportsDatas, sleepDatas);
                }
            });
        }
    }

    /**
     * Fetches sports records and raw sleep records, runs SleepAlgoManager on the sleep records
     * with core.sleepAlgoParam, and reports the result. A listener whose own class declares
     * onGetHealthAlgoDataAndSleepOriData is called through reflection with four arguments,
     * including a copy of the raw sleep list; any other listener gets onGetHealthAlgoData. Results
     * arrive on the core's callback thread, while the busy case is posted to the main thread.
     */
    public void getHealthAlgoData(final BSGetHealthAlgoListener listener) {
        // 监听器若实现了该方法，则通过反射额外回调原始睡眠数据
        final Method mt = findListenerMethod(listener,"onGetHealthAlgoDataAndSleepOriData");

        if (dfuInProgress) {
            if (listener != null) {
                if (mt == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGetHealthAlgoData(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null, null);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mt.invoke(listener, EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null, null,null);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        } else {
            core.getHealthData(new BSBandCore.BSGetHealthDataInternalListener() {

                @Override
                public void onGetHealthData(final EnumCmdStatus cmdStatus, final ArrayList<BSSportsData> sportsDatas, final ArrayList<BSSleepData> sleepDatas) {
                    // The algorithm is called before the status is examined, and its output is
                    // passed on together with whatever status the core returned.
                    final BSSleepAlgoData sleepAlgoData = SleepAlgoManager.getInstance().getSleepAlgoData(sleepDatas, core.sleepAlgoParam);
                    if (mt == null) {
                        if (null != listener) {
                            listener.onGetHealthAlgoData(cmdStatus, sportsDatas, sleepAlgoData);
                        }
                    } else {
                        try {
                            // With no raw sleep data, the reflective call passes null for both the
                            // raw list and the algorithm result, even when sleepAlgoData was
                            // produced.
                            if(sleepDatas == null){
                                mt.invoke(listener, cmdStatus, sportsDatas, null,null);
                            }else {
                                // A new list over the same elements, so the listener can change
                                // its list without altering sleepDatas.
                                ArrayList<BSSleepData> copyData = new ArrayList<BSSleepData>();
                                copyData.addAll(sleepDatas);
                                mt.invoke(listener, cmdStatus, sportsDatas, copyData, sleepAlgoData);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    /**
     * getDeclaredMethods only sees methods declared on the listener's concrete class, not
     * inherited ones. The first method in that array with a matching name is taken, whatever its
     * parameters, and the caller invokes it with four arguments.
     */
    private Method findListenerMethod(BSGetHealthAlgoListener listener,String methodName) {
        Method result = null;
        if (listener != null) {
            Class<?> tmp = listener.getClass();
            if (tmp != null) {
                Method[] methods = tmp.getDeclaredMethods();
                for (Method method : methods) {
                    if (method.getName().equals(methodName)) {
                        result = method;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Refusals report -1 for step, distance and calorie.
     */
    public void getActualSportData(final BSGetActualSportDataListener listener) {
        if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetActualSportData(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, -1, -1, -1);
                    }
                }
            });
        } else {
            core.getActualSportData(new BSBandCore.BSGetActualSportDataInternalListener() {
                @Override
                public void onGetActualSportData(EnumCmdStatus cmdStatus, int step, int distance, int calorie) {
                    if (null != listener)
                        listener.onGetActualSportData(cmdStatus, step, distance, calorie);
                }
            });
        }
    }

    public void clearHealthData(final BSClearHealthDataListener listener) {
        if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onClearHealthData(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            core.clearHealthData(new BSBandCore.BSClearHealthDataInternalListener() {
                @Override
                public void onClearHealthData(EnumCmdStatus cmdStatus) {
                    if (null != listener)
                        listener.onClearHealthData(cmdStatus);
                }
            });
        }
    }

    public void clearActualSportData(final BSClearActualSportDataListener listener) {
        if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onClearActualSportData(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            core.clearActualSportData(new BSBandCore.BSClearActualSportDataInternalListener() {
                @Override
                public void onClearActualSportData(EnumCmdStatus cmdStatus) {
                    if (null != listener)
                        listener.onClearActualSportData(cmdStatus);
                }
            });
        }
    }

    /**
     * The ANCS group (switches, missed call, SMS and call notices) shares the isAncsSupport gate.
     * The switch calls report false for both switches when they are refused.
     */
    public void getAncsSwitchSetting(final BSGetAncsSwitchListener listener) {
        if ((null != core.devFunc && !core.devFunc.isAncsSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetAncsSwitch(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, false, false);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetAncsSwitch(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, false, false);
                    }
                }
            });
        } else {
            core.getAncsSwitch(new BSBandCore.BSGetAncsSwitchInternalListener() {
                @Override
                public void onGetAncsSwitch(EnumCmdStatus cmdStatus, boolean callSwitch, boolean smsSwitch) {
                    if (null != listener)
                        listener.onGetAncsSwitch(cmdStatus, callSwitch, smsSwitch);
                }
            });
        }
    }

    public void setAncsSwitchSetting(final boolean callSwitch, final boolean smsSwitch, final BSSetAncsSwitchListener listener) {
        if ((null != core.devFunc && !core.devFunc.isAncsSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetAncsSwitch(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, false, false);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSetAncsSwitch(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, false, false);
                    }
                }
            });
        } else {
            core.setAncsSwitch(callSwitch, smsSwitch, new BSBandCore.BSSetAncsSwitchInternalListener() {
                @Override
                public void onSetAncsSwitch(EnumCmdStatus cmdStatus, boolean callSwitchRes, boolean smsSwitchRes) {
                    if (null != listener)
                        listener.onSetAncsSwitch(cmdStatus, callSwitchRes, smsSwitchRes);
                }
            });
        }
    }

    /**
     * number is passed to the core unchanged; no range is checked here.
     */
    public void ancsModifiyMissCall(final int number, final BSModifiyMissedCallListener listener) {
        if ((null != core.devFunc && !core.devFunc.isAncsSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onModifiyMissedCall(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onModifiyMissedCall(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            core.ancsModifiyMissCall(number, new BSBandCore.BSModifiyMissedCallInternalListener() {
                @Override
                public void onModifiyMissedCall(EnumCmdStatus cmdStatus) {
                    if (null != listener)
                        listener.onModifiyMissedCall(cmdStatus);
                }
            });
        }
    }

    public void ancsNoticeSms(final int number, final BSNoticeSmsListener listener) {
        if ((null != core.devFunc && !core.devFunc.isAncsSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onNoticeSms(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onNoticeSms(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            core.ancsNoticeSms(number, new BSBandCore.BSNoticeSmsInternalListener() {
                @Override
                public void onNoticeSms(EnumCmdStatus cmdStatus) {
                    if (null != listener)
                        listener.onNoticeSms(cmdStatus);
                }
            });
        }
    }

    public void ancsModifiyUnreadSms(final int number, final BSModifiyUnreadSmsListener listener) {
        if ((null != core.devFunc && !core.devFunc.isAncsSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onModifiyUnreadSms(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onModifiyUnreadSms(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            core.ancsModifiyUnreadSms(number, new BSBandCore.BSModifiyUnreadSmsInternalListener() {
                @Override
                public void onModifiyUnreadSms(EnumCmdStatus cmdStatus) {
                    if (null != listener)
                        listener.onModifiyUnreadSms(cmdStatus);
                }
            });
        }
    }

    public void ancsStopNoticeCall(final BSStopNoticeCallListener listener) {
        if ((null != core.devFunc && !core.devFunc.isAncsSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onStopNoticeCall(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onStopNoticeCall(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            core.ancsStopNoticeCall(new BSBandCore.BSStopNoticeCallInternalListener() {
                @Override
                public void onStopNoticeCall(EnumCmdStatus cmdStatus) {
                    if (null != listener)
                        listener.onStopNoticeCall(cmdStatus);
                }
            });
        }
    }

    /**
     * The caller's number string goes to the core as given.
     */
    public void ancsNoticeCall(final String number, final BSNoticeCallListener listener) {
        if ((null != core.devFunc && !core.devFunc.isAncsSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onNoticeCall(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onNoticeCall(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            core.ancsNoticeCall(number, new BSBandCore.BSNoticeCallInternalListener() {
                @Override
                public void onNoticeCall(EnumCmdStatus cmdStatus) {
                    if (null != listener)
                        listener.onNoticeCall(cmdStatus);
                }
            });
        }
    }

    public boolean isBluetoothEnable() {
        return core.isBluetoothEnabled();
    }

    private boolean isCoreConnected() {
        return core.connected;
    }

    /**
     * These WeChat helpers report refusal by returning false instead of calling the listener, and
     * they run the core call on the executor.
     */
    private boolean requestWeChatAddress(final BSOnGetWeChatAddressListener listener) {
        if (dfuInProgress || null == listener)
            return false;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                core.getWeChatAddress(listener);
            }
        });
        return true;
    }

    private boolean setWeChatSwitchAsync(final boolean state, final BSOnWeChatSwitchListener listener) {
        if (dfuInProgress || null == listener)
            return false;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                core.setWeChatSwitch(state, listener);
            }
        });
        return true;
    }

    private boolean getWeChatSwitchAsync(final BSOnWeChatSwitchListener listener) {
        if (dfuInProgress) {
            return false;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                core.getWeChatSwitch(listener);
            }
        });
        return true;
    }

    /**
     * Both listeners are required; if either one is null, the call returns without any callback.
     * The core receives both and reports directly, so the success path is not posted from here.
     */
    public void enterRemoteMode(final BSRemoteMode.RemoteMode mode, final BSEnterRemoteModeListener listener, final BSRemoteEventListener eventListener) {
        if (null == listener || null == eventListener)
            return;

        if ((null != core.devFunc && !core.devFunc.isRemoteModeSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onEnterRemoteMode(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, null);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onEnterRemoteMode(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null);
                    }
                }
            });
        } else {
            core.enterRemoteMode(mode, listener, eventListener);
        }
    }

    public void exitRemoteMode(final BSExitRemoteModeListener listener) {
        if ((null != core.devFunc && !core.devFunc.isRemoteModeSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onExitRemoteMode(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onExitRemoteMode(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            core.exitRemoteMode(listener);
        }
    }

    /**
     * Refusals report false with a null mode; accepted calls hand the app listener straight to the
     * core.
     */
    public void setDisconnectAlarmSwitch(final boolean switchable, final BSDisconnectAlarmMode mode, final BSSetDisconnectAlarmSwitchListener listener) {
        if ((null != core.devFunc && !core.devFunc.isDisconnectAlarmSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetDisconnectAlarmSwitch(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, false, null);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSetDisconnectAlarmSwitch(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, false, null);
                    }
                }
            });
        } else {
            core.setDisconnectAlarmSwitch(switchable, mode, listener);
        }
    }
    
    public void getDisconnectAlarmSwitch(final BSGetDisconnectAlarmSwitchListener listener) {
        if ((null != core.devFunc && !core.devFunc.isDisconnectAlarmSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetDisconnectAlarmSwitch(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, false, null);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetDisconnectAlarmSwitch(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, false, null);
                    }
                }
            });
        } else {
            core.getDisconnectAlarmSwitch(listener);
        }
    }

    /**
     * The UUID from the read is only logged, while the write carries the major, minor and flag
     * from that same read. A failed read is reported with false, and no write takes place.
     */
    public void setLocBroadcastSwitch(final boolean switchable, final BSSetLocBroadcastSwitchListener listener) {
        if ((null != core.devFunc && !core.devFunc.isLocateSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetLocBroadcastSwitch(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, false);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSetLocBroadcastSwitch(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, false);
                    }
                }
            });
        } else {
            // 先读取当前广播参数，再只修改开关
            core.getLocBroadcastSwitch(new BSBandCore.BSGetLocBroadcastSwitchInternalListener() {
                @Override
                public void onGetLocBroadcastSwitch(EnumCmdStatus cmdStatus, boolean cur_switchable, int major, int minor, byte flag, UUID uuid) {
                    if (cmdStatus.equals(EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED)) {
                        Logger.debug(LOG_TAG, "get->set--->uuid=" + uuid.toString());
                        core.setLocBroadcastSwitch(switchable, major, minor, flag, new BSBandCore.BSSetLocBroadcastSwitchInternalListener() {
                            @Override
                            public void onSetLocBroadcastSwitch(EnumCmdStatus cmdStatus, boolean switchable, int major, int minor, byte flag) {
                                if (null != listener)
                                    listener.onSetLocBroadcastSwitch(cmdStatus, switchable);
                            }
                        });
                    } else {
                        if (null != listener)
                            listener.onSetLocBroadcastSwitch(cmdStatus, false);
                    }
                }
            });
        }
    }

    public void getLocBroadcastSwitch(final BSGetLocBroadcastSwitchListener listener) {
        if ((null != core.devFunc && !core.devFunc.isLocateSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetLocBroadcastSwitch(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, false);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetLocBroadcastSwitch(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, false);
                    }
                }
            });
        } else {
            core.getLocBroadcastSwitch(new BSBandCore.BSGetLocBroadcastSwitchInternalListener() {
                @Override
                public void onGetLocBroadcastSwitch(EnumCmdStatus cmdStatus, boolean switchable, int major, int minor, byte flag, UUID uuid) {
                    if (null != listener)
                        listener.onGetLocBroadcastSwitch(cmdStatus, switchable);
                }
            });
        }
    }

    /**
     * Raise-to-wake and display selection pass the app listener to the core directly; only
     * refusals are posted from here.
     */
    public void setRaiseAwake(final BSRaiseAwake ra, final BSSetRaiseAwakeListener listener) {
        if ((null != core.devFunc && !core.devFunc.isRaise2AwakeSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetRaise2AwakeSetting(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSetRaise2AwakeSetting(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            core.setRaiseAwake(ra, listener);
        }
    }

    public void getRaiseAwake(final BSGetRaiseAwakeListener listener) {
        if ((null != core.devFunc && !core.devFunc.isRaise2AwakeSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetRaise2AwakeSetting(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, null);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetRaise2AwakeSetting(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null);
                    }
                }
            });
        } else {
            core.getRaiseAwake(listener);
        }
    }

    public void setDeviceDisplaySelection(final BSDeviceDisplay display, final BSSetDisplaySelectionListener listener) {
        if ((null != core.devFunc && !core.devFunc.isDisplaySelectionSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onSetDisplaySelection(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onSetDisplaySelection(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
                    }
                }
            });
        } else {
            core.setDeviceDisplaySelection(display, listener);
        }
    }

    public void getDeviceDisplaySelection(final BSGetDisplaySelectionListener listener) {
        if ((null != core.devFunc && !core.devFunc.isDisplaySelectionSupport)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGetDisplaySelection(EnumCmdStatus.CMD_STATUS_FUNCTION_UNSUPPORTED, null);
                }
            });
        } else if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onGetDisplaySelection(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING, null);
                    }
                }
            });
        } else {
            core.getDeviceDisplaySelection(listener);
        }
    }

    /**
     * True from the start of the download until an error or the next onConnect; apps can check it
     * before sending commands that would be refused as busy.
     */
    public boolean isUpdateMode() {
        return dfuInProgress;
    }

    /**
     * The checks run in a fixed order and stop at the first failure: credentials, an update in
     * progress, remote mode, then a check result from onCheckDevType. Each failure is posted to
     * the listener kept in dfuCheckListener; when all checks pass, the server query runs on the
     * executor.
     */
    public void checkDeviceFirmwareUpdate(BSDfuCheckListener listener) {
        if (null == listener)
            return;

        dfuCheckListener = listener;

        if (!hasAppIdAndKey()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dfuCheckListener.onCheckFirmwareError(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_INVALID_APP_ID_KEY, "Must append APP_ID and APP_KEY in AndroidManifest.xml !");
                }
            });
            return;
        }

        if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dfuCheckListener.onCheckFirmwareError(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_IS_DOING_DFU, "Device has been doing dfu !");
                }
            });
            return;
        }

        if (!BSBandCore.DeviceMode.MODE_NORMAL_CMD.equals(core.getDeviceMode())) { // 是否是远程模式
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dfuCheckListener.onCheckFirmwareError(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_DEVICE_IN_REMOTE_MODE, "Device is in Remote Mode !");
                }
            });
            return;
        }

        if (null == dfuCheckResult) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dfuCheckListener.onCheckFirmwareError(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_UNSUPPORT_DEVICE, "Device is unsupport !");
                }
            });
            return;
        }

        requestFirmwareVersion();
    }

    /**
     * Derives the update-mode address and name from the connected address. The last octet is
     * incremented with wrap-around, and the name is DM plus the last three octets of the new
     * address without colons. For example, AA:BB:CC:DD:EE:0F gives AA:BB:CC:DD:EE:10 and DMDDEE10.
     * The two values are stored in the description and change-log fields.
     */
    private void makeUpdateDeviceInfo() {
        final BluetoothDevice connectedDevice = core.getConnectedDevice();
        Logger.info(LOG_TAG, "makeUpdateDeviceInfo--->getConnectedDevice-->" + (null == connectedDevice ? "" : (connectedDevice.getName() + " " + connectedDevice.getAddress())));
        if (null == connectedDevice || null == dfuCheckResult)
            return;

        // 根据旧的地址构造更新的地址和名字
        String mac = connectedDevice.getAddress();
        if (null == mac || mac.length() < 3)
            return;

        int index = mac.lastIndexOf(":");
        String sub = mac.substring(index + 1, mac.length());
        int s = Integer.parseInt(sub, 16);
        byte last = (byte) (s & 0xFF);
        // -1 is the byte form of 0xFF, so FF wraps to 00 with no carry into the previous octet;
        // other values add one. For example, 7F becomes 80, printed as "80" because %02x formats a
        // negative byte as unsigned.
        byte newLast = (byte) ((-1 == last) ? 0 : ((last + 1) & 0xFF));

        String newLastString = String.format("%02x", newLast).toUpperCase();
        char[] macArray = mac.toCharArray();
        char[] newSubArray = newLastString.toCharArray();
        System.arraycopy(newSubArray, 0, macArray, index + 1, newSubArray.length);
        String newMac = new String(macArray);
        String shortMac = "";

        String[] array = newMac.split(":");
        int count = array.length;
        if (count >= 3) {
            // Walks the last three pieces backward and prepends each one, which keeps them in
            // their original order.
            for (int i = count - 1; i > count - 4; i--) {
                shortMac = array[i] + shortMac;
            }
            String name = "DM" + shortMac;
            Logger.info(LOG_TAG, "makeUpdateDeviceInfo--->update Name:" + name + " update Addr:" + newMac);
            dfuCheckResult.setDescription(name);
            dfuCheckResult.setChangeLog(newMac);
        }
    }

    /**
     * Builds a VersionCheckRequest with the credentials, the OTA host from jniHelper, the device
     * type and current version, and the package name, then runs it on the executor. A reply code
     * of 0 is a success, but the device type in the reply must match the connected one. Every
     * outcome is posted to dfuCheckListener.
     */
    private void requestFirmwareVersion() {
        VersionCheckRequest request = new VersionCheckRequest(new VersionCheckCallback() {
            @Override
            public void onRequestFinished(RequestResult result) {
                final VersionCheckRequest request = (VersionCheckRequest) result;
                if (request.replyCode == 0) {
                    if (dfuCheckResult.getmDeviceType() != request.deviceType || request.deviceType == -1) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dfuCheckListener.onCheckFirmwareError(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_UNSUPPORT_DEVICE, "Device is unsupport !");
                            }
                        });
                    } else {
                        dfuCheckResult.setCheckTime(SystemClock.uptimeMillis());
                        dfuCheckResult.setNewMajorVersion(request.majorVersion);
                        dfuCheckResult.setNewMinorVersion(request.minorVersion);
                        dfuCheckResult.setNeedUpdate(request.needUpdate);
                        // The server's needUpdate is overwritten by a local comparison, which is
                        // true whenever either version part differs. For example, device 1.2
                        // against server 1.3 gives true, while 1.3 against 1.3 gives false.
                        dfuCheckResult.setNeedUpdate((dfuCheckResult.getmOldMajorVersion() != request.majorVersion) || (dfuCheckResult.getmOldMinorVersion() != request.minorVersion));
                        dfuCheckResult.setVersionFlag(BSDfuCheckResult.toVersionFlag(request.versionFlag));
                        dfuCheckResult.setPath(request.fileUrl);
                        // Runs after the versions are stored. If the connected device is gone or
                        // its address is too short, the description and change log are not filled,
                        // and the result is reported as an error instead.
                        makeUpdateDeviceInfo();
                        if (TextUtils.isEmpty(dfuCheckResult.getDescription()) || TextUtils.isEmpty(dfuCheckResult.getChangeLog())) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dfuCheckListener.onCheckFirmwareError(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_UNSUPPORT_DEVICE, "Firmware file exist error !");
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener receives BSDfuCheckResult.copyOf the shared
                                    // result, while the original stays in this class for
                                    // updateDeviceFirmware.
                                    dfuCheckListener.onCheckFirmwareVersion(BSDfuCheckResult.copyOf(dfuCheckResult));
                                }
                            });
                        }
                    }
                } else { // 请求错误
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reply code 201 reports the firmware as current, 107 reports bad
                            // credentials, 502 reports an unsupported device, and any other code
                            // is reported as a server error that includes the code.
                            if (request.replyCode == 201) // 最新
                                dfuCheckListener.onCheckFirmwareError(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_FIRMWARE_IS_NEW, "Device is new !");
                            else if (request.replyCode == 107)
                                dfuCheckListener.onCheckFirmwareError(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_INVALID_APP_ID_KEY, "The appID or appKey is incorrect");
                            else if (request.replyCode == 502)
                                dfuCheckListener.onCheckFirmwareError(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_UNSUPPORT_DEVICE, "Device is unsupport !");
                            else // server错误
                                dfuCheckListener.onCheckFirmwareError(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_SERVER_ERROR, "Server code:" + request.replyCode);
                        }
                    });
                }
            }

            @Override
            public void onRequestOccurError(int code) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dfuCheckListener.onCheckFirmwareError(BSDfuCheckListener.EnumDfuCheckErr.ERR_CHECK_DFU_NETWORK_ERR, "Network connect error !");
                    }
                });
            }
        }, appId, appKey, BSBandJniHelper.getInstance().getConfig(BSBandJniHelper.BSConfigJniKey.CONFIG_JNI_KEY_HOST_OTA_SDK), dfuCheckResult.getmDeviceType(), dfuCheckResult.getmOldMajorVersion(), dfuCheckResult.getmOldMinorVersion() + 0, packageName);
        executor.execute(request);
    }

    /**
     * Refusals here call the listener directly instead of posting it.
     */
    private void changeDfuMode(final BSChangeDfuModeListener listener) {
        if (dfuInProgress) {
            if (null != listener)
                listener.onChangeDfuMode(EnumCmdStatus.CMD_STATUS_OTHER_CMD_IS_EXECUTING);
        } else {
            core.changeDfuMode(new BSBandCore.BSChangeDfuModeInternalListener() {
                @Override
                public void onChangeDfuMode(EnumCmdStatus cmdStatus) {
                    if (null != listener)
                        listener.onChangeDfuMode(cmdStatus);
                }
            });
        }
    }

    /**
     * Asks the band to switch into update mode. Success creates the Nordic DFU manager with the
     * downloaded file and with the name and address from makeUpdateDeviceInfo. Failure clears the
     * busy flag and reports DFU_ERR_CHANGED_UPDATE_MODE_FAILED directly on the core's callback
     * thread.
     */
    private void switchToDfuMode() {
        core.changeDfuMode(new BSBandCore.BSChangeDfuModeInternalListener() {
            @Override
            public void onChangeDfuMode(EnumCmdStatus cmdStatus) {
                if (cmdStatus.equals(EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED)) {
                    dfuInProgress = true; // 切换成功直接开始升级
                    dfuManager = BSNordicDfuManager.create(context, dfuCheckResult.getFile(), dfuCheckResult.getDescription(), dfuCheckResult.getChangeLog());
                    dfuManager.setDfuManagerListener(dfuManagerListener);
                } else {
                    dfuInProgress = false; // 切换失败
                    if (null != dfuListener) {
                        dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_CHANGED_UPDATE_MODE_FAILED, "SDK: Device changed update mode failed");
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the download has been started. It refuses when an update is already
     * running, in remote mode, without a check result, when the check is older than 10 minutes
     * (600000 ms of uptime), without a derived name and address, or without an external files
     * directory. For example, a check at uptime 1000000 ms stays valid up to 1600000 ms.
     */
    public boolean updateDeviceFirmware(final BSDfuListener listener) {
        boolean result = false;
        if (null == listener)
            return result;

        if (dfuInProgress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_ALREADY_UPDATING, "Update already start !");
                }
            });
            return result;
        }

        if (!BSBandCore.DeviceMode.MODE_NORMAL_CMD.equals(core.getDeviceMode())) { // 是否是远程模式
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_DEVICE_IN_REMOTE_MODE, "Device is in Remote Mode !");
                }
            });
            return result;
        }

        // Stored before the remaining checks, so their errors, and the later download and DFU
        // events, reach this listener.
        dfuListener = listener;

        if (null == dfuCheckResult) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_NOT_CHECKED, "Must check version before update !");
                }
            });
        } else if ((SystemClock.uptimeMillis() - dfuCheckResult.getmCheckTime()) > 600000L) { // 检查结果10分钟内有效
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_CHECKED_OVERTIME, "Must update in " + (600000.0 / 1000.0 / 60.0) + " minute(s) after checking version information !");
                }
            });
        } else if (TextUtils.isEmpty(dfuCheckResult.getDescription()) || TextUtils.isEmpty(dfuCheckResult.getChangeLog())) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_OTHER_ERROR, "Can not find device !");
                }
            });
        } else {
            // The firmware is downloaded into the app-specific external files directory, which is
            // null when external storage is unavailable.
            File firmwareDir = context.getExternalFilesDir("");
            if (null == firmwareDir || !firmwareDir.exists()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_OTHER_ERROR, "Can not make dfu file !");
                    }
                });
            } else {
                result = true;
                startFirmwareDownload(dfuCheckResult.getPath(), firmwareDir.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * Hook for other classes in this package; it reads the static dfuListener, so an update must
     * have been requested first.
     */
    static Class<? extends Activity> getRootActivityClass(){
        return dfuListener.getRootActivityClass();
    }

    /**
     * Sets the busy flag before queueing the download, so commands issued afterwards are refused
     * immediately; the download reports through downloadCallback.
     */
    private void startFirmwareDownload(String url, String dirPath) {
        if (!dfuInProgress) {
            dfuInProgress = true;
            executor.execute(new BSDownloadRequest(url, dirPath, true, downloadCallback));
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != dfuListener)
                        dfuListener.onDfuOccurError(BSDfuListener.EnumDfuErr.DFU_ERR_ALREADY_UPDATING, "Update already start !");
                }
            });
        }
    }

    /**
     * 返回SDK管理手环连接状态
     * @return
     */
    public BSBluetoothDevice.BSDeviceStatus checkDeviceConnStatus() {
        // Maps the core's status one to one onto the public enum. Any other core status, and a
        // destroyed SDK, read as disconnected.
        if (null == core)
            return BSBluetoothDevice.BSDeviceStatus.BLE_DEVICE_DISCONNECTED;

        BSBluetoothDevice.BSDeviceStatus result;
        switch (core.getConnectionStatus()) {
            case BLE_DEVICE_CONNECTED:
                result = BSBluetoothDevice.BSDeviceStatus.BLE_DEVICE_CONNECTED;
                break;
            case BLE_DEVICE_CONNECTING:
                result = BSBluetoothDevice.BSDeviceStatus.BLE_DEVICE_CONNECTING;
                break;
            case BLE_DEVICE_SEARCHING:
                result = BSBluetoothDevice.BSDeviceStatus.BLE_DEVICE_SEARCHING;
                break;
            default:
                result = BSBluetoothDevice.BSDeviceStatus.BLE_DEVICE_DISCONNECTED;
                break;
        }
        return result;
    }

    public BSBluetoothDevice getConnectedDevice() {
        return null == core ? null : BSBluetoothDevice.copy(core.currentDevice);
    }

    /**
     * Issues one getSleepAlarmSettingByIndex per index without waiting between calls and collects
     * the replies under lock. It reports once, on the first non-success status or when alarmCount
     * replies have arrived, and running then discards any later replies. Replies are stored in the
     * order they arrive, and the array is handed over only when all alarmCount are present;
     * otherwise the listener gets null with the failing status.
     */
    private class RunGetMultipleSleepAlarm implements Runnable {
        private BSGetSleepAlarmListener2 listener;
        private List<BSSleepAlarm> alarmResults;
        private EnumCmdStatus lastStatus;
        private int index = 0;
        private boolean running = true;
        /**
         * The literal is interned, so every instance of this class locks the same object.
         */
        private String lock = "lock";
        private int alarmCount = 0;
        public RunGetMultipleSleepAlarm(BSGetSleepAlarmListener2 listener, int alarmCount) {
            this.listener = listener;
            this.alarmCount = alarmCount;
        }

        @Override
        public void run() {
            running = true;
            alarmResults = new ArrayList<BSSleepAlarm>();
            index = 0;
            // With an alarmCount of 0, nothing is sent and the listener is never called.
            while (index < alarmCount) {
                getSleepAlarmSettingByIndex(index, new BSGetSleepAlarmListener2() {
                    @Override
                    public void onGetSleepAlarmArray(EnumCmdStatus cmdStatus, BSSleepAlarm[] info) {
                    }

                    @Override
                    public void onGetSleepAlarm(EnumCmdStatus cmdStatus, BSSleepAlarm info) {
                    }

                    @Override
                    public void onGetSleepAlarmByIndex(EnumCmdStatus cmdStatus, int index, BSSleepAlarm alarm) {
                        synchronized (lock) { // 使用同步锁
                            if (!running)
                                return;

                            lastStatus = cmdStatus;
                            alarmResults.add(alarm);
                            // For example, with alarmCount 3 and replies of success then failure,
                            // the second reply ends the run and reports the failure with a null
                            // array; a third reply that arrives later is ignored.
                            if (!cmdStatus.equals(EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED) || alarmResults.size() == alarmCount) {
                                running = false;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BSSleepAlarm[] results = null;
                                        if (alarmResults.size() == alarmCount) {
                                            results = new BSSleepAlarm[alarmCount];
                                            for (int i = 0; i < alarmCount; i++) {
                                                results[i] = alarmResults.get(i);
                                            }
                                        }
                                        if (null != listener)
                                            listener.onGetSleepAlarmArray(lastStatus, results);
                                    }
                                });
                            }
                        }
                    }
                });
                index++;
            }
        }
    }

    /**
     * Writes alarms[i] to public index i, issuing all writes without waiting, and reports one
     * status: the first failure, or the last status once every write has succeeded. Setting
     * statusResults to null marks the run as reported, so later replies are dropped.
     */
    private class RunSetMultipleSleepAlarm implements Runnable {
        private BSSetSleepAlarmListener listener;
        private BSSleepAlarm[] alarms;
        private List<EnumCmdStatus> statusResults;
        private int index = 0;
        /**
         * The literal is interned, so every instance of this class locks the same object.
         */
        private String lock = "isRun";

        public RunSetMultipleSleepAlarm(BSSetSleepAlarmListener listener, BSSleepAlarm[] alarms) {
            this.listener = listener;
            this.alarms = alarms;
        }

        @Override
        public void run() {
            index = 0;
            final int count = alarms.length;
            statusResults = new ArrayList<EnumCmdStatus>();
            index = 0;
            while (index < count) {
                setSleepAlarmSettingByIndex(index, alarms[index], new BSSetSleepAlarmListener() {
                    @Override
                    public void onSetSleepAlarm(final EnumCmdStatus cmdStatus) {
                        synchronized (lock) {
                            if (null == statusResults)
                                return;

                            statusResults.add(cmdStatus);
                            // For example, three alarms that all succeed report success on the
                            // third reply, while a failure in the first reply is reported at once.
                            if (!cmdStatus.equals(EnumCmdStatus.CMD_STATUS_CMD_EXECUTE_SUCCEED) || statusResults.size() == count) {
                                statusResults = null;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != listener)
                                            listener.onSetSleepAlarm(cmdStatus);
                                    }
                                });
                            }
                        }
                    }
                });
                index++;
            }
        }
    }
}
