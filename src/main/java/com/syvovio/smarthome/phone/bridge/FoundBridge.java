package com.syvovio.smarthome.phone.bridge;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.bean.SnsMainFoundDetailResponse;
import com.syvovio.smarthome.phone.bean.SnsMainFoundResponse;
import com.syvovio.smarthome.phone.network.PhoneApiClient;

/**
 * 首页-发现
 */
public class FoundBridge extends BaseController {
    /**
     * 发现界面推荐商品信息
     */
    public boolean requestMainFoundList(int taskId, final int comId, final int pageSize, final long lastId, final long callbackId) {
        // Only this key includes callbackId, so each callback gets its own key; the other requests
        // in this class use one fixed key per method.
        return runBridgeTask(new BaseTask(taskId) {
            @Override
            protected void request() throws Exception {
                // A null response makes the next line throw a NullPointerException out of
                // request().
                SnsMainFoundResponse foundResponse = PhoneApiClient.getInstance().getRecommendedFound(comId, pageSize, lastId);
                // Stamps the requested comId on the response so the handler sees which comId the
                // page belongs to.
                foundResponse.setComId(comId);
                setData(foundResponse);
                BridgeResponseHandler.handleResponse(this, foundResponse);
            }
        }, "requestMainFoundList" + callbackId, callbackId);
    }

    /**
     * 发现界面商品信息
     */
    public boolean requestFoundList(int taskId, final int comId, final int pageSize, final long lastId, final long callbackId) {
        // Same flow as requestMainFoundList, but it calls getFoundList and uses a fixed task key.
        return runBridgeTask(new BaseTask(taskId) {
            @Override
            protected void request() throws Exception {
                SnsMainFoundResponse foundResponse = PhoneApiClient.getInstance().getFoundList(comId, pageSize, lastId);
                foundResponse.setComId(comId);
                setData(foundResponse);
                BridgeResponseHandler.handleResponse(this, foundResponse);
            }
        }, "requestFoundList", callbackId);
    }

    /**
     * 点赞
     */
    public boolean requestFoundFavor(int taskId, final long itemId, final long callbackId) {
        return runBridgeTask(new BaseTask(taskId) {
            @Override
            protected void request() throws Exception {
                SnsMainFoundDetailResponse foundResponse = PhoneApiClient.getInstance().favorFoundItem(itemId);
                setData(foundResponse);
                BridgeResponseHandler.handleResponse(this, foundResponse);
            }
        }, "requestFoundFavor", callbackId);
    }

    /**
     * Checks the favor state of one found item; the response is handled the same way as in
     * requestFoundFavor.
     */
    public boolean requestFoundCheckFavor(int taskId, final long itemId, final long callbackId) {
        return runBridgeTask(new BaseTask(taskId) {
            @Override
            protected void request() throws Exception {
                SnsMainFoundDetailResponse foundResponse = PhoneApiClient.getInstance().checkFoundFavor(itemId);
                setData(foundResponse);
                BridgeResponseHandler.handleResponse(this, foundResponse);
            }
        }, "requestFoundCheckFavor", callbackId);
    }

    /**
     * Posts a comment on a found item; every argument is passed to commentFoundItem as given.
     */
    public boolean sendFoundComment(int taskId, final String authKey, final long commentId, final int operationKey,
                                    final String commentInfo, final String extension, final String extendParams, final long callbackId) {
        return runBridgeTask(new BaseTask(taskId) {
            @Override
            protected void request() throws Exception {
                SnsMainFoundDetailResponse foundResponse = PhoneApiClient.getInstance().commentFoundItem(authKey, commentId, operationKey, commentInfo, extension, extendParams);
                setData(foundResponse);
                BridgeResponseHandler.handleResponse(this, foundResponse);
            }
        }, "sendFoundComment", callbackId);
    }
}
