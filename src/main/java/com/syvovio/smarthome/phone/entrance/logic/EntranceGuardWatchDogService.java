/*
 * Mirrors the daemon service: a worker thread starts EntranceGuardDaemonService once a second, and
 * onCreate and onDestroy start it too, so each service keeps relaunching the other. Clients that
 * bind get a stub whose two methods read and write the ready flag of the shared EntranceBleManager
 * singleton. Started intents carrying "ble_opened" set that flag, and each start of the daemon
 * forwards its current value.
 */
package com.syvovio.smarthome.phone.entrance.logic;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.syvovio.smarthome.phone.entrance.aidl.EntranceGuardService;
import com.syvovio.smarthome.phone.utils.LogUtils2;

public class EntranceGuardWatchDogService extends Service {

	private volatile boolean running = false;
	private Thread workerThread;

	/**
	 * setGuardEnabled(false) is the only path in these two services that clears the ready flag;
	 * both intent handlers only ever set it to true.
	 */
	private final EntranceGuardService.EntranceGuardServiceStub binder = new EntranceGuardService.EntranceGuardServiceStub() {

		@Override
		public void setGuardEnabled(boolean value) throws RemoteException {
			EntranceBleManager.getInstance().setReady(value);
		}

		@Override
		public boolean isGuardEnabled() throws RemoteException {
			return EntranceBleManager.getInstance().isReady();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils2.debug(getClass().getSimpleName(), "Watch Dog Service Created");

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			startForeground(-1314, new Notification());
		}

		startWorkerThread();
		startDaemonService();
	}

	@Override
	public void onDestroy() {
		// Clearing the flag ends the worker loop; the daemon is then started once more after
		// super.onDestroy has run.
		running = false;
		super.onDestroy();
		startDaemonService();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startWorkerThread();
		// On a sticky restart the intent is null, so the ready flag keeps whatever value it
		// already had.
		if (intent != null && intent.getBooleanExtra("ble_opened", false)) {
			EntranceBleManager.getInstance().setReady(true);
		}
		super.onStartCommand(intent, flags, startId);
		return Service.START_STICKY;
	}

	private void startDaemonService() {
		Intent intent = new Intent(this, EntranceGuardDaemonService.class);
		intent.putExtra("ble_opened", EntranceBleManager.getInstance().isReady());
		startService(intent);
	}

	/**
	 * The null check allows one thread at a time, and the thread resets the field on exit so a
	 * later call can start a new one.
	 */
	private void startWorkerThread() {
		if (workerThread == null) {
			running = true;
			workerThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (running) {
						checkDaemon();

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					workerThread = null;
				}
			});

			workerThread.start();
		}
	}

	/**
	 * Starting a daemon that is already running just delivers another onStartCommand, which
	 * re-checks its own thread and copies the ready flag.
	 */
	private void checkDaemon() {
		startDaemonService();
	}
}
