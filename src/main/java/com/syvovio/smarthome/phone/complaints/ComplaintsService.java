/*
 * Wraps each complaint call to PhoneApiClient in a BaseTask tagged with an event code and queues
 * it with runBridgeTask. When a task runs, request() stores the client's result with setData and
 * then passes the task to BridgeResponseHandler.handleResponse. Callers supply a timestamp, which
 * the activities read back with getTimestamp. The activities match responses by that timestamp and
 * by event: 90002 for history, 90003 for create and 90006 for comment.
 */
package com.syvovio.smarthome.phone.complaints;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.PhoneApiClient;

/**
 * 投诉报事服务接口类
 *
 */
public class ComplaintsService extends BaseController {
	public ComplaintsService() {}

	/**
	 * 获取投诉列表
	 *
	 * @param page
	 * @param size
	 * @param stamp
	 *            加入队列时间戳，作为键
	 */
	public void getComplaintList(final Integer page, final Integer size, long stamp) {
		BaseTask task = new BaseTask(90001) {
			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getComplaintList("complaint/list", page, size));
				BridgeResponseHandler.handleResponse(this);
			}
		};

		runBridgeTask(task, "complaint/list", stamp);
	}

	/**
	 * 获取投诉报事列表
	 *
	 * @param page
	 * @param size
	 * @param stamp
	 *            加入队列时间戳，作为键
	 */
	public void getComplaintHistoryList(final Integer page, final Integer size, long stamp) {
		BaseTask task = new BaseTask(90002) {
			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getComplaintHistory(page, size));
				BridgeResponseHandler.handleResponse(this);
			}
		};

		// The key includes the page, for example getComplaintsHistoryList2 for page 2, so each
		// page gets its own key. The fixed-path keys used by the other methods are identical on
		// every call.
		runBridgeTask(task, "getComplaintsHistoryList" + page, stamp);
	}

	/**
	 * 获取投诉报事订单详情
	 */
	public void getComplaintDetail(final Long complaintId, long stamp) {
		BaseTask task = new BaseTask(90004) {
			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().getComplaintDetail(complaintId));
				BridgeResponseHandler.handleResponse(this);
			}
		};

		// The key is built per complaint id, for example getComplaintsDetail42 for id 42.
		runBridgeTask(task, "getComplaintsDetail" + complaintId, stamp);
	}

	/**
	 * 标记已读
	 *
	 * @param complaintIds
	 * @param stamp
	 *            加入队列时间戳，作为键
	 */
	public void markComplaintsRead(final Long[] complaintIds, long stamp) {
		BaseTask task = new BaseTask(90010) {
			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().sendRepairIds("complaint/mark-read", complaintIds));
				BridgeResponseHandler.handleResponse(this);
			}
		};

		runBridgeTask(task, "complaint/mark-read", stamp);
	}

	/**
	 * 发送投诉报事
	 *
	 * @param houseId
	 * @param phone
	 * @param name
	 * @param content
	 * @param imgIds
	 * @param stamp
	 *            加入队列时间戳，作为键
	 */
	public void createComplaint(final Long houseId, final String phone, final String name,
			final String content, final String[] imgIds, long stamp) {
		BaseTask task = new BaseTask(90003) {
			@Override
			public void request() throws Exception {
				// The arguments pass through unchanged. imgIds is null when no photos were
				// uploaded.
				setData(PhoneApiClient.getInstance().submitComplaint("complaint/create", houseId, phone, name, content,
						imgIds));
				BridgeResponseHandler.handleResponse(this);
			}
		};

		runBridgeTask(task, "complaint/create", stamp);
	}

	/**
	 * 投诉报事取消
	 * 
	 * @param complaintId
	 *            报事id
	 * @param stamp
	 *            加入队列时间戳，作为键
	 */
	public void cancelComplaints(final Long[] complaintId, long stamp) {
		BaseTask task = new BaseTask(90005) {
			@Override
			public void request() throws Exception {
				setData(PhoneApiClient.getInstance().sendComplaintIds("complaint/cancel",
						complaintId));
				BridgeResponseHandler.handleResponse(this);
			}
		};

		runBridgeTask(task, "complaint/cancel", stamp);
	}

	/**
	 * 投诉报事评论
	 * 
	 * @param complaintId
	 *            报事id
	 * @param score
	 *            评分
	 * @param content
	 * @param stamp
	 *            加入队列时间戳，作为键
	 */
	public void commentComplaint(final Long complaintId, final Float score, final String content, long stamp) {
		BaseTask task = new BaseTask(90006) {
			@Override
			public void request() throws Exception {
				// The score is passed exactly as the RatingBar reported it, with no rounding here.
				setData(PhoneApiClient.getInstance().rateComplaint("complaint/comment",
						complaintId, score, content));
				BridgeResponseHandler.handleResponse(this);
			}
		};

		runBridgeTask(task, "complaint/comment", stamp);
	}
}
