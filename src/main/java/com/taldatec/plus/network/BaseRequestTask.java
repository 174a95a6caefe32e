package com.taldatec.plus.network;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import com.taldatec.plus.exception.MoboException;

/**
 * Posts the first map of parameters to the pay server in the background and hands an ApiResult
 * to onPostExecute. Subclasses read the reply in parseBody.
 */
public abstract class BaseRequestTask extends AsyncTask<Map, Void, Object>
{
	/**
	 * Posts the parameters as a form to SdkConfig.serverUrl and returns the reply's body. Null
	 * values are left out.
	 */
	static String post(Map<String, String> params) throws IOException
	{
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet())
		{
			if (null != e.getValue())
			{
				if (form.length() > 0)
				{
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(SdkConfig.serverUrl).openConnection();
		try
		{
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
			{
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		}
		finally
		{
			conn.disconnect();
		}
	}

	/**
	 * A reply whose code is not 0 is the server's refusal, thrown with its code and message.
	 */
	protected static void checkResponse(JSONObject jo) throws MoboException
	{
		int code = jo.optInt("code", -4);
		if (code != 0)
		{
			throw new MoboException(code, jo.optString("msg"));
		}
	}

	@Override
	protected Object doInBackground(Map... params)
	{
		return request(params);
	}

	protected ApiResult request(Map... params)
	{
		ApiResult ar = new ApiResult();
		try
		{
			parseBody(post(params[0]));
			ar.success = true;
		}
		catch (IOException e)
		{
			ar.error = e;
		}
		catch (MoboException e)
		{
			ar.error = e;
		}
		return ar;
	}

	protected abstract Object parseBody(String responseBody) throws MoboException;
}
