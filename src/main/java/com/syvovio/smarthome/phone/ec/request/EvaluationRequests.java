/*
 * Submits an order's evaluation and reads back one evaluation's details through EbuyApi. Each runs
 * in a bridge task whose EbuyApi result goes straight to setData and then the one-argument
 * response handler. Unlike the other controllers here, both methods drop runBridgeTask's boolean
 * and return nothing.
 */
package com.syvovio.smarthome.phone.ec.request;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.CommoditieEvaluations;
import com.syvovio.smarthome.phone.network.EbuyApi;
import com.syvovio.smarthome.phone.user.UserInfoDao;

import java.util.List;

/**
 * 对商品进行评论
 * 
 */
public class EvaluationRequests extends BaseController {
	// 提交订单评论
	public void commitEvaluate(int eventCode, long timeOutMS, final String orderId, final int goodQuality, final int speedOfService,
			final int deliverySpeed,
			final List<CommoditieEvaluations> commoditieEvaluations) {
		// The label is the fixed string commitEvaluate, the same for every order and event code.
		runBridgeTask(new BaseTask(eventCode) {
			@Override
			protected void request() throws Exception {
				// UserInfoDao.getCurrentUser() must return a user when the task runs. Its avatar
				// URL, nickname and phone number are read then and sent along with the three
				// ratings and the per-commodity evaluations.
				String userHeadUrl = UserInfoDao.getCurrentUser().getHeadUrl();
				String userName = UserInfoDao.getCurrentUser().getNickName();
				String userTel = UserInfoDao.getCurrentUser().getCellPhone();
				setData(EbuyApi.getInstance().submitEvaluation(orderId, userHeadUrl, userName, goodQuality,
						speedOfService, deliverySpeed, userTel, commoditieEvaluations));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "commitEvaluate", timeOutMS);
	}

	// 获取评论详细数据
	public void getShopEvaluate(int eventCode, long timeOutMS, final String evaluationId) {
		// The label joins getShopEvaluate and the evaluation id with no separator, so id 12 gives
		// getShopEvaluate12.
		runBridgeTask(new BaseTask(eventCode) {

			@Override
			protected void request() throws Exception {
				setData(EbuyApi.getInstance().getEvaluationDetail(evaluationId));
				BridgeResponseHandler.handleResponse(this);
			}
		}, "getShopEvaluate" + evaluationId, timeOutMS);
	}
}
