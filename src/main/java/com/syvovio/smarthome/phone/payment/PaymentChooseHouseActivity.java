/*
 * Lists the logged-in user's rooms, grouped by community, and hands the picked room on. onCreate
 * reads NeedResult, and initViews binds the list and adapter and calls loadRooms, which asks
 * PaymentController for event 13001. The request callbacks first drop any result whose timestamp
 * this instance did not record. A successful result goes to onRoomListLoaded, which flattens every
 * community's rooms into adapter items, and then updateEmptyPanels switches between the list and
 * the empty panel. A tap either returns the room to the caller or opens PaymentMainActivity, and
 * this screen always finishes.
 */
package com.syvovio.smarthome.phone.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.session.UserSession;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.payment.bean.CommunityVo;
import com.syvovio.smarthome.phone.payment.bean.PaymentController;
import com.syvovio.smarthome.phone.payment.bean.RoomListResponse;
import com.syvovio.smarthome.phone.payment.bean.RoomVo;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaymentChooseHouseActivity extends TitleBarActivity implements
		AdapterView.OnItemClickListener {

	private RoomAdapter adapter;
	
	/**
	 * True when the caller wants the room back through setResult, and false when this screen
	 * should open PaymentMainActivity itself.
	 */
	private boolean needResult = false;
	/**
	 * Holds the timestamp sent with each request from this instance. Entries are only added, and a
	 * callback is handled only if its timestamp is in this set.
	 */
	private Set<Long> requestTimestamps=new HashSet<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common_list_layout);

		needResult = getIntent().getBooleanExtra("NeedResult", false);

		initViews();
	}

	private void initViews() {
		showTitleWithLeftIcon(getString(R.string.payment_choose_house),
				R.drawable.title_btn_back_selector);
		
		ListView listView = (ListView) findViewById(R.id.fragment_common_list);
		listView.setOnItemClickListener(this);
		adapter = new RoomAdapter(this);
		listView.setAdapter(adapter);
		loadRooms();
	}
	
	private void loadRooms() {
		// When no user is logged in, no request or progress dialog is started, so onRoomListLoaded
		// never runs and the panels stay as the layout defines them.
		if (UserSession.isLogin()) {
			showProgressDialog(null, null);

			UserInfo userInfo = UserSession.getUserInfo();
			// The millisecond time is both the request's identity and the key the callbacks look
			// up in requestTimestamps.
			long timestamp=System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			// room list request
			PaymentController.getInstance().getUserRoomList(
					13001,
					userInfo.getCellPhone(),
					timestamp);
		}
	}

	private void updateEmptyPanels() {
		if (adapter.isEmpty()) {
			findViewById(R.id.list_panel).setVisibility(View.GONE);
			findViewById(R.id.empty_panel).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.empty_panel).setVisibility(View.GONE);
			findViewById(R.id.list_panel).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This is the same RoomAdapter that initViews set on the list, so each item's data is a
		// RoomVo put there by onRoomListLoaded.
		RoomAdapter adapter = (RoomAdapter) parent.getAdapter();
		RoomAdapter.RoomItem item = (RoomAdapter.RoomItem) adapter.getItem(position);
		onRoomSelected(item);
	}

	private void onRoomSelected(RoomAdapter.RoomItem roomItem) {
		RoomVo room = (RoomVo) roomItem.getData();

		// Both branches pass the same five extras. RoomCount is the number of items in the adapter
		// across all communities, and the receiving screens show a house switch only when it is
		// above 1.
		if (needResult) {
			Intent intent = new Intent();
			intent.putExtra("HomeTitle", room.getRoomFullName());
			intent.putExtra("RoomId", room.getRoomId());
			intent.putExtra("ComId", room.getComId());
			intent.putExtra("RoomCount", adapter.getCount());
			intent.putExtra("ComMode", room.getComMode());
			setResult(RESULT_OK, intent);
		}
		else {
			Intent intent = new Intent(this, PaymentMainActivity.class);
			intent.putExtra("HomeTitle", room.getRoomFullName());
			intent.putExtra("RoomId", room.getRoomId());
			intent.putExtra("ComId", room.getComId());
			intent.putExtra("RoomCount", adapter.getCount());
			intent.putExtra("ComMode", room.getComMode());
			startActivity(intent);
		}

		// Runs on both paths, so the chooser closes whether it returned a result or forwarded to
		// PaymentMainActivity.
		finish();
	}
	
	/**
	 * get house list success callback
	 */
	private void onRoomListLoaded (RoomListResponse listResponse) {
		// A null response or an empty community list skips filling the list and the no-room
		// dialog, but updateEmptyPanels still runs and shows the empty panel.
		if (listResponse != null && listResponse.getMyComs() != null
				&& listResponse.getMyComs().size() > 0) {
			for (CommunityVo community : listResponse.getMyComs()) {
				// Communities with a null or empty room list add no items.
				if (community.getMyRooms() == null || community.getMyRooms().size() <= 0) {
					continue;
				}
				
				List<RoomVo> rooms = community.getMyRooms();
				for (RoomVo room : rooms) {
					// The community's id and sequence type are copied onto each room so
					// onRoomSelected can send them as ComId and ComMode. For example, a community
					// with two rooms yields two items carrying the same comId.
					room.setComId(community.getComId());
					room.setComMode(community.getPmSequenceType());
					RoomAdapter.RoomItem roomItem = new RoomAdapter.RoomItem(room.getRoomFullName());
					roomItem.setData(room);
					adapter.addListContentData(roomItem);
				}
			}
			adapter.notifyDataSetChanged();
			
			// No room
			if (adapter.isEmpty()) {
				showNoRoomDialog();
			}
		}
		
		updateEmptyPanels();
	}
	
	private void showNoRoomDialog() {
		DialogUtils.showDialog(this, null, getString(R.string.payment_no_room_notice),
				null, getString(R.string.common_dialog_btn_sure),
				null, null);
	}

	@Override
	protected void onRequestSuccess(BaseTask result) {
		// Results from requests this instance did not start are logged and dropped before the base
		// class sees them.
		if(!requestTimestamps.contains(result.getTimestamp())){
			Log.i("PaymentChooseHouseActivity", "It is not this time launching request,Ignore!");
			return;
		}
		
		super.onRequestSuccess(result);
		switch (result.getEvent()) {
		case 13001: {
			// Only event 13001 dismisses the progress dialog here and fills the list; other events
			// fall through with no action.
			dismissProgressDialog();
			
			onRoomListLoaded((RoomListResponse) result.getData());
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask result) {
		if(!requestTimestamps.contains(result.getTimestamp())){
			Log.i("PaymentChooseHouseActivity", "It is not this time launching request,Ignore!");
			return;
		}
		
		switch (result.getEvent()) {
		case 13001: {
			// The base failure handling runs only for 13001, and updateEmptyPanels then shows
			// whatever the adapter holds, which is the empty panel if nothing was loaded.
			super.onRequestFailed(result);
			updateEmptyPanels();
		}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onRequestError(BaseTask result) {
		if(!requestTimestamps.contains(result.getTimestamp())){
			Log.i("PaymentChooseHouseActivity", "It is not this time launching request,Ignore!");
			return;
		}
		
		switch (result.getEvent()) {
		case 13001: {
			// Same handling as the failure path: the base handler runs first, then the panels are
			// refreshed.
			super.onRequestError(result);
			updateEmptyPanels();
		}
			break;

		default:
			break;
		}
	}
}
