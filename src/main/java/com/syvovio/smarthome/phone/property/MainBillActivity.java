/*
 * Shows the unpaid bills for one room of a community, lets the user tick bills, totals the ticked
 * amounts and turns them into a payment order, and links to the prepaid-balance, order and
 * paid-bill screens. The community and room index arrive as intent extras. onResume fires the
 * bill-list request (event 190007) and the prepaid-amount request (event 190009) once through
 * PropertyTaskRunner, and their results come back through onRequestSuccess, onRequestFailed or
 * onRequestError. Each request is tagged with a timestamp kept in requestTimestamps, and callbacks
 * whose timestamp is not in that set are ignored. PayBillAdapter reports ticks through
 * onSelectionChanged, which rebuilds selectedBills for the pay button.
 */
package com.syvovio.smarthome.phone.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.UserLoginActivity;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.property.bean.BillShouldPayBean;
import com.syvovio.smarthome.phone.property.bean.OrderForPaymentVo;
import com.syvovio.smarthome.phone.property.bean.PayBillVo;
import com.syvovio.smarthome.phone.property.bean.RoomPreAmountVo;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import com.syvovio.smarthome.phone.property.bean.UserRoom;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;
import com.syvovio.smarthome.phone.widgets.TitleRightBtnPopUp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 待缴账单的主界面。真正的缴费流程<br>
 * 及预存缴费操作以及查看已缴费，待确认订单
 */
public class MainBillActivity extends TitleBarActivity implements OnSelectionChangedListener {
	
	/**
	 * Log tag, used when a callback from a request this activity did not start is skipped.
	 */
	public static final String TAG = MainBillActivity.class.getSimpleName();
	
	private TextView communityNameView;
	private TextView totalMoneyView;
	private TextView accountMoneyView;
	private TextView toNowAllBillHeaderView;
	private TextView toNowAllBillBarView;
	private ImageView checkAllHeaderIcon;
	private ImageView checkAllIcon;
	
	private LinearLayout checkAllHeaderLayout;
	private LinearLayout checkAllLayout;
	private TextView emptyAccountMoneyView;
	
	private View noDataView;
	private View errorNetworkView;
	private ListView billListView;
	private Button payButton;
	/**
	 * Timestamps of requests started here. A callback is handled only if its task timestamp is in
	 * this set. Entries are added but never removed, and a bill-list request and a prepaid request
	 * fired together share one timestamp.
	 */
	private Set<Long> requestTimestamps = new HashSet<Long>();
	
	/**
	 * The activity is passed twice: once as the context and once as the OnSelectionChangedListener
	 * that receives tick changes.
	 */
	private PayBillAdapter adapter = new PayBillAdapter(this, this);
	/**
	 * Tracks whether every bill is ticked. It starts true because a freshly loaded list has every
	 * bill preselected. Both check-all rows flip it and push the new value to the adapter.
	 */
	private boolean allChecked = true;
	
	/**
	 * Last bill-list response. It stays null until the first success, and the pay button and the
	 * prepaid handlers test it to tell whether the empty view is the one showing.
	 */
	private BillShouldPayBean billData;	// 当前小区的
	private RoomPreAmountVo roomPreAmount;
	private UserCommunity selectedCommunity; // 选中的小区
	/**
	 * Index into selectedCommunity.getMyRooms(); it is forwarded to every child screen together
	 * with the community.
	 */
	private int selectedRoomIndex = 0; // 选中的房屋的index
	private UserRoom selectedRoom; // 选中的房屋
    private PropertyTaskRunner requestHelper = new PropertyTaskRunner();
    /**
     * Bills currently ticked, rebuilt by onSelectionChanged. It is cleared before every refresh so
     * that an old selection cannot be sent in a new order.
     */
    private ArrayList<PayBillVo> selectedBills = new ArrayList<PayBillVo>();
    /**
     * Limits the automatic fetch in onResume to the first resume. Later refreshes come only from
     * onActivityResult and the order callbacks.
     */
    private boolean firstLoad = true;
    
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Asks ActivityStack to finish any activity registered under this class name before this
		// instance registers itself below.
		ActivityStack.getInstance().finishActivity(MainBillActivity.class.getName());
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_bill_activity);
		ActivityStack.getInstance().addFinishingActivity(this);
		showTitleWithIcons("缴费账单", R.drawable.title_btn_back_selector, R.drawable.title_btn_more_selector_vertical);
		
		// list view 头
		View listViewHeader = LayoutInflater.from(this).inflate(R.layout.main_bill_activity_header, null);
		billListView = (ListView) findViewById(R.id.lv);
		// The header is added before setAdapter is called, which older ListView versions require.
		// It becomes list position 0 and scrolls away with the bills.
		billListView.addHeaderView(listViewHeader);
		noDataView = findViewById(R.id.no_data);
		errorNetworkView = findViewById(R.id.error_network);
		checkAllLayout = (LinearLayout) findViewById(R.id.ll_check_all);
		checkAllIcon = (ImageView) findViewById(R.id.iv_check_all);
		toNowAllBillBarView = (TextView) findViewById(R.id.tv_to_now_all_bill);
		
		communityNameView = (TextView) listViewHeader.findViewById(R.id.tv_community_and_name);
		totalMoneyView = (TextView) listViewHeader.findViewById(R.id.tv_total_money);
		accountMoneyView = (TextView) listViewHeader.findViewById(R.id.tv_account_money);
		toNowAllBillHeaderView = (TextView) listViewHeader.findViewById(R.id.tv_to_now_all_bill);
		checkAllHeaderIcon = (ImageView) listViewHeader.findViewById(R.id.iv_check_all);
		checkAllHeaderLayout = (LinearLayout) listViewHeader.findViewById(R.id.ll_check_all);
		// Both values come from the launching screen. Without a community, no room is resolved and
		// onResume fetches nothing.
		selectedCommunity = (UserCommunity) getIntent().getSerializableExtra("user_community");
		selectedRoomIndex = getIntent().getIntExtra("select_room_info", 0);
		if (selectedCommunity != null) {
			// The index must lie inside the community's room list.
			selectedRoom = selectedCommunity.getMyRooms().get(selectedRoomIndex);
			// The label joins the community name and the room codes directly. For example,
			// community "A", building "3", unit "2", room "101" and no owner name give "房屋:
			// A3-2-101".
			communityNameView.setText(
					new StringBuilder()
					.append("房屋: ")
					.append(selectedCommunity.getComName())
					.append(selectedRoom.getBuildingCode())
					.append("-")
					.append(selectedRoom.getUnitCode())
					.append("-")
					.append(selectedRoom.getRoomCode())
					.append(selectedRoom.getTrueName() == null? "" : " : " + selectedRoom.getTrueName())
					.toString());
		}
		billListView.setAdapter(adapter);
		payButton = (Button) findViewById(R.id.btn);
		payButton.setText("缴  费");
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no logged-in user, the screen is replaced by the login screen instead of
				// paying.
				UserInfo user = UserInfoDao.getCurrentUser();
				if (user == null) {
					startActivity(new Intent().setClass(MainBillActivity.this, UserLoginActivity.class));
					MainBillActivity.this.finish();
				} else if (selectedBills.size() > 0) {
					// The order request gets its own timestamp, so that its reply passes the
					// stale-request check.
					long timestamp = System.currentTimeMillis();
					requestTimestamps.add(timestamp);
					// comId falls back to 0 when no community was passed.
					long comId = 0;
					if (selectedCommunity != null) {
						comId = selectedCommunity.getComId();
					}
					long roomId = 0;
					if (selectedCommunity.getMyRooms() != null 
							&& selectedCommunity.getMyRooms().get(selectedRoomIndex) != null) {
						roomId = selectedCommunity.getMyRooms().get(selectedRoomIndex).getRoomId();
					}
					List<Long> selectedIds = new ArrayList<Long>();
					for (PayBillVo bill : selectedBills) {
						selectedIds.add(bill.getBillId());
					}
					showProgressDialog("");
					// Only the IDs of the ticked bills are sent. The reply comes back under event
					// 190008.
					requestHelper.requestOrderForPayment(190008, timestamp, comId, roomId, selectedIds, user.getCellPhone());
				} else if (billData != null && billData.getPayBillList() != null && billData.getPayBillList().size() != 0) {
					DialogUtils.showLongToast(MainBillActivity.this, "请先选择账单 ！");
				} else {
					DialogUtils.showLongToast(MainBillActivity.this, "您暂未有缴费账单！");
				}
			}
		});
		
		checkAllHeaderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header row and the floating bar share this toggle, so either one flips the
				// same state.
				allChecked = !allChecked;
				adapter.selectAll(allChecked);
			}
		});
		
		checkAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allChecked = !allChecked;
				adapter.selectAll(allChecked);
			}
		});
		
		accountMoneyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Before any prepaid amount has loaded, the detail screen is given "0" as the
				// balance.
				if (roomPreAmount == null) {
					intent.putExtra("pre_account_money", "0");
				} else {
					intent.putExtra("pre_account_money", roomPreAmount.getAmount());
				}
				intent.setClass(MainBillActivity.this, PrestroeDetailActivity.class);
				intent.putExtra("user_community", selectedCommunity);
				intent.putExtra("select_room_info", selectedRoomIndex);
				// Request code 101. onActivityResult reads the returned amount and updates both
				// balance labels.
				startActivityForResult(intent, 101);
			}
		});
		
		billListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {	
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Position 0 is the header that holds the inline check-all row. Once it scrolls
				// out of view, the floating check-all bar is shown in its place.
				if (firstVisibleItem >= 1) {
					checkAllLayout.setVisibility(View.VISIBLE);
				} else {
					checkAllLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 获取当前业主可缴费订单
		if (selectedCommunity != null && selectedRoom != null && firstLoad) {
			firstLoad = false;
			long timestamp = System.currentTimeMillis(); 
			requestTimestamps.add(timestamp);
			showProgressDialog("");
			requestHelper.requestUserShouldPayBillList(selectedCommunity.getComId(), selectedRoom.getRoomId(), 
					190007, timestamp); // 缴费账单
			requestHelper.requestRoomPredepositAmount(190009, timestamp, 
					selectedCommunity.getComId(), selectedRoom.getRoomId()); // 预存详情
		}
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Undoes the registration made in onCreate.
		ActivityStack.getInstance().removeFinishingActivity(this);
	}
	
	@Override
	protected void onRightClick() {
		TitleRightBtnPopUp popUp = new TitleRightBtnPopUp(this);
		// The pop-up drops down from the right title-bar area.
		popUp.setDropDownView(rightOuterLayout);
		// 添加条目
		popUp.addItem("预存", new MenuListViewItemModel.OnSubClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.setClass(MainBillActivity.this, PrestroeActivity.class);
				intent.putExtra("user_community", selectedCommunity);
				intent.putExtra("select_room_info", selectedRoomIndex);
				// Request code 100. A RESULT_OK reply makes onActivityResult clear the selection
				// and refetch both lists.
				startActivityForResult(intent, 100);
				
			}
		});

		popUp.addItem("我的订单", new MenuListViewItemModel.OnSubClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.setClass(MainBillActivity.this, PaymentOrderActivity.class);
				intent.putExtra("user_community", selectedCommunity);
				intent.putExtra("select_room_info", selectedRoomIndex);
				// Request code 102 is handled the same way as 100.
				startActivityForResult(intent, 102);
			}
		});
		
		popUp.addItem("已缴账单", new MenuListViewItemModel.OnSubClickListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.setClass(MainBillActivity.this, PaymentBillActivity.class);
				intent.putExtra("user_community", selectedCommunity);
				intent.putExtra("select_room_info", selectedRoomIndex);
				// Started without a result code, so returning from the paid-bill screen triggers
				// no refresh.
				startActivity(intent);
			}
		});
		popUp.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a deposit or an order change, the bill list and the prepaid balance are both
		// refetched under a new shared timestamp.
		if ((requestCode == 100 || requestCode == 102)
				&& resultCode == RESULT_OK) { 
			selectedBills.clear();
			long timestamp = System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			showProgressDialog("");
			requestHelper.requestUserShouldPayBillList(selectedCommunity.getComId(), selectedRoom.getRoomId(), 
					190007, timestamp); // 缴费账单
			requestHelper.requestRoomPredepositAmount(190009, timestamp, 
					selectedCommunity.getComId(), selectedRoom.getRoomId()); // 预存详情
		}
		
		if (requestCode == 101 
				&& resultCode == RESULT_OK) {
			
			// The detail screen is expected to return the updated RoomPreAmountVo under this key.
			// A null amount leaves the shown balance unchanged.
			RoomPreAmountVo amount = (RoomPreAmountVo) data.getSerializableExtra("pre_detail_for_result");
			if (amount != null) {
				roomPreAmount = amount;
				accountMoneyView.setText("账户预存余额: ￥" + amount.getAmount() + " >");
				
				// The empty view's balance label is set only once showEmptyState has run.
				if (emptyAccountMoneyView != null) {
					emptyAccountMoneyView.setText("账户预存余额: ￥" + amount.getAmount() + " >");
				}
			}
		}
	}
	
	/**
	 * 为缴费账单列表的选中事件
	 */
	@Override
	public void onSelectionChanged(boolean allSelected, List<PayBillVo> bills) {
		// Keeps allChecked in step with the adapter, so the next check-all tap flips from the real
		// state.
		allChecked = allSelected;
		if (allSelected) {
			checkAllIcon.setBackgroundResource(R.drawable.authorize_user_option_checked);
			checkAllHeaderIcon.setBackgroundResource(R.drawable.authorize_user_option_checked);
		} else {
			checkAllIcon.setBackgroundResource(R.drawable.authorize_user_option_unchecked);
			checkAllHeaderIcon.setBackgroundResource(R.drawable.authorize_user_option_unchecked);
		}
		
		// 计算所选中的总价
		String total = "0.00";
		selectedBills.clear();
		for (PayBillVo bill : bills) {
			if (bill.isItemSeleceted()) {
				selectedBills.add(bill);
				total = AppUtils.addDecimalFormatted(total, bill.getAmount());
			}
		}
		
		totalMoneyView.setText("￥" + total);
	}

	/**
	 * 没有数据时显示
	 */
	private void showEmptyState() {
		
		// Shows the empty view in place of both the list and the network-error view.
		noDataView.setVisibility(View.VISIBLE);
		billListView.setVisibility(View.GONE);
		errorNetworkView.setVisibility(View.GONE);
		
		TextView emptyTextView = (TextView) noDataView.findViewById(R.id.empty);
		TextView communityNameTextView = (TextView) noDataView.findViewById(R.id.tv_community_and_name);
		TextView toNowAllBillTextView = (TextView) noDataView.findViewById(R.id.tv_to_now_all_bill);
		
		// The reference is kept so that a prepaid result arriving later, or the result of screen
		// 101, can update this label.
		emptyAccountMoneyView = (TextView) noDataView.findViewById(R.id.tv_account_money);
		
		emptyTextView.setText("亲，您暂时没有待缴的账单哟");
		if (selectedCommunity != null) {
			// Resolves the room again from the index, in the same way as onCreate.
			selectedRoom = selectedCommunity.getMyRooms().get(selectedRoomIndex);
			communityNameTextView.setText(
					new StringBuilder()
					.append("房屋: ")
					.append(selectedCommunity.getComName())
					.append(selectedRoom.getBuildingCode())
					.append("-")
					.append(selectedRoom.getUnitCode())
					.append("-")
					.append(selectedRoom.getRoomCode())
					.append(selectedRoom.getTrueName() == null? "" : " : " + selectedRoom.getTrueName())
					.toString());
		}
		
		// This label uses the device date, while the list header uses the server date from the
		// bill response.
		toNowAllBillTextView.setText("截至" 
				+ new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()) 
				+ "待缴账单");
		
		// If the prepaid amount has not arrived yet, the 190009 handlers fill in this label and
		// its click handler later.
		if (roomPreAmount != null) {
			emptyAccountMoneyView.setText("账户预存余额: ￥" + roomPreAmount.getAmount() + " >");
			emptyAccountMoneyView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainBillActivity.this, PrestroeDetailActivity.class);
					intent.putExtra("user_community", selectedCommunity);
					intent.putExtra("select_room_info", selectedRoomIndex);
					intent.putExtra("pre_account_money", roomPreAmount.getAmount());
					startActivityForResult(intent, 101);
				}
			});
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("unchecked")
	@Override
	protected void onRequestSuccess(BaseTask task) {
		
		// Replies whose timestamp was never recorded here are logged and dropped.
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
		} else if (task.getEvent() == 190007) { // 获取当前业主可缴费订单
			
			dismissProgressDialog();
			// 展示账单信息
			billData = (BillShouldPayBean) task.getData();
			
			// The total is reset first, so an empty result never shows an old sum.
			totalMoneyView.setText("￥" 
					+ "0.00" + "");
			toNowAllBillHeaderView.setText("截至" 
							+ new SimpleDateFormat("yyyy-MM-dd")
				.format(billData.getServerDate()) + " 待缴账单");
			toNowAllBillBarView.setText("截至" 
					+ new SimpleDateFormat("yyyy-MM-dd")
					.format(billData.getServerDate()) + " 待缴账单");
			// Both icons show checked because every bill is preselected below.
			checkAllHeaderIcon.setBackgroundResource(R.drawable.authorize_user_option_checked);
			checkAllIcon.setBackgroundResource(R.drawable.authorize_user_option_checked);
			allChecked = true;
			
			List<PayBillVo> payBills = billData.getPayBillList();
			if (payBills != null && payBills.size() != 0) {
				billListView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				errorNetworkView.setVisibility(View.GONE);
				
				// 设置默认选中项， 默认全部选中， 计算总价， 设置账单数目
				String total = "0.00";
				// Every bill is ticked and its amount added to the running total, so the total
				// shown equals the full amount due.
				for (PayBillVo bill : payBills) {
					bill.setItemSeleceted(true);
					total = AppUtils.addDecimalFormatted(total, bill.getAmount());
				}
				totalMoneyView.setText("￥" + total);
				
				toNowAllBillHeaderView.setText("截至" 
						+ new SimpleDateFormat("yyyy-MM-dd").format(billData.getServerDate()) + "待缴账单");
				// selectedBills is filled directly to match the preselection, without waiting for
				// an adapter callback.
				adapter.setBills(payBills);
				selectedBills.clear();
				selectedBills.addAll(payBills);
			} else {
				// An empty or missing bill list switches to the empty view.
				showEmptyState();
			}
		} else if (task.getEvent() == 190009) { // 获取预存详情
			dismissProgressDialog();
			roomPreAmount = (RoomPreAmountVo) task.getData();
			accountMoneyView.setText("账户预存余额: ￥" + roomPreAmount.getAmount() + " >");
			// Only when the empty view is showing (no billData, or an empty list) does its balance
			// label need the new amount and a tap handler.
			if ((billData == null) || (billData.getPayBillList() == null || billData.getPayBillList().size() == 0)) {
				if (emptyAccountMoneyView != null) {
					emptyAccountMoneyView.setText("账户预存余额: ￥" + roomPreAmount.getAmount() + " >");
					emptyAccountMoneyView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainBillActivity.this, PrestroeDetailActivity.class);
							intent.putExtra("user_community", selectedCommunity);
							intent.putExtra("select_room_info", selectedRoomIndex);
							intent.putExtra("pre_account_money", roomPreAmount.getAmount());
							startActivityForResult(intent, 101);
						}
					});
			
				}
			}
		} else if (task.getEvent() == 190008) { // 缴费
			
			// The order was created. The selection is dropped and both lists are refetched without
			// a progress dialog, while the confirmation screen opens with the returned order.
			selectedBills.clear();
			long timestamp = System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			requestHelper.requestUserShouldPayBillList(selectedCommunity.getComId(), selectedRoom.getRoomId(), 
					190007, timestamp); // 缴费账单
			requestHelper.requestRoomPredepositAmount(190009, timestamp, 
					selectedCommunity.getComId(), selectedRoom.getRoomId()); // 预存详情
			OrderForPaymentVo sureBills = (OrderForPaymentVo) task.getData();
			startActivity(new Intent()
									.setClass(MainBillActivity.this, ConfirmBillActivity.class)
									.putExtra("checked_bill_list", sureBills)
									.putExtra("user_community", selectedCommunity)
									.putExtra("select_room_info", selectedRoomIndex));
			// Scrolls back to the header, so the refreshed list is shown from the top.
			billListView.setSelection(0);
		}
	}
	
	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
		} else if (task.getEvent() == 190007) { // 获取当前业主可缴费订单
			// The base class handles the failure first, then the empty view is shown in place of
			// the list.
			super.onRequestFailed(task);
			
			showEmptyState();
		} else if (task.getEvent() == 190009) { // 获取预存详情
			super.onRequestFailed(task);
			
			// On failure, the balance is shown as 0. roomPreAmount keeps any earlier value, which
			// the tap handler below still passes on.
			accountMoneyView.setText("账户预存余额: 0 >");
			if (billData == null || (billData.getPayBillList() == null || billData.getPayBillList().size() == 0)) {
				if (emptyAccountMoneyView != null) {
					emptyAccountMoneyView.setText("账户预存余额: 0 >");
					emptyAccountMoneyView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if (roomPreAmount == null) {
								intent.putExtra("pre_account_money", "0");
							} else {
								intent.putExtra("pre_account_money", roomPreAmount.getAmount());
							}
							intent.setClass(MainBillActivity.this, PrestroeDetailActivity.class);
							intent.putExtra("user_community", selectedCommunity);
							intent.putExtra("select_room_info", selectedRoomIndex);
							startActivityForResult(intent, 101);
						}
					});
				}
			}
		} else if (task.getEvent() == 190008) {
			super.onRequestFailed(task);
			
			// Only failure code "2037" triggers a refetch of the bill list. Other codes are left
			// to the base handling.
			if (task.getCode().equals("2037")) {
				long timestamp = System.currentTimeMillis();
				requestTimestamps.add(timestamp);
				showProgressDialog("");
				requestHelper.requestUserShouldPayBillList(selectedCommunity.getComId(), selectedRoom.getRoomId(), 
						190007, timestamp); // 缴费账单
			}
		}
	}
	
	@Override
	protected void onRequestError(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
		} else if (task.getEvent() == 190007 
				|| task.getEvent() == 190009) { // 获取当前业主可缴费订单 
												 // 及获取预存详情
			super.onRequestError(task);
			
			// The network-error view and the zeroed labels are shown only when AppState reports
			// that data is not ready. Otherwise, whatever is already on screen stays.
			if (!AppState.getInstance().isDataReady()) {
				noDataView.setVisibility(View.GONE);
				errorNetworkView.setVisibility(View.VISIBLE);
				
				accountMoneyView.setText("账户预存余额: 0 >");
				totalMoneyView.setText("￥0");
				toNowAllBillHeaderView.setText("截至" 
						+ new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()) + "待缴账单");
			}
		} else if (task.getEvent() == 190008) {
			// Order errors get only the base handling, and the current selection is kept.
			super.onRequestError(task);
		}
	}
}
