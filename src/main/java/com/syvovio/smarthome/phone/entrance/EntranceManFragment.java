/*
 * Shows the user's door authorizations in three lists (direct, shared with others, temporary) and
 * lets them add or cancel them. loadData asks authBridge for the whole state under event 12001,
 * and onRequestSuccess stores it in authDoorState and rebuilds all three item lists in
 * showAuthDoorState. Cancel buttons send events 12003 or 12005, whose success handlers remove the
 * matching entry from both the state list and the item list, so the two stay index-aligned. Each
 * request is tagged with its send time, and callbacks whose time this fragment did not record are
 * ignored. removeExpiredItems drops expired temporary entries and refreshes the remaining
 * countdowns.
 */
package com.syvovio.smarthome.phone.entrance;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.CitySelectActivity;
import com.syvovio.smarthome.phone.entrance.bean.AuthDoorStateResponse;
import com.syvovio.smarthome.phone.entrance.bean.AuthDoorStateVo;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.bean.MyShareAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.bean.MyTempAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.entrance.logic.EntranceBleManager;
import com.syvovio.smarthome.phone.entrance.logic.OfflineDoorController;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.HomeTabs.HomeTab;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 门禁授权管理
 *
 */
public class EntranceManFragment extends EntranceBaseFragment{
	/**
	 * Starts as an empty state object, so header buttons clicked before the first load still pass
	 * a non-null object. A successful 12001 replaces it as a whole.
	 */
	private AuthDoorStateVo authDoorState = new AuthDoorStateVo();
	/**
	 * Set only when the city selection screen is opened, so the next onResume reloads the state
	 * once and clears the flag.
	 */
	private boolean pendingRefresh = false;
	/**
	 * Send times of every request this fragment issued; the three callbacks act only on tasks
	 * whose timestamp is in this set.
	 */
	private Set<Long> requestTimestamps = new HashSet<Long>();
	
	private EntranceAuthBridge authBridge = new EntranceAuthBridge();
	
	/**
	 * Index of the last confirmed cancel in the share or temp list. The 12003 success handler
	 * removes at this index from both the state and the item list.
	 */
	private int selectedPosition;
	
	/**
	 * Record of the last confirmed temp cancel. The 12005 success handler looks up its current
	 * index, since expired entries may have been removed meanwhile.
	 */
	private MyTempAuthDoorVo selectedTempData;

	public EntranceManFragment() {
		mobclickAgentPageName = "EntranceManFragment";
	}
	
	@Override
	protected void initHeadItems() {
		//初始化顶部按钮项
		listViewOne.addHeadItem(R.drawable.btn_add, R.drawable.btn_add,getString(R.string.entrance_head_direct),getString(R.string.entrance_head_one), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),CitySelectActivity.class);
				intent.putExtra("is_add_building", true);
				startActivity(intent);
				pendingRefresh = true;
				onReportEvent(HomeTab.EVENT_ENTRANCE, getString(R.string.entrance_head_direct));
			}
		}, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到授权列表页面
				Intent intent = new Intent(getActivity(), AuthListActivity.class);
				intent.putExtra("authType", EntranceActivity.AuthType.AUTH_NORMAL);
				// Opened for a result with request code 0, like the other authorization list
				// screens.
				startActivityForResult(intent, 0);
				onReportEvent(HomeTab.EVENT_ENTRANCE, getString(R.string.entrance_head_one));
			}
		}).addHeadItem(R.drawable.btn_add, getString(R.string.entrance_head_four_normal),new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入密码列表页面
				Intent intent = new Intent(getActivity(), OwnerPasswordListActivity.class);
				// Passes the state loaded at click time; a click before any load passes the empty
				// initial object.
				intent.putExtra("KEY_MY_ENTRANCE_DATA",authDoorState);
				startActivity(intent);
				onReportEvent(HomeTab.EVENT_ENTRANCE, getString(R.string.entrance_head_four_normal));
			}
		});
		
		listViewTwo.addHeadItem(R.drawable.btn_add, getString(R.string.entrance_head_two),new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到授权列表页面
				Intent intent = new Intent(getActivity(), AuthListActivity.class);
				intent.putExtra("authType", EntranceActivity.AuthType.AUTH_SHARE);
				startActivityForResult(intent, 0);
				onReportEvent(HomeTab.EVENT_ENTRANCE, getString(R.string.entrance_head_two));
			}
		});
		
		listViewThree.addHeadItem(R.drawable.btn_add, R.drawable.btn_add, getResources().getString(R.string.entrance_head_three),
				getString(R.string.entrance_head_four_temp), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), AuthListActivity.class);
						intent.putExtra("authType", EntranceActivity.AuthType.AUTH_TEMP);
						startActivityForResult(intent, 0);
						onReportEvent(HomeTab.EVENT_ENTRANCE, getString(R.string.entrance_head_three));
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The share screen opens only when AppState reports its data ready;
						// otherwise a network-off toast is shown and nothing is launched.
						if (AppState.getInstance().isDataReady()) {
							Intent intent = new Intent(getActivity(), ShareSelectActivity.class);
							intent.putExtra("KEY_MY_ENTRANCE_DATA",authDoorState);
							startActivityForResult(intent, 0);
							onReportEvent(HomeTab.EVENT_ENTRANCE, getString(R.string.entrance_head_four_temp));
							
						} else {
							DialogUtils.showLongToast(getActivity(), R.string.msg_network_off);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only after this fragment set the flag, not on every resume.
		if (pendingRefresh) {
			loadData();
			pendingRefresh = false;
		}
	}
	
	@Override
	protected void loadData() {
		
		showProgressDialog(null, null);
		
		UserInfo user = UserInfoDao.getCurrentUser();
		// With no current user the request is still sent, with -1 as the user id.
		long userId = user != null ? user.getUserId() : -1L;
		long timestamp = System.currentTimeMillis();
		// Record the timestamp before sending, so a fast callback already finds it in the set.
		requestTimestamps.add(timestamp);
		authBridge.getUserAuthDoorState(12001, userId, "", timestamp);
	}
	
	/**
	 * Rebuilds each item list in the same order as its state list, so item i always belongs to
	 * entry i; the cancel handlers and removeExpiredItems depend on this alignment.
	 */
	public void showAuthDoorState() {
		itemsOne.clear();
		itemsTwo.clear();
		itemsThree.clear();
		
		//直接授权
		for (MyAuthDoorVo data : authDoorState.getMyAuthDoorVos()) {
			EntranceItem item;
			// A direct authorization gets a countdown row with the red time icon only if it is
			// temporary and has an end time; all others show the user type name as subtitle.
			if (data.getIsTemp() == 1  && data.getEndTime() != null) {
				String content = DateUtils.formatCountdown(data.getEndTime());
				String actionText = getString(R.string.entrance_auth_temp);
				item = new EntranceItem(data.getComPic(), data.getRoomFullName(),
						R.drawable.entrance_time, R.color.main_red,content, actionText,null);
			} else {
				String subtitle = data.getUserTypeName();
				item = new EntranceItem(data.getComPic(), data.getRoomFullName(), subtitle, null);
			}
			
			itemsOne.add(item);
		}

		//分享授权组
		for (final MyShareAuthDoorVo data : authDoorState.getMyShareAuthDoorVos()) {
			// A missing user type name is replaced by four spaces so the title still starts with a
			// blank prefix before the user name.
			String userTypeName = data.getUserTypeName() != null ? data.getUserTypeName() : "    ";
			EntranceItem item = new EntranceItem(data.getComPic(), userTypeName+"  "+data.getUserName(), 
					data.getRoomFullName(), getString(R.string.entrance_cancel_auth), new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//解除分享授权
					DialogUtils.showConfirmDialog(getActivity(), null, getString(R.string.entrance_cancel_share_auth_confirm),
							getString(R.string.common_dialog_btn_sure), getString(R.string.common_dialog_btn_cancel), new DialogInterface.OnClickListener() {
								
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The index is taken when the user confirms, not when the row is
							// built, so removals made since then are reflected.
							selectedPosition = authDoorState.getMyShareAuthDoorVos().indexOf(data);
							
							ArrayList<Long> userList = new ArrayList<Long>();
							userList.add(data.getUserId());
							
							showProgressDialog(null, null);
							long timestamp = System.currentTimeMillis();
							requestTimestamps.add(timestamp);
							UserInfo user = UserInfoDao.getCurrentUser();
							long userId = user != null ? user.getUserId() : -1L;
							
							// The share is cancelled for a single user, wrapped in a one-element
							// list.
							authBridge.cancelShareAuthDoor(12003, data.getId(), userId, userList, timestamp);
							onReportEvent(HomeTab.EVENT_ENTRANCE, getString(R.string.entrance_cancel_share_auth));
						}
					}, null);
				}
			});
			
			itemsTwo.add(item);
		}
		
		//临时授权
		for (final MyTempAuthDoorVo data : authDoorState.getMyTempAuthDoorVos()) {
			String endTime = DateUtils.formatCountdown(data.getEndTime());
			EntranceItem item = new EntranceItem(data.getComPic(), data.getRoomFullName(), endTime, data.getMobile(),
					getString(R.string.entrance_cancel_auth), new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//解除授权			
							DialogUtils.showConfirmDialog(getActivity(), null, getString(R.string.entrance_cancel_temp_auth_confirm),
									getString(R.string.common_dialog_btn_sure), getString(R.string.common_dialog_btn_cancel), new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											selectedPosition = authDoorState.getMyTempAuthDoorVos().indexOf(data);
											selectedTempData = data;
											
											showProgressDialog(null, null);
											UserInfo user = UserInfoDao.getCurrentUser();
											long userId = user != null ? user.getUserId() : -1L;
											
											long timestamp = System.currentTimeMillis();
											requestTimestamps.add(timestamp);
											authBridge.cancelTempAuthDoor(12005, data.getId(), userId, timestamp);
											onReportEvent(HomeTab.EVENT_ENTRANCE, getString(R.string.entrance_cancel_temp_auth));
										}
									}, null);
						}
					});
			
			itemsThree.add(item);
		}
		
		// Nothing is shown until all three lists are committed.
		listViewOne.commit();
		listViewTwo.commit();
		listViewThree.commit();
		
		// The BLE manager and the offline password and device sync get the direct list only; the
		// offline sync runs only for a logged-in user.
		EntranceBleManager.getInstance().updateOfflineAuth(authDoorState.getMyAuthDoorVos());
		
		UserInfo user = UserInfoDao.getCurrentUser();
		if (user != null && user.isLogged()) {
			OfflineDoorController.getInstance(CHApplication.getInstance())
					.fetchDoorPasswords(12034, authDoorState.getMyAuthDoorVos(), user.getUserId(), System.currentTimeMillis());
			OfflineDoorController.getInstance(CHApplication.getInstance())
					.syncDoorDevices(12041, user.getUserId(), System.currentTimeMillis());
		}
		
	}
	
	//删除过期的Item，未过期的刷新剩余时间
	@Override
	protected void removeExpiredItems() {
		// Skipped while the list view is null.
		if (listViewThree != null) {
			for (int i= 0;i<authDoorState.getMyTempAuthDoorVos().size();i++) {
				String content = DateUtils.formatCountdown(authDoorState.getMyTempAuthDoorVos().get(i).getEndTime());
				// An entry counts as expired when its countdown text equals the fixed expired-text
				// string.
				if (content.equals("授权已过期")) {
					authDoorState.getMyTempAuthDoorVos().remove(i);
					itemsThree.remove(i);
					// Stepping back keeps the next entry from being skipped: with [A expired, B],
					// A is removed at i = 0, i becomes -1, the loop adds one, and B is checked at
					// index 0.
					i--;
				} else {
					listViewThree.changeTextDownLeft(i, content);
				}
			}
			
			listViewThree.commit();	
		}
		
		if (listViewOne != null) {
			for (int i=0;i<authDoorState.getMyAuthDoorVos().size();i++) {
				// Only temporary direct authorizations are checked; permanent ones keep their rows
				// unchanged.
				if (authDoorState.getMyAuthDoorVos().get(i).getIsTemp() == 1) {
					String content = DateUtils.formatCountdown(authDoorState.getMyAuthDoorVos().get(i).getEndTime());
					if (content.equals("授权已过期")) {
						authDoorState.getMyAuthDoorVos().remove(i);
						itemsOne.remove(i);
						i--;
					} else {
						// Direct-list countdowns sit in the middle text, while temporary-list
						// countdowns use the lower-left text.
						listViewOne.changeTextMiddle(i, content);
					}
				}
			}
			listViewOne.commit();
		}
	}
	
	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Responses to requests not sent from this fragment leave the progress dialog and lists
		// untouched.
		if (requestTimestamps.contains(task.getTimestamp())) {
			dismissProgressDialog();
			
			switch (task.getEvent()) {
			case 12001:
				
				// Replacing the whole object drops any entries removed locally and rebuilds every
				// list from the server data.
				authDoorState = ((AuthDoorStateResponse)task.getData()).getAuthDoorState();
				showAuthDoorState();
				
				break;
			case 12003:
				
				// Removes at the index stored when the share cancel was confirmed, from the state
				// list and the item list in the same step.
				authDoorState.getMyShareAuthDoorVos().remove(selectedPosition);
				itemsTwo.remove(selectedPosition);
				listViewTwo.commit();
				DialogUtils.showLongToast(getActivity(), R.string.entrance_cancel_success);
				break;
			case 12005:
				
				// The temp index is looked up again, because removeExpiredItems may have removed
				// entries since the cancel was confirmed.
				selectedPosition = authDoorState.getMyTempAuthDoorVos().indexOf(selectedTempData);
				// If the entry has already expired and been removed, indexOf returns -1 and only
				// the commit and success toast run.
				if (selectedPosition >= 0) {
					authDoorState.getMyTempAuthDoorVos().remove(selectedPosition);
					itemsThree.remove(selectedPosition);
				}
				listViewThree.commit();
				DialogUtils.showLongToast(getActivity(), R.string.entrance_cancel_success);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	protected void onRequestFailed(BaseTask task) {
		if (requestTimestamps.contains(task.getTimestamp())) {
			
			switch (task.getEvent()) {
			case 12001:
			case 12003:
			case 12005:
				
				// Only the three events this fragment sends are passed to the base handler; any
				// other event is ignored.
				super.onRequestFailed(task);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	protected void onRequestError(BaseTask task) {
		if (requestTimestamps.contains(task.getTimestamp())) {
			
			switch (task.getEvent()) {
			case 12001:
			case 12003:
			case 12005:
				
				// Errors are filtered the same way as failures: known timestamp and one of the
				// three events.
				super.onRequestError(task);
				break;

			default:
				break;
			}
		}
	}
}
