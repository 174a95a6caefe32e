/*
 * Runs on a given Looper as a Handler that scans for BLE door beacons, door peripherals, smart
 * bands and car locks, connects to a matching device, writes framed commands and acts on the
 * replies. Scan results from the compat scanner go through processScanResult into smart-peripheral
 * or normal-mode logic. Door devices then pass through MSG_CONNECT_DOOR_DEVICE_ALLOWED,
 * findRightBTConnectMac and BleManager.connectBLE, and BleManager reports progress back through
 * the DdbBTCallbackListener methods. Door replies are posted back to this handler and parsed; a
 * reply may chain net-time, user-id and password commands before a delayed disconnect. Handler
 * messages, broadcast receivers and an accelerometer listener all read and write shared flags such
 * as mScanStatus, mBreakScanStatus, mIsOnekeyOpendoor, mDoorConnectionState and mBleRunModeCache.
 * Results reach the app as package-scoped broadcasts or as messages to the service handler.
 */
package com.zalrotix.smartdoor;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.zalrotix.smartdoor.model.OfflineDoorDeviceInfo;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;
import com.zalrotix.smartdoor.util.QkLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with a Looper plus the owning service's handler. The MSG_ constants below are what-codes
 * handled by handleMessage here, while BluetoothLEService codes are sent to mServiceHandler and
 * handled there.
 */
class SmartDoorHandlerMain extends Handler implements BaseBluetooth.DdbBTCallbackListener
{
    /**
     * Logged through QkLog each time the adapter turns on or off.
     */
    private static final String SDK_VERSION = "QK_SDK_V3.0.25";
    public static final String TAG = "SmartDoorHandlerMain";
    /**
     * Gates the verbose logs and the trace broadcasts sent by myTestLog. It is static, so one
     * setting covers every instance in the process.
     */
    public static boolean debug  = true;
    /**
     * Public so other classes can post it. In handleMessage arg1 == 1 means disconnect and then
     * rescan, any other value means disconnect and stop scanning, and obj carries the MAC, which
     * may be null.
     */
    public static final int MSG_BT_DISCONNECT_BLE = 1001;

    private static final int MSG_CHECK_BLE_SCAN_DEVICE_WATCHDOG = 2001;
    private static final int MSG_CONNECT_DOOR_DEVICE_ALLOWED = 2002;
    private static final int MSG_STOP_SCAN_BLE_DEVICE = 2004;
    /**
     * Armed 5 seconds after every write in sendBleDataCommond. arg1 holds the command type that
     * was written and obj holds the MAC, so the handler can resend an open-door command in one-key
     * mode.
     */
    private static final int MSG_SEND_DATA_NO_RESPONES_TIMEOUT = 2006;
    private static final int MSG_RECEIVE_DATA_FROM_SMART_DOOR = 2007;
    private static final int MSG_AFTER_DOOR_AUTH_RESPONSE = 2008;
    private static final int MSG_SEND_DATA_RESPONES_NOT_CORRECT = 2010;
    private static final int MSG_BLE_BT_CONNECTED_SEND_COMMOND = 2011;
    private static final int MSG_BLE_BT_BEGIN_CONNECT_SMART_BAND = 2012;
    /**
     * Reschedules itself every 1.5 seconds while smart-peripheral mode is on, restarting the scan
     * each time. Turning the mode off ends the loop at the next tick.
     */
    private static final int MSG_BLE_SEARCH_SMART_DEVICE_LOOPER = 2013;
    private static final int MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT = 2015;
    private static final int MSG_BLE_CAR_LOCK_OPERATE_UP = 2016;
    private static final int MSG_BLE_CAR_LOCK_DISCONNECT = 2017;
    private static final int MSG_BLE_CAR_LOCK_OPERATE_DOWN = 2018;
    private static final int MSG_BLE_START_BREAK_SCAN = 2019;
    private static final int MSG_BLE_SLOW_SCAN_FIND_DEVICE = 2014;
    /**
     * MSG_BLE_START_BREAK_SCAN and MSG_BLE_SLOW_SCAN_STOP form the scan duty cycle. Start turns
     * scanning on, startScanBLE queues the stop one second later, and the stop case decides
     * whether to keep scanning, pause, or wait for movement.
     */
    private static final int MSG_BLE_SLOW_SCAN_STOP = 2020;
    private static final int MSG_BLE_SLOW_SCAN_GSENSOR_SHIFT = 2021;
    private static final int MSG_BLE_SLOW_SCAN_GSENSOR_STATIC = 2022;
    /**
     * Re-armed for 3 seconds on every accelerometer event. If it fires, sensor data has stopped
     * arriving, so the device is treated as moving and scanning is not held back by the motion
     * check.
     */
    private static final int MSG_BLE_GSENSOR_WATCHDOG = 2023;
    private static final int MSG_BLE_SEND_USER_ID_COMMOND = 2024;
    private static final int MSG_BLE_SEND_PASSWORD_COMMOND = 2026;
    private static final int MSG_BLE_SEND_TIME_COMMAND = 2027;
    private static final int MSG_TRY_TO_GET_NET_TIME = 2028;
    private static final int MSG_RETRY_OPEN_DOOR_FOR_ACL_NOT_DISCON = 2029;

    /**
     * arg1 values for MSG_AFTER_DOOR_AUTH_RESPONSE that pick the follow-up command in
     * actionAfterDoorAuth. The default response branch posts arg1 0, which matches none of them
     * and ends with a delayed disconnect.
     */
    private static final int MSG_ARG_FOR_PWD_DOOR_AUTH_USERID = 1;
    private static final int MSG_ARG_FOR_PWD_DOOR_AUTH_NET_TIME = 2;
    private static final int MSG_ARG_FOR_PWD_DOOR_AUTH_PASSWORD = 3;

    /**
     * Command type bytes passed to the command builders and read back as the response's message
     * type. sendBleDataCommond switches on them, and the no-response timeout stores them in arg1.
     */
    static final byte MSG_TYPE_OPEN_DOOR = 0x00;
    static final byte MSG_TYPE_DISCONNECT = 0x01;
    static final byte MSG_TYPE_OPEN_LIFT = 0x02;
    static final byte MSG_TYPE_NET_TIME = 0x04;
    static final byte MSG_TYPE_USER_ID = 0x05;
    static final byte MSG_TYPE_PASSWORD = 0x06;

    private Context mContext = null;
    /**
     * Refers to this same handler, so anything posted through it lands in handleMessage on this
     * looper.
     */
    private Handler mHandlerSelf = null;
    /**
     * Receives BluetoothLEService what-codes, operation results, toasts and the 3-second
     * scan-start watchdog.
     */
    private Handler mServiceHandler = null;
    private BluetoothAdapter mBluetoothAdapter = null;


    private BleManager mBleManager = null;

    /**
     * startScanBLE runs a normal scan only while both this flag and mScanStatus are true. The duty
     * cycle clears both while paused, and the accelerometer listener sets both again when the
     * device starts moving.
     */
    private boolean mBreakScanStatus = false;
    private boolean mScanStatus = false;
    private boolean mServiceStatus = false;
    private BleDeviceUtils mBleDeviceUtils = null;


    /**
     * Elapsed-realtime of the last door result. While not in one-key mode,
     * connectDoorDeviceAllowed ignores door devices for 5 seconds after it. sendBleDataCommond
     * sets it 10 seconds in the past, so that a send alone (now minus stamp = 10000) never trips
     * the gate.
     */
    private long mLastAuthoriedTime = 0;


    private DoorRequestParam mDoorRequestParam = null;
    /**
     * Counts scan starts that returned false in stopAndReStartScanBLE and is reset to 0 on the
     * next success.
     */
    private int mBleStartScanFailedCount = 0;
    /**
     * Makes sure MSG_BLE_START_SCAN_RESPONSE_FALSE goes to the service once per run of failed
     * starts. It is set back to true when a start succeeds.
     */
    private boolean mPhoneBTStatus = false;
    private NotificationUtils mNotificationUtils = null;
    private DoorAuthResponseParser mDoorAuthResponseParser = null;
    /**
     * Door link state. New door connections start only from DISCONNECTED, are set to CONNECTING
     * just before connectBLE, and become CONNECTED on the connected callback.
     */
    private BTConnectionState mDoorConnectionState = BTConnectionState.DISCONNECTED;


    /**
     * Car lock name to MAC, filled from scan results, so app requests that name a lock can be
     * resolved to a connection.
     */
    private HashMap<String, String> mCarLockNameMacMap = new HashMap<String, String>();
    /**
     * Set together by setCheckCarLockNameAndUserid while bind mode is on, and cleared by
     * beginConnectBindCarLockDevice once a matching lock is found.
     */
    private String mCarLockCheckName;
    private String mCarLockCheckUsrid;
    private boolean mCarLockBindMode = false;
    /**
     * MAC to per-lock state. Entries are created on the first connect or unbind request and are
     * never removed in this class, so timestamps and password-failure flags persist across
     * reconnects.
     */
    private HashMap<String, CarLockDevice> mCarLockDeviceMap = new HashMap<String, CarLockDevice>();

    /**
     * True while the run-mode broadcast reports that another app is driving the locks. In that
     * state startScanBLE returns before scanning.
     */
    private boolean SDK_LOCAL_MODE = false;
    /**
     * True between a scanner start and the matching stop with mScanCallback. Every path stops a
     * running scan first, because the same callback object is reused for each start.
     */
    private boolean mScannning = false;

    /**
     * One-key retry counter, reset by opendoorSingleKey. retryOpendoor retries while the count is
     * 8 or less, so counts 0 through 8 give nine retries, and the tenth call reports 0x6f instead.
     */
    private int mRetryOpendoorCount = 0;

    private SensorManager mSensorManager;
    private Sensor sensor_accelerometer;

    private float gravity = 0;
    private boolean DeviceFlating = false;
    private boolean GsensorState = false;
    private boolean startslowscan = false;
    private boolean ExerciseState = true;


    /**
     * One filter per axis, each holding its own state, so raw readings are smoothed separately
     * before the magnitude is computed.
     */
    private LowPassFilter filterX = new LowPassFilter(0.13f);
    private LowPassFilter filterY = new LowPassFilter(0.13f);
    private LowPassFilter filterZ = new LowPassFilter(0.13f);
    /**
     * Starts true and is cleared only when GetNetTimeTask returns a nonzero time. It is set true
     * again on a system clock change. Net-time commands and visitor passwords are refused while it
     * is true.
     */
    private boolean mGetTimeFailed = true;
    /**
     * Network time minus local time at the moment of the fetch. Adding it to currentTimeMillis
     * estimates network time; for example, a net time of 1000500 fetched at local 1000000 gives
     * 500.
     */
    private long mTimeDiff = 0;
    /**
     * One-key mode. It switches scanning to scanForOpendoorSingleKey, bypasses the 5-second gate,
     * enables retries on failures and sends results through responseForOnekeyOpenDoor.
     */
    private boolean mIsOnekeyOpendoor = false;

    /**
     * Last command message ID. Responses are accepted only when they match
     * mDoorRequestParam.messageID.
     */
    private int mMessageID = 0;

    /**
     * The first valid-time offline door command in this instance uses the one-key variant. After
     * that, only one-key mode keeps using it.
     */
    private boolean mFirstDoorAuth = true;


    /**
     * Shared by every start and stop. While mScanStatus is false, results are dropped and
     * MSG_STOP_SCAN_BLE_DEVICE is posted to the service handler 100 ms later rather than to this
     * handler.
     */
    ScanCallback mScanCallback = new ScanCallback()
    {
        @Override
        public void onScanResult(int callbackType, ScanResult result)
        {
            if(!mScanStatus) {
                mServiceHandler.sendEmptyMessageDelayed(MSG_STOP_SCAN_BLE_DEVICE, 100);
            }else{
                processScanResult(result);
            }

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results)
        {
            // Batched results follow the same rule as single results. Each one goes through
            // processScanResult in delivery order.
            if(!mScanStatus) {
                mServiceHandler.sendEmptyMessageDelayed(MSG_STOP_SCAN_BLE_DEVICE, 100);
            }else {
                for (ScanResult result : results) {
                    processScanResult(result);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode)
        {
            // Failures are only logged. Nothing here retries, and mScannning keeps whatever value
            // the starting method set.
            LogUtils.d(TAG, "Scan failed, " + errorCode);
        }
    };

    SmartDoorHandlerMain(Looper looper, Context context, Handler serviceHandler)
    {
        // Binds every message and delayed post of this handler to the given looper.
        super(looper);

        mContext = context;
        mHandlerSelf = this;
        mServiceHandler = serviceHandler;

        // The cache must exist before BleDeviceUtils is created below, because its smoothing value
        // is read from the cache.
        mDataCache = DataCache.getInstance(mContext);


        // The adapter is fetched first because BleManager is built with mBluetoothAdapter. If no
        // adapter is available, a toast is shown and the field stays null.
        initBtAdapter();
        initBTBroadcast();
        initTimeSetReceiver();
        initGsensor();
        initWakeLock();
        mNotificationUtils = new NotificationUtils(mContext);
        mDoorAuthResponseParser = new DoorAuthResponseParser();
        mBleDeviceUtils = new BleDeviceUtils(mContext);
        mBleDeviceUtils.setBeaconSmoothValue(mDataCache.getSmoothValueCache());
        mDoorRequestParam = new DoorRequestParam();
        // Registers this object as BleManager's callback listener, so connection, failure and data
        // events come back through the DdbBTCallbackListener methods below.
        mBleManager = new BleManager(mContext, mBluetoothAdapter, this);

        if(debug) {
            LogUtils.i(TAG, "SmartDoorHandlerMain create, package name： " + mContext.getPackageName());
        }

        // Starts the network time fetch right away. A zero result schedules
        // MSG_TRY_TO_GET_NET_TIME to retry after 30 seconds.
        new GetNetTimeTask().execute();
    }

    /**
     * Returns false and shows a toast when there is no BluetoothManager or no adapter; otherwise
     * it stores the adapter and returns true.
     */
    private boolean initBtAdapter()
    {
        boolean result = true;
        // For API level 18 and above, get a reference to BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if(bluetoothManager == null){
            Toast.makeText(mContext, "bluetooth初始化失败", Toast.LENGTH_SHORT).show();
            result = false;
        }else {
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(mContext, "不能获得bluetoothAdapter", Toast.LENGTH_SHORT).show();
                result = false;
            }
        }
        return result;
    }

    void setBeaconSmoothValue(int smoothValue)
    {
        // Delegates to BleDeviceUtils, the same call the constructor makes with the cached value.
        mBleDeviceUtils.setBeaconSmoothValue(smoothValue);
    }

    // when user logout or change account, should clear the internal buffer
    void logoutUserAccount()
    {
        // Besides clearing the beacon and car-auth buffers, this resets mLastAuthoriedTime to 0,
        // so the next account is not held back by the 5-second door gate.
        if(debug) {
            LogUtils.i(TAG, "logoutUserAccount");
        }

        mBleDeviceUtils.clearBeaconRegionBuffer();
        mBleDeviceUtils.clearAllLastCarAuthoriedEndTime();
        mLastAuthoriedTime = 0;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Created for every message, but broadcast only by the break-scan and slow-scan-stop
        // cases, with the scan_state extra.
        Intent intent = new Intent("ACTION_SCAN_STATE");
        switch (msg.what)
        {
            case MSG_BLE_SEND_TIME_COMMAND:
                sendBleDataCommond((String) msg.obj, MSG_TYPE_NET_TIME);
                break;
            case MSG_BLE_SEND_USER_ID_COMMOND:
                sendBleDataCommond((String) msg.obj, MSG_TYPE_USER_ID);
                break;
            case MSG_BT_DISCONNECT_BLE:
                if(debug) {
                    LogUtils.i(TAG, "MSG_BT_DISCONNECT_BLE");
                    myTestLog("disconnectGatt msg");
                }
                // arg1 1 comes from most internal senders and means rescan after the disconnect.
                // Any other value stops scanning and clears pending disconnect and timeout
                // messages.
                if(msg.arg1 == 1){
                    disconnectGatt((String) msg.obj, true);
                } else {
                    disconnectGatt((String) msg.obj, false);
                }
                break;
            case MSG_CONNECT_DOOR_DEVICE_ALLOWED:
                connectDoorDeviceAllowed((BleDevice)msg.obj);
                break;
            case MSG_STOP_SCAN_BLE_DEVICE:
                if(debug) {
                    LogUtils.i(TAG, "MSG_STOP_SCAN_BLE_DEVICE");
                }
                stopScanBLE();
                break;

            case MSG_SEND_DATA_NO_RESPONES_TIMEOUT:
                if(debug) {
                    LogUtils.i(TAG, "MSG_SEND_DATA_NO_RESPONES_TIMEOUT");
                }
                String sendHardwareid = (String) msg.obj;

                // In one-key mode an unanswered open-door command is written again.
                // sendBleDataCommond re-arms a fresh 5-second timeout each time, so resends
                // continue until a reply arrives or the mode is left.
                if(mIsOnekeyOpendoor && msg.arg1 == MSG_TYPE_OPEN_DOOR) {
                    sendBleDataCommond(sendHardwareid, msg.arg1);
                } else {
                    btRunningStateChangedbroadcast(19);
                    mServiceHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (mContext != null) {
                                Toast.makeText(mContext, "超时未响应", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    LogUtils.w(TAG, "time out not recv rsp data");
                    // Every other unanswered command ends the session, and the disconnect rescans
                    // for the next device.
                    disconnectGatt(sendHardwareid, true);

                }
                break;
            case MSG_RECEIVE_DATA_FROM_SMART_DOOR:
                if (debug)
                    LogUtils.i(TAG, "MSG_RECEIVE_DATA_FROM_SMART_DOOR");

                // The keys "Mac" and "RevData" match the bundle built in OnReceiveDataFromDevice
                // for device type 1.
                Bundle bundle = msg.getData();
                String mac = bundle.getString("Mac");

                byte[] recvData = bundle.getByteArray("RevData");
                Utils.debugBytes(mContext, recvData);

                parseEntranceAuthResponse(mac, recvData);
                break;
            case MSG_AFTER_DOOR_AUTH_RESPONSE:
                if (debug)
                	LogUtils.i(TAG, "MSG_AFTER_DOOR_AUTH_RESPONSE");

                actionAfterDoorAuth((DoorAuthResponseParser.DoorAuthResponse) msg.obj, msg.arg1);
                break;
            case MSG_SEND_DATA_RESPONES_NOT_CORRECT:
                if (debug) {
                    LogUtils.i(TAG, "MSG_SEND_DATA_RESPONES_NOT_CORRECT");
                    myTestLog("收到数据包格式不正确*****");
                }
                // Parser case 11 schedules this message 10 seconds out. If no usable result
                // arrives in that time, the one-key caller gets 0x71 and the link is closed with a
                // rescan.
                responseForOnekeyOpenDoor(0x71);
                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mContext != null) {
                            Toast.makeText(mContext, "未收到鉴权结果", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                disconnectGatt((String) msg.obj, true);
                break;

            case MSG_BLE_BT_CONNECTED_SEND_COMMOND:
                if(debug)
                    LogUtils.i(TAG, "MSG_BLE_BT_CONNECTED_SEND_COMMOND");

                // Posted after the descriptor write succeeds and when the device asks for a
                // resend. Each post writes a new open-door command with a new message ID.
                sendBleDataCommond((String)msg.obj, MSG_TYPE_OPEN_DOOR);
                break;

            case MSG_BLE_SEARCH_SMART_DEVICE_LOOPER:
                // If smart-peripheral mode has been turned off, the loop is not rescheduled and
                // ends here.
                if(getSmartPerMode()) {
                    stopAndReStartScanBLE();
                    sendEmptyMessageDelayed(MSG_BLE_SEARCH_SMART_DEVICE_LOOPER, 1500);
                }
                break;

            case MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT:
                if(debug)
                    LogUtils.i(TAG, "MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT");
                CarLockOperateTimeout((CarLockDevice)msg.obj);
                break;
            case MSG_BLE_CAR_LOCK_OPERATE_UP:
                if(debug)
                    LogUtils.i(TAG, "MSG_BLE_CAR_LOCK_OPERATE_UP");
                sendManualControlCarLockDeviceCommond((String)msg.obj, "commond_up_lock");
                // After the raise command, a disconnect is queued for 20 seconds later. The
                // disconnect case acts only if the lock is still connected.
                sendMessageDelayed(obtainMessage(MSG_BLE_CAR_LOCK_DISCONNECT, msg.obj), 20000);
                break;
            case MSG_BLE_CAR_LOCK_DISCONNECT:
                if(debug)
                    LogUtils.i(TAG, "MSG_BLE_CAR_LOCK_DISCONNECT");
                if(mBleManager.isBleDeviceConnected((String) msg.obj)){
                    mBleManager.disconnectBLE((String) msg.obj, true);
                }
                break;
            case MSG_BLE_START_BREAK_SCAN:
                // With the adapter off, only the break flag is set. The STATE_ON broadcast later
                // turns scanning on again through this same message.
                if (!mBluetoothAdapter.isEnabled()) {
                    setBreakScanStatus(true);
                }else {
                    // Tells listeners that a scan window is opening, and then turns on both scan
                    // flags so that startScanBLE passes its checks.
                    intent.putExtra("scan_state", true);
                    mContext.sendBroadcast(intent);

                    setScanStatus(true);
                    setBreakScanStatus(true);
                    startScanBLE();
                }
                break;
            case MSG_BLE_SLOW_SCAN_STOP:
                // Duty-cycle step. When the device is still, scanning stops and the check repeats
                // every second. When it is moving and the cache asks for more scanning, this step
                // re-checks each second. When moving without that request, scanning pauses and
                // MSG_BLE_START_BREAK_SCAN is queued 3 seconds out, giving about one second on and
                // three off.
                if (!mBluetoothAdapter.isEnabled()) {
                    setBreakScanStatus(true);
                }else {
                    if(!getExerciseState()){

                        // Clearing mBreakScanStatus here leaves the restart to the accelerometer
                        // listener, which starts scanning again when it sees movement.
                        releaseWakeLock();
                        setScanStatus(false);
                        setBreakScanStatus(false);

                        stopScanBLE();

                        removeMessages(MSG_BLE_SLOW_SCAN_STOP);
                        sendEmptyMessageDelayed(MSG_BLE_SLOW_SCAN_STOP, 1000);
                    }else {
                        // While the cache reports that more scanning is needed, the running scan
                        // is left alone and this step is checked again one second later.
                        if(mDataCache.needContinueScan()) {
                            removeMessages(MSG_BLE_SLOW_SCAN_STOP);
                            sendEmptyMessageDelayed(MSG_BLE_SLOW_SCAN_STOP, 1000);
                        }else {

                            intent.putExtra("scan_state", false);
                            mContext.sendBroadcast(intent);

                            setScanStatus(false);
                            setBreakScanStatus(false);
                            stopScanBLE();
                            
                            releaseWakeLock();
                            removeMessages(MSG_BLE_START_BREAK_SCAN);
                            sendEmptyMessageDelayed(MSG_BLE_START_BREAK_SCAN, 3000);
                        }
                    }
                }
                break;
            case MSG_BLE_GSENSOR_WATCHDOG:
                if(debug) {
                    LogUtils.i(TAG, "Gsensor 1秒没有数据，异常！！！！");
                }
                // Losing sensor data counts as moving, so scans are not held back. The case then
                // falls through to retry the network time when the last fetch failed.
                setExerciseState(true);
                // fall through
            case MSG_TRY_TO_GET_NET_TIME:
                // Only refetches after a failure, so a successful time difference is not replaced
                // by timer ticks.
                if (mGetTimeFailed) {
                    new GetNetTimeTask().execute();
                }
                break;
            case MSG_BLE_SEND_PASSWORD_COMMOND:
                sendBleDataCommond((String) msg.obj, MSG_TYPE_PASSWORD);
                break;
            case MSG_RETRY_OPEN_DOOR_FOR_ACL_NOT_DISCON:
                LogUtils.d("test-log", "---start acl not disconnect yet action perfrom");
                // Posted 300 ms after a connect failure in one-key mode. The retry uses the same
                // MAC, which gives the previous link time to go down first.
                retryOpendoor((String)msg.obj);
                break;
        }
    }


    void setScanStatus(boolean status) {
        mScanStatus = status;
    }

    void setBreakScanStatus(boolean status){
        mBreakScanStatus = status;
    }

    /**
     * Disconnects through BleManager, then clears the name/MAC and receive buffers so partial
     * frames from this link cannot mix with the next one. DISCONNECTED is broadcast only on an
     * actual change, so repeated calls do not broadcast twice.
     */
    private void disconnectGatt(String mac, boolean needRescan)
    {
        mBleManager.disconnectBLE(mac, needRescan);

        // clear the buffers of the last connection
        mBleDeviceUtils.clearBTNameMacBuffer();
        mDoorAuthResponseParser.clearRecBuffer();
        if(mDoorConnectionState != BTConnectionState.DISCONNECTED) {
            btRunningStateChangedbroadcast(QKBleProfile.STATE_DISCONNECTED);
        }

        mDoorConnectionState = BTConnectionState.DISCONNECTED;
        // With a rescan, startScanBLE still applies all its checks. Without one, pending
        // disconnect and timeout messages are dropped, scanning stops and the beacon region buffer
        // is cleared.
        if(needRescan){
            myTestLog("disconnectGatt once");
            startScanBLE();
        }else {
            removeMessages(MSG_BT_DISCONNECT_BLE);
            removeMessages(MSG_SEND_DATA_NO_RESPONES_TIMEOUT);
            stopScanBLE();
            mBleDeviceUtils.clearBeaconRegionBuffer();
        }
    }

    void sendDisconnectBTMsg(boolean force, int delay)
    {
        // Queues at most one pending disconnect: 500 ms out, with rescan (arg1 1) and the MAC
        // currently in mDoorRequestParam.
        if(!hasMessages(MSG_BT_DISCONNECT_BLE)) {
            sendMessageDelayed(obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0, mDoorRequestParam.getMac()), 500);
        }
    }

    void setIfOnekeyOpendoor(boolean value)
    {
        mIsOnekeyOpendoor = value;
    }

    boolean isOnekeyOpendoor()
    {
        return mIsOnekeyOpendoor;
    }

    void opendoorSingleKey()
    {
    	// Sets both scan flags and removes any pending slow-scan stop, so the duty cycle cannot
    	// stop the one-key scan. A scan starts only if no door link is active; an active link is
    	// left to finish.
    	setIfOnekeyOpendoor(true);
    	
        setScanStatus(true);
        setBreakScanStatus(true);
        removeMessages(MSG_BLE_SLOW_SCAN_STOP);

        LogUtils.d(TAG, "Open door single key, connection state " + mDoorConnectionState);
        if(mDoorConnectionState == BTConnectionState.DISCONNECTED) {
            scanForOpendoorSingleKey();
        }

        // Each new one-key request starts with a full retry budget.
        mRetryOpendoorCount = 0;
    }

    void stopOpenDoorSingleKey()
    {
        // Posts the stop step right away, which hands control back to the motion-driven duty
        // cycle.
        setIfOnekeyOpendoor(false);
        sendEmptyMessage(MSG_BLE_SLOW_SCAN_STOP);
    }


    /**
     * Starts a scan without startScanBLE's checks on mScanStatus, local mode, break status and
     * auto mode. The one-key path therefore works even in manual mode.
     */
    private void scanForOpendoorSingleKey()
    {
        // Arms the service's 3-second scan-start watchdog. It is removed once the scan has
        // started, or at once when the adapter is off.
        sendBTStatusCheckMsg();

        if(!mBluetoothAdapter.isEnabled()) {
            removeBTStatusCheckMsg();
            return;
        }

        // A running scan is stopped first, because the scanner is started again with the same
        // callback.
        if(mScannning) {
            try {
                BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
            } catch (NullPointerException e) {
                LogUtils.d(TAG, "Null handler when stop ble scan", e);
            }
            mScannning = false;
        }

        LogUtils.d(TAG, "Start scan for open door single key mode");
        buildSettingAndScan();
        mScannning = true;
        removeBTStatusCheckMsg();
    }

    /**
     * Scans only when every condition holds: scan status, not local mode, break status, not
     * one-key mode and auto mode. The first failing check logs and returns.
     */
    void startScanBLE()
    {
        if(!mScanStatus){
            LogUtils.d(TAG, "Not scan status");
            return;
        }

        if(SDK_LOCAL_MODE){
            LogUtils.d(TAG, "Sdk local mode");
            return;
        }

        if(!mBreakScanStatus){
            LogUtils.d(TAG, "Not scan slow status");
            return;
        }

        if(mIsOnekeyOpendoor) {
            LogUtils.d(TAG, "Not start normal scan as it's open door single mode");
            return;
        }

        if(!isSmartDoorAutoMode()) {
            LogUtils.d(TAG, "Not start normal scan as it's manual mode");
            return;
        }

        sendBTStatusCheckMsg();

        if(!mBluetoothAdapter.isEnabled()) {
            removeBTStatusCheckMsg();
            return;
        }

        if(mScannning) {
            try {
                BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
            } catch (NullPointerException e) {
                LogUtils.d(TAG, "Null handler when stop ble scan", e);
            }
            mScannning = false;
        }

        // The same watchdog arm/remove pair as in the one-key path.
        buildSettingAndScan();
        LogUtils.d("test-log", "----really start scan---");
        mScannning = true;
        removeBTStatusCheckMsg();
        
        // Every normal scan is followed one second later by the duty-cycle check, which decides
        // whether scanning continues.
        removeMessages(MSG_BLE_SLOW_SCAN_STOP);
        sendEmptyMessageDelayed(MSG_BLE_SLOW_SCAN_STOP, 1000);
    }

    void stopScanBLE()
    {
        // Clears a pending scan watchdog message even when no scan is running.
        removeMessages(MSG_CHECK_BLE_SCAN_DEVICE_WATCHDOG);
        
        // With the adapter off, only the flag is cleared and the scanner is not called.
        if(!mBluetoothAdapter.isEnabled()){
            mScannning = false;
            return;
        }

        if(mScannning) {
            LogUtils.d(TAG, "---Stop scan~~");
            try {
                BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
            } catch (NullPointerException e) {
                LogUtils.d(TAG, "Null handler when stop ble scan", e);
            }
            mScannning = false;
        }
    }


    /**
     * Reads auto mode from the cache on every call, so a mode change made elsewhere applies at the
     * next scan decision.
     */
    boolean isSmartDoorAutoMode()
    {
        return mDataCache.isSmartDoorAutoMode();
    }

    private void processScanResult(ScanResult scanResult)
    {
        BleDevice bleDevice = null;
        // Only results with RSSI 0 or below are handled; positive values are dropped.
        if (scanResult.getRssi() <= 0) {

            // If parsing throws, bleDevice stays null. Normal mode returns on null, and
            // smart-peripheral mode checks for null itself.
            try {
                bleDevice = mBleDeviceUtils.praseScanRecord(scanResult.getDevice(), scanResult.getRssi(), scanResult
                        .getScanRecord().getBytes());
            } catch (Exception e) {
                LogUtils.e(TAG, "praseScanRecord Exception error --- ", e);
                myTestLog("praseScanRecord Exception error --- ");
            }

            if(getSmartPerMode()) {
                connectToDeviceForSmartPerMode(bleDevice);
            }else {
                connectToDeviceForNormalMode(bleDevice);
            }
        }
    }

    private void connectToDeviceForSmartPerMode(BleDevice bleDevice)
    {
        // Beacons are ignored here. In bind mode, the first peripheral whose name and UUID pass
        // the car-lock check for the requested name is recorded and connected, which also ends
        // bind mode.
        if(bleDevice != null && !bleDevice.isBeacon){
            if(mCarLockBindMode) {
                BlePeripheral blePeripheral = (BlePeripheral) bleDevice;
                if (CarLockProvider.checkCarLockNameAndUUID(mCarLockCheckName, blePeripheral)) {
                    mCarLockNameMacMap.put(mCarLockCheckName, blePeripheral.mac);
                    beginConnectBindCarLockDevice(true, blePeripheral.mac, blePeripheral.name);
                }
            }else {

            	BlePeripheral blePeripheral = (BlePeripheral) bleDevice;
                // Outside bind mode, each peripheral is collected for the smart band list. A band
                // already registered as activated (type 2) is connected again.
                collectionSmartPer(blePeripheral);

                BleRunMode bleRunmode = mBleRunModeCache.get(blePeripheral.mac);

                // 2: smart band
                if (bleRunmode != null && bleRunmode.deviceType == 2 && bleRunmode.isActivate()) {
                    beginConnectActivateSbandDevice(blePeripheral.mac);
                }
            }
        }
    }

    private void connectToDeviceForNormalMode(BleDevice bleName)
    {
        // A null device means the scan record could not be parsed.
        if(bleName == null){
            return;
        }

        if(!bleName.isBeacon)
        {
            // Non-beacon peripherals are first checked as car locks. A Normal lock is handled here
            // and never reaches the door path. Overdue shows notification 7, and any other state
            // falls through to the door check.
            QKBleProfile.CarLockState state = CarLockProvider.checkCarLockConAuth(mContext, (BlePeripheral) bleName);
            if(state == QKBleProfile.CarLockState.Normal) {
                BlePeripheral blePeripheral = (BlePeripheral) bleName;
                mCarLockNameMacMap.put(blePeripheral.name, blePeripheral.mac);
                CarLockDevice carLock = mCarLockDeviceMap.get(blePeripheral.mac);
                // Parsed as (failed within 60 s) or (disconnected within 3 s). For example, a
                // failure 30000 ms ago or a disconnect 2000 ms ago both skip this result, and a
                // disconnect 5000 ms ago with no failure connects.
                if(carLock != null && carLock.mIsPwCheckFailed && (SystemClock.elapsedRealtime() - carLock.mPwCheckFailedTime < 60000) || (carLock != null && SystemClock.elapsedRealtime() - carLock.mDisconnectTime < 3000)){
                    return;
                }else {
                    myTestLog("scan start connect~");

                    checkIfNeedBgConnectCarLockDevice(blePeripheral);
                    return;
                }
            }else if(state == QKBleProfile.CarLockState.Overdue) {
                mNotificationUtils.showCarLockAuthenticationRsponse(7, 0, bleName.mac);
                return;
            }
        }

        // The permission and range check decides whether the device goes further. The device is
        // posted as a message instead of being handled directly, so it is processed in
        // handleMessage order with the other events.
        if(mDataCache.checkDoorDeviceConCondition(mContext ,bleName, mIsOnekeyOpendoor))
        {
            Message m = mHandlerSelf.obtainMessage(MSG_CONNECT_DOOR_DEVICE_ALLOWED);
            m.obj = bleName;
            mHandlerSelf.sendMessage(m);
        }
    }


    @SuppressLint("NewApi")
    private void stopAndReStartScanBLE()
    {
        // Unlike startScanBLE, this does not check local mode or break status and does not queue a
        // duty-cycle stop. It is used by the smart-device loop and by the door name search.
        if(!mScanStatus) {
            return;
        }

        if(!mBluetoothAdapter.isEnabled()){
            return;
        }

        if(mIsOnekeyOpendoor) {
            LogUtils.d(TAG, "Not stop and restart scan as it's open door single key mode");
            return;
        }

        if(!isSmartDoorAutoMode()) {
            LogUtils.d(TAG, "Not stop and restart scan as it's manual mode");
            return;
        }

        sendBTStatusCheckMsg();

        if(mScannning) {
            try {
                BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
            } catch (NullPointerException e) {
                LogUtils.d(TAG, "Null handler when stop ble scan", e);
            }
            mScannning = false;
        }

        // On success the failure counter resets and the next failure run can notify again. The
        // first failure after a success sends MSG_BLE_START_SCAN_RESPONSE_FALSE once.
        if(buildSettingAndScan()) {
            mScannning = true;
            mBleStartScanFailedCount = 0;
            mPhoneBTStatus = true;
        } else {
            mBleStartScanFailedCount++;
            if (mPhoneBTStatus && mBleStartScanFailedCount > 0) {
                mPhoneBTStatus = false;
                mServiceHandler.sendEmptyMessage(BluetoothLEService.MSG_BLE_START_SCAN_RESPONSE_FALSE);
            }
        }

        removeBTStatusCheckMsg();
    }

    /**
     * Mode value 2 is the low-latency constant of the ScanSettings API. Hardware batching is off,
     * so results arrive through onScanResult. A null filter list accepts every advertisement. The
     * method returns true once startScan returns.
     */
    private boolean buildSettingAndScan()
    {
        boolean result;
        ScanSettings.Builder scanSetting = new ScanSettings.Builder();
        scanSetting.setScanMode(2);
        scanSetting.setUseHardwareBatchingIfSupported(false);
        BluetoothLeScannerCompat.getScanner().startScan(null, scanSetting.build(), mScanCallback);

        result = true;

        return result;
    }

    // bluetooth status check on the service handler
    private void sendBTStatusCheckMsg()
    {
        // Posts the service's 3-second scan-start watchdog only if one is not already pending, so
        // repeated calls do not push the deadline back.
        if(!mServiceHandler.hasMessages(BluetoothLEService.MSG_BLE_START_SCAN_NO_RESPONSE)){
            mServiceHandler.sendEmptyMessageDelayed(BluetoothLEService.MSG_BLE_START_SCAN_NO_RESPONSE, 3000);
        }
    }

    private void removeBTStatusCheckMsg()
    {
        mServiceHandler.removeMessages(BluetoothLEService.MSG_BLE_START_SCAN_NO_RESPONSE);
    }

    void setBTConnectState(BTConnectionState state)
    {
        // Set by the service from outside; internal paths write mDoorConnectionState directly.
        mDoorConnectionState = state;
    }

    private void connectDoorDeviceAllowed(BleDevice bleDevice)
    {
        // Every allowed device updates the BleDeviceUtils buffers first, even when the method
        // returns early afterwards.
        mBleDeviceUtils.processNewBleDevice(bleDevice);

        // 这是离线电梯，先不连云标
        if(mDataCache.isOfflineElevator(bleDevice)) {
            return;
        }

        // For example, if the last result came 3000 ms ago, the device is skipped unless in
        // one-key mode; at 5000 ms or more it goes on.
        long current = SystemClock.elapsedRealtime();
        if(!mIsOnekeyOpendoor &&
                current - mLastAuthoriedTime < 5000){
            return;
        }


        if(mDoorConnectionState != BTConnectionState.DISCONNECTED) {
            return;
        }

        // needCheck2 returns -1, 0 or 1. On -1 the state is broadcast and a retry is started; 0
        // follows the beacon path below; 1 matches peripherals by name.
        int isMainBT = mDoorRequestParam.needCheck2();
        if(isMainBT == -1){
            btRunningStateChangedbroadcast(QKBleProfile.STATE_NOT_FIND_MAIN_BT);
            retryOpendoor(null);
            LogUtils.d(TAG, "Didn't find the main bt...");
            return;
        }

        // try to check the name if match
        if(bleDevice.isBeacon && isMainBT == 0){
            LogUtils.i(TAG, "call  getPrepareConnectBTName");
            // Resolves the door's BT name from the beacon, using the manual and user RSSI
            // thresholds and the one-key flag. A null name ends processing for this beacon.
            String bleName = mBleDeviceUtils.getPrepareConnectBTName((BleBeacon) bleDevice,
                    mDataCache.getManualControlRssi(),
                    mDataCache.getUserControlRssiLevel(),
                    mIsOnekeyOpendoor);

            if (bleName != null){
                // Besides checking permission, this fills mDoorRequestParam with the door's
                // parameters. Later command building depends on the values it sets.
                if (mDataCache.checkDoorPermissionAndSetParam(bleName, (BleBeacon) bleDevice, mDoorRequestParam)) {

                    LogUtils.i(TAG, "Have permission for the door device");

                    // A false result means the user has not left the beacon area since the last
                    // open. No connection is made, and one-key callers get 0x72.
                    if (!mBleDeviceUtils.checkIfNeedConnectBleDeviceV4((BleBeacon) bleDevice)) {
                        myTestLog("still in  beacon area, not to connect for beacon: " + bleName);
                        LogUtils.i(TAG, "still in beacon area, not to connect for beacon: " + bleName);
                        responseForOnekeyOpenDoor(0x72);
                    } else {
                        // Stores the beacon MAC, UUID and major for the command builders and for
                        // the buffer of authorised beacons, then resolves the peripheral's MAC.
                        mDoorRequestParam.reSetReTryCount();
                        mDoorRequestParam.setBeaconMac(bleDevice.mac);
                        mDoorRequestParam.setBeaconUUID(((BleBeacon) bleDevice).beaconUUID.toString());
                        mDoorRequestParam.major = ((BleBeacon) bleDevice).major;
                        btRunningStateChangedbroadcast(QKBleProfile.STATE_PREPARE_CONNECTING);
                        findRightBTConnectMac(bleName);
                    }

                } else {
                    // An offline door outside its valid time sets mLastAuthoriedTime. The 5-second
                    // gate then blocks the same beacon from repeating this broadcast on every scan
                    // result.
                    if(mDoorRequestParam.isOfflineDoor && !mDoorRequestParam.isOfflineValidTime) {
                        btRunningStateChangedbroadcast(QKBleProfile.STATE_OFFLINE_GATE_INVALID_TIME);
                        mLastAuthoriedTime = SystemClock.elapsedRealtime();
                    }

                    LogUtils.i(TAG, "No permission for the door device");
                    responseForOnekeyOpenDoor(0x72);
                }
            } else {
                LogUtils.d(TAG, "Get null BT name for door device condition check");
            }
        }

        if(isMainBT == 1 && !bleDevice.isBeacon) {
            checkMainBTMatchConnectName((BlePeripheral)bleDevice);
        }
    }

    /**
     * If no MAC is cached for the name, the name and a start time are stored and scanning
     * restarts. A later advertisement with that name can then be matched by
     * checkMainBTMatchConnectName.
     */
    private void findRightBTConnectMac(String bleName)
    {
        String mac = mBleDeviceUtils.getBTMacByNameFromBuffer(bleName);
        if(mac == null){
            mDoorRequestParam.setCheckNameAndBeginTime(bleName, SystemClock.elapsedRealtime());
            myTestLog("Not find mac address in cache, restart scan");

            if(mIsOnekeyOpendoor) {
                scanForOpendoorSingleKey();
            } else {
                stopAndReStartScanBLE();
            }
        }else {
            myTestLog("Find the door's mac in cache, now connect it, " + bleName);
            // The state becomes CONNECTING and scanning stops before connectBLE. A run mode of
            // door plus auto-run is registered first, so the BleManager callbacks treat this link
            // as a door.
            mDoorRequestParam.setMac(mac);
            mDoorRequestParam.setCheckName(bleName);
            mDoorConnectionState = BTConnectionState.CONNECTING;
            stopScanBLE();
            mDoorRequestParam.clearNameCheck();
            // 1: door device
            mBleRunModeCache.put(mac, new BleRunMode(true, 1));
            mBleManager.connectBLE(mac, 1);
        }
    }

    private void checkMainBTMatchConnectName(BlePeripheral blePeripheral)
    {
        // Connects only on an exact, case-sensitive name match with the name stored by
        // findRightBTConnectMac. The same steps as the cached-MAC path then follow.
        String checkBleName = mDoorRequestParam.name;

        if(blePeripheral.name != null && checkBleName != null) {
            if (blePeripheral.name.equals(checkBleName)) {
                mDoorRequestParam.setMac(blePeripheral.mac);
                if (blePeripheral.mac != null) {
                    mDoorConnectionState = BTConnectionState.CONNECTING;
                    stopScanBLE();
                    mDoorRequestParam.clearNameCheck();
                    mBleRunModeCache.put(blePeripheral.mac, new BleRunMode(true, 1));
                    mBleManager.connectBLE(blePeripheral.mac, 1);
                }
            }
        }
    }


    @Override
    public void OnBTFailed(String macAddr, BaseBluetooth.BTState btState)
    {
        // Each branch below looks up mBleRunModeCache by MAC and dereferences the result without a
        // null check. The reported MAC must therefore be one connected through a method that
        // registers a run mode.
        if(btState == BaseBluetooth.BTState.SendDataFailed){
            myTestLog("error send commond");

            if(mBleRunModeCache.get(macAddr).isNeedNotifyBleStatus()){
                if(mIsOnekeyOpendoor) {
                    retryOpendoor(macAddr);
                }
            }
        } else if(btState == BaseBluetooth.BTState.ConnectFailed){
            mDoorConnectionState = BTConnectionState.DISCONNECTED;

            // In one-key mode a door connect failure retries after 300 ms. Otherwise a disconnect
            // with rescan is queued without a MAC, and connecting-failed is broadcast.
            if(mBleRunModeCache.get(macAddr).isNeedNotifyBleStatus() && mIsOnekeyOpendoor){
                // retry after a short delay
                mHandlerSelf.sendMessageDelayed(mHandlerSelf.obtainMessage(MSG_RETRY_OPEN_DOOR_FOR_ACL_NOT_DISCON, macAddr), 300);
            }else {
                mHandlerSelf.sendMessageDelayed(mHandlerSelf.obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0), 500);
                btRunningStateChangedbroadcast(QKBleProfile.STATE_CONNECTING_FAILED);
            }
        } else if(btState == BaseBluetooth.BTState.BleNotDisConnectedyet){
            // The broadcast runs on the service handler.
            mServiceHandler.post(new Runnable() {
                @Override
                public void run() {
                        btRunningStateChangedbroadcast(QKBleProfile.STATE_BT_NOT_DISCONNECTED_YET);
                    }
                });

            myTestLog("connectBtUseBle not disconnect ***");
        } else if(btState == BaseBluetooth.BTState.BleDescriptorWriteFailed){
            onBleDescriptorWriteFailed(macAddr);
        } else if(btState == BaseBluetooth.BTState.BleConnectTimeout){
            onBleConnectTimeout(macAddr);
        } else if(btState == BaseBluetooth.BTState.BleServicesDiscoveredTimeout){
			onBleServicesDiscoveredTimeout(macAddr);
        }
    }

    @Override
    public void onBleConnectionStateChange(String mac, BaseBluetooth.BTState btState)
    {
        // Routes BleManager link events to the on* handlers. ServicesDiscovered only logs timing,
        // because the open-door command waits for the descriptor write.
        if(btState == BaseBluetooth.BTState.BleStartConnecting) {
            onBleStartConnectting(mac);
        } else if(btState == BaseBluetooth.BTState.BleSendDataSuccess) {
            onBleSendDataSuccess(mac);
        } else if(btState == BaseBluetooth.BTState.BleConnected) {
            onBleConnected(mac);
        } else if(btState == BaseBluetooth.BTState.BleDisConnected) {
            onBleDisConnected(mac);
        } else if(btState == BaseBluetooth.BTState.BleServicesDiscovered) {
            if(debug) {
                myTestLog("ble4.0 ServicesDiscovered = " + (SystemClock.elapsedRealtime() - debug_connect_time));
            }
        } else if(btState == BaseBluetooth.BTState.BleDescriptorWrite) {
            onBleDescriptorWrite(mac);
        }
    }

    @Override
    public void OnReceiveDataFromDevice(int deviceType, String mac, byte[] recvData)
    {
        // Type 1 door data is posted back here so that parsing happens in handleMessage. Type 2
        // band data is forwarded to the service together with its length. Type 3 car lock data is
        // parsed at once.
        switch (deviceType) {
            case 1: {
                Message m = mHandlerSelf.obtainMessage(MSG_RECEIVE_DATA_FROM_SMART_DOOR);
                Bundle bundle = new Bundle();
                bundle.putByteArray("RevData", recvData);
                bundle.putString("Mac", mac);
                m.setData(bundle);
                m.sendToTarget();
                break;
            }
            case 2: {
                Message m = mServiceHandler.obtainMessage(BluetoothLEService.MSG_BLE_RECEIVE_DATA_FROM_SMART_BAND);
                Bundle bundle = new Bundle();
                bundle.putInt("type", deviceType);
                bundle.putString("mac", mac);
                bundle.putByteArray("recvData", recvData);
                bundle.putInt("size", recvData.length);
                m.setData(bundle);
                m.sendToTarget();
                break;
            }
            case 3: {
                CarLockDevice carLock = mCarLockDeviceMap.get(mac);
                if(carLock == null) {
                    LogUtils.e(TAG, "Not find the car lock when recv Data from the mac: " + mac);
                    break;
                }
                Utils.debugBytes(mContext, recvData);
                // parseResponseData returns true only when a full response has been decoded, so
                // partial frames are buffered in the CarLockDevice until complete.
                if(carLock.parseResponseData(recvData)) {
                    checkCarLockRspMessageStatus(carLock);
                }
                break;
            }
            default:
                break;
        }
    }

    private void onBleStartConnectting(String mac)
    {
        // Only door links made in auto-run get state broadcasts. The timestamp set here feeds the
        // debug timing logs.
        if(mBleRunModeCache.get(mac).isNeedNotifyBleStatus()) {
            myTestLog("Start connecting");
            btRunningStateChangedbroadcast(QKBleProfile.STATE_CONNECTING);
            debug_connect_time = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Stamped when a door connection starts. The services-discovered and response logs measure
     * elapsed time from it.
     */
    private long debug_connect_time = 0;
    private void onBleSendDataSuccess(String mac)
    {
        if (mBleRunModeCache.get(mac).isNeedNotifyBleStatus()) {
            myTestLog("tryToSendCommond send data success");
        }
    }

    private void onBleConnected(String mac)
    {
        if (mBleRunModeCache.get(mac).isNeedNotifyBleStatus()) {
            // Only door auto-run links change mDoorConnectionState; car lock and band links leave
            // the door state alone.
            mDoorConnectionState = BTConnectionState.CONNECTED;
            btRunningStateChangedbroadcast(QKBleProfile.STATE_CONNECTED);
        }
    }

    private void onBleConnectTimeout(String mac)
    {
        LogUtils.i(TAG, "Ble connect timeout *** : " + mac);
        BleRunMode bleRunMode = mBleRunModeCache.get(mac);
        if(bleRunMode.isNeedNotifyBleStatus()) {
            // A retry happens only in one-key mode and when retryOpendoor accepts it, which needs
            // a non-null MAC and a count of 8 or less. Otherwise at most one disconnect is queued
            // for 1 s and the timeout is broadcast.
            if (!mIsOnekeyOpendoor || !retryOpendoor(mac)) {

                if (!mHandlerSelf.hasMessages(MSG_BT_DISCONNECT_BLE)) {
                    mHandlerSelf.sendMessageDelayed(mHandlerSelf.obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0), 1000);
                }

                btRunningStateChangedbroadcast(QKBleProfile.STATE_CONNECTING_TIMEOUT);
            }
        }else if(bleRunMode.isCarLockDevice()) {
            btRunningStateChangedbroadcast(QKBleProfile.STATE_CARLOCK_CONNECTING_TIMEOUT);
            // A lock being bound reports operateType 48 with result 14 to the service. A
            // background lock is also disconnected, and the disconnect then rescans.
            if(bleRunMode.isBind()) {
                CarLockDevice carLock = mCarLockDeviceMap.get(mac);
                Message m = mServiceHandler.obtainMessage(BluetoothLEService.MSG_BLE_CAR_LOCK_OPERATE_RESULT);
                Bundle bundle = new Bundle();
                bundle.putInt("operateType", 48);
                bundle.putString("deviceName", carLock.mDeviceName);
                bundle.putInt("operateResult", 14);
                m.setData(bundle);
                m.sendToTarget();
            }
            if(bleRunMode.isBgConnectCarLockBle()) {
	            if(!mHandlerSelf.hasMessages(MSG_BT_DISCONNECT_BLE)) {
	                mHandlerSelf.sendMessageDelayed(mHandlerSelf.obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0), 1000);
	            }
            }
        }
    }

    private void onBleServicesDiscoveredTimeout(String mac)
    {
        myTestLog("discoverServices timeout");
        BleRunMode bleRunMode = mBleRunModeCache.get(mac);
        // The same retry-or-disconnect rule as the connect timeout. Background car lock links are
        // disconnected and reported as a failed connection.
        if(bleRunMode.isNeedNotifyBleStatus()) {
            if (!mIsOnekeyOpendoor || !retryOpendoor(mac)) {
                if (!mHandlerSelf.hasMessages(MSG_BT_DISCONNECT_BLE)) {
	            mHandlerSelf.sendMessageDelayed(mHandlerSelf.obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0), 1000);
	            }
                
                btRunningStateChangedbroadcast(QKBleProfile.STATE_DISCOVER_SERVICES_TIMEOUT);
            }

        }else if(bleRunMode.isBgConnectCarLockBle()) {
            if(!mHandlerSelf.hasMessages(MSG_BT_DISCONNECT_BLE)) {
                mHandlerSelf.sendMessageDelayed(mHandlerSelf.obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0), 1000);
            }
            
            btRunningStateChangedbroadcast(QKBleProfile.STATE_CARLOCK_CONNECTING_FAILED);
        }
    }

    private void onBleDescriptorWrite(String mac)
    {
        LogUtils.i(TAG, "Ble Descriptor Write success *** : " + mac);
        BleRunMode bleRunMode = mBleRunModeCache.get(mac);
        // Notifications are now enabled, so replies can be received. Doors send the open command
        // next, and car locks start the password check.
        if (bleRunMode.isNeedNotifyBleStatus()) {
            mHandlerSelf.obtainMessage(MSG_BLE_BT_CONNECTED_SEND_COMMOND, mac).sendToTarget();
        } else if(bleRunMode.isCarLockDevice()) {
            btRunningStateChangedbroadcast(QKBleProfile.STATE_CARLOCK_CONNECTED);
            beginCheckCarLockPassWord(mac);
        }
    }

    private void onBleDescriptorWriteFailed(String mac)
    {
        myTestLog("Ble Descriptor Write Failed *** : " + mac);
        BleRunMode bleRunMode = mBleRunModeCache.get(mac);
        // A failed notification setup is handled like a timeout: a one-key retry, or else one
        // queued disconnect plus a broadcast.
        if(bleRunMode.isNeedNotifyBleStatus()){
            if(!mIsOnekeyOpendoor || !retryOpendoor(mac)) {
                if (!mHandlerSelf.hasMessages(MSG_BT_DISCONNECT_BLE)) {
                    mHandlerSelf.sendMessageDelayed(mHandlerSelf.obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0), 1000);
                }

                btRunningStateChangedbroadcast(QKBleProfile.STATE_DESCRIPTOR_WRITE_FAILED);
            }
        }else if(bleRunMode.isCarLockDevice()) {
            btRunningStateChangedbroadcast(QKBleProfile.STATE_CARLOCK_CONNECTING_FAILED);
            if(bleRunMode.isBgConnectCarLockBle()) {
	            if(!mHandlerSelf.hasMessages(MSG_BT_DISCONNECT_BLE)) {
	                mHandlerSelf.sendMessageDelayed(mHandlerSelf.obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0), 1000);
	            }
            }
        }
    }

    private void onBleDisConnected(String mac)
    {
        LogUtils.i(TAG, "1 Ble DisConnected  *** : " + mac);
        BleRunMode bleRunMode = mBleRunModeCache.get(mac);
        // A door drop resets the state first, so that a retry or a later scan can connect again.
        if(bleRunMode.isNeedNotifyBleStatus()){
            mDoorConnectionState = BTConnectionState.DISCONNECTED;

            if (!mIsOnekeyOpendoor || !retryOpendoor(mac)) {
                if (!mHandlerSelf.hasMessages(MSG_BT_DISCONNECT_BLE)) {
	            mHandlerSelf.sendMessageDelayed(mHandlerSelf.obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0), 1000);
	        }
                btRunningStateChangedbroadcast(QKBleProfile.STATE_DISCONNECTED);
            }
        } else if(bleRunMode.isCarLockDevice()){
            // Lock drops are always reported to the service, which also stamps mDisconnectTime, so
            // scans skip the lock for 3 s. The broadcast and the background reconnect step run
            // only while the adapter is on.
            sendCarLockDeviceOnLineStatusChanged(mac, false, false);
            if(mBluetoothAdapter.isEnabled()) {
                btRunningStateChangedbroadcast(QKBleProfile.STATE_CARLOCK_DISCONNECTED);
                if(bleRunMode.isBgConnectCarLockBle()) {
                	if(!mHandlerSelf.hasMessages(MSG_BT_DISCONNECT_BLE)) {
	                    mHandlerSelf.sendMessageDelayed(mHandlerSelf.obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0), 1000);
	                }
                }
            }
        }
    }


    private void sendBleDataCommond(String mac, int msgType)
    {
        byte[] sendData = null;
        // Builds the payload for the requested type. A null payload means required data is
        // missing; in that case a disconnect is queued and no timeout is armed.
        switch(msgType) {
            case MSG_TYPE_OPEN_DOOR:
                sendData = getOpenDoorCommondData();
                // A stamp 10 s in the past keeps the 5-second gate in connectDoorDeviceAllowed
                // open while this session is running.
                mLastAuthoriedTime = SystemClock.elapsedRealtime() - 10000;
                break;
            case MSG_TYPE_NET_TIME:
                // The time command is built only after a successful network time fetch. The device
                // gets the local clock corrected by mTimeDiff.
                if(!mGetTimeFailed) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis() + mTimeDiff);
                    sendData = OfflineDoorProvider.getSendNetTimeCommandData(mDoorRequestParam, getMessageID(), Utils.timeToByte(calendar), MSG_TYPE_NET_TIME);
                }
                break;
            case MSG_TYPE_USER_ID:
                sendData = getSendUserIdOrPwdCommand(MSG_TYPE_USER_ID);
                break;
            case MSG_TYPE_PASSWORD:
                sendData = getSendUserIdOrPwdCommand(MSG_TYPE_PASSWORD);
                break;
        }

        if(debug && sendData != null && sendData.length > 0) {
            StringBuilder builder = new StringBuilder(sendData.length);
            for(byte byteChar : sendData)
                builder.append(String.format("%02X ", byteChar));
            myTestLog("bt spp write: " + builder.toString());
        }

        // Only one reply timeout is active at a time. Each send replaces the previous one with a
        // new 5-second timeout that carries the new type.
        mHandlerSelf.removeMessages(MSG_SEND_DATA_NO_RESPONES_TIMEOUT);
        if(sendData != null) {
            Message m = mHandlerSelf.obtainMessage(MSG_SEND_DATA_NO_RESPONES_TIMEOUT, msgType, 0, mac);
            mHandlerSelf.sendMessageDelayed(m, 5000);
            mBleManager.writeDataToBLE(mac, sendData);
            LogUtils.i(TAG, "send data size: " + sendData.length + " command type : " + msgType);
        } else {
            LogUtils.e(TAG, "Get null command data for type " + msgType);
            sendDisconnectBTMsg(true, 500);

            // Only a missing open-door payload shows the toast; failures of the follow-up commands
            // only disconnect.
            if(msgType == MSG_TYPE_OPEN_DOOR) {
                mServiceHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mContext != null) {
                            Toast.makeText(mContext, "请设置有效授权码", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    byte[] getOpenDoorCommondData()
    {
        byte[] sendData;
        // The branches are checked in order, so the first matching door type wins: a valid-time
        // offline door, an offline lift, admin offline, admin online, and otherwise an online door
        // keyed by beacon UUID. A null result is treated by the caller as missing authority.
        if(mDoorRequestParam.isOfflineDoor && mDoorRequestParam.isOfflineValidTime) {
            // Not one-key and not first: the regular offline command. Otherwise the one-key
            // variant is used, and the first-door flag is cleared.
            if(!mIsOnekeyOpendoor && !mFirstDoorAuth) {
                sendData = OfflineDoorProvider.getOpenOfflineDoorCommand(mDoorRequestParam, getMessageID(), MSG_TYPE_OPEN_DOOR);
            } else {
            	mFirstDoorAuth = false;
                sendData = OfflineDoorProvider.getOnekeyOpenOffDoorCommand(mDoorRequestParam, getMessageID(), MSG_TYPE_OPEN_DOOR);
            }
        } else if(mDoorRequestParam.isOfflineLift) {
            sendData = OfflineDoorProvider.getOfflineLiftCommondData(mDoorRequestParam, getMessageID(), MSG_TYPE_OPEN_LIFT);
        } else if(mDoorRequestParam.isAdminoffline) {
            sendData = OfflineDoorProvider.getOpenOfflineDoorCommand(mDoorRequestParam, getMessageID(), MSG_TYPE_OPEN_DOOR);
        } else if(mDoorRequestParam.isAdminonline){
            sendData = OtherDataProvider.getAdminOnlineCommondData(mDoorRequestParam, getMessageID(), MSG_TYPE_OPEN_DOOR);
        } else {
            OnlineDoorProvider.OnlineAuthBean authBean = mDataCache.getOnlineAuthDataCacheByUUID(mDoorRequestParam.getBeaconUUID());
            if(authBean == null) {
                LogUtils.e(TAG, "Not find the online authority data while send open door command");
                sendData = null;
            }else {
                sendData = OnlineDoorProvider.getOpenDoorCommondData(mDoorRequestParam, authBean, getMessageID(), MSG_TYPE_OPEN_DOOR);
            }
        }

        return sendData;
    }

	byte[] getSendUserIdOrPwdCommand(int msgType) {
        byte[] sendData = null;

		String comCode = null;
		// Offline doors take comCode from the offline authority bean unless its type is 2, 3 or 4.
		// Other doors take it from the online bean. Every early return of null leads the caller to
		// disconnect.
		if (mDoorRequestParam.isOfflineDoor) {
			OfflineDoorProvider.OfflineAuthBean offlineAauthBean = mDataCache
					.getOfflineAuthDataCacheByUUID(mDoorRequestParam.getBeaconUUID());
            if(offlineAauthBean == null) {
                LogUtils.e(TAG, "What? offline value data is null???");
                return null;
            }

			if ((offlineAauthBean.type != 2 && offlineAauthBean.type != 3 && offlineAauthBean.type != 4)) {
				comCode = offlineAauthBean.comCode;
			} else {
				LogUtils.d(TAG, "Not send user id or password command as it's not owner type");
				return null;
			}
		} else {
			OnlineDoorProvider.OnlineAuthBean onlineAauthBean = mDataCache.getOnlineAuthDataCacheByUUID(mDoorRequestParam.getBeaconUUID());
            if(onlineAauthBean == null) {
                LogUtils.e(TAG, "Not find online authority data when send user id or password command");
                return null;
            }
            
            comCode = onlineAauthBean.comCode;

		}


        // The password record is looked up by comCode. A user id is required even for the password
        // command, and a record without one gives null.
        OfflineDoorPasswordInfo pwdInfo = mDataCache.getPwdInfoCacheByComCode(comCode);
        if(pwdInfo == null || TextUtils.isEmpty(pwdInfo.getUserId())) {
            LogUtils.w(TAG, "User id is null or did not set password for the community");
        } else {
            if (msgType == MSG_TYPE_USER_ID) {
                sendData = OfflineDoorProvider.getSendUserIdCommandData(mDoorRequestParam,
                        pwdInfo.getUserId(), getMessageID(), MSG_TYPE_USER_ID);
            } else if (msgType == MSG_TYPE_PASSWORD){
                sendData = OfflineDoorProvider.getSendPasswordCommandData(mDoorRequestParam, pwdInfo.getPassword(), getMessageID(), MSG_TYPE_PASSWORD);
            }
        }
        return sendData;
    }

    private void parseEntranceAuthResponse(String mac, byte[] recData)
    {
        myTestLog("bt spp time = " + (SystemClock.elapsedRealtime() - debug_connect_time));
        // The parser keeps received bytes between calls and returns null until it can decode a
        // response. disconnectGatt clears that buffer.
        DoorAuthResponseParser.DoorAuthResponse response = mDoorAuthResponseParser.parseResponseData(recData);

        if(response != null) {
            response.setRevMac(mac);
        } else {
            myTestLog("Door Auth response is null, msgID " + mDoorRequestParam.messageID);
        }

        // Replies whose message ID does not match the last command are ignored. This keeps a late
        // answer to an older command from driving the current session.
        if(response != null && response.checkMsgIDValid(mDoorRequestParam.messageID)) {
            if(response.isDisConnCommond()) {
                myTestLog("recevice disconnect commond");
                removeMessages(MSG_BT_DISCONNECT_BLE);
                // The device asked to disconnect, so any earlier pending disconnect is replaced by
                // one with rescan in 500 ms.
                sendMessageDelayed(obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0, mac), 500);
            } else if(response.isValid()) {
                LogUtils.d(TAG, "Auth response code : " + String.format("%02X ", response.getRspCode()));
                switch (response.getRspCode()) {
                    case 10:
                        // resend the open door command
                        if(mDoorRequestParam.getReTryCount() <= 2) {
                            mDoorRequestParam.addReTryCount();
                            mHandlerSelf.obtainMessage(MSG_BLE_BT_CONNECTED_SEND_COMMOND, mac).sendToTarget();
                        }
                        break;
                    case 11: {
                        // Switches from the 5-second no-reply timeout to a 10-second wait for a
                        // usable result. The wait is cleared when actionAfterDoorAuth runs.
                        mHandlerSelf.removeMessages(MSG_SEND_DATA_NO_RESPONES_TIMEOUT);
                        mHandlerSelf.removeMessages(MSG_SEND_DATA_RESPONES_NOT_CORRECT);

                        Message m = mHandlerSelf.obtainMessage(MSG_SEND_DATA_RESPONES_NOT_CORRECT, mac);
                        mHandlerSelf.sendMessageDelayed(m, 10000);
                        break;
                    }
                    case 13:
                        // Both codes first go through actionAfterDoorAuth to notify the user. The
                        // arg then picks the next command: user id for offline doors or password
                        // otherwise on 13, net time on 14.
                        if(mDoorRequestParam.isOfflineDoor) {
                            sendMessage(obtainMessage(MSG_AFTER_DOOR_AUTH_RESPONSE, MSG_ARG_FOR_PWD_DOOR_AUTH_USERID, 0, response));
                        } else {
                            sendMessage(obtainMessage(MSG_AFTER_DOOR_AUTH_RESPONSE, MSG_ARG_FOR_PWD_DOOR_AUTH_PASSWORD, 0, response));
                        }
                        break;
                    case 14:
                        sendMessage(obtainMessage(MSG_AFTER_DOOR_AUTH_RESPONSE, MSG_ARG_FOR_PWD_DOOR_AUTH_NET_TIME, 0, response));
                        break;
                    case 110:
                        // A 110 reply to the password command reports the password as inactive
                        // (state 0) to the service. Every 110 reply ends with a disconnect and
                        // rescan 1 s later.
                        removeMessages(MSG_SEND_DATA_NO_RESPONES_TIMEOUT);
                        if(response.getMsgType() == MSG_TYPE_PASSWORD) {
                            OfflineDoorPasswordInfo pwdInfo = mDataCache.getPwdInfoCacheByUUID(mDoorRequestParam.getBeaconUUID(), mDoorRequestParam.isOfflineDoor);
                            if(pwdInfo != null) {
                                pwdInfo.setUUID(mDoorRequestParam.getBeaconUUID());
                                pwdInfo.setPwdActiveState(0);
                                pwdInfo.setMajor(mDoorRequestParam.major);
                                mServiceHandler.sendMessage(
                                        mServiceHandler.obtainMessage(BluetoothLEService.MSG_BLE_DOOR_PASSWORD_ACTIVE_RESULT, pwdInfo));
                            } else {
                                LogUtils.e(TAG, "What? get null password info while notify app");
                            }
                        }
                        sendMessageDelayed(obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0, response.getRevMac()), 1000);
                        break;

                    case 111:
                        removeMessages(MSG_SEND_DATA_NO_RESPONES_TIMEOUT);
                        // A 111 reply advances the chain: time, then user id (offline doors only),
                        // then password. After the password it disconnects, and the device is
                        // saved as active if the database does not already list it.
                        if(response.getMsgType() == MSG_TYPE_NET_TIME) {
                            if(mDoorRequestParam.isOfflineDoor) {
                                obtainMessage(MSG_BLE_SEND_USER_ID_COMMOND, response.getRevMac()).sendToTarget();
                            } else {
                                obtainMessage(MSG_BLE_SEND_PASSWORD_COMMOND, response.getRevMac()).sendToTarget();
                            }
                        } else if(response.getMsgType() == MSG_TYPE_USER_ID) {
                            obtainMessage(MSG_BLE_SEND_PASSWORD_COMMOND, response.getRevMac()).sendToTarget();
                        } else if(response.getMsgType() == MSG_TYPE_PASSWORD) {
                            sendMessageDelayed(obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0, response.getRevMac()), 500);
                            if(!DBHelper.getInstance(mContext).isDevicePwdActive(mDoorRequestParam.getBeaconUUID(), mDoorRequestParam.major)) {
                                LogUtils.d(TAG, "Save the new active device");
                                saveActivePwdAndDeviceInfo();
                            }
                        } else {
                            sendMessageDelayed(obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0, response.getRevMac()), 500);
                        }
                        break;

                    default:
                        // Posted with arg1 0, so actionAfterDoorAuth notifies and then disconnects
                        // after 1 s.
                        sendMessage(obtainMessage(MSG_AFTER_DOOR_AUTH_RESPONSE, response));
                        break;
                }
            } else {
                myTestLog("Door authority response is invalid!");
            }
        }
    }

    private void saveActivePwdAndDeviceInfo() {
        // The UUID is stored without hyphens and the record is marked active with the current
        // time. The service is told first, and then a device record is built from the same values
        // and saved.
        OfflineDoorPasswordInfo pwdInfo = mDataCache.getPwdInfoCacheByUUID(mDoorRequestParam.getBeaconUUID(), mDoorRequestParam.isOfflineDoor);
        if(pwdInfo == null) {
            LogUtils.e(TAG, "Get null info data when save active password and device info");
        } else {
            pwdInfo.setUUID(Utils.uuidStrToNoHyphenStr(mDoorRequestParam.getBeaconUUID()));
            pwdInfo.setPwdActiveState(1);
            pwdInfo.setMajor(mDoorRequestParam.major);
            pwdInfo.setActiveTime(Utils.getCurrentTime());
            mServiceHandler.sendMessage(mServiceHandler.obtainMessage(BluetoothLEService.MSG_BLE_DOOR_PASSWORD_ACTIVE_RESULT, pwdInfo));

            OfflineDoorDeviceInfo deviceInfo = new OfflineDoorDeviceInfo();
            deviceInfo.setUserId(pwdInfo.getUserId());
            deviceInfo.setActiveTime(pwdInfo.getActiveTime());
            deviceInfo.setDeviceUUID(pwdInfo.getUUID());
            deviceInfo.setGateCode(pwdInfo.getGateCode());
            deviceInfo.setMajor(pwdInfo.getMajor());
            deviceInfo.setActiveState(true);
            
            saveActiveDevice(deviceInfo);
        }
    }

    private void saveActiveDevice(OfflineDoorDeviceInfo info) {
    	// The stored UUID is turned back into hyphenated form for the authority lookup. It is
    	// saved when no bean exists or its type is 0 or 1.
    	String uuid = Utils.changeStrToUUIDStr(info.getDeviceUUID());
		OfflineDoorProvider.OfflineAuthBean offlineBean = mDataCache.getOfflineAuthDataCacheByUUID(uuid);
		if (offlineBean == null || (offlineBean.type == 0 || offlineBean.type == 1)) {
			DBHelper.getInstance(mContext).saveActiveDevice(info);
		} else {
			LogUtils.i(TAG, "Can't save the active device as it's not owner type");
		}
    }

    private void actionAfterDoorAuth(DoorAuthResponseParser.DoorAuthResponse response, int msgWhat)
    {
        // 2: lift notify
        if(mDoorRequestParam.getNotifyType() == 2) {
            mNotificationUtils.showLiftAuthenticationRsponse(response.getRspCode(), mDoorRequestParam.isOfflineLiftUp);
        }else {
            mNotificationUtils.showAuthenticationRsponse(response.getRspCode());

            responseForOnekeyOpenDoor(response.getRspCode());
        }
        // Restarts the 5-second gate, so the same door is not opened again right after a result
        // unless in one-key mode.
        mLastAuthoriedTime = SystemClock.elapsedRealtime();

        // Clears the not-correct wait, any queued disconnect and the reply timeout, so the
        // follow-up or the disconnect below is the only pending step.
        removeMessages(MSG_SEND_DATA_RESPONES_NOT_CORRECT);
        removeMessages(MSG_BT_DISCONNECT_BLE);
        
        removeMessages(MSG_SEND_DATA_NO_RESPONES_TIMEOUT);

        if(msgWhat == MSG_ARG_FOR_PWD_DOOR_AUTH_USERID) {
            sendMessage(obtainMessage(MSG_BLE_SEND_USER_ID_COMMOND, response.getRevMac()));
        } else if(msgWhat == MSG_ARG_FOR_PWD_DOOR_AUTH_NET_TIME) {
            sendMessage(obtainMessage(MSG_BLE_SEND_TIME_COMMAND, response.getRevMac()));
        } else if(msgWhat == MSG_ARG_FOR_PWD_DOOR_AUTH_PASSWORD) {
            sendMessage(obtainMessage(MSG_BLE_SEND_PASSWORD_COMMOND, response.getRevMac()));
        } else {
            sendMessageDelayed(obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0, response.getRevMac()), 1000);
        }

        // Type 0 records the car authorisation end time and type 2 buffers the authorised beacon;
        // BleDeviceUtils uses these to hold back repeat openings.
        if(mDoorRequestParam.getNotifyType() == 0) {
            mBleDeviceUtils.setLastCarAuthoriedEndTime(mDoorRequestParam.getCarType(), SystemClock.elapsedRealtime());
        }

        if(mDoorRequestParam.getNotifyType() == 2) {
            mBleDeviceUtils.saveAuthoriedBeaconToBuffer(mDoorRequestParam.getBeaconMac(), SystemClock.elapsedRealtime());
        }

        //封装广播，发送给APP
        Intent intent = new Intent("com.zalrotix.bluetooth.ble.ACTION_SERVICE_BT_RUNNING_CALL_BACK");
        intent.putExtra("extra_sdk_call_back_type", "extra_rsp_type");
        intent.putExtra("extra_rsp_code",response.getRspCode());
        intent.putExtra("extra_rsp_pass_code",mDoorRequestParam.getNotifyType());
        // Scoped to this app's own package, so only the host app receives the result code and
        // notify type.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
    
    private void responseForOnekeyOpenDoor(int responseCode)
    {   
    	// Reports only in one-key mode and only if no result is already pending on the service
    	// handler. When several results come in a burst, the first one is kept.
    	if(mIsOnekeyOpendoor && !mServiceHandler.hasMessages(BluetoothLEService.MSG_BLE_ONE_KEY_OPEN_DOOR_RESULT)) {
            mServiceHandler.sendMessage(mServiceHandler.obtainMessage(BluetoothLEService.MSG_BLE_ONE_KEY_OPEN_DOOR_RESULT, responseCode, 0));
    	}
    }

    private boolean retryOpendoor(String mac)
    {
        boolean result = false;
        LogUtils.d(TAG, "Retry to open door for single key mode as last operation is failed, " + mRetryOpendoorCount);
        // For example, with the count at 9 the caller gets 0x6f and false. With 3 it becomes 4,
        // and either the given MAC is reconnected, returning true, or a one-key scan starts and
        // false is returned.
        if(mRetryOpendoorCount > 8) {
            responseForOnekeyOpenDoor(0x6f);
        }else {
            mRetryOpendoorCount++;
            if(mac != null) {
                mBleManager.connectBLE(mac, 1);
                result = true;
            } else {
                scanForOpendoorSingleKey();
            }
        }

        return result;
    }

    private boolean opendoorSuccess(int result)
    {
        if(result == 1 ||
                result == 14 ||
                result == 13)
            return true;

        return false;
    }

    private void initBTBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction("com.ddbnotifications.intent.action.ButtonClick");
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        // The run-mode action is taken only from apps holding the signature permission (this app
        // and the property app); other apps may not send it.
        IntentFilter runModeFilter = new IntentFilter(QKBleProfile.ACTION_SDK_RUN_MODE);
        // From API 33 the flag overloads are used: system Bluetooth and package actions are
        // received as not exported, and the run-mode action as exported behind the permission.
        // Older versions use the plain overloads with the same permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBTBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            mContext.registerReceiver(mBTBroadcastReceiver, runModeFilter, QKBleProfile.PERMISSION_SDK_RUN_MODE, null, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mBTBroadcastReceiver, filter);
            mContext.registerReceiver(mBTBroadcastReceiver, runModeFilter, QKBleProfile.PERMISSION_SDK_RUN_MODE, null);
        }
    }

    private final BroadcastReceiver mBTBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();

            // STATE_ON turns scan status on and starts a break scan 100 ms later. STATE_OFF tears
            // everything down: it stops scans, takes locks offline, drops all links and buffers,
            // resets the gate and door state, clears the service's scan messages and releases the
            // wake lock.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                LogUtils.i(TAG, "Bluetooth action state changed, state：" + state);

                if (state == BluetoothAdapter.STATE_ON) {
                    
                    myTestLog("---蓝牙打开 ---");
                    setScanStatus(true);
                    mHandlerSelf.sendEmptyMessageDelayed(MSG_BLE_START_BREAK_SCAN, 100);
                    QkLog.logI(SDK_VERSION);
                } else if(state == BluetoothAdapter.STATE_OFF) {
                    myTestLog("---蓝牙关闭---");
                    QkLog.logI(SDK_VERSION);
                    setScanStatus(false);
                    stopScanBLE();
                    notifyCarLockDeviceOfflineForBTOff();
                    mBleManager.disconnectAllConnectedBLE();
                    mBleDeviceUtils.clearBeaconRegionBuffer();
                    mBleDeviceUtils.clearAllLastCarAuthoriedEndTime();
                    mLastAuthoriedTime = 0;

                    mDoorConnectionState = BTConnectionState.DISCONNECTED;
                    mServiceHandler.removeMessages(BluetoothLEService.MSG_BLE_START_SCAN_RESPONSE_FALSE);
                    removeBTStatusCheckMsg();
                    releaseWakeLock();
                }
            } else if (action.equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
                // Scan mode and A2DP changes are logged. Only A2DP connecting and connected are
                // forwarded as state broadcasts.
                final int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
                LogUtils.i(TAG, "mBluetoothStateBroadcastReceiver adapter state: " +
                        adapterState);
            } else if(action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                final int a2dpState = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                LogUtils.i(TAG, "mBluetoothStateBroadcastReceiver a2dp state: " + a2dpState);
                if(a2dpState == BluetoothA2dp.STATE_CONNECTING) {
                    btRunningStateChangedbroadcast(QKBleProfile.STATE_CONNETING_AUDIO_BT_INIT);
                } else if(a2dpState == BluetoothA2dp.STATE_CONNECTED) {
                    btRunningStateChangedbroadcast(QKBleProfile.STATE_AUDIO_BT_INIT_COMPLETE);
                }
            } else if (action.equals("action_sdk_run_mode")) {
                // The default of 1 means resume. Mode 0 enters local mode: service and scanning
                // off, a disconnect queued, and the sensor and scan stopped. Mode 1 reverses each
                // step. The host app with the excluded package name ignores both.
                int runMode = intent.getIntExtra("extra_sdk_run_mode", 1);
                String packageName = mContext.getPackageName();
                if(!packageName.equals("com.syvovio.smartpropert") && runMode == 0) {
                    LogUtils.i(TAG, packageName + " 物业APP开始运行！");
                    setLocalSdkMode(true);
                    setServiceStatus(false);
                    setScanStatus(false);
                    sendDisconnectBTMsg(false, 10);
                    stopGsensor();
                    stopScanBLE();
                } else if(!packageName.equals("com.syvovio.smartpropert") && runMode == 1) {
                    LogUtils.i(TAG, packageName + "物业APP停止运行！");
                    setLocalSdkMode(false);
                    setServiceStatus(true);
                    setScanStatus(true);
                    startScanBLE();
                    startGsensor();
                }
            }
        }
    };

    private TimeSetReceiver mTimeSetReceiver = null;

    private void initTimeSetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        mTimeSetReceiver = new TimeSetReceiver();
        // Listens only for manual clock changes, which make mTimeDiff stale.
        mContext.registerReceiver(mTimeSetReceiver, filter);
    }

    public void setServiceStatus(boolean status){
        mServiceStatus = status;
        // Turning the service off sets the break flag and drops the watchdog and both duty-cycle
        // messages, so the cycle stays stopped until something starts scanning again.
        if(!mServiceStatus){
            setBreakScanStatus(true);

            removeMessages(MSG_BLE_GSENSOR_WATCHDOG);
            removeMessages(MSG_BLE_START_BREAK_SCAN);
            removeMessages(MSG_BLE_SLOW_SCAN_STOP);
        }
    }
    private void initGsensor() {

        // Without a SensorManager, sensor_accelerometer stays null.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        if (mSensorManager != null) {
            sensor_accelerometer = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        }
    }

    public void startGsensor(){
        // Registers the listener at the fastest rate at most once; the work-state flag guards
        // against double registration.
        if(!getGsensorWorkState()) {
            setGsensorWorkState(true);

            mSensorManager.registerListener(mAccListener, sensor_accelerometer,
                    SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    public void stopGsensor(){
        LogUtils.i(TAG, "stopGsensor");
        // Unregisters only if registered, so repeated stops are harmless.
        if(getGsensorWorkState()) {
            setGsensorWorkState(false);
            mSensorManager.unregisterListener(mAccListener);
        }
    }

    public void setGsensorWorkState(boolean state){
        LogUtils.i(TAG, "setGsensorWorkState GsensorState: " + state);
        GsensorState = state;
    }

    private void setExerciseState(boolean state){
        ExerciseState = state;
    }

    /**
     * The duty-cycle step reads this to pick between the still branch and the moving branch.
     */
    public boolean getExerciseState(){
        return ExerciseState;
    }

    private boolean getGsensorWorkState(){
        return GsensorState;
    }

    /**
     * Static, so one previous value is shared by every instance that calls getAccAverage.
     */
    static float tmp_av = 0;//加速度临时值
    // true when the smoothed acceleration change differs from the last one
    static private boolean getAccAverage(float average) {

        // Exact float equality: an average of 0.2 followed by 0.2 gives false (still), and 0.2
        // followed by 0.21 gives true (moving).
        if((Math.abs(average - tmp_av)) == 0) {

            tmp_av = average;
            return false;
        }else {
            tmp_av = average;
            return true;
        }
    }

    SensorEventListener mAccListener = new SensorEventListener() {

        float x, y, z = 0;

        // Per-listener state: g is the current smoothed magnitude, tmp_g the previous one and
        // average the running smoothed change.
        float g = 0, tmp_g = 0, average = 0;
        int ix, iy, iz;
        boolean mDeviceFlating = false;
        // The listener's own field; it hides the outer mLastAuthoriedTime and only throttles
        // motion state changes.
        private long mLastAuthoriedTime = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {

            // Events are skipped while Bluetooth is off or the sensor is marked stopped.
            if (!mBluetoothAdapter.isEnabled() || !getGsensorWorkState() || (gravity == 0 && startslowscan)) {
                return;
            }

            x = filterX.lowPass(event.values[0]);
            y = filterY.lowPass(event.values[1]);
            z = filterZ.lowPass(event.values[2]);

            // The magnitude of the filtered vector is compared with the previous one; orientation
            // does not matter, only a change in magnitude.
            g = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)
                    + Math.pow(z, 2));
            float delta = Math.abs(g - tmp_g);
            tmp_g = g;

            // smooth the change of the acceleration
            average = Math.round(delta * 10) / 10.0f / 3 + average / 3 * 2;

            // average = round(delta*10)/10/3 + average*2/3. For example, delta 0.27 rounds to 0.3
            // and adds 0.1; with a previous average of 0.3 that gives 0.1+0.2 = 0.3, equal to
            // before, so still. At rest the average shrinks by 2/3 per event until successive
            // values stop changing.
            if (getAccAverage(average)) {

                DeviceFlating = true;
            } else {

                DeviceFlating = false;
            }

            // Each event pushes the 3-second watchdog back, so it fires only when events stop.
            if(getGsensorWorkState()) {

                removeMessages(MSG_BLE_GSENSOR_WATCHDOG);
                sendEmptyMessageDelayed(MSG_BLE_GSENSOR_WATCHDOG, 3000);
            }

            // Acts only on a change of motion state, and at most once per second, so jitter at the
            // boundary cannot toggle scanning rapidly.
            if(DeviceFlating != mDeviceFlating && (SystemClock.elapsedRealtime() - mLastAuthoriedTime > 1000)) {

                mLastAuthoriedTime = SystemClock.elapsedRealtime();
                mDeviceFlating = DeviceFlating;

                if(DeviceFlating) {
                    setExerciseState(true);
                    // Starts a scan only when the cycle is paused for stillness; a running cycle
                    // is left alone.
                    if (!mBreakScanStatus) {
                        setScanStatus(true);
                        setBreakScanStatus(true);
                        startScanBLE();
                    }
                } else {

                    // Still: the wake lock is released and the next duty-cycle step stops
                    // scanning.
                    releaseWakeLock();
                    setExerciseState(false);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void setLocalSdkMode(boolean runInLoacl){
        SDK_LOCAL_MODE = runInLoacl;
    }

    private void btRunningStateChangedbroadcast(int type) {
        // Scoped to this app's package. The state code goes in extra_state_data and the callback
        // type is extra_state_type.
        Intent intent = new Intent("com.zalrotix.bluetooth.ble.ACTION_SERVICE_BT_RUNNING_CALL_BACK");
        intent.putExtra("extra_sdk_call_back_type", "extra_state_type");
        intent.putExtra("extra_state_data", type);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    public void myTestLog(String msg){
        // Both the log and the trace broadcast depend on debug.
        if (debug){
            LogUtils.i("trace-log", msg);
            sendLogTraceBroadcast(msg);
        }
    }


    public void sendLogTraceBroadcast(String log){

        final Time time;
        time = new Time();
        time.setToNow();
        Intent intent = new Intent("com.zalrotix.ZALROTIX_ACTION_BLE_RUNNING_LOG_TRACE");
        // Time fields are not zero-padded; 9:05:07 appears as 9:5.7.
        intent.putExtra("log", time.hour + ":" + time.minute + "." + time.second +  ":" + log);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    // 相当于申请电源启动权限
    private boolean mWakeLocked = false;
    private PowerManager.WakeLock mWakeLock = null;

    private void initWakeLock() {
        // Creates the partial wake lock once, which keeps the CPU running while the screen may be
        // off.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) mContext
                    .getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "PostBLEService");
        }
    }

    /**
     * 保持CPU持续运行,获取CPU锁
     */
    public void acquireWakeLock() {

        // Acquired only while Bluetooth is on; the flag stops a second acquire.
        if(mBluetoothAdapter.isEnabled()) {

            if (mWakeLock != null && !mWakeLocked) {
                Log.i(TAG, "得到CPU锁");
                mWakeLock.acquire();
                mWakeLocked = true;
            }
        }
    }

    /**
     * 释放CPU锁，系统资源有限的，需要及时释放
     */
    public void releaseWakeLock() {
        // Released only if held, so it is safe to call from every stop path.
        if (mWakeLock != null && mWakeLocked) {
            Log.i(TAG, "释放CPU锁");
            mWakeLock.release();
            mWakeLocked = false;
        }
    }


    void onDestroy()
    {
        // Unregisters both receivers, stops the sensor and scanning, releases and drops the wake
        // lock, and then shuts down BleManager.
        mContext.unregisterReceiver(mBTBroadcastReceiver);
        if(mTimeSetReceiver != null) {
            mContext.unregisterReceiver(mTimeSetReceiver);
            mTimeSetReceiver = null;
        }
        stopGsensor();
        stopScanBLE();
        releaseWakeLock();
        mWakeLock = null;
        mBleManager.onDestroy();
    }


    /**
     * Turns on smart-peripheral mode: scan results go to the band and car-lock bind logic, and the
     * looper message keeps rescanning.
     */
    private boolean mGetSmartPerMode = false;
    void setSmartPerMode(boolean enabled)
    {
        mGetSmartPerMode = enabled;
    }

    private boolean getSmartPerMode()
    {
        return mGetSmartPerMode;
    }

    // deviceType: 1 door, 2 smart band, 3 car lock
    private class BleRunMode
    {
        /**
         * isAutoRun marks links started by scanning. Only auto-run doors get state broadcasts and
         * retries, and only auto-run locks get background reconnect handling.
         */
        private boolean isAutoRun;
        private boolean isbind;
        private boolean isActivate;
        private int deviceType;
        private BleRunMode(boolean isAutoRun, int deviceType)
        {
            this.isAutoRun = isAutoRun;
            this.deviceType = deviceType;
            isbind = false;
            isActivate = false;
        }

        private void setBind(boolean isBind)
        {
            isbind = isBind;
        }

        private boolean isBind()
        {
            return isbind;
        }

        private void setActivate(boolean isActivate)
        {
            this.isActivate = isActivate;
        }

        private boolean isActivate()
        {
            return isActivate;
        }

        private void clearBindActivateFlag()
        {
            isbind = false;
            isActivate = false;
        }

        private boolean isNeedNotifyBleStatus()
        {
            // True only for the door entries made by findRightBTConnectMac and
            // checkMainBTMatchConnectName.
            return (isAutoRun && deviceType == 1);
        }

        private boolean isBgConnectCarLockBle()
        {
            return (isAutoRun && deviceType == 3);
        }

        private boolean isSmartBandDevice()
        {
            return (deviceType == 2);
        }

        private boolean isCarLockDevice()
        {
            return (deviceType == 3);
        }
    }
    
    /**
     * MAC to run mode, replaced each time a connection starts. Every BleManager callback looks up
     * the mode here to decide how to react.
     */
    private HashMap<String, BleRunMode> mBleRunModeCache = new HashMap<>();
    private DataCache mDataCache;


    /**
     * Peripherals seen in smart-peripheral mode, in first-seen order. mBleMacList holds the same
     * MACs for the duplicate check, so each device is kept once with its first RSSI.
     */
    private List<BlePeripheral> mBleDevices = new ArrayList<>();
    private List<String> mBleMacList = new ArrayList<>();

    private void collectionSmartPer(BlePeripheral blePeripheral)
    {
        if(mBleMacList.indexOf(blePeripheral.mac) == -1) {
            mBleMacList.add(blePeripheral.mac);
            mBleDevices.add(blePeripheral);
        }
    }

    void clearCollectionBuffer()
    {
        // Clears both lists together so they stay in step.
        mBleMacList.clear();
        mBleDevices.clear();
    }

    void startScanForSmartDevice()
    {
        // startScanBLE still applies its mode checks; the looper message then keeps restarting the
        // scan every 1.5 s.
        startScanBLE();

        sendEmptyMessageDelayed(MSG_BLE_SEARCH_SMART_DEVICE_LOOPER, 1500);
    }

    void stopScanForSmartDevice()
    {
        stopScanBLE();
        removeMessages(MSG_BLE_SEARCH_SMART_DEVICE_LOOPER);
    }

    String getSbandDeviceToJsonString()
    {
        // Produces {"SmartBands":[{"name":...,"mac":...,"rssi":...}]} with only the collected
        // devices that pass checkSmartBand. It returns null if building the string throws.
        JSONObject rootObject = new JSONObject();
        JSONArray sBands = new JSONArray();
        for(BlePeripheral blePeripheral : mBleDevices) {
            JSONObject object = checkSmartBand(blePeripheral);
            if(object != null) {
                sBands.put(object);
            }
        }

        String jsonString = null;
        try {
            rootObject.put("SmartBands", sBands);
            jsonString = rootObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonString;
    }

    private JSONObject checkSmartBand(BlePeripheral blePeripheral)
    {
        // A device counts as a band only if its name contains "YDY" and its 16-bit UUID equals
        // "0a60". Any other device, or one missing name or UUID, gives null.
        if(blePeripheral.name != null && blePeripheral.name.contains("YDY") && 
            blePeripheral.uuid16 != null && blePeripheral.uuid16.equals("0a60")) {
            try {
                JSONObject object = new JSONObject();
                object.put("name", blePeripheral.name);
                object.put("mac", blePeripheral.mac);
                object.put("rssi", blePeripheral.rssi);

                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    void connectBindSmartPerDevice(int deviceType, String mac)
    {
        // Outside public type 1, which maps to inner type 2, only a warning is logged. A band is
        // registered as bound and not auto-run, and any previous band is disconnected before
        // connecting.
        int innerDeviceType = changeToInnerType(deviceType);
        if(innerDeviceType == 2) {
            BleRunMode bleRunmode = new BleRunMode(false, innerDeviceType);
            bleRunmode.setBind(true);
            mBleRunModeCache.put(mac, bleRunmode);
            mBleManager.disconnectLastSbandDevice();
            mBleManager.connectBLE(mac, innerDeviceType);
        }else {
            QkLog.logW("bind unknown device type!");
        }
    }


    void writeDataToSmartPerDevice(String mac, byte[] data)
    {
        mBleManager.writeDataToBLE(mac, data);
    }

    private void beginConnectActivateSbandDevice(String mac)
    {
    	 LogUtils.i(TAG, "Smart peripheral mode, Start activeate smart band connecting...");
        // Posts the end-of-activate message with the MAC right after starting the connection,
        // replacing any one already pending.
        mBleManager.connectBLE(mac, 2);
        mServiceHandler.removeMessages(BluetoothLEService.MSG_BLE_END_ACTIVATE_BIND_SMART_PERIPHERAL);
        mServiceHandler.obtainMessage(BluetoothLEService.MSG_BLE_END_ACTIVATE_BIND_SMART_PERIPHERAL, 0, 0, mac).sendToTarget();
    }

    private void autoScanActivateSbandBeginConnect(String mac)
    {
        BleRunMode bleRunmode = new BleRunMode(false, 2);
        bleRunmode.setActivate(true);
        mBleRunModeCache.put(mac, bleRunmode);

        QkLog.logI("auto start to connect smart device for activate");
        mBleManager.disconnectLastSbandDevice();
        mBleManager.connectBLE(mac, 2);
    }

    // 1: smart band -> 2, 2: car lock -> 3
    private int changeToInnerType(int deviceType)
    {
        // Public 1 maps to inner 2 (band) and public 2 to inner 3 (lock); any other value gives
        // -1.
        int innerType = -1;
        if(deviceType == 1) {
            innerType = 2;
        }else if(deviceType == 2) {
            innerType = 3;
        }else {
            LogUtils.w("trace-log", "unknown smart device to connect failed");
        }

        return innerType;
    }

    void setCheckCarLockNameAndUserid(String name, String Userid)
    {
        // Bind mode makes the next matching scan result start a bind connection. The name and user
        // id are kept until then.
        mCarLockBindMode = true;
        mCarLockCheckName = name;
        mCarLockCheckUsrid = Userid;
    }

    boolean checkCarLockConnectStatus(String carLockName)
    {
        // Returns false when the lock's password check failed, when the name was never seen, or
        // when the MAC is not connected. A name never seen looks up a null MAC, which the map
        // accepts and returns null for.
        boolean isConnected = true;
        String carLockMac = mCarLockNameMacMap.get(carLockName);
        CarLockDevice carLock = mCarLockDeviceMap.get(carLockMac);
        if(carLock != null && carLock.mIsPwCheckFailed) {
            isConnected = false;
        }else {
            if(carLock != null) {
                LogUtils.i(TAG, "carLock.mIsPwCheckFailed: " + carLock.mIsPwCheckFailed);
            }else {
                LogUtils.i(TAG, "carLock is null ");
            }
            if(carLockMac == null) {
                isConnected = false;
            }else {

                isConnected = mBleManager.isBleDeviceConnected(carLockMac);
            }
        }

        return isConnected;
    }

    String getCarLockDeviceMacByName(String deviceName)
    {
        String mac = mCarLockNameMacMap.get(deviceName);
        return mac;
    }

    void changeCarLockDeviceWorkMode(String deviceName, boolean isAuto)
    {
        // The mode is stored first. Switching to auto also lowers a connected lock whose radar
        // reads 1. The mode command follows, and it replaces the lowering command's 7-second
        // timeout with its own.
        mDataCache.changeCarLockWorkMode(mContext, deviceName, isAuto);

        if(isAuto) {
            String mac = mCarLockNameMacMap.get(deviceName);
            if(mac != null && mBleManager.isBleDeviceConnected(mac)) {
                CarLockDevice carLockDevice = mCarLockDeviceMap.get(mac);

                if (carLockDevice.mRadar == 1) {
                    sendAutoDownCarLockDeviceCommond(mac);
                }
            }
        }
        
        String mac = mCarLockNameMacMap.get(deviceName);
        if(isAuto) {
        	if(mac != null && mBleManager.isBleDeviceConnected(mac)) {
        		sendCarLockDeviceModelCommond(mac, "model_auto");
        	}
        }else {
        	if(mac != null && mBleManager.isBleDeviceConnected(mac)) {
        		sendCarLockDeviceModelCommond(mac, "model_manual");
        	}
        }
    }

    boolean getCarLockDeviceWorkMode(String carLockName)
    {
        // Locks with no authority entry count as manual.
        boolean isAuto = false;
        CarLockProvider.CarLockAuthBean carLockAuthBean = mDataCache.getCarLockAuthDataCacheByName(carLockName);

        if(carLockAuthBean != null) {
            isAuto = carLockAuthBean.isAuto;
        }
        return isAuto;
    }

    private void beginConnectBindCarLockDevice(boolean manualControl, String mac, String deviceName)
    {
        // Stops scanning, marks the lock as bound and manually controlled, registers run mode 3
        // without auto-run, and clears the bind request so the next scan does not bind again.
        stopScanBLE();

        btRunningStateChangedbroadcast(QKBleProfile.STATE_CARLOCK_CONNECTING);
        LogUtils.i(TAG, "Smart peripheral mode, beginConnectBindCarLockDevice connecting....." + deviceName);
        CarLockDevice carLock = mCarLockDeviceMap.get(mac);
        if(carLock == null) {
            carLock = new CarLockDevice(mac);
            mCarLockDeviceMap.put(mac, carLock);
        }

        carLock.setManualControlFlag(manualControl);
        carLock.setDeviceName(deviceName);
        carLock.setDeviceUserID(mCarLockCheckUsrid);
        carLock.setBindFlag(true);

        BleRunMode bleRunmode = new BleRunMode(false, 3);
        bleRunmode.setBind(true);
        mBleRunModeCache.put(mac, bleRunmode);

        mCarLockBindMode = false;
        mCarLockCheckName = null;
        mCarLockCheckUsrid = null;

        mBleManager.connectBLE(mac, 3);
    }

    private void beginCheckCarLockPassWord(String mac)
    {
        CarLockDevice carLock = mCarLockDeviceMap.get(mac);
        if(carLock == null) {
            return;
        }
        byte[] sendData = null;

        // During binding the default password is checked (null user) and 48 is added to the
        // pending list. Otherwise the lock's user id is checked and no command is marked pending.
        if(carLock.getBindFlag()) {
            sendData = CarLockProvider.getCarLockPasswordCheckCommondData(true, null, getMessageID());
            carLock.setCheckDefaultPwFlag(true);
            carLock.addNPCommond(48);
        }else {
            sendData = CarLockProvider.getCarLockPasswordCheckCommondData(false, carLock.mDeviceUserID, getMessageID());
            carLock.setCheckDefaultPwFlag(false);
        }

        if(debug && sendData != null && sendData.length > 0) {
            StringBuilder builder = new StringBuilder(sendData.length);
            for(byte byteChar : sendData)
                builder.append(String.format("%02X ", byteChar));
            myTestLog("bt carLock write: " + builder.toString());
        }

        if( sendData != null) {
            mBleManager.writeDataToBLE(mac, sendData);
            myTestLog("send data size: " + sendData.length);
        }
    }

    private void checkCarLockRspMessageStatus(CarLockDevice carLock)
    {
        LogUtils.i(TAG, "checkCarLockRspMessageStatus: " + carLock.mRspResult
                + " " + carLock.getBindFlag()  + " " + carLock.mRspMsgType);
        // Binding runs in steps. Success on 48 sends the password change and returns before any
        // broadcast. Success on 50 ends binding. A default-password error retries with the user id
        // and returns. Any other error ends binding.
        if(carLock.getBindFlag()) {
            if (carLock.isOperateSuccess()) {
                if(carLock.mRspMsgType == 48) {
                    carLock.removeNPCommond(48);
                    sendModifyCarLockUsrPassword(carLock);
                    return;
                }else if(carLock.mRspMsgType == 50) {
                    carLock.setBindFlag(false);

                    carLock.mIsPwCheckFailed = false;
                }
            } else if (carLock.isOperatePasswordError()) {
                // the default password failed, check again with the user id
                if(carLock.getCheckDefaultPwFlag()) {
                    byte[] sendData = CarLockProvider.getCarLockPasswordCheckCommondData(false, carLock.mDeviceUserID, getMessageID());
                    carLock.setCheckDefaultPwFlag(false);
                    if(debug && sendData != null && sendData.length > 0) {
                        StringBuilder builder = new StringBuilder(sendData.length);
                        for(byte byteChar : sendData)
                            builder.append(String.format("%02X ", byteChar));
                        myTestLog(" 2 check  pw write: " + builder.toString());
                    }
                    mBleManager.writeDataToBLE(carLock.mDeviceMac, sendData);
                    myTestLog("send usrid to check pw, size: " + sendData.length);

                    return;
                }else {
                    carLock.setBindFlag(false);
                }
            }
        }

        // notify to the app
        Intent intent = new Intent("com.zalrotix.bluetooth.ble.ACTION_SERVICE_BT_RUNNING_CALL_BACK");
        intent.putExtra("extra_sdk_call_back_type", "extra_carlock_status_type");
        intent.putExtra("extra_carlock_device_name", carLock.mDeviceName);
        intent.putExtra("extra_carlock_battery_power", carLock.mBattery);
        intent.putExtra("extra_carlock_position_info", carLock.mPosition);
        intent.putExtra("extra_carlock_radar_info", carLock.mRadar);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);

        // Responses to commands this class marked pending go here; others, such as unsolicited
        // reports and background password checks, go to the branches further down.
        if(carLock.checkRspMsgTypeInNPCList()) {
            // Success on 50 completes a bind: the lock is saved as owned in the cache and the
            // database, and reported online.
            if (carLock.mRspMsgType == 50 && carLock.mRspResult == 0 ) {
                removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
                CarLockProvider.CarLockAuthBean carLockAuthBean = new CarLockProvider.CarLockAuthBean();

                carLockAuthBean.isOwn = true;
                carLockAuthBean.deviceName = carLock.mDeviceName;

                carLockAuthBean.userID = carLock.mDeviceUserID;
                
                mDataCache.putCarLockAuthDataCache(carLockAuthBean);

                DBHelper.getInstance(mContext).insertOneCarLock(carLockAuthBean);

                LogUtils.i(TAG, "0x32");
                sendCarLockDeviceOnLineStatusChanged(carLock.mDeviceMac, true, false);
            }else if(carLock.mRspResult == 0
                    && carLock.mRspMsgType == 51) {
                LogUtils.i(TAG, "Password is modified by phone, maybe do unbind action");
                removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
                sendCarLockDeviceOnLineStatusChanged(carLock.mDeviceMac, false, false);
                mDataCache.removeCarLockAuthDataCacheByName(carLock.mDeviceName);
                DBHelper.getInstance(mContext).removeOneCarLock(carLock.mDeviceName);
                mBleManager.disconnectBLE(carLock.mDeviceMac, true);
            } else if(carLock.mRspResult == 2
                    && carLock.mRspMsgType == 52 && carLock.mRadar == 0) {
                // Result 2 on 52 with radar 0 is rewritten to 23 before being reported to the
                // service.
                removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
                carLock.mRspResult = 23;
            }

            // After result 1, checkCarLockConnectStatus reports the lock as not connected.
            if(carLock.mRspResult == 1){
                LogUtils.d(TAG, "Car lock Check password failed..." + carLock.mDeviceName);
                carLock.mIsPwCheckFailed = true;
            }

            // Every pending-command response is reported to the service with its type, MAC, name
            // and result, after any rewriting above.
            Message m = mServiceHandler.obtainMessage(BluetoothLEService.MSG_BLE_CAR_LOCK_OPERATE_RESULT);
            Bundle bundle = new Bundle();
            bundle.putInt("operateType", carLock.mRspMsgType);
            bundle.putString("mac", carLock.mDeviceMac);
            bundle.putString("deviceName", carLock.mDeviceName);
            bundle.putInt("operateResult", carLock.mRspResult);
            m.setData(bundle);
            m.sendToTarget();

            if(carLock.mRspMsgType == 53) {
                removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
                mNotificationUtils.showCarLockAuthenticationRsponse(carLock.mRspMsgType, carLock.mPosition, carLock.mDeviceMac);
            }
        }else if(carLock.mRspMsgType == 48) {
            // A 48 reply outside binding comes from the background password check. Success sends
            // the stored work mode. Failure disconnects and reports 15, which holds the lock back
            // from scans for 60 s. In both cases a disconnect with rescan follows 1 s later.
            removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
            if(carLock.isOperateSuccess()) {
                String modelType = getCarLockDeviceWorkMode(carLock.mDeviceName) ? "model_auto" : "model_manual";
                sendCarLockDeviceModelCommond(carLock.mDeviceMac, modelType);
            }else {
                mBleManager.disconnectBLE(carLock.mDeviceMac, true);
                sendCarLockDeviceOnLineStatusChanged(carLock.mDeviceMac, false, true);
            }
            mHandlerSelf.sendMessageDelayed(mHandlerSelf.obtainMessage(MSG_BT_DISCONNECT_BLE, 1, 0), 1000);
        } else if(carLock.mRspResult == 3
                && carLock.mRspMsgType == 51) {
        	
        	// An unsolicited 51 with result 3 is handled like an unbind: the authority is removed
        	// and the lock is disconnected.
        	LogUtils.i(TAG, "车位锁主动复位，如果是连接得到警告消息");
            removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
            sendCarLockDeviceOnLineStatusChanged(carLock.mDeviceMac, false, false);
            mDataCache.removeCarLockAuthDataCacheByName(carLock.mDeviceName);
            DBHelper.getInstance(mContext).removeOneCarLock(carLock.mDeviceName);
            mBleManager.disconnectBLE(carLock.mDeviceMac, true);
        } else if(carLock.mRspMsgType == 54) {
            // After the mode is set, an auto lock that is owned or still inside its valid time is
            // lowered when radar 1 and position 0. With radar 0 and position 0, notification 55/2
            // is shown instead. The lock is then reported online.
            removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
            if(carLock.isOperateSuccess()) {
                LogUtils.i(TAG, "send model success");
                CarLockProvider.CarLockAuthBean carLockDb = mDataCache.getCarLockAuthDataCacheByName(carLock.mDeviceName);
                if(carLockDb.isAuto && (carLockDb.isOwn || carLockDb.validTime - System.currentTimeMillis() > 0)) {
                    if(carLock.mRadar == 1 && carLock.mPosition == 0) {
                        sendAutoDownCarLockDeviceCommond(carLock.mDeviceMac);
                    }else if(carLock.mRadar == 0 && carLock.mPosition == 0) {
                        LogUtils.i(TAG, "checkCarLockRspMessageStatus carLock: " + carLock.mRadar);
                        LogUtils.i(TAG, "车位锁异常，雷达监测到有车");
                        mNotificationUtils.showCarLockAuthenticationRsponse(55, 2, carLock.mDeviceMac);
                    }
                }
                sendCarLockDeviceOnLineStatusChanged(carLock.mDeviceMac, true, false);
            }
        } else if(carLock.mRspMsgType == 53) {
            removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
            if(carLock.isOperateSuccess()) {
                mNotificationUtils.showCarLockAuthenticationRsponse(carLock.mRspMsgType, carLock.mPosition, carLock.mDeviceMac);
            }
        } else if(carLock.mRspMsgType == 55 && carLock.isOperateWarning()) {
            // Warnings on 55: results 3 and 6 show a notification, and the others are only logged.
            if (carLock.mRspResult == 4 && carLock.mBattery == 4) {
                LogUtils.i(TAG, "电池电量极低，自动切换为手动模式");
            }else if(carLock.mRspResult == 3) {
                LogUtils.i(TAG, "自动模式，降锁成功后，三分钟没有车停上去，提示用户");
                mNotificationUtils.showCarLockAuthenticationRsponse(carLock.mRspMsgType, carLock.mRspResult, carLock.mDeviceMac);
            }else if(carLock.mRspResult == 5) {
                LogUtils.i(TAG, "雷达状态改变 carLock.mRadar: " + carLock.mRadar);
            }else if(carLock.mRspResult == 6) {
                mNotificationUtils.showCarLockAuthenticationRsponse(carLock.mRspResult, carLock.mPosition, carLock.mDeviceMac);
            }
        }

    }

    private void CarLockOperateTimeout(CarLockDevice carLock)
    {
        // Reported as result 25 with operateType 64. If the lock is no longer connected, it is
        // also marked offline, which stamps the disconnect time, and disconnected.
        carLock.mRspResult = 25;
        Message m = mServiceHandler.obtainMessage(BluetoothLEService.MSG_BLE_CAR_LOCK_OPERATE_RESULT);
        Bundle bundle = new Bundle();
        bundle.putInt("operateType", 64);
        bundle.putString("mac", carLock.mDeviceMac);
        bundle.putString("deviceName", carLock.mDeviceName);
        bundle.putInt("operateResult", carLock.mRspResult);
        m.setData(bundle);
        m.sendToTarget();

        if(!mBleManager.isBleDeviceConnected(carLock.mDeviceMac)) {
            LogUtils.i(TAG, "车位锁操作超时，蓝牙断开连接");
            sendCarLockDeviceOnLineStatusChanged(carLock.mDeviceMac, false, false);
            mBleManager.disconnectBLE(carLock.mDeviceMac, true);
        }
    }

    private void sendModifyCarLockUsrPassword(CarLockDevice carLock)
    {
        // Marks 50 as pending. A connected lock gets the write and a 7-second timeout. A lock that
        // is not connected gets the timeout at once.
        byte[] sendData = CarLockProvider.getCarLockModifyPasswordCommondData(carLock.mDeviceUserID, getMessageID());
        carLock.setCheckDefaultPwFlag(false);
        carLock.addNPCommond(50);
        if(debug && sendData != null && sendData.length > 0) {
            StringBuilder builder = new StringBuilder(sendData.length);
            for(byte byteChar : sendData)
                builder.append(String.format("%02X ", byteChar));
            myTestLog("send modify pw write: " + builder.toString());
        }

        if(mBleManager.isBleDeviceConnected(carLock.mDeviceMac)) {
        	mBleManager.writeDataToBLE(carLock.mDeviceMac, sendData);
        	LogUtils.i(TAG, "sendModifyCarLockUsrPassword");
            removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
            sendMessageDelayed(mServiceHandler.obtainMessage(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT, carLock), 7000);
        }else {
            removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
            sendMessage(mServiceHandler.obtainMessage(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT, carLock));
        }
    }

    void sendManualControlCarLockDeviceCommond(String carLockMac, String commond)
    {
        byte[] sendData = CarLockProvider.getCarLockManualControlCommondData(commond, getMessageID());

        CarLockDevice carLockDevice = mCarLockDeviceMap.get(carLockMac);
        if(carLockDevice != null){
            // Lowering is refused when radar 0 and position 0: a notification is shown and the
            // timeout fires at once. Unknown MACs are only logged.
            if(carLockDevice.mRadar == 0 && commond.equals("commond_down_lock") && carLockDevice.mPosition == 0){
                mNotificationUtils.showCarLockAuthenticationRsponse(55, 2, carLockDevice.mDeviceMac);
                removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
                sendMessage(mServiceHandler.obtainMessage(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT, carLockDevice));
                return;
            }
            carLockDevice.addNPCommond(52);
        }else {
            LogUtils.e(TAG, "Not find the car lock for manual control, mac: " + carLockMac);
            return;
        }

        // As with the other lock commands, a connected lock gets the write plus a 7-second
        // timeout, and an unconnected one gets an immediate timeout.
        if(mBleManager.isBleDeviceConnected(carLockDevice.mDeviceMac)) {
        	mBleManager.writeDataToBLE(carLockMac, sendData);
        	LogUtils.i(TAG, "sendManualControlCarLockDeviceCommond, action: " + commond);

            removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
            sendMessageDelayed(mServiceHandler.obtainMessage(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT, carLockDevice), 7000);
        }else {
            removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
            sendMessage(mServiceHandler.obtainMessage(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT, carLockDevice));
        }
    }
    
    private void sendAutoDownCarLockDeviceCommond(String carLockMac)
    {
        // Unlike manual control, this adds nothing to the pending list, so the reply goes through
        // the non-pending branches.
        byte[] sendData = CarLockProvider.getCarLockManualControlCommondData("commond_down_lock", getMessageID());
        myTestLog("send auto down carlock commond size: " + sendData.length);
        CarLockDevice carLockDevice = mCarLockDeviceMap.get(carLockMac);

        if(mBleManager.isBleDeviceConnected(carLockDevice.mDeviceMac)) {
        	mBleManager.writeDataToBLE(carLockMac, sendData);
        	Log.i(TAG, "sendAutoDownCarLockDeviceCommond");

            removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
            sendMessageDelayed(mServiceHandler.obtainMessage(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT, carLockDevice), 7000);
        }else {
            removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
            sendMessage(mServiceHandler.obtainMessage(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT, carLockDevice));
        }
    }
    
    private void sendCarLockDeviceModelCommond(String carLockMac, String model)
    {
    	CarLockDevice carLockDevice = mCarLockDeviceMap.get(carLockMac);
    	// Sends the auto or manual mode, with the same connected/timeout rule as the other lock
    	// commands.
    	byte[] sendData = CarLockProvider.getCarLockModelCommondData(model, getMessageID());
    	myTestLog("send auto down carlock commond size: " + sendData.length);
        LogUtils.i(TAG, "sendCarLockDeviceModelCommond: " + model);

        if(mBleManager.isBleDeviceConnected(carLockDevice.mDeviceMac)) {

            mBleManager.writeDataToBLE(carLockMac, sendData);
            LogUtils.i(TAG, "sendAutoDownCarLockDeviceCommond");

            removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
            sendMessageDelayed(mServiceHandler.obtainMessage(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT, carLockDevice), 7000);
        }else {
            removeMessages(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT);
            sendMessage(mServiceHandler.obtainMessage(MSG_BLE_CAR_LOCK_OPERATE_TIMEOUT, carLockDevice));
        }
    }
    
    void checkAndUnbindCarLockDevice(String deviceName, String identy)
    {
        CarLockProvider.CarLockAuthBean carLockAuthBean = mDataCache.getCarLockAuthDataCacheByName(deviceName);
        // Only owned locks can be unbound; shared or unknown locks get result 20. An owned lock
        // that is not connected gets 17. Otherwise 51 is marked pending and the reset command is
        // written without a timeout.
        if(carLockAuthBean == null || !carLockAuthBean.isOwn) {
            Message m = mServiceHandler.obtainMessage(BluetoothLEService.MSG_BLE_CAR_LOCK_OPERATE_RESULT);
            Bundle bundle = new Bundle();
            bundle.putInt("operateType", 51);
            bundle.putString("deviceName", deviceName);
            bundle.putInt("operateResult", 20);
            m.setData(bundle);
            m.sendToTarget();
            LogUtils.i(TAG, "Can't unbind shared car lock");
        }else {
            String mac = mCarLockNameMacMap.get(deviceName);
            if(mac == null || !mBleManager.isBleDeviceConnected(mac)) {

                Message m = mServiceHandler.obtainMessage(BluetoothLEService.MSG_BLE_CAR_LOCK_OPERATE_RESULT);
                Bundle bundle = new Bundle();
                bundle.putInt("operateType", 51);
                bundle.putString("deviceName", deviceName);
                bundle.putInt("operateResult", 17);
                m.setData(bundle);
                m.sendToTarget();
                LogUtils.i(TAG, "Unbind not connected car lock");
            }else {
                CarLockDevice carLockDevice = mCarLockDeviceMap.get(mac);
                if (carLockDevice == null) {
                    carLockDevice = new CarLockDevice(mac);
                    mCarLockDeviceMap.put(mac, carLockDevice);
                }
                carLockDevice.setDeviceName(deviceName);
                carLockDevice.setDeviceUserID(identy);
                carLockDevice.addNPCommond(51);
                byte[] sendData = CarLockProvider.getCarLockResetPasswordCommondData(deviceName, identy, getMessageID());
                mBleManager.writeDataToBLE(mac, sendData);
            }
        }
    }

    private void checkIfNeedBgConnectCarLockDevice(BlePeripheral blePeripheral)
    {
        String mac = blePeripheral.mac;
        String carLockName = blePeripheral.name;

        List<String> connectedCarLockMac = mBleManager.getConnectedCarLockDevice();
        // Connects in the background only while fewer than three locks are connected, and only
        // when the lock has an authority entry.
        if(connectedCarLockMac.size() >= 3){
            LogUtils.i(TAG, "have aleady connect carlock size: " + connectedCarLockMac.size());
            return;
        }
        CarLockProvider.CarLockAuthBean carLockAuthBean = mDataCache.getCarLockAuthDataCacheByName(carLockName);
        if(carLockAuthBean == null) {
            LogUtils.e(TAG, "error for carlock device name: " + carLockName);
            return;
        }

        stopScanBLE();

        btRunningStateChangedbroadcast(QKBleProfile.STATE_CARLOCK_CONNECTING);
        LogUtils.i(TAG, "beginConnectBindCarLockDevice connecting...");
        CarLockDevice carLock = mCarLockDeviceMap.get(mac);
        if(carLock == null) {
            carLock = new CarLockDevice(mac);
            mCarLockDeviceMap.put(mac, carLock);
        }

        // A background link is auto-run and not bound. The lock's user id comes from its authority
        // entry, which the later password check uses.
        carLock.setManualControlFlag(false);
        carLock.setDeviceName(carLockName);
        carLock.setDeviceUserID(carLockAuthBean.userID);
        carLock.setBindFlag(false);

        BleRunMode bleRunmode = new BleRunMode(true, 3);
        bleRunmode.setBind(false);
        mBleRunModeCache.put(mac, bleRunmode);

        mBleManager.connectBLE(mac, 3);
    }

    private void sendCarLockDeviceOnLineStatusChanged(String mac, boolean isOnline, boolean bPwCheckFailed)
    {
        CarLockDevice carLockDevice = mCarLockDeviceMap.get(mac);
        if(carLockDevice != null){
            int type;
            // Password failure (15) stamps both the failure and the disconnect time, so scans skip
            // the lock for 60 s. Offline (22) stamps only the disconnect time, giving a 3-second
            // skip. Online (21) clears the failure. Unknown MACs are not reported.
            if(bPwCheckFailed) {
                type = 15;
                carLockDevice.mIsPwCheckFailed = true;
                carLockDevice.mPwCheckFailedTime = SystemClock.elapsedRealtime();

                carLockDevice.mDisconnectTime = SystemClock.elapsedRealtime();
            }else if(isOnline){
                type = 21;
                carLockDevice.mIsPwCheckFailed = false;
            }else{
                type = 22;
                carLockDevice.mDisconnectTime = SystemClock.elapsedRealtime();
            }

            Message m = mServiceHandler.obtainMessage(BluetoothLEService.MSG_BLE_CAR_LOCK_CONNECT_STATUS_CHANGED);
            Bundle bundle = new Bundle();
            bundle.putString("mac", mac);
            bundle.putString("deviceName", carLockDevice.mDeviceName);
            bundle.putInt("status", type);
            m.setData(bundle);
            m.sendToTarget();
            LogUtils.i(TAG, "sendCarLockDeviceOnLineStatusChanged mac: " + mac + " deviceName: " + carLockDevice.mDeviceName
                    + " status: " + type);
        }
    }

	void disConCarLockInvalidAuth() {
		if (mBleManager != null) {
			// Disconnects, with rescan, each connected lock whose name no longer has valid
			// authority in the cache.
			List<String> connectedCarLockMac = mBleManager.getConnectedCarLockDevice();
			for (String mac : connectedCarLockMac) {
				CarLockDevice carLock = mCarLockDeviceMap.get(mac);
				if (carLock != null) {
					String name = carLock.mDeviceName;
					boolean validAuth = mDataCache.checkCarLockIsValidAuth(name);
					if (!validAuth) {
						myTestLog("carlock data changed, check disconnect name: " + carLock.mDeviceName);
						mBleManager.disconnectBLE(mac, true);
					}
				}
			}
		}
	}

    private void notifyCarLockDeviceOfflineForBTOff()
    {
        if(mBleManager != null) {
            // Each connected lock is stamped, reported offline and disconnected. The offline
            // broadcast is sent once, even when no lock was connected.
            List<String> connectedCarLockMac = mBleManager.getConnectedCarLockDevice();
            for (String mac : connectedCarLockMac) {
                CarLockDevice carLock = mCarLockDeviceMap.get(mac);
                if (carLock != null) {
                    carLock.mDisconnectTime = SystemClock.elapsedRealtime();
                    myTestLog("bt off, notify carlock offline name: " + carLock.mDeviceName);
                    sendCarLockDeviceOnLineStatusChanged(carLock.mDeviceMac, false, false);
                    mBleManager.disconnectBLE(mac, true);
                }
            }
            
            btRunningStateChangedbroadcast(QKBleProfile.STATE_CARLOCK_DISCONNECTED);
        }
    }

    private int getMessageID()
    {
        // The first ID is random in 0..999, and each later call adds 1; for example 417, then 418.
        // If the random value is 0, the next call picks a random value again.
        if(mMessageID == 0) {
            mMessageID = (int) (Math.random() * 1000);
        }else {
            mMessageID++;
        }

        return mMessageID;
    }
    
    private class GetNetTimeTask extends AsyncTask<String, Integer, Long> {
        @Override
        protected Long doInBackground(String... arg0) {
            return Utils.getNetTime();
        }

        @Override
        protected void onPostExecute(Long result) {
            // Zero means the fetch failed: it is retried after 30 s. Success cancels the retry and
            // stores network minus local time.
            if (result == 0) {
                LogUtils.e(TAG, "Failed to get net time millions");
                mGetTimeFailed = true;
                mHandlerSelf.removeMessages(MSG_TRY_TO_GET_NET_TIME);
                mHandlerSelf.sendEmptyMessageDelayed(MSG_TRY_TO_GET_NET_TIME, 30 * 1000);
            } else {
                mGetTimeFailed = false;
                mHandlerSelf.removeMessages(MSG_TRY_TO_GET_NET_TIME);
                mTimeDiff = result - System.currentTimeMillis();
                LogUtils.i(TAG, "Successfully get net time mills:" + result + ", time diff: " + mTimeDiff);
            }
        }
    }
    
    public String getVisitorPassword(int gateCode, String userId, int validType, int validTime) {
        String visitorPwd = null;
        
    	// A visitor password needs a network time. Without one, a toast is shown and null is
    	// returned; otherwise the corrected time is passed to the generator.
    	if(mGetTimeFailed) {
    		mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "网络时间获取失败无法生成访客密码，请检查网络并重试！", Toast.LENGTH_LONG).show();
            }
        });
            LogUtils.e(TAG, "Can't get visitor password as didn't get network time");
    	} else {
    	    Calendar calendar = Calendar.getInstance();
    	    calendar.setTimeInMillis(System.currentTimeMillis() + mTimeDiff);
    	    visitorPwd = OfflineDoorProvider.getVisitorPassword(gateCode,
    	            userId, validType, validTime, Utils.timeToByteForVistPwd(calendar));
    	}
    	
    	return visitorPwd;
    }
    

    public void setTimeByte(byte[] time) {
    }
    
    private class TimeSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d(TAG, "System time changed, action:" + action);
            // mTimeDiff was measured against the old local clock, so after a clock change it is
            // marked unknown and fetched again.
            if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                mGetTimeFailed = true;
                new GetNetTimeTask().execute();
            }
        }
    }


	/**
	 * Door link states. Door connections start only from DISCONNECTED.
	 */
	public enum BTConnectionState {
		DISCONNECTED, CONNECTING, CONNECTED
	}
}
