/*
 * Shows the about screen with a back-arrow title bar and a version line filled in from the version
 * name that DeviceInfo reports.
 */
package com.syvovio.smarthome.phone.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.utils.DeviceInfo;

/**
 * 关于我们
 * */
public class AboutUsActivity extends TitleBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		showTitleWithLeftIcon(getString(R.string.title_activity_about_us),R.drawable.title_btn_back_selector);
		((TextView) findViewById(R.id.about_version)).setText(
				getString(R.string.about_us_version, DeviceInfo.getInstance().getVersionName()));
	}

	/**
	 * These empty overrides do not call the base class, so its failure and error handling never
	 * runs here; this screen starts no requests of its own.
	 */
	@Override
	protected void onRequestFailed(BaseTask task) {
	}

	@Override
	protected void onRequestError(BaseTask task) {
	}

}
