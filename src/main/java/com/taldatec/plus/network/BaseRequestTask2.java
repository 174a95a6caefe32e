package com.taldatec.plus.network;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.taldatec.plus.exception.MoboException;

/**
 * Asks the pay server to send the SMS code for a card and a mobile. onPostExecute gets the new
 * session id, or the exception that stopped the request.
 */
public class BaseRequestTask2 extends AsyncTask<Map, Void, Object>
{
	public final void sendVerifyCode(String orderNo, String orderDate, String tradeType, String cardType, String cardNo, String mobileNo)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiName", "QuickPayBankVerify");
		params.put("orderNo", orderNo);
		params.put("orderDate", orderDate);
		params.put("tradeType", tradeType);
		params.put("cardType", cardType);
		params.put("cardNo", cardNo);
		params.put("mobileNo", mobileNo);
		execute(params);
	}

	@Override
	protected Object doInBackground(Map... params)
	{
		try
		{
			JSONObject jo = new JSONObject(BaseRequestTask.post(params[0]));
			BaseRequestTask.checkResponse(jo);
			return jo.getString("sessionID");
		}
		catch (JSONException e)
		{
			return MoboException.parseError();
		}
		catch (Exception e)
		{
			return e;
		}
	}
}
