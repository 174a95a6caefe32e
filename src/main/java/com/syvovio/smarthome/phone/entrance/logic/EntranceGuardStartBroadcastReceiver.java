/*
 * Makes sure the BLE stack is up when a broadcast arrives: if BluetoothLEService is not among the
 * running services, the manager is initialised. On boot completion it also loads the stored
 * Bluetooth preference into the manager and starts a scan, which always happens after that
 * initialisation check.
 */
package com.syvovio.smarthome.phone.entrance.logic;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.zalrotix.smartdoor.BluetoothLEService;

import java.util.List;

public class EntranceGuardStartBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils2.error(getClass().getSimpleName(), intent.getAction());
		boolean isRun = judgeBlueToothLEServiceIsRunning(context);
		LogUtils2.error(getClass().getSimpleName(), "BluetoothService Run:" + isRun);
		if (!isRun) {
			LogUtils2.error(getClass().getSimpleName(), "ACTION_BOOT_COMPLETED init");
			EntranceBleManager.getInstance().initBle(context);
		}

		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			LogUtils2.error(getClass().getSimpleName(), "ACTION_BOOT_COMPLETED start");
			EntranceBleManager.getInstance().setAutoReqBt(
					PreferencesUtil.getBlueState(CHApplication.getInstance()));
			EntranceBleManager.getInstance().startScan();
		}
	}

	private boolean judgeBlueToothLEServiceIsRunning(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = null;

		if (activityManager != null) {
			// Integer.MAX_VALUE asks for all running services; from Android 8 on, this method
			// returns only the caller's own services.
			serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

			for (ActivityManager.RunningServiceInfo info : serviceList) {
				if (BluetoothLEService.class.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}

		// A null ActivityManager counts as not running, so onReceive then calls initBle.
		return false;
	}
}
