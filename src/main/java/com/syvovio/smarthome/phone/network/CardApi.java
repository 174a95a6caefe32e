/*
 * Wraps the card and recharge endpoints of the ddo-open service on the eshop host. Every call
 * builds a params object and a separate signParams object, places both in the signed header from
 * getBasicJSONObject, posts it with the shared HTTP client and parses the response string into the
 * matching bean with JsonUtil. Through getBasicJSONObject, every call needs a logged-in user and
 * throws ApiException otherwise; network and parse failures propagate to the caller as exceptions.
 */
package com.syvovio.smarthome.phone.network;

import com.syvovio.smarthome.phone.carlife.bean.CardStatusBean;
import com.syvovio.smarthome.phone.carlife.bean.CardTypeListBean;
import com.syvovio.smarthome.phone.carlife.bean.PayDetailVo;
import com.syvovio.smarthome.phone.carlife.bean.PerferInfoListBean;
import com.syvovio.smarthome.phone.carlife.bean.RechargeRecordListVo;
import com.syvovio.smarthome.phone.carlife.bean.RechargeRecordVo;
import com.syvovio.smarthome.phone.carlife.bean.ScheduleListBean;
import com.syvovio.smarthome.phone.utils.JsonUtil;

import org.json.JSONObject;

public class CardApi extends BaseApi {

    /**
     * Created lazily by getInstance and reused afterwards; that first creation also runs BaseApi's
     * constructor, which fills the static base URLs this class relies on.
     */
    private static CardApi instance;

    private CardApi() {
    }

    public static CardApi getInstance(){
        if(instance == null)
            instance = new CardApi();
        return instance;
    }
    
    /**  
     * 充值支付
     */  
    public PayDetailVo payRecharge(Integer id, String conId,
			String perferType) throws Exception{
    	// params and signParams carry the same three values under different names,
    	// orderId/orderNo/payTypeCode versus cardId/conId/perferType, and the id goes into
    	// signParams as a string, e.g. 7 becomes "7".
    	JSONObject json = new JSONObject();

    	json.put("orderId", id);
    	json.put("orderNo", conId);
    	json.put("payTypeCode", perferType);
    	
    	JSONObject json2 = new JSONObject();

    	json2.put("cardId", String.valueOf(id));
    	json2.put("conId", conId);
    	json2.put("perferType", perferType);
    	
        JSONObject requestJson = getBasicJSONObject();
        requestJson.put("params",json);
        requestJson.put("signParams",json2);

    	String response = httpConnect.request(getUrlByConfiguration() + "ddo-open/v3/recharge/pay", requestJson);
    	return JsonUtil.fromJson(response, PayDetailVo.class);
	}
    
    /**
     * Takes no input, so both objects stay empty and only the header fields identify the user; the
     * next three calls follow the same pattern.
     */
    public CardStatusBean getApplyStatus() throws Exception{
		JSONObject json = new JSONObject();
		JSONObject json2 = new JSONObject();
    	
        JSONObject requestJson = getBasicJSONObject();
        requestJson.put("params",json);
        requestJson.put("signParams",json2);

    	String response = httpConnect.request(getUrlByConfiguration() + "ddo-open/v3/apply/getApplyStatus", requestJson);
    	return JsonUtil.fromJson(response, CardStatusBean.class);
	}
    
	public PerferInfoListBean getPerferInfoList() throws Exception {
		JSONObject json = new JSONObject();
		JSONObject json2 = new JSONObject();
		JSONObject requestJson = getBasicJSONObject();
	    requestJson.put("params",json);
	    requestJson.put("signParams",json2);

    	String response = httpConnect.request(getUrlByConfiguration() + "ddo-open/v3/recharge/perferInfoList", requestJson);
    	return JsonUtil.fromJson(response, PerferInfoListBean.class);
	}
	
	public CardTypeListBean getCardTypeList() throws Exception {
		JSONObject json = new JSONObject();
		JSONObject json2 = new JSONObject();
		JSONObject basicJSONObject = getBasicJSONObject();
		basicJSONObject.put("params", json);
		basicJSONObject.put("signParams", json2);
		String jsonObject = httpConnect.request(getUrlByConfiguration()+"ddo-open/v3/card/getCardTypeList", basicJSONObject);
		return JsonUtil.fromJson(jsonObject, CardTypeListBean.class);
	}
	
	public ScheduleListBean getAuditingSchedule() throws Exception {
		JSONObject json = new JSONObject();
		JSONObject json2 = new JSONObject();
		JSONObject basicJSONObject = getBasicJSONObject();
		basicJSONObject.put("params", json);
		basicJSONObject.put("signParams", json2);
		String jsonObject = httpConnect.request(getUrlByConfiguration()+"ddo-open/v3/card/getAuditingSchedule", basicJSONObject);
		return JsonUtil.fromJson(jsonObject, ScheduleListBean.class);
	}
	
	/**
	 * The record id is sent under the same key in both objects.
	 */
	public RechargeRecordVo getRechargeRecord(int id) throws Exception {
		JSONObject json = new JSONObject();
		JSONObject json2 = new JSONObject();
		json.put("id", id);
		json2.put("id", id);
		JSONObject basicJSONObject = getBasicJSONObject();
		basicJSONObject.put("params", json);
		basicJSONObject.put("signParams", json2);
		String jsonObject = httpConnect.request(getUrlByConfiguration()+"ddo-open/v3/recharge/recordDetail", basicJSONObject);
		return JsonUtil.fromJson(jsonObject, RechargeRecordVo.class);
	}
	
	/**
	 * Paging values go only into params; e.g. card 5, type 1, page 2 of size 20 sends all four in
	 * params but only cardId 5 and type 1 in signParams.
	 */
	public RechargeRecordListVo getRechargeRecordList(int cardId, int pageSize, int pageNum, int type) throws Exception {
		JSONObject json = new JSONObject();
		JSONObject json2 = new JSONObject();
		json.put("cardId", cardId);
		json.put("pageSize", pageSize);
		json.put("pageNum", pageNum);
		json.put("type", type);
		json2.put("cardId", cardId);
		json2.put("type", type);
		JSONObject basicJSONObject = getBasicJSONObject();
		basicJSONObject.put("params", json);
		basicJSONObject.put("signParams", json2);
		String jsonObject = httpConnect.request(getUrlByConfiguration()+"ddo-open/v3/recharge/recordList", basicJSONObject);
		return JsonUtil.fromJson(jsonObject, RechargeRecordListVo.class);
	}
}
