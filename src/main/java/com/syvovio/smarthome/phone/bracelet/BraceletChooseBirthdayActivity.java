package com.syvovio.smarthome.phone.bracelet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.bracelet.bean.UserInfo;

/**
 * 选择生日页面：接在选择性别之后（extra "bracelet_sex"：1 男，2 女），确定后把性别与生日存入
 * 手环用户信息，以 RESULT_OK 返回。
 */
public class BraceletChooseBirthdayActivity extends BaseActivity implements OnClickListener {

	private DatePicker birthdayPicker;
	private int gender = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bracelet_choose_birthday_activity);

		gender = getIntent().getIntExtra("bracelet_sex", 1);
		birthdayPicker = (DatePicker) findViewById(R.id.birthday_picker);
		UserInfo ui = SmartBraceletProxy.getInstance().getUserInfo();
		// A stored birthday is shown first; month is kept 1-based, as the picker's is 0-based.
		if (ui != null && ui.getBirthday_YY() > 0) {
			birthdayPicker.updateDate(ui.getBirthday_YY(), ui.getBirthday_MM() - 1, ui.getBirthday_DD());
		}
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UserInfo ui = SmartBraceletProxy.getInstance().getUserInfo();
		if (ui == null) {
			ui = new UserInfo();
		}
		ui.setGender(gender);
		ui.setBirthday_YY(birthdayPicker.getYear());
		ui.setBirthday_MM(birthdayPicker.getMonth() + 1);
		ui.setBirthday_DD(birthdayPicker.getDayOfMonth());
		// The band receives the stored user info when it is bound (BraceletBindSuccessActivity).
		SmartBraceletProxy.getInstance().saveUserInfo(ui);
		setResult(Activity.RESULT_OK);
		finish();
	}
}
