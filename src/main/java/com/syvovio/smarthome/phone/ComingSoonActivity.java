/*
 * Shows a placeholder screen whose title comes from the EXTRA_TITLE extra, falling back to the
 * payment-life main string when the extra is missing or empty.
 */
package com.syvovio.smarthome.phone;

import android.os.Bundle;

import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;

/**
 * 敬请期待
 */
public class ComingSoonActivity extends TitleBarActivity {

	private String title;
	public static String EXTRA_TITLE = "KET_TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comingsoon_activity);
		title = getIntent().getStringExtra(EXTRA_TITLE);
		if (title == null || title.length() <= 0) {
			title = getString(R.string.payment_life_main);
		}
		showTitleWithLeftIcon(title, R.drawable.title_btn_back_selector);
	}

	/**
	 * Request failures and errors are overridden with empty bodies, so nothing is shown for them.
	 */
	@Override
	protected void onRequestFailed(BaseTask task) {
	}

	@Override
	protected void onRequestError(BaseTask task) {
	}

}
