/*
 * Builds the trade request's form fields, runs a single post on AsyncTask's background thread, and
 * turns the pay server's JSON reply into an order or an exception. Posting and the check of the
 * reply's code are shared with BaseRequestTask.
 */
package com.taldatec.plus.network;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.taldatec.plus.exception.MoboException;
import com.taldatec.plus.params.MBPPayOrder;
import com.taldatec.plus.params.MBPPayRequstParams;

/**
 * Asks the pay server to create the order for the app's trade request. onPostExecute gets the
 * MBPPayOrder, or the exception that stopped the request.
 */
public class BaseAsyncTask extends AsyncTask<Map, Void, Object>
{
	public final void createOrder(MBPPayRequstParams requestParams)
	{
		// Every field is put into the map even when null; post drops null values from the form, so
		// unset fields are not sent at all.
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiName", requestParams.apiName);
		params.put("apiVersion", requestParams.apiVersion);
		params.put("platformID", requestParams.platformID);
		params.put("merchNo", requestParams.merchNo);
		// The server names the merchant's trade number orderNo.
		params.put("orderNo", requestParams.tradeNo);
		params.put("tradeDate", requestParams.tradeDate);
		params.put("amt", requestParams.amt);
		params.put("merchUrl", requestParams.merchUrl);
		params.put("merchParam", requestParams.merchParam);
		params.put("tradeSummary", requestParams.tradeSummary);
		params.put("signMsg", requestParams.sigMessage);
		// overTime is an int, so it is always sent; an unset value goes as "0".
		params.put("overTime", String.valueOf(requestParams.overTime));
		params.put("userBankNo", requestParams.userBankNo);
		// An AsyncTask runs only once, so each createOrder call needs a new instance.
		execute(params);
	}

	@Override
	protected Object doInBackground(Map... params)
	{
		try
		{
			JSONObject jo = new JSONObject(BaseRequestTask.post(params[0]));
			// A code other than 0, or no code at all (read as -4), ends here as a MoboException
			// carrying the server's message.
			BaseRequestTask.checkResponse(jo);
			MBPPayOrder order = new MBPPayOrder();
			// orderNo, orderDate and amt are required: if any is missing, getString throws and the
			// result is the parse error.
			order.orderNo = jo.getString("orderNo");
			order.orderDate = jo.getString("orderDate");
			order.tradeSummery = jo.optString("tradeSummery");
			order.merchName = jo.optString("merchName");
			order.amt = jo.getString("amt");
			// Unlike tradeSummery and merchName, which become "" when absent, a missing card or
			// mobile number stays null.
			order.userBankNo = jo.optString("userBankNo", null);
			order.userMobileNo = jo.optString("userMobileNo", null);
			return order;
		}
		catch (JSONException e)
		{
			// A reply that is not JSON, or lacks a required field, gives error code -4.
			return MoboException.parseError();
		}
		catch (Exception e)
		{
			// IOException from the connection or MoboException from checkResponse is returned as
			// the result rather than thrown.
			return e;
		}
	}
}
