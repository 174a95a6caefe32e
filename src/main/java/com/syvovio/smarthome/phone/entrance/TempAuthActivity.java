/*
 * Gives temporary door access to another phone number for a duration chosen from a single-choice
 * list. The user enters a number and picks one option, and the confirm button validates both. It
 * then sends event 12017 through EntranceAuthBridge, tagged with a timestamp. The timestamp is
 * kept in pendingRequests, and the success, failure and error callbacks act only on tasks whose
 * timestamp is in that set. On success the activity returns an "isNeedRefresh" result and
 * finishes.
 */
package com.syvovio.smarthome.phone.entrance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 临时授权
 * 
 * 
 */
public class TempAuthActivity extends TitleBarActivity {
	/**
	 * 电话号码
	 */
	private EditText phoneEdit;
	
	private AuthTimeAdapter adapter;
	
	private ListView listView;
	
	private Button confirmButton;
	
	/**
	 * Backs the adapter; the item click handler keeps at most one option selected.
	 */
	private ArrayList<AuthTimeOption> timeOptions = new ArrayList<AuthTimeOption>();
	
	/**
	 * Timestamps of requests started here, used to ignore tasks that other screens started.
	 */
	private Set<Long> pendingRequests = new HashSet<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_temp_auth_activity);
		initTitleBar2();
		initViews();
		// Must run after initViews because it calls notifyDataSetChanged on the adapter created
		// there.
		initTimeOptions();
	}
	
	private void initTimeOptions() {
		String[] times = getResources().getStringArray(R.array.auth_times);
		
		for (int i = 0; i < times.length; i++) {
			AuthTimeOption option = new AuthTimeOption();
			option.setLabel(times[i]);
			option.setSelected(false);
			timeOptions.add(option);
		}
		
		adapter.notifyDataSetChanged();
	
	}

	/**
	 * 初始化标题控件
	 */
	private void initTitleBar2() {
		TextView title = (TextView) findViewById(R.id.man_title_tv);
		showTitleWithLeftIcon(getString(R.string.entrance_temp_man),
				R.drawable.title_btn_back_selector);
		title.setText(R.string.entrance_call_way);
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.man_content_et);
		
		listView = (ListView) findViewById(R.id.listview);
		
		confirmButton = (Button)findViewById(R.id.bottom_btn);
		
		adapter = new AuthTimeAdapter();
		
		listView.setAdapter(adapter);
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a logged-in user the request uses userId -1 and the own-number check
				// compares against "".
				long userId = -1;
				String cellPhone = "";
				
				UserInfo user = UserInfoDao.getCurrentUser();
				
				if(user != null) {
					userId = user.getUserId();
					cellPhone = user.getCellPhone();
				}
				
				// Checks in order: empty input, the user's own number, then number format, and
				// shows one toast for the first that fails.
				if (phoneEdit.getText().toString().trim().isEmpty()) {
					DialogUtils.showLongToast(TempAuthActivity.this,
							R.string.entrance_phone_num_null_hint);
				}else if (phoneEdit.getText().toString().trim().equals(cellPhone)) {
					DialogUtils.showLongToast(TempAuthActivity.this,
							R.string.entrance_phone_num_this_hint);
				}else if (!StringUtils.isPhoneNumber(phoneEdit.getText()
						.toString().trim())) {
					DialogUtils.showLongToast(TempAuthActivity.this,
							R.string.entrance_phone_num_error_hint);
				}else {
					int index = selectedIndex();
					
					if(index < 0) {
						DialogUtils.showLongToast(TempAuthActivity.this, R.string.entrance_check_error_hint);
					}else {
						int authTime = minutesForIndex(index);
						
						showProgressDialog(getString(R.string.requesting_wait_hint),false);
						String phone = phoneEdit.getText().toString().trim();
						
						// The room code comes from the launching intent and is passed through
						// unchanged, null if absent.
						String roomCode = getIntent().getStringExtra("roomCode");
						
						long tempAuthManTimeStamp = System.currentTimeMillis();
						
						pendingRequests.add(tempAuthManTimeStamp);
						
						new EntranceAuthBridge().doTempAuthDoor(12017, userId, roomCode, phone, -1, authTime, tempAuthManTimeStamp);
					}
				}
				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the selected row clears it; tapping any other row selects it and clears
				// all the rest.
				if(timeOptions.get(position).isSelected()){
					timeOptions.get(position).setSelected(false);
				}else{
					for(int i = 0;i < timeOptions.size(); i++){
						if(i == position){
							timeOptions.get(i).setSelected(true);
						}else{
							timeOptions.get(i).setSelected(false);
						}
					}
				}
				
				adapter.notifyDataSetChanged();
				
			}
		});
		
		
	}
	
	/**
	 * Maps positions 0 to 4 to 15, 60, 180, 480 and 1440 minutes; any other index gives 0.
	 */
	protected int minutesForIndex(int index) {
		int authTime = 0;
		
		switch (index) {
		case 0:
			authTime = 15;
			break;
		case 1:
			authTime = 60;
			break;
		case 2:
			authTime = 180;
			break;
		case 3:
			authTime = 480;
			break;
		case 4:
			authTime = 1440;
			break;
		}
		
		return authTime;
	}

	/**
	 * Returns the position of the first selected option, or -1 when none is selected, which blocks
	 * the request.
	 */
	protected int selectedIndex() {
		for (AuthTimeOption timeOption : timeOptions) {
			if(timeOption.isSelected()) {
				return timeOptions.indexOf(timeOption);
			}
		}
		
		return -1;
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Both handled events set result code 0 with "isNeedRefresh" true before finishing, so the
		// caller can reload its list.
		if(pendingRequests.contains(task.getTimestamp())) {
			super.onRequestSuccess(task);
			Intent intent = new Intent();
			dismissProgressDialog();
			switch (task.getEvent()) {
			// 临时授权人
			case 12017:
				intent.putExtra("isNeedRefresh", true);
				setResult(0, intent);
				DialogUtils
						.showLongToast(TempAuthActivity.this,
								getString(R.string.entrance_auth_success_temp_man));
				finish();
				break;
			// 临时授权车
			case 12018:
				intent.putExtra("isNeedRefresh", true);
				setResult(0, intent);
				DialogUtils
						.showLongToast(TempAuthActivity.this,
								getString(R.string.entrance_auth_success_temp_car));
				finish();
				break;
			}
		}
		
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if(pendingRequests.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			// 临时授权人
			case 12017:
				dismissProgressDialog();
				BaseResponse response00 = (BaseResponse) task.getData();
				// Codes from 3000 to 3499 show the server's own message, e.g. 3200; other codes,
				// e.g. 4000, show the fixed failure text.
				if (response00.getCodeValue() < 3000
						|| response00.getCodeValue() >= 3500) {
					DialogUtils
							.showLongToast(
									this,
									getString(R.string.entrance_auth_success_temp_man_failed));
				} else {
					DialogUtils.showLongToast(this, response00.getMsg());
				}
				break;
			// 临时授权车
			case 12018:
				dismissProgressDialog();
				BaseResponse response = (BaseResponse) task.getData();
				if (response.getCodeValue() < 3000
						|| response.getCodeValue() >= 3500) {
					DialogUtils
							.showLongToast(
									this,
									getString(R.string.entrance_auth_success_temp_car_failed));
				} else {
					DialogUtils.showLongToast(this, response.getMsg());
				}
				break;
			}
		}
		
	}

	@Override
	protected void onRequestError(BaseTask task) {
		// Only tasks started here are passed on to the base error handling.
		if(pendingRequests.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			// 临时授权人
			case 12017:
			// 临时授权车
			case 12018:
				super.onRequestError(task);
				break;
			}
		}
	}
		
		
	/**
	 * Label text and selected flag for one duration row.
	 */
	class AuthTimeOption {
		private String label;
		
		private boolean selected;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		
	}
	
	class AuthTimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return timeOptions.size();
		}

		@Override
		public Object getItem(int position) {
			return timeOptions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in the view tag, so each row is inflated
			// and looked up only once.
			ViewHolder holder = null;
			
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.entrance_auth_item, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.name_tv);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.cb);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.nameText.setText(timeOptions.get(position).getLabel());
			
			// The checkbox only shows state; selection changes go through the list's item click
			// handler.
			holder.checkBox.setChecked(timeOptions.get(position).isSelected());
			
			return convertView;
		}
		
		class ViewHolder {
			TextView nameText;
			
			CheckBox checkBox;
		}
		
	}
	

}
