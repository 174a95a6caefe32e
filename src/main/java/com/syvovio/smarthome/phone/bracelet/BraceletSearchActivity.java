/*
 * Runs a Bluetooth scan behind a spinning image and sends the user on as soon as the result
 * arrives. The scan is started in onCreate and stopped in onDestroy. Key presses and touches are
 * all swallowed, so the screen is left only through the scan-start failure or the 101001 scan
 * event. A failed or empty scan leads to BraceletNotFoundActivity, while a successful one passes
 * the band with the highest RSSI to BraceletFoundActivity.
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

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bracelet.bean.ScanDevices;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletDevice;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletResult;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.List;

public class BraceletSearchActivity extends BaseActivity  {

    private ImageView animationImage, searchImage;
    private TextView searchText;
    private Animation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bracelet_search);
        searchText = (TextView)findViewById(R.id.search_str);
        searchImage = (ImageView)findViewById(R.id.search_bracelet_image);
        animationImage = (ImageView)findViewById(R.id.search_bracelet_animation);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotaterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        // The animation starts only when the scan starts; if it fails to start, the user is sent
        // straight to the not-found screen.
        if (SmartBraceletProxy.getInstance().startScan()){
            if (rotateAnimation != null) {
                animationImage.startAnimation(rotateAnimation);
            }
        } else {
            DialogUtils.showLongToast(this, "搜索手环失败");
            startActivity(new Intent(this, BraceletNotFoundActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The scan is stopped before the base class tears down.
        SmartBraceletProxy.getInstance().stopScan();
        super.onDestroy();
    }

    /**
     * Consumes every key, including Back, so the search cannot be cancelled from the keyboard.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void onEvent(int event, Object params) {
        super.onEvent(event, params);
        SmartBraceletResult result = null;
        switch (event){
            case 101001: // scan result
                LogUtils2.info("BracletSearchActivity", "kl===");
                // params is cast without a type check, unlike the list screen.
                result = (SmartBraceletResult) params;
                if (!result.isSuccess2()){
                    animationImage.clearAnimation();
                    DialogUtils.showShortToast(this, result.message);
                    startActivity(new Intent(this, BraceletNotFoundActivity.class));
                    finish();
                } else {
                    ScanDevices scanDevices = (ScanDevices)result.data;
                    if (scanDevices != null && scanDevices.getSmartBands() != null && scanDevices.getSmartBands().size() > 0){
                        List<SmartBraceletDevice> scanBands = scanDevices.getSmartBands();
                        try {
                            // pick the device with the strongest signal
                            int index = 0;
                            // Keeps the index of the largest parsed RSSI, with a later band
                            // winning ties; for RSSI values -70, -50 and -60, step one moves index
                            // to 1, and step two keeps it because -50 is greater than -60.
                            for (int i=0; i<scanBands.size()-1; i++){
                                if (scanBands.size() == 1){
                                    index = 0;
                                    break;
                                } else {
                                    index = Integer.parseInt(scanBands.get(index).getRssi()) > Integer.parseInt(scanBands.get(i+1).getRssi()) ? index : i + 1;
                                }
                            }
                            SmartBraceletDevice foundDevice = scanBands.get(index);
                            animationImage.clearAnimation();
                            // The chosen band's name and id go to the found screen as hand_name
                            // and hand_id.
                            Intent intent = new Intent(this, BraceletFoundActivity.class);
                            intent.putExtra("hand_name", foundDevice.getName());
                            intent.putExtra("hand_id", foundDevice.getId());
                            startActivity(intent);
                            finish();
                        } catch (Exception e){
                            DialogUtils.showShortToast(this, e.getMessage());
                        }
                    } else {
                        // A successful scan with no bands is handled like a failed one.
                        animationImage.clearAnimation();
                        DialogUtils.showShortToast(this, "暂时未搜索到手环设备");
                        startActivity(new Intent(this, BraceletNotFoundActivity.class));
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
    }

    @Override
    protected void onRequestError(BaseTask task) {
    }
}
