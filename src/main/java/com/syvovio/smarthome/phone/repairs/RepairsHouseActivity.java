/*
 * Shows the current user's rooms from every community so one can be picked for a repair request,
 * and hands the pick back to the caller. onCreate builds the list and asks PaymentController for
 * the room list under event 80011. The request is tagged with a timestamp that is kept in
 * requestIds, and the callbacks accept only tasks that carry one of those timestamps. A successful
 * reply is flattened by buildMemberList into MemberInfo rows. Tapping a row writes that room's id,
 * name, contact name and phone into the launching intent and finishes with result code 1.
 */
package com.syvovio.smarthome.phone.repairs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.member.bean.MemberInfo;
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

/**
 * 当我家的房屋（每个小区下面的房子）集合.
 */
public class RepairsHouseActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Backing list given to the adapter at creation; a successful reply swaps in a new list
	 * through setItems.
	 */
	private List<MemberInfo> members = new ArrayList<MemberInfo>();
	private RepairHouseAdapter adapter;
	/**
	 * Timestamps of the requests this instance started; a callback whose task timestamp is not in
	 * here is dropped.
	 */
	private Set<Long> requestIds = new HashSet<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repairs_house_layout);

		// 设置标题
		showTitleWithLeftIcon(getString(R.string.repairs_house_title), R.drawable.title_btn_back_selector);

		initViews();

		// 加载报修的房间列表
		long timestamp = System.currentTimeMillis();
		requestIds.add(timestamp);
		// Stays null when there is no current user, and the request is still sent with that null
		// phone.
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
		adapter = new RepairHouseAdapter(this, getLayoutInflater(), members);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MemberInfo mInfo = (MemberInfo) adapter.getItem(position);
		// The extras go on the intent that started this activity and are returned through
		// setResult; RepairsMyActivity reads these same keys when result code 1 arrives.
		getIntent().putExtra("roomId", mInfo.getRoomId());
		getIntent().putExtra("roomname", mInfo.getRoomName());
		getIntent().putExtra("name", mInfo.getTrueName());
		getIntent().putExtra("phone", mInfo.getCellPhone());
		setResult(1, getIntent());
		finish();
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// A task whose timestamp was not issued here is logged and skipped before the base class
		// sees it.
		if (!requestIds.contains(task.getTimestamp())) {
			Log.i("RepairsHouseActivity", "It is not this time launching request,Ignore!");
			return;
		}
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
		case 80011:
			RoomListResponse response = (RoomListResponse) task.getData();
			List<MemberInfo> memList = buildMemberList(response);
			// An empty result only shows a toast and leaves the adapter's current rows in place.
			if (memList == null || memList.size() <= 0) {
				DialogUtils.showShortToast(this, getString(R.string.repairs_no_homelist_tips));
			} else {
				adapter.setItems(memList);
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
			Log.i("RepairsHouseActivity", "It is not this time launching request,Ignore!");
			return;
		}
		// Only errors for event 80011 reach the base class handling; any other event is ignored,
		// and onRequestFailed below follows the same rule.
		switch (task.getEvent()) {
		case 80011:
			super.onRequestError(task);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!requestIds.contains(task.getTimestamp())) {
			Log.i("RepairsHouseActivity", "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 80011:
			super.onRequestFailed(task);
			break;
		default:
			break;
		}
	}

	/**
	 * Flattens communities into one list of rooms, in community order and then room order. For
	 * example, two communities holding one and two rooms give three entries. A null response, a
	 * null or empty community list, or a community without rooms adds nothing, so the result is
	 * never null.
	 */
	private List<MemberInfo> buildMemberList(RoomListResponse response) {
		List<MemberInfo> list = new ArrayList<MemberInfo>();
		if (response == null) {
			return list;
		}
		if (response != null) {
			if (response.getMyComs() != null && response.getMyComs().size() > 0) {
				for (CommunityVo vo : response.getMyComs()) {
					if (vo.getMyRooms() != null && vo.getMyRooms().size() > 0) {
						for (RoomVo room : vo.getMyRooms()) {
							MemberInfo mInfo = new MemberInfo();
							mInfo.setCellPhone(room.getCellPhone());
							mInfo.setTrueName(room.getTrueName());
							mInfo.setRoomName(room.getRoomFullName());
							mInfo.setRoomId(room.getRoomId());
							list.add(mInfo);
						}
					}
				}
			}
		}
		return list;
	}

}
