package com.syvovio.smarthome.phone;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.syvovio.smarthome.phone.base.TabActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.UnreadCountListener;
import com.syvovio.smarthome.phone.base.LowBatteryReceiver;
import com.syvovio.smarthome.phone.bean.AppInfo;
import com.syvovio.smarthome.phone.bean.MessageTypeCount;
import com.syvovio.smarthome.phone.bean.ServerTime;
import com.syvovio.smarthome.phone.bean.UnReadMessages;
import com.syvovio.smarthome.phone.bean.UnreadMsgsResponse;
import com.syvovio.smarthome.phone.bean.UserMessage;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.community.bean.CommunityVo;
import com.syvovio.smarthome.phone.community.CommunityRequester;
import com.syvovio.smarthome.phone.ec.EcFragment;
import com.syvovio.smarthome.phone.entrance.bean.AcsAuthCodeResponse;
import com.syvovio.smarthome.phone.entrance.bean.AcsAuthCodeVo;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.entrance.logic.EntranceBleManager;
import com.syvovio.smarthome.phone.entrance.logic.OfflinePasswordUploader;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.bridge.MessageManager.MessageType;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.mine.UserBridge;
import com.syvovio.smarthome.phone.mine.bean.LoginUserVo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.sns.SnsFragment;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.AppUpgradeManager;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DeviceInfo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tab host for the home, community, shop and mine pages. It also receives request callbacks,
 * handling only those it started, and listens for unread-count changes.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements UnreadCountListener {

	private static final String TAG = MainActivity.class.getSimpleName();

	private CommunityRequester communityRequest = new CommunityRequester();
	private UserBridge mineRequest = new UserBridge();
	private ServiceBridge messageRequest = new ServiceBridge();
	/**
	 * Holds the timestamps of requests sent from this activity. A callback is handled only if its
	 * task timestamp is here, so every request must add its stamp before sending. Entries are only
	 * ever added.
	 */
	private Set<Long> requestTimestamps = new HashSet<Long>();

	private HomeFragment homeFragment;
	private MineFragment mineFragment;
	private EcFragment ecFragment;
	private SnsFragment snsFragment;

	private AppUpgradeManager upgradeChecker;

	private long lastBackPressTime = 0;

	private UserInfo currentUser;

	private boolean skipUpgrade;
	private boolean forceUpgrade;

	/**
	 * These static flags outlive the activity instance. userDataUpdating blocks a second token
	 * refresh while one is pending. appLaunch selects refresh mode 1 on the first onResume only.
	 */
	private static boolean mainVisible = false;

	private static boolean userDataUpdating = false;
	private static boolean appLaunch = true;

	/**
	 * Set at the end of onCreate so the first onResume shows the Bluetooth notice and requests
	 * unread messages once, and later resumes skip both.
	 */
	private boolean needsInitialLoad = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// State 2 skips Bluetooth scanning. Any other value, including the default 1, starts it.
		int state = PreferencesUtil.getIntValue(this, "cur_useable_state",
				1, true);
		if (state != 2) {
			EntranceBleManager.getInstance().setAutoReqBt(
					PreferencesUtil.getBlueState(MainActivity.this));
			EntranceBleManager.getInstance().startScan();
		}

		if (UserInfoDao.isLoggedIn()) {
			DeviceInfo.getInstance().setDeviceId(UserInfoDao.getCurrentUser().getCellPhone());
		}

		// Swiping is off, so pages change only through the tab listeners below, which apply the
		// login checks.
		setScrollEnabled(false);
		setTitleColor(getResources().getColor(R.color.main_theme));
		currentUser = UserInfoDao.getCurrentUser();
		upgradeChecker = new AppUpgradeManager();
		upgradeChecker.register();
		setMainVisible(true);
		homeFragment = new HomeFragment();
		mineFragment = new MineFragment();
		ecFragment = new EcFragment();
		snsFragment = new SnsFragment();
		// Page indexes follow the addTab order: 0 home, 1 sns, 2 ec, 3 mine.
		addTab(homeFragment, getString(R.string.main_tab_home),
				R.drawable.home_normal, R.drawable.home_selected,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getViewPager().setCurrentItem(0, false);
						onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "首页tab");
					}
				});
		addTab(snsFragment, getString(R.string.main_tab_sns),
				R.drawable.find_normal, R.drawable.find_selected,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean islogin= UserInfoDao.isLoggedIn();
						// Logged-out users get the login screen instead of the page.
						if (!islogin) {
							Intent intent = new Intent(MainActivity.this,
									UserLoginActivity.class);
							startActivity(intent);
						} else {
							Community curCommunity = PreferencesUtil
									.getCurCommunity(MainActivity.this);
							// With no saved current community the page does not change and nothing
							// opens. Only the event is reported.
							if (curCommunity != null) {
								// A community without a city name sends the user to community
								// selection first.
								if (TextUtils.isEmpty(curCommunity
										.getCityName())) {
									startActivity(new Intent(
											MainActivity.this,
											MainSelectCommunityActivity.class));
								} else {
									getViewPager().setCurrentItem(1, false);
								}
							}
						}
						onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "交流广场");
					}
				});
		addTab(ecFragment, getString(R.string.ec_shop),
				R.drawable.ec_normal, R.drawable.ec_selected,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean islogin= UserInfoDao.isLoggedIn();
						if (!islogin) {
							startActivity(new Intent(MainActivity.this,
									UserLoginActivity.class));
						} else {
							getViewPager().setCurrentItem(2, false);
						}
						onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "商城");
					}
				});

		addTab(mineFragment, getString(R.string.main_tab_mine),
				R.drawable.home_menber, R.drawable.home_menber_round,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getViewPager().setCurrentItem(3, false);
						onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "我的");
					}
				});

		showBottomBar();
		setTabDividerVisible(false);
		setTabHeight(46);
		setTabBackground(R.color.white);
		setTabTextSize(9.3f);
		setNormalTextColor(R.color.main_light_grey); // 设置tab文本在未选中时的颜色
		setSelectedTextColor(R.color.main_theme); // 设置tab文本在选中时的颜色
		refreshTabs();
		LowBatteryReceiver.getInstance().register(this);
		// 获取其它Activity传过来的参数
		Intent requestIntent = getIntent();
		if (requestIntent != null) {
			// A missing extra reads as false, so without "AppLaunch" the next onResume uses mode
			// 2, not 1.
			appLaunch = requestIntent.getBooleanExtra("AppLaunch", false);
			skipUpgrade = requestIntent.getBooleanExtra("SkipUpgrade", false);
		}
		// 请求服务器时间
		long stamp = System.currentTimeMillis();
		// Registered before sending so the 5002 reply passes the timestamp filter.
		requestTimestamps.add(stamp);
		ServiceBridge serviceRequester = new ServiceBridge();
		serviceRequester.requestServerTime(5002,
				stamp);
		onTabSelected(0);

		needsInitialLoad = true;
	}

	// 方法重写屏蔽应用默认标题
	@Override
	public boolean isTitleBarEnabled() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.restoreCityInfo();
		if (UserInfoDao.isLoggedIn()) {
			currentUser = UserInfoDao.getCurrentUser();
			DeviceInfo.getInstance().setDeviceId(currentUser.getCellPhone());
		} else {
			if (homeFragment != null) {
				homeFragment.resetMainVisible();
			}
		}
		if (needsInitialLoad) {
			showBluetoothNotice();
			requestUnreadMessages();
			needsInitialLoad = false;
		}

		// The first resume after launch uses mode 1, which may refresh the token. Every later
		// resume uses mode 2.
		if (appLaunch) {
			appLaunch = false;
			refreshUserState(1);
		} else {
			refreshUserState(2);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		MessageManager.getInstance().addListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtils.saveCityInfo();
	}

	@Override
	protected void onDestroy() {
		if (upgradeChecker != null) {
			upgradeChecker.unregister();
			upgradeChecker.reset();
		}
		super.onDestroy();
		dismissProgressDialog();
		LowBatteryReceiver.getInstance().unregister(this);
		communityRequest.clearRequestingSet();
		MessageManager.getInstance().removeListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		selectTabFromIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
		case 13:
			if (resultCode == RESULT_OK) {
				mineFragment.onLoginChanged();
			}
			break;
		case 11:
			if (resultCode == RESULT_OK) {
				mineFragment.refresh();
			}else if(resultCode==11){
				mineFragment.refreshHeader();
				if(homeFragment!=null){
					homeFragment.updateExpressCount(0);
				}
				// Result code 11 clears the function-menu badge and jumps to the mine page (index
				// 3).
				getViewPager().setCurrentItem(3, false);
			}
			break;
		case 4123:
			if (resultCode == RESULT_OK) {
				homeFragment.incrementFoundLookCount();
			}
			break;
		case 14:
			if (resultCode == RESULT_OK) {
				mineFragment.updateRedDots();
			}
			break;
		case 58879:// 强制忽略版本更新
			// Runs for any result code. If the upgrade check flagged a forced upgrade, leaving
			// that screen exits the app.
			mineFragment.checkForceUpgrade();
			if (forceUpgrade) {
				LogUtils2.debug(TAG, "Force upgrade cancel, exit APP!");
				CHApplication.getInstance().exitApp();
			}
			break;
		case 22222:
			if (resultCode == RESULT_OK) {
				ecFragment.requestFlashSale(true);
			}
			break;
		case 33333:
			if (resultCode == RESULT_OK) {
				ecFragment.requestGroupBuy(true);
			}
			break;
		case 44444:
			if (resultCode == RESULT_OK) {
				ecFragment.requestPanicBuy(true);
			}
			break;
		case 44445:
			if (resultCode == RESULT_OK) {
				ecFragment.requestBanners(true);
			}
			break;
		case 21122:
			// Forwarded to the fragment only on RESULT_OK. Other results for 21122 are dropped.
			if (resultCode == RESULT_OK) {
				// 传递同一个Activity的回调
				snsFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/*
	 * 两次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
			long currentTime = System.currentTimeMillis();// 获取系统时间
			// A second back press within 1000 ms moves the task to the background instead of
			// finishing. For example, presses at t and t+800 go to background, while t+1200 shows
			// the toast again and restarts the window. Because lastBackPressTime starts at 0, the
			// first press always shows the toast.
			if ((currentTime - lastBackPressTime) > 1000) {
				Toast.makeText(MainActivity.this,
						R.string.clickagain_to_exit, Toast.LENGTH_SHORT).show();
				lastBackPressTime = currentTime;
			} else {
				moveTaskToBack(true);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onNetworkON() {
		super.onNetworkON();
		// Mode 3 only re-requests the community list.
		if (isResumed && UserInfoDao.isLoggedIn()) {
			refreshUserState(3);
			requestUnreadMessages();
		}
		OfflinePasswordUploader.getInstance().uploadOfflinePasswords();
		OfflinePasswordUploader.getInstance().uploadOfflineShares();
		// The upgrade check runs only when the launching intent carried SkipUpgrade as true.
		if (skipUpgrade) {
			upgradeChecker.checkUpgrade(this,
					new AppUpgradeManager.UpgradeListener() {

						@Override
						public boolean shouldUpgrade(AppInfo updateInfo) {
							// Recorded so that cancelling the upgrade screen (request 58879) can
							// exit the app. Null info keeps the earlier value.
							if (updateInfo != null) {
								forceUpgrade = AppUpgradeManager
										.isForceUpgrade(updateInfo);
							}
							return AppUpgradeManager
									.isNewerVersion(updateInfo);
						}

						@Override
						public void onDialogDismissed(boolean isForceUpgrade) {
							// Dismissing a forced-upgrade dialog ends the app.
							if (isForceUpgrade) {
								CHApplication.getInstance().exitApp();
							}
						}
					});
		}
		DeviceInfo.getInstance().loadMacAddress(getBaseContext());
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Tasks whose timestamp this activity never registered are logged and ignored. The same
		// filter guards the failure and error callbacks.
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 5002:
			ServerTime time = (ServerTime) task.getData();
			long serverTime = time.getTime();
			AppState.getInstance().setTimeOffset(serverTime);
			break;
		case 11002:
			CommunityVo villageTag = (CommunityVo) task.getData();
			// Storing the communities starts the next steps: auth codes (12000) and the door state
			// sync.
			AppState.getInstance().updateCommunities(this,
					villageTag.getMyComs());
			// 获取密码数据
			requestAuthCodes();
			MessageManager.getInstance().syncAuthDoorState(true);
			break;
		case 12000:
			// Any failure reading or saving the codes, including a null response, shows the
			// door-access init toast instead of throwing.
			try {
				AcsAuthCodeResponse csAuthCodeResponse2 = (AcsAuthCodeResponse) task
						.getData();
				ArrayList<AcsAuthCodeVo> authCodeList = csAuthCodeResponse2
						.getAcsAuthCodes();
				saveAuthCodes(authCodeList);
			} catch (Exception e) {
				DialogUtils.showLongToast(this, R.string.entrance_init_failed);
			}
			break;
		case 30018:
			// The flag is cleared on success, failure and error alike, so one finished refresh
			// never blocks later refreshes.
			userDataUpdating = false;
			dismissProgressDialog();
			LoginUserVo loginUserVo = (LoginUserVo) task.getData();
			UserInfoDao.getInstance().saveToken(loginUserVo.getUser());
			PreferencesUtil.setValue(MainActivity.this,
					"KEY_WALLET_VALUE", loginUserVo.getUser()
							.getTotalMoney().toString(), true);
			// 获取社区列表
			requestCommunityList();
			// 获取门禁配置信息
			if (homeFragment != null) {
				homeFragment.checkBleConfig();
			}
			OfflinePasswordUploader.getInstance().uploadOfflinePasswords();
			OfflinePasswordUploader.getInstance().uploadOfflineShares();
			break;
		case 40003:
			// 当前界面有效时显示推送活动
			if (isResumed) {
				@SuppressWarnings("static-access")
				UnreadMsgsResponse response = (UnreadMsgsResponse) task
						.getData();
				// 读取未读信息进行弹窗
				if (response != null && UserInfoDao.isLoggedIn()) {
					for (UnReadMessages msg : response.getUnreadMsgs()) {
						int msgType = msg.getMsgType();
						// Each popup-type group with at least one message starts its own popup
						// screen, built from that group's first message.
						if (msgType == MessageManager.MessageType.TypePopup
								.getValue() && msg.getMsgs().length > 0) {
							UserMessage userMessage = msg.getMsgs()[0]; // 取第一条
							Intent intent = new Intent(this,
									PopupMessageActivity.class);
							intent.putExtra("title", userMessage.getMsgTitle());
							intent.putExtra("content",
									userMessage.getMsgContent());
							intent.putExtra("id", userMessage.getMsgId());
							intent.putExtra("data", userMessage.getMsgData());
							startActivity(intent);
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 30018:
			userDataUpdating = false;
			dismissProgressDialog();
			if (isResumed) {
				DialogUtils.showLongToast(this, R.string.update_user_data_failed);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 30018:
			userDataUpdating = false;
			dismissProgressDialog();
			if (isResumed) {
				DialogUtils.showLongToast(this, R.string.update_user_data_failed);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onTabSelected(int index) {
		super.onTabSelected(index);
	}

	public void selectTab2(int index) {
		// Changes the page without the login checks of the tab listeners.
		getViewPager().setCurrentItem(index, false);
	}

	public void selectTabFromIntent(Intent targetIntent) {
		// A missing "toEcMainView" extra selects page 0. The value is used as the page index as
		// is.
		int toPageIndex = targetIntent.getIntExtra("toEcMainView", 0);
		getViewPager().setCurrentItem(toPageIndex, false);
	}

	private void saveAuthCodes(ArrayList<AcsAuthCodeVo> authCodes) {
		EntranceBleManager.getInstance().updateAuthCodes(authCodes);
		if (EntranceBleManager.getInstance().isSdkUseable()) {
		}
	}

	public static boolean isMainVisible() {
		return mainVisible;
	}

	public static void setMainVisible(boolean mainVisible) {
		MainActivity.mainVisible = mainVisible;
	}

	/**
	 * 刷新用户信息
	 */
	private synchronized void refreshUserState(int pera) {
		// Mode 1 (first resume) refreshes the token when the saved user id matches and a password
		// is stored; otherwise it loads communities and door config. Mode 2 loads door config
		// only, and mode 3 loads the community list only. Nothing runs without a logged-in user,
		// before AppState data is ready, or while a refresh is pending.
		try {
			UserInfo loginUserInfo = UserInfoDao.getCurrentUser();
			if (loginUserInfo == null || !loginUserInfo.isLogged()
					|| !AppState.getInstance().isDataReady()) {
				return;
			}
			if (pera == 1 && !userDataUpdating) {
				// 判断时更新Token或获取社区
				long uid = loginUserInfo.getUserId();
				String userName = loginUserInfo.getCellPhone();// 是手机号码不是用户名
				long lastUid = PreferencesUtil.getLongValue(this,
						"KEY_CURRENT_USER_ID", 0, false);
				// 获取上次保存密码
				String password = PreferencesUtil.getStringValue(this,
						"KEY_CURRENT_USER_PASSWORD", "", false);
				// A saved id of 0 means no user was stored.
				if (lastUid != 0 && uid == lastUid && !TextUtils.isEmpty(password)) {
					// Set before sending so resumes or reconnects in the meantime skip every mode
					// until the 30018 callback clears it.
					userDataUpdating = true;
					showProgressDialog(getString(R.string.update_user_data),
							false);
					long timestamp = System.currentTimeMillis();
					requestTimestamps.add(timestamp);
					mineRequest.refreshUserToken(userName, password,
							30018, timestamp);
				} else {
					requestCommunityList();
					// 获取门禁配置信息
					if (homeFragment != null) {
						homeFragment.checkBleConfig();
					}
				}
			} else if (pera == 2 && !userDataUpdating) {
				if (homeFragment != null) {
					// 获取门禁配置信息
					homeFragment.checkBleConfig();
				}
			} else if (pera == 3 && !userDataUpdating) {
				requestCommunityList();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception resets the pending flag and dialog so later refreshes are not blocked.
			userDataUpdating = false;
			dismissProgressDialog();
		}
	}

	/**
	 * 请求未读消息
	 */
	private void requestUnreadMessages() {
		if (UserInfoDao.isLoggedIn()) {
			long timestamp = System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			// All message types are requested. The reply arrives as event 40003.
			messageRequest.requestMessageUnread(MessageType.values(),
					40003, timestamp);
		}
	}

	private void requestCommunityList() {
		if (UserInfoDao.isLoggedIn()) {
			long timestamp = System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			communityRequest.getUserCommunityList((UserInfo) null,
					11002, timestamp);
		}
	}

	/**
	 * 请求密码
	 */
	private void requestAuthCodes() {
		if (UserInfoDao.isLoggedIn()) {
			long timestamp = System.currentTimeMillis();
			requestTimestamps.add(timestamp);
			new EntranceAuthBridge().getAuthCode(12000, "",
					0, timestamp);
		} else {
			LogUtils2.warn(TAG, "Check User Login Failed");
			dismissProgressDialog();
		}
	}

	/**
	 * Shown at most once per activity creation, and never after the user ticks "don't show again".
	 */
	private void showBluetoothNotice() {
		boolean showDeviceNotice = PreferencesUtil.getBooleanValue(
				MainActivity.this, "ShowDeviceNotice", true, true);
		if (!showDeviceNotice) {
			return;
		}
		DialogUtils.showCheckableAppDialog(
				this,
				getString(R.string.alert_title),
				getString(R.string.please_open_bluetooth),
				getString(R.string.other_setting),
				getString(R.string.dialog_not_show_again),
				false,
				getString(R.string.is_known),
				null,
				getString(R.string.is_known),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The preference is written only when the box is ticked. Other dismissals
						// keep the notice for the next start.
						if (((CustomDialog) dialog).isChecked()) {
							PreferencesUtil.setValue(
									MainActivity.this.getBaseContext(),
									"ShowDeviceNotice", false, true);
						}
					}
				});
	}

	@Override
	public void onUnreadCounts(int userId, MessageTypeCount[] data) {
		// Red dots refresh before the login check, so they also update after logout.
		if (mineFragment != null) {
			mineFragment.updateRedDots();
		}
		UserInfo loginUserInfo = UserInfoDao.getCurrentUser();
		if (loginUserInfo == null || !UserInfoDao.isLoggedIn()) {
			return;
		}
		ArrayList<MessageType> types = new ArrayList<MessageType>();
		types.add(MessageType.TypeExpressDelivery);
		// The home badge counts unread express-delivery messages only.
		int unreadCount = MessageManager.getInstance().getUnreadCountByType(
				loginUserInfo.getUserId(),
				types.toArray(new MessageType[types.size()]));
		if (homeFragment != null) {
			homeFragment.updateExpressCount(unreadCount);
		}
	}

	/**
	 * Marks every unread express-delivery message as read, locally and in MessageManager, then
	 * clears both badges. It does nothing when none are unread.
	 */
	public void markMessagesRead() {
		UserInfo loginUserInfo = UserInfoDao.getCurrentUser();
		if (loginUserInfo == null || !UserInfoDao.isLoggedIn()) {
			return;
		}
		ArrayList<MessageType> types = new ArrayList<MessageType>();
		types.add(MessageType.TypeExpressDelivery);
		List<UserMessage> messages = MessageManager.getInstance()
				.getUnreadMessages(loginUserInfo.getUserId(),
						types.toArray(new MessageType[types.size()]));
		ArrayList<Long> readIdList = new ArrayList<Long>();
		for (UserMessage msg : messages) {
			// Only messages still unread are collected. Their ids are copied into a long[] for
			// markRead.
			if (!msg.isRead()) {
				readIdList.add(msg.getMsgId());
				msg.setRead(true);
			}
		}
		if (readIdList.size() > 0) {
			long[] ids = new long[readIdList.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = readIdList.get(i);
			}
			MessageManager.getInstance().markRead(loginUserInfo.getUserId(),
					ids);
			if (mineFragment != null) {
				mineFragment.updateRedDots();
			}
			if (homeFragment != null) {
				homeFragment.updateExpressCount(0);
			}
		}
	}

	@Override
	public void dismissProgressDialog() {
		super.dismissProgressDialog();
	}

}
