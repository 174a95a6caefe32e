/*
 * Bridges a Bluetooth LE door, band and car-lock engine to one bound remote client and to
 * in-package broadcasts. All radio work goes to SmartDoorHandlerMain, which runs on its own
 * HandlerThread and posts events back to mServiceHandler; the handler turns them into calls on the
 * registered forBleProxy or into broadcasts. Clients bind for the forBleService stub and must call
 * registerProxyCall before any result can reach them. Start intents with a MIME type carry data
 * updates. Short scans are opened and then closed by delayed messages, and each closing step calls
 * checkRestartService, which resumes background scanning if the saved run flag is set.
 */
package com.zalrotix.smartdoor;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.zalrotix.smartdoor.aidl.forBleProxy;
import com.zalrotix.smartdoor.aidl.forBleService;
import com.zalrotix.smartdoor.model.AdminUserData;
import com.zalrotix.smartdoor.model.OfflineDoorDeviceInfo;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;
import com.zalrotix.smartdoor.util.QkLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Started and bound service; the persisted SDK run flag in Preferences decides whether background
 * scanning resumes after restarts and after each short scan.
 */
public class BluetoothLEService extends Service {

	private static final String TAG = "BluetoothLEService";
	/**
	 * Scan start failure codes; the handler broadcasts status 2 or 1 for them and forwards 107 or
	 * 108 to a pending one-key open.
	 */
	static final int MSG_BLE_START_SCAN_NO_RESPONSE = 1001;
	static final int MSG_BLE_START_SCAN_RESPONSE_FALSE = 1002;
	/**
	 * 开始一次blescan
	 */
	private static final int MSG_BLE_START_SCAN_FOR_SMART_PERIPHERAL = 1003;
	/**
	 * 结束一次blescan
	 */
	private static final int MSG_BLE_SCAN_FOR_SMART_PERIPHERAL_COMPLETE = 1004;
	/**
	 * 连接智能外设的状态发生了变化
	 */
	static final int MSG_BLE_CONNECT_STATUS_CHANGED_FOR_SMART_BAND = 1005;
	/**
	 * 收到软件狗发送的数据
	 */
	static final int MSG_BLE_RECEIVE_DATA_FROM_SMART_BAND = 1006;
	/**
	 * 获取绑定设备
	 */
	static final int MSG_BLE_GET_BIND_SMART_PERIPHERAL = 1007;
	/**
	 * 激活绑定外设
	 */
	static final int MSG_BLE_ACTIVATE_BIND_SMART_PERIPHERAL = 1008;
	/**
	 * 蓝牙设备断开连接
	 */
	static final int MSG_BLE_SMART_PERIPHERAL_DISCONNECTED = 1009;
	/**
	 * 准备激活设备
	 */
	static final int MSG_BLE_PREPARE_ACTIVATE_BIND_SMART_PERIPHERAL = 1010;
	/**
	 * 开始激活绑定软件狗
	 */
	private static final int MSG_BLE_START_ACTIVATE_BIND_SMART_PERIPHERAL = 1011;
	/**
	 * 结束激活绑定软件狗
	 */
	static final int MSG_BLE_END_ACTIVATE_BIND_SMART_PERIPHERAL = 1012;
	/**
	 * 检查绑定的解锁设备
	 */
	private static final int MSG_BLE_SCAN_CHECK_FOR_CARLOCK_DEVICE = 1013;
	/**
	 * 绑定之类的结果
	 */
	static final int MSG_BLE_CAR_LOCK_OPERATE_RESULT = 1014;
	/**
	 * 上下线
	 */
	static final int MSG_BLE_CAR_LOCK_CONNECT_STATUS_CHANGED = 1015;
	/**
	 * 离线密码激活结果返回
	 */
	static final int MSG_BLE_DOOR_PASSWORD_ACTIVE_RESULT = 1016;
	
	/**
	 * 一键开门获取结果
	 */
	static final int MSG_BLE_ONE_KEY_OPEN_DOOR_RESULT = 1017;
	
	/**
	 * 开门超时：附近没有可以开门的设备
	 */
	static final int MSG_SAN_NO_PERMISSION_DEVICE = 1018;


	/**
	 * Created in initService during onCreate and null before it; every Bluetooth operation in this
	 * class is delegated to it.
	 */
	private SmartDoorHandlerMain mSmartDoorHandlerMain = null;

	private Preferences mPreferences;

	/**
	 * Makes sendStartBroadcastToApp start the companion service at most once per service instance;
	 * onDestroy sets it back to true.
	 */
	private boolean mNeedSendBgMsg = true;
	/**
	 * Stays null when no BluetoothManager is available; checkBTStatus treats null the same as
	 * Bluetooth switched off.
	 */
	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Connection attempts left for a band bind. bindSbandDevice sets it to 3 and each arg1 == 2
	 * status lowers it: 3 to 2 retries, 2 to 1 retries, 1 to 0 reports failure code 2, so three
	 * attempts in total.
	 */
	private int mSbandTryBindCount = 0;

	/**
	 * Process-wide provider instances, fetched in initDataProvider after the worker exists.
	 */
	private OnlineDoorProvider mOnlineDoorPro;
	private OfflineDoorProvider mOfflineDoorPro;
	private CarLockProvider mCarLockPro;
	private OtherDataProvider mOtherDataPro;

	/**
	 * Registered with the car-lock and other-data providers so changes to their stored data reach
	 * the worker immediately.
	 */
	private OnDataProviderChangedListener mDataChangeListener = new OnDataProviderChangedListener() {
		
		@Override
		public void onUUIDChanged() {
			// do nothing now
		}

		@Override
		public void onPhoneSettingChanged(int smoothValue) {
			// A new phone setting only changes the worker's beacon smoothing value; nothing else
			// is reloaded.
			mSmartDoorHandlerMain.setBeaconSmoothValue(smoothValue);
		}

		@Override
		public void onCarLockUsrDataChanged() {
			// Changed car-lock user data makes the worker drop car-lock connections whose
			// authorisation no longer holds.
			mSmartDoorHandlerMain.disConCarLockInvalidAuth();
		}
	};


	/**
	 * Runs on the thread that constructs the service, the main thread for Android services. It
	 * receives the worker's events, because the worker is built with this handler, as well as this
	 * class's own delayed messages, so every proxy callback comes from that one thread.
	 */
	@SuppressLint("HandlerLeak") private Handler mServiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BLE_START_SCAN_NO_RESPONSE:
				// Scan got no response: broadcast error 2, and if a one-key open is pending, end
				// it with result 107.
				broadcastBTStatusInfo(2);
				checkIfOnekeResult(107);
				break;

			case MSG_BLE_START_SCAN_RESPONSE_FALSE:
				broadcastBTStatusInfo(1);
				checkIfOnekeResult(108);
				break;
			// Opens a 6000 ms band discovery window. The earlier completion is removed first, so a
			// repeat request restarts the window rather than queuing a second completion.
			case MSG_BLE_START_SCAN_FOR_SMART_PERIPHERAL: {
				mSmartDoorHandlerMain.clearCollectionBuffer();
				mSmartDoorHandlerMain.setSmartPerMode(true);
				mSmartDoorHandlerMain.setScanStatus(true);
				mSmartDoorHandlerMain.startScanForSmartDevice();

				removeMessages(MSG_BLE_SCAN_FOR_SMART_PERIPHERAL_COMPLETE);
				sendEmptyMessageDelayed(MSG_BLE_SCAN_FOR_SMART_PERIPHERAL_COMPLETE , 6000);
			}
			break;

			// Closes the window in reverse order of the start case, then reports the collected
			// devices and resumes background scanning if enabled.
			case MSG_BLE_SCAN_FOR_SMART_PERIPHERAL_COMPLETE:
				mSmartDoorHandlerMain.setScanStatus(false);
				mSmartDoorHandlerMain.setSmartPerMode(false);
				mSmartDoorHandlerMain.stopScanForSmartDevice();

				returnSmartPerJsonAndReStartBleRun();
				break;

			case MSG_BLE_CONNECT_STATUS_CHANGED_FOR_SMART_BAND:
				processSmartBandConnectedStatusChanged(msg);
				break;
				/**软件狗收到数据 **/
			case MSG_BLE_RECEIVE_DATA_FROM_SMART_BAND:
				processSBandReceivedData(msg);
				break;

				/*APP 激活绑定的结果返回*/
			case MSG_BLE_GET_BIND_SMART_PERIPHERAL:
				processGetBindSmartPerDevice(msg);
				break;

			case MSG_BLE_ACTIVATE_BIND_SMART_PERIPHERAL:
				processActivateSmartBandConnectedStatusChanged(msg);
				break;


			case MSG_BLE_SMART_PERIPHERAL_DISCONNECTED:
				processSmartBandDisconnected(msg);
				break;
				/** 开始激活软件狗   耗时操作**/
			case MSG_BLE_PREPARE_ACTIVATE_BIND_SMART_PERIPHERAL:
				prepareStartActivateSbandDevice(msg);
				break;
			// Scan used while activating a band. The mac travels in obj and the end message
			// carries arg1 = 1 so the end case knows the 4000 ms timer fired.
			case MSG_BLE_START_ACTIVATE_BIND_SMART_PERIPHERAL: {
				mSmartDoorHandlerMain.setSmartPerMode(true);
				mSmartDoorHandlerMain.setScanStatus(true);
				mSmartDoorHandlerMain.setBreakScanStatus(true);
				mSmartDoorHandlerMain.startScanBLE();

				removeMessages(MSG_BLE_END_ACTIVATE_BIND_SMART_PERIPHERAL);
				String mac = (String) msg.obj;
				Message m = mServiceHandler.obtainMessage(MSG_BLE_END_ACTIVATE_BIND_SMART_PERIPHERAL, 1, 0, mac);
				sendMessageDelayed(m, 4000);
			}
			break;

			// Ends the activation scan. When arg1 is 1, a follow-up activate message with arg1 = 3
			// is posted, which processActivateSmartBandConnectedStatusChanged maps to code 9.
			case MSG_BLE_END_ACTIVATE_BIND_SMART_PERIPHERAL: {
				mSmartDoorHandlerMain.setScanStatus(false);
				mSmartDoorHandlerMain.setSmartPerMode(false);
				mSmartDoorHandlerMain.stopScanBLE();

				// Background scanning is resumed before the result is posted so the client hears
				// about it only once scanning is back.
				checkRestartService();
				if (msg.arg1 == 1) {
					String mac = (String) msg.obj;
					mServiceHandler.obtainMessage(MSG_BLE_ACTIVATE_BIND_SMART_PERIPHERAL, 3, 0, mac).sendToTarget();
				}
			}

			break;

			case MSG_BLE_SCAN_CHECK_FOR_CARLOCK_DEVICE:
				stopCheckLockDeviceAndReStartBleDoorScanIfNeed(msg);
				break;

			case MSG_BLE_CAR_LOCK_OPERATE_RESULT:
				processCarLockOperateResult(msg);
				break;

			case MSG_BLE_CAR_LOCK_CONNECT_STATUS_CHANGED:
				processCarLockOnLineStatusChanged(msg);
				break;

			// Password activation results go out as an in-package broadcast, not through the
			// proxy.
			case MSG_BLE_DOOR_PASSWORD_ACTIVE_RESULT:
				OfflineDoorPasswordInfo p = (OfflineDoorPasswordInfo) msg.obj;
				broadcastPasswordActiveResult(p);
				break;
				
			case MSG_BLE_ONE_KEY_OPEN_DOOR_RESULT:
				int result = msg.arg1;
				checkIfOnekeResult(result);
				break;
				
			// Fires 6000 ms after onekeySDKOpendoor unless cancelled; reports 110 only if a
			// one-key open is still pending.
			case MSG_SAN_NO_PERMISSION_DEVICE:
				LogUtils.d(TAG, "Didn't scanned permission device for one key open door");
				checkIfOnekeResult(110);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The one remote client callback. It stays null until registerProxyCall, a later registration
	 * replaces the earlier one, and each callback site checks for null before use.
	 */
	private forBleProxy mBleProxyStub = null;
	/**
	 * Binder interface returned by onBind; its methods run on binder threads, not on
	 * mServiceHandler's thread.
	 */
	private final forBleService.Stub mBinder = new forBleService.Stub() {

		@Override
		public void servicePrint() throws RemoteException {
			LogUtils.i("jdoe", "you see log from service with aidl~~~~");
			// Reads the field once so a concurrent registration cannot change it between the null
			// check and the call.
			forBleProxy proxy = mBleProxyStub;
			if (proxy != null) {
				proxy.performAction();
			}
		}

		@Override
		public void registerProxyCall(forBleProxy proxStub) throws RemoteException {
			// Replaces any earlier callback; no check is made on the new value, so passing null
			// stops all callbacks.
			mBleProxyStub = proxStub;
		}

		/**
		 * search smart per devices (Blue tooth)
		 * @throws RemoteException
		 */

		@Override
		public void searchSbandDevice() throws RemoteException {
			/**the blue tooth service no open **/
			if (!checkBTStatus()) {
				try {
					if(mBleProxyStub != null) {

						mBleProxyStub.smartPerDeviceJsonStrBack(1, null, 10);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				mSmartDoorHandlerMain.sendDisconnectBTMsg(false, 10);
				mServiceHandler.sendEmptyMessageDelayed(MSG_BLE_START_SCAN_FOR_SMART_PERIPHERAL, 500);
			}
		}
		/**the blue tooth service open, Band bind **/
		@Override
		public void bindSbandDevice(String mac) throws RemoteException {
			// With Bluetooth off the failure, code 10, is reported straight away; with it on, the
			// retry budget is reset before connecting so earlier binds do not shrink it.
			if (!checkBTStatus()) {
				try {
					if(mBleProxyStub != null) {

						mBleProxyStub.smartPerDeviceBindStatus(1, mac, 10);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				mSbandTryBindCount = 3;
				mSmartDoorHandlerMain.connectBindSmartPerDevice(1, mac);

			}
		}

		@Override
		public void sendDataToDevice(String mac, byte[] data) throws RemoteException {
			mSmartDoorHandlerMain.writeDataToSmartPerDevice(mac, data);
		}

		@Override
		public void activateBindSbandDevice(String mac) throws RemoteException {
			// Only the Bluetooth-off case, code 10, is handled here; with Bluetooth on no work is
			// started from this method.
			if (!checkBTStatus()) {
				try {
					if(mBleProxyStub != null) {

						mBleProxyStub.activateBindSmartPerDeviceCallback(1, mac, 10);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void unbindSbandDevice(String mac) throws RemoteException {
			// As with activation, this reports code 10 when Bluetooth is off and starts nothing
			// when it is on.
			if (!checkBTStatus()) {
				try {
					if(mBleProxyStub != null) {

						mBleProxyStub.unbindsmartPerDevice(1, mac, 10);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void searchBindCarLockDevice(String deviceNamePin, String userId) throws RemoteException {
			// With Bluetooth off it reports code 10 with a null mac; otherwise
			// startSearchCarLockAndBind either answers at once or starts a timed scan.
			if (!checkBTStatus()) {
				try {
					if(mBleProxyStub != null) {

						mBleProxyStub.carLockDeviceBindStatus(null, deviceNamePin, 10);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				startSearchCarLockAndBind(deviceNamePin, userId);
			}
		}

		@Override
		public void manualControlCarLockDevice(String deviceNamePin, String userId) throws RemoteException {
			mSmartDoorHandlerMain.sendManualControlCarLockDeviceCommond(deviceNamePin, userId);
		}

		@Override
		public void unBindCarLockDevice(String deviceNamePin, String userId) throws RemoteException {
			mSmartDoorHandlerMain.checkAndUnbindCarLockDevice(deviceNamePin, userId);
		}

		@Override
		public void getSDKServiceCarLockDevice(String deviceName) throws RemoteException {
			// Defaults to not-connected with a null mac; only a lock the worker reports as online
			// gets its mac and the success code.
			String deviceMac = null;
			int resultCode = QKSmartPeripheralAdapter.STATE_CARLOCK_NOT_CONNECTED;
			boolean isOnlineNow = mSmartDoorHandlerMain.checkCarLockConnectStatus(deviceName);
			if (isOnlineNow) {
				deviceMac = mSmartDoorHandlerMain.getCarLockDeviceMacByName(deviceName);
				resultCode = QKSmartPeripheralAdapter.STATE_CARLOCK_SUCCESS;
			}

			if (mBleProxyStub != null) {
				try {
					mBleProxyStub.carLockDeviceGetCallback(deviceMac, deviceName, resultCode);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void setSDKServiceCarLockDeviceMode(String deviceName, boolean isAutoMode) throws RemoteException {
			mSmartDoorHandlerMain.changeCarLockDeviceWorkMode(deviceName, isAutoMode);
		}

		@Override
		public boolean isCarLockDeviceOnline(String deviceName) throws RemoteException {
			boolean deviceOnline = mSmartDoorHandlerMain.checkCarLockConnectStatus(deviceName);
			return deviceOnline;
		}

		@Override
		public boolean getSDKServiceCarLockDeviceMode(String deviceName) throws RemoteException {
			boolean deviceMode = mSmartDoorHandlerMain.getCarLockDeviceWorkMode(deviceName);
			return deviceMode;
		}
		
		@Override
		public void getSDKVisitorPassword(int type, String count, int hour, int minute) throws RemoteException {
			// The worker's result is placed by type: 0 fills the first argument, 1 the second, 2
			// splits a comma pair so "a,b" gives ("a", "b"), and any other type gets two nulls.
			// Nothing is sent when no proxy is registered.
			String result = mSmartDoorHandlerMain.getVisitorPassword(type, count, hour, minute);
			forBleProxy proxy = mBleProxyStub;
			try {
				if (proxy != null) {
					switch (type) {
					case 0:
						mBleProxyStub.getVisitorPasswordResult(result, null);
						return;
					case 1:
						mBleProxyStub.getVisitorPasswordResult(null, result);
						return;
					case 2:
						if (result != null) {
							// For type 2 a non-null result must contain a comma, since both split
							// parts are read.
							String[] pwdList = result.split(",");
							mBleProxyStub.getVisitorPasswordResult(pwdList[0], pwdList[1]);
						} else {
							mBleProxyStub.getVisitorPasswordResult(null, null);
						}
						return;
					default:
						mBleProxyStub.getVisitorPasswordResult(null, null);
					}
				}
			} catch (RemoteException e) {
				LogUtils.e(TAG, "RemoteException occur while get visitor password", e);
			}
		}

		@Override
		public List<OfflineDoorPasswordInfo> getSDKOwnerPasswordInfos() throws RemoteException {
			// Reads stored password records directly from the database helper rather than through
			// the offline provider.
			return DBHelper.getInstance(BluetoothLEService.this).getPasswordInfos();
		}

		@Override
		public int updateSDKOwnerPassword(String userId, String passwordId, String password, boolean isUse) throws RemoteException {
			return mOfflineDoorPro.updateUserPasswordInfo(BluetoothLEService.this, userId, passwordId, password, isUse);
		}

		@Override
		public List<OfflineDoorDeviceInfo> getSDKOfflineDeviceInfo() throws RemoteException {
			return DBHelper.getInstance(BluetoothLEService.this).getSDKDeviceInfo();
		}

		@Override
		public int changeSDKDeviceName(String deviceMac, String oldName, String newName) throws RemoteException {
			return DBHelper.getInstance(BluetoothLEService.this).updateSDKDeviceName(deviceMac, oldName, newName);
		}

		@Override
		public void onekeySDKOpendoor() throws RemoteException {
			// Starts a one-key open and arms the 6000 ms no-device timer. checkIfOnekeResult or
			// stopSDKOpendoorSingleKey removes the timer when the flow ends first.
			mSmartDoorHandlerMain.opendoorSingleKey();
			mServiceHandler.sendEmptyMessageDelayed(MSG_SAN_NO_PERMISSION_DEVICE, 6000);
		}

		@Override
		public boolean isSmartDoorAutoMode() throws RemoteException {
			return mSmartDoorHandlerMain.isSmartDoorAutoMode();
		}

		@Override
		public void setSmartDoorWorkMode(boolean isAutoMode) throws RemoteException {
			// Scanning is started or stopped first, then the chosen mode is stored through the
			// other-data provider.
			if (isAutoMode) {
				startBleRun();
			} else {
				stopBleRun();
			}
			mOtherDataPro.setSmartDoorWorkMode(BluetoothLEService.this, isAutoMode);
		}

		@Override
		public void stopSDKOpendoorSingleKey() throws RemoteException {
			mServiceHandler.removeMessages(MSG_SAN_NO_PERMISSION_DEVICE);
			mSmartDoorHandlerMain.stopOpenDoorSingleKey();
		}

	};

	@Override
	public void onCreate() {
		LogUtils.i("jdoe", "BLE onCreate");
		super.onCreate();
		CrashHandler.getInstance(this);

		initService();
		BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (bm != null) {
			mBluetoothAdapter = bm.getAdapter();
		}

		mPreferences = Preferences.getInstance(this);
		initDataProvider();
	}

	/**
	 * Each call starts a new HandlerThread and gives only its Looper to the worker; the thread
	 * itself is not kept in a field.
	 */
	private void initService() {
		HandlerThread thread = new HandlerThread("BluetoothLEHandler");
		thread.start();
		Looper looper = thread.getLooper();
		mSmartDoorHandlerMain = new SmartDoorHandlerMain(looper, this, mServiceHandler);
	}

	private void initDataProvider() {
		mOnlineDoorPro = OnlineDoorProvider.getInstance(this);
		mOfflineDoorPro = OfflineDoorProvider.getInstance(this);
		mCarLockPro = CarLockProvider.getInstance(this);
		mCarLockPro.setDataChangedListener(mDataChangeListener);
		mOtherDataPro = OtherDataProvider.getInstance(this);
		mOtherDataPro.setDataChangedListener(mDataChangeListener);
	}

	/**
	 * True only when an adapter exists and is enabled; a null adapter is logged and counts as off.
	 */
	private boolean checkBTStatus() {
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				return true;
			}
		} else {
			LogUtils.w(TAG, "BluetoothAdapter is null");
		}
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean hasDataOperation = dataOperation(intent);
		if (!hasDataOperation) {
			/**if we have enable start BLE run **/
			if (mPreferences.getSDKRunFlag()) {
				guardBLEService();
			}
			sendStartBroadcastToApp();
		}

		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	/**
	 * Shared exit step for temporary scans. It resumes full scanning only when the run flag is
	 * saved and the worker exists, so a user who stopped scanning is not overridden.
	 */
	private void checkRestartService() {
		boolean isRunEnable = mPreferences.getSDKRunFlag();
		LogUtils.i("jdoe", "checkRestartService "+isRunEnable);
		if (isRunEnable && mSmartDoorHandlerMain != null) {
			startBleRun();
		}
	}

	private void sendStartBroadcastToApp() {
		if (mNeedSendBgMsg) {
			LogUtils.i("jdoe", "start ui service to app");
			Intent intent = new Intent();
			// Starts a service in this package by class name; mNeedSendBgMsg is cleared afterwards
			// so later start commands skip it.
			intent.setClassName(getPackageName(), "syvovio.smarthome.phone.EntranceGuardService");
			startService(intent);
			mNeedSendBgMsg = false;
		}
	}

	/**
	 * Dispatches on the intent's MIME type. It returns false only for a null intent or a null
	 * type, so any other type, recognised or not, counts as handled.
	 */
	private boolean dataOperation(Intent intent) {
		boolean result = true;
		if (intent == null) {
			return false;
		}
		String intenttype = intent.getType();
		if (intenttype == null) {
			return false;
		}
		if (intenttype.equals("type_set_author")) {
			ArrayList onlineAuthDataList = intent.getParcelableArrayListExtra(
					"extra_author_data");
			mOnlineDoorPro.saveOnlineAuthData(this, onlineAuthDataList);
			// Saving online authorisation broadcasts run mode 1, as the offline save and admin
			// clear do.
			broadcastSDKrunMode(1);

		} else if (intenttype.equals("type_clear_author")) {
			// Logout clears both auth caches and the door auth table before the worker logs the
			// account out.
			DataCache cache = DataCache.getInstance(this);
			cache.clearOnlineAuthDataCache();
			cache.clearOfflineAuthDataCache();
			DBHelper.getInstance(this).clearAllDoorAuthData();
			mSmartDoorHandlerMain.logoutUserAccount();
			
		} else if (intenttype.equals("type_set_manual_control_rssi")) {
			int manualControlRssi = intent.getIntExtra("extra_mcr_value", 0);
			mOtherDataPro.setManualControlRssi(this, manualControlRssi);
			
		} else if (intenttype.equals("type_set_user_control_rssi_level")) {
			int rssiLevel = intent.getIntExtra("extra_ucrl_value", 0);
			mOtherDataPro.setUserControlRssiLevel(this, rssiLevel);
			
		} else if (intenttype.equals("type_init_user_control_rssi_level")) {
			mOtherDataPro.initUserControlRssiLevel(this);
			
		} else if (intenttype.equals("type_set_bt_drive_abnormal_count")) {
			int count = intent.getIntExtra("extra_bda_count", 0);
			mOtherDataPro.setCountForBTdriveAbnormal(this, count);
			
		} else if (intenttype.equals("type_start_ble_scan_run")) {
			startBleRun();
			
		} else if (intenttype.equals("type_stop_ble_scan_run")) {
			stopBleRun();
			
		} else if (intenttype.equals("type_set_ble_phone_setting_data")) {
			String bleSettingData = intent.getStringExtra("extra_ble_set_data");
			mOtherDataPro.setBlePhoneSettingData(this, bleSettingData);
			
		} else if (intenttype.equals("type_set_offline_author")) {
			ArrayList offlineAuthDataList = intent.getParcelableArrayListExtra(
					"extra_offline_author_data");
			mOfflineDoorPro.saveOfflineAuthData(this, offlineAuthDataList);
			broadcastSDKrunMode(1);
			
		} else if (intenttype.equals("type_set_admin_author")) {
			// Admin data replaces all online and offline door auth: caches and table are cleared
			// before saving, and run mode 0 is broadcast instead of 1.
			AdminUserData adminData = intent.getParcelableExtra("extra_admin_author_data");
			DataCache cache = DataCache.getInstance(this);
			cache.clearOnlineAuthDataCache();
			cache.clearOfflineAuthDataCache();
			DBHelper.getInstance(this).clearAllDoorAuthData();
			mOtherDataPro.saveAdminAuthorData(this, adminData);
			broadcastSDKrunMode(0);
			
		} else if (intenttype.equals("type_clear_admin_author")) {
			mOtherDataPro.clearAdminAuthorData(this);
			broadcastSDKrunMode(1);
			
		} else if (intenttype.equals("type_clear_offline_author")) {
			mOfflineDoorPro.clearOfflineAuthorData(this);
			
		} else if (intenttype.equals("type_set_carlock_auth_data")) {
			ArrayList carLockAuthDataList = intent.getParcelableArrayListExtra(
					"extra_carlock_auth_data");
			mCarLockPro.saveCarLockAuthData(this, carLockAuthDataList);
			
		} else if (intenttype.equals("type_alarm_start")) {
			// Only acquires the worker's wake lock; scanning state is not changed here.
			mSmartDoorHandlerMain.acquireWakeLock();
			
		} else if (intenttype.equals("type_set_password_info")) {
			ArrayList<OfflineDoorPasswordInfo> pwdInfos = intent.getParcelableArrayListExtra(
					"extra_password_info_data");
			mOfflineDoorPro.savePasswrodInfo(this, pwdInfos);
			
		} else if (intenttype.equals("type_clear_password_info")) {
			mOfflineDoorPro.clearUserPasswordInfo(this);
			
		} else if (intenttype.equals("type_save_device_info")) {
			ArrayList<OfflineDoorDeviceInfo> deviceInfos = intent.getParcelableArrayListExtra(
					"extra_device_info_data");
			mOfflineDoorPro.saveOfflineDeviceInfo(this, deviceInfos);
			
		} else if (intenttype.equals("type_save_time_byte")) {
			byte[] timeByte = intent.getByteArrayExtra("extra_time_byte");
			// Passes raw time bytes to the worker unchanged; the array may be null if the extra is
			// missing.
			mSmartDoorHandlerMain.setTimeByte(timeByte);

		}

		return result;
	}

	/**
	 * Delivered only to receivers holding the SDK run-mode permission.
	 */
	private void broadcastSDKrunMode(int runMode) {
		Intent modeIntent = new Intent("action_sdk_run_mode");
		modeIntent.putExtra("extra_sdk_run_mode", runMode);
		sendBroadcast(modeIntent, QKBleProfile.PERMISSION_SDK_RUN_MODE);
	}

	@Override
	public void onDestroy() {
		LogUtils.i(TAG, "BLE onDestroy");

		deStroyService();

		mBluetoothAdapter = null;
		mNeedSendBgMsg = true;
		startService(new Intent(this, BluetoothLEService.class));
		super.onDestroy();
	}

	/**
	 * Like startBleRun but without startScanBLE; it marks the service and scan as active, starts
	 * the G-sensor and saves the run flag.
	 */
	void guardBLEService() {
		mSmartDoorHandlerMain.setServiceStatus(true);
		mSmartDoorHandlerMain.setScanStatus(true);
		mSmartDoorHandlerMain.startGsensor();
		mPreferences.saveSDKRunFlag(true);
	}

	/**
	 * Full start: flags, BLE scan and G-sensor, then the run flag is saved so checkRestartService
	 * and later restarts resume scanning.
	 */
	public void startBleRun() {
		mSmartDoorHandlerMain.setServiceStatus(true);
		mSmartDoorHandlerMain.setScanStatus(true);
		mSmartDoorHandlerMain.startScanBLE();
		mSmartDoorHandlerMain.startGsensor();
		mPreferences.saveSDKRunFlag(true);
	}

	/**
	 * Reverses startBleRun: it disconnects with the same arguments used before band discovery and
	 * clears the saved flag, so temporary scans no longer resume background scanning.
	 */
	public void stopBleRun() {
		mSmartDoorHandlerMain.setServiceStatus(false);
		mSmartDoorHandlerMain.setScanStatus(false);
		mSmartDoorHandlerMain.sendDisconnectBTMsg(false, 10);
		mSmartDoorHandlerMain.stopGsensor();
		mPreferences.saveSDKRunFlag(false);
	}

	private void deStroyService() {
		mSmartDoorHandlerMain.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.i("jdoe", "service onBind ~~~~");
		// Every client receives the same stub instance, and callbacks go only to whichever proxy
		// registered last.
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.i("jdoe", "service on unbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtils.i("jdoe", "service on rebind");
		super.onRebind(intent);
	}
	/**
	 * Only acts while the worker reports a one-key open in progress: it cancels the no-device
	 * timer, stops the flow and forwards the code. Otherwise scan errors and late results are
	 * ignored here.
	 */
	private void checkIfOnekeResult(int result) {
		if (mSmartDoorHandlerMain.isOnekeyOpendoor()) {
			mServiceHandler.removeMessages(MSG_SAN_NO_PERMISSION_DEVICE);
			mSmartDoorHandlerMain.stopOpenDoorSingleKey();
			try {
				forBleProxy proxy = mBleProxyStub;
				if (proxy != null) {
					proxy.onekeyOpendoorResult(result);
				}
			} catch (RemoteException e) {
				LogUtils.e(TAG, "RemoteException occur while get one key open door result", e);
			}
		}
	}

	/**
	 * Result code 1 comes with the device JSON and 3 with null when nothing was collected;
	 * scanning is then resumed if enabled.
	 */
	private void returnSmartPerJsonAndReStartBleRun() {
		String jsonStr = mSmartDoorHandlerMain.getSbandDeviceToJsonString();
		int resultCode = 3;
		if (jsonStr != null) {
			resultCode = 1;
		}
		try {
			if(mBleProxyStub != null) {

				mBleProxyStub.smartPerDeviceJsonStrBack(1, jsonStr, resultCode);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		checkRestartService();
	}

	/**
	 * Only bundles with type 2 are forwarded, using the mac, recvData and size keys; any other
	 * type is logged and dropped.
	 */
	private void processSBandReceivedData(Message msg) {

		Bundle bundle = msg.getData();
		int deviceType = bundle.getInt("type");
		//device is band
		if (deviceType == 2) {
			String deviceMac = bundle.getString("mac");
			byte[] recvData = bundle.getByteArray("recvData");
			int size = bundle.getInt("size");

			try {
				if(mBleProxyStub != null) {

					mBleProxyStub.smartPerDeviceRecvData(1, deviceMac, recvData, size);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			LogUtils.w("jdoe", "unknown smart ble device...");
		}
	}

	/**
	 * Scan error codes go out as a broadcast limited to this package, tagged with the error
	 * callback type.
	 */
	private void broadcastBTStatusInfo(int serachResult) {
		Intent i = new Intent("com.zalrotix.bluetooth.ble.ACTION_SERVICE_BT_RUNNING_CALL_BACK");
		i.putExtra("extra_sdk_call_back_type", "extra_error_type");
		i.putExtra("extra_error_code", serachResult);
		i.setPackage(getPackageName());
		sendBroadcast(i);
	}

	/**
	 * Shares the callback action with broadcastBTStatusInfo; receivers tell the two apart by the
	 * callback type extra.
	 */
	private void broadcastPasswordActiveResult(OfflineDoorPasswordInfo pi) {
		Intent i = new Intent("com.zalrotix.bluetooth.ble.ACTION_SERVICE_BT_RUNNING_CALL_BACK");
		i.putExtra("extra_sdk_call_back_type", "extra_pwd_rsp_type");
		i.putExtra("extra_pwd_result_info", pi);
		i.setPackage(getPackageName());
		sendBroadcast(i);
	}


	/**
	 * A failed bind gives 6; a successful bind gives 1 when the connected flag is set and 7 when
	 * it is not.
	 */
	private void processGetBindSmartPerDevice(Message msg) {
		Bundle bundle = msg.getData();

		boolean bindSucess = bundle.getBoolean("bind");
		String mac = bundle.getString("mac");
		int deviceType = bundle.getInt("deviceType");
		boolean gsenorStatus = bundle.getBoolean("connected");
		int resultCode;
		if (!bindSucess) {
			resultCode = 6;
		} else {
			if (gsenorStatus) {
				resultCode = 1;
			} else {
				resultCode = 7;
			}
		}

		try {
			if (mBleProxyStub != null) {
				mBleProxyStub.activateBindSmartPerDeviceCallback(deviceType, mac, resultCode);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * arg1 1 reports 1. arg1 2 retries while attempts remain and reports 2 only when they run out.
	 * Any other arg1 reports 0.
	 */
	private void processSmartBandConnectedStatusChanged(Message msg) {
		String deviceMac = (String) msg.obj;

		int resultCode = 0;

		if (msg.arg1 == 1) {
			resultCode = 1;
		} else if (msg.arg1 == 2) {
			mSbandTryBindCount--;
			if (mSbandTryBindCount > 0) {
				QkLog.logI("try to re connect sband : " + deviceMac + ", " + mSbandTryBindCount);

				mSmartDoorHandlerMain.connectBindSmartPerDevice(1, deviceMac);

				return;
			}
			resultCode = 2;
		}

		QkLog.logI("processSmartBandConnectedStatusChanged : " + deviceMac);

		try {
			if(mBleProxyStub != null) {

				mBleProxyStub.smartPerDeviceBindStatus(1, deviceMac, resultCode);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps arg1 1 to 1, 2 to 2 and 3 to 9 (the activation timer case); other values report 0. The
	 * device type sent is always 1.
	 */
	private void processActivateSmartBandConnectedStatusChanged(Message msg) {
		String deviceMac = (String) msg.obj;

		int resultCode = 0;

		if (msg.arg1 == 1) {
			resultCode = 1;
		}else if (msg.arg1 == 2) {
			resultCode = 2;
		}
		else if (msg.arg1 == 3) {
			resultCode = 9;
		}

		QkLog.logI("processActivateSmartBandConnectedStatusChanged : " + deviceMac);

		try {
			if(mBleProxyStub != null) {
				mBleProxyStub.activateBindSmartPerDeviceCallback(1, deviceMac, resultCode);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each disconnect is reported with device type 1 and code 4.
	 */
	private void processSmartBandDisconnected(Message msg) {
		String deviceMac;
		try {
			deviceMac = (String) msg.obj;
			if (mBleProxyStub != null) {
				mBleProxyStub.smartPerDeviceDisconnected(1, deviceMac, 4);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}




	/**
	 * First step of band activation: drop the current connection, then start the activation scan
	 * 1000 ms later, which itself ends 4000 ms after that.
	 */
	private void prepareStartActivateSbandDevice(Message msg) {
		String deviceMac;
		deviceMac = (String) msg.obj;
		mSmartDoorHandlerMain.sendDisconnectBTMsg(false, 10);

		Message m = mServiceHandler.obtainMessage(MSG_BLE_START_ACTIVATE_BIND_SMART_PERIPHERAL, deviceMac);
		mServiceHandler.sendMessageDelayed(m, 1000);
	}

	/**
	 * A true result maps to code 1 and false to 2, passed with the caller's device type and id.
	 */
	private void processUnbindReturnFlag(int deviceType, String deviceId, boolean result) {
		int resultCode = 1;
		if (!result) {
			resultCode = 2;
		}

		QkLog.logI("processUnbindReturnFlag : " + deviceId);

		try {
			if(mBleProxyStub != null) {

				mBleProxyStub.unbindsmartPerDevice(deviceType, deviceId, resultCode);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An online lock is answered at once with its mac and code 13. Otherwise a discovery scan is
	 * set up with the name and user id, and a 6000 ms timeout carrying the name is scheduled,
	 * replacing any earlier one.
	 */
	private void startSearchCarLockAndBind(String deviceNamePin, String userId) {
		boolean isOnline = mSmartDoorHandlerMain.checkCarLockConnectStatus(deviceNamePin);
		if (isOnline) {
			if (mBleProxyStub != null) {
				try {
					String deviceMac = mSmartDoorHandlerMain.getCarLockDeviceMacByName(deviceNamePin);
					mBleProxyStub.carLockDeviceBindStatus(deviceMac, deviceNamePin, 13);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		else { // if car lock is not online, start ble scan schedule
			mSmartDoorHandlerMain.setSmartPerMode(true);
			mSmartDoorHandlerMain.setCheckCarLockNameAndUserid(deviceNamePin, userId);
			mSmartDoorHandlerMain.setScanStatus(true);
			mSmartDoorHandlerMain.startScanForSmartDevice();

			mServiceHandler.removeMessages(MSG_BLE_SCAN_CHECK_FOR_CARLOCK_DEVICE);
			Message msg = mServiceHandler.obtainMessage(MSG_BLE_SCAN_CHECK_FOR_CARLOCK_DEVICE);
			msg.obj = deviceNamePin;
			mServiceHandler.sendMessageDelayed(msg, 6000);
		}
	}

	/**
	 * Timeout path of the car-lock search: the scan stops, code 19 is sent with a null mac, and
	 * background scanning resumes if enabled.
	 */
	private void stopCheckLockDeviceAndReStartBleDoorScanIfNeed(Message msg) {
		mSmartDoorHandlerMain.setSmartPerMode(false);
		mSmartDoorHandlerMain.setScanStatus(false);
		mSmartDoorHandlerMain.stopScanForSmartDevice();

		String deviceName = (String) msg.obj;


		if (mBleProxyStub != null) {
			try {
				mBleProxyStub.carLockDeviceBindStatus(null, deviceName, 19);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		checkRestartService();
	}

	/**
	 * operateResult 0 becomes 13 and 1 becomes 15; 14, 17, 20, 23 and 25 pass through unchanged,
	 * and any other value becomes 18. The starting value of 17 is always overwritten.
	 */
	private void processCarLockOperateResult(Message msg) {
		Bundle data = msg.getData();
		int operateType = data.getInt("operateType");
		int operateResult = data.getInt("operateResult");
		int resultCode = 17;
		String deviceName = data.getString("deviceName");

		if(operateResult == 0){
			resultCode = 13;
		}else if(operateResult == 1){
			resultCode = 15;
		}else if(operateResult == 17){
			resultCode = 17;
		}else if(operateResult == 20){
			resultCode = 20;
		}else if(operateResult == 14){
			resultCode = 14;
		}else if(operateResult == 23){
			resultCode = 23;
		}else if(operateResult == 25){
			resultCode = 25;
		}
		else{
			resultCode = 18;
		}


		if (mBleProxyStub != null) {
			try {
				// Types 48 and 50 end a car-lock search the same way. The scan teardown sits
				// inside the proxy null check, so without a proxy the 6000 ms timeout still stops
				// the scan and reports 19.
				if (operateType == 48) {
					String deviceMac = data.getString("mac");

					mServiceHandler.removeMessages(MSG_BLE_SCAN_CHECK_FOR_CARLOCK_DEVICE);
					mSmartDoorHandlerMain.setSmartPerMode(false);
					mSmartDoorHandlerMain.setScanStatus(false);
					mSmartDoorHandlerMain.stopScanForSmartDevice();

					checkRestartService();
				
					mBleProxyStub.carLockDeviceBindStatus(deviceMac, deviceName,
							resultCode);
				} else if (operateType == 52) {
					String deviceMac = data.getString("mac");
					mBleProxyStub.carLockDeviceManualControlStatus(deviceMac, deviceName,resultCode); 
				} else if (operateType == 51) {
					mBleProxyStub.carLockDeviceUnBindStatus(null, deviceName,
							resultCode);
				}else if (operateType == 50) {
					String deviceMac = data.getString("mac");

					mServiceHandler.removeMessages(MSG_BLE_SCAN_CHECK_FOR_CARLOCK_DEVICE);
					mSmartDoorHandlerMain.setSmartPerMode(false);
					mSmartDoorHandlerMain.setScanStatus(false);
					mSmartDoorHandlerMain.stopScanForSmartDevice();

					checkRestartService();

					mBleProxyStub.carLockDeviceBindStatus(deviceMac, deviceName,
							resultCode);
				}else if(operateType == 64){
					LogUtils.i(TAG,"call carLockDeviceOperateTimeout operateType: "+operateType);
					mBleProxyStub.carLockDeviceOperateTimeout(deviceName, resultCode);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The status value from the worker is forwarded unchanged as the connect type.
	 */
	private void processCarLockOnLineStatusChanged(Message msg) {
		Bundle data = msg.getData();
		String deviceMac = data.getString("mac");
		int connectType = data.getInt("status");
		String deviceName = data.getString("deviceName");
		if (mBleProxyStub != null) {
			try {
				mBleProxyStub.carLockDeviceOnlineStatusChanged(deviceMac, deviceName, connectType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Callbacks from the data providers; this class registers a single implementation,
	 * mDataChangeListener, in initDataProvider.
	 */
	public interface OnDataProviderChangedListener {
		public void onCarLockUsrDataChanged();
		public void onPhoneSettingChanged(int smoothValue);
		public void onUUIDChanged();
	}
}
