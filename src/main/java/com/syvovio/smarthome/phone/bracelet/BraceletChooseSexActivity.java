/*
 * Lets the user pick a gender for the bracelet profile and passes it to the birthday screen as the
 * "bracelet_sex" extra, 1 for man and 2 for woman. Stored user info, if any, decides which button
 * starts highlighted, and this screen closes itself once the birthday screen returns RESULT_OK.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bracelet.bean.UserInfo;

/**
 * 选择性别页面
 */
public class BraceletChooseSexActivity extends BaseActivity implements OnClickListener {

	private Button manButton;
	private Button womanButton;
	/**
	 * Defaults to 1, so the man button is highlighted when the proxy has no stored user info.
	 */
	private int gender = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bracelet_choose_sex_activity);

		UserInfo ui = SmartBraceletProxy.getInstance().getUserInfo();
        if(ui!=null){
        	gender = ui.getGender();
        }
		initViews();
	}

	private void initViews() {
		manButton = (Button) findViewById(R.id.choose_man);
		manButton.setOnClickListener(this);
		womanButton = (Button) findViewById(R.id.choose_woman);
		womanButton.setOnClickListener(this);
		// Both buttons are reset before one is highlighted; a stored gender other than 1 or 2
		// leaves both unhighlighted.
		manButton.setBackgroundResource(R.drawable.man_normal);
		womanButton.setBackgroundResource(R.drawable.woman_normal);
		if (gender == 1) {
			manButton.setBackgroundResource(R.drawable.man_pressed);
		} else if (gender == 2) {
			womanButton.setBackgroundResource(R.drawable.woman_pressed);
		}
	}

	@Override
	public void onClick(View arg0) {
		// A click only swaps the highlight and starts the next step; the gender field is not
		// updated, so the choice travels only in the intent.
		if (arg0.getId() == manButton.getId()) {
			manButton.setBackgroundResource(R.drawable.man_pressed);
			womanButton.setBackgroundResource(R.drawable.woman_normal);
			Intent bracelet_sex = new Intent(this, BraceletChooseBirthdayActivity.class);
			bracelet_sex.putExtra("bracelet_sex", 1);
			startActivityForResult(bracelet_sex, 1);
		} else if (arg0.getId() == womanButton.getId()) {
			womanButton.setBackgroundResource(R.drawable.woman_pressed);
			manButton.setBackgroundResource(R.drawable.man_normal);
			Intent bracelet_sex = new Intent(this, BraceletChooseBirthdayActivity.class);
			bracelet_sex.putExtra("bracelet_sex", 2);
			startActivityForResult(bracelet_sex, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// Leaving the birthday screen without RESULT_OK keeps this screen open so another
				// gender can be chosen.
				if(resultCode == Activity.RESULT_OK){
					finish();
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
