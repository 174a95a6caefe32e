/*
 * Serves as the base for the app's activities. It registers each instance in ActivityStack and in
 * the shared EventDispatcher at creation, and unregisters it at destruction. It records the
 * resumed activity and sends page analytics on resume and pause, and routes dispatcher events to
 * overridable hooks, with default toasts for failed or errored requests. It also owns a single
 * progress dialog, hides the soft keyboard on touches that no view consumes, and closes the screen
 * on a swipe from the left edge.
 */
package com.syvovio.smarthome.phone.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.HomeTabs;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity implements EventListener {
    private final static String TAG = BaseActivity.class.getSimpleName();
    /**
     * True only between onResume and onPause; request toasts and progress dialogs are suppressed
     * while it is false.
     */
    protected boolean mActivityShowing;
    /**
     * Assigned during construction, before onCreate runs, from the dispatcher owned by
     * CrashHandler.
     */
    protected EventDispatcher mEventDispatcher = CrashHandler.getInstance().getDispatcher();
    private InputMethodManager mInputMethodManager;

    /*
     * Progress Dialog
     */
    protected CustomDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any earlier registered instance of the same activity class.
        ActivityStack.getInstance().addActivity(this);
        mEventDispatcher.addListener(this);
        mInputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        LogUtils2.debug(TAG, "Heap size" + am.getMemoryClass());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared again in onPause, so getCurrentActivity returns null while no BaseActivity is
        // resumed.
        ActivityStack.getInstance().setCurrentActivity(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        mActivityShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStack.getInstance().setCurrentActivity(null);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        mActivityShowing = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!CHApplication.isAppInteractive(this)) {
            // Sends message 5 to CrashHandler only when CHApplication.isAppInteractive reports
            // false for this activity.
            CrashHandler.getInstance().sendEmptyMessage(5);
        }
    }

    @Override
    protected void onDestroy() {
        mEventDispatcher.removeListener(this);
        ActivityStack.getInstance().removeActivity(this);
        // Dismissed here so that no progress dialog outlives the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        try {
            // Each call resets a fresh Configuration to defaults and applies it to the resources.
            // On any exception the stack trace is printed and the resources are returned
            // unchanged.
            Configuration conf = new Configuration();
            conf.setToDefaults();
            res.updateConfiguration(conf, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public boolean isShowing() {
        return mActivityShowing;
    }

    protected void onRequestSuccess(BaseTask task) {

    }

    protected void onRequestFailed(BaseTask task) {
        // The dialog is dismissed even when the activity is hidden; only the toast depends on
        // visibility.
        dismissProgressDialog();
        if (!mActivityShowing) {
            return;
        }

        if (task.getCode() == null) {
            return;
        }
        int value = task.getCodeValue();
        // Codes 4000–4199 and 4300–4999 show the message mapped from the code. Anything else, for
        // example 4250, shows the task's own failure text, or nothing if it has none.
        if ((value >= 4000 && value < 4200) || (value >= 4300 && value < 5000)) {
            DialogUtils.showLongToast(getBaseContext(),
                    ScreenUtils.getErrorMessageResId(task.getCode()));
        } else if (task.getFailedMsg() != null) {
            DialogUtils.showLongToast(getBaseContext(), task.getFailedMsg());
        }
    }

    protected void onRequestError(BaseTask task) {
        dismissProgressDialog();
        if (!mActivityShowing) {
            return;
        }

        // Event 40001 is dropped silently. HTTP status 503 always shows the request-failed toast,
        // whatever the data state.
        if (task.getEvent() == 40001) {
            return;
        } else if (task.getHttpStatusCode() == 503) {
            DialogUtils.showLongToast(getBaseContext(), R.string.msg_request_failed);
            return;
        }

        // Other errors show the request-failed toast when AppState reports data ready, and the
        // network-off toast otherwise.
        if (AppState.getInstance().isDataReady()) {
            DialogUtils.showLongToast(getBaseContext(), R.string.msg_request_failed);
        } else {
            DialogUtils.showLongToast(getBaseContext(), R.string.msg_network_off);
        }
    }

    protected void onAppEvent(Message msg) {
    }

    protected void onNetworkON() {
    }

    protected void onNetworkOFF() {
    }

    protected void onBluetoothON() {
    }

    protected void onBluetoothOFF() {
    }

    protected void onAppToBackground() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent runs only for touches that no view consumed, so tapping empty
        // space closes the keyboard.
        hideInputMethod();
        return super.onTouchEvent(event);
    }

    protected void hideInputMethod() {
        if (getWindow().getDecorView() != null) {
            mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    protected void showInputMethod(View view) {
        if (getWindow().getDecorView() != null) {
            mInputMethodManager.showSoftInput(view, 0);
        }
    }

    /**
     * Holds 1 while a touch that began at the left edge is in progress, and 0 otherwise.
     */
    private int state = 0;
    /**
     * When set false, the edge swipe still swallows move events but never closes the activity.
     */
    private boolean closeable = true;

    public void setClosedable(boolean closeable) {
        this.closeable = closeable;
    }

    // A touch starting at the left edge and released past two thirds of the screen width closes the activity.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The edge zone is 20 times ScreenUtils.getDensity() wide, measured in raw screen
                // pixels.
                if (ev.getRawX() < (ScreenUtils.getDensity() * 20)) {
                    state = 1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == 1) {
                    // Move events of an armed swipe are consumed here and never reach the views.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // On a screen 1080 pixels wide, the release must be past pixel 720 for the
                // activity to close.
                if (ev.getRawX() > (ScreenUtils.getScreenWidth() * 2) / 3) {
                    if (state == 1 && closeable) {
                        finish();
                    }
                }
                state = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                state = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onEvent(int event, Object param) {

        // Event 51 is treated as request success, 52 as failure and 53 as error; each casts param
        // to BaseTask. Events 1 to 5 call the parameterless hooks, and any other value is ignored.
        switch (event) {
            case 51:
                onRequestSuccess((BaseTask) param);
                break;
            case 52:
                onRequestFailed((BaseTask) param);
                break;
            case 53:
                onRequestError((BaseTask) param);
                break;
            case 1:
                onNetworkON();
                break;
            case 2:
                onNetworkOFF();
                break;
            case 3:
                onBluetoothON();
                break;
            case 4:
                onBluetoothOFF();
                break;
            case 5:
                onAppToBackground();
                break;
        }
    }

    /**
     * Walks the decor view's tree and stops at the first enabled, visible EditText whose text is
     * blank. In that case it shows a toast and returns true; it returns false when every such
     * field has content.
     */
    public boolean checkEditTextIsEmpty() {
        List<View> viewList = getAllChildViews();
        for (View view : viewList) {
            if (view instanceof EditText && view.isEnabled()
                    && view.getVisibility() == View.VISIBLE) {
                EditText editText = (EditText) view;
                String textStr = editText.getText().toString();
                if (StringUtils.isBlank(textStr)) {
                    DialogUtils.showLongToast(getBaseContext(), getString(R.string.please_input_all));
                    return true;
                }
            }
        }
        return false;

    }

    public List<View> getAllChildViews() {
        View view = getWindow().getDecorView();
        return getAllChildViews(view);
    }

    /**
     * Builds the list depth first, placing each child before its descendants.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<View>();
        // Hidden groups are not descended into, but a hidden child of a visible group is still
        // listed; checkEditTextIsEmpty skips it.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    protected void showProgressDialog(String title, String message, boolean cancelable) {
        // Any current dialog is closed first, so the field only ever refers to the most recent
        // dialog.
        dismissProgressDialog();

        // When the activity is hidden, the call returns after that dismissal and shows nothing.
        if(!isShowing()) {
        	LogUtils2.warn(TAG,"Activity not Visible, Progress Dialog Ignored.");
        	return;
        }
        	
        CustomDialog.Builder builder = new CustomDialog.Builder(BaseActivity.this);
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
        // Cancelling by back press, which is only possible when cancelable is true, calls the
        // handleCancel hook.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                BaseActivity.this.handleCancel();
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

    protected void handleCancel() { // Override as needed
    }

    public void showProgressDialog(String title, String message) {
        // Overloads without a cancelable argument make the dialog cancelable.
        showProgressDialog(title, message, true);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        showProgressDialog(null, message, cancelable);
    }

    public void showProgressDialog(String message) {
        showProgressDialog(null, message);
    }

    public void showProgressDialog(String title, int resId) {
        showProgressDialog(title, getString(resId));
    }

    public void showProgressDialog(int resId, String message) {
        showProgressDialog(getString(resId), message);
    }

    public void showProgressDialog(int resId, int resId2) {
        showProgressDialog(getString(resId), getString(resId2));
    }
    
    /**
     * @param message
     * @param showTime 多长时间结束
     */
    
    public void showProgressDialogAutoDismiss(String message , long showTime) {
    	// Shown as non-cancelable, so it stays until the delay ends or code dismisses it.
    	showProgressDialog(message, false);
    	// A no-argument Handler posts to the calling thread's Looper, so this method must run on a
    	// thread that has one, such as the main thread.
    	Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {


			@Override
			public void run() {

				// Dismisses whichever dialog progressDialog holds when the delay ends, which may
				// be a newer one than was shown above.
				dismissProgressDialog();
			}
		}, showTime);
    }

    public void updateProgressMessage(String newMessage) {
    	// Does nothing when there is no dialog or it is not on screen.
    	if (progressDialog != null && progressDialog.isShowing()) {
    		CustomDialog.updateProgressMessage(progressDialog, newMessage);
        }
    }
    
    protected void onReportEvent(HomeTabs.HomeTab homeTab, String event) {
    	CHApplication.reportFunctionUsed(homeTab, event);
    }
}
