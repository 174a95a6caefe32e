/*
 * Singleton bridge between the app and a door-access BLE SDK proxy. It sets up the proxy with a
 * saved RSSI level, starts and stops scanning, turns server auth codes and offline door grants
 * into SDK user records and pushes them, and turns SDK state and auth callbacks into debug toasts,
 * floating tips on the attached HomeFragment, notifications and sounds. Most SDK calls go through
 * only when bleProxy exists, BLE is supported and a flag in multi-process shared preferences is
 * set. A context must be supplied first, through attachContext or initBle, because the preference
 * reads and the message helpers dereference it.
 */
package com.syvovio.smarthome.phone.entrance.logic;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.entrance.bean.AcsAuthCodeVo;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.bean.PhoneBLEConfig;
import com.syvovio.smarthome.phone.HomeFragment;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.zalrotix.smartdoor.BLEServiceProxy;
import com.zalrotix.smartdoor.QKBleProfile;
import com.zalrotix.smartdoor.model.OfflineUserData;
import com.zalrotix.smartdoor.model.UserData;

import java.util.ArrayList;

public class EntranceBleManager {

	/**
	 * Filled eagerly by the static block below when the class loads, so the null check in
	 * getInstance only matters if that block is skipped.
	 */
	private static EntranceBleManager instance = null;
	/**
	 * Application context. attachContext keeps only the first one it receives, while initBle
	 * always overwrites it.
	 */
	private Context context = null;
	private HomeFragment callback;

    /**
     * While false, logDebug shows nothing. showMessageRes still resolves its string, so it still
     * needs a non-null context.
     */
    private static boolean loggable = false;

    /**
     * Sound started by the last notification, kept so the next notification can stop it first.
     * Sounds from playRingtoneRes are not stored here.
     */
    private Ringtone ringtone;
	/**
	 * Set by initBle when the proxy reports status -2. Every proxy call except setAutoReqBt is
	 * skipped while it is true.
	 */
	private boolean bleUnsupported = false;
	/**
	 * Counts connection timeouts since the last successful authorization. It selects the "over
	 * count" message in onBleState.
	 */
	private int timeoutCount = 0;
	/**
	 * True after startScan or keepBleAlive ran their proxy call, and false after stopScan.
	 * setRssiLevel only pushes to the proxy while this is true.
	 */
	private boolean scanning = false;
    private boolean ready = false;

	static {
		getInstance();
	}

	private EntranceBleManager() {
	};

	public static synchronized EntranceBleManager getInstance() {
		if (null == instance) {
			instance = new EntranceBleManager();
		}
		return instance;
	}

	public void attachContext(Context context) {
		if (this.context == null) {
			this.context = context.getApplicationContext();
		}
	}
	
	public void setCallback(HomeFragment callback) {
		this.callback = callback;
	}

	/**
	 * Stays null until initBle runs. Every public SDK operation checks for null, so calls made
	 * before initBle are silently ignored.
	 */
	private BLEServiceProxy bleProxy = null;
	/**
	 * The saved RSSI level (default 0) is restored into the proxy only on the first call, when
	 * bleProxy was still null. Later calls just refresh the proxy reference and the unsupported
	 * flag.
	 */
	public boolean initBle(Context context) {
		this.context = context.getApplicationContext();
		boolean bleNotInited = bleProxy == null;
		bleProxy = BLEServiceProxy.getInstance(this.context);
		// -2: BLE not supported on this device
		bleUnsupported = (bleProxy.getBLEStatus(this.context) == -2);
		if (bleNotInited) {
			bleProxy.initUserControlRssiLevel(this.context);
			int oldValue = PreferencesUtil.getIntValue(this.context, "UserControlRssiLeveL", 0, false);
			bleProxy.setUserControlRssiLeveL(this.context, oldValue);
		}
		return this.context != null ? true : false;
	}
	
	/**
	 * Always saved to preferences. When not scanning, the value reaches the proxy only if a later
	 * first-time initBle reads it back.
	 */
	public void setRssiLevel(int rssiLevel) {
		PreferencesUtil.setValue(context, "UserControlRssiLeveL", rssiLevel, false);
		if (bleProxy != null && scanning) {
			bleProxy.setUserControlRssiLeveL(context, rssiLevel);
		}
	}
    public void setReady(boolean ready) {
        this.ready = ready;
    }
    public boolean isReady() {
        return this.ready;
    }

	public void startScan() {
		// isSdkUseable reads preferences through context, so attachContext or initBle must have
		// run first.
		if (isSdkUseable() && bleProxy != null && !bleUnsupported) {
			// 打开门禁控制服务
			bleProxy.startServiceScan(context);
			scanning = true;
		}
	}

	/**
	 * Same gate as startScan, but calls guardBLEService. It also counts as scanning for
	 * setRssiLevel.
	 */
	public void keepBleAlive() {
		if (isSdkUseable() && bleProxy != null && !bleUnsupported) {
			bleProxy.guardBLEService(context);
			scanning = true;
		}
	}
	
	/**
	 * Not gated on isSdkUseable, so scanning can still be stopped after that flag is cleared.
	 */
	public void stopScan() {
		if (bleProxy != null && !bleUnsupported) {
			bleProxy.stopServiceScan(context);
			scanning = false;
		}
	}
	
	/**
	 * Merges the codes into one UserData per community code. Type 1 fills the gate code and sets
	 * bit 0x01, type 2 fills the car code and sets bit 0x02. For example, (A, type 1), (A, type
	 * 2), (B, type 1) gives A with mask 0x03 and B with mask 0x01. The beacon UUID comes from the
	 * first code seen for each cell. The list is stored in AppState and preferences even when the
	 * push to the SDK is skipped.
	 */
	public void updateAuthCodes(ArrayList<AcsAuthCodeVo> authCodes) {
		AppState.getInstance().setAcsAuthCodes(authCodes);
		ArrayList<UserData> userDataList = new ArrayList<>();
		for (AcsAuthCodeVo authCodeVo : authCodes) {
			boolean exist = false;
			for (UserData userData : userDataList) {
				if (userData.getCellId().equals(authCodeVo.getComCode())) {
					exist = true;
					// A second code of the same type for a cell overwrites the earlier one. Types
					// other than 1 and 2 leave the existing record untouched.
					if (authCodeVo.getCodeType() == 1) {
						userData.setGateCode(authCodeVo.getAuthCode());
						userData.setBitMask((byte) (userData.getBitMask() | 0x01));
					} else if (authCodeVo.getCodeType() == 2) {
						userData.setCarCode(authCodeVo.getAuthCode());
						userData.setBitMask((byte) (userData.getBitMask() | 0x02));
					}
					break;
				}
			}

			if (!exist) {
				UserData userData = new UserData();
				userData.setCellId(authCodeVo.getComCode());
				userData.setBeaconUUID(authCodeVo.getBeaconUUID());
				if (authCodeVo.getCodeType() == 1) {
					userData.setGateCode(authCodeVo.getAuthCode());
					userData.setBitMask((byte) 0x01);
				} else if (authCodeVo.getCodeType() == 2) {
					userData.setCarCode(authCodeVo.getAuthCode());
					userData.setBitMask((byte) 0x02);
				}
				userDataList.add(userData);
			}
		}

		AppState.getInstance().setUserDataList(userDataList);
		PreferencesUtil.saveAuthCodes(context, userDataList);
		pushAuthData(userDataList);
	}

	/**
	 * A null list still pushes an empty offline list, which clears the SDK side, and stores null
	 * in AppState. Each door becomes exactly one entry, even if its user type is unmapped.
	 */
	public void updateOfflineAuth(ArrayList<MyAuthDoorVo> doors) {
		ArrayList<OfflineUserData> offlineUserDataList = new ArrayList<OfflineUserData>();
		AppState.getInstance().setMyAuthDoors(doors);
		if (doors != null) {
			for (MyAuthDoorVo door : doors) {
				OfflineUserData offlineData = new OfflineUserData();
				offlineData.setGateCode(door.getComCode());
				offlineData.setBeaconUUID(door.getBeaconUUID());
				// The three parses share one try block. A failure keeps the fields already parsed
				// and skips the rest. For example, building "3" with unit "A" sets building 3 and
				// leaves unit and floor unset.
				try {
					offlineData.setBuildingNo(Integer
							.parseInt(door.getBuildingCode()));
					offlineData.setUnitNo(Integer
							.parseInt(door.getUnitCode()));
					offlineData.setFloorNo(Integer
							.parseInt(door.getFloorCode()));
				} catch (NumberFormatException ex) {
					LogUtils2
							.warn(this.getClass().getSimpleName(), "Params Error:" + ex.getLocalizedMessage());
				}
				
				offlineData.setRoomNo(0);
				// Map the server's user type to the SDK's offline user type
				switch (door.getUserTypeId()) {
				case 0:
					offlineData.setType(4);
					offlineData.setValidTime(door.getValidTime());
					break;
				case 1:
					offlineData.setType(3);
					offlineData.setValidTime(Long.MAX_VALUE);
					break;
				case 2:
					offlineData.setType(1);
					offlineData.setValidTime(Long.MAX_VALUE);
					break;
				case 3:
					offlineData.setType(0);
					offlineData.setValidTime(Long.MAX_VALUE);
					break;
				case 4:
					offlineData.setType(2);
					offlineData.setValidTime(Long.MAX_VALUE);
					break;
				case 5:
					offlineData.setType(3);
					offlineData.setValidTime(Long.MAX_VALUE);
					break;
				}
				offlineUserDataList.add(offlineData);
			}
		}
		pushOfflineAuthData(offlineUserDataList);
	}

	/**
	 * When the gate fails, the records stay only in AppState and preferences until a later update
	 * succeeds.
	 */
	private void pushAuthData(ArrayList<UserData> userDataList) {
		if (bleProxy != null && !bleUnsupported && isSdkUseable()) {
			bleProxy.setUserAuthorizeData(context, userDataList);
		}
	}

	private void pushOfflineAuthData(ArrayList<OfflineUserData> offlineUserDataList) {
		if (context != null && bleProxy != null && !bleUnsupported && isSdkUseable()) {
			bleProxy.setOfflineUserAuthorizeData(context, offlineUserDataList);
		}
	}

	/**
	 * Clears the SDK account and offline grants and then stops scanning. It does not reset the
	 * isSdkUseable flag or AppState.
	 */
	public void logout() {
		if (bleProxy != null && !bleUnsupported) {
			bleProxy.logoutUserAccount(context);
			bleProxy.clearOfflineUserAuthorizeData(context);
			stopScan();
		}
	}

	/**
	 * 本地sdk是否已经授权通过
	 */
	public boolean isSdkUseable() {
		// MODE_MULTI_PROCESS lets the flag written by another process be re-read. It defaults to
		// false, so gated SDK calls do nothing until setSdkUseable(true) has run.
		SharedPreferences sp = context.getSharedPreferences(
				"device_record",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("isSdkUseable", false);
	}

	public void setSdkUseable(boolean useable) {
		SharedPreferences sp = context.getSharedPreferences(
				"device_record",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		// commit writes synchronously, so an isSdkUseable call right after this sees the new
		// value.
		sp.edit().putBoolean("isSdkUseable", useable)
				.commit();
	}

	/**
	 * Package-private SDK state callback. States not listed are ignored. Failure and timeout
	 * states also post a silent notification, because showErrorRes passes -1 as the sound.
	 */
	void onBleState(int result) {
		switch (result) {
		case QKBleProfile.STATE_UNKNOWN: {
			showMessageRes(R.string.entrance_ble_unknow);
			break;
		}

		case QKBleProfile.STATE_PREPARE_CONNECTING: {
			showMessageRes(R.string.entrance_ble_prepare_connect);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_prepare_connect, 5000);
			break;
		}

		case QKBleProfile.STATE_CONNECTING: {
			showMessageRes(R.string.entrance_ble_connecting);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_connecting, 5000);
			break;
		}

		case QKBleProfile.STATE_CONNECTED: {
			showMessageRes(R.string.entrance_ble_connected);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_connected, 5000);
			break;
		}

		case QKBleProfile.STATE_CONNECTING_FAILED: {
			showMessageRes(R.string.entrance_ble_connect_failed);
			showErrorRes(R.string.entrance_ble_connect_failed);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_connect_failed, 5000);
			break;
		}

		case QKBleProfile.STATE_CONNECTING_TIMEOUT: {
			// The first three timeouts since the last success show the plain timeout text. The
			// fourth and later ones (count > 3) show the "over count" text.
			timeoutCount ++;
			if (timeoutCount > 3) {
				showMessageRes(R.string.entrance_ble_timeout_overcount);
				showErrorRes(R.string.entrance_ble_timeout_overcount);
				if (callback != null)
					callback.showFloatTip(-1, R.string.entrance_ble_timeout_overcount, 5000);
			} else {
				showMessageRes(R.string.entrance_ble_timeout);
				showErrorRes(R.string.entrance_ble_timeout);
				if (callback != null)
					callback.showFloatTip(-1, R.string.entrance_ble_timeout, 5000);
			}
			break;
		}

		case QKBleProfile.STATE_NOT_FIND_MAIN_BT: {
			showMessageRes(R.string.entrance_ble_main_bt_not_found);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_main_bt_not_found, 5000);
			break;
		}

		case QKBleProfile.STATE_DISCOVER_SERVICES_TIMEOUT: {
			showMessageRes(R.string.entrance_ble_search_time_out);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_search_time_out, 5000);
			break;
		}

		// Reuses the timeout "over count" text, but it does not touch timeoutCount.
		case QKBleProfile.STATE_BT_NOT_DISCONNECTED_YET: {
			showMessageRes(R.string.entrance_ble_timeout_overcount);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_timeout_overcount, 5000);
			break;
		}
		case QKBleProfile.STATE_OFFLINE_GATE_INVALID_TIME: {
			showMessageRes(R.string.entrance_ble_offline_unit_auth_timeout);
			showNoticeRes(R.string.entrance_ble_offline_unit_auth_timeout,
					R.raw.auth_timeout);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_offline_unit_auth_timeout, 5000);
			break;
		}
		case QKBleProfile.STATE_CONNETING_AUDIO_BT_INIT: {
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_is_initting, 5000);
			break;
		}
		case QKBleProfile.STATE_AUDIO_BT_INIT_COMPLETE: {
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_is_initting_complete, 5000);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * authType 0 reports through showAuthResult without sign-in, and 1 or 3 with sign-in on
	 * success. Type 2 has its own mapping: 0 is failure and 1 is success, which also resets
	 * timeoutCount. Any other authType shows nothing.
	 */
	void onAuthResult(int errcode, int authType) {
		if (authType == 0) {
			showAuthResult(errcode, false);
		} else if (authType == 1 || authType == 3) {
			showAuthResult(errcode, true);
		} else if (authType == 2) {
			switch (errcode) {
			case 0: {
				showMessageRes(R.string.entrance_ble_failed);
				showNoticeRes(R.string.entrance_ble_failed,
						R.raw.author_failed);
				if (callback != null)
					callback.showFloatTip(-1, R.string.entrance_ble_failed, 5000);
				break;
			}
			case 1: {
				timeoutCount = 0;
				showMessageRes(R.string.entrance_ble_au_success);
				showNoticeRes(R.string.entrance_ble_au_success,
						R.raw.success_passing);
				if (callback != null)
					callback.showFloatTip(-1, R.string.entrance_ble_au_success, 5000);
				break;
			}
			default:
				break;
			}
		}

		// onReady runs for errcode 1 (success) or 8 (payment needed), and only for authType 0 or
		// 1.
		if (errcode == 1 || errcode == 8) {
			if (authType == 0) {
				onReady();
			} else if (authType == 1) {
				onReady();
			}
		}
	}

	/**
	 * Only codes 1 and 2 are reported. Every other code is ignored.
	 */
	void onInternalError(int errcode) {
		switch (errcode) {
		case 1:
		case 2:
			showMessageRes(R.string.entrance_ble_internal_error_detail);
			showErrorRes(R.string.entrance_ble_internal_error_detail);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_internal_error_detail, 5000);
			break;
		}
	}

	/**
	 * 显示门禁授权结果
	 * 
	 * @param isPassingdoor
	 *            是否过门禁
	 */
	private void showAuthResult(int errcode, boolean isPassingdoor) {
		// Codes 1, 13 and 14 count as success: they reset timeoutCount and play the sound directly
		// with no notification. Each failure code posts a notification with its own sound. Codes
		// not listed are ignored.
		switch (errcode) {
		case 1:
		case 13:
		case 14: {
			timeoutCount = 0;
			showMessageRes(R.string.entrance_ble_au_success);
			playRingtoneRes(R.raw.success_passing);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_au_success, 5000);
			if (isPassingdoor) {
				// Sign-in happens only when the caller passed true, meaning authType 1 or 3.
				SignInManager.getInstance().signIn();
			}
			break;
		}

		case 2: {
			// 计次用完
			showMessageRes(R.string.entrance_ble_au_no_count_detail);
			showNoticeRes(R.string.entrance_ble_au_no_count_detail,
					R.raw.author_failed);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_au_no_count_detail, 5000);
			break;
		}
		case 4: {
			// 没有进门权限
			showMessageRes(R.string.entrance_ble_au_no_enter_right_detail);
			showNoticeRes(R.string.entrance_ble_au_no_enter_right_detail,
					R.raw.author_failed);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_au_no_enter_right_detail, 5000);
			break;
		}
		case 5: {
			// 没有出门权限
			showMessageRes(R.string.entrance_ble_au_no_outer_right_detail);
			showNoticeRes(R.string.entrance_ble_au_no_outer_right_detail,
					R.raw.author_failed);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_au_no_outer_right_detail, 5000);
			break;
		}
		case 6: {
			// 没有停车权
			showMessageRes(R.string.entrance_ble_au_no_parking_right_detail);
			showNoticeRes(R.string.entrance_ble_au_no_parking_right_detail,
					R.raw.no_auth);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_au_no_parking_right_detail, 5000);
			break;
		}
		case 7: {
			// 未入住用户
			showMessageRes(R.string.entrance_ble_au_no_user_detail);
			showNoticeRes(R.string.entrance_ble_au_no_user_detail, R.raw.no_auth);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_au_no_user_detail, 5000);
			break;
		}
		case 3: {
			// 欠费
			showMessageRes(R.string.entrance_ble_au_arrears_detail);
			showNoticeRes(R.string.entrance_ble_au_arrears_detail,
					R.raw.auth_timeout);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_au_arrears_detail, 5000);
			break;
		}
		case 8: {

			// 需要付款
			showMessageRes(R.string.entrance_ble_au_need_payment_detail);
			showNoticeRes(R.string.entrance_ble_au_need_payment_detail,
					R.raw.author_failed);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_au_need_payment_detail, 5000);
			break;
		}
		case 9: {
			// 网络错误
			showMessageRes(R.string.entrance_ble_au_network_error_detail);
			showNoticeRes(R.string.entrance_ble_au_network_error_detail,
					R.raw.author_failed);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_au_network_error_detail, 5000);
			break;
		}
		case 12: {
			showMessageRes(R.string.entrance_ble_offline_unit_auth_failed);
			showNoticeRes(R.string.entrance_ble_offline_unit_auth_failed,
					R.raw.author_failed);
			if (callback != null)
				callback.showFloatTip(-1, R.string.entrance_ble_offline_unit_auth_failed, 5000);
			break;
		}

		}
	}

	/**
	 * The string is resolved even when loggable is false.
	 */
	private void showMessageRes(int resId) {
		logDebug(context.getString(resId));
	}

	private void logDebug(String message) {
        if (loggable) {
			DialogUtils.showLongToast(context, message);
		}
	}

	/**
	 * The config is sent to the proxy as JSON. This call is not gated on isSdkUseable, and any
	 * exception is only printed.
	 */
	public void setBleConfig(PhoneBLEConfig config) {
		if (bleProxy != null && !bleUnsupported && config != null) {
			try {
				bleProxy.setBlePhoneSeting(context, JsonUtil.toJson(config));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true before initBle has created the proxy. After that, only status 0 counts as
	 * available.
	 */
	public boolean isBleAvailable() {
		return bleProxy == null ? true : (bleProxy.getBLEStatus(context) == 0);
	}

	public boolean isBleUnsupported() {
		return bleUnsupported;
	}
	
	/**
	 * Checks only for the proxy, so it also reaches the proxy when BLE is unsupported.
	 */
	public void setAutoReqBt(boolean autoReqBt) {
		if (bleProxy != null) {
			bleProxy.setAutoReqBT(context, autoReqBt);
		}
	}
	
	public void onReady() {
	}

	private Uri buildResourceUri(int resId) {
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
				+ context.getApplicationContext().getPackageName() + "/"
				+ resId);
	}

	/**
	 * Posts the text as a notification with no sound.
	 */
	private void showErrorRes(int resId) {
		String text = context.getString(resId);
		showError(text);
	}

	private void showError(String text) {
		showNotice(text, -1);
	}

	private void showNoticeRes(int resId, int resId2) {
		String text = context.getString(resId);
		showNotice(text, resId2);
	}

	/**
	 * The Ringtone is local and is not stored in the field, so postNotification cannot stop it.
	 */
	private void playRingtoneRes(int resId) {
		if (resId > -1) {
			Uri uri = buildResourceUri(resId);
			Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
			ringtone.play();
		}
	}

	/**
	 * Always uses notification id 1, so each notice replaces the previous one. A negative tipResId
	 * posts it without sound.
	 */
	public void showNotice(String text, int tipResId) {
		int resId = R.drawable.ic_launcher_logo;
		String title =context.getString(R.string.app_name);
		postNotification(1, resId, title, text, tipResId);
	}

	/**
	 * Any exception is printed and the notification is dropped. The sound starts before notify, so
	 * a failure in the sound step also skips the notification.
	 */
	private void postNotification(int id, int resId, String title, String text, int tipResId) {
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.setBigContentTitle(title).bigText(text);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setWhen(
					System.currentTimeMillis()).setAutoCancel(true).setStyle(style);
			if (resId > -1)
			    builder.setSmallIcon(resId);
			if (text != null)
			    builder.setContentText(text);
			if (title != null)
			    builder.setContentTitle(title);

			// Stops the previous notification sound so two sounds never overlap, then plays the
			// new one from the raw resource.
			if (tipResId > -1) {
				if (ringtone != null && ringtone.isPlaying())
					ringtone.stop();
				ringtone = RingtoneManager.getRingtone(context, buildResourceUri(tipResId));
				ringtone.play();
			}
			nm.notify(id, builder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
