/*
 * Base fragment that listens to the shared event dispatcher and reports page start and end to
 * MobclickAgent only while the fragment is both the current page and resumed. The fields
 * isCreated, isCurrent and isResume hold that state. setUserVisibleHint and the resume and pause
 * callbacks each send a start or end report when the other condition already holds, and isShowing
 * combines the two. Dispatcher events become overridable hooks, and request failures and errors
 * produce toasts only while isShowing is true. A single progress dialog is tracked and is closed
 * in onDestroy.
 */
package com.syvovio.smarthome.phone.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.HomeTabs;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.CustomDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 页面抽象基类
 */
public abstract class BaseFragment extends Fragment implements EventListener {

    /**
     * Read on every MobclickAgent start and end report. It stays empty unless a subclass assigns
     * it.
     */
    protected String mobclickAgentPageName = "";
    /** 是否处于活动期 */
    protected boolean isResume = false;
    /** 是否处于当前展示状态 */
    protected boolean isCurrent = false;

    /**
     * Until onCreate sets this, setUserVisibleHint leaves isCurrent untouched; onCreate then takes
     * isCurrent from the hint given so far (a pager sets it before the page is created). onDestroy
     * clears it again.
     */
    protected boolean isCreated = false;
    /** 事件触发器 */
    protected EventDispatcher mEventDispatcher;
    /**
     * Set in onActivityCreated. hideInputMethod relies on it, so it is null before that point.
     */
    private InputMethodManager mInputMethodManager;
    private CustomDialog progressDialog;

    public BaseFragment() {
        // The same CrashHandler dispatcher that BaseActivity2 uses.
        this.mEventDispatcher = CrashHandler.getInstance().getDispatcher();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listening starts here rather than in onCreate and stops in onDestroy.
        mEventDispatcher.addListener(this);

        // 获取InputMethodManager实例
        mInputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        isCurrent = getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Handles a visibility change while the fragment is resumed, such as a page switch in a
        // pager. If the fragment is paused instead, only isCurrent changes, and onResume sends the
        // start report later.
        if (isCreated) {
            if (isVisibleToUser) {
                if (isResume) {
                    MobclickAgent.onPageStart(mobclickAgentPageName);
                }
                isCurrent = true;
            } else {
                if (isResume) {
                    MobclickAgent.onPageEnd(mobclickAgentPageName);
                }
                isCurrent = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page that is not current records isResume only, and its start report waits for
        // setUserVisibleHint(true).
        if(isCurrent) {
            MobclickAgent.onPageStart(mobclickAgentPageName);
        }

        isResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sends the end report when this page is current, matching the condition in onResume.
        if(isCurrent) {
            MobclickAgent.onPageEnd(mobclickAgentPageName);
        }
        isResume = false;
    }

    @Override
    public void onDestroy() {
        mEventDispatcher.removeListener(this);
        dismissProgressDialog();
        super.onDestroy();
        // Cleared after super.onDestroy, so later hint changes update nothing until onCreate runs
        // again.
        isCreated = false;
    }

    public boolean isShowing() {
        return isCurrent && isResume;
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
        // Any dialog is closed first. Codes 4000–4199 and 4300–4999 (for example 4100) show the
        // message ScreenUtils maps for the code. Other codes, such as 4250 or 5000, show the
        // task's failed message when it is not null.
        if (isShowing() && task.getCode() != null) {
            int codeValue = task.getCodeValue();
            if ((codeValue >= 4000 && codeValue < 4200)
                    || (codeValue >= 4300 && codeValue < 5000)) {
                DialogUtils.showLongToast(getActivity(),
                        ScreenUtils.getErrorMessageResId(task.getCode()));
            } else if (task.getFailedMsg() != null) {
                DialogUtils.showLongToast(getActivity(), task.getFailedMsg());
            }
        }
    }

    /**
     * API请求未发送到服务器回调函数
     * */
    protected void onRequestError(BaseTask task) {
        dismissProgressDialog();
        // Event 40001 produces no toast. For other events, isDataReady chooses between
        // request-failed and network-off. The HTTP status is not checked here.
        if (isShowing()) {
            if (task.getEvent() != 40001) {
                if (AppState.getInstance().isDataReady()) {
                    DialogUtils.showLongToast(getActivity(),
                            R.string.msg_request_failed);
                } else {
                    DialogUtils.showLongToast(getActivity(),
                            R.string.msg_network_off);
                }
            }
        }
    }

    /**
     * 应用通用事件触发回调函数
     * @param msg 触发消息体
     * */
    protected void onAppEvent(Message msg) {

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

    /**
     * 隐藏输入法键盘
     * */
    protected void hideInputMethod() {
        // Acts only while the page is showing. onActivityCreated must have run first, because that
        // is where the manager is set.
        if (isShowing()&&getActivity().getWindow().getDecorView() != null) {
            mInputMethodManager.hideSoftInputFromWindow(getActivity()
                    .getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 事件通知
     *
     * @param event
     *            触发事件
     * @param obj
     *            触发消息体
     */
    @Override
    public void onEvent(int event, Object obj) {

        // Uses the same code mapping as BaseActivity2: 51–53 pass a BaseTask to the request
        // callbacks, 1–5 call the network, Bluetooth and background hooks, and other codes are
        // ignored. onAppEvent is not called from here.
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
        // Replaces any tracked dialog. No showing-state check is made here, and getActivity must
        // not be null.
        dismissProgressDialog();
        CustomDialog.Builder builder = new CustomDialog.Builder(
                getActivity());
        builder.setProgressEnable(true);
        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        progressDialog = builder.create();
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        // The back key cancels only when cancelable is true, and outside touches never cancel.
        // handleCancel is the point for subclasses to override.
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
        showProgressDialog(title, message, true);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        showProgressDialog(null, message, cancelable);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(null, message);
    }

    /**
     * The int overloads resolve string resources with getString, which requires the fragment to be
     * attached.
     */
    public void showProgressDialog(String title, int messageId) {
        showProgressDialog(title, getString(messageId));
    }

    public void showProgressDialog(int titleId, String message) {
        showProgressDialog(getString(titleId), message);
    }

    public void showProgressDialog(int titleId, int messageId) {
        showProgressDialog(getString(titleId), getString(messageId));
    }

    public void updateProgressMessage(String message) {
        // Does nothing when there is no dialog or it is no longer showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            CustomDialog.updateProgressMessage(progressDialog,
                    message);
        }
    }

    protected void onReportEvent(HomeTabs.HomeTab home, String page) {
        CHApplication.reportFunctionUsed(home, page);
    }

}
