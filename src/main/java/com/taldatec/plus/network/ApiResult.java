package com.taldatec.plus.network;

/**
 * The outcome of a request: success, or the error (an IOException, a MoboException or an
 * NdkException) that stopped it.
 */
public class ApiResult
{
	public boolean success;

	public Object error;
}
