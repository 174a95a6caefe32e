/*
 * Lets the user tick the gate option, the unit-door option or both for the door passed in the
 * "data" extra, then opens SharePasswordActivity. Each image toggles a 0/1 counter and swaps its
 * background, and the share button stays disabled until at least one counter is 1. The share
 * button forwards both choices as booleans along with the same door object.
 */
package com.syvovio.smarthome.phone.entrance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;

/**
 * 分享列表
 * 
 */
public class ShareListActivity extends TitleBarActivity implements View.OnClickListener {

	private ImageView doorButton, unitButton;
	private Button shareButton;

	/**
	 * Each counter only ever holds 0 or 1. The ternary in onClick turns 1 into 0 and 0 into 1.
	 */
	private int doorChecked = 0, unitChecked = 0;

	private MyAuthDoorVo authDoor;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_list_activity);
		showTitleWithLeftIcon("访客密码分享", R.drawable.title_btn_back_selector);
		authDoor = (MyAuthDoorVo) getIntent().getSerializableExtra("data");

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initViews() {
		doorButton = (ImageView) findViewById(R.id.share_door);
		doorButton.setOnClickListener(this);
		unitButton = (ImageView) findViewById(R.id.share_unit);
		unitButton.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(this);
		shareButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_door: {
			doorChecked = doorChecked == 1 ? doorChecked - 1 : doorChecked + 1;
			if (doorChecked == 1) {
				doorButton.setBackgroundResource(R.drawable.authorize_user_option_checked);
			} else {
				doorButton.setBackgroundResource(R.drawable.authorize_user_option_unchecked);
			}
			// For example, door 1 and unit 0 enable sharing; tapping the door again gives 0 and 0,
			// which disables it. The unit branch repeats this same check.
			if (doorChecked == 0 && unitChecked == 0) {
				shareButton.setEnabled(false);
			} else {
				shareButton.setEnabled(true);
			}
			break;
		}
		case R.id.share_unit: {
			unitChecked = unitChecked == 1 ? unitChecked - 1 : unitChecked + 1;
			if (unitChecked == 1) {
				unitButton.setBackgroundResource(R.drawable.authorize_user_option_checked);
			} else {
				unitButton.setBackgroundResource(R.drawable.authorize_user_option_unchecked);
			}
			if (doorChecked == 0 && unitChecked == 0) {
				shareButton.setEnabled(false);
			} else {
				shareButton.setEnabled(true);
			}
			break;
		}
		case R.id.share: {
			Intent intent = new Intent(this, SharePasswordActivity.class);
			// These are sent as booleans, which SharePasswordActivity reads with false defaults.
			intent.putExtra("door", doorChecked == 1);
			intent.putExtra("unit", unitChecked == 1);
			intent.putExtra("data", authDoor);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Both request callbacks are left empty; this screen sends no requests of its own.
	 */
	@Override
	protected void onRequestFailed(BaseTask task) {

	}

	@Override
	protected void onRequestError(BaseTask task) {
	}

}
