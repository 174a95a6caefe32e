/*
 * Wraps door-lock HTTP endpoints: each method puts its arguments into a body map and a string map
 * of selected fields, and passes both to formatParams with true. It posts the result through
 * httpConnect to getDevUrlByConfiguration() plus the endpoint name, then parses the JSON reply
 * into a bean. The helpers and the connection come from BaseApi. Any failure from posting or
 * parsing reaches the caller as an Exception.
 */
package com.syvovio.smarthome.phone.network;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.entrance.bean.ChangePasswordBean;
import com.syvovio.smarthome.phone.entrance.bean.DoorDeviceListVo;
import com.syvovio.smarthome.phone.entrance.bean.DoorPwdListVo;
import com.syvovio.smarthome.phone.utils.JsonUtil;

import java.util.HashMap;

/**
 * 门锁HTTP接口
 */
public class DoorApi extends BaseApi {

	private static DoorApi instance;

	private DoorApi() {
	}

	/**
	 * Creates the single instance on the first call and returns that same one afterwards.
	 */
	public static DoorApi getInstance() {
		if (instance == null) {
			instance = new DoorApi();
		}
		return instance;
	}

	public DoorPwdListVo getDoorPwds(long userId) throws Exception {
		// Body values keep their Java types while urlParams holds strings: userId 42 goes in as
		// the Long 42 and as the text "42".
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);

		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("userId", Long.toString(userId));

		// The raw HashMap returned here is what httpConnect.post sends.
		HashMap params = formatParams(map, urlParams, true);
		String url = getDevUrlByConfiguration() + "getDoorPwds";
		String result = httpConnect.post(url, params);
		return JsonUtil.fromJson(result, DoorPwdListVo.class);
	}

	/**
	 * Sends userId, comCode and pwd in both maps and reads the reply as a BaseResponse.
	 */
	public BaseResponse setDoorPwd(long userId, String comCode, String pwd) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("comCode", comCode);
		map.put("pwd", pwd);

		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("userId", Long.toString(userId));
		urlParams.put("comCode", comCode);
		urlParams.put("pwd", pwd);

		HashMap params = formatParams(map, urlParams, true);
		String url = getDevUrlByConfiguration() + "setDoorPwd";
		String result = httpConnect.post(url, params);
		return JsonUtil.fromJson(result, BaseResponse.class);
	}

	/**
	 * Takes the same arguments as setDoorPwd and builds identical maps; only the endpoint name and
	 * the reply type, ChangePasswordBean, differ.
	 */
	public ChangePasswordBean changeDoorPwd(long userId, String comCode, String pwd) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("comCode", comCode);
		map.put("pwd", pwd);

		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("userId", Long.toString(userId));
		urlParams.put("comCode", comCode);
		urlParams.put("pwd", pwd);

		HashMap params = formatParams(map, urlParams, true);
		String url = getDevUrlByConfiguration() + "changeDoorPwd";
		String result = httpConnect.post(url, params);
		return JsonUtil.fromJson(result, ChangePasswordBean.class);
	}

	/**
	 * Only userId is sent; the reply is parsed into the device list bean.
	 */
	public DoorDeviceListVo getDoorDevices(long userId) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);

		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("userId", Long.toString(userId));

		HashMap params = formatParams(map, urlParams, true);
		String url = getDevUrlByConfiguration() + "getDoorDevices";
		String result = httpConnect.post(url, params);
		return JsonUtil.fromJson(result, DoorDeviceListVo.class);
	}

	/**
	 * urlParams carries only userId, devUuid and devName; comCode and devMajor go in the body map
	 * alone.
	 */
	public BaseResponse changeDeviceName(long userId, String comCode, String devUuid, String devMajor, String devName)
			throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("comCode", comCode);
		map.put("devUuid", devUuid);
		map.put("devMajor", devMajor);
		map.put("devName", devName);

		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("userId", Long.toString(userId));
		urlParams.put("devUuid", devUuid);
		urlParams.put("devName", devName);

		HashMap params = formatParams(map, urlParams, true);
		String url = getDevUrlByConfiguration() + "changeDeviceName";
		String result = httpConnect.post(url, params);
		return JsonUtil.fromJson(result, BaseResponse.class);
	}

	/**
	 * urlParams carries only userId and devUuid; comCode, devMajor and activeTime travel in the
	 * body map only.
	 */
	public BaseResponse uploadDoorDevice(long userId, String comCode, String devUuid, String devMajor,
			String activeTime) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("comCode", comCode);
		map.put("devUuid", devUuid);
		map.put("devMajor", devMajor);
		map.put("activeTime", activeTime);

		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("userId", Long.toString(userId));
		urlParams.put("devUuid", devUuid);

		HashMap params = formatParams(map, urlParams, true);
		String url = getDevUrlByConfiguration() + "uploadDoorDevice";
		String result = httpConnect.post(url, params);
		return JsonUtil.fromJson(result, BaseResponse.class);
	}

	/**
	 * type is unboxed for urlParams, so a null type throws NullPointerException before any request
	 * is made, while a null mode is simply stored in the body map. urlParams carries userId,
	 * roomFullName and type.
	 */
	public BaseResponse uploadVpwdShare(long userId, String comCode, String roomFullName, String sharedUserMobile,
 Integer type, Integer mode,
			String shareTime) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("comCode", comCode);
		map.put("roomFullName", roomFullName);
		map.put("sharedUserMobile", sharedUserMobile);
		map.put("type", type);
		map.put("mode", mode);
		map.put("shareTime", shareTime);

		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("userId", Long.toString(userId));
		urlParams.put("roomFullName", roomFullName);
		urlParams.put("type", Integer.toString(type));

		HashMap params = formatParams(map, urlParams, true);
		String url = getDevUrlByConfiguration() + "uploadVpwdShare";
		String result = httpConnect.post(url, params);
		return JsonUtil.fromJson(result, BaseResponse.class);
	}
}
