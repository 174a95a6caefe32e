/*
 * Lists the current user's rooms with the property-management phone of each room's community, and
 * opens the dialer with that number when a row is tapped. onCreate requests the room list through
 * PaymentController under event 80011, using a timestamp kept in requestIds, and the callbacks
 * accept only tasks that carry one of those timestamps. A successful reply is turned into
 * OwnerRoomInfo rows by buildOwnerRoomList and handed to the adapter, while an empty result only
 * shows a toast.
 */
package com.syvovio.smarthome.phone.repairs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.member.bean.OwnerRoomInfo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.payment.bean.CommunityVo;
import com.syvovio.smarthome.phone.payment.bean.PaymentController;
import com.syvovio.smarthome.phone.payment.bean.RoomListResponse;
import com.syvovio.smarthome.phone.payment.bean.RoomVo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RepairsPhoneActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private List<OwnerRoomInfo> ownerRooms = new ArrayList<OwnerRoomInfo>();
	private RepairPhoneAdapter adapter;
	private Set<Long> requestIds = new HashSet<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the room-picker layout and title, so the list is found under repairs_list here as
		// well.
		setContentView(R.layout.repairs_house_layout);

		// 设置标题
		showTitleWithLeftIcon(getString(R.string.repairs_house_title), R.drawable.title_btn_back_selector);

		initViews();
		

		// 加载房间列表
		long timestamp = System.currentTimeMillis();
		requestIds.add(timestamp);
		String cellPhone = null;
		UserInfo userInfo = UserInfoDao.getCurrentUser();
		if (userInfo != null) {
			cellPhone = userInfo.getCellPhone();
		}
		PaymentController.getInstance().getUserRoomList(80011, cellPhone, timestamp);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.repairs_list);
		listView.setOnItemClickListener(this);
		adapter = new RepairPhoneAdapter(this, getLayoutInflater(), ownerRooms);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OwnerRoomInfo ownerRoom = (OwnerRoomInfo) adapter.getItem(position);
		String pmPhone = ownerRoom.getPmPhone();
		// A null number shows a toast instead of trying to dial.
		if (null != pmPhone) {
			try {
				// ACTION_DIAL opens the dialer with the number filled in; the user still places
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pmPhone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				DialogUtils.showLongToast(this, "请安装电话应用!");
			}
		} else {
			DialogUtils.showLongToast(this, "物业没有留电话，请通过其他方式获取！");
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// A task whose timestamp was not issued by this instance is logged and skipped.
		if (!requestIds.contains(task.getTimestamp())) {
			Log.i("RepairsPhoneActivity", "It is not this time launching request,Ignore!");
			return;
		}
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
		case 80011:
			RoomListResponse response = (RoomListResponse) task.getData();
			List<OwnerRoomInfo> ownerRoomList = buildOwnerRoomList(response);
			// An empty result leaves the current rows in place and only shows a toast.
			if (ownerRoomList == null || ownerRoomList.size() <= 0) {
				DialogUtils.showShortToast(this, getString(R.string.repairs_no_homelist_tips));
			} else {
				adapter.setItems(ownerRoomList);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (!requestIds.contains(task.getTimestamp())) {
			Log.i("RepairsPhoneActivity", "It is not this time launching request,Ignore!");
			return;
		}
		// Only event 80011 goes on to the base class error handling, and onRequestFailed follows
		// the same rule.
		if (task.getEvent() == 80011) {
			super.onRequestError(task);
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!requestIds.contains(task.getTimestamp())) {
			Log.i("RepairsPhoneActivity", "It is not this time launching request,Ignore!");
			return;
		}
		if (task.getEvent() == 80011) {
			super.onRequestFailed(task);
		}
	}

	/**
	 * Flattens each community's rooms into one list, with each room copying its community's
	 * manager name and phone, so rooms in the same community dial the same number. For example, a
	 * community with two rooms gives two rows that carry the same phone. A null response or empty
	 * groups give an empty list, never null.
	 */
	private List<OwnerRoomInfo> buildOwnerRoomList(RoomListResponse response) {
		List<OwnerRoomInfo> list = new ArrayList<OwnerRoomInfo>();
		if (response == null) {
			return list;
		}
		if (response != null) {
			if (response.getMyComs() != null && response.getMyComs().size() > 0) {
				for (CommunityVo vo : response.getMyComs()) {
					if (vo.getMyRooms() != null && vo.getMyRooms().size() > 0) {
						for (RoomVo room : vo.getMyRooms()) {
							OwnerRoomInfo ownerRoomInfo = new OwnerRoomInfo();
							ownerRoomInfo.setPmPhone(vo.getPmPhone());
							ownerRoomInfo.setRoomName(room.getRoomFullName());
							ownerRoomInfo.setRoomId(room.getRoomId());
							ownerRoomInfo.setPmName(vo.getPmName());
							list.add(ownerRoomInfo);
						}
					}
				}
			}
		}
		return list;
	}

}
