/*
 * Provides the property module's server calls as one shared instance. Every method follows the
 * same path: build paramsMap with the typed values, build rawParam with string copies of most of
 * those values, and replace paramsMap with what formatParams returns. The result is posted with
 * httpConnect to the URL from getUrlByConfiguration("npm-open/") plus a property/ path, and the
 * JSON reply is parsed with JsonUtil into the method's return type. Calls are blocking and declare
 * Exception, so callers must run them off the UI thread and handle failures themselves. Optional
 * paging cursors and list-valued parameters go into paramsMap only and never into rawParam.
 */
package com.syvovio.smarthome.phone.property;

import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.ec.bean.UnionPayStatusVo;
import com.syvovio.smarthome.phone.network.BaseApi;
import com.syvovio.smarthome.phone.property.bean.BillShouldPayBean;
import com.syvovio.smarthome.phone.property.bean.FeeItemListVo;
import com.syvovio.smarthome.phone.property.bean.OrderForPaymentVo;
import com.syvovio.smarthome.phone.property.bean.PaidBillDetailVo;
import com.syvovio.smarthome.phone.property.bean.PaidBillListVo;
import com.syvovio.smarthome.phone.property.bean.PayBillListVo;
import com.syvovio.smarthome.phone.property.bean.PayTypeVo;
import com.syvovio.smarthome.phone.property.bean.PaymentVo;
import com.syvovio.smarthome.phone.property.bean.PredepositDeductionVo;
import com.syvovio.smarthome.phone.property.bean.PredepositVo;
import com.syvovio.smarthome.phone.property.bean.RoomOrderListVo;
import com.syvovio.smarthome.phone.property.bean.RoomPreAmountVo;
import com.syvovio.smarthome.phone.property.bean.UserInfoBean;
import com.syvovio.smarthome.phone.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Description:物业模块的HttpDataProvider类
 */

public class PropertyHttpDataProvider extends BaseApi{


    /**
     * Created on the first getInstance call and reused by every later call. The private
     * constructor leaves getInstance as the way to obtain an instance.
     */
    private static PropertyHttpDataProvider mInstance = null;
    private PropertyHttpDataProvider(){};

    public static PropertyHttpDataProvider getInstance() {
        if (null == mInstance) {
            mInstance = new PropertyHttpDataProvider();
        }
        return mInstance;
    }

    /**
     * 获取订单列表
     *
     * @return
     * @throws Exception
     */
    public RoomOrderListVo getOrderList(long comId, long roomId, int pageIndex, int pageSize, long lastItemTime)
            throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("comId", comId);
        paramsMap.put("roomId", roomId);
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", pageSize);
        // A lastItemTime of 0 means no cursor and the key is omitted. Any other value, negative
        // included, is sent.
        if(lastItemTime != 0){
            paramsMap.put("lastItemTime",lastItemTime);
        }
        // The string copies cover the four fixed keys only; lastItemTime is never included even
        // when sent.
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("comId", comId + "");
        rawParam.put("roomId", roomId + "");
        rawParam.put("pageIndex", pageIndex + "");
        rawParam.put("pageSize", pageSize + "");
        // The value formatParams returns is what gets posted, so any keys it adds or changes reach
        // the server.
        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/room-order-list", paramsMap);
        // The reply is parsed as RoomOrderListVo, and any status or error carried in it is left
        // for the caller to check.
        return JsonUtil.fromJson(response, RoomOrderListVo.class);
    }

    /**
     * 获取订单详情
     *
     * @return
     * @throws Exception
     */
    public PayBillListVo getOrderDetail(String orderNo)
            throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // Order detail needs only the order number, and it goes into both maps.
        paramsMap.put("orderNo", orderNo);
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("orderNo", orderNo);
        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/room-order-detail", paramsMap);
        return JsonUtil.fromJson(response, PayBillListVo.class);
    }

    /**
     * 获取已交账单列表
     *
     * @return
     * @throws Exception
     */
    public PaidBillListVo getPaidBillList(long comId, long roomId,long feeItemId, int pageIndex, int pageSize, long lastItemId)
            throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("comId", comId);
        paramsMap.put("roomId", roomId);
        // feeItemId is always sent, even when 0, and is also copied into rawParam.
        paramsMap.put("feeItemId", feeItemId);
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", pageSize);
        // Same cursor rule as the order list: 0 omits lastItemId, while any other value is sent
        // but not copied into rawParam.
        if(lastItemId != 0){
            paramsMap.put("lastItemId",lastItemId);
        }
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("comId", comId + "");
        rawParam.put("roomId", roomId + "");
        rawParam.put("feeItemId", feeItemId + "");
        rawParam.put("pageIndex", pageIndex + "");
        rawParam.put("pageSize", pageSize + "");
        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/paid-bill-list", paramsMap);
        return JsonUtil.fromJson(response, PaidBillListVo.class);
    }


    /**
     * 获取已交账单详情
     *
     * @return
     * @throws Exception
     */
    public PaidBillDetailVo getPaidBillDetail(long billId)
            throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("billId", billId);
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("billId", billId + "");
        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/paid-bill-detail", paramsMap);
        return JsonUtil.fromJson(response, PaidBillDetailVo.class);
    }

    /**
     * 获取某个小区的收费项列表
     *
     * @return
     * @throws Exception
     */
    public FeeItemListVo getFeeltemList(long comId, long roomId)
            throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("comId", comId);
        paramsMap.put("roomId", roomId);
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("comId", comId + "");
        rawParam.put("roomId", roomId + "");
        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/get-community-fee-items", paramsMap);
        return JsonUtil.fromJson(response, FeeItemListVo.class);
    }

    /**
     * 获取用户已绑定房间的信息
     * @param cellPhone
     * @return
     * @throws Exception
     */
    public UserInfoBean getUserInfoList(String cellPhone)
            throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // Room lookup is keyed by phone number alone, and that number is put into both maps as
        // given.
        paramsMap.put("cellPhone", cellPhone);
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("cellPhone", cellPhone);
        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/room-list", paramsMap);
        return JsonUtil.fromJson(response, UserInfoBean.class);
    }

    /**
     * 获取用户应交账单列表
     * @param comId
     * @param roomId
     * @return
     * @throws Exception
     */
    public BillShouldPayBean getUsershouldPayBillList(long comId, long roomId)
            throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("comId", comId);
        paramsMap.put("roomId", roomId);
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("comId", comId + "");
        rawParam.put("roomId", roomId + "");
        paramsMap = formatParams(paramsMap, rawParam, true);
        // Bills still to be paid for one room, with the same two-id request shape as the fee item
        // list.
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/should-pay-bill-list", paramsMap);
        return JsonUtil.fromJson(response, BillShouldPayBean.class);
    }
    /**应交账单详情*/
    public PaidBillDetailVo getShouldPayBillDetail(long billId) throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("billId", billId);
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("billId", billId + "");
        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/should-pay-bill-detail", paramsMap);
        return JsonUtil.fromJson(response, PaidBillDetailVo.class);
    }

    /**
     *去缴费
     * @return
     * @throws Exception
     */
    public OrderForPaymentVo getOrderForPayment(long comId, long roomId, List<Long> payBillIdList, String cellPhone)
            throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("comId", comId);
        paramsMap.put("roomId", roomId);
        // The bill id list is sent only in paramsMap. rawParam holds comId, roomId and cellPhone
        // but no bill ids.
        paramsMap.put("payBillIdList", payBillIdList);
        paramsMap.put("cellPhone", cellPhone);

        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("comId", comId + "");
        rawParam.put("roomId", roomId + "");
        rawParam.put("cellPhone", cellPhone);

        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/create-order-by-payment", paramsMap);
        return JsonUtil.fromJson(response, OrderForPaymentVo.class);
    }

    /**
     * 预存业务生成订单
     * @return
     * @throws Exception
     */
    public OrderForPaymentVo getPreOrderForPayment(long comId, long roomId, String amount)
            throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("comId", comId);
        paramsMap.put("roomId", roomId);
        // The amount is sent as the caller's string, for example "12.50" from the top-up screen,
        // unchanged in both maps. No numeric conversion happens here.
        paramsMap.put("amount", amount);

        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("comId", comId + "");
        rawParam.put("roomId", roomId + "");
        rawParam.put("amount", amount);

        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/create-order-by-predeposit", paramsMap);
        // The reply type is OrderForPaymentVo, the same one the bill payment order returns.
        return JsonUtil.fromJson(response, OrderForPaymentVo.class);

    }

    /**返回可用支付列表**/
    public PayTypeVo getPayType(String orderNo)
            throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("orderNo", orderNo);
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("orderNo", orderNo);
        // Available payment types depend only on the order number.
        paramsMap   = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/get-pay-type", paramsMap);
        return JsonUtil.fromJson(response, PayTypeVo.class);
    }

    /**
     *
     * 获取支付信息
     * @param orderNo
     * @param payTypeCode
     * @return
     * @throws Exception
     */
    public PaymentVo getPayment(String orderNo, String payTypeCode) throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // Both the order number and the chosen payment type code go into both maps.
        paramsMap.put("orderNo", orderNo);
        paramsMap.put("payTypeCode", payTypeCode);
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("orderNo", orderNo);
        rawParam.put("payTypeCode", payTypeCode);
        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/get-payment", paramsMap);
        return JsonUtil.fromJson(response, PaymentVo.class);
    }

    /**
     * 获取房间预存余额
     *
     * @param comId
     * @return
     * @throws Exception
     */
    public RoomPreAmountVo getRoomPredepositAmount(long comId, long roomId)
            throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("comId", comId);
        paramsMap.put("roomId", roomId);
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("comId", comId + "");
        rawParam.put("roomId", roomId + "");
        paramsMap = formatParams(paramsMap, rawParam, true);
        // The balance request uses the same comId and roomId pair as the other per-room calls.
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/get-room-predeposit-amount", paramsMap);
        return JsonUtil.fromJson(response, RoomPreAmountVo.class);
    }

    /**
     * 获取预存明细列表
     * @param comId
     * @param roomId
     * @param pgIndex
     * @param pgSize
     * @return
     * @throws Exception
     */
    public PredepositVo getPredepositList(long comId, long roomId,int pgIndex,int pgSize,long lastItemId) throws Exception{
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("comId", comId);
        paramsMap.put("roomId", roomId);
        paramsMap.put("pageIndex", pgIndex);
        paramsMap.put("pageSize", pgSize);
        // Unlike getOrderList, only positive cursors are sent here, so 0 and negative values both
        // mean the first page.
        if(lastItemId > 0){
            paramsMap.put("lastItemId", lastItemId);
        }
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("comId", comId + "");
        rawParam.put("roomId", roomId + "");
        rawParam.put("pageIndex", pgIndex + "");
        rawParam.put("pageSize", pgSize + "");
        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/query-predeposit-list", paramsMap);
        // Deposit history uses the pgIndex and pgSize names locally but sends them as pageIndex
        // and pageSize.
        return JsonUtil.fromJson(response, PredepositVo.class);
    }

    /**
     * 获取抵扣明细列表
     * @param comId
     * @param roomId
     * @param pgIndex
     * @param pgSize
     * @return
     * @throws Exception
     */
    public PredepositDeductionVo getPredepositDeductionList(long comId, long roomId,int pgIndex,int pgSize,long lastItemTime) throws Exception{
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("comId", comId);
        paramsMap.put("roomId", roomId);
        paramsMap.put("pageIndex", pgIndex);
        paramsMap.put("pageSize", pgSize);
        // The deduction list pages by time rather than by id, again sending the cursor only when
        // it is positive.
        if(lastItemTime > 0){
            paramsMap.put("lastItemTime", lastItemTime);
        }
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("comId", comId + "");
        rawParam.put("roomId", roomId + "");
        rawParam.put("pageIndex", pgIndex + "");
        rawParam.put("pageSize", pgSize + "");
        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/query-predeposit-deduction-list", paramsMap);
        return JsonUtil.fromJson(response, PredepositDeductionVo.class);
    }

    /**
     * 设置公告已读
     * @param arrayList
     * @param isNoticeRead
     */
    public BaseResponse setAppNoticeReaded(List<Long> arrayList,boolean isNoticeRead) throws Exception {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // The notice ids and the read flag are sent as a list and a boolean in paramsMap.
        paramsMap.put("noticeIds", arrayList);
        paramsMap.put("isNoticeRead", isNoticeRead);
        // This call uses the two-argument formatParams without a raw map, the only method here
        // that does.
        paramsMap = formatParams(paramsMap, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/app-notice-read", paramsMap);
        return JsonUtil.fromJson(response, BaseResponse.class);
    }

    /**
     * 获取订单交易状态
     * @param orderNo
     * @return
     * @throws Exception
     */
    public UnionPayStatusVo requestUnionOrderStatus(String orderNo) throws Exception{
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("orderNo", orderNo);
        HashMap<String, String> rawParam = new HashMap<>();
        rawParam.put("orderNo", orderNo);
        paramsMap = formatParams(paramsMap, rawParam, true);
        String response = httpConnect.post(getUrlByConfiguration("npm-open/") + "property/get-order-status", paramsMap);
        // Order status is fetched by order number and parsed into UnionPayStatusVo from the ec
        // bean package.
        return JsonUtil.fromJson(response, UnionPayStatusVo.class);
    }
}
