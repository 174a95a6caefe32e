/*
 * Posts a resend request for an SMS code, keyed only by the session id, and reports the outcome
 * through an ApiResult. Subclasses get the result by overriding onResendResult, since
 * onPostExecute is final.
 */
package com.taldatec.plus.network;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.taldatec.plus.exception.MoboException;

/**
 * Asks the pay server to send the SMS code again within an existing session, and hands the
 * ApiResult to onResendResult.
 */
public class BaseResultTask extends AsyncTask<String, Void, ApiResult>
{
	public final void resendCode(String sessionId)
	{
		execute(sessionId);
	}

	@Override
	protected ApiResult doInBackground(String... sessionIds)
	{
		ApiResult ar = new ApiResult();
		Map<String, String> params = new HashMap<String, String>();
		params.put("apiName", "MoAccPayResendDynamicCode");
		// A null session id is dropped by post, so the server receives only the api name.
		params.put("sessionID", sessionIds[0]);
		try
		{
			BaseRequestTask.checkResponse(new JSONObject(BaseRequestTask.post(params)));
			// success stays false on every error path; check error only when it is false.
			ar.success = true;
		}
		catch (JSONException e)
		{
			// A reply that is not JSON is reported as code -4.
			ar.error = MoboException.parseError();
		}
		catch (Exception e)
		{
			ar.error = e;
		}
		return ar;
	}

	@Override
	protected final void onPostExecute(ApiResult result)
	{
		onResendResult(result);
	}

	/**
	 * Runs on the UI thread; the default does nothing.
	 */
	protected void onResendResult(ApiResult result)
	{
	}
}
