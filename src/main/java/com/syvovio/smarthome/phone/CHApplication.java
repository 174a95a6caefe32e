/*
 * Sets up app-wide services, reacts to server response codes, and shows app-wide dialogs on
 * whatever activity is on top. onCreate looks up this process's name; full setup in initServices
 * runs only in the process whose name equals this class's Java package, while a ":remote" process
 * gets device info and analytics only. initServices sets the static instance, starts the entrance,
 * map, bracelet, image loader and other singletons, and registers eventListener last. Event 54
 * carries a task whose response code may trigger logout and a login prompt, an upgrade prompt or a
 * maintenance notice. The three dialog methods share one static CountDownLatch, so only one such
 * dialog is pending at a time. exitApp tears services down and ends the process.
 */
package com.syvovio.smarthome.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.EventListener;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.bracelet.SmartBraceletProxy;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.entrance.logic.EntranceBleManager;
import com.syvovio.smarthome.phone.entrance.logic.EntranceGuardManager;
import com.syvovio.smarthome.phone.entrance.logic.EntranceGuardWatchDogService;
import com.syvovio.smarthome.phone.entrance.logic.OfflineDoorController;
import com.syvovio.smarthome.phone.parking.ParkingController;
import com.syvovio.smarthome.phone.user.HomeDbHelper;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DeviceInfo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LocationHelper;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.taldatec.plus.MBPPayService;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 全局的Application类
 * 
 */
public class CHApplication extends Application {

	/**
	 * Button callback for the app-wide dialogs: true dismisses the dialog and releases the latch;
	 * false keeps both.
	 */
	interface DialogAction {
		boolean perform(Context context);
	}

	/** 网络状态改变的广播注册器 */
	private ConnectivityReceiver connectivityReceiver = null;

	/**
	 * Set only in initServices, so it is null before that runs and in any other process.
	 */
	private static CHApplication instance = null;
	/**
	 * A count of 1 means a dialog is pending or showing; null or 0 lets the next one open.
	 */
	private static CountDownLatch messageLatch;

	/**
	 * Registered on the CrashHandler dispatcher at the end of initServices. Only event id 54 is
	 * handled, and its param must be a BaseTask.
	 */
	private EventListener eventListener = new EventListener() {

		@Override
		public void onEvent(int eventId, Object param) {

			if (eventId == 54) {

				BaseTask task = (BaseTask) param;
				switch (task.getCodeValue()) {
				// All three token codes share one path: clear session state, then prompt for
				// login.
				case BaseResponse.CODE_TOKEN_LOGGED_ON:
				case BaseResponse.CODE_TOKEN_TIMEOUT:
				case BaseResponse.CODE_TOKEN_INVALID:
					LogUtils2.warn("CHApplication", task.getCode());
					// Session state cleared here: the user, the start and end times, car
					// authorisation, stored door passwords, BLE entrance state, the bracelet
					// connection and its static sync time, unread counts and parking.
					UserInfoDao.getInstance().logout();

					AppState.getInstance().setStartTime((Calendar) null);
					AppState.getInstance().setEndTime((Calendar) null);
					AppState.getInstance().setCarAuthState(AppState.CarAuthState.NOT_INIT);
					OfflineDoorController.getInstance(getInstance()).clearUserPasswords();

					EntranceBleManager.getInstance().logout();
					// 退出登录的时候断开手环的链接.
					SmartBraceletProxy.getInstance().disconnect();

					SmartBraceletProxy.lastSyncTime = 0;

					task.sendMessage(501);

					MessageManager.getInstance().refreshUnreadCounts();

					ParkingController.getInstance(instance).reset();
					// The message defaults to timeout. Example: CODE_TOKEN_INVALID selects
					// message_token_invalid, CODE_TOKEN_LOGGED_ON selects message_token_logged_on,
					// and CODE_TOKEN_TIMEOUT keeps the default.
					int id = R.string.message_token_timeout;
					if (BaseResponse.CODE_TOKEN_INVALID == task.getCodeValue()) {
						id = R.string.message_token_invalid;
					} else if (BaseResponse.CODE_TOKEN_LOGGED_ON == task.getCodeValue()) {
						id = R.string.message_token_logged_on;
					}
					showErrorDialog(id);
					break;

				// Deprecated version: cancel only closes the dialog, OK opens UpgradeActivity;
				// both actions return true, so either button closes it.
				case BaseResponse.CODE_DEPRECATED:// 版本废弃

					showConfirmDialog(R.string.response_code_deprecated, R.string.dialog_deprecated_cancel, R.string.dialog_deprecated_ok,
							new DialogAction() {
								@Override
								public boolean perform(Context context) {
									return true;
								}
							}, new DialogAction() {
								@Override
								public boolean perform(Context context) {
									context.startActivity(new Intent(context, UpgradeActivity.class));
									return true;
								}
							});
					break;
				// Forced upgrade: cancel exits the whole app, so the only way to keep using it is
				// the upgrade screen.
				case BaseResponse.CODE_FORCE_UPGRADE:// 强制更新
					showConfirmDialog(R.string.response_code_force_upgrade, R.string.dialog_upgrade_cancel, R.string.dialog_upgrade_ok,
							new DialogAction() {
								@Override
								public boolean perform(Context context) {
									CHApplication.getInstance().exitApp();
									return true;
								}
							}, new DialogAction() {
								@Override
								public boolean perform(Context context) {
									context.startActivity(new Intent(context, UpgradeActivity.class));
									return true;
								}
							});
					break;

				// Maintenance notice with a single button that just closes it. Response codes not
				// listed here are ignored.
				case BaseResponse.CODE_SERVER_MAINTENANCE:// 服务器维护
					showErrorDialogWithCheck(R.string.response_code_server_maintenance, new DialogAction() {
						@Override
						public boolean perform(Context context) {
							return true;
						}
					});
					break;
				}
			}
		}
	};

	/**
	 * 获取Application的实例
	 * 
	 * @return Application的实例
	 */
	public static CHApplication getInstance() {
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {

		// A null name occurs when the process list is unavailable or lacks this pid; then nothing
		// is set up at all, not even analytics.
		String processName = getProcessName(this, android.os.Process.myPid());
		LogUtils2.debug(getClass().getSimpleName(), "Application Create:" + processName);
        if (processName != null) {

            DeviceInfo deviceInfo = DeviceInfo.getInstance();

            deviceInfo.collectDeviceInfo(getApplicationContext());
            CrashHandler.instance.setVersionName(deviceInfo.getVersionName());

            initAnalytics();
            // Only the main process starts services, so singletons such as the entrance manager
            // and the image loader are not started in other processes.
            if (processName.equals(getClass().getPackage().getName())) {
                initServices();

            } else if (processName.contains(":remote")) {

            }
        }
	}

	/**
	 * 启动App的各项服务能力
	 */
	private void initServices() {
		// Set before any other setup, so code reached from here that calls getInstance gets this
		// object.
		instance = this;

        com.syvovio.smarthome.phone.base.CrashHandler.getInstance();
        EntranceGuardManager.getInstance().start();
        ScreenUtils.initScreenMetrics(this);
        HomeDbHelper.getInstance(this);
        registerConnectivityReceiver();

        // 在使用 SDK 各组件之前初始化 context信息，传入 ApplicationContext
        SDKInitializer.initialize(this);
        // 初始化手环服务.
        SmartBraceletProxy.getInstance().initSdk(this);

        AppUtils.restoreCityInfo();
        UserInfoDao.getInstance();
        MessageManager.startPolling();

        // 初始化图片加载器
        String imagePath = Environment.getExternalStorageDirectory() + File.separator + "CHDDB" + File.separator + "ch_image_cache";
        // The image cache lives on external storage under CHDDB/ch_image_cache.
        File cacheFile = new File(imagePath);
        ImageLoaderConfiguration.Builder imgConfBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache());
        try {
            // The disk cache is capped at 1024 * 1024 * 1024 bytes, which is 1 GiB. Its
            // constructor can throw IOException; if it does, the warning is logged and the loader
            // is built without this disk cache.
            imgConfBuilder.diskCache(new LruDiskCache(cacheFile, new Md5FileNameGenerator(), 1024 * 1024 * 1024));
        } catch (java.io.IOException e) {
            LogUtils2.warn("CHApplication", "image disk cache unavailable: " + e.getMessage());
        }
        ImageLoaderConfiguration imgConf = imgConfBuilder.build();
        // Must run before any ImageLoader display call, since the loader needs a configuration.
        ImageLoader.getInstance().init(imgConf);

        // 启动门禁后台服务
        EntranceBleManager.getInstance().attachContext(getApplicationContext());
        startService(new Intent(this, EntranceGuardWatchDogService.class));

        // The base onCreate runs after most setup; the steps after it do not depend on that order
        // in the shown code.
        super.onCreate();
        ParkingController.getInstance(getApplicationContext());
        OfflineDoorController.getInstance(getApplicationContext());
        MBPPayService.getService().init(getApplicationContext());
        // Registered last, so response-code events sent before this point are not handled here.
        com.syvovio.smarthome.phone.base.CrashHandler.getInstance().getDispatcher().addListener(eventListener);
	}

	/**
	 * 退出应用程序。<br>
	 * 并结束Activity栈中的所有Activity。
	 */
	public void exitApp() {

		// Teardown order: analytics, entrance guard, connectivity receiver, controllers, all
		// activities, polling, saved city info, location; the process is killed only after all of
		// these.
		MobclickAgent.onKillProcess(this);
		EntranceGuardManager.getInstance().stop();
		unregisterConnectivityReceiver();

		BaseController.purge();
		ActivityStack.getInstance().finishAll();
		MessageManager.cancelPolling();
		AppUtils.saveCityInfo();
		LocationHelper.getInstance().stop();

		// Eclair MR1 and older restart the package through ActivityManager; newer versions kill
		// this process by pid.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			String packageName = getPackageName();
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.restartPackage(packageName);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 获取运行中的进程名
	 */
	public static String getProcessName(Context context, int pid) {
		// Linear scan of running processes; returns null when the list is null or no entry has
		// this pid.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> l = am.getRunningAppProcesses();
		if (l == null) {
			return null;
		}
		Iterator<RunningAppProcessInfo> i = l.iterator();
		while (i.hasNext()) {
			RunningAppProcessInfo info = (i.next());
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

	/**
	 * 初始化友盟统计
	 */
	private void initAnalytics() {
		// Turns on encrypted reporting and crash catching, turns off debug mode and automatic
		// activity duration tracking, then fetches online config.
		AnalyticsConfig.enableEncrypt(true);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setCatchUncaughtExceptions(true);
		MobclickAgent.openActivityDurationTrack(false);
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);
	}

	/**
	 * 注册网络监听服务
	 */
	private void registerConnectivityReceiver() {
		// The null check prevents a second registration; the filter covers network changes and
		// Bluetooth adapter state.
		if (connectivityReceiver == null) {
			connectivityReceiver = new ConnectivityReceiver(this);

			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

			registerReceiver(connectivityReceiver, filter);
		}
	}

	/**
	 * 注销网络监听服务
	 */
	private void unregisterConnectivityReceiver() {
		// The field is cleared after unregistering, so a later call does nothing instead of
		// unregistering twice.
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
	}

	/**
	 * 检查App是不是处于前台并且没有锁屏
	 * 
	 * @param context
	 * @return 是否与用户交互
	 */
	@SuppressLint("NewApi")
	public static boolean isAppInteractive(Context context) {
		// True only when this app's process has FOREGROUND importance and the keyguard is not
		// restricting input.
		if (context == null) {
			return false;
		}

		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();

		if (runningAppProcesses != null) {

			boolean isKeyguard = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
			for (RunningAppProcessInfo pi : runningAppProcesses) {
				if (pi.processName.equals(packageName)) {

					// The variable foreground holds true when importance is neither FOREGROUND nor
					// VISIBLE. That case or a locked screen returns false; VISIBLE with no lock
					// falls through and the method ends with false.
					boolean foreground = pi.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND && pi.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE;
					if (foreground || isKeyguard) {
						return false;
					} else if (pi.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * 上报页签使用功能
	 * 
	 * @param actionTag
	 *            HomeTab
	 * @param actionValue
	 *            要上报的功能项名称
	 */
	public static void reportFunctionUsed(HomeTabs.HomeTab actionTag, String actionValue) {
		// Reported under the "FunctionUsed" event, keyed by the tab's string form.
		sendUmengEvent("FunctionUsed", actionTag.toString(), actionValue);
	}

	/**
	 * 上报POI搜索
	 * 
	 * @param actionTag
	 *            事件键
	 * @param actionValue
	 *            要搜索的内容
	 */
	public static void reportPoiSearch(String actionTag, String actionValue) {
		sendUmengEvent("PoiSearch", actionTag, actionValue);
	}

	/**
	 * 进行行为统计
	 */
	private static void sendUmengEvent(String functionTag, String actionTag, String actionValue) {
		// Does nothing until initServices has set the instance; each call reports one map entry
		// with value 1.
		if (instance != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(actionTag, actionValue);
			MobclickAgent.onEventValue(instance, functionTag, map, 1);
		}
	}

	/**
	 * 弹出提示对话框，确定后跳转到登录界面。<br>
	 * 同一时间只显示一个对话框。
	 * 
	 * @param message
	 *            资源文件中的提示消息Id
	 */
	public static synchronized void showErrorDialog(final int message) {

		// Synchronized together with the latch check: if another dialog is pending, this request
		// is dropped rather than queued.
		if (messageLatch != null && messageLatch.getCount() > 0) {
			LogUtils2.debug("CHApplication", "Message Showing1");
			return;
		}
		messageLatch = new CountDownLatch(1);

		com.syvovio.smarthome.phone.base.CrashHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				Activity activity = ActivityStack.getInstance().getCurrentActivity();
				// No dialog when no activity is usable or the login screen is already on top; the
				// latch is released so later dialogs can open.
				if (activity == null || activity.isFinishing() || activity instanceof UserLoginActivity) {
					messageLatch.countDown();
					return;
				}

				DialogUtils.showConfirmDialog(activity, activity.getString(R.string.message_tips), activity.getString(message), null,
						activity.getString(R.string.common_dialog_btn_sure), null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Confirming opens the login screen and then releases the latch.
								activity.startActivity(new Intent(activity, UserLoginActivity.class));
								messageLatch.countDown();
							}
						});
			}
		});
	}

	/**
	 * 弹出提示对话框。<br>
	 * 同一时间只显示一个对话框，动作返回true时才关闭。
	 * 
	 * @param message
	 *            资源文件中的提示消息Id
	 * @param action
	 *            用户点击确定按钮后的动作
	 */
	public static synchronized void showErrorDialogWithCheck(final int message, final DialogAction action) {

		// The single button runs action; if it returns false, the dialog stays open and the latch
		// stays held, which blocks all other app-wide dialogs.
		if (messageLatch != null && messageLatch.getCount() > 0) {
			LogUtils2.debug("CHApplication", "Message Showing2");
			return;
		}
		messageLatch = new CountDownLatch(1);

		com.syvovio.smarthome.phone.base.CrashHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {

				Activity activity = ActivityStack.getInstance().getCurrentActivity();
				if (activity == null || activity.isFinishing()) {
					messageLatch.countDown();
					return;
				}

				DialogUtils.showConfirmDialog(activity, activity.getString(R.string.message_tips), activity.getString(message), null,
						activity.getString(R.string.common_dialog_btn_sure), null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (action.perform(activity)) {
									dialog.dismiss();
									messageLatch.countDown();
								}
							}
						});
			}
		});
	}

	/**
	 * The message, first and second arguments are string resource ids; first pairs with
	 * firstAction, second with second_action. The latch rule is the same as in the other two
	 * dialog methods.
	 */
	public static synchronized void showConfirmDialog(final int message, final int first, final int second, final DialogAction firstAction,
			final DialogAction second_action) {

		if (messageLatch != null && messageLatch.getCount() > 0) {
			LogUtils2.debug("CHApplication", "Message Showing3");
			return;
		}
		messageLatch = new CountDownLatch(1);

		com.syvovio.smarthome.phone.base.CrashHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {

				final Activity activity = ActivityStack.getInstance().getCurrentActivity();
				if (activity == null || activity.isFinishing()) {
					messageLatch.countDown();
					return;
				}

				DialogUtils.showAlertDialog(activity, null, activity.getString(message), activity.getString(first), activity.getString(second),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (firstAction.perform(activity)) {
									dialog.dismiss();
									messageLatch.countDown();
								}
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (second_action.perform(activity)) {
									dialog.dismiss();
									messageLatch.countDown();
								}
							}
						});
			}
		});
	}

	/**
	 * Requires initServices to have set the instance and a non-null process list. Only the first
	 * process matching the package name decides the result: FOREGROUND returns true, any other
	 * importance, VISIBLE included, returns false.
	 */
	public static boolean isAppForeground() {

		Context context = CHApplication.getInstance().getApplicationContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appList = am.getRunningAppProcesses();

		for (RunningAppProcessInfo appProcess : appList) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					LogUtils2.info("前台", appProcess.processName);
					return true;
				} else {
					LogUtils2.info("后台", appProcess.processName);
					return false;
				}
			}
		}

		return false;

	}
}
