/*
 * Connects to, binds or activates a bracelet while a spinning image runs and all touch and key
 * input is swallowed. The intent extra fromWhere picks the path. A value of 3 activates the device
 * through BraceletManager. Any other value connects through SmartBraceletProxy, and 1 marks that
 * connection as a bind. Results come back through onEvent: event 101002 carries the connect
 * outcome and opens either the success screen or BraceletBindActivity. Event 101011 retries the
 * connection once if onCreate had to disconnect a different bracelet first. The pendingRebind flag
 * carries that retry from onCreate to onEvent.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevan.bsbandlib.utils.BSBluetoothDevice;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletResult;
import com.syvovio.smarthome.phone.utils.DialogUtils;

/**
 *  绑定手环进度条页面
 */
public class BraceletBindProgressBarActivity extends BaseActivity {

    private TextView searchText;
    private ImageView searchBraceletImage;
    private ImageView searchAnimationView;
    private Animation rotateAnimation;
    /**
     * Stays 1, the bind path, when the intent has no fromWhere extra.
     */
    private int sourceType = 1;
    private String deviceId = "";
    private String nickName = "";
    private String origName = "";
    /**
     * Set only when another bracelet is already connected and had to be disconnected; cleared by
     * the first 101011 event so the reconnect runs once.
     */
    private boolean pendingRebind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bracelet_search);
        searchText = (TextView) findViewById(R.id.search_str);
        searchText.setText(getResources().getString(R.string.bracelet_bind_tips));
        searchBraceletImage = (ImageView) findViewById(R.id.search_bracelet_image);
        searchAnimationView = (ImageView) findViewById(R.id.search_bracelet_animation);
        // A linear interpolator keeps the repeating rotation at a constant speed instead of easing
        // at each cycle.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotaterepeat);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);

        Intent i = getIntent();
        if (i != null) {
            sourceType = i.getIntExtra("fromWhere", 1);//默认为绑定
            deviceId = i.getStringExtra("deviceId");
        }
        if (sourceType == 3) {//从激活手环过来
            // The spinner starts only if activateDevice accepts the request; otherwise a failure
            // toast is shown and the screen stays still.
            if (!BraceletManager.getInstance().activateDevice(deviceId)) {
                DialogUtils.showLongToast(BraceletBindProgressBarActivity.this, "激活手环失败");
            } else {
                if (rotateAnimation != null) {
                    searchAnimationView.startAnimation(rotateAnimation);
                }
            }
        } else {
            nickName = i.getStringExtra("nickName");
            origName = i.getStringExtra("origName");
            boolean isBind = sourceType == 1;
            // The bracelet is identified by its original advertised name plus deviceId, not by the
            // user's chosen nickname.
            BSBluetoothDevice bsbd = new BSBluetoothDevice(origName, deviceId);
            // A false return with a connected device present means another connection is already
            // held, and the address comparison below decides between skipping ahead and
            // disconnecting first.
            if (!SmartBraceletProxy.getInstance().connectDevice(this, isBind, bsbd)) {
                if (SmartBraceletProxy.getInstance().connectedDevice != null) {
                    // Example: the connected address equals deviceId, so the success screen opens
                    // at once with the nickname from this intent.
                    if (SmartBraceletProxy.getInstance().connectedDevice.getmAddress().equals(deviceId)) {//如果设备绑定的是同一个手环，直接跳过
                        Intent success = new Intent(BraceletBindProgressBarActivity.this, BraceletBindSuccessActivity.class);
                        success.putExtra("deviceId", deviceId);
                        success.putExtra("nickName", nickName);
                        startAndFinish(success);
                    } else {
                        // The actual connect is deferred until the 101011 event that follows this
                        // disconnect.
                        pendingRebind = true;
                        if (rotateAnimation != null) {
                            searchAnimationView.startAnimation(rotateAnimation);
                        }
                        SmartBraceletProxy.getInstance().disconnect();
                    }
                } else {
                    // No connected device and a refused connect: only a toast is shown, and the
                    // screen stays up with input blocked.
                    if (isBind) {
                        DialogUtils.showLongToast(BraceletBindProgressBarActivity.this, "绑定手环失败");
                    } else {
                        DialogUtils.showLongToast(BraceletBindProgressBarActivity.this, "链接手环失败");
                    }
                }
            } else {
                if (rotateAnimation != null) {
                    searchAnimationView.startAnimation(rotateAnimation);
                }
            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;//返回键失效
    }

    //屏蔽触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming every touch keeps the screen non-interactive until one of the result paths
        // finishes it.
        return true;
    }

    @Override
    public void onEvent(int what, Object argv) {
        super.onEvent(what, argv);
        SmartBraceletResult sbr = null;
        if (argv instanceof SmartBraceletResult) {
            sbr = (SmartBraceletResult) argv;
        }

        switch (what) {
            case 101002: {
                SmartBraceletResult result = (SmartBraceletResult) argv;
                if (result != null && result.isSuccess2()) {
                    // Only the bind path (sourceType 1) stores deviceId, nickName and origName and
                    // then calls removeBinding for the same deviceId; plain connects skip both.
                    if (sourceType == 1) {
                        SmartBraceletProxy.getInstance().saveBindInfo(deviceId, nickName, origName);

                        SmartBraceletProxy.getInstance().removeBinding(deviceId);
                    }
                    Intent successi = new Intent(BraceletBindProgressBarActivity.this, BraceletBindSuccessActivity.class);
                    successi.putExtra("deviceId", deviceId);
                    // The nickname handed on is read back from storage by deviceId rather than
                    // taken from this intent's nickName extra.
                    successi.putExtra("nickName", SmartBraceletProxy.getInstance().loadStoredValue(deviceId));
                    startAndFinish(successi);
                } else {
                    DialogUtils.showShortToast(this, result.message);
                    // On failure the proxy's message is shown and the flow restarts at
                    // BraceletBindActivity.
                    startAndFinish(new Intent(this, BraceletBindActivity.class));
                }
            }
            break;
            case 101011:
                // 101011 is ignored unless a rebind is pending; the connect repeats the onCreate
                // call with isBind recomputed from sourceType.
                if (pendingRebind) {
                    pendingRebind = false;
                    boolean isBind = sourceType == 1;
                    BSBluetoothDevice bsbd = new BSBluetoothDevice(origName, deviceId);
                    if (!SmartBraceletProxy.getInstance().connectDevice(this, isBind, bsbd)) {
                        if (isBind) {
                            DialogUtils.showLongToast(BraceletBindProgressBarActivity.this, "绑定手环失败");
                        } else {
                            DialogUtils.showLongToast(BraceletBindProgressBarActivity.this, "链接手环失败");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {}

    @Override
    protected void onRequestError(BaseTask task) {}

    /**
     * Finishing right after starting the next screen keeps this progress screen out of the back
     * stack.
     */
    private void startAndFinish(Intent i) {
        startActivity(i);
        finish();
    }
}
