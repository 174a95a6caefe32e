/*
 * Sends a no-bank-card order confirmation: confirm stores the two keyboard inputs in fields and
 * passes a map of order data to execute. request adds each keyboard's encrypted input to the first
 * map it receives, then delegates to the base request. parseBody turns a checked response into
 * "0".
 */
package com.taldatec.plus.network;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.gartatra.keyboard.DynamicKeyboard;
import com.taldatec.plus.exception.MoboException;

import mobo.ndk.NdkException;

public class NoBankCardConfirmTask extends BaseRequestTask {

	private DynamicKeyboard cardPassword;
	private DynamicKeyboard cardCvn2;

	/**
	 * The JSON is only vetted by checkResponse; success yields the constant "0" rather than any
	 * field, and malformed JSON becomes a parse-error MoboException.
	 */
	private static String parseResponse(String s) throws MoboException {
		try {
			JSONObject jo = new JSONObject(s);
			checkResponse(jo);
			return "0";
		} catch (JSONException je) {
			throw MoboException.parseError();
		}
	}

	@Override
	protected final ApiResult request(Map... params) {
		try {
			String encryptValue;
			// A null keyboard leaves its key out entirely.
			if (cardPassword != null) {
				encryptValue = cardPassword.encryptInput();
				params[0].put("cardPasswd", encryptValue);
			}
			if (cardCvn2 != null) {
				encryptValue = cardCvn2.encryptInput();
				params[0].put("cardCvn2", encryptValue);
			}
		} catch (NdkException e) {
			ApiResult ar = new ApiResult();
			ar.success = false;
			ar.error = e;
			return ar;
		}
		return super.request(params);
	}

	@Override
	protected final Object parseBody(String responseBody)throws MoboException {
		return parseResponse(responseBody);
	}

	public final void confirm(String orderNo, String orderDate, String sessionID, String dymPwd, DynamicKeyboard cardPassword, String cardExpire, DynamicKeyboard cardCvn2) {
		// Kept in fields because request reads them later; they stay set until the next confirm
		// call.
		this.cardPassword = cardPassword;
		this.cardCvn2 = cardCvn2;
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiName", "MOBO_PLUS_NOBANKCARD_CONFIRM");
		params.put("orderNo", orderNo);
		params.put("orderDate", orderDate);
		params.put("sessionID", sessionID);
		params.put("dymPwd", dymPwd);
		// A null or empty expiry is omitted rather than sent blank.
		if (cardExpire != null && cardExpire.length() > 0) {
			params.put("cardExpire", cardExpire);
		}
		execute(params);
	}
}
