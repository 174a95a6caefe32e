/*
 * Funnels every posted event through one Handler singleton into an EventDispatcher. Any Throwable
 * thrown during dispatch becomes a crash report. handleMessage catches the failure, then
 * reportCrash builds a text of device details, the exception and its stack frames, logs it, and
 * uploads it on a new thread when AppState reports data ready. BaseTask.sendMessage and sendEvent
 * both feed messages into this handler.
 */
package com.syvovio.smarthome.phone.base;

import android.os.Handler;
import android.os.Message;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.utils.DeviceInfo;
import com.syvovio.smarthome.phone.utils.LogUtils2;

public final class CrashHandler extends Handler {

    private static final String TAG = CrashHandler.class.getName();
    private static CrashHandler instance = null;
    private EventDispatcher messageDispatcher = new EventDispatcher();

    private CrashHandler() {
    }

    public synchronized static CrashHandler getInstance() {
        if (instance == null) {
            // Built with the no-argument Handler constructor, so it binds to the Looper of the
            // thread that first calls getInstance, and all dispatching runs there.
            instance = new CrashHandler();
        }
        return instance;
    }

    public EventDispatcher getDispatcher() {
        return messageDispatcher;
    }

    public void sendEvent(int event, Object data) {
        // Event id goes in msg.what and the payload in msg.obj, the same shape
        // BaseTask.sendMessage uses.
        sendMessage(obtainMessage(event, data));
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            messageDispatcher.dispatchMessage(msg);
        } catch (Throwable e) {
            e.printStackTrace();
            // Catching Throwable reports a failing listener instead of letting it end the message
            // loop.
            reportCrash(e);
        }
    }

    public void reportCrash(Throwable ex) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();

        StringBuilder sb = new StringBuilder();
        sb.append("\nBrand: ").append(deviceInfo.getBrand())
                .append(", Model: ").append(deviceInfo.getModel())
                .append(", OS: Android ").append(deviceInfo.getOsVersion())
                .append(", Version: ").append(deviceInfo.getVersionName())
                .append("\n");
        sb.append(ex.toString() + "\n");
        sb.append(ex.getLocalizedMessage() + "\n");

        for (StackTraceElement s : ex.getStackTrace()) {
            sb.append(s.toString() + "\n");
        }

        // Logged before cause frames are appended, so the log holds only the top exception while
        // the uploaded report also has each cause's frames.
        LogUtils2.error(TAG, "系统出现异常" + sb.toString());
        Throwable cause = ex.getCause();
        // Adds only each cause's frames, not its type or message, and stops at the first null
        // cause.
        while (cause != null) {
            StackTraceElement[] trace = cause.getStackTrace();
            for (StackTraceElement element : trace) {
                sb.append(element.toString() + "\n");
            }
            cause = cause.getCause();
        }

        final String report = sb.toString();
        boolean dataReady = AppState.getInstance().isDataReady();
        // When data is not ready nothing is uploaded, and the report exists only in the log.
        if (dataReady) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Upload failures are printed and dropped.
                        PhoneApiClient.getInstance().uploadAppLog(report);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }
}
