/*
 * Shows a freshly bound bracelet's nickname and lets the user unbind it, open its health data,
 * open the health history page, or open a bracelet list from the title bar. On creation it reads
 * the device id and nickname from the launching intent and sends stored user info to the bracelet
 * through SmartBraceletProxy. Results come back through onEvent, keyed by event code. Every button
 * and the list first re-check that Bluetooth is not off.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.smarthome.phone.CommonWebViewNoTitleActivity2;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletResult;
import com.syvovio.smarthome.phone.bracelet.bean.UserInfo;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;

/**
 * 绑定成功页面
 */
public class BraceletBindSuccessActivity extends TitleBarActivity {

    private static final String TAG = BraceletBindSuccessActivity.class.getSimpleName();

	private TextView userNameView;
	/**
	 * Holds the "deviceId" extra, set once in onCreate and read by the button listener for
	 * unbinding and for the health-data screen; it is null if the extra is absent.
	 */
	private String[] deviceIdHolder = new String[]{""};
	private BluetoothAdapter adapter;
	/**
	 * True from an unbindDevice call that returned true until the next 101011 event, so 101011
	 * events arriving without a pending unbind show nothing and keep the page open.
	 */
	private boolean unbindPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_braceletbind_success);
        showTitleWithIcons(getString(R.string.bind_bracelet_activity_title), R.drawable.title_btn_back_selector,
				R.drawable.bracelet_more);

		adapter = BluetoothAdapter.getDefaultAdapter();
		// Only warns when Bluetooth is off; setup and the user info sync still run.
		if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
            DialogUtils.showShortToast(this, "蓝牙未启动");
        }

		userNameView = (TextView) findViewById(R.id.user_name);
		Intent i = getIntent();

		deviceIdHolder[0] = i.getStringExtra("deviceId");
        // Runs before the nickname is shown; its result arrives later as event 101010 in onEvent.
        syncUserInfo();

		userNameView.setText(i.getStringExtra("nickName"));

		LogUtils2.info(TAG,"BraceletBindSuccessActivity deviceId="+deviceIdHolder[0]);
		LogUtils2.info(TAG,"BraceletBindSuccessActivity nickName="+i.getStringExtra("nickName"));

        ((Button)findViewById(R.id.btn_share_code)).setOnClickListener(new ButtonClickListener());
		((Button)findViewById(R.id.btn_unlockbracelet)).setOnClickListener(new ButtonClickListener());
		((Button)findViewById(R.id.btn_show_bracelet_data)).setOnClickListener(new ButtonClickListener());
		((Button)findViewById(R.id.btn_history_health)).setOnClickListener(new ButtonClickListener());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
	protected void onRequestFailed(BaseTask task) {

	}

	@Override
	protected void onRequestError(BaseTask task) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity without finishing this page; every key, back or not, returns
		// true, so none reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(BraceletBindSuccessActivity.this, MainActivity.class));
		}

		return true;
	}

    @Override
    protected void onLeftClick() {
        Intent i = new Intent(BraceletBindSuccessActivity.this, MainActivity.class);
        startActivity(i);
    }

    @Override
    protected void onRightClick() {

        // The adapter is fetched again on each click, so the check reflects Bluetooth being
        // switched off after the page opened.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
            DialogUtils.showShortToast(this, getResources().getString(R.string.bluetooth_off_tips));
        } else {
            Intent i = new Intent(BraceletBindSuccessActivity.this, BraceletListsActivity.class);
            startActivityForResult(i, 100);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the bracelet list opened from the title bar; when it reports RESULT_OK
		// this page closes too, otherwise it stays.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onEvent(int what, Object argv) {
		super.onEvent(what, argv);
		SmartBraceletResult result = null;
		if (argv instanceof SmartBraceletResult) {
			result = (SmartBraceletResult) argv;
		}

		switch (what){
			// 101010 is the event code syncUserInfo passes to setUserInfo; a successful sync needs
			// nothing, while a failure shows the result's message.
			case 101010:
				if(result!=null&&result.isSuccess2()){

				}else{
					DialogUtils.showShortToast(BraceletBindSuccessActivity.this,result.message);
				}
				break;
			case 101011:
				// The flag is cleared before the result is checked, so a failed unbind also ends
				// the wait, and a successful one sends the user back to the bind page and finishes
				// this one.
				if (unbindPending) {
					unbindPending = false;
					if(result!=null&&result.isSuccess2()){
						DialogUtils.showShortToast(BraceletBindSuccessActivity.this,"手环已断开连接");
						startAndFinish(new Intent(this,BraceletBindActivity.class));
					}else{
						DialogUtils.showShortToast(BraceletBindSuccessActivity.this,result.message);
					}
				}
				break;
		}
	}

	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
				DialogUtils.showShortToast(BraceletBindSuccessActivity.this, getResources().getString(R.string.bluetooth_off_tips));
			} else {
				Intent i;
				switch (v.getId()) {
					case R.id.btn_share_code:
						// Sharing the code has no action here; only the unlock button unbinds.
						break;
					case R.id.btn_unlockbracelet:
						// When unbindDevice returns false no reply is awaited, so the failure
						// toast shows at once and unbindPending stays false.
						if (SmartBraceletProxy.getInstance().unbindDevice(deviceIdHolder[0])) {
							unbindPending = true;
						} else {
							DialogUtils.showLongToast(BraceletBindSuccessActivity.this,"解绑手环失败");
						}

						break;
					case R.id.btn_show_bracelet_data:
						i = new Intent(BraceletBindSuccessActivity.this, HealthDataActivity.class);
						i.putExtra("KEY_DEVICE_ID",deviceIdHolder[0]);
						startActivity(i);
						break;
					case R.id.btn_history_health:
						i = new Intent(BraceletBindSuccessActivity.this, CommonWebViewNoTitleActivity2.class);
						String requestUrl = "http://"+ ServerConfig.host+"/h5app/health/index.html";
						i.putExtra("KEY_SERVICE_ID", -1);
						i.putExtra("KEY_REQUEST_URL", requestUrl);
						startActivity(i);
						break;
				}
			}

		}
	}

    private void startAndFinish(Intent i) {
        startActivity(i);
        finish();
    }

	/**
	 * 同步用户信息到手环
	 */
	private void syncUserInfo() {
        // Does nothing when the proxy holds no user info; otherwise height, weight, gender and
        // birthday year, month and day are sent with event code 101010 so onEvent can report a
        // failure.
        UserInfo ui = SmartBraceletProxy.getInstance().getUserInfo();
        if(ui!=null){
			SmartBraceletProxy.getInstance().setUserInfo(
                ui.getHeight(),
                ui.getWeight(),
                ui.getGender(),
                ui.getBirthday_YY(),
                ui.getBirthday_MM(),
                ui.getBirthday_DD(),
				101010
			);
		}
    }
}
