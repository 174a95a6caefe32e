package com.zalrotix.smartdoor;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.zalrotix.smartdoor.aidl.forBleProxy;
import com.zalrotix.smartdoor.aidl.forBleService;
import com.zalrotix.smartdoor.interfaces.CarLockDeviceCallback;
import com.zalrotix.smartdoor.interfaces.OfflineDoorCallback;
import com.zalrotix.smartdoor.interfaces.OnekeyOpendoorCallback;
import com.zalrotix.smartdoor.interfaces.SmartBandDeviceCallback;
import com.zalrotix.smartdoor.interfaces.SmartPeripheralSearchListener;
import com.zalrotix.smartdoor.model.OfflineDoorDeviceInfo;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;
import com.zalrotix.smartdoor.util.QkLog;

import java.util.HashMap;
import java.util.List;

/**
 * Entry point for Bluetooth peripheral operations (smart band, car lock, offline door).
 */
public class QKSmartPeripheralAdapter {
	private static final String TAG = "QKSmartPeripheralAdapter";

	private HashMap<String, SmartBandDevice> mSmartBandBuffer = new HashMap<String, SmartBandDevice>(); // connected smart band devices buffer

	private SmartBandDeviceCallback mSmartBandDeviceCallback;
	private SmartPeripheralSearchListener mSmartPeripheralSearchListener;
	
	/**
	 * Search SmartBand device successfully
	 */
	public static final int STATE_SUCCESS = 1;
	/**
	 * No SmartBand device found
	 */
	public static final int STATE_FAILED = STATE_SUCCESS + 1;
	/**
	 * Error occur while searching SmartBand device
	 */
	public static final int STATE_ERROR = STATE_FAILED + 1;
	/**
	 * Can't connect to SmartBand device
	 */
	public static final int STATE_DISCONNECTED = STATE_ERROR + 1;
	/**
	 * SmartBand password error
	 */
	public static final int STATE_PASSWORD_ERROR = STATE_DISCONNECTED + 1;
	/**
	 * This is a new device(never bind to smartbook) can't unbind it
	 */
	public static final int STATE_DEVICE_NOT_BIND = STATE_PASSWORD_ERROR + 1;
	/**
	 * This device has been bind to smartbook, but disconnected after smartbook reset
	 */
	public static final int STATE_DEVICE_BIND_AND_DISCONNECTED = STATE_DEVICE_NOT_BIND + 1;
	/**
	 * Authorization code information error while perform binding/unbinding to SmartBand
	 * 	
	 */
	public static final int STATE_AUTHOR_CODE_INFO_ERROR = STATE_DEVICE_BIND_AND_DISCONNECTED + 1;
	/**
	 * Can't find SmartBand device in band device scanning while perform activate bind SmartBand operation
	 */
	public static final int STATE_DEVICE_ACTIVATE_NOT_FIND = STATE_AUTHOR_CODE_INFO_ERROR + 1;
	/**
	 * SmartBand Bluetooth disabled while perform bind/activate/unbind SmartBand operation
	 * 
	 */
	public static final int STATE_PHONE_BT_NOT_ENABLE = STATE_DEVICE_ACTIVATE_NOT_FIND + 1;
	/**
	 * Operating SmartBand got timeout, this operation will exit automatically
	 */
	public static final int STATE_OPERATION_TIMEOUT = STATE_PHONE_BT_NOT_ENABLE + 1;
	/**
	 * SmartBand has been bind to others, the current SmartBook can't operate the SmartBand
	 */
	public static final int STATE_OPERATION_ALREADY_BINDED = STATE_OPERATION_TIMEOUT + 1;
	
	/**
	 * <font color="red">carLock:</font> success to open car lock
	 */
	public static final int STATE_CARLOCK_SUCCESS = STATE_OPERATION_ALREADY_BINDED + 1;
	/**
	 * <font color="red">carLock:</font> failed to connect the car lock
	 */
	public static final int STATE_CARLOCK_CONNECT_FAILED = STATE_CARLOCK_SUCCESS + 1;
	/**
	 * <font color="red">carLock:</font> password error while carlock operation
	 */
	public static final int STATE_CARLOCK_PASSWORD_ERROR = STATE_CARLOCK_CONNECT_FAILED + 1;
	/**
	 * <font color="red">carLock:</font> this is a new car lock device, can't operate it before bind it
	 */
	public static final int STATE_CARLOCK_UNBIND_DEVICE_IS_NOT_BIND_YET = STATE_CARLOCK_PASSWORD_ERROR + 1;
	/**
	 * <font color="red">carLock:</font> car lock is not connected
	 */
	public static final int STATE_CARLOCK_NOT_CONNECTED = STATE_CARLOCK_UNBIND_DEVICE_IS_NOT_BIND_YET + 1;
	/**
	 * <font color="red">carLock:</font> Failed to open car lock
	 */
	public static final int STATE_CARLOCK_FAILED = STATE_CARLOCK_NOT_CONNECTED + 1;
	/**
	 * <font color="red">carLock:</font> can't find committed car lock device
	 */
	public static final int STATE_CARLOCK_DEVICE_NOT_FIND = STATE_CARLOCK_FAILED + 1;
	/**
	 * <font color="red">carLock:</font> current phone/pad cna't perfrom operation to this car lock
	 */
	public static final int STATE_CARLOCK_UNBIND_DEVICE_IS_NOT_OWN = STATE_CARLOCK_DEVICE_NOT_FIND + 1;
	/**
	 * <font color="red">carLock:</font> car lock device is online
	 */
	public static final int STATE_CARLOCK_DEVICE_IS_ONLINE = STATE_CARLOCK_UNBIND_DEVICE_IS_NOT_OWN + 1;
	/**
	 * <font color="red">carLock:</font> car lock device is offline
	 */
	public static final int STATE_CARLOCK_DEVICE_IS_OFFLINE = STATE_CARLOCK_DEVICE_IS_ONLINE + 1;
	/**
	 * <font color="red">carLock:</font> car lock operation failed, cause radar find car 
	 */
	public static final int STATE_CARLOCK_FAILED_RADAR_HAS_CAR = STATE_CARLOCK_DEVICE_IS_OFFLINE + 1;
	/**
	 * <font color="red">carLock:</font> car lock device exceptions
	 */
	public static final int STATE_CARLOCK_DEVICE_EXCEPTIONS = STATE_CARLOCK_FAILED_RADAR_HAS_CAR + 1;
	/**
	 * <font color="red">carLock:</font> car lock device operating timeout
	 */
	public static final int STATE_CARLOCK_DEVICE_OPERATE_TIMEOUT = STATE_CARLOCK_DEVICE_EXCEPTIONS + 1;
	
	/**
	 * <font color="red">bt:</font> phone is not support bluetooth
	 */
	public static final int STATE_NO_SUPPORT = 0;
	
	/**
	 * unknown device type 
	 */
	public static final int TYPE_DEVICE_UNKNOWN = 0;
	/**
	 * smart band device type
	 */
	public static final int TYPE_DEVICE_SBAND = STATE_NO_SUPPORT + 1;
	/**
	 * car lock device type
	 */
	public static final int TYPE_DEVICE_CARLOCK = TYPE_DEVICE_SBAND + 1;
	
	/**
	 * Single shared instance. Once created, later getInstance calls ignore the context and service
	 * stub they pass, so the first caller's stub serves every later request.
	 */
	private static volatile QKSmartPeripheralAdapter mInstance;
	private static Object sInstanceSync = new Object();
	private Context mContext = null;
	private forBleService mServiceStub;

	private QKSmartPeripheralAdapter(Context ctx, forBleService serviceStub) {
		mContext = ctx;
		mServiceStub = serviceStub;
	}
	
	/**
	 * Double-checked creation: the outer null test skips locking after the first call, and the
	 * inner test stops two racing first callers from each building an instance.
	 */
	static QKSmartPeripheralAdapter getInstance(Context appContext, forBleService serviceStub) {
		if (null == mInstance) {
			synchronized (sInstanceSync) {
				if (null == mInstance) {
					mInstance = new QKSmartPeripheralAdapter(appContext, serviceStub);
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Service-to-app callback object. Each method forwards to whichever listener is registered at
	 * that moment; a null listener means the event is dropped, except where noted.
	 */
	forBleProxy mCallback = new forBleProxy.Stub() {

		@Override
		public void smartPerDeviceJsonStrBack(int deviceType, String deviceName, int state)
				throws RemoteException {
			Log.i("litao", "search smart device back ~");
			if (mSmartPeripheralSearchListener != null) {
				mSmartPeripheralSearchListener.onNewDeviceFind(deviceType, deviceName, state);
			}
		}

		@Override
		public void smartPerDeviceBindStatus(int deviceType, String deviceID,
				int state) throws RemoteException {
			// TYPE_DEVICE_SBAND is 1 because it is defined as STATE_NO_SUPPORT + 1. Changing
			// STATE_NO_SUPPORT shifts the type value that must match what the service sends. Other
			// device types are ignored here.
			if (deviceType == TYPE_DEVICE_SBAND) {
				// A bind success creates a new SmartBandDevice even if one is buffered for this
				// ID. put() then replaces the old entry, and the device is stored before it is
				// told it connected.
				if (state == QKSmartPeripheralAdapter.STATE_SUCCESS) {
					SmartBandDevice smartBandDevice = new SmartBandDevice(mContext,
							deviceID,
							mServiceStub, mSmartBandDeviceCallback);
					synchronized (mSmartBandBuffer) {
						mSmartBandBuffer.put(deviceID, smartBandDevice);
					}
					smartBandDevice.deviceConnectSuccessed();
				} else {
					// On failure no device object exists, so the callback gets null with the
					// failure state.
					if (null != mSmartBandDeviceCallback) {
						mSmartBandDeviceCallback.onDeviceBindCallback(deviceID,
								null,
								state);
					}
				}
			}
		}

		@Override
		public void smartPerDeviceRecvData(int deviceType, String deviceId,
				byte[] data, int status) throws RemoteException {
			// Routes data only to a buffered device. An entry exists only after the bind or
			// activate success paths for this deviceId.
			if (deviceType == TYPE_DEVICE_SBAND) {
				SmartBandDevice smartBandDevice;
				synchronized (mSmartBandBuffer) {
					smartBandDevice = mSmartBandBuffer.get(deviceId);
				}
				if (smartBandDevice != null) {
					smartBandDevice.readDataFromDevice(data, status);
				}
			}
		}

		@Override
		public void activateBindSmartPerDeviceCallback(int deviceType,
				String deviceID, int state) throws RemoteException {
			// The callback fires for both outcomes. smartBandDevice stays null unless state is
			// STATE_SUCCESS.
			if (deviceType == TYPE_DEVICE_SBAND) {
				SmartBandDevice smartBandDevice = null;
				if (state == STATE_SUCCESS) {
					smartBandDevice = new SmartBandDevice(mContext, deviceID,
							mServiceStub, mSmartBandDeviceCallback);
					// Unlike the bind path, the device is notified before it is buffered.
					smartBandDevice.deviceActivateSuccessed();
					synchronized (mSmartBandBuffer) {
						mSmartBandBuffer.put(deviceID, smartBandDevice);
					}
				}
				QkLog.logI("activateBindSmartPerDeviceCallback_----");
				if (null != mSmartBandDeviceCallback) {
					mSmartBandDeviceCallback.onActivateBindCallback(deviceID, smartBandDevice, state);
				}
			}
		}

		@Override
		public void smartPerDeviceDisconnected(int deviceType, String deviceID,
				int reason) throws RemoteException {
			if (deviceType == TYPE_DEVICE_SBAND) {
				// Only reason STATE_DISCONNECTED (4) closes the buffered device. Any other reason
				// is just forwarded. The closed device stays in the buffer either way.
				if (reason == STATE_DISCONNECTED) {
					SmartBandDevice smartBandDevice;
					synchronized (mSmartBandBuffer) {
						smartBandDevice = mSmartBandBuffer.get(deviceID);
					}
					if (smartBandDevice != null) {
						smartBandDevice.close();
					}
				}
				if (null != mSmartBandDeviceCallback) {
					mSmartBandDeviceCallback.onDeviceDisconnectedCallback(deviceID, reason);
				}
			}
		}

		@Override
		public void performAction() throws RemoteException {
			Log.i("litao", "call from service ~~~");
		}

		@Override
		public void unbindsmartPerDevice(int deviceType, String deviceID,
				int status) throws RemoteException {
			// deviceType is not checked here, and the buffer keeps the device after unbind.
			if (mSmartBandDeviceCallback != null) {
				mSmartBandDeviceCallback.onDeviceUnBindCallback(deviceID, status);
			} else {
				QkLog.logW("register call back is null");
			}
		}

		@Override
		public void carLockDeviceBindStatus(String mac, String deviceId,
				int state) throws RemoteException {
			CarLockDevice carLockDevice = null;
			// Car lock success is STATE_CARLOCK_SUCCESS (13), not STATE_SUCCESS (1). The state
			// codes run 1 to 25 in one chain, so inserting a constant in the middle renumbers
			// every later code.
			if (state == STATE_CARLOCK_SUCCESS) {
				carLockDevice = new CarLockDevice(mac);
				carLockDevice.setDeviceName(deviceId);
				carLockDevice.setServiceStub(mServiceStub);
				// The buffer is keyed by deviceId, not MAC. A second success for the same ID
				// replaces the earlier CarLockDevice.
				mCarLockDeviceBuffer.put(deviceId, carLockDevice);
			}
			
			if (null != mCarLockDeviceCallback) {
				mCarLockDeviceCallback.onDeviceBindCallback(deviceId, carLockDevice, state);
			}
			
		}

		@Override
		public void carLockDeviceManualControlStatus(String bt_addr,
				String deviceId, int state) throws RemoteException {
			if (null != mCarLockDeviceCallback) {
				mCarLockDeviceCallback.onManualControlLockCallback(deviceId, state);
			}
			
		}

		@Override
		public void carLockDeviceUnBindStatus(String carLockDeviceMac,
				String deviceId, int state) throws RemoteException {
			if (null != mCarLockDeviceCallback) {
				mCarLockDeviceCallback.onDeviceUnBindCallback(deviceId, state);
			}
			
		}

		@Override
		public void carLockDeviceGetCallback(String bt_addr, String deviceId,
				int state) throws RemoteException {
			CarLockDevice carLockDevice = null;
			if (state == STATE_CARLOCK_SUCCESS) {
				// Same construction as the bind path, with bt_addr used as the lock's MAC.
				carLockDevice = new CarLockDevice(bt_addr);
				carLockDevice.setDeviceName(deviceId);
				carLockDevice.setServiceStub(mServiceStub);
				mCarLockDeviceBuffer.put(deviceId, carLockDevice);
			}
			
			if (null != mCarLockDeviceCallback) {
				mCarLockDeviceCallback.onDeviceGetCallback(deviceId, carLockDevice, state);
			}
			
		}

		@Override
		public void carLockDeviceOnlineStatusChanged(String bt_addr,
				String deviceId, int state) throws RemoteException {
			if (null != mCarLockDeviceCallback) {
				mCarLockDeviceCallback.onDeviceBgStatusChanged(deviceId, state);
			}
			
		}

		@Override
		public void carLockDeviceOperateTimeout(String deviceId, int state)
				throws RemoteException {
			if (null != mCarLockDeviceCallback) {
				mCarLockDeviceCallback.onDeviceOperateTimeout(deviceId, state);
			}
			
		}

		@Override
		public void getVisitorPasswordResult(String pwd_id, String password)
				throws RemoteException {
			if (mOfflineDoorCallback != null) {
				mOfflineDoorCallback.onVisitorPasswordGet(pwd_id, password);
			}
		}

		@Override
		public void onekeyOpendoorResult(int errCode) throws RemoteException {
			if (mOpendoorCallback != null) {
				mOpendoorCallback.opendoorResult(errCode);
			}
		}
	};
	
    /**
     * Register SmartBand device callback
     * 
     * @param smartBandDeviceCallback SmartBand device callback
     */
    public void registerSbandReceiver(SmartBandDeviceCallback smartBandDeviceCallback) {
        mSmartBandDeviceCallback = smartBandDeviceCallback;
    }
	
	/**
	 * Search SmartBand devices. Found devices are reported through
	 * {@link SmartPeripheralSearchListener#onNewDeviceFind}.
	 * 
	 * @param smartPeripheralSearchListener New SmartBand device found callback
	 */
	public void searchSbandDevices(SmartPeripheralSearchListener smartPeripheralSearchListener) {
		// The listener is stored before the request so results arriving during the call reach it.
		// The listener stays registered until the next search replaces it.
		try {
			mSmartPeripheralSearchListener = smartPeripheralSearchListener;
			mServiceStub.searchSbandDevice();
		} catch (RemoteException e) {
			// A failed service call is reported through the same listener as a single event with a
			// null name and STATE_ERROR.
			smartPeripheralSearchListener.onNewDeviceFind(TYPE_DEVICE_SBAND ,null, STATE_ERROR);
		}
	}
	
	
	/**
	 * Bind SmartBand device
	 * 
	 * @param deviceId SmartBand device ID which you want to bind
	 */
    public void bindSbandDevice(String deviceId) {
        // Without a registered callback, nothing is sent to the service and no result is ever
        // delivered. The thrown-and-caught exception only puts a stack trace pointing at the
        // caller into the log.
        if (null == mSmartBandDeviceCallback) {
            try {
                throw new Exception();
            } catch (Exception exception) {
                Log.e("litao", "Exception: you need use registerSbandReceiver to register Sband Receiver", exception);
            }
        } else {
			try {
				mServiceStub.bindSbandDevice(deviceId);
			} catch (RemoteException e) {
				if (null != mSmartBandDeviceCallback) {
					mSmartBandDeviceCallback.onDeviceBindCallback(deviceId, null, STATE_ERROR);
                } 
			}
        }
    }
	
	
	/**
	 * Unbind SmartBand device
	 * 
	 * @param deviceId SmartBand device ID which you want to unbind
	 */
    public void unbindSbandDevice(String deviceId) {
        if (null == mSmartBandDeviceCallback) {
            try {
                throw new Exception();
            } catch (Exception exception) {
                Log.e("litao", "Exception: you need use registerSbandReceiver to register Sband Receiver", exception);
            }
        } else {
            // Unbind does not call the service directly. It goes through the buffered device, see
            // beginClearUserData.
            beginClearUserData(deviceId);
        }
    }
    
	
	/**
	 * Activate bind SmartBand device, the SmartBand device will active if bind SmartBand success
	 * 
	 * @param deviceId SmartBand device ID which you want to bind
	 */
    public void activateBindSbandDevice(String deviceId) {
        if (null == mSmartBandDeviceCallback) {
            try {
                throw new Exception();
            } catch (Exception exception) {
                Log.e("litao", "Exception: you need use registerSbandReceiver to register Sband Receiver", exception);
            }
        } else {
        	try {
				mServiceStub.activateBindSbandDevice(deviceId);
			} catch (RemoteException e) {
				if (null != mSmartBandDeviceCallback) {
                    mSmartBandDeviceCallback.onActivateBindCallback(deviceId, null, STATE_ERROR);
                } 
			}
        }
    }
    
    /**
     * Unbind needs a buffered and connected device. Otherwise the callback gets STATE_DISCONNECTED
     * at once and nothing is sent.
     */
    private void beginClearUserData(String deviceId) {
        SmartBandDevice smartBandDevice;
        synchronized (mSmartBandBuffer) {
            smartBandDevice = mSmartBandBuffer.get(deviceId);
        }
        if (smartBandDevice != null && smartBandDevice.isConnected()) {
            // Unbind mode is set before the clear command goes out, so it is already in place when
            // the device's reply is handled.
            smartBandDevice.setUnbindMode(true);
            smartBandDevice.senbClearUserDataCommond();
        } else {
            if (null != mSmartBandDeviceCallback) {
                mSmartBandDeviceCallback.onDeviceUnBindCallback(deviceId, STATE_DISCONNECTED);
            }
        }
    }
    
    /**
     * Accepts a colon-separated six-part ID of exactly 17 characters, e.g. "AA:BB:CC:DD:EE:FF" = 6
     * × 2 characters + 5 colons. The characters of each part are not checked.
     */
    private boolean checkDeviceID(String deviceID) {
		return deviceID == null ? false : (deviceID.length() == 17 && deviceID
				.split(":").length == 6);
	}
	
	//================================CAR LOCK===============================
    private CarLockDeviceCallback mCarLockDeviceCallback = null;

    /**
     * Register car lock device callback
     * 
     * @param carLockDeviceCallback car lock device callback
     */
    public void registerCarLockReceiver(CarLockDeviceCallback carLockDeviceCallback) {
        mCarLockDeviceCallback = carLockDeviceCallback;
    }
	
    /**
     * Start bind car lock device\n</br>
     * Call back interface: {@link CarLockDeviceCallback#onDeviceBindCallback(String deviceId, CarLockDevice carLockDevice, int status)}
     * 
     * @param carLockDeviceMac car lock mac address which you want to bind
     * @param carLockDeviceId car lock id which you want to bind
     */
    public void startBindCarLockDevice(String carLockDeviceMac, String carLockDeviceId) {
        // Same rule as the smart band calls: register the car lock callback first or the request
        // is only logged.
        if (null == mCarLockDeviceCallback) {
            try {
                throw new Exception();
            } catch (Exception exception) {
                LogUtils.e("litao", "Exception: you need use registerCarLockReceiver to register CarLock Receiver", exception);
            }
        } else {
			try {
				// The outcome arrives later via carLockDeviceBindStatus, which also fills the car
				// lock buffer on success.
				mServiceStub.searchBindCarLockDevice(carLockDeviceMac, carLockDeviceId);
			} catch (RemoteException e) {
				if (null != mCarLockDeviceCallback) {
					mCarLockDeviceCallback.onDeviceBindCallback(carLockDeviceMac, null, STATE_ERROR);
                } 
			} 
        }
    }
    
    
    /**
     * Start unbind car lock device\n</br>
     * Call back interface: {@link CarLockDeviceCallback#onDeviceUnBindCallback(String deviceId, int status)}
     * 
     * @param carLockDeviceMac car lock mac address which you want to unbind
     * @param carLockDeviceId car lock id which you want to unbind
     */
    public void startUnbindCarLockDevice(String carLockDeviceMac, String carLockDeviceId) {
        if (null == mCarLockDeviceCallback) {
            try {
                throw new Exception();
            } catch (Exception exception) {
                LogUtils.e("litao", "Exception: you need use registerCarLockReceiver to register CarLock Receiver", exception);
            }
        } else {
			try {
				// The outcome arrives via carLockDeviceUnBindStatus. The car lock buffer entry is
				// not removed here.
				mServiceStub.unBindCarLockDevice(carLockDeviceMac, carLockDeviceId);
			} catch (RemoteException e) {
				if (null != mCarLockDeviceCallback) {
					mCarLockDeviceCallback.onDeviceUnBindCallback(carLockDeviceMac, STATE_ERROR);
                } 
			} 
        }
    }
    
    /**
     * Get car lock device object
     * @param carLockId car lock id
     */
    public void getCarLockDevice(String carLockId) {
    	if (null == mCarLockDeviceCallback) {
            try {
                throw new Exception();
            } catch (Exception exception) {
                LogUtils.e("litao", "Exception: you need use registerCarLockReceiver to register CarLock Receiver", exception);
            }
        } else {
    	try {
			// The device object arrives via carLockDeviceGetCallback. A RemoteException here is
			// only printed, and no callback follows.
			mServiceStub.getSDKServiceCarLockDevice(carLockId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        }
    }
	
    /**
     * Set car loc device working mode
     * 
     * @param carLockDeviceId car lock id
     * @param autoMode <font color=red>ture</font> for AutoMode, <font color=red>false</font> for ManualMode
     */
    public void setCarLockDeviceWorkMode(String carLockDeviceId, boolean autoMode) {
		if (null == mCarLockDeviceCallback) {
            try {
                throw new Exception();
            } catch (Exception exception) {
                LogUtils.e("litao", "Exception: you need use registerCarLockReceiver to register CarLock Receiver", exception);
            }
        } else {
			try {
				mServiceStub.setSDKServiceCarLockDeviceMode(carLockDeviceId, autoMode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
        }
	}
	
    /**
     * Get working mode of the car lock
     * 
     * @param carLockDeviceId car lock id
     * @return true if the lock work as auto mode, false for manual mode or on failure
     */
    public boolean getCarLockDeviceWorkMode(String carLockDeviceId) {
		// Manual mode (false) is reported both when no callback is registered and when the service
		// call fails.
		boolean isAutoMode = false;
    	if (null == mCarLockDeviceCallback) {
            try {
                throw new Exception();
            } catch (Exception exception) {
                LogUtils.e("litao", "Exception: you need use registerCarLockReceiver to register CarLock Receiver", exception);
            }
        } else {
			try {
				isAutoMode = mServiceStub.getSDKServiceCarLockDeviceMode(carLockDeviceId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
        }
    	
    	return isAutoMode;
	}
    
    /**
     * Declared after mCallback, but the callback methods only read it when invoked. By then all
     * field initializers have run.
     */
    private HashMap<String, CarLockDevice> mCarLockDeviceBuffer = new HashMap<String, CarLockDevice>();
    
    //********************************DOOR---------------------------------------
    private OfflineDoorCallback mOfflineDoorCallback;
    
    /**
     * Register offline door callback
     * @param offlineDoorCallback callback instance
     */
    public void registerOfflineDoorCallback(OfflineDoorCallback offlineDoorCallback) {
        mOfflineDoorCallback = offlineDoorCallback;
    }
    
    /**
     * Get visitor password. After get visitor password, it will provide in registered callback.
     * <br/><font color=red>Note:Register offline door callback firstly before you try to get visitor password</font>
     * 
     * @param cardNumber card number
     * @param doorId door id
     * @param passwordType password type
     * @param passwordCount the count of valid
     */
    public void getVisitorPassword(int cardNumber, String doorId, int passwordType, int passwordCount) {
    	// The password itself is delivered later through getVisitorPasswordResult to this
    	// callback. Any exception from the stub is caught and logged here, not just
    	// RemoteException.
    	if (mOfflineDoorCallback == null) {
    		LogUtils.e(TAG, "You must register offline door callback firstly", new Error());
    	} else {
			try {
				mServiceStub.getSDKVisitorPassword(cardNumber, doorId, passwordType, passwordCount);
			} catch (Exception e) {
				LogUtils.e(TAG, "Exception occur for service stub while get visitor password", e);
			}
    	}
    }
    
    /**
     * Get owner password list 
     * @return owner password info list, null if the service call fails
     */
	public List<OfflineDoorPasswordInfo> getOwnerPasswordInfo() {
		// Synchronous call with no registration requirement, unlike the callback-based requests
		// above.
		List<OfflineDoorPasswordInfo> passwordInfoList = null;
		try {
			passwordInfoList = mServiceStub.getSDKOwnerPasswordInfos();
		} catch (RemoteException e) {
			LogUtils.e(TAG, "RemoteException occur while get owner password info", e);
		}
		return passwordInfoList;
	}
	
	/**
	 * Update owner password for door device
	 * 
	 * @param passwordId password id
	 * @param oldPassowrd old password
	 * @param newPassowrd new password
	 * @param isResetNewName is reset new name
	 * @return result code from the service, 0 if the service call fails
	 */
	public int updateOwnerPassword(String passwordId, 
			String oldPassowrd,
			String newPassowrd,
			boolean isResetNewName) {
		// The service result is returned as is. A failed call also yields 0.
		int result = 0;
		try {
			result = mServiceStub.updateSDKOwnerPassword(passwordId, oldPassowrd, 
					newPassowrd, isResetNewName);
		} catch (RemoteException e) {
			LogUtils.e(TAG, "RemoteException occur while udpate owner password", e);
		}
		
		return result;
	}
	
	/**
	 * Get device list
	 * @return device info list, null if the service call fails
	 */
	public List<OfflineDoorDeviceInfo> getOfflineDeviceInfo() {
		// Null here means the service call failed.
		List<OfflineDoorDeviceInfo> devInfoList = null;
		try {
			devInfoList = mServiceStub.getSDKOfflineDeviceInfo();
		} catch (RemoteException e) {
			LogUtils.e(TAG, "RemoteExcpetion occur while get sdk offline device info", e);
		}
		return devInfoList;
	}
	
	/**
	 * Update device name 
	 * @param deviceId device id
	 * @param oldName old device name
	 * @param newName new device name
	 * @return result code from the service, 0 if the service call fails
	 */
	public int updateDeviceName(String deviceId, String oldName, String newName) {
		// A failed call returns 0, the same as updateOwnerPassword.
		int result = 0;
		try {
			result = mServiceStub.changeSDKDeviceName(deviceId, oldName, newName);
		} catch (RemoteException e) {
			LogUtils.e(TAG, "RemoteException occur while update device name", e);
		}
		return result;
	}
	
	
	private OnekeyOpendoorCallback mOpendoorCallback;
	/**
	 * Register onekey open door callback
	 * @param opendoorCallback callback instance
	 */
	public void registerOpendoorCallback(OnekeyOpendoorCallback opendoorCallback) {
		mOpendoorCallback = opendoorCallback;
	}
	
	/**
	 * One key to open door
	 * <br/><font color=red>Note:Register onekey open door callback firstly before you try to open door </font>
	 */
	public void opendoorSingleKey() {
		// The result arrives through onekeyOpendoorResult. Without a registered callback, the open
		// request is never sent.
		if (mOpendoorCallback == null) {
			LogUtils.e(TAG, "Must register onekey opendoor callbakc firstly", new Error());
		} else {
			try {
				mServiceStub.onekeySDKOpendoor();
			} catch (RemoteException e) {
				LogUtils.e(TAG, "RemoteException occur while one key open door");
			}
		}
	}
	
	/**
	 * Stop open door
	 * <br/><font color=red>Note:Register onekey open door callback firstly before you try to stop open door </font>
	 */
	public void stopOpendoorSingleKey() {
		// Stopping also requires the open door callback, even though no result is delivered for
		// the stop itself.
		if (mOpendoorCallback == null) {
			LogUtils.e(TAG, "Must register onekey opendoor callbakc firstly", new Error());
		} else {
			try {
				mServiceStub.stopSDKOpendoorSingleKey();
			} catch (RemoteException e) {
				LogUtils.e(TAG, "RemoteException occur while stop one key open door");
			}
		}
	}
    
    /**
     * Set work mode for smart door device
     * 
     * @param autoMode true for auto mode, otherwise will be manual mode
     */
    public void setSmartDoorWorkMode(boolean autoMode) {
    	// No callback registration is needed. Failures are only logged.
    	try {
    		mServiceStub.setSmartDoorWorkMode(autoMode);
    	} catch (RemoteException e) {
			LogUtils.e(TAG, "RemoteException occur while set smart door work mode", e);
		}
    }
	
    /**
     * Check current work mode
     * 
     * @return true for auto mode, false for manual mode
     */
    public boolean isSmartDoorAutoMode() {
    	// Defaults to auto mode (true) when the service call fails, the opposite of the car lock
    	// default in getCarLockDeviceWorkMode.
    	boolean isAutoMode = true;
    	try {
    		isAutoMode = mServiceStub.isSmartDoorAutoMode();
    	} catch (RemoteException e) {
			LogUtils.e(TAG, "RemoteException occur while get smart door work mode", e);
		}
    	return isAutoMode;
    }
}
