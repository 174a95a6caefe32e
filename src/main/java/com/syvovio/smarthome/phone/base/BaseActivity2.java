/*
 * Base activity that connects each screen to the app's shared event dispatcher and activity stack,
 * tracks whether the screen is resumed, and turns dispatcher events into hooks that subclasses can
 * override. onCreate registers the activity with ActivityStack and with the dispatcher taken from
 * the CrashHandler singleton, and onDestroy removes both registrations. onResume and onPause mark
 * the activity as current and report to MobclickAgent. Toasts for request failures and errors
 * appear only while isResumed is true. dispatchTouchEvent watches for a swipe from the left edge
 * that finishes the screen, and a single progress dialog is held in progressDialog.
 */
package com.syvovio.smarthome.phone.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.HomeTabs;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.CustomDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 界面基类
 */
public abstract class BaseActivity2 extends FragmentActivity implements
        EventListener {
    private static final String TAG = BaseActivity2.class.getSimpleName();
    /** 是否处于活跃期 */
    protected boolean isResumed;
    /** 事件触发器 */
    protected EventDispatcher eventDispatcher;
    private InputMethodManager inputMethodManager;
    /** 触屏状态 */
    private int touchState;
    /** 是否允许向右滑动结束该界面 */
    private boolean swipeBackEnabled = true;

    /**
     * The one progress dialog this activity tracks. showProgressDialog replaces it, and
     * dismissProgressDialog closes and clears it; onDestroy also calls dismissProgressDialog.
     */
    private CustomDialog progressDialog;

    public BaseActivity2() {
        // The dispatcher comes from the CrashHandler singleton, and BaseFragment takes the same
        // one, so activities and fragments receive the same events.
        eventDispatcher = CrashHandler.getInstance().getDispatcher();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Each registration here is paired with a removal in onDestroy, so onEvent can be called
        // any time from this point until the activity is destroyed.
        ActivityStack.getInstance().addActivity(this);
        eventDispatcher.addListener(this);
        // 取得InputMethodManager
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Logs the per-app heap limit that ActivityManager reports, in megabytes.
        LogUtils2.debug(TAG, "Heap size" + actManager.getMemoryClass());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(this);
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause, so ActivityStack treats this activity as current only between onResume
        // and onPause.
        ActivityStack.getInstance().setCurrentActivity(null);
        MobclickAgent.onPause(this);
        isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the app is no longer interactive after this activity stops, message 5 is sent
        // through CrashHandler. Event 5 is also the value that onEvent routes to
        // onAppToBackground.
        if (!CHApplication.isAppInteractive(this)) {
            CrashHandler.getInstance().sendEmptyMessage(5);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Listeners and the dialog are released before super.onDestroy, so neither outlives the
        // activity.
        eventDispatcher.removeListener(this);
        ActivityStack.getInstance().removeActivity(this);
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        // Every call overwrites the configuration with a fresh default one, so values such as font
        // scale come from the defaults, not from device settings. If the update fails, the error
        // is only printed and the resources are still returned.
        Resources res = super.getResources();
        try {
            // 重置为默认配置
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return res;
    }

    public boolean isActive() {
        return isResumed;
    }

    /**
     * API请求成功回调函数
     * */
    protected void onRequestSuccess(BaseTask task) {

    }

    /**
     * API请求不被接受回调函数
     * */
    protected void onRequestFailed(BaseTask task) {
        dismissProgressDialog();
        // Any progress dialog is closed even when no toast follows. Codes 4000–4199 and 4300–4999
        // (for example 4150) show the message ScreenUtils maps for the code. Other codes, such as
        // 4250 or 5001, show the task's failed message if it has one.
        if(isResumed && task.getCode() != null) {
            int codeValue = task.getCodeValue();
            if ((codeValue >= 4000 && codeValue < 4200) || (codeValue >= 4300&& codeValue < 5000)) {
                DialogUtils.showLongToast(getBaseContext(), ScreenUtils.getErrorMessageResId(task.getCode()));
            } else if(task.getFailedMsg() != null){
                DialogUtils.showLongToast(getBaseContext(), task.getFailedMsg());
            }
        }
    }

    /**
     * API请求未发送到服务器回调函数
     * */
    protected void onRequestError(BaseTask task) {
        dismissProgressDialog();
        // Event 40001 never produces a toast here. For other events, an HTTP 503 always shows the
        // request-failed message. Otherwise isDataReady chooses between the request-failed and
        // network-off messages.
        if (isResumed && task.getEvent() != 40001) {
            if (task.getHttpStatusCode() == 503) {
                // when server have some problem, return 503
                DialogUtils.showLongToast(getBaseContext(), R.string.msg_request_failed);
            } else {
                if (AppState.getInstance().isDataReady()) {
                    DialogUtils.showLongToast(getBaseContext(), R.string.msg_request_failed);
                } else {
                    DialogUtils.showLongToast(getBaseContext(), R.string.msg_network_off);
                }
            }
        }
    }

    /**
     * 网络打开事件触发回调函数
     * */
    protected void onNetworkON() {
    }

    /**
     * 网络断开事件触发回调函数
     * */
    protected void onNetworkOFF() {
    }

    /**
     * 蓝牙打开事件回调函数
     * */
    protected void onBluetoothON() {

    }

    /**
     * 蓝牙关闭事件回调函数
     * */
    protected void onBluetoothOFF() {

    }

    /**
     * 应用处于后台事件触发回调函数
     * */
    protected void onAppToBackground() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumed hides the soft keyboard before normal handling
        // continues.
        hideInputMethod();
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏输入法键盘
     * */
    protected void hideInputMethod() {
        if (getWindow().getDecorView() != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 设置是否允许向右滑动结束该界面
     */
    public void setSwipeBackEnabled(boolean swipeBackEnabled) {
        this.swipeBackEnabled = swipeBackEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Edge-swipe gesture. A press within 20 dp of the left edge sets touchState to 1. While it
        // is set, move events are consumed here and never reach the views. A release past two
        // thirds of the screen width then finishes the activity, if swipeBackEnabled is true. With
        // density 3 and a width of 1080, the press must start left of 60 px and the release land
        // right of 720 px. Release and cancel always reset the state.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (ev.getRawX() < 20 * ScreenUtils.getDensity()) {
                    touchState = 1;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (ev.getRawX() > ScreenUtils.getScreenWidth() * 2 / 3 && touchState == 1 && swipeBackEnabled) {
                    finish();
                }
                touchState = 0;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                touchState = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                if (touchState == 1) {
                    return true;
                }

                break;
            }

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onEvent(int event, Object obj) {

        // Event 51, 52 or 53 must carry a BaseTask, because the cast fails otherwise. Events 1 to
        // 5 call the network, Bluetooth and background hooks, and any other code is ignored.
        switch (event) {
            case 51: {
                onRequestSuccess((BaseTask) obj);
                break;
            }
            case 52: {
                onRequestFailed((BaseTask) obj);
                break;
            }
            case 53: {
                onRequestError((BaseTask) obj);
                break;
            }
            case 1: {
                onNetworkON();
                break;
            }
            case 2: {
                onNetworkOFF();
                break;
            }
            case 3: {
                onBluetoothON();
                break;
            }
            case 4: {
                onBluetoothOFF();
                break;
            }
            case 5: {
                onAppToBackground();
                break;
            }
            default: {
                break;
            }
        }
    }

    protected void showProgressDialog(String title, String message,
                                      boolean cancelable) {
        // An earlier dialog is always dismissed first. If the activity is not resumed, nothing is
        // shown and a warning is logged.
        dismissProgressDialog();
        if (!isActive()) {
            LogUtils2.warn(TAG, "Activity not Visible, Progress Dialog Ignored.");
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setProgressEnable(true);
        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        progressDialog = builder.create();
        progressDialog.setCancelable(cancelable);
        // The back key cancels the dialog only when cancelable is true, and a touch outside never
        // does. A cancel calls handleCancel, which is empty here.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                handleCancel();
            }
        });
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void handleCancel() {

    }

    public void showProgressDialog(String title, String message) {
        // These overloads set cancelable to true and title to null by default.
        showProgressDialog(title, message, true);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        showProgressDialog(null, message, cancelable);
    }

    public void showProgressDialog(String message) {
        showProgressDialog((String) null, message);
    }

    protected void onReportEvent(HomeTabs.HomeTab home, String page) {
        CHApplication.reportFunctionUsed(home, page);
    }

}
