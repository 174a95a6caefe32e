package com.syvovio.smarthome.phone.entrance.logic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.zalrotix.smartdoor.QKBleProfile;

/**
 * 门禁守护：应用启动时注册接收门禁 SDK 回调广播的 EntranceGuardBroadcastReceiver，并启动门禁守护服务
 * （EntranceGuardDaemonService，它与 EntranceGuardWatchDogService 互相拉起）；退出应用时注销并停止它们。
 */
public class EntranceGuardManager {

	private static final String TAG = EntranceGuardManager.class.getSimpleName();

	private static EntranceGuardManager instance = null;

	private EntranceGuardBroadcastReceiver receiver = null;

	/** The application the receiver is registered with. */
	private Context receiverContext = null;

	private EntranceGuardManager() {
	}

	public static synchronized EntranceGuardManager getInstance() {
		if (instance == null) {
			instance = new EntranceGuardManager();
		}
		return instance;
	}

	/**
	 * Registers the SDK call-back receiver once per application and starts the daemon service. A
	 * second call with the same application only starts the service again.
	 */
	public synchronized void start() {
		Context context = CHApplication.getInstance();
		if (receiver == null || receiverContext != context) {
			receiver = new EntranceGuardBroadcastReceiver();
			receiverContext = context;
			IntentFilter filter = new IntentFilter(QKBleProfile.ZALROTIX_ACTION_SERVICE_BT_RUNNING_CALL_BACK);
			// The SDK sends these broadcasts inside this package only.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
		}
		context.startService(new Intent(context, EntranceGuardDaemonService.class));
		LogUtils2.debug(TAG, "Entrance guard started");
	}

	/**
	 * Unregisters the receiver and stops both guard services.
	 */
	public synchronized void stop() {
		Context context = CHApplication.getInstance();
		if (receiver != null) {
			receiverContext.unregisterReceiver(receiver);
			receiver = null;
			receiverContext = null;
		}
		context.stopService(new Intent(context, EntranceGuardDaemonService.class));
		context.stopService(new Intent(context, EntranceGuardWatchDogService.class));
		LogUtils2.debug(TAG, "Entrance guard stopped");
	}
}
