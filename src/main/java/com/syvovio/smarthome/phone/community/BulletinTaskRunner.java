/*
 * Fetches community bulletins on a background bridge task and hands each result back through
 * BridgeResponseHandler. Every method builds an anonymous BaseTask tagged with an event code,
 * calls PhoneApiClient inside request(), stores the response with setData and then passes the task
 * to handleResponse. Listeners tell results apart by that event code and, where one is given, the
 * timestamp.
 */
package com.syvovio.smarthome.phone.community;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.community.bean.BulletinListResponse;
import com.syvovio.smarthome.phone.network.PhoneApiClient;

public class BulletinTaskRunner extends BaseController{

    /**
     * Runs under event 14001; the fromActivity flag is copied onto the response so a receiver can
     * tell which caller asked for this page.
     */
    public void loadBulletinList(final long communityId, final int pageSize, final int pageNo, final int noticeType, final boolean fromActivity){
        runBridgeTask(new BaseTask(14001) {
            @Override
            public void request() throws Exception {
                // The client takes noticeType before pageSize and pageNo, which differs from this
                // method's parameter order.
                BulletinListResponse response = PhoneApiClient.getInstance().getBulletinList(communityId, noticeType, pageSize, pageNo);
                response.setFromActivity(fromActivity);
                setData(response);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "bulletin/list14001");
    }

    /**
     * Makes the same list call as loadBulletinList but under event 14003, and passes the timestamp
     * to runBridgeTask so a receiver can match the response to its own request.
     */
    public void loadBulletinPage(final long communityId, final int pageSize, final int pageNo, final int noticeType, final long timestamp){
        runBridgeTask(new BaseTask(14003) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getBulletinList(communityId, noticeType, pageSize, pageNo));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "bulletin/list14003", timestamp);
    }

    public void loadBulletinDetail(final long bulletinId, final long timestamp){
        runBridgeTask(new BaseTask(14004) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getBulletinDetail(bulletinId));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "bulletin/detail", timestamp);
    }

    /**
     * The caller chooses the event code, and the boolean from runBridgeTask is returned unchanged.
     * The timestamp also goes into the task tag, so calls with different timestamps get different
     * tags. The int id is widened to long for the lookup and stored on the response before the
     * two-argument handleResponse runs.
     */
    public boolean loadHomeNoticeList(final int comId, int task, long timeStamp) {
        return runBridgeTask(new BaseTask(task) {
            @Override
            public void request() throws Exception {
                BulletinListResponse response = PhoneApiClient.getInstance().getHotBulletins((long) comId);
                response.setComId(comId);
                setData(response);
                BridgeResponseHandler.handleResponse(this, true);
            }
        }, "getHomeNoticeList|" + timeStamp, timeStamp);
    }

}
