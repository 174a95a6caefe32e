/*
 * Wraps PhoneApiClient calls for upgrade info, server time, service status, banners, messages,
 * blog shares and keyed JSON data as BaseTask instances. Each method builds a fresh anonymous task
 * whose request() makes the call, stores the result with setData and hands the task to
 * BridgeResponseHandler, then passes it to runBridgeTask with a key string. The class keeps no
 * fields, and its methods return nothing.
 */
package com.syvovio.smarthome.phone.bridge;

import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.bean.CityServiceStatusResponse;
import com.syvovio.smarthome.phone.bean.HomePageBannerResponse;
import com.syvovio.smarthome.phone.bridge.MessageManager.MessageType;
import com.syvovio.smarthome.phone.network.PhoneApiClient;

public class ServiceBridge extends com.syvovio.smarthome.phone.base.BaseController {
    public void checkUpdate(int taskId,long reqNumber){
        BaseTask task = new BaseTask(taskId) {
            @Override
            public void request()throws Exception {
                setData(PhoneApiClient.getInstance().getAppUpgradeInfo(0));
                BridgeResponseHandler.handleResponse(this);
            }
        };

        // The key is a constant, so every checkUpdate call uses the same key regardless of task id
        // or request number.
        runBridgeTask(task, "checkUpdate", reqNumber);
    }

    public void requestServerTime(int taskId,long reqNumber){
        BaseTask task = new BaseTask(taskId) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getServerTime());
                BridgeResponseHandler.handleResponse(this);
            }
        };

        runBridgeTask(task,"requestServerTime",reqNumber);
    }

    public void queryCityServiceStatus(String cityCode, int comId,int taskId, long reqNumber) {
        BaseTask task = new BaseTask(taskId) {
            @Override
            public void request() throws Exception {
                CityServiceStatusResponse resp = PhoneApiClient.getInstance().getCityGroupService(cityCode, comId);
                // Copies the requested city code onto the response, so the stored data carries the
                // city it was fetched for.
                resp.setCityCode(cityCode);
                setData(resp);

                BridgeResponseHandler.handleResponse(this);
            }
        };

        // This key includes neither the city, the community id nor the request number, so all
        // calls share it.
        runBridgeTask(task, "queryCityServiceStatus|", reqNumber);
    }

    public void getHomePageBanner(String cityCode, int comId, int taskId, long reqNumber) {
        BaseTask task = new BaseTask(taskId) {
            @Override
            public void request() throws Exception {
                HomePageBannerResponse resp = PhoneApiClient.getInstance().getHomeBanner(cityCode, comId);
                // Records the community id on the response, as queryCityServiceStatus does with
                // the city code.
                resp.setComId(comId);
                setData(resp);

                BridgeResponseHandler.handleResponse(this);
            }
        };

        runBridgeTask(task, "getHomePageBanner|"+reqNumber, reqNumber);
    }


    public void requestMessageUnread(final MessageType[] types, int taskId, long reqNumber) {
        BaseTask task = new BaseTask(taskId) {
            @Override
            public void request() throws Exception {
                // The enum array is converted to ints by MessageType.toIntArray before the call;
                // this method and setMessageRead use a two-flag handleResponse overload unlike the
                // rest of the class.
                setData(PhoneApiClient.getInstance().getUnreadMessages(MessageType.toIntArray(types), 0));
                BridgeResponseHandler.handleResponse(this,true,false);
            }
        };

        // Keyed by task id, so two calls with the same taskId but different types share a key.
        runBridgeTask(task, "requestMessageUnread|"+taskId, reqNumber);
    }

    public void setMessageRead(final long[] messageIds,int taskId, long reqNumber) {
        BaseTask task = new BaseTask(taskId) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().setMessagesRead(messageIds));
                BridgeResponseHandler.handleResponse(this,true,false);
            }
        };

        runBridgeTask(task, "setMessageRead|"+taskId, reqNumber);
    }

    public void requestComServiceStatues(int comId,int taskId,long reqNumber) {
        BaseTask task = new BaseTask(taskId){
            @Override
            public void request() throws Exception {
                 CityServiceStatusResponse response=PhoneApiClient.getInstance().getComService(comId);
                 // Same response type as queryCityServiceStatus, but stamped with the community id
                 // instead of a city code.
                 response.setComId(comId);
                 setData(response);
                 BridgeResponseHandler.handleResponse(this);
            }
        };
        runBridgeTask(task,"requestComServiceStatues|"+taskId,reqNumber);
    }

    public void shareCount(final int taskId,final long blogId, final int shareType){
        BaseTask task = new BaseTask(taskId) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().shareBlog(blogId,shareType));
                BridgeResponseHandler.handleResponse(this);
            }
        };
        // The only call here that passes no request number, using the two-argument runBridgeTask;
        // task 5 gives key shareCount|5.
        runBridgeTask(task,"shareCount|"+taskId);
    }

    public void getGshJsonData(final String jsonKey, final String jsonParam, final int taskId, long reqNumber) {
        BaseTask task = new BaseTask(taskId) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getGshJsonData(jsonKey,jsonParam));
                BridgeResponseHandler.handleResponse(this);
            }
        };

        // Every argument goes into the key, e.g. jsonKey a, jsonParam b and taskId 7 give
        // getGshJsonData|a|b|7.
        runBridgeTask(task,"getGshJsonData|"+jsonKey+"|"+jsonParam+"|"+taskId,reqNumber);
    }


}
