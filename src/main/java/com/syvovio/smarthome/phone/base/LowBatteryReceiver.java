/*
 * Shared receiver for battery broadcasts that asks the HomeFragment listener to show a floating
 * low-battery tip at 20 percent or less while BLE is available, and hides it above 20.
 * lowBatteryNotified stops the tip from being reshown on every broadcast.
 */
package com.syvovio.smarthome.phone.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syvovio.smarthome.phone.HomeFragment;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.entrance.logic.EntranceBleManager;

/**
 * 当电量低于%20时的广播接收器
 * 
 */
public class LowBatteryReceiver extends BroadcastReceiver {

	private static LowBatteryReceiver instance; 
	private boolean lowBatteryNotified = false;

	private LowBatteryReceiver() {
	}

	public static LowBatteryReceiver getInstance() { 
		if (instance == null){ 
			instance = new LowBatteryReceiver();  
	 }
		return instance;
	}
	
	private HomeFragment listener;
	
	public void setListener(HomeFragment f){
		listener = f;
	}

	public void register(Context context) {
		IntentFilter filter = new IntentFilter(
				"android.intent.action.BATTERY_CHANGED");
		context.registerReceiver(instance, filter);
	}

	public void unregister(Context context) {
		context.unregisterReceiver(instance);
		// Clearing instance makes the next getInstance build a fresh receiver with no listener and
		// the flag reset.
		instance = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			int level = intent.getIntExtra("level", 0);// 得到电池当前电量
			int scale = intent.getIntExtra("scale", 100);// 得到电池总电量
			// Example: level 15 of scale 100 gives 15, which shows the tip; 42 of 200 gives 21,
			// which hides it.
			int percent = (int) (level * 100.0f / scale);// 把转换成百分数
			if (percent <= 20 && !lowBatteryNotified
					&& EntranceBleManager.getInstance().isBleAvailable() && listener != null) {
				if(listener.showFloatTip(R.drawable.low_battery,
						R.string.notice_power_low, 5000)){
					// Set only when showFloatTip returns true, so a refused tip is retried on the
					// next broadcast.
					lowBatteryNotified = true;   
				}
			} else if (percent > 20 && lowBatteryNotified
					&& listener != null) {
				listener.hideFloatWindow();
				lowBatteryNotified = false;
			}
		}
	}

}
