/*
 * Becomes the process-wide uncaught-exception handler once setVersionName() installs the
 * singleton. On a crash it builds one text report from device info, the version name, the
 * exception and the stack frames of its cause chain, then logs it. When AppState reports data
 * ready, the report is uploaded on a new thread while the crashing thread waits on this object's
 * monitor. The upload thread sets crashReportSent and notifies in a finally block, so the wait
 * ends even if the upload throws; the app then exits.
 */
package com.syvovio.smarthome.phone;

import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.utils.DeviceInfo;
import com.syvovio.smarthome.phone.utils.LogUtils;

import java.sql.Timestamp;

/**
 * 统一处理发生异常时做的事情。将异常信息记录，提供发送到服务器的接口。
 *  
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	// 是否发送异常报告到服务器端完成
	private volatile boolean crashReportSent = false;

	private String versionName = "v1.0.0";

	// 单例
	public static CrashHandler instance = new CrashHandler();

	/**
	 * 构造函数
	 */
	private CrashHandler() {
	}

	/**
	 * 初始化设置版本号--同时初始化异常处理机制
	 * 
	 * @param versionName
	 *            版本号
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 系统在发生异常的时候，会触发此函数，并将未捕获的异常、异常的线程传入。
	 * 在记录异常信息后，根据用户数据是否已加载，决定是否向服务器提交错误日志，最后退出应用
	 * 
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		DeviceInfo devInfo = DeviceInfo.getInstance();
		StringBuilder strb = new StringBuilder("\n");
		strb.append("Brand: " + devInfo.getBrand())
				.append(", Model: " + devInfo.getModel())
				.append(", OS: Android " + devInfo.getOsVersion())
				.append(", Version: " + versionName + "\n");
		strb.append(ex.toString() + "\n");
		strb.append(ex.getLocalizedMessage() + "\n");
		StackTraceElement[] elements = ex.getStackTrace();
		for (StackTraceElement e : elements) {
			strb.append(e.toString() + "\n");
		}

		// This is logged before the cause loop runs, so it holds only the top-level trace, while
		// logWithObject below gets the cause frames too.
		LogUtils
				.error("CrashHandler", "\u7cfb\u7edf\u5f02\u5e38\u9000\u51fa" + strb.toString());

		// 寻找错误的根源
		Throwable rootCause = ex.getCause();
		// 使用追踪表记录可能出现错误的环节
		while (rootCause != null) {
			elements = rootCause.getStackTrace();
			for (StackTraceElement e : elements) {
				strb.append(e.toString() + "\n");
			}
			// 进入下一个环节
			rootCause = rootCause.getCause();
		}

		// 记录异常报告
		LogUtils.logWithObject(new Timestamp(System.currentTimeMillis())
				.toString(), strb, "CHApplication");

		final String report = strb.toString();

		// 如果用户数据已经加载，则将异常报告提交到服务器上
		if (AppState.getInstance().isDataReady()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						PhoneApiClient.getInstance().uploadAppLog(report);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// 无论上传成功与否都唤醒等待线程
						synchronized (CrashHandler.this) {
							crashReportSent = true;
							CrashHandler.this.notifyAll();
						}
					}

				}
			}).start();

			// 线程阻塞，等待服务器处理结果
			try {
				synchronized (CrashHandler.this) {
					// 是否已发送日志
					while (!crashReportSent) {
						// The loop on the flag covers spurious wakeups and the case where the
						// upload finishes before this thread reaches wait().
						CrashHandler.this.wait();
					}
				}
			} catch (InterruptedException e) {
				// If interrupted, the thread stops waiting and exits without knowing whether the
				// upload finished.
				e.printStackTrace();
			}
		}

		// 退出应用
		CHApplication.getInstance().exitApp();
	}
}
