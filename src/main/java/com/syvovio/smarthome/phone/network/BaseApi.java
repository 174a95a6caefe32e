/*
 * Builds server URLs and signed request payloads for API subclasses. Constructing any instance
 * rewrites the static base URLs from ServerConfig hosts and ports, so the URL helpers reflect
 * ServerConfig as it was at the latest construction. The formatParams variants return a map with
 * app key, timestamp, optional user id and token, a signature over the sign map, and the raw
 * params. The getBasicJSONObject variants build the same header as JSON, add client device data
 * after signing, and are what CardApi fills with params before posting.
 */
package com.syvovio.smarthome.phone.network;

import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DeviceInfo;
import com.syvovio.smarthome.phone.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api 基类：拼接服务地址，生成带签名的请求参数
 *
 */
public class BaseApi {
	
    /**
     * Static, so every subclass shares them; each constructor call overwrites all eight, and the
     * EC, SM and LOTTERY pairs differ from the main pair only in host.
     */
    public static String HTTP_BASE_URL = "";
    public static String HTTPS_BASE_URL = "";
    public static String EC_HTTP_BASE_URL = "";
    public static String EC_HTTPS_BASE_URL = "";
    public static String SM_HTTP_BASE_URL = "";
    public static String SM_HTTPS_BASE_URL = "";
    public static String LOTTERY_HTTP_BASE_URL = "";
    public static String LOTTERY_HTTPS_BASE_URL = "";



    /**
     * Appends the port only when it lies in 1..65534, e.g. 8080 gives ":8080", while 0 or a
     * negative value adds nothing and leaves the scheme's default port.
     */
    private static String getPortStr(int port){
        return port > 0 && port < 65535 ? (":"+port) : "";
    }

    public  EcHttpClient httpConnect =EcHttpClient.getInstance();

    public BaseApi() {
        // HTTP bases use ServerConfig.port and HTTPS bases use sslPort for all four hosts; each
        // base ends in a slash so service paths append directly.
        HTTP_BASE_URL = "http://" + ServerConfig.host + getPortStr(ServerConfig.port) + "/";
        HTTPS_BASE_URL = "https://" + ServerConfig.host + getPortStr(ServerConfig.sslPort) + "/";
        EC_HTTP_BASE_URL = "http://" + ServerConfig.eshopHost + getPortStr(ServerConfig.port) + "/";
        EC_HTTPS_BASE_URL = "https://" + ServerConfig.eshopHost + getPortStr(ServerConfig.sslPort) + "/";
        SM_HTTP_BASE_URL = "http://" + ServerConfig.ishopHost + getPortStr(ServerConfig.port) + "/";
        SM_HTTPS_BASE_URL = "https://" + ServerConfig.ishopHost + getPortStr(ServerConfig.sslPort) + "/";
        LOTTERY_HTTP_BASE_URL = "http://" + ServerConfig.drawHost + getPortStr(ServerConfig.port) + "/";
        LOTTERY_HTTPS_BASE_URL = "https://" + ServerConfig.drawHost + getPortStr(ServerConfig.sslPort) + "/";
    }

    protected String getHttpUrlExplicitly(String urlPath){
        return HTTP_BASE_URL + urlPath+"v3/";
    }

    protected String getHttpsUrlExplicitly(String urlPath){
        return HTTPS_BASE_URL + urlPath+"v3/";
    }

    protected String getUrlByConfiguration(String urlPath){
        return (ServerConfig.useSsl ?  HTTPS_BASE_URL : HTTP_BASE_URL) + urlPath+"v3/";
    }

    protected String getBaseUrlByConfiguration(){
        return getUrlByConfiguration("base-open/");
    }

    protected String getBaseHttpsUrl(){
        return getHttpsUrlExplicitly("base-open/");
    }

    /**
     * The acs, ddbcommon and dev services add "ifForTerminal/" after the version segment; the
     * base, pm and sns helpers do not.
     */
    protected String getAcsPolicyUrlByConfiguration(){
        return getUrlByConfiguration("acs-policy/") + "ifForTerminal/";
    }

    protected String getSnsUrlByConfiguration(){
        return getUrlByConfiguration("sns-open/");
    }

    protected String getAcsUrlByConfiguration(){
        return getUrlByConfiguration("acs-open/") + "ifForTerminal/";
    }

    protected String getDDBCommonUrlByConfiguration(){
        return getUrlByConfiguration("ddbcommon-open/") + "ifForTerminal/";
    }

    protected String getDevUrlByConfiguration(){
        return getUrlByConfiguration("dev-open/") + "ifForTerminal/";
    }

    protected String getPmUrlByConfiguration(){
        return getUrlByConfiguration("pm-open/") ;
    }

    protected String getPmHttpsUrl(){
        return getHttpsUrlExplicitly("pm-open/");
    }

    protected String getLotteryHttpsUrl(){
        return getHttpsUrlExplicitly("lottery-open/");
    }

    /**
     * Signs the string map with a fixed secret string through SignUtils; only entries in
     * signParams are covered, not the params object.
     */
    protected String getSign(Map<String,String> signMap){
        return SignUtils.signMap(signMap,"YOUR_APP_SECRET");
    }

    /**
     * Mutates the caller's signParams by adding appKey, timestamp and, when addUserInfo is true,
     * userId and token, so the signature covers them. The same timestamp goes into the result as a
     * long and into signParams as its decimal string, e.g. 12345 and "12345".
     */
    protected HashMap<String,Object> formatParams(Object params,HashMap<String,String> signParams,boolean addUserInfo) throws ApiException{

        HashMap<String,Object> m = new HashMap<String,Object>();
        long timestamp = System.currentTimeMillis();

        m.put("appKey", "YOUR_APP_KEY");
        m.put("timestamp",timestamp);

        signParams.put("appKey", "YOUR_APP_KEY");
        signParams.put("timestamp",Long.toString(timestamp));

        if(addUserInfo) {
            // Checked before reading the current user, so a logged-out state throws ApiException
            // instead of failing later on missing user data.
            if(!UserInfoDao.isLoggedIn()) throw new ApiException("Null UserInfo Exception");
            UserInfo userInfo = UserInfoDao.getCurrentUser();

            m.put("userId", userInfo.getUserId());
            m.put("token", userInfo.getToken());

            signParams.put("userId",Long.toString(userInfo.getUserId()));
            signParams.put("token",userInfo.getToken());
        }

        // Signing has to follow every signParams entry; anything put into signParams afterwards is
        // not covered by this sign.
        m.put("sign", getSign(signParams));
        m.put("params", params);

        return m;

    }

    /**
     * Same layout as formatParams with user info, but takes the user explicitly and skips the
     * login check; a null userInfo ends in a NullPointerException.
     */
    protected HashMap<String,Object> formatParamsWithUserInfo(Object params,HashMap<String,String> signParams,UserInfo userInfo) throws NullPointerException{

        HashMap<String,Object> m = new HashMap<String,Object>();
        long timestamp = System.currentTimeMillis();

        m.put("appKey", "YOUR_APP_KEY");
        m.put("timestamp",timestamp);

        signParams.put("appKey", "YOUR_APP_KEY");
        signParams.put("timestamp",Long.toString(timestamp));

        m.put("userId", userInfo.getUserId());
        m.put("token", userInfo.getToken());

        signParams.put("userId",Long.toString(userInfo.getUserId()));
        signParams.put("token",userInfo.getToken());

        m.put("sign", getSign(signParams));
        m.put("params", params);

        return m;

    }

    protected HashMap<String,Object> formatParamsWithUserInfo(Object params,UserInfo userInfo) throws NullPointerException{
        return formatParamsWithUserInfo(params,new HashMap<String,String>(),userInfo);
    }

    /**
     * The shorter overloads default to a fresh sign map and addUserInfo true, so
     * formatParams(params) needs a logged-in user.
     */
    protected HashMap<String,Object> formatParams(Object params,HashMap<String,String> signParams) throws ApiException{
        return formatParams(params,signParams,true);
    }

    protected HashMap<String,Object> formatParams(Object params,boolean addUserInfo) throws ApiException{
        return formatParams(params,new HashMap<String,String>(),addUserInfo);
    }

    protected HashMap<String,Object> formatParams(Object params) throws ApiException{
        return formatParams(params,new HashMap<String,String>());
    }
    
    /**
     * Unlike the one-argument overload, returns the bare eshop-host base with no service path or
     * version; CardApi appends its own "ddo-open/v3/..." paths to it.
     */
    public String getUrlByConfiguration() {
        return ServerConfig.useSsl ?  EC_HTTPS_BASE_URL : EC_HTTP_BASE_URL;
    }

    public String getSmUrlByConfiguration() {
        return ServerConfig.useSsl ?  SM_HTTPS_BASE_URL : SM_HTTP_BASE_URL;
    }

    public String getLotteryUrlByConfiguration() {
        return ServerConfig.useSsl ?  LOTTERY_HTTPS_BASE_URL : LOTTERY_HTTP_BASE_URL;
    }

	 /**
	  * Reads the DeviceInfo singleton afresh on each call; appType is set to 1 every time.
	  */
	 public JSONObject getClientDeviceValues() throws JSONException{
		 JSONObject deviceValue = new JSONObject();
		 deviceValue.put("appName", DeviceInfo.getInstance().getAppName());//应用名称
		 deviceValue.put("appVersionName", DeviceInfo.getInstance().getVersionName());//应用版本
		 deviceValue.put("appVersion", DeviceInfo.getInstance().getVersionCode());//应用版本号
		 deviceValue.put("blueVersion", DeviceInfo.getInstance().getSerialNumber());//蓝牙版本
         deviceValue.put("deviceName",DeviceInfo.getInstance().getBrand());//设备名称
		 deviceValue.put("deviceType", DeviceInfo.getInstance().getModel());//设备品牌与型号
		 deviceValue.put("mac", DeviceInfo.getInstance().getMacAddress());//mac
		 deviceValue.put("osVersion", DeviceInfo.getInstance().getOsVersion());// 设备系统
		 deviceValue.put("phoneNum", DeviceInfo.getInstance().getDeviceId());//手机串号
	     deviceValue.put("appType", 1);
		return deviceValue;    
	 	}

	 
	 
	 /**
	  * Header for logged-in requests: the sign covers only token, appUserId, appKey and timestamp,
	  * because client is added after signing and callers add params and signParams later still.
	  */
	 public JSONObject getBasicJSONObject() throws Exception {

	        JSONObject m = new JSONObject();
	        if(!UserInfoDao.isLoggedIn()) throw new ApiException("Null UserInfo Exception");
            UserInfo u = UserInfoDao.getCurrentUser();

            m.put("token", u.getToken());
            m.put("appUserId", u.getUserId());

	        long timestamp = System.currentTimeMillis();

	        m.put("appKey", "YOUR_APP_KEY");
	        m.put("timestamp",timestamp);

	        m.put("sign", SignUtils.signJson(m, null, "YOUR_APP_SECRET"));
	        m.put("client", this.getClientDeviceValues());

	        return m;

	    }
	 
	 /**
	  * Same as getBasicJSONObject but with no login check and no user fields, so it needs no
	  * logged-in user.
	  */
	 public JSONObject getBasicJSONObjectWithoutUser() throws JSONException {

	        JSONObject m = new JSONObject();

	        long timestamp = System.currentTimeMillis();

	        m.put("appKey", "YOUR_APP_KEY");
	        m.put("timestamp",timestamp);

	        m.put("sign", SignUtils.signJson(m, null, "YOUR_APP_SECRET"));
	        m.put("client", this.getClientDeviceValues());

	        return m;

	    }

}
