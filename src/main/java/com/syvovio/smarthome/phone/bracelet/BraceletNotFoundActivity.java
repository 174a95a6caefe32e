/*
 * Shown when no bracelet was found, offering either to start binding a bracelet or to search
 * again. Analytics page timing is started on resume and ended on pause. Searching again requires
 * Bluetooth not to be off and opens the search screen. Both button paths finish this screen, while
 * Back opens the main screen instead.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

public class BraceletNotFoundActivity extends Activity implements View.OnClickListener {

    private Button addButton, tryAgainButton;
    private BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bracelet_not_fonud_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing, paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        addButton = (Button)findViewById(R.id.add_bracelet);
        tryAgainButton = (Button)findViewById(R.id.try_again_add_bracelet);
        addButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_bracelet:
                startActivity(new Intent(this, BraceletBindActivity.class));
                finish();
                break;
            case R.id.try_again_add_bracelet:
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // When Bluetooth is off, the toast is shown and the user stays here; the search
                // screen is opened only otherwise.
                if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    DialogUtils.showShortToast(BraceletNotFoundActivity.this, getResources().getString(R.string.bluetooth_off_tips));
                    return;
                }
                startActivity(new Intent(this, BraceletSearchActivity.class));
                finish();
                break;
        }
    }

    /**
     * Returns true for every key, so all key presses are consumed; Back opens MainActivity without
     * finishing this screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
        }
        return true;
    }
}
