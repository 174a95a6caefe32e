/*
 * Runs the phone app's property-payment requests as background bridge tasks through one shared
 * controller. Each public call builds its parameters with params and hands them to run. run posts
 * them with PaymentApi to a path on the property-management host and decodes the JSON reply into
 * the given response class. The task keeps that object as its data and passes itself to
 * BridgeResponseHandler. getUserRoomList follows the same steps but fetches through
 * PhoneApiClient.
 */
package com.syvovio.smarthome.phone.payment.bean;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.BaseApi;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentController extends BaseController {

	/**
	 * Creates the controller on the first call and returns that same object on every later call.
	 */
	public static PaymentController getInstance() {
		if (instance == null)
			instance = new PaymentController();
		return instance;
	}
	private static PaymentController instance = null;
	
	public void getUserRoomList(final int event, final String cellPhone, long timsStamp) {
		BaseTask task = new BaseTask(event) {
			@Override
			public void request() throws Exception {
				// The room list is looked up by phone number alone; timsStamp only goes on to
				// runBridgeTask.
				this.setData(PhoneApiClient.getInstance().getRoomList(cellPhone));
				BridgeResponseHandler.handleResponse(this);
			}
		};
		// The task key joins the method name with the phone number, so requests for different
		// phones get different keys.
		runBridgeTask(task, "getUserRoomList" + cellPhone, timsStamp);
	}

	/**
	 * The property-payment calls of the pm-open service: each posts the signed parameters with
	 * the user's token and parses the answer.
	 */
	private static class PaymentApi extends BaseApi {
		<T> T post(String path, HashMap<String, Object> params, Class<T> type) throws Exception {
			// Appends the relative path to the configured base URL, sends the params as shaped by
			// formatParams, and decodes the raw reply into type.
			String result = httpConnect.post(getPmUrlByConfiguration() + path, formatParams(params));
			return JsonUtil.fromJson(result, type);
		}
	}

	private final PaymentApi api = new PaymentApi();

	private void run(int event, final String path, final HashMap<String, Object> params,
			final Class<?> type, long timestamp) {
		// The key is the path followed by the map's text form, e.g.
		// "payment/get_order_list{userId=7}", so the same call with other values gets its own key.
		runBridgeTask(new BaseTask(event) {
			@Override
			public void request() throws Exception {
				setData(api.post(path, params, type));
				BridgeResponseHandler.handleResponse(this);
			}
		}, path + params, timestamp);
	}

	/**
	 * Reads the arguments as key, value pairs: params("userId", 7L, "roomId", 3) gives {userId=7,
	 * roomId=3}. Keys must be Strings and the count must be even, or reading the last value runs
	 * past the array; a repeated key keeps its last value.
	 */
	private static HashMap<String, Object> params(Object... keysAndValues) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	/** The items a room has to pay (answers RoomPayListResponse). */
	public void getPayListByRoom(int event, long userId, int comId, int comMode, int roomId, long timestamp) {
		run(event, "payment/get_pay_list", params("userId", userId, "comId", comId, "comMode", comMode,
				"roomId", roomId), RoomPayListResponse.class, timestamp);
	}

	/** Makes an order of the chosen items (answers OrderDetailResponse). */
	public void getPaymentCreatOrder(int event, long userId, int comId, int roomId, String roomName,
			ArrayList<PayItemVo> payItems, long timestamp) {
		run(event, "payment/create_order", params("userId", userId, "comId", comId, "roomId", roomId,
				"roomName", roomName, "payItemList", payItems), OrderDetailResponse.class, timestamp);
	}

	/** An order in detail (answers OrderDetailResponse). */
	public void getPaymentOrderDetail(int event, long userId, String orderNo, long timestamp) {
		run(event, "payment/get_order_detail", params("userId", userId, "orderNo", orderNo),
				OrderDetailResponse.class, timestamp);
	}

	/** Where and how to pay an order (answers PayParamsResponse). */
	public void getPaymentPayParams(int event, long userId, String orderNo, String payTypeCode, long timestamp) {
		run(event, "payment/get_pay_params", params("userId", userId, "orderNo", orderNo,
				"payTypeCode", payTypeCode), PayParamsResponse.class, timestamp);
	}

	/** What a room has paid (answers HistoryListResponse). */
	public void getPaymentHistoryList(int event, long userId, int roomId, long timestamp) {
		run(event, "payment/get_history", params("userId", userId, "roomId", roomId),
				HistoryListResponse.class, timestamp);
	}

	/** The user's orders (answers OrderListResponse). */
	public void getPaymentOrderList(int event, long userId, long timestamp) {
		run(event, "payment/get_order_list", params("userId", userId), OrderListResponse.class, timestamp);
	}
}
