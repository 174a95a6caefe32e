/*
 * Lists the unpaid items of one room, lets the user tick bills, and sends the ticked items to
 * create a payment order. loadPayList asks PaymentController for event 13002, and its reply
 * rebuilds one PayItemView per item. Each of those views reports amount changes back, so
 * updateTotal can recompute the total, the check-all box and the pay button. pay gathers the
 * checked items into event 13010, and a returned order number opens PaymentOrderDetailActivity.
 * Leaving for the history, orders or order detail screen sets needsReload, so onStart fetches the
 * list again; choosing another house (request code 1001) resets the items and reloads.
 */
package com.syvovio.smarthome.phone.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.session.UserSession;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.payment.bean.CommunityVo;
import com.syvovio.smarthome.phone.payment.bean.OrderDetailResponse;
import com.syvovio.smarthome.phone.payment.bean.OrderDetailVo;
import com.syvovio.smarthome.phone.payment.bean.PayItemVo;
import com.syvovio.smarthome.phone.payment.bean.PaymentController;
import com.syvovio.smarthome.phone.payment.bean.RoomPayListResponse;
import com.syvovio.smarthome.phone.utils.AmountUtils;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;
import com.syvovio.smarthome.phone.widgets.TitleRightBtnPopUp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 费用缴纳
 */
public class PaymentMainActivity extends TitleBarActivity implements
		View.OnClickListener, PayItemView.OnAmountChangeListener {

	/**
	 * Passed to each PayItemView and read by toggleAllItems. It starts true and is not reassigned
	 * in this class, so the check-all box is not locked here.
	 */
	private boolean allowUncheck = true;

	private int comId;
	private int roomId;
	private int comMode;
	private String houseTitle;
	private int roomCount;
	private TextView amountView, houseNameView;
	private CheckBox checkAllBox;
	private LinearLayout detailPanel;

	private List<PayItemView> payItemViews = new ArrayList<PayItemView>();

	/**
	 * Set when another screen is opened from here and consumed in onStart, so the list is fetched
	 * once on return. It starts false, so the first onStart does not repeat the load already made
	 * in initViews.
	 */
	private boolean needsReload = false;
	/**
	 * Holds the timestamp of every request started here and is never cleared. Replies to any of
	 * those requests therefore pass the first check in the request handlers.
	 */
	private Set<Long> requestTimestamps = new HashSet<Long>();
	/**
	 * Timestamp of the newest pay-list request; replies to older 13002 requests are dropped by
	 * comparing against it.
	 */
	private long payListTimestamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment_main_layout);

		comId = getIntent().getIntExtra("ComId", 0);
		roomId = getIntent().getIntExtra("RoomId", 0);
		houseTitle = getIntent().getStringExtra("HomeTitle");
		comMode = getIntent().getIntExtra("ComMode", 0);
		roomCount = getIntent().getIntExtra("RoomCount", 0);

		initViews();
		setHouseSwitchVisible(roomCount);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (needsReload) {
			loadPayList();
			needsReload = false;
		}
	}

	private void initViews() {

		showTitleWithIcons(getString(R.string.payment_main_title),
				R.drawable.title_btn_back_selector,
				R.drawable.title_btn_more_selector);

		houseNameView = (TextView) findViewById(R.id.payment_house_name);
		amountView = (TextView) findViewById(R.id.payment_amount_text);
		checkAllBox = (CheckBox) findViewById(R.id.payment_check_all);
		detailPanel = (LinearLayout) findViewById(R.id.payment_detail_panel);

		findViewById(R.id.payment_btn_pay).setOnClickListener(this);
		findViewById(R.id.payment_house_panel).setOnClickListener(this);
		checkAllBox.setOnClickListener(this);
		houseNameView.setText(houseTitle);
		loadPayList();
	}

	private void showPayItems(List<PayItemVo> payItemList) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, getResources().getDimensionPixelSize(
				R.dimen.common_list_view_margin_top), 0, 0);
		// Old views are removed before the new list is built, so a reload replaces the items
		// rather than appending to them.
		if (payItemViews != null) {
			payItemViews.clear();
			detailPanel.removeAllViewsInLayout();
		}

		for (PayItemVo payItem : payItemList) {
			PayItemView payItemView = new PayItemView(this);
			detailPanel.addView(payItemView, layoutParams);
			payItemViews.add(payItemView);

			// In sequence mode each item shows its paid date and uses the sequence check policy.
			// Other modes leave both at the view's defaults.
			if (CommunityVo.isSequenceMode(comMode)) {
				payItemView.setPaidDateShow(true);
				payItemView.setCheckPolicySequence(true);
			}
			payItemView.setCheckVisible(true);
			payItemView.setAllowUncheck(allowUncheck);
			payItemView.setPayItem(payItem);
			payItemView.setOnAmountChangeListener(this);
		}
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();

		TitleRightBtnPopUp popUp = new TitleRightBtnPopUp(this);
		// Anchors the popup to the title bar's right button, which offers the history and orders
		// entries.
		popUp.setDropDownView(rightButton);
		popUp.addItem(R.string.payment_main_menu_history,
				new MenuListViewItemModel.OnSubClickListener() {

					@Override
					public void onClick() {
						openHistory();
					}
				});
		popUp.addItem(R.string.payment_main_menu_order, new MenuListViewItemModel.OnSubClickListener() {

			@Override
			public void onClick() {
				openOrders();
			}
		});
		popUp.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.payment_check_all: {
			toggleAllItems();
		}
			break;

		case R.id.payment_house_panel: {
			openChooseHouse();
		}
			break;

		case R.id.payment_btn_pay: {
			pay();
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
				1001);
	}

	private void openHistory() {
		Intent i = new Intent(this, PaymentHistoryActivity.class);
		i.putExtra("RoomId", roomId);
		i.putExtra("HomeTitle", houseTitle);
		i.putExtra("RoomCount", roomCount);
		startActivity(i);

		// Set after startActivity so the list is fetched again when this screen starts again.
		needsReload = true;
	}

	private void openOrders() {
		Intent i = new Intent(this, PaymentOrderActivity.class);
		startActivity(i);

		needsReload = true;
	}

	private void pay() {
		if (UserSession.isLogin()) {
			showProgressDialog(null, null);

			ArrayList<PayItemVo> list = new ArrayList<PayItemVo>();
			// Check the selected data
			for (PayItemView itemView : payItemViews) {
				// Only ticked views are added to the order. The pay button is enabled only when
				// updateTotal found a positive total.
				if (itemView.isChecked()) {
					list.add(itemView.getChoosedItem());
				}
			}

			UserInfo userInfo = UserSession.getUserInfo();
			// Create the order for the selected items
			long timestamp=System.currentTimeMillis();
			// Added to the set so its reply passes the filter. Order replies, unlike pay-list
			// replies, are not compared with a single latest timestamp.
			requestTimestamps.add(timestamp);
			PaymentController.getInstance().getPaymentCreatOrder(
					13010,
					userInfo.getUserId(),
					comId,
					roomId,
					houseTitle,
					list,
					timestamp);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1001 == requestCode) {
			if (RESULT_OK == resultCode) {
				int newComId = data.getIntExtra("ComId", 0);
				int newRoomId = data.getIntExtra("RoomId", 0);
				houseTitle = data.getStringExtra("HomeTitle");
				comMode = data.getIntExtra("ComMode", 0);

				roomCount = data.getIntExtra("RoomCount", 0);
				setHouseSwitchVisible(roomCount);

				// Clear the shown items when another house is chosen
				if (comId != newComId || roomId != newRoomId) {
					// Clearing at once keeps the old house's items from being shown or paid while
					// the new list loads. The reload below still runs when the same house is
					// chosen.
					comId = newComId;
					roomId = newRoomId;

					detailPanel.removeAllViewsInLayout();
					payItemViews.clear();
				}
				houseNameView.setText(houseTitle);
				loadPayList();
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// update amount when amount is changed
	@Override
	public void onAmountChanged(PayItemView view, String amount) {
		updateTotal();
	}

	/**
	 * update amount when amount is changed
	 */
	private void updateTotal() {
		// The total starts as the decimal string "0" and grows through AmountUtils.add with each
		// enabled item's chosen bill amount. Disabled items neither add to the total nor affect
		// the check-all state.
		String total = "0";
		boolean enabledFlag = false;
		boolean allCheckedFlag = true;

		if (payItemViews != null) {
			for (PayItemView itemView : payItemViews) {
				if (itemView.isEnabled()) {
					enabledFlag = true;
					total = AmountUtils.add(total, itemView.getPayItem()
							.getChoosedBillAmount());

					allCheckedFlag = allCheckedFlag
							&& itemView.isAllBillItemsChecked();
				}
			}
		}

		// Any enabled item with an unticked bill re-enables the box, undoing a lock that
		// toggleAllItems may have set.
		if (!allCheckedFlag) {
			checkAllBox.setEnabled(true);
		}

		// With no enabled items the box is unchecked and disabled. Otherwise it is checked exactly
		// when every enabled item has all its bills ticked. Example: one fully ticked item and one
		// partly ticked item leave the box enabled and unchecked.
		if (enabledFlag) {
			checkAllBox.setChecked(allCheckedFlag);
		} else {
			checkAllBox.setChecked(false);
			checkAllBox.setEnabled(false);
		}

		// A total of zero or less, including the "0" of an empty list, disables the pay button.
		if (new BigDecimal(total).doubleValue() <= 0) {
			findViewById(R.id.payment_btn_pay).setEnabled(false);
		} else {
			findViewById(R.id.payment_btn_pay).setEnabled(true);
		}

		amountView.setText(getResources().getString(
				R.string.payment_total_amount_format, total));
	}

	/**
	 * check / uncheck all
	 */
	private void toggleAllItems() {
		boolean flag = false;
		// Reads the box's state after the click has toggled it, then applies that state to every
		// enabled item.
		if (checkAllBox.isChecked()) {
			flag = true;
		}

		// toggle all items
		if (payItemViews != null) {
			for (PayItemView itemView : payItemViews) {
				if (itemView.isEnabled()) {
					itemView.setAllBillItemCheck(flag);
				}
			}

			// Lock the check-all box when unchecking is not allowed
			if (flag && !allowUncheck) {
				checkAllBox.setEnabled(false);
			}
		}
	}

	private void setHouseSwitchVisible(int houseCount) {
		if (houseCount > 1) {
			findViewById(R.id.payment_house_button).setVisibility(View.VISIBLE);
			findViewById(R.id.payment_house_panel).setClickable(true);
		}
		else {
			findViewById(R.id.payment_house_button).setVisibility(View.GONE);
			findViewById(R.id.payment_house_panel).setClickable(false);
		}
	}

	/**
	 * 拉取欠费列表
	 */
	private void loadPayList() {
		if (UserSession.isLogin()) {

			showProgressDialog(null, null);

			UserInfo userInfo = UserSession.getUserInfo();
			long timestamp = System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			// Remembered so that only the reply to this latest pay-list request is applied.
			payListTimestamp = timestamp;
			// pay list of the room
			PaymentController.getInstance().getPayListByRoom(
					13002,
					userInfo.getUserId(), comId, comMode, roomId, timestamp);
		}
	}

	/**
	 * get pay list success callback
	 */

	private void onPayListLoaded(RoomPayListResponse payListResponse) {
		// With a null response or a null item list the old views stay, but the total is still
		// recomputed from them.
		if (payListResponse != null && payListResponse.getPayItemList() != null) {
			showPayItems(payListResponse.getPayItemList());
		}

		updateTotal();
	}

	/**
	 * create order success callback
	 */
	private void onOrderCreated(OrderDetailResponse orderDetailResponse) {
		// Without a non-empty order number nothing further happens; the caller has already closed
		// the progress dialog.
		if (orderDetailResponse != null && orderDetailResponse.isSuccess()) {
			OrderDetailVo order = orderDetailResponse.getPsPayOrderVo();

			if (order != null && order.getOrderNo() != null
					&& order.getOrderNo().length() > 0) {
				// go to order page
				String orderNo = order.getOrderNo();
				Intent intent = new Intent(this, PaymentOrderDetailActivity.class);
				// The detail screen receives room id, house title, room count and order number as
				// one string array, in that order.
				intent.putExtra("ORDER_INFO", new String[] {
						String.valueOf(roomId), houseTitle,
						String.valueOf(roomCount), orderNo });
				startActivity(intent);

				needsReload = true;
			}
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask result) {
		if (!requestTimestamps.contains(result.getTimestamp())) {
			Log.i("PaymentMainActivity", "It is not this time launching request,Ignore!");
			return;
		}

		super.onRequestSuccess(result);
		switch (result.getEvent()) {
		case 13002: {
			// Example: a load at t1, then another at t2 after a house switch. The t1 reply is in
			// the set and reaches the base handler, but t1 differs from payListTimestamp t2, so it
			// is skipped. The dialog stays open until the t2 reply arrives.
			if (result.getTimestamp() != payListTimestamp) {
				break;
			}
			dismissProgressDialog();

			onPayListLoaded((RoomPayListResponse) result.getData());
		}
			break;

		case 13010: {
			dismissProgressDialog();

			onOrderCreated((OrderDetailResponse) result.getData());
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask result) {
		if (!requestTimestamps.contains(result.getTimestamp())) {
			Log.i("PaymentMainActivity", "It is not this time launching request,Ignore!");
			return;
		}

		switch (result.getEvent()) {
		case 13002: {
			// The total is recomputed from whatever item views remain. After a house switch the
			// panel is empty, which gives 0 and a disabled pay button.
			updateTotal();

			super.onRequestFailed(result);
		}
			break;

		case 13010: {
			// After a failed order, the base handling runs and the pay list is fetched again.
			super.onRequestFailed(result);
			// Reload the list
			loadPayList();
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask result) {
		if (!requestTimestamps.contains(result.getTimestamp())) {
			Log.i("PaymentMainActivity", "It is not this time launching request,Ignore!");
			return;
		}

		switch (result.getEvent()) {
		case 13002: {
			updateTotal();
			super.onRequestError(result);
		}
			break;

		case 13010: {
			// An order error, unlike an order failure, does not reload the list.
			super.onRequestError(result);
		}
			break;

		default:
			break;
		}
	}
}
