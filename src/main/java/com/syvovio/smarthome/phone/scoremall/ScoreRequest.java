/*
 * Starts the score mall's network calls as bridge tasks. Each public method wraps one EbuyApi or
 * PhoneApiClient call in a BaseTask that carries the caller's event code, stores the reply with
 * setData, and hands the task to BridgeResponseHandler. The caller's timestamp goes to
 * runBridgeTask with a tag string, and screens compare it against the requests they launched
 * themselves. The methods share no state, so they can be called in any order.
 */
package com.syvovio.smarthome.phone.scoremall;

import com.syvovio.smarthome.phone.base.BaseBridgeController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.network.EbuyApi;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.scoremall.bean.IntegralVo;
import com.syvovio.smarthome.phone.scoremall.bean.LotteryActivityListVo;
import com.syvovio.smarthome.phone.user.UserInfoDao;

public class ScoreRequest extends BaseBridgeController {
    // ------------------------ 获取积分 ------------------------
    public boolean requestIntegral(long delay, final int event, final long timestamp) {
        // Only a successful reply updates the locally stored score. setData runs either way, so a
        // failed or null reply still reaches the handler, and the activity sees it.
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                IntegralVo data = EbuyApi.getInstance().getIntegral();
                if (data != null && data.isSuccess()) {
                    // 请求到积分，保存到本地
                    UserInfoDao.getInstance().setScore(data.getMyIntegral().intValue());
                }
                // 回调处理结果
                setData(data);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestScore:" + event, timestamp);
    }

    // -------------------------- 抽奖 ----------------------------
    // 请求可抽奖活动
    public boolean requestLotteryActivities(final int event, final String phoneNum, final String communityId, final int comId, final long timestamp) {
        // Event 120000 tags the task with the timestamp, records comId on the result and uses the
        // handler's two-argument form. Every other event tags the task by community id and comId
        // and uses the plain handler, without setting comId on the result.
        if (event == 120000) {
            return runBridgeTask(new BaseTask(event) {
                @Override
                public void request() throws Exception {
                    LotteryActivityListVo data = PhoneApiClient.getInstance().getPublishingLotteryActivities(phoneNum, communityId, comId);
                    data.setComId(comId);
                    setData(data);
                    BridgeResponseHandler.handleResponse(this, true);
                }
            }, "requestScoreLotteryActivity|" + timestamp, timestamp);
        } else {
            return runBridgeTask(new BaseTask(event) {
                @Override
                public void request() throws Exception {
                    setData(PhoneApiClient.getInstance().getPublishingLotteryActivities(phoneNum, communityId, comId));
                    BridgeResponseHandler.handleResponse(this);
                }
            }, "requestScoreLotteryActivity|" + communityId + "|" + comId, timestamp);
        }
    }

    // ----------------------- 积分商城商品列表 -----------------------
    public boolean requestWareList(final int event, final int pageNo, final long pageSize, final long timestamp) {
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                // The page number and page size are passed through unchanged. The tag includes
                // only the event code, not the page.
                setData(EbuyApi.getInstance().getIntegralCommodities(pageNo, pageSize));
                // 回调处理结果
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestSmDataList:" + event, timestamp);
    }

    public boolean requestRewardHistory(final int event, final int pageNo, final long pageSize, final long timestamp) {
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                // This is the same paging pattern as the item list, applied to reward records and
                // tagged by event code.
                setData(EbuyApi.getInstance().getRewardRecords(pageNo, pageSize));
                // 回调处理结果
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestSmRewardHistoryList:" + event, timestamp);
    }

    // ------------------------------- 商品详情 -----------------------------
    public void requestWareInfo(final int event, final String integralCommodityId, final long timestamp) {
        // Unlike the list requests, this method returns nothing and drops the boolean from
        // runBridgeTask. The tag is keyed by the item id.
        runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(EbuyApi.getInstance().getIntegralCommodityDetail(integralCommodityId));
                // 回调处理结果
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestSmWareInfo:" + integralCommodityId, timestamp);
    }

    // ---------------------------------- 积分明细 -------------------------------------
    public void requestScoreDetailList(final int event, final Long userId, final int pageNo, final long timestamp) {
        // The tag is a fixed string whatever the user or page, and the user id is passed through
        // as a boxed Long.
        runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(EbuyApi.getInstance().getScoreRecords(userId, pageNo));
                // 回调处理结果
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestScoreDetailedList", timestamp);
    }

    // ------------------------------------- 兑换 -------------------------------------
    public void sendExchange(final int event, final String integralCommodityId, final String phone,
                             final String userName, final String address, final String email,
                             final String remarks, final long timestamp) {
        // Every field is forwarded as given. The direct-exchange path in SmWareInfoActivity passes
        // null for address, email and remarks. The tag is keyed by item id.
        runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(EbuyApi.getInstance().exchangeCommodity(integralCommodityId, phone, userName, address, email, remarks));
                // 回调处理结果
                BridgeResponseHandler.handleResponse(this);
            }
        }, "sendExchange:" + integralCommodityId, timestamp);
    }
}
