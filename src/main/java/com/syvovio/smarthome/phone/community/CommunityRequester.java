/*
 * Starts the app's community and city requests as background tasks. Each public method wraps one
 * PhoneApiClient call in a BaseTask tagged with the caller's event id. That task's request()
 * stores the result with setData and then passes the task to BridgeResponseHandler. Each task goes
 * to runBridgeTask with the caller's timestamp and a key string built from the method name and its
 * main arguments. getCityDatas differs: it reads city JSON locally, first from an internal file
 * and then from a raw resource, and signals event 11007 itself.
 */
package com.syvovio.smarthome.phone.community;

import android.content.Context;
import android.content.res.Resources;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.community.bean.CitysVo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.utils.InternalFileHelper;
import com.syvovio.smarthome.phone.utils.JsonUtil;

import java.io.IOException;
import java.io.InputStream;

public class CommunityRequester extends BaseController {
	
	/**
	 * 获取当前用户的小区列表信息
	 *
	 * @param info
	 */
	public void getUserCommunityList(final UserInfo info, int taskEvent, long timestamp) {
		BaseTask task = new BaseTask(taskEvent) {
			@Override
			public void request() throws Exception {
				// The endpoint depends on info: null asks for the plain community list, and
				// otherwise the user-specific one is requested.
				setData(info == null
						? PhoneApiClient.getInstance().getCommunityInfo("com/list")
						: PhoneApiClient.getInstance().getCommunityInfoWithUser("com/list", info));
				BridgeResponseHandler.handleResponse(this);
			}
		};
		// Key example: event 5 for user 9 gives getUserCommunityList|5|user|9; without a user, the
		// user part is left out.
		StringBuffer sb = new StringBuffer();
		sb.append("getUserCommunityList").append("|" + taskEvent);
		if (info != null) {
			sb.append("|user").append("|" + info.getUserId());
		}
		runBridgeTask(task, sb.toString(), timestamp);
	}

	/**
	 * 删除用户小区列表
	 * 
	 * @param comIdsArr
	 */
	
	public void deleteUserCommunityList(final Integer[] comIdsArr, int taskEvent, long timestamp) {
		final BaseTask task = new BaseTask(taskEvent) {

			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().deleteCommunities("com/delete", comIdsArr));
				BridgeResponseHandler.handleResponse(this);
			}
		};
		runBridgeTask(task, "deleteUserCommunityList", timestamp);
	}
	/**
	 * 获取一个城市的小区列表(分页)
	 * 
	 * @param cityName
	 * @param fuzzyFlag
	 * @param pageNum
	 * @param pageSize
	 */
	public void getCityCommunityList(final String cityName, final Integer fuzzyFlag, final Integer pageNum, final Integer pageSize, int taskEvent, long timestamp) {
		final BaseTask task = new BaseTask(taskEvent) {
			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getCommunityPageByCity("city/coms", cityName, fuzzyFlag, pageNum, pageSize));
				BridgeResponseHandler.handleResponse(this);
			}
		};
		StringBuffer sb = new StringBuffer();
		// The key holds the city name and fuzzy flag but not pageNum or pageSize, so requests for
		// different pages of one city share a key.
		sb.append("getCityCommunityList").append("|cityName|" + cityName).append("|fuzzyFlag|" + fuzzyFlag);
		runBridgeTask(task, sb.toString(), timestamp);
	}
	/**
	 * 查询一个城市中某个关键字下的地址集合
	 * 
	 * @param cityName
	 * @param keyWord
	 * @param pageNum
	 * @param pageSize
	 */
	public void searchCommunityList(final String cityName, final String keyWord, final Integer pageNum, final Integer pageSize, int taskEvent, long timestamp) {
		final BaseTask task = new BaseTask(taskEvent) {
			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().searchCommunitiesByKeyword("com/search", cityName, keyWord, pageNum, pageSize));
				BridgeResponseHandler.handleResponse(this);
			}
		};
		StringBuffer sb = new StringBuffer();
		sb.append("searchCommunityList").append("|cityName|" + cityName).append("|keyword|" + keyWord);
		runBridgeTask(task, sb.toString(), timestamp);
	}
	/**
	 * 添加一个小区
	 * 
	 * @param comId
	 */
	public void addCommunity(final Integer comId, int taskEvent, long timestamp) {
		final BaseTask task = new BaseTask(taskEvent) {
			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().selectCommunity("com/add", comId));
				BridgeResponseHandler.handleResponse(this);
			}
		};
		StringBuffer sb = new StringBuffer();
		// The suffixes 1 and 2 keep this key apart from the one addCommunityWithUser builds for
		// the same comId.
		sb.append("addCommunity1").append("|comId|" + comId);
		runBridgeTask(task, sb.toString(), timestamp);
	}
	/**
	 * 添加一个小区(指定用户)
	 * 
	 * 
	 * @param comId
	 * @param info
	 * @param notCareFailedMsg
	 * @param taskEvent
	 * @param timestamp
	 */
	public void addCommunityWithUser(final Integer comId, final UserInfo info, final boolean notCareFailedMsg, int taskEvent, long timestamp) {
		final BaseTask task = new BaseTask(taskEvent) {
			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().selectCommunityWithUser("com/add", comId, info));
				// notCareFailedMsg is passed to the two-argument handleResponse overload, and it
				// is also added to the key, so calls that differ only in it get different keys.
				BridgeResponseHandler.handleResponse(this, notCareFailedMsg);
			}
		};
		StringBuffer sb = new StringBuffer();
		sb.append("addCommunity2").append("|comId|" + comId);
		if (info != null) {
			sb.append("|info|" + info.getUserId());
		}
		sb.append("|notCareFailedMsg|" + notCareFailedMsg);
		runBridgeTask(task, sb.toString(), timestamp);
	}
	/**
	 * 请求用户的小区列表
	 * 
	 */
	public void requestUserCommunityList(final String token, int taskEvent, long timestamp) {
		final BaseTask task = new BaseTask(taskEvent) {
			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getAuthCommunities(token));
				BridgeResponseHandler.handleResponse(this);
			}
		};
		// The token is appended directly after the method name with no separator.
		runBridgeTask(task, "requestUserCommunityList" + token, timestamp);
	}
	/**
	 * 搜索
	 * 
	 * @param dataKey
	 * @param text
	 * @param taskEvent
	 * @param timestamp
	 */
	
	public void requestSearchDataList(final String dataKey, final String text, int taskEvent, long timestamp) {
		final BaseTask task = new BaseTask(taskEvent) {
			@Override
			protected void request() throws Exception {
				setData(PhoneApiClient.getInstance().searchAuthCommunities(dataKey, text));
				BridgeResponseHandler.handleResponse(this);
			}
		};
		runBridgeTask(task, "requestSearchDataList" + dataKey, timestamp);
	}
	/**
	 * 请求城市版本号
	 * 
	 */
	
	public void requestCityVersion(int taskEvent, long timestamp) {
		final BaseTask task = new BaseTask(taskEvent) {
			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getCitysVersion("city/version"));
				BridgeResponseHandler.handleResponse(this);
			}
		};
		// This method and requestCityList use the endpoint path itself as the key.
		runBridgeTask(task, "city/version", timestamp);
	}
	/**
	 * 请求所有城市列表
	 * 
	 */
	
	public void requestCityList(int taskEvent, long timestamp) {
		final BaseTask task = new BaseTask(taskEvent) {
			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getCitys("city/list"));
				BridgeResponseHandler.handleResponse(this);
			}
		};
		runBridgeTask(task, "city/list", timestamp);
	}
	/**
	 * 读取本地城市信息
	 * 
	 */
	public void getCityDatas(final Context context, final int resourceId, long timestamp) {
		// Uses the fixed event 11007 rather than a caller-supplied one, and calls sendMessage
		// itself instead of BridgeResponseHandler.
		BaseTask task = new BaseTask(11007) {
			@Override
			protected void request() throws Exception {
				// 尝试从文件读取
				String citysJson = readCitysFile(context);
				// The raw resource is read only when the internal file read returns an empty
				// string.
				if (citysJson.isEmpty()) {
					// 从raw资源文件读取
					citysJson = readRawResource(context, resourceId);
				}
				// When both sources are empty, no data is set and no message is sent.
				if (!citysJson.isEmpty()) {
					setData(JsonUtil.fromJson(citysJson, CitysVo.class));
					sendMessage(11007);
				}
			}
		};
		runBridgeTask(task, "getCityDatas", timestamp);
	}
	/**
	 * 读取城市信息文件
	 * 
	 * @param context
	 * @return
	 */
	private String readCitysFile(Context context) {
		// Starts as an empty string, so a failed read returns that and getCityDatas turns to the
		// raw resource.
		String citysJson = "";
		try {
			InternalFileHelper helper = new InternalFileHelper(context);
			citysJson = helper.readFile("citys.ls");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return citysJson;
	}
	/**
	 * 读取raw文件中的城市信息文件
	 * 
	 * @param context
	 * @param resourceId
	 * @return
	 */
	private String readRawResource(Context context, int resourceId) {
		// Stays null when opening or reading fails, because the catch block leaves it untouched.
		String citysJson = null;
		Resources res = context.getResources();
		InputStream stream = null;
		try {
			stream = res.openRawResource(resourceId);
			// The buffer is sized from available() and filled by one read call, then decoded with
			// the platform's default charset.
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			citysJson = new String(buffer);
		} catch (IOException e) {
		} finally {
			// The stream is closed whether or not reading succeeded, and a failing close is
			// ignored.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return citysJson;
	}
}
