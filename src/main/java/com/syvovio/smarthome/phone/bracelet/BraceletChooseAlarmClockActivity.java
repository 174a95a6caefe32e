/*
 * Lets the user pick an alarm time on a 24-hour picker, starting from the caller's time when both
 * the hour and minute extras are present. Tapping confirm returns the chosen time to the caller
 * and closes the page.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TimePicker;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseActivity;

/**
 * 选择闹钟时间页面：以 extra "now_hour"、"now_minute"（字符串）给出的时间开始，确定后以
 * RESULT_OK 返回 "choose_hour"、"choose_minute"（整数）。
 */
public class BraceletChooseAlarmClockActivity extends BaseActivity implements OnClickListener {

	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bracelet_choose_alarm_clock_activity);

		timePicker = (TimePicker) findViewById(R.id.alarm_time_picker);
		timePicker.setIs24HourView(true);
		String hour = getIntent().getStringExtra("now_hour");
		String minute = getIntent().getStringExtra("now_minute");
		// If either extra is missing, the picker keeps its own default time.
		if (hour != null && minute != null) {
			// The extras are strings parsed with Integer.valueOf, so they must hold decimal
			// digits; for example "07" sets hour 7.
			timePicker.setCurrentHour(Integer.valueOf(hour));
			timePicker.setCurrentMinute(Integer.valueOf(minute));
		}
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// The results are sent back as ints, unlike the string inputs.
		data.putExtra("choose_hour", timePicker.getCurrentHour().intValue());
		data.putExtra("choose_minute", timePicker.getCurrentMinute().intValue());
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
