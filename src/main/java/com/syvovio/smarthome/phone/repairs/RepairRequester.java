/*
 * Issues the repair network calls: list, history, detail, mark-read, create, cancel and comment.
 * Each method wraps one PhoneApiClient call in an anonymous BaseTask built with its own integer
 * code. The task's request() stores the call's result with setData and then passes the task to
 * BridgeResponseHandler.handleResponse. The task is then handed to BaseController's runBridgeTask
 * with a string key and the caller's requestNum. Parameters are declared final so the task body
 * can read them when request() runs.
 */
package com.syvovio.smarthome.phone.repairs;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.PhoneApiClient;

public class RepairRequester extends BaseController {

    /**
     * 投诉维修 获取报修列表.
     */
    public void loadRepairList(final Integer roomId, final Integer size, long requestNum) {
        BaseTask task = new BaseTask(80001) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getRepairList("repair/list", roomId, size));
                // setData runs first, so the handler receives the task with the server result
                // already stored in it.
                BridgeResponseHandler.handleResponse(this);
            }
        };
        runBridgeTask(task, "repair/list", requestNum);
    }
    /**
     * 投诉维修 获取报修历史列表.
     */
    public void loadRepairHistory(final Integer page, final Integer size, long requestNum) {
        BaseTask task = new BaseTask(80002) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getRepairHistory(page, size));
                BridgeResponseHandler.handleResponse(this);
            }
        };
        // The key includes the page number, so loading page 2 uses getRepairsHistoryList2, which
        // differs from the key used for page 1.
        runBridgeTask(task, "getRepairsHistoryList"+page, requestNum);
    }

    /**
     * 投诉维修 获取报修详情
     */
    public void loadRepairDetail(final Long requestId, long requestNum) {
        BaseTask task = new BaseTask(80004) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getRepairDetail(requestId));
                BridgeResponseHandler.handleResponse(this);
            }
        };
        // Detail keys append the repair id, so id 42 gives getRepairsDetail42 and each repair gets
        // its own key.
        runBridgeTask(task, "getRepairsDetail"+requestId, requestNum);
    }

    public void markRepairsRead(final Long[] requestIds, long requestNum) {
        BaseTask task = new BaseTask(80010) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().sendRepairIds("repair/mark-read", requestIds));
                BridgeResponseHandler.handleResponse(this);
            }
        };
        // Unlike the history and detail keys, this key and the create, cancel and comment keys are
        // fixed strings equal to the API path.
        runBridgeTask(task, "repair/mark-read", requestNum);
    }


    public void createRepair(final Long requestId, final String title, final String description,
                             final String phone, final String[] images, long requestNum) {
        BaseTask task = new BaseTask(80003) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().submitRepair("repair/create", requestId, title, description, phone, images));
                BridgeResponseHandler.handleResponse(this);
            }
        };
        runBridgeTask(task, "repair/create", requestNum);
    }


    public void cancelRepairs(final Long[] ids, long requestNum) {
        BaseTask task = new BaseTask(80007) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().sendRepairIdList("repair/cancel", ids));
                BridgeResponseHandler.handleResponse(this);
            }
        };
        runBridgeTask(task, "repair/cancel", requestNum);
    }


    public void commentRepair(final Long repairId, final Float repairment, final String description, long requestNum) {
        BaseTask task = new BaseTask(80008) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().rateRepair("repair/comment", repairId, repairment, description));
                BridgeResponseHandler.handleResponse(this);
            }
        };
        runBridgeTask(task, "repair/comment", requestNum);
    }
}
