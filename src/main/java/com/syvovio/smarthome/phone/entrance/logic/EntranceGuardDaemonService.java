/*
 * Runs a background loop that, once a second, starts the companion watchdog service and, when the
 * default Bluetooth adapter is on, asks the shared EntranceBleManager singleton to initialise and
 * keep BLE alive. This service and the watchdog start each other from onCreate, onDestroy and
 * their loops. Each start passes the singleton's ready flag in the "ble_opened" extra, so the
 * receiving service can restore it. The running flag is shared between the lifecycle callbacks and
 * the worker thread.
 */
package com.syvovio.smarthome.phone.entrance.logic;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.syvovio.smarthome.phone.utils.LogUtils2;

public class EntranceGuardDaemonService extends Service {

	private Thread watchThread = null;
	/**
	 * Volatile so the worker loop sees onDestroy clearing it; the loop then exits within about one
	 * second.
	 */
	private volatile boolean running = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils2.debug(getClass().getSimpleName(), "Daemon Service Created");
        // Below API 18 the service is moved to the foreground with an empty notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(-1314, new Notification());
        }

		startWorkerThread();

		startWatchDogService();
	}

	@Override
	public void onDestroy() {
		running = false;
		// The watchdog is started even during teardown, and its own loop starts this service again
		// within about a second.
		startWatchDogService();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startWorkerThread();

		// A true extra only sets the ready flag; a missing or false extra never clears it.
		if (intent != null && intent.getBooleanExtra("ble_opened", false)) {
			EntranceBleManager.getInstance().setReady(true);
		}

		super.onStartCommand(intent, flags, startId);
		// START_STICKY lets the system recreate the service with a null intent, which the null
		// check above allows for.
		return Service.START_STICKY;
	}

	private void startWatchDogService() {
		Intent intent = new Intent(this, EntranceGuardWatchDogService.class);
		intent.putExtra("ble_opened", EntranceBleManager.getInstance().isReady());
		startService(intent);
	}

	private void startWorkerThread() {
		// The null check keeps this to one thread across onCreate and onStartCommand; the thread
		// clears the field when its loop ends, so a later call can start a new one.
		if (watchThread == null) {
			running = true;
			watchThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (running) {
						checkBluetoothState();

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					watchThread = null;
				}
			});

			watchThread.start();
		}
	}

	private void checkBluetoothState() {
		startWatchDogService();

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isEnabled()) {
			EntranceBleManager.getInstance().initBle(getBaseContext());
			EntranceBleManager.getInstance().keepBleAlive();
		}
	}

}
