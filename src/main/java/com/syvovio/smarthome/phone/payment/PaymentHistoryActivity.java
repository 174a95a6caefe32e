/*
 * Shows the payment bill history of one room, with the room and the house title taken from the
 * starting intent. onCreate sets up the views, and that starts the first load. loadHistory clears
 * the list, shows progress and asks PaymentController for event 13020, tagged with a fresh
 * timestamp. The request callbacks act only on that latest timestamp: they either build one
 * HouseBillView from the response or show the empty panel. Choosing another house through
 * PaymentChooseHouseActivity (request code 2001) updates the room and starts a new load.
 */
package com.syvovio.smarthome.phone.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.session.UserSession;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.payment.bean.HistoryListResponse;
import com.syvovio.smarthome.phone.payment.bean.PaymentController;
import com.syvovio.smarthome.phone.payment.bean.RoomBillVo;

import java.util.HashSet;
import java.util.Set;

/**
 * 费用缴纳
 */
public class PaymentHistoryActivity extends TitleBarActivity implements
		View.OnClickListener {

	private int roomId;
	private String houseName;

	private LinearLayout billContainer;
	/**
	 * Timestamp of the latest request started here. Callbacks carrying any other timestamp are logged and
	 * dropped.
	 */
	private Set<Long> requestTimestamps=new HashSet<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment_list_layout);

		// A missing "RoomId" extra yields 0, and that 0 is still sent as the room in the history
		// request.
		roomId = getIntent().getIntExtra("RoomId", 0);
		houseName = getIntent().getStringExtra("HomeTitle");

		initViews();
		updateHouseName();
		// A missing "RoomCount" extra counts as 0, which hides the house switcher.
		setHouseSwitchVisible(getIntent().getIntExtra("RoomCount", 0));
	}

	private void initViews() {
		showTitleWithLeftIcon(getString(R.string.payment_main_menu_history),
				R.drawable.title_btn_back_selector);

		findViewById(R.id.payment_house_panel).setOnClickListener(this);

		billContainer = (LinearLayout) findViewById(R.id.payment_list);

		// Called only after billContainer is assigned, because loadHistory clears it straight
		// away.
		loadHistory();
	}

	private void loadHistory() {
		// When no user is logged in, nothing happens: the old list stays and no progress dialog is
		// shown.
		if (UserSession.isLogin()) {
			billContainer.removeAllViewsInLayout();
			showProgressDialog(null, null);

			UserInfo userInfo = UserSession.getUserInfo();
			long timestamp=System.currentTimeMillis();
			// Clearing before adding keeps the set at one entry. A reply to an earlier load, such
			// as one started before a house switch, then fails the check in the callbacks and
			// cannot overwrite the newer list.
			requestTimestamps.clear();
			requestTimestamps.add(timestamp);
			// payment history request
			PaymentController.getInstance().getPaymentHistoryList(
					13020,
					userInfo.getUserId(),
					roomId,
					timestamp);
		}
	}

	/**
	 * get history list success callback
	 */
	private void onHistoryLoaded(HistoryListResponse listResponse) {
		// A null response or a null bill shows the empty panel and adds no view. Otherwise exactly
		// one HouseBillView is added for the single RoomBillVo.
		if (listResponse == null || listResponse.getRoomPayBillList() == null
				|| listResponse.getRoomPayBillList() == null) {
			setEmptyState(true);
		}
		else {
			addRoomBill(listResponse.getRoomPayBillList());
			setEmptyState(false);
		}
	}

	private void addRoomBill(RoomBillVo bill) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Gives the bill card the shared top margin used for list items.
		layoutParams.setMargins(0, getResources().getDimensionPixelSize(
				R.dimen.common_list_view_margin_top), 0, 0);
		// add a bill
		HouseBillView houseBill = new HouseBillView(this);
		// The card is added before its fields are set. Its own house panel is hidden, and the
		// house name appears in this screen's header panel instead.
		billContainer.addView(houseBill, layoutParams);

		houseBill.setHouseName(bill.getRoomName());
		houseBill.setHousePanelVisible(false);
		houseBill.setPayItemList(bill.getPayItemList());
	}

	private void setEmptyState(boolean visible) {
		// Afterwards exactly one of the two views is visible: the list scroll view or the empty
		// panel.
		if (visible) {
			findViewById(R.id.payment_list_scroll).setVisibility(View.GONE);
			findViewById(R.id.empty_panel).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.empty_panel).setVisibility(View.GONE);
			findViewById(R.id.payment_list_scroll).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask result) {
		if(!requestTimestamps.contains(result.getTimestamp())){
			Log.i("PaymentHistoryActivity", "It is not this time launching request,Ignore!");
			return;
		}
		
		// The base handler runs for any accepted event, but only 13020 closes the progress dialog
		// and fills the list.
		super.onRequestSuccess(result);
		switch (result.getEvent()) {
		case 13020: {
			dismissProgressDialog();
			
			onHistoryLoaded((HistoryListResponse) result.getData());
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask result) {
		if(!requestTimestamps.contains(result.getTimestamp())){
			Log.i("PaymentHistoryActivity", "It is not this time launching request,Ignore!");
			return;
		}
		
		// Failures of events other than 13020 skip the base handler entirely. For 13020, the base
		// handling runs and then the empty panel is shown.
		switch (result.getEvent()) {
		case 13020: {
			super.onRequestFailed(result);
			setEmptyState(true);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The panel is clickable only when more than one house exists; see setHouseSwitchVisible.
		if (R.id.payment_house_panel == v.getId()) {
			openChooseHouse();
		}
	}
	
	@Override
	protected void onRequestError(BaseTask result) {
		if(!requestTimestamps.contains(result.getTimestamp())){
			Log.i("PaymentHistoryActivity", "It is not this time launching request,Ignore!");
			return;
		}
		
		switch (result.getEvent()) {
		case 13020: {
			super.onRequestError(result);
			setEmptyState(true);
		}
			break;

		default:
			break;
		}
	}

	private void openChooseHouse() {
		Intent intent = new Intent(this, PaymentChooseHouseActivity.class);
		intent.putExtra("NeedResult", true);
		startActivityForResult(intent,
				2001);
	}

	private void setHouseSwitchVisible(int houseCount) {
		// Counts of 0 or 1 hide the switch button and make the panel unclickable, so it cannot
		// open the chooser.
		if (houseCount > 1) {
			findViewById(R.id.payment_house_button).setVisibility(View.VISIBLE);
			findViewById(R.id.payment_house_panel).setClickable(true);
		}
		else {
			findViewById(R.id.payment_house_button).setVisibility(View.GONE);
			findViewById(R.id.payment_house_panel).setClickable(false);
		}
	}

	private void updateHouseName() {
		TextView houseNameView = (TextView) findViewById(R.id.payment_house_name);
		houseNameView.setText(houseName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (2001 == requestCode) {
			if (RESULT_OK == resultCode) {
				int newComId = data.getIntExtra("ComId", 0);
				int newHouseRoomId = data.getIntExtra("RoomId", 0);
				houseName = data.getStringExtra("HomeTitle");
				setHouseSwitchVisible(data.getIntExtra("RoomCount", 0));

				if (roomId != newHouseRoomId) {
					roomId = newHouseRoomId;
					updateHouseName();
				}

				// The history is reloaded after every OK result, even when the same room is chosen
				// again.
				loadHistory();
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
