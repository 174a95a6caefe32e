/*
 * Turns the result of a BaseTask into messages on that task. Each overload ends in the
 * four-argument handleResponse. That method picks the response (an explicit one, else
 * task.getData()) and, from the parsed code, sends a success message, a common-failure pair or a
 * failure message. The flags decide whether the failure text is left to the task, passed through,
 * or replaced by a fixed message for codes outside 3000 to 3499.
 */
package com.syvovio.smarthome.phone.base;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.utils.LogUtils2;

public class BridgeResponseHandler {

	/**
	 * 处理BaseResponse中包含的错误
	 * 
	 * @param task
	 */
	public static void handleResponse(BaseTask task) {
		handleResponse(task, false, false);
	}

	/**
	 * 处理BaseResponse, 默认先从task中获取数据,如果是未知的错误,不显示.
	 * 
	 * @param task
	 */
	public static void handleResponse(BaseTask task, Object resp) {
		handleResponse(task, resp, false);
	}

	/**
	 * Prefers the task's own data: resp is used only when getData() is not a BaseResponse, and
	 * nothing at all is sent when neither is one.
	 */
	public static void handleResponse(BaseTask task, Object resp, boolean showAll) {
		Object obj = task.getData();
		if (obj == null || !(obj instanceof BaseResponse)) {
			if (resp == null || !(resp instanceof BaseResponse)) {
				return;
			} else {
				handleResponse(task, showAll, false, resp);
				return;
			}
		}

		handleResponse(task, showAll, false);
	}

	/**
	 * 处理BaseResponse, 默认先从task中获取数据,如果是未知的错误,不显示.
	 * 
	 * @param task
	 * @param showAll
	 *            是否显示所有消息, 不隐藏未知的错误
	 */
	public static void handleResponse(BaseTask task, boolean showAll) {
		handleResponse(task, showAll, false);
	}
	
	/**
	 * 处理BaseResponse，隐藏内部错误信息
	 * 
	 * @param task
	 */
	public static void handleResponseMaskingInternalError(BaseTask task) {
		handleResponse(task, false, true);
	}

	/**
	 * 处理BaseResponse, 默认先从task中获取数据,如果是未知的错误,不显示.
	 * 
	 * @param task
	 * @param showALl
	 *            是否显示所有消息, 不隐藏未知的错误
	 * @param maskingInternalError
	 *            是否隐藏内部错误信息
	 */
	public static void handleResponse(BaseTask task, boolean showALl, boolean maskingInternalError) {
		handleResponse(task, showALl, maskingInternalError, null);
	}

	/**
	 * 处理BaseResponse, 默认先从task中获取数据,如果是未知的错误,不显示.
	 * 
	 * @param task
	 * @param showALl
	 *            是否显示所有消息, 不隐藏未知的错误
	 * @param maskingInternalError
	 *            是否隐藏内部错误信息
	 * @param resp
	 *            可由外部手动传入数据
	 */
	public static void handleResponse(BaseTask task, boolean showALl, boolean maskingInternalError, Object resp) {
		Object response;
		// A non-null resp wins over task.getData(), so callers can hand in a response the task
		// does not hold.
		if (resp == null) {
			response = task.getData();
		} else {
			response = resp;
		}

		if (response == null) {
			LogUtils2.error("HandleBridgeTask", ">>>>>>>null response");
			// A null response gets only message 53, with no fail message.
			task.sendMessage(53);
		} else {
			if (response instanceof BaseResponse) {
				BaseResponse baseRes = (BaseResponse) response;
				// getCodeValue parses the code string, so a non-numeric code throws
				// NumberFormatException out of this method.
				switch (baseRes.getCodeValue()) {
				case BaseResponse.CODE_SUCCESS:
					task.sendMessage(51);
					break;
				case BaseResponse.CODE_TOKEN_TIMEOUT:
				case BaseResponse.CODE_TOKEN_INVALID:
				case BaseResponse.CODE_DEPRECATED:
				case BaseResponse.CODE_FORCE_UPGRADE:
				case BaseResponse.CODE_SERVER_MAINTENANCE:
				case BaseResponse.CODE_TOKEN_LOGGED_ON:
					// These codes copy the code and msg onto the task and flag it before
					// sendFailMessage, then also send 54, in that order.
					task.setCode(baseRes.getCode());
					task.setFailedMsg(baseRes.getMsg());
					task.setBaseCommonCode(true);
					task.sendFailMessage();
					task.sendMessage(54);
					break;
				default:
					if (showALl) {
						task.sendFailMessage(); // 在task里处理错误信息
					} else {
						// Example: with masking on, code 1003 gets the fixed text while code 3201
						// keeps the server's msg; setMsg changes the passed response object
						// itself.
						if (maskingInternalError
								&& !(baseRes.getCodeValue() >= 3000 && baseRes.getCodeValue() < 3500)) {
							// 所有3000-3500的错误码直接显示msg里
							baseRes.setMsg("门禁系统内部错误");
						}
						task.sendFailMessage(baseRes); // 把BaseResponse传到handler中
					}
					break;
				}
			} else {
				// A result that is not a BaseResponse is reported as message 51, the same as
				// success, and only logged.
				task.sendMessage(51);
				LogUtils2.error("HandleBridgeTask",
						">>>>>>>need a data which extends BaseResponse to handle failed status, please check your code");
			}
		}

	}
}
