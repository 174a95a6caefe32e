package com.taldatec.plus.network;

/**
 * The plug-in's settings: the app's key and secret that the native module verifies, and the
 * address of the pay server that the request tasks post to.
 */
public class SdkConfig
{
	public static String appKey = "";

	public static String appSecret = "";

	public static String serverUrl = "http://127.0.0.1:18766/mbp/api";
}
