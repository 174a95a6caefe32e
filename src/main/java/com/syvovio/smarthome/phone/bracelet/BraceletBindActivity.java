/*
 * Walks the user from a single bind button to the bracelet search screen, but only while Bluetooth
 * is not off. On creation it checks the default Bluetooth adapter. With no adapter it returns to
 * MainActivity and finishes. With the adapter off it only shows a warning. Each button press reads
 * the adapter again, so the user can enable Bluetooth and retry without leaving the screen. The
 * back key is routed to MainActivity.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;

/**
 * 连接（或搜索）手环页面
 */
public class BraceletBindActivity extends TitleBarActivity {

    /**
     * Filled from BluetoothAdapter.getDefaultAdapter() both in onCreate and on every click, so
     * each press sees the current adapter state.
     */
    private BluetoothAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindbracelet);

        showTitle(getString(R.string.bind_bracelet_activity_title));

        Button btn = (Button) findViewById(R.id.btn_bindbracelet);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 连接（或搜索）手环
                 */
                adapter = BluetoothAdapter.getDefaultAdapter();
                // Only STATE_OFF blocks the search; the turning-on and turning-off states let it
                // open BraceletSearchActivity.
                if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
                    DialogUtils.showShortToast(BraceletBindActivity.this, getString(R.string.bluetooth_off_tips));
                } else {
                    Intent i = new Intent(BraceletBindActivity.this, BraceletSearchActivity.class);
                    startActivity(i);
                    // Finishing here keeps this screen out of the back stack once search has
                    // begun.
                    finish();
                }
            }
        });

        adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth hardware; the user is then
        // sent to MainActivity and this screen closes.
        if (adapter == null) {
            DialogUtils.showShortToast(this, "该手机不支持蓝牙");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if(adapter.getState() == BluetoothAdapter.STATE_OFF) {
            DialogUtils.showShortToast(this, "蓝牙未启动");
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {}

    @Override
    protected void onRequestError(BaseTask task) {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts MainActivity without finishing this activity, and returning true consumes
        // every key, not just back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(BraceletBindActivity.this, MainActivity.class));
        }

        return true;
    }
}
