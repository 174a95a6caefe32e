/*
 * Stores and reads app settings in Android SharedPreferences files, opening the named file in
 * private mode on every call and writing with a synchronous commit. The generic setValue and
 * get…Value pairs choose between a shared file and a per-user file, whose name appends the current
 * user's id from UserInfoDao. The …State pairs take the user id as an argument and build the same
 * per-user file name, so both routes reach one store. Objects such as the community, the exclusive
 * address and the auth code list are kept as JSON strings through JsonUtil. Nearly all methods are
 * static synchronized, so callers are serialized on the class.
 */
package com.syvovio.smarthome.phone.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.syvovio.smarthome.phone.base.UserDataHolder;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.ec.bean.ExclusiveAddressBean;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.zalrotix.smartdoor.model.UserData;

import java.util.ArrayList;
import java.util.Set;

/**
 * shariPrefernce工具类，方面读取
 */
public class PreferencesUtil {
	/**
	 * Base file name for shared values; per-user files append the id, so user 42 gets
	 * "app_user_record42".
	 */
	public static final String APP_USER_RECORD = "app_user_record";// app使用记录
	/**
	 * Used as the key in both the community file and the exclusive address file; because the files
	 * differ, the two values do not overwrite each other.
	 */
	public final static String KEY_CUR_COM = "com";
	public static final String KEY_FIRST = "isFirstIn";
	/**
	 * Read and written only in the shared file, so one value applies to every user on the device.
	 */
	public final static String KEY_BLUE_STATE = "KEY_BLUE_STATE";

	// 当前登录用户id
	public static final String KEY_CURRENT_USER_ID = "KEY_CURRENT_USER_ID";
	// 当前登录用户密码
	public static final String KEY_CURRENT_USER_PASSWORD = "KEY_CURRENT_USER_PASSWORD";
	// 是否为登录状态
	public static final String KEY_IS_VISILBE = "KEY_IS_VISILBE";
	public static final String KEY_WALLET_VALUE = "KEY_WALLET_VALUE";
	public final static String KEY_LATITUDE = "KEY_LATITUDE";
	public final static String KEY_LONGITUDE = "KEY_LONGITUDE";
	public final static String KEY_PROVINCE = "KEY_PROVINCE";
	public final static String KEY_VERSION_CODE = "KEY_VERSION_CODE";

	public static final String KEY_READED = "readed";
	/**
	 * Resolves to "app_user_recordreaded_list", a file that holds nothing but the read-notice set.
	 */
	public static final String FILE_NAME_READED_LIST = APP_USER_RECORD
			+ KEY_READED + "_list";
	/**
	 * These state keys live in per-user files, and their getters return true when the key is
	 * absent.
	 */
	public final static String KEY_NOTICE_STATE = "notice_state";
	public final static String KEY_COMPLAINT_STATE = "complaint_state";
	public final static String KEY_PAY_STATE = "pay_state";
	public final static String KEY_INTEGRAL_STATE = "Integral_state";
	public final static String KEY_GUARANTEE_STATE = "guarantee_state";
	public final static String KEY_ACCESSCONTROL_STATE = "accesscontrol_state";
	public final static String KEY_OIL_CARD_STATE = "oil_card_state";

	public final static String KEY_VERSION = "version";
	public final static String KEY_CURRENT_CITY = "current_city";// 当前城市
	/**
	 * Same string as KEY_CUR_COM; the exclusive address methods below write under KEY_CUR_COM,
	 * which is this same key.
	 */
	public final static String KEY_CUR_EXCLUSIVE_ADDRESS = "com";
	


	@SuppressLint("NewApi")
	public static synchronized void saveNoticeItems(Context context,
			Set<String> set) {
		// The clear() on the same editor is applied before the put at commit, so the file ends up
		// holding only the new set and any other key in it is dropped.
		Editor editor = context.getSharedPreferences(FILE_NAME_READED_LIST, Context.MODE_PRIVATE)
				.edit().clear();
		editor.putStringSet(KEY_READED, set);
		// commit() writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}

	@SuppressLint("NewApi")
	public static synchronized Set<String> getNoticeItems(Context context) {
		SharedPreferences perf = context.getSharedPreferences(
				FILE_NAME_READED_LIST, Context.MODE_PRIVATE);
		// Returns null when nothing has been saved, so callers must handle null; per the
		// SharedPreferences contract, the returned set must not be modified.
		return perf.getStringSet(KEY_READED, null);
	}

	// 小区记录
	public static final String FILE_NAME_COMMUNITY = "community.ls";

	/** 保存当前选择的小区 */
	public static synchronized void saveCurCommunity(Context context,
			Community community) {
		Editor editor = context.getSharedPreferences(FILE_NAME_COMMUNITY, Context.MODE_PRIVATE)
				.edit();
		// The whole Community is saved as one JSON string, replacing the previous selection.
		editor.putString(KEY_CUR_COM, JsonUtil.toJson(community));
		editor.commit();
	}

	/** 获得当前选择的小区 */
	public static synchronized Community getCurCommunity(Context context) {
		SharedPreferences perf = context.getSharedPreferences(
				FILE_NAME_COMMUNITY, Context.MODE_PRIVATE);
		String json = perf.getString(KEY_CUR_COM, "");
		// A blank string means nothing was saved; an empty Community is returned instead of null,
		// so callers can call its getters without a check.
		if (StringUtils.isBlank(json)) {
			return new Community();
		}
		return JsonUtil.fromJson(json, Community.class);
	}

	/** 城市版本记录 */
	public static final String FILE_NAME_CITY_VERSION = "citys.vr";

	/** 保存城市版本 */
	public static synchronized void saveVersion(Context context,
			Integer version) {
		Editor editor = context.getSharedPreferences(FILE_NAME_CITY_VERSION, Context.MODE_PRIVATE)
				.edit();
		// The Integer is auto-unboxed here, so passing null throws NullPointerException before
		// anything is written.
		editor.putInt(KEY_VERSION, version);
		editor.commit();
	}

	public static synchronized int readVersion(Context context) {
		SharedPreferences perf = context.getSharedPreferences(
				FILE_NAME_CITY_VERSION, Context.MODE_PRIVATE);
		// -1 is returned when no city version has been stored yet.
		return perf.getInt(KEY_VERSION, -1);
	}

	/**
	 * Every setValue overload picks its file the same way: the per-user file only when userKey is
	 * true and a current user exists, otherwise the shared file.
	 */
	public static synchronized void setValue(Context context, String key,
			boolean value, boolean userKey) {
		if (context != null) {
			UserInfo user = UserInfoDao.getCurrentUser();
			// If userKey is true but no user is logged in, the value silently goes to the shared
			// file; a later read made while logged in looks in the user's file and will not see
			// it.
			String name = userKey && user != null ? APP_USER_RECORD + user.getUserId() : APP_USER_RECORD;
			Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	public static synchronized void setValue(Context context, String key,
			int value, boolean userKey) {
		if (context != null) {
			UserInfo user = UserInfoDao.getCurrentUser();
			String name = userKey && user != null ? APP_USER_RECORD + user.getUserId() : APP_USER_RECORD;
			Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public static synchronized void setValue(Context context, String key,
			long value, boolean userKey) {
		if (context != null) {
			UserInfo user = UserInfoDao.getCurrentUser();
			String name = userKey && user != null ? APP_USER_RECORD + user.getUserId() : APP_USER_RECORD;
			Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}

	public static synchronized void setValue(Context context, String key,
			double value, boolean userKey) {
		if (context != null) {
			UserInfo user = UserInfoDao.getCurrentUser();
			String name = userKey && user != null ? APP_USER_RECORD + user.getUserId() : APP_USER_RECORD;
			Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
			// Doubles are stored as text, e.g. 3.5 becomes "3.5", so they must be read back with
			// getDoubleValue or getStringValue; SharedPreferences throws ClassCastException if a
			// typed getter meets a value of another type.
			try {
				editor.putString(key, String.valueOf(value));
			} catch (NumberFormatException e) {

				e.printStackTrace();
			}
			editor.commit();
		}
	}

	public static synchronized void setValue(Context context, String key,
			String value, boolean userKey) {
		if (context != null) {
			UserInfo user = UserInfoDao.getCurrentUser();
			String name = userKey && user != null ? APP_USER_RECORD + user.getUserId() : APP_USER_RECORD;
			Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	public static synchronized boolean getBooleanValue(Context context,
			String key, boolean defaultVlue, boolean userKey) {
		// A null context skips storage entirely and returns the caller's default.
		if (context != null) {
			UserInfo user = UserInfoDao.getCurrentUser();
			String name = userKey && user != null ? APP_USER_RECORD + user.getUserId() : APP_USER_RECORD;
			SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			return sp.getBoolean(key, defaultVlue);
		}
		return defaultVlue;
	}

	public static synchronized int getIntValue(Context context, String key,
			int defaultVlue, boolean userKey) {
		if (context != null) {
			UserInfo user = UserInfoDao.getCurrentUser();
			String name = userKey && user != null ? APP_USER_RECORD + user.getUserId() : APP_USER_RECORD;
			SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			return sp.getInt(key, defaultVlue);
		}
		return defaultVlue;
	}

	public static synchronized long getLongValue(Context context, String key,
			long defaultVlue, boolean userKey) {
		if (context != null) {
			UserInfo user = UserInfoDao.getCurrentUser();
			String name = userKey && user != null ? APP_USER_RECORD + user.getUserId() : APP_USER_RECORD;
			SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			return sp.getLong(key, defaultVlue);
		}
		return defaultVlue;
	}

	public static synchronized double getDoubleValue(Context context,
			String key, double defaultVlue, boolean userKey) {
		if (context != null) {
			UserInfo user = UserInfoDao.getCurrentUser();
			String name = userKey && user != null ? APP_USER_RECORD + user.getUserId() : APP_USER_RECORD;
			SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			// When the key is absent, the default's own text is parsed, e.g. default 0.0 gives
			// "0.0" and then 0.0; unparsable stored text is caught and the default is kept.
			try {
				defaultVlue = Double.parseDouble(sp.getString(key, ""
						+ defaultVlue));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Returns the parsed value, or the unchanged default if parsing failed.
			return defaultVlue;
		}
		return defaultVlue;
	}

	public static synchronized String getStringValue(Context context,
			String key, String defaultVlue, boolean userKey) {
		if (context != null) {
			UserInfo user = UserInfoDao.getCurrentUser();
			String name = userKey && user != null ? APP_USER_RECORD + user.getUserId() : APP_USER_RECORD;
			SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			// Returns the stored string, or the default when the key is absent; a value stored
			// under another type would raise ClassCastException.
			return sp.getString(key, defaultVlue);
		}
		return defaultVlue;
	}

	/**
	 * 保存和获取用户状态
	 */
	public static synchronized void setGuaranteeState(long userid,
			Context context, boolean state) {
		if (context != null) {
			Editor editor = context.getSharedPreferences(APP_USER_RECORD
					+ userid, Context.MODE_PRIVATE).edit();
			editor.putBoolean(KEY_GUARANTEE_STATE, state);
			editor.commit();
		}
	}

	public static synchronized boolean getGuaranteeState(long userid,
			Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					PreferencesUtil.APP_USER_RECORD + userid, Context.MODE_PRIVATE);
			// Defaults to true, so a feature counts as on until it has been switched off.
			return sp.getBoolean(KEY_GUARANTEE_STATE, true);
		}
		return true;
	}

	public static synchronized void setAccessControlState(long userid,
			Context context, boolean state) {
		if (context != null) {
			Editor editor = context.getSharedPreferences(APP_USER_RECORD
					+ userid, Context.MODE_PRIVATE).edit();
			editor.putBoolean(KEY_ACCESSCONTROL_STATE, state);
			editor.commit();
		}
	}

	public static synchronized boolean getAccessControlState(long userid,
			Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					PreferencesUtil.APP_USER_RECORD + userid, Context.MODE_PRIVATE);
			// Same per-user file and true default as the other state getters.
			return sp.getBoolean(KEY_ACCESSCONTROL_STATE, true);
		}
		return true;
	}

	public static synchronized void setComplaintState(long userid,
			Context context, boolean state) {
		if (context != null) {
			Editor editor = context.getSharedPreferences(APP_USER_RECORD
					+ userid, Context.MODE_PRIVATE).edit();
			editor.putBoolean(KEY_COMPLAINT_STATE, state);
			editor.commit();
		}
	}

	public static synchronized boolean getComplaintState(long userid,
			Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					PreferencesUtil.APP_USER_RECORD + userid, Context.MODE_PRIVATE);
			return sp.getBoolean(KEY_COMPLAINT_STATE, true);
		}
		return true;
	}

	public static synchronized void setNoticeState(long userid,
			Context context, boolean state) {
		if (context != null) {
			Editor editor = context.getSharedPreferences(APP_USER_RECORD
					+ userid, Context.MODE_PRIVATE).edit();
			editor.putBoolean(KEY_NOTICE_STATE, state);
			editor.commit();
		}
	}

	public static synchronized boolean getNoticeState(long userid,
			Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					PreferencesUtil.APP_USER_RECORD + userid, Context.MODE_PRIVATE);
			return sp.getBoolean(KEY_NOTICE_STATE, true);
		}
		return true;
	}

	public static synchronized void setPayState(long userid, Context context,
			boolean state) {
		if (context != null) {
			Editor editor = context.getSharedPreferences(APP_USER_RECORD
					+ userid, Context.MODE_PRIVATE).edit();
			// Each state setter rewrites only its own key; the other keys in the user's file are
			// kept because nothing clears them.
			editor.putBoolean(KEY_PAY_STATE, state);
			editor.commit();
		}
	}

	public static synchronized boolean getPayState(long userid, Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					PreferencesUtil.APP_USER_RECORD + userid, Context.MODE_PRIVATE);
			return sp.getBoolean(KEY_PAY_STATE, true);
		}
		return true;
	}

	public static synchronized void setIntegralState(long userid,
			Context context, boolean state) {
		if (context != null) {
			Editor editor = context.getSharedPreferences(APP_USER_RECORD
					+ userid, Context.MODE_PRIVATE).edit();
			editor.putBoolean(KEY_INTEGRAL_STATE, state);
			editor.commit();
		}
	}

	public static synchronized boolean getIntegralState(long userid,
			Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					PreferencesUtil.APP_USER_RECORD + userid, Context.MODE_PRIVATE);
			return sp.getBoolean(KEY_INTEGRAL_STATE, true);
		}
		return true;
	}

	/**
	 * Unlike the other state setters, this one takes no user id and always writes the shared file.
	 */
	public static synchronized void setBlueState(Context context, boolean state) {
		if (context != null) {
			Editor editor = context.getSharedPreferences(APP_USER_RECORD, Context.MODE_PRIVATE)
					.edit();
			editor.putBoolean(KEY_BLUE_STATE, state);
			editor.commit();
		}
	}

	public static synchronized boolean getBlueState(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					APP_USER_RECORD, Context.MODE_PRIVATE);
			// Defaults to true when nothing has been stored or the context is null.
			return sp.getBoolean(KEY_BLUE_STATE, true);
		}
		return true;
	}

	// 批量授权用户拥有的权限
	private static final String KEY_AUTHCODES = "authcode";

	/**
	 * Wraps the list in a UserDataHolder so the whole list serializes as one JSON object, then
	 * stores it in the current user's file; this method is not synchronized itself, but the
	 * setValue it calls is.
	 */
	public static void saveAuthCodes(Context context, ArrayList<UserData> list) {
		String json = JsonUtil.toJson(new UserDataHolder()
				.setUserDataList(list));
		setValue(context, KEY_AUTHCODES, json, true);
	}

	public static ArrayList<UserData> getAuthCodes(Context context) {
		// Reads the key and per-user file that saveAuthCodes writes; if the logged-in user has
		// changed since the save, a different file is read.
		String json = getStringValue(context, KEY_AUTHCODES, "", true);
		UserDataHolder holder = JsonUtil.fromJson(json, UserDataHolder.class);
		// The holder returned by JsonUtil is dereferenced directly, with no blank check like the
		// one in getCurCommunity.
		return holder.getUserDataList();
	}

	/** 小区专属地址记录 */
	public static final String FILE_NAME_EXCLUSIVE_ADDRESS = "exclusive_address.ls";

	/** 保存当前选择的小区专属地址 */
	public static synchronized void saveCurExclusiveAddress(Context context,
															ExclusiveAddressBean exclusiveAddressBean) {
		// Its own file keeps this value apart from the community entry, even though both use the
		// "com" key.
		Editor editor = context.getSharedPreferences(
				FILE_NAME_EXCLUSIVE_ADDRESS, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_CUR_COM, JsonUtil.toJson(exclusiveAddressBean));
		editor.commit();
	}

	/** 获得当前选择的小区专属地址 */
	public static synchronized ExclusiveAddressBean getCurExclusiveAddress(Context context) {
		SharedPreferences perf = context.getSharedPreferences(FILE_NAME_EXCLUSIVE_ADDRESS, Context.MODE_PRIVATE);
		String json = perf.getString(KEY_CUR_COM, "");
		// Unlike getCurCommunity, a missing entry returns null, so callers must check before use.
		if (StringUtils.isBlank(json)) {
			return null;
		}
		// Deserializes the JSON written by saveCurExclusiveAddress back into an
		// ExclusiveAddressBean.
		return JsonUtil.fromJson(json, ExclusiveAddressBean.class);
	}
}
