/*
 * Catches uncaught exceptions for the whole process, shows a toast, and writes device details plus
 * the stack trace to a log file on external storage. It then hands the exception to the handler
 * that was installed before it. getInstance creates the single instance on its first call, and
 * that construction installs it as the default handler; later calls return the same object and
 * ignore their context. collectDeviceInfo fills mDeviceInfos, which saveCrashInfoToFile then
 * reads.
 */
package com.zalrotix.smartdoor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private static CrashHandler mInstance = null;
	private Context mContext;
	private SimpleDateFormat mFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Shared between collection and saving; entries persist across crashes, so a repeated key is
	 * overwritten rather than added twice.
	 */
	HashMap<String, String> mDeviceInfos = new HashMap<String, String>();

	private CrashHandler(Context context) {
		mContext = context;
		init();
	}

	/**
	 * 获取单例
	 * 
	 * @param context
	 * @return
	 */
	public static CrashHandler getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CrashHandler(context);
		}

		return mInstance;
	}

	private void init() {
		// The previous handler is saved before being replaced, so uncaughtException can still pass
		// the exception on and the usual crash handling still runs.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtils.e(TAG, "Uncaught exception occur!!!!", ex);

		handleException(ex);
		// 交给系统默认的异常处理器来处理
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 自定义异常处理
	 * 
	 * @param ex
	 * @return
	 */
	private boolean handleException(Throwable ex) {
		// A null exception skips the toast and the file; uncaughtException ignores the returned
		// flag.
		if (ex == null) {
			return false;
		}

		// 弹出服务异常消息提示给用户
		Utils.showToast(mContext, "BLE service occur exception");

		// 收集设备参数信息
		collectDeviceInfo();
		// 保存日志文件
		saveCrashInfoToFile(ex);

		return true;
	}

	/**
	 * 收集设备参数信息
	 */
	private void collectDeviceInfo() {
		try {
			// 收集应用信息
			PackageManager pm = mContext.getPackageManager();
			// Version name and code come from the app's own package info.
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				mDeviceInfos.put("versionName", pi.versionName);
				mDeviceInfos.put("versionCode",
						String.valueOf(pi.versionCode));
			}

			// 收集设备信息
			Field[] fields = Build.class.getFields();
			for (Field field : fields) {
				field.setAccessible(true);
				mDeviceInfos.put(field.getName(), field.get(null).toString());
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "Error occur while collect device infos", e);
		}
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 *            异常信息
	 */
	private void saveCrashInfoToFile(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : mDeviceInfos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// After the main trace, each nested cause is printed in turn, following getCause until it
		// returns null.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);

		try {
			long timestamp = System.currentTimeMillis();
			// Colons are replaced, so a time like 12:30:05 becomes 12-30-05 in the file name, and
			// the millisecond timestamp keeps names distinct within the same second.
			String time = mFormatter.format(new Date(timestamp)).replace(':', '-');
			String fileName = "crash-" + time + "-" + timestamp + ".log";

			// 检查外部存储是否可用
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdcard = Environment.getExternalStorageDirectory();
				// Logs go under ddb/crash in the external storage root, and the folders are
				// created when missing.
				File dir = new File(sdcard.getPath() + "/ddb/crash");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(dir.getPath()
						+ "/" + fileName);
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			} else {
				LogUtils.e(TAG, "External storage can not be used");
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "Error occur while save crash info to file", e);
		}
	}
}
