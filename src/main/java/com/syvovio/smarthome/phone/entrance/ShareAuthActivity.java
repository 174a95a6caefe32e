/*
 * Lets the user pick people from the list passed in the launching intent and sends one share
 * request for the entrance given by the "id" extra. onCreate binds the views, sets the title, then
 * wraps each entry of the "users" extra in a SelectableUser that UserAdapter draws as a row.
 * Tapping a row flips its flag and redraws the list. The confirm button gathers the flagged user
 * ids and sends event 12015 through EntranceAuthBridge, recording the request timestamp. The three
 * request callbacks act only on tasks whose timestamp is in that set, so replies to requests
 * started elsewhere are ignored.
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
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.entrance.bean.UserVo;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareAuthActivity extends TitleBarActivity {

	private ListView listView;
	private Button confirmButton;
	private TextView emptyHint;
	private UserAdapter adapter;

	/**
	 * Read from the "id" extra, falling back to 0 when it is absent, and sent unchanged with every
	 * share request.
	 */
	private long entranceId;

	/** 本界面发起的请求的时间戳 */
	private Set<Long> pendingTimestamps = new HashSet<>();

	/** 是否可以授权的选项Model */
	class SelectableUser {
		private boolean selected = false;

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public UserVo getUser() {
			return user;
		}

		public void setUser(UserVo user) {
			this.user = user;
		}

		private UserVo user;
	}

	/**
	 * Backing list for the adapter, kept in the same order as the "users" extra. Adapter positions
	 * and item ids therefore index straight into it.
	 */
	private ArrayList<SelectableUser> selectableUsers = new ArrayList<>();

	/**
	 * listview的adapter
	 */
	class UserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return selectableUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return selectableUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ShareAuthActivity.this).inflate(R.layout.entrance_auth_item, null);
				ViewHolder holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
				holder.typeView = (TextView) convertView.findViewById(R.id.type_tv);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.nameView.setText(selectableUsers.get(position).getUser().getUserName());
			holder.typeView.setText(selectableUsers.get(position).getUser().getUserTypeName());
			// Setting the check from the model on each bind stops recycled rows from showing
			// another user's state. The checkbox has no listener of its own; selection changes
			// come only from the list's item click.
			holder.checkBox.setChecked(selectableUsers.get(position).isSelected());

			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			TextView typeView;

			CheckBox checkBox;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_share_auth_activity);

		entranceId = getIntent().getLongExtra("id", 0);
		bindViews();
		initViews();
		// Must run after bindViews, because it calls adapter.notifyDataSetChanged and toggles
		// views that bindViews looks up.
		loadUsers();
	}

	/**
	 * 加载界面数据List<UserVo>
	 */
	@SuppressWarnings("unchecked")
	private void loadUsers() {
		// When the extra is missing the cast yields null. The list then stays empty, which shows
		// the hint and disables confirm.
		ArrayList<UserVo> data = (ArrayList<UserVo>) getIntent().getSerializableExtra("users");
		if (data != null) {
			for (UserVo userVo : data) {
				SelectableUser user = new SelectableUser();
				user.setUser(userVo);
				user.setSelected(false);
				selectableUsers.add(user);
			}
		}

		adapter.notifyDataSetChanged();

		// For example, two users passed in show the list and enable confirm, while zero users show
		// the empty hint instead.
		if (selectableUsers.size() > 0) {
			emptyHint.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			confirmButton.setEnabled(true);

		} else {
			emptyHint.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			confirmButton.setEnabled(false);
		}
	}

	private void initViews() {
		showTitleWithLeftIcon(getString(R.string.entrance_share_man), R.drawable.title_btn_back_selector);
		emptyHint.setText(R.string.entrance_man_menber_null_hint);
	}

	private void bindViews() {
		emptyHint = (TextView) findViewById(R.id.null_hint);
		listView = (ListView) findViewById(R.id.listview);
		confirmButton = (Button) findViewById(R.id.bottom_btn);

		adapter = new UserAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes selectableUsers directly, since the adapter maps
				// positions one to one.
				selectableUsers.get(position).setSelected(!selectableUsers.get(position).isSelected());
				adapter.notifyDataSetChanged();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Long> userIds = new ArrayList<Long>();
				for (SelectableUser user : selectableUsers) {
					if (user.isSelected()) {
						userIds.add(user.getUser().getUserId());
					}
				}

				if (userIds.size() > 0) {
					// 分享人
					// 登录的id
					UserInfo mLoginUserInfo = UserInfoDao.getCurrentUser();
					// When no current user is stored, -1 is sent as the sharer id.
					long mLoginUserInfoId = -1;
					if (mLoginUserInfo != null)
						mLoginUserInfoId = mLoginUserInfo.getUserId();
					showProgressDialog(null, R.string.requesting_wait_hint);
					EntranceAuthBridge bridge = new EntranceAuthBridge();
					// The timestamp goes into the set before the request is sent, so even a reply
					// that arrives at once will match.
					long timestamp = System.currentTimeMillis();
					pendingTimestamps.add(timestamp);
					bridge.doShareAuthDoor(12015, entranceId,
							mLoginUserInfoId, userIds, timestamp);

				} else {
					// With nothing selected only a toast is shown; no request is sent and no
					// progress dialog opens.
					DialogUtils.showLongToast(getBaseContext(), R.string.entrance_share_auth_hint);
				}
			}
		});
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		/* 只处理本界面发起的请求 */
		if (pendingTimestamps.contains(task.getTimestamp())) {
			dismissProgressDialog();
			switch (task.getEvent()) {
			case 12015: // 授权通行
				DialogUtils.showLongToast(ShareAuthActivity.this, getString(R.string.entrance_auth_success_share_man));
				Intent intent1 = new Intent();
				intent1.putExtra("isNeedRefresh", true);
				// The refresh flag travels in the extra while the result code is RESULT_CANCELED,
				// so a caller has to read "isNeedRefresh" rather than test for RESULT_OK.
				setResult(RESULT_CANCELED, intent1);
				finish();
				break;
			case 12016: // 授权车辆
				DialogUtils.showLongToast(ShareAuthActivity.this, getString(R.string.entrance_auth_success_share_car));
				Intent intent2 = new Intent();
				intent2.putExtra("isNeedRefresh", true);
				setResult(RESULT_CANCELED, intent2);
				finish();
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		/* 只处理本界面发起的请求 */
		if (pendingTimestamps.contains(task.getTimestamp())) {
			dismissProgressDialog();
			switch (task.getEvent()) {
			case 12015: // 授权人
				BaseResponse baseResponse = (BaseResponse) task.getData();
				// Codes from 3000 up to but not including 3500 show the server's own message. For
				// example, 3200 shows getMsg(), while 3500 or 500 shows the generic failure
				// string.
				if (baseResponse.getCodeValue() >= 3000 && baseResponse.getCodeValue() < 3500) {
					DialogUtils.showLongToast(ShareAuthActivity.this, baseResponse.getMsg());
				} else {
					// 授权失败
					DialogUtils.showLongToast(ShareAuthActivity.this, getString(R.string.entrance_auth_success_share_man_failed));
				}
				break;
			case 12016: // 授权车辆
				BaseResponse baseResponse1 = (BaseResponse) task.getData();
				if (baseResponse1.getCodeValue() >= 3000 && baseResponse1.getCodeValue() < 3500) {
					DialogUtils.showLongToast(ShareAuthActivity.this, baseResponse1.getMsg());
				} else {
					// 授权失败
					DialogUtils.showLongToast(ShareAuthActivity.this, getString(R.string.entrance_auth_success_share_car_failed));
				}
			default:
				break;
			}
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		/* 只处理本界面发起的请求 */
		if (pendingTimestamps.contains(task.getTimestamp())) {
			dismissProgressDialog();
			switch (task.getEvent()) {
			case 12015: // 授权通行
			case 12016: // 授权车辆
				// Once the dialog is dismissed, error display for both share events is left to the
				// base class.
				super.onRequestError(task);
				break;
			default:
				break;
			}
		}
	}

}
