package com.syvovio.smarthome.phone.bridge;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.bean.SignBeanResponse;
import com.syvovio.smarthome.phone.network.PhoneApiClient;
import com.syvovio.smarthome.phone.user.UserInfoDao;

/**
 * 签到信息转换器
 */
public class SignBridge extends BaseController {

    /**
     * 获取签到日历
     *
     * @param taskId          taskId
     * @param callbackOrderId callbackOrderId
     * @return 是否可以执行
     */
    public boolean signCalendar(final int taskId, final long callbackOrderId) {
        // The task key is a fixed string that does not change with callbackOrderId.
        return runBridgeTask(new BaseTask(taskId) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getSignDates());
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestSignCal:", callbackOrderId);
    }

    /**
     * 开始签到
     *
     * @param taskId          taskId
     * @param callbackOrderId callbackOrderId
     * @return 是否可以执行
     */
    public boolean sign(final int taskId, final long callbackOrderId) {
        return runBridgeTask(new BaseTask(taskId) {
            @Override
            public void request() throws Exception {
                // The local score is raised only when a response came back with a positive score;
                // a null bean is still passed to setData.
                SignBeanResponse bean = PhoneApiClient.getInstance().userSign();
                UserInfoDao dao = UserInfoDao.getInstance();

                if (bean != null && bean.getScore()>0) {
                    dao.addScore(bean.getScore());//增加积分
                }
                // Set after the score update, so the local total already includes this sign-in
                // when the response is handled.
                setData(bean);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestSign:", callbackOrderId);
    }

    /**
     * 每日任务
     *
     * @param taskId          taskId
     * @param callbackOrderId callbackOrderId
     * @return 是否可以执行
     */
    public boolean signTask(final int taskId, final long callbackOrderId) {
        return runBridgeTask(new BaseTask(taskId) {
            @Override
            public void request() throws Exception {
                setData(PhoneApiClient.getInstance().getDailyTasks());
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestSignTask:", callbackOrderId);
    }
}
