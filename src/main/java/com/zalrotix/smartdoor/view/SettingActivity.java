/*
 * A settings screen with two switches that share one change listener, which dispatches by view id.
 * The door-mode switch reads and sets the smart door's auto work mode through the peripheral
 * adapter. The other switch stores the auto-request-Bluetooth preference through BLEServiceProxy.
 * The door switch is set from the adapter only after the service connects.
 */
package com.zalrotix.smartdoor.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.zalrotix.smartdoor.BLEServiceProxy;
import com.zalrotix.smartdoor.LogUtils;
import com.zalrotix.smartdoor.QKSmartPeripheralAdapter;
import com.zalrotix.smartdoor.R;
import com.zalrotix.smartdoor.Utils;
import com.zalrotix.smartdoor.interfaces.QKSmartPeripheralAdapterListener;

public class SettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener{
	private static final String TAG = "SttingActivity";
	private Switch mDoorModeSwitch;
	private QKSmartPeripheralAdapter mSmartPerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Utils.getResorceId(this, "activity_setting", "layout"));
		
		initView();
		initSmartPerAdapter();
	}
	
	private void initView() {
		mDoorModeSwitch = (Switch)findViewById(Utils.getResorceId(this, "smart_door_mode_setting", "id"));
		mDoorModeSwitch.setOnCheckedChangeListener(this);
		Switch sw = (Switch) findViewById(R.id.auto_req_bt);
		sw.setOnCheckedChangeListener(this);
		// setChecked fires onCheckedChanged when the state changes, which writes the same stored
		// value back through setAutoReqBT.
		sw.setChecked(BLEServiceProxy.getInstance(this).isAutoReqBT(this));
	}
	
	private void initSmartPerAdapter() {
		BLEServiceProxy.getInstance(this).getQKSmartPeripheralAdapter(this, new QKSmartPeripheralAdapterListener() {
			
			@Override
			public void onServiceDisconnected() {
				LogUtils.d(TAG , "Setting, service disconnected....");
			}
			
			@Override
			public void onServiceConnected(QKSmartPeripheralAdapter smartPeripheralAdapter) {
				LogUtils.d(TAG, "Setting, service connected....");
				// The adapter is stored before setChecked, so the change event fired by setChecked
				// passes the null check and sends the same mode back through setSmartDoorWorkMode.
				mSmartPerAdapter = smartPeripheralAdapter;
				if (mSmartPerAdapter != null) {
					boolean doorWorkmode = mSmartPerAdapter.isSmartDoorAutoMode();
					mDoorModeSwitch.setChecked(doorWorkmode);
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == mDoorModeSwitch.getId()) {
			// Toggles made before the service connects are dropped, because the adapter is still
			// null.
			if (mSmartPerAdapter != null) {
				mSmartPerAdapter.setSmartDoorWorkMode(isChecked);
			}
		} else if (buttonView.getId() == R.id.auto_req_bt) {
			BLEServiceProxy.getInstance(this).setAutoReqBT(this, isChecked);
		}
	}
	
}
