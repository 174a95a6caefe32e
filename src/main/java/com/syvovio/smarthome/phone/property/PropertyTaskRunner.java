/*
 * Starts each property-fee request as a background task tagged with the caller's event code and
 * timestamp. Every task's request body calls one PropertyHttpDataProvider method, stores the
 * result with setData, and then passes the task to BridgeResponseHandler.handleResponse. The
 * caller's event code and timestamp come back on the task, and fragments use them to route and
 * filter replies. Each call also gives runBridgeTask a key string built from the method name and,
 * for some methods, from its arguments. The payment-type and payment methods copy the provider's
 * result into order payment value objects before storing it.
 */
package com.syvovio.smarthome.phone.property;

import android.os.SystemClock;

import com.syvovio.smarthome.phone.base.BaseController;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.BridgeResponseHandler;
import com.syvovio.smarthome.phone.ec.bean.OrderPaySignParameterVo;
import com.syvovio.smarthome.phone.ec.bean.OrderPayTypeVo;
import com.syvovio.smarthome.phone.ec.bean.OrderPayVo;
import com.syvovio.smarthome.phone.property.bean.PayTypeBean;
import com.syvovio.smarthome.phone.property.bean.PayTypeVo;
import com.syvovio.smarthome.phone.property.bean.PaymentVo;

import java.util.ArrayList;
import java.util.List;

public class PropertyTaskRunner extends BaseController {

    /**
     *
     * @Title: requestOrderList
     * @Description: 物业费支付列表
     * @param comId
     * @param roomId
     * @param pageIndex 当前页值
     * @param pageSize 每页显示数
     * @param lastId 上次页数据最小ID值,-1代表无
     * @param event
     * @param timestamp
     * @return
     */
    public boolean requestOrderList(final long comId, final long roomId, final int pageIndex, final int pageSize, final long lastId, int event, long timestamp){
        // The key joins comId, roomId, pageIndex and pageSize with no separator and leaves out
        // lastId; for example, comId 12, roomId 3, page 1 and size 20 give getOrderList123120.
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {

                setData(PropertyHttpDataProvider.getInstance().getOrderList(comId, roomId, pageIndex, pageSize, lastId));
                // setData runs first, so the task already holds the provider's result when it is
                // passed to the handler.
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getOrderList" + comId + roomId + pageIndex + pageSize, timestamp);
    }

    /**
     * @Title: requestOrderDetail
     * @Description: 获取物业费详情列表
     * @param orderId
     * @param event
     * @param timestamp
     * @return
     */
    public boolean requestOrderDetail(final String orderId, int event, long timestamp){
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().getOrderDetail(orderId));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getOrderDetail" + orderId, timestamp);
    }

    /**
     * @Title: requestPaidBillList
     * @Description: 已支付物业账单列表
     * @param comId
     * @param roomId
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param lastId
     * @param event
     * @param timestamp
     * @return
     */
    public boolean requestPaidBillList(final long comId, final long roomId, final long userId,
            final int pageIndex, final int pageSize, final long lastId, int event, long timestamp) {
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().getPaidBillList(comId, roomId, userId, pageIndex,
                        pageSize, lastId));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getPaidBillList" + comId + roomId + userId + pageIndex + pageSize, timestamp);
    }

    /**
     * @Title: requestPaidBillDetail
     * @Description: 请求已支付物业账单详情
     * @param billId
     * @param event
     * @param timestamp
     * @return
     */
    public boolean requestPaidBillDetail(final long billId, int event, long timestamp) {
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().getPaidBillDetail(billId));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getPaidBillList" + billId, timestamp);
    }

    /**
     *
     * @Title: requestFeeItemList
     * @Description: 请求已有项目列表
     * @param comId
     * @param roomId
     * @param event
     * @param timestamp
     * @return
     */
    public boolean requestFeeItemList(final long comId, final long roomId, int event, long timestamp){
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().getFeeltemList(comId, roomId));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getFeeltemList" + comId + roomId, timestamp);
    }


    /**
     * @Title: requestUserRoomList
     * @Description: 请求所属小区房间列表
     * @param userId
     * @param event
     * @param timestamp
     * @return
     */
    public boolean requestUserRoomList(final String userId, int event, long timestamp){
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().getUserInfoList(userId));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getUserRoomList" + userId, timestamp);
    }

    /**
     * @Title: requestUserShouldPayBillList
     * @Description: 请求待支付账单列表
     * @param comId
     * @param roomId
     * @param event
     * @param timestamp
     * @return
     */
    public boolean requestUserShouldPayBillList(final long comId, final long roomId, int event, long timestamp){
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().getUsershouldPayBillList(comId, roomId));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getUserShouldPayBillList" + comId + roomId, timestamp);
    }

    /**
     * @Title: requestShouldPayBillDetail
     * @Description: 请求待支付物业账单详情
     * @param orderId
     * @param event
     * @param timestamp
     * @return
     */
    public boolean requestShouldPayBillDetail(final long orderId, int event, long timestamp){
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().getShouldPayBillDetail(orderId));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getShouldPayBillDetail" + orderId, timestamp);
    }

    /**
     * @Title: 提交生成待支付物业账单订单id
     * @Description:
     * @param event
     * @param timestamp
     * @param comId
     * @param roomId
     * @param orderIds
     * @param curPrice
     * @return
     */
    public boolean requestOrderForPayment(int event, long timestamp, final long comId, final long roomId, final List<Long> orderIds, final String curPrice){
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().getOrderForPayment(comId, roomId, orderIds, curPrice));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getOrderForPayment" + comId + roomId, timestamp);
    }


    /**
     * @Title: 生成预存物业账单订单id
     * @Description:
     * @param event
     * @param timestamp
     * @param comId
     * @param roomId
     * @param curPrice
     * @return
     */
    public boolean requestPreOrderForPayment(int event, long timestamp, final long comId, final long roomId, final String curPrice){
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().getPreOrderForPayment(comId, roomId, curPrice));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getPreOrderForPayment" + comId + roomId, timestamp);
    }

    /**
     * 获取支付方式列表
     *
     * @param orderNo
     * @param event
     * @param timestamp
     * @return
     */
    public boolean requestPayType(final String orderNo, int event, long timestamp) {
        // Every call uses the same key, getPayType, whatever the order number.
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {

                // 接收参数并处理
                PayTypeVo transVo = PropertyHttpDataProvider.getInstance().getPayType(orderNo);
                OrderPayVo vo = new OrderPayVo();
                vo.setCode(transVo.getCode());
                vo.setMsg(transVo.getMsg());
                vo.setOrderNo(transVo.getOrderNo());
                // The provider's amount field is stored as the order fee.
                vo.setOrderFee(transVo.getAmount());
                vo.setScore(transVo.getScore());
                vo.setPayStatus(transVo.getPayStatus());

                List<OrderPayTypeVo> transList = new ArrayList<OrderPayTypeVo>();
                List<PayTypeBean> originList = transVo.getPayTypes();
                // A null pay type list becomes an empty list, so readers of the result get a list,
                // possibly empty, never null.
                if (originList != null) {
                    for (PayTypeBean orderPayType : originList) {
                        OrderPayTypeVo receiveVo = new OrderPayTypeVo();
                        receiveVo.setPayTypeCode(orderPayType.getPayTypeCode());
                        receiveVo.setPayTypeName(orderPayType.getPayTypeName());
                        receiveVo.setStatus(orderPayType.getStatus());
                        transList.add(receiveVo);
                    }
                }
                vo.setOrderPayTypes(transList);

                setData(vo);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getPayType", timestamp);
    }

    /**
     * 进行支付操作
     *
     * @param orderId
     * @param payCode
     * @param event
     * @param timestamp
     * @return
     */
    public boolean requestPayment(final String orderId, final String payCode, int event,
            long timestamp) {
        // Every call uses the fixed key getPayment. The provider's payment result is copied field
        // by field into an OrderPaySignParameterVo.
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {

                // 接收参数
                PaymentVo requestVo = PropertyHttpDataProvider.getInstance().getPayment(orderId,
                        payCode);
                
                // 转化成目前的订单支付实体类
                OrderPaySignParameterVo payVo = new OrderPaySignParameterVo();
                payVo.setCode(requestVo.getCode());
                payVo.setMsg(requestVo.getMsg());
                payVo.setReqUrl(requestVo.getReqUrl());
                payVo.setOrderNo(requestVo.getOrderNo());
                payVo.setPayStatus(requestVo.getPayStatus());
                payVo.setPayUrl(requestVo.getPayUrl());
                payVo.setPayTypeCode(requestVo.getPayTypeCode());
                payVo.setStatus(requestVo.getStatus());

                setData(payVo);
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getPayment", timestamp);
    }

    /**
     *
     * @Title: requestRoomPredepositAmount
     * @Description: 获取已充值押金
     * @param event
     * @param timestamp
     * @param comId
     * @param roomId
     * @return
     */
    public boolean requestRoomPredepositAmount(int event, long timestamp, final long comId, final long roomId){
        // The key is fixed and ignores comId and roomId.
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().getRoomPredepositAmount(comId, roomId));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getRoomPredepositAmount", timestamp);
    }

    /**
     * @Title: requestPredepositList
     * @Description: 获取物业费预存记录
     * @param event
     * @param timestamp
     * @param pageIndex 当前页值
     * @param pageSize 每页显示数
     * @param comId
     * @param roomId
     * @param lastId
     * @return
     */
    public boolean requestPredepositList(int event, long timestamp, final int pageIndex, final int pageSize, final long comId, final long roomId, final long lastId){
        // The key is fixed for every page. The prepayment fragment sends lastId -1 for page one
        // and the last loaded record's id for later pages.
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().getPredepositList(comId, roomId, pageIndex, pageSize, lastId));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getPredepositList", timestamp);
    }

    /**
     * @param event
     * @Title: requestPredepositDeductionList
     * @Description: 获取物业费抵扣
     * @param timestamp
     * @param pageIndex 当前页值
     * @param pageSize 每页显示数
     * @param comId
     * @param roomId
     * @param lastId
     * @return
     */
    public boolean requestPredepositDeductionList(int event, long timestamp, final int pageIndex, final int pageSize, final long comId, final long roomId, final long lastId){
        // Same paging parameters and fixed-key pattern as the prepayment list, for deduction
        // records.
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().getPredepositDeductionList(comId, roomId, pageIndex, pageSize, lastId));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "getPredepositDeductionList", timestamp);
    }

    /**
     * Marks the given notices as read, or all of them when readAll is set; the timestamp is part
     * of the key, so calls made at different times get different keys.
     */
    public boolean requestSetAppNoticeReaded(int event, long timestamp, final List<Long> noticeIds, final boolean readAll) {
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                setData(PropertyHttpDataProvider.getInstance().setAppNoticeReaded(noticeIds, readAll));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "setAppNoticeReaded" + timestamp, timestamp);
    }
    
    /**
     * 获取联动付款流水状态 method:
     * 
     * @param orderNo
     * @param event
     * @param timestamp
     * @return
     */
    public boolean requestUnionOrderStatus2(final String orderNo, int event, long timestamp) {
        // Every status query waits 2000 ms on the thread running the request before calling the
        // provider.
        return runBridgeTask(new BaseTask(event) {
            @Override
            public void request() throws Exception {
                SystemClock.sleep(2000);
                setData(PropertyHttpDataProvider.getInstance().requestUnionOrderStatus(orderNo));
                BridgeResponseHandler.handleResponse(this);
            }
        }, "requestUnionOrderStatus" + "|" + orderNo, timestamp);
    }
}
