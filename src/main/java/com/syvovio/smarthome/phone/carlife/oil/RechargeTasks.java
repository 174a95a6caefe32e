/*
 * Runs oil-card recharge requests as bridge tasks. Each method builds an anonymous BaseTask tagged
 * with the caller's event id and hands it to runBridgeTask. The task name ends with that event id,
 * and the method returns runBridgeTask's result. Inside request(), the task either fetches a
 * response from CardApi or builds one in process, stores it with setData, then passes itself to
 * BridgeResponseHandler.handleResponse. The payment, detail and record methods send their
 * arguments to CardApi, while the configure and order methods build their responses locally.
 */
package com.syvovio.smarthome.phone.carlife.oil;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.carlife.bean.CarOilRechargeOrderVo;
import com.syvovio.smarthome.phone.carlife.bean.CarOrderPayTypeVo;
import com.syvovio.smarthome.phone.carlife.bean.CarOrderVo;
import com.syvovio.smarthome.phone.carlife.bean.InstantConfigureListVo;
import com.syvovio.smarthome.phone.carlife.bean.InstantConfigureVo;
import com.syvovio.smarthome.phone.carlife.bean.StageConfigureListVo;
import com.syvovio.smarthome.phone.carlife.bean.StageConfigureVo;
import com.syvovio.smarthome.phone.carlife.bean.StageDetailVo;
import com.syvovio.smarthome.phone.network.CardApi;

import java.util.ArrayList;
import java.util.List;

public class RechargeTasks extends BaseController {

    /**
     * 获取即时充值金额选项列表
     *
     * @param event 事件id
     * @param when  任务时间戳(毫秒)
     */
    public boolean requestInstantConfigure(int event, String accountBalance, long when) {

        // The boolean returned here is whatever runBridgeTask reports; the option list itself
        // reaches callers through handleResponse, not through this return value.
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                InstantConfigureListVo listVo = new InstantConfigureListVo();
                List<InstantConfigureVo> list = new ArrayList<InstantConfigureVo>();
                // The loop runs for i from 1 to 9, giving nine options.
                for (int i = 1; i < 10; i++) {
                    InstantConfigureVo vo = new InstantConfigureVo();
                    // All nine options carry the same conId, 10, and the same rate value.
                    vo.setConId(10);
                    vo.setDescribe("享受" + i + "折优惠");
                    // The recharge amount grows by 200 per step, and the pay amount uses integer
                    // arithmetic. For i = 3 the recharge is 600 and the pay is 3*200*3/10 = 180;
                    // for i = 1 they are 200 and 20.
                    vo.setRechargeMoney(i * 200 + "");
                    vo.setPayMoney(i * 200 * i / 10 + "");
                    vo.setRate("50");
                    list.add(vo);
                }

                // The code and the list are both set on the wrapper before setData, so the
                // dispatched response is complete.
                listVo.setCode("1000");
                listVo.setConfigureList(list);

                setData(listVo);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestCarOilCardRechargeInstant:" + event, when);
    }

    /**
     * 获取分期充值金额选项列表
     *
     * @param event 事件id
     * @param when  任务时间戳(毫秒)
     */
    public boolean requestStageConfigure(int event, String accountBalance, long when) {

        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                StageConfigureListVo listVo = new StageConfigureListVo();
                List<StageConfigureVo> list = new ArrayList<StageConfigureVo>();
                // This builds nine options with the same recharge and pay formulas as the instant
                // list; for i = 2 that is 400 and 80.
                for (int i = 1; i < 10; i++) {
                    StageConfigureVo vo = new StageConfigureVo();
                    vo.setConId(10);
                    vo.setDescribe("分" + i + "个月到账,第一笔24小时");
                    vo.setRechargeMoney(i * 200 + "");
                    vo.setPayMoney(i * 200 * i / 10 + "");

                    // Each option gets a fresh list of six identical detail entries (count 6,
                    // stage money 500, sn 2), so no two options share one mutable list.
                    List<StageDetailVo> detailList = new ArrayList<StageDetailVo>();
                    for (int j = 0; j < 6; j++) {
                        StageDetailVo detailVo = new StageDetailVo();
                        detailVo.setCount(6);
                        detailVo.setDescribe("2016-05-04号前到账");
                        detailVo.setStageMoney(500);
                        detailVo.setSn(2);
                        detailList.add(detailVo);
                    }
                    vo.setStageConfList(detailList);
                    list.add(vo);
                }

                listVo.setCode("1000");
                listVo.setConfigureList(list);

                setData(listVo);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestCarOilCardRechargeStage:" + event, when);
    }


    /**
     * 生成汽车充值订单
     *
     * @param event     事件id
     * @param oilCardId 油卡id
     * @param isStage   是否为分期充值
     * @param configId  充值配置项id
     * @param when      任务时间戳(毫秒)
     */
    public boolean createOilRechargeOrder(int event, Integer oilCardId, Integer isStage, Integer configId, long when) {

        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {

                // The response is built locally with an empty, non-null pay-type list, so callers
                // can iterate it without a null check.
                CarOilRechargeOrderVo orderInfoVo = new CarOilRechargeOrderVo();
                orderInfoVo.setCode("1000");
                List<CarOrderPayTypeVo> orderPayTypes = new ArrayList<CarOrderPayTypeVo>();
                orderInfoVo.setOrderPayTypes(orderPayTypes);


                CarOrderVo order = new CarOrderVo();
                order.setOrderId(1);
                order.setOrderNo("1000");
                // The order time is read from the system clock in epoch milliseconds when
                // request() runs, not when this method is called.
                order.setOrderTime(System.currentTimeMillis());
                order.setPayMoney("1000");
                order.setRechargeMoney("1500");
                orderInfoVo.setOrder(order);

                setData(orderInfoVo);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "createCarOilRechargeOrder:" + event, when);
    }


    /**
     * 支付接口
     *
     * @param event      事件id
     * @param rechargeNo 订单号
     * @param payType    付款方式
     * @param reqNo      支付请求数据
     * @param when       任务时间戳(毫秒)
     */
    public boolean payOilRecharge(int event, Integer rechargeNo, String payType, String reqNo, long when) {
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                // rechargeNo, payType and reqNo are captured by the anonymous task, so they must
                // stay effectively final in this method or it will not compile.
                setData(CardApi.getInstance().payRecharge(rechargeNo, payType, reqNo));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "payCarOilRecharge:" + event, when);
    }

    /**
     * 获取充值单信息
     *
     * @param event 事件id
     * @param id    充值单ID
     * @param when  任务时间戳(毫秒)
     */
    public boolean requestRechargeDetail(int event, Integer id, long when) {
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                // The Integer id is handed to CardApi unchanged, including null if the caller
                // passes null.
                setData(CardApi.getInstance().getRechargeRecord(id));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestRechargeDetail:" + event, when);
    }


    /**
     * 获取充值记录
     *
     * @param event     事件id
     * @param orderType 订单类型
     * @param pageNo    第几页
     * @param pageSize  页大小
     * @param sort      排序方式
     * @param when      任务时间戳(毫秒)
     */
    public boolean requestRechargeRecords(int event, int orderType, int pageNo, int pageSize, int sort, long when) {
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                // The paging and sort values are passed through unchanged; the task name includes
                // only the event id, so two pages requested under one event get the same name.
                setData(CardApi.getInstance().getRechargeRecordList(orderType, pageNo, pageSize, sort));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestRecordList:" + event, when);
    }
}
