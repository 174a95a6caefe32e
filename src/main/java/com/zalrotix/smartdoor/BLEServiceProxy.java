/*
 * Singleton front end that sends commands to BluetoothLEService by calling startService with an
 * Intent whose MIME type names the operation and whose extras carry the data. The constructor
 * checks for BLE, starts the service and registers a broadcast receiver. Most calls first check
 * isDestroy and isSupportBle, and when the proxy is unusable they do nothing or return -1 or 3.
 * Screen and scan-state broadcasts switch a repeating AlarmManager alarm, aimed at the same
 * service, on and off. getQKSmartPeripheralAdapter binds the service and hands the resulting
 * adapter to queued listeners, while releaseQKSmartPeripheralAdapter and destroy unbind and reset
 * the shared binding fields.
 */
package com.zalrotix.smartdoor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.zalrotix.smartdoor.aidl.forBleService;
import com.zalrotix.smartdoor.interfaces.BluetoothScanState;
import com.zalrotix.smartdoor.interfaces.QKSmartPeripheralAdapterListener;
import com.zalrotix.smartdoor.model.AdminUserData;
import com.zalrotix.smartdoor.model.CarLockData;
import com.zalrotix.smartdoor.model.ElevatorInfo;
import com.zalrotix.smartdoor.model.OfflineDoorDeviceInfo;
import com.zalrotix.smartdoor.model.OfflineDoorPasswordInfo;
import com.zalrotix.smartdoor.model.OfflineUserData;
import com.zalrotix.smartdoor.model.UserData;
import com.zalrotix.smartdoor.view.OpendoorActivity;

import java.util.ArrayList;

//通过ServiceProxy 进行Service 开启通讯操作
public class BLEServiceProxy {

    private static final String TAG = "BLEServiceProxy";

    /**
     * Set from the context of the first getInstance call and used to register and later unregister
     * the screen receiver; contexts passed to later getInstance calls are ignored.
     */
    private Context mContext;//上下文

    /**
     * Lock for the double-checked creation in getInstance; mInstance is volatile so a thread that
     * skips the lock still sees a fully built proxy.
     */
    private static Object sInstanceSync = new Object();
    private static volatile BLEServiceProxy mInstance=null;

    //QKSmartPeripheralAdapter
    private QKSmartPeripheralAdapter mQKStmartPeripheralAdapter;

    // 当前绑定服务所用的连接，解绑时需使用同一对象
    private ServiceConnection mServiceConnection;

    // 连接建立前请求适配器的监听者，连接建立（或重连）时逐一通知
    private ArrayList<QKSmartPeripheralAdapterListener> mAdapterListeners = new ArrayList<QKSmartPeripheralAdapterListener>();

    /**
     * Starts true and is cleared only when the constructor finds BLE support, so on a device
     * without BLE every guarded method returns early for the proxy's whole life; destroy sets it
     * back to true.
     */
    private boolean isDestroy = true;

    /**
     * Written as a side effect of checkBleSupport, which both the constructor and getBLEStatus
     * call.
     */
    private boolean isSupportBle = false;

    /**
     * True only between onServiceConnected and the next disconnect, release or destroy;
     * getQKSmartPeripheralAdapter combines it with mServiceConnection to tell the unbound,
     * bind-pending and bound states apart.
     */
    private boolean mServiceBind = false;

    public static int TEST_CHECK_MAJOR = 0;

    private BluetoothScanState mBluetoothScanState = new BluetoothScanState() {
        @Override
        public void OnScanStop() {
        }

        @Override
        public void OnScanStart() {
        }
    };

    private BLEServiceProxy(Context context){
        mContext = context;

        // Without the BLE feature nothing is started or registered and isDestroy stays true, which
        // is why destroy can return early when isSupportBle is false.
        if (checkBleSupport(mContext, false)){// 检测是否支持BLE通讯
            mContext.startService(new Intent(mContext,BluetoothLEService.class));
            registerListener();
            isDestroy = false;
        }

    }

    /**
     * The unsynchronized first test avoids locking once the proxy exists, and the second test
     * inside the lock stops two threads from both constructing it. After destroy clears mInstance,
     * the next call builds a fresh proxy, which starts the service and registers the receiver
     * again.
     */
    public static BLEServiceProxy getInstance(Context context){
        if(mInstance==null){
            synchronized (sInstanceSync) {
                if(mInstance==null){
                    mInstance = new BLEServiceProxy(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Static, so it is shared by every proxy instance and the receiver; it is only read when an
     * ACTION_SCAN_STATE broadcast arrives, to decide whether scan changes should touch the alarm.
     */
    private static boolean screen_state = false;
    private void registerListener() {
        mScreenReceiver = new ScreenBroadcastReceiver();
        if (mContext != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);//屏幕开启
            filter.addAction(Intent.ACTION_SCREEN_OFF);//屏幕关闭
            filter.addAction(Intent.ACTION_USER_PRESENT);//用户在场
            // A custom action whose boolean extra scan_state is read in the receiver below.
            filter.addAction("ACTION_SCAN_STATE");//监听扫描操作广播
            //注册屏幕检测广播监听
            mContext.registerReceiver(mScreenReceiver, filter);
            // The registered broadcasts report only changes, so the current state is read once
            // here; otherwise screen_state would stay false until the first screen broadcast.
            getScreenState();
        }
    }

    private void getScreenState()
    {
        if (mContext != null) {
            PowerManager pm = (PowerManager) mContext.getSystemService(mContext.POWER_SERVICE);
            if (pm.isScreenOn()) {
                screen_state = true;
            } else {
                screen_state = false;
            }
        }
    }

    private ScreenBroadcastReceiver mScreenReceiver;
    /**
     * Screen off starts the alarm and unlocking (USER_PRESENT) cancels it, while screen on only
     * records the state. A scan-state broadcast acts only while screen_state is false: scan_state
     * true cancels the alarm and false starts it, so with the screen off the alarm runs only while
     * no scan is running.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {// 开屏
                screen_state = true;
            }
            else if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 锁屏
                screen_state = false;
                BLEServiceProxy.invokeTimerPOIService(context);
            }
            else if (Intent.ACTION_USER_PRESENT.equals(action)) {// 解锁
                screen_state = true;
                BLEServiceProxy.cancleAlarmManager(context);
            }
            else if ("ACTION_SCAN_STATE".equals(action)){//接收扫描宣称广播
                // A missing extra reads as false, which takes the branch that starts the alarm.
                boolean scanState = intent.getBooleanExtra("scan_state", false);
                if(!screen_state){
                    if(scanState){
                        Log.i(TAG, "结束alarm！screen state: "+screen_state);
                        BLEServiceProxy.cancleAlarmManager(context);
                    }else{
                        Log.i(TAG, "开始alarm！screen state: "+screen_state);
                        BLEServiceProxy.invokeTimerPOIService(context);
                    }
                }

            }

        }

    }

    private ScreenStateListener mScreenStateListener;
    public interface ScreenStateListener
    {
        public void onScreenOff();

        public void onScreenOn();

        public void onUserPresent();
    }

//	************************* Timer Service start ***********************************

    //静态方法：启动Service的方法
    public static void invokeTimerPOIService(Context ctxt) {
        // Schedules a repeating RTC_WAKEUP alarm that first fires now and then roughly every 3000
        // ms; setInexactRepeating lets the system shift or batch deliveries. Each delivery starts
        // BluetoothLEService through the PendingIntent built below, and scheduling again with an
        // equal PendingIntent replaces the earlier alarm instead of adding a second one.
        Log.i("ServiceUtil-AlarmManager", "invokeTimerPOIService wac called..");
        PendingIntent localPendingIntent = null;
        //设置启动类
        Intent localIntent = new Intent(ctxt,BluetoothLEService.class);
        // The type, action, target class and request code 0 must stay identical to those in
        // cancleAlarmManager. PendingIntents are matched by Intent.filterEquals (action, data,
        // type, class, categories), so any difference would leave this alarm unreachable by
        // cancel.
        localIntent.setType("type_alarm_start");
        localIntent.setAction("com.ddb.timer.service.UploadPOIService.action");//自定义的闹钟监听动作
        try {
            localPendingIntent = PendingIntent.getService(ctxt, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception localException) {
            Log.i("ServiceUtil-AlarmManager", "failed to start " + localException.toString());
        }
        ((AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 3000, localPendingIntent);
    }

    /**
     * 静态方法：取消alarm操作
     * @param ctxt
     */
    public static void cancleAlarmManager(Context ctxt){
        Log.i("ServiceUtil-AlarmManager", "cancleAlarmManager to start ");
        PendingIntent localPendingIntent = null;
        //设置启动类
        Intent localIntent = new Intent(ctxt,BluetoothLEService.class);
        localIntent.setType("type_alarm_start");
        localIntent.setAction("com.ddb.timer.service.UploadPOIService.action");//自定义的闹钟监听动作
        // Rebuilding an equal PendingIntent is how cancel finds the alarm; AlarmManager.cancel
        // removes every alarm whose intent matches it.
        localPendingIntent = PendingIntent.getService(ctxt, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(localPendingIntent);//取消检测扫描操作
    }

//	************************* Timer Service end ***********************************

    /**
     * 启动扫描
     * */
    public void startServiceScan(Context context)
    {
    	// When getBLEStatus returns 0 (adapter off), the stored preference chooses between the
    	// system enable dialog and a toast. The scan request below is sent to the service in both
    	// cases, even while Bluetooth stays off.
    	if(!isDestroy && isSupportBle){
    		LogUtils.i("jdoe", "BLEServiceProxy startServiceScan");
        	int status = getBLEStatus(context);
        	if (status == 0)
        	{
        		if (Preferences
        				.getInstance(context).isAutoReqBT())
        		{
        			Intent bleIntent = new Intent(
        					BluetoothAdapter.ACTION_REQUEST_ENABLE);
        			// The context may be a service or application context, and starting an
        			// activity from those requires FLAG_ACTIVITY_NEW_TASK.
        			bleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			context.startActivity(bleIntent);
        		}
        		else
        		{
        			Utils.showToast(context, "蓝牙处于关闭状态，门禁/车位锁功能无法使用");
        		}
        	}
    	
    		// The MIME type is the command selector the service reads; this intent carries no
    		// extras.
    		Intent serviceIntent= new Intent(context, BluetoothLEService.class);
    		serviceIntent.setType("type_start_ble_scan_run");
    		context.startService(serviceIntent);
    	}

    }
    
    public void stopServiceScan(Context context)
    {
    	if(!isDestroy && isSupportBle){
    		Intent serviceIntent= new Intent(context, BluetoothLEService.class);
    		serviceIntent.setType("type_stop_ble_scan_run");
    		context.startService(serviceIntent);
    	}
    }

    
    /**
     * 启动后台服务
     * */
    public void guardBLEService(Context context)
    {
    	// An untyped startService keeps the service started or starts it again if it was stopped;
    	// a started service also stays alive after its clients unbind.
    	if(!isDestroy && isSupportBle){
    		Intent serviceIntent = new Intent(context, BluetoothLEService.class);
        	context.startService(serviceIntent);
    	}

    }
    
    /**
	 * 用户公用权限一次性全量的写入设备本地
	 * @param context
	 * @param authorizedUserData = ArrayList<UserData> 
	 * */
    public int setUserAuthorizeData(Context context,ArrayList<UserData> authorizedUserData)
    {
    	// Return codes: 0 means the intent was handed to the service, not that the data was
    	// written; -1 means the proxy is destroyed; 3 means no BLE support.
    	// setAdminUserAuthorizeData, setOfflineUserAuthorizeData and setCarLockAuthData use the
    	// same codes.
    	int result = 0;
    	if(isDestroy){
    		result = -1;
    		return result;
    	}
    	
    	if(!isSupportBle){
    		result = 3;
    		return result;
    	}
    	
    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_set_author");
    	// putParcelableArrayListExtra requires Parcelable elements, so UserData must stay
    	// Parcelable for this to compile.
    	serviceIntent.putParcelableArrayListExtra("extra_author_data", authorizedUserData);
    	context.startService(serviceIntent);
    	
    	return result;
    	
    }
    
    /**
     * 设置电梯信息
     * */
    public void setUserElevatorInfos(Context context,ArrayList<ElevatorInfo> event)
    {
    	// Fails silently, unlike the int-returning setters that report -1 or 3.
    	if(isDestroy)
    		return;
    	
    	if(!isSupportBle)
    		return;
    	
    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_set_user_elevator");
    	serviceIntent.putParcelableArrayListExtra("extra_user_elevator_data", event);
    	context.startService(serviceIntent);
    }
    
	/**
	 * 设置管理员权限数据
	 * @param context
	 * @param adminUserData = AdminUserData 
	 * */
    public int setAdminUserAuthorizeData(Context context,AdminUserData adminUserData)
	{
    	// The region id is logged before the guards run, so adminUserData must be non-null even
    	// when the proxy is destroyed or BLE is unsupported.
    	Log.i(TAG,"setAdminUserAuthorizeData "+adminUserData.getRegionId());

    	int result = 0;
    	if(isDestroy){
    		result = -1;
    		return result;
    	}
    	
    	if(!isSupportBle){
    		result = 3;
    		return result;
    	}
    	
    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_set_admin_author");
    	serviceIntent.putExtra("extra_admin_author_data", adminUserData);
    	context.startService(serviceIntent);
    	
    	return result;
	}
	
    /**
     * 清空管理员权限数据
     * */
    public void clearAdminUserAuthorizeData(Context context)
	{
    	if(isDestroy)
    		return;
    	
    	if(!isSupportBle)
    		return;
    	
    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_clear_admin_author");
    	context.startService(serviceIntent);
	}
    
    /**
	 * 设置离线公用权限
	 * @param context
	 * @param authorizedUserData = ArrayList<OfflineUserData> 
	 * */
    public int setOfflineUserAuthorizeData(Context context,ArrayList<OfflineUserData> authorizedUserData)
    {
    	int result = 0;
    	if(isDestroy){
    		result = -1;
    		return result;
    	}
    	
    	if(!isSupportBle){
    		result = 3;
    		return result;
    	}
    	
    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_set_offline_author");
    	serviceIntent.putParcelableArrayListExtra("extra_offline_author_data", authorizedUserData);
    	context.startService(serviceIntent);
    	
    	return result;
    }
    
    /**
     * 清空离线模式下的公共权限数据
     * */
    public void clearOfflineUserAuthorizeData(Context context)
	{
    	if(isDestroy)
    		return;
    	
    	if(!isSupportBle)
    		return;
    	
    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_clear_offline_author");
    	context.startService(serviceIntent);
	}
    
    /**
     * 手动设置rssi控制值
     * @param context
     * @param rssi
     * */
    private void setManuallyControlRssi(Context context,int rssi)
    {
    	if(isDestroy)
    		return;
    	
    	if(!isSupportBle)
    		return;
    	
    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_set_manual_control_rssi");
    	// Sent under extra_mcr_value; how the value is applied is decided by the service.
    	serviceIntent.putExtra("extra_mcr_value", rssi);
    	context.startService(serviceIntent);
    }
    
    /**
     * 设置用户门禁rssi控制 level
     * @param context
     * @param level
     * */
    public void setUserControlRssiLeveL(Context context,int level)
    {
    	if(isDestroy)
    		return;
    	
    	if(!isSupportBle)
    		return;
    	
    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_set_user_control_rssi_level");
    	serviceIntent.putExtra("extra_ucrl_value", level);
    	context.startService(serviceIntent);
    }

    /**
     * 初始化用户门禁rssi控制 level
     * */
    public void initUserControlRssiLevel(Context context)
    {
    	if(isDestroy)
    		return;
    	
    	if(!isSupportBle)
    		return;
    	
    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_init_user_control_rssi_level");
    	context.startService(serviceIntent);
    }
    
    /**
     * 异常次数通知
     * @param count 异常次数
     * */
    private void setCountForNotifyBTDriveAbnormal(Context context,int count)
    {
    	if(isDestroy)
    		return;
    	
    	if(!isSupportBle)
    		return;
    	
    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_set_bt_drive_abnormal_count");
    	serviceIntent.putExtra("extra_bda_count", count);
    	context.startService(serviceIntent);
    }

    
    /**
     * 设置手机端ble配置信息
     * */
    public void setBlePhoneSeting(Context context,String BleSettingData)
    {
    	if(isDestroy)
    		return;
    	
    	if(!isSupportBle)
    		return;
    	
    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_set_ble_phone_setting_data");
    	serviceIntent.putExtra("extra_ble_set_data", BleSettingData);
    	context.startService(serviceIntent);
    }
    
    
    /*
     * 用户登出账户
     * */
    public void logoutUserAccount(Context context)
    {
    	if(isDestroy)
    		return;
    	
    	if(!isSupportBle)
    		return;
    	// The stop-scan request is sent first, ahead of the request to clear the stored
    	// authorisation data.
    	LogUtils.i("jdoe", "BLEServiceProxy logoutUserAccount");
    	stopServiceScan(context);

    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_clear_author");
    	context.startService(serviceIntent);
    }
    
    public void destroy(Context context)
    {
    	// Nothing is done when the singleton is already cleared or BLE is unsupported, because the
    	// constructor then started and registered nothing.
    	if(mInstance==null)
    		return;
    	if(!isSupportBle)
    		return;

    	LogUtils.i("jdoe", "BLEServiceProxy destroy");
    	Intent intent = new Intent(context,BluetoothLEService.class);
    	// stopService alone does not destroy a service that is still bound, so the unbind below is
    	// also needed for it to go away.
    	context.stopService(intent);
    	if (mScreenReceiver != null) {
    		// Unregistered through mContext because the receiver was registered on that context,
    		// not on the one passed in.
    		mContext.unregisterReceiver(mScreenReceiver);
    		mScreenReceiver = null;
    	}
    	if (mServiceConnection != null) {
    		context.unbindService(mServiceConnection);
    		mServiceConnection = null;
    	}
    	mServiceBind = false;
    	isDestroy = true;
    	mQKStmartPeripheralAdapter = null;
    	// Clearing the singleton makes the next getInstance build a new proxy.
    	mInstance = null;
    }
    
    /**
     * 获取当前蓝牙状态
     * @return bleIdle 蓝牙关闭 0, bleReady 蓝牙待机 1 ,-1 当前设备不支持蓝牙, -2 表示service已经销毁
     */
	public int getBLEStatus(Context context) {
		// Result codes: -2 when destroyed or the manager has no adapter, -1 without the BLE
		// feature or a BluetoothManager, 0 when the adapter is off, 1 when on. Example: a BLE
		// phone with Bluetooth switched off passes both null checks, and isEnabled returning false
		// gives 0, which startServiceScan treats as the case to prompt or toast.
		int bleStatus = -1;

		if (isDestroy) {
			bleStatus = -2;
			return bleStatus;
		}

		// Also refreshes isSupportBle as a side effect.
		if (!checkBleSupport(context, false)) {
			bleStatus = -1;
		} else {
			BluetoothManager manager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (manager == null) {
				bleStatus = -1;
			} else {
				BluetoothAdapter adapter = manager.getAdapter();
				if (adapter == null) {
					bleStatus = -2;
				} else {
					if (adapter.isEnabled()) {
						bleStatus = 1;
					} else {
						bleStatus = 0;
					}
				}
			}

		}

		return bleStatus;
	}

    
	/**
	 * 检测设备是否支持BLE
	 * */
	private boolean checkBleSupport(Context context,boolean showToast) {
		// showToast is false at every call in this class, so these calls never show the toast.
		boolean isSupport;
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			if (showToast) {
				Toast.makeText(context,
						"设备不支持蓝牙4.0,门禁功能将无法使用!", Toast.LENGTH_SHORT)
						.show();
			}
			isSupport = false;
			isSupportBle = false;

		} else {
			isSupport = true;
			isSupportBle = true;
		}

		return isSupport;
	}
    
	/**
	 * 注册监听Qker BLE broadcast 广播监听事件
	 * @param context 上下文
	 * @param listener 需定义一个监听对象
	 * */
	public boolean getQKSmartPeripheralAdapter(final Context context,
			final QKSmartPeripheralAdapterListener listener) {
		// While unbound, the listener is queued and a bind is started unless one is already
		// pending. Once bound, the listener gets the existing adapter at once and is not queued. A
		// true result means only that the listener was accepted or served, not that the service
		// has connected.
		boolean subRet = false;

		if (listener == null) {
			LogUtils.d(TAG,"Listener is null while get smart peripheral adapter");
			subRet = false;
		} else if (isDestroy) {
			LogUtils.d(TAG,"Proxy had been destroyed while get smart peripheral adapter");
			subRet = false;
		} else if (!isSupportBle) {
			LogUtils.d(TAG,"Don't support ble while get smart peripheral adapter");
			subRet = false;
		} else {
			LogUtils.d(TAG,
					"Service bind status, " + mServiceBind);
			// Only listeners registered before the binding completes are stored, so a listener
			// added while bound is never told of a later onServiceDisconnected. Adding the same
			// listener twice before connection notifies it twice.
			if (!mServiceBind) {
				mAdapterListeners.add(listener);
			}
			if (!mServiceBind && mServiceConnection != null) {
				// A bind is already pending: this listener is told with the others in onServiceConnected.
				subRet = true;
			} else if (!mServiceBind) {
				ServiceConnection conn = new ServiceConnection() {
					@Override
					public void onServiceConnected(ComponentName name,
							IBinder service) {
						LogUtils.i(TAG, "1 onServiceConnected ");
						// Set before the remote call, so if registerProxyCall throws
						// RemoteException the proxy still counts as bound while the queued
						// listeners receive nothing.
						mServiceBind = true;
						forBleService proxyService = forBleService.Stub
								.asInterface(service);
						mQKStmartPeripheralAdapter = QKSmartPeripheralAdapter
								.getInstance(context, proxyService);
						try {
							// The adapter's callback is registered with the service before any
							// listener is handed the adapter.
							proxyService
									.registerProxyCall(mQKStmartPeripheralAdapter.mCallback);
							for (QKSmartPeripheralAdapterListener l : mAdapterListeners) {
								l.onServiceConnected(mQKStmartPeripheralAdapter);
							}
						} catch (RemoteException e) {
							LogUtils.e(
									TAG,
									"RemoteException occur while service connected",
									e);
						}
					}

					@Override
					public void onServiceDisconnected(ComponentName name) {
						LogUtils.i(TAG, "1 onServiceDisconnected ");
						// The binding is kept, so the system reconnects and calls onServiceConnected again.
						mServiceBind = false;
						// Queued listeners stay in mAdapterListeners, so each is notified again
						// when the service reconnects.
						mQKStmartPeripheralAdapter = null;
						for (QKSmartPeripheralAdapterListener l : mAdapterListeners) {
							l.onServiceDisconnected();
						}
					}
				};

				// Stored before bindService, so a caller arriving before the connection completes
				// sees a pending bind and is only queued; the same object is later needed to
				// unbind.
				mServiceConnection = conn;
				// Bound through the caller's context; releaseQKSmartPeripheralAdapter and destroy
				// unbind through the context passed to them.
				context.bindService(new Intent(context,
						BluetoothLEService.class), conn, Context.BIND_AUTO_CREATE);

				subRet = true;
			} else {
				if (mQKStmartPeripheralAdapter != null) {
					listener.onServiceConnected(mQKStmartPeripheralAdapter);
					subRet = true;
				} else {
					LogUtils.d(TAG,
							"Failed to get smart peripheral adpater");
				}
			}
		}
		return subRet;
	}

	/**
	 * 注销监听Qker BLE broadcast 广播监听事件
	 * */
	public void releaseQKSmartPeripheralAdapter(final Context context,
			final QKSmartPeripheralAdapterListener listener) {
		// Unbinds the shared connection and drops every queued listener, not just this one, yet
		// only the given listener gets onServiceDisconnected, so it must be non-null.
		// unbindService does not trigger onServiceDisconnected, hence the direct call; a later
		// getQKSmartPeripheralAdapter binds again.
		if (!isDestroy && isSupportBle) {
			if (mServiceConnection != null) {
				context.unbindService(mServiceConnection);
				mServiceConnection = null;
			}
			mServiceBind = false;
			mAdapterListeners.clear();
			listener.onServiceDisconnected();
			mQKStmartPeripheralAdapter = null;
		}
	}

    /**
     * 设置车位锁授权信息
     * @param context,carlockDataList = ArrayList<CarLockData> 
     * */
    public int setCarLockAuthData(Context context,ArrayList<CarLockData> carlockDataList)
    {
    	int result = 0;
    	if(isDestroy){
    		result = -1;
    		return result;
    	}
    	
    	if(!isSupportBle){
    		result = 3;
    		return result;
    	}
    	
    	Intent serviceIntent = new Intent(context, BluetoothLEService.class);
    	serviceIntent.setType("type_set_carlock_auth_data");
    	serviceIntent.putParcelableArrayListExtra("extra_carlock_auth_data", carlockDataList);
    	context.startService(serviceIntent);
    	
    	return result;
    }

	/**
	 * 设置密码信息
	 * */
	public void setUserPasswordInfo(Context context,ArrayList<OfflineDoorPasswordInfo> passwordInfoList)
	{
		// These methods log the reason when they return early, instead of failing silently like
		// the setters above.
		if(isDestroy){
			LogUtils.e(TAG,"Proxy had been destroyed!");
			return ;
		}

		if(!isSupportBle){
			LogUtils.e(TAG,"Not supprot ble!!!");
			return ;
		}

		Intent serviceIntent = new Intent(context, BluetoothLEService.class);
		serviceIntent.setType("type_set_password_info");
		serviceIntent.putParcelableArrayListExtra("extra_password_info_data", passwordInfoList);
		context.startService(serviceIntent);
	}

	/**
	 * 清空密码信息
	 * */
	public void clearUserPasswordInfo(Context context)
	{
		if(isDestroy){
			LogUtils.e(TAG,"Proxy had been destroyed!");
			return ;
		}

		if(!isSupportBle){
			LogUtils.e(TAG,"Not supprot ble!!!");
			return ;
		}

		Intent serviceIntent = new Intent(context, BluetoothLEService.class);
		serviceIntent.setType("type_clear_password_info");
		context.startService(serviceIntent);
	}


	/**
	 * 保存设备信息
	 * */
	public void saveOfflineDeviceInfo(Context context,ArrayList<OfflineDoorDeviceInfo> deviceInfoList)
	{
		if(isDestroy){
			LogUtils.e(TAG,"Proxy had been destroyed!");
			return ;
		}

		if(!isSupportBle){
			LogUtils.e(TAG,"Not supprot ble!!!");
			return ;
		}

		Intent serviceIntent = new Intent(context, BluetoothLEService.class);
		serviceIntent.setType("type_save_device_info");
		serviceIntent.putParcelableArrayListExtra("extra_device_info_data", deviceInfoList);
		context.startService(serviceIntent);
	}

    /**
     * 保存网络时间数据
     * */
    public void setNetTimeByte(Context context,byte[] timeByte) {
        if (isDestroy) {
            LogUtils.e(TAG, "Proxy had been destroyed!");
            return;
        }

        if (!isSupportBle) {
            LogUtils.e(TAG, "Not supprot ble!!!");
            return;
        }

        Intent serviceIntent = new Intent(context, BluetoothLEService.class);
        serviceIntent.setType("type_save_time_byte");
        // The raw bytes go to the service under extra_time_byte.
        serviceIntent.putExtra("extra_time_byte", timeByte);
        context.startService(serviceIntent);
    }

	public void opendoorSingleKey(Context context)
	{
		if(isDestroy){
			return;
		}
		if(!isSupportBle){
			return;
		}
		context.startActivity(new Intent(context, OpendoorActivity.class));
		// The slide animation is applied only when the caller is an Activity; both resources are
		// looked up by name through Utils.getResorceId.
		if(context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.overridePendingTransition(Utils.getResorceId(activity, "sdk_left_in_anim", "drawable"),
					Utils.getResorceId(activity, "sdk_left_out_anim", "drawable"));
		}
	}
    
    /*********************** 蓝牙状态开关设置  ************************/
    public void setAutoReqBT(Context context,boolean autoReq){
    	// Not guarded by isDestroy or BLE support; the stored flag is what startServiceScan reads
    	// when Bluetooth is off.
    	Preferences.getInstance(context).saveAutoReqBT(autoReq);
    }
    public boolean isAutoReqBT(Context context){
    	return Preferences.getInstance(context).isAutoReqBT();
    }
    
}
