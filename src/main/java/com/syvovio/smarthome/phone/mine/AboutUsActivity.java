package com.syvovio.smarthome.phone.mine;

import android.os.Bundle;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;

/**
 * 关于我们
 * */
public class AboutUsActivity extends TitleBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		showTitleWithLeftIcon(getString(R.string.title_activity_about_us),R.drawable.title_btn_back_selector);
		
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
	}

	@Override
	protected void onRequestError(BaseTask task) {
	}

}
