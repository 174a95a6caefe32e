/*
 * Runs a one-key door open over the BLE service and shows the outcome. onCreate either asks the
 * user to turn on Bluetooth or goes straight to initViewAndStartOpendoor, and onActivityResult
 * continues the first path. Both paths start the opening animation, bind to the peripheral
 * adapter, register a result callback and call opendoorSingleKey. The callback posts to the
 * main-thread handler to swap the image by response code and queues a two-second auto-finish. A
 * touch, the close icon or the back key ends the screen early with the same slide transition.
 */
package com.zalrotix.smartdoor.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrotix.smartdoor.BLEServiceProxy;
import com.zalrotix.smartdoor.LogUtils;
import com.zalrotix.smartdoor.QKSmartPeripheralAdapter;
import com.zalrotix.smartdoor.Utils;
import com.zalrotix.smartdoor.interfaces.OnekeyOpendoorCallback;
import com.zalrotix.smartdoor.interfaces.QKSmartPeripheralAdapterListener;

public class OpendoorActivity extends Activity implements View.OnClickListener, View.OnTouchListener
{
	private static final String TAG = "OpendoorActivity";
	private static final int REQUEST_BT_CODE = 101;
	private BLEServiceProxy mBleProxy = null;
	private QKSmartPeripheralAdapter mSmartPeripheralAdapter = null;
	private ImageView mDoorOpenImag;
	private ImageView mCloseIcon;
	RelativeLayout mActivityLayout;
	private static final int MSG_AUTO_FINISH_ACTIVITY = 1001; // Used to auto
																// finish after
																// open door
																// success or
																// failed
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the looper of the thread that builds the activity,
			// the main thread, so finishWithAnimation runs on the UI thread.
			switch (msg.what) {
			case MSG_AUTO_FINISH_ACTIVITY:
				finishWithAnimation();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Utils.getResorceId(this, "sdk_activity_open_door",
				"layout"));
		mActivityLayout = (RelativeLayout) findViewById(Utils.getResorceId(
				this, "sdk_open_door_activity_view", "id"));

		mBleProxy = BLEServiceProxy.getInstance(this);
		if (mBleProxy.getBLEStatus(this) == 0) {
			// If bluetooth still not been enabled, request to enable bluetooth
			mActivityLayout.setVisibility(View.GONE);
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The user's answer arrives in onActivityResult under REQUEST_BT_CODE.
			startActivityForResult(enableBtIntent, REQUEST_BT_CODE);
		} else {
			initViewAndStartOpendoor();
		}
	}

	private void initViewAndStartOpendoor() {

		mDoorOpenImag = (ImageView) findViewById(Utils.getResorceId(this,
				"sdk_door_open_img", "id"));
		mDoorOpenImag.setImageResource(Utils.getResorceId(this,
				"sdk_door_openning_animation", "drawable"));
		final AnimationDrawable animation = (AnimationDrawable) mDoorOpenImag
				.getDrawable();
		// Starting the AnimationDrawable from a posted Runnable delays it until the view is
		// attached and laid out.
		mDoorOpenImag.post(new Runnable() {
			@Override
			public void run() {
				animation.start();
			}
		});

		mCloseIcon = (ImageView) findViewById(Utils.getResorceId(this,
				"sdk_close_open_door_activity", "id"));
		// mCloseIcon must be looked up before the adapter connects, because the connect callback
		// attaches a click listener to it.
		initAdpater();
	}

	// Close activity when user press phone back key, use the same animation as
	// when user touch the screen.
	@Override
	public void onBackPressed() {
		finishWithAnimation();
		super.onBackPressed();
	}

	private void initAdpater() {
		mBleProxy.getQKSmartPeripheralAdapter(OpendoorActivity.this,
				new QKSmartPeripheralAdapterListener() {
					@Override
					public void onServiceDisconnected() {
						LogUtils.d(TAG, "Open door Service disconnected--");
					}

					@Override
					public void onServiceConnected(
							QKSmartPeripheralAdapter smartPeripheralAdapter) {
						LogUtils.d(TAG, "Open door Service connected--");
						mSmartPeripheralAdapter = smartPeripheralAdapter;
						// The close icon does nothing until the service connects, because only
						// then does it get its listener.
						mCloseIcon.setOnClickListener(OpendoorActivity.this);
						// Add listener to get one key open door result
						mSmartPeripheralAdapter
								.registerOpendoorCallback(new OnekeyOpendoorCallback() {
									@Override
									public void opendoorResult(final int rspCode) {
										LogUtils.i(TAG,
												"One key open door result, "
														+ rspCode);
										// auto finish activity if user not
										// touch the screen for 2s after open
										// door action finish.
										mHandler.sendEmptyMessageDelayed(
												MSG_AUTO_FINISH_ACTIVITY, 2000);
										// View changes are posted to the main-thread handler so
										// they run on the UI thread, whatever thread delivers the
										// result.
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												// The touch-to-close listener is installed only once
												// a result arrives, so touches during the opening
												// animation do not close the screen.
												mActivityLayout
														.setOnTouchListener(OpendoorActivity.this);
												mCloseIcon
														.setVisibility(View.GONE);
												// Codes 1, 13 and 14 show the success image; 2, 3, 7
												// and 114 show the overdue failure; 110 shows
												// not-found; any other code shows the retry image.
												switch (rspCode) {
												case 1:
												case 13:
												case 14:
													mDoorOpenImag
															.setImageResource(Utils
																	.getResorceId(
																			OpendoorActivity.this,
																			"sdk_door_open_success",
																			"drawable"));
													break;
												case 2:
												case 3:
												case 7:
												case 114:
													mDoorOpenImag
															.setImageResource(Utils
																	.getResorceId(
																			OpendoorActivity.this,
																			"sdk_open_failed_overdue",
																			"drawable"));
													break;
												case 110: {
													// not found
													mDoorOpenImag
															.setImageResource(Utils
																	.getResorceId(
																			OpendoorActivity.this,
																			"sdk_open_failed_not_found",
																			"drawable"));
												}
													break;
												default:
													mDoorOpenImag
															.setImageResource(Utils
																	.getResorceId(
																			OpendoorActivity.this,
																			"sdk_open_failed_retry",
																			"drawable"));
													break;
												}
											}
										});
									}
								});
						if (mSmartPeripheralAdapter != null) {
							mSmartPeripheralAdapter.opendoorSingleKey();
						} else {
							LogUtils.e(TAG, "SDK adpater is null!");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK shows the layout that onCreate hid and starts the open flow; RESULT_CANCELED
		// closes the screen.
		switch (requestCode) {
		case REQUEST_BT_CODE: {
			LogUtils.d(TAG, "User's request for bluetooth is " + resultCode);
			if (resultCode == Activity.RESULT_OK) {
				mActivityLayout.setVisibility(View.VISIBLE);
				initViewAndStartOpendoor();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				finishWithAnimation();
			}
			break;
		}
		}
	}

	private void finishWithAnimation() {
		// overridePendingTransition must follow finish to replace the default exit transition; the
		// animation resources are looked up by name under the drawable type.
		finish();
		overridePendingTransition(Utils.getResorceId(this, "sdk_left_in_anim",
				"drawable"), Utils.getResorceId(this, "sdk_left_out_anim",
				"drawable"));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Removes the pending auto-finish so the timed message cannot call finishWithAnimation a
		// second time.
		mHandler.removeMessages(MSG_AUTO_FINISH_ACTIVITY);
		finishWithAnimation();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mCloseIcon.getId()) {
			// Stops the open operation only if the adapter has connected.
			if (mSmartPeripheralAdapter != null)
				mSmartPeripheralAdapter.stopOpendoorSingleKey();
			finishWithAnimation();
		}
	}

}
