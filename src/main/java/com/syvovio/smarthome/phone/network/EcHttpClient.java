/*
 * Sends JSON POST requests with Apache HttpClient and returns the response body as a string.
 * request posts a ready JSONObject. The post overloads take a map, add an app key and, for URLs
 * containing certain service paths, a client-info map, then serialize it to JSON. Both paths build
 * a fresh DefaultHttpClient per call and register a lazily created HTTPS scheme for https URLs.
 * They send the cached cookie and, on status 200, save the cookie store back to CookieCache. The
 * singleton shares one HttpParams with 15-second timeouts and one cached Scheme across calls.
 */
package com.syvovio.smarthome.phone.network;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.utils.DeviceInfo;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.io.InputStream;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * EC平台Http通信类
 *
 */
public class EcHttpClient {

    private static final String logTag = EcHttpClient.class.getName();

    /**
     * Shared by request and the two-argument post; the timed post overload builds its own
     * parameters, so only the constructor sets this one.
     */
    private HttpParams params = new BasicHttpParams();

    /**
     * Built on the first https request and reused; it stays null while creation keeps failing, so
     * each later https call tries to create it again.
     */
    private Scheme scheme;

    private static EcHttpClient instance;

    /**
     * Both timeouts are in milliseconds: 15000 allows 15 seconds to connect and 15 seconds of read
     * inactivity.
     */
    private EcHttpClient() {
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
    }

    /**
     * Lazily creates the single instance on the first call and returns the same one afterwards.
     */
    public static EcHttpClient getInstance() {
        if (instance == null) {
            instance = new EcHttpClient();
        }
        return instance;
    }

    /**
     * 提交EC平台接口，返回结果json字符串
     * <p/>
     * 以json方式提交
     *
     * @param url
     * @param jsonObject
     * @return HTTP Response
     * @throws Exception
     */
    public String request(String url, JSONObject jsonObject)
            throws Exception {
        // Uses the shared 15-second parameters; the JSON is sent as given, with no app key or
        // client info added.
        return postEcJsonWithParams(url, jsonObject, params);
    }

    /**
     * 提交EC平台接口，返回结果json字符串
     *
     * @param url
     * @param jsonObject
     * @param params
     * @return HTTP Response
     * @throws Exception
     */
    private String postEcJsonWithParams(String url, JSONObject jsonObject,
                                        HttpParams params) throws Exception {

        LogUtils2.verbose(logTag, "post ec request url :" + url);
        LogUtils2.verbose(logTag, "post ec request json :");
        LogUtils2.fatal(logTag, jsonObject.toString());

        // The body is the JSON text encoded as UTF-8 with an application/json content type.
        StringEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");

        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(entity);
        // A new client per call gives each request its own connection manager and cookie store,
        // which is seeded below from CookieCache.
        DefaultHttpClient httpClient = new DefaultHttpClient(params);

        // The scheme is registered only for URLs starting with https; plain http keeps the
        // client's default registry.
        if (url.startsWith("https")) {
            if (scheme == null) {
                scheme = createHttpsScheme();
            }
            httpClient.getConnectionManager().getSchemeRegistry()
                    .register(scheme);
        }

        // Only the one cookie CookieCache returns is added to this call's store.
        Cookie cookie = CookieCache.getCookie();
        if (cookie != null) {
            httpClient.getCookieStore().addCookie(cookie);
        }

        String result;
        try {
            HttpResponse response = httpClient.execute(httpPost);

            int statusCode = response.getStatusLine().getStatusCode();
            // Cookies are saved only on 200, so cookies set by error responses are dropped; the
            // body is read here, before the finally block shuts the connection down.
            if (statusCode == HttpStatus.SC_OK) {
                // cache cookie
                CookieCache.storeCookies(httpClient.getCookieStore());
                result = EntityUtils.toString(response.getEntity());
            } else if (statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                throw new HttpStatusException(HttpStatus.SC_SERVICE_UNAVAILABLE,
                        "server error and statusCode is " + statusCode);
            } else {
                throw new Exception("server error and statusCode is "
                        + statusCode);
            }
            LogUtils2.trace(logTag, "post ec request for result:" + result);
            return result;
        } finally {
            // Runs on success and on every exception, releasing the per-call client's connections.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 以Map传输参数（json字符串）
     *
     * @param url
     * @return
     * @throws Exception
     */
    public String post(String url, Map<String, Object> map)
            throws Exception {
        // The caller's map is modified: appKey is put into it, and client as well for matching
        // URLs.
        return doPostParams(url, map, params);
    }

    /**
     * 以Map传输参数（json字符串） 设置超时时间(ms)
     *
     * @param url
     * @return
     * @throws Exception
     */
    public String post(String url, Map<String, Object> map,
                                        int connectionTimeout, int socketTimeout) throws Exception {
        // Fresh parameters apply these timeouts to this call only and leave the shared 15-second
        // ones alone. Example: post(url, map, 5000, 30000) allows 5 seconds to connect and 30
        // seconds between reads.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, socketTimeout);
        return doPostParams(url, map, params);
    }

    private String doPostParams(String url, Map<String, Object> map,
                                HttpParams params) throws Exception {

        // A null map becomes an empty one, so the request still carries at least appKey.
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        map.put("appKey", "APP_KEY_PLACEHOLDER");
        // 如果是电器的接口，要增加client
        if (url.contains("base-open/") || url.contains("acs-open/")
                || url.contains("pm-open/") || url.contains("lottery-open/")
                || url.contains("acs-policy/") || url.contains("sns-open/")
                || url.contains("dev-open/") || url.contains("ddbcommon-open/")
                || url.contains("npm-open/") || url.contains("dds-open/")
                || url.contains("coupon-open/")) {
            // The test is a plain substring match on the whole URL, so any of these path fragments
            // anywhere in it adds the client map from buildClientInfo.
            map.put("client", buildClientInfo());
        }
        // With a null map buildUrl only ensures a trailing question mark, so the parameters travel
        // in the JSON body, not the query string. Example: a URL ending in getUser becomes one
        // ending in getUser?.
        String requestUrl = buildUrl(url, null);
        LogUtils2.verbose(logTag, "post request url :" + requestUrl);
        String json = JsonUtil.toJson(map);

        StringEntity entity = new StringEntity(json, "utf-8");
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");

        HttpPost httpPost = new HttpPost(requestUrl);
        httpPost.setEntity(entity);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);

        if (url.startsWith("https")) {
            if (scheme == null) {
                scheme = createHttpsScheme();
            }
            httpClient.getConnectionManager().getSchemeRegistry()
                    .register(scheme);
        }

        Cookie cookie = CookieCache.getCookie();
        if (cookie != null) {
            httpClient.getCookieStore().addCookie(cookie);
        }

        String result;
        try {
            HttpResponse response = httpClient.execute(httpPost);

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                // cache cookie
                CookieCache.storeCookies(httpClient.getCookieStore());
                result = EntityUtils.toString(response.getEntity());
            } else if (statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                throw new HttpStatusException(HttpStatus.SC_SERVICE_UNAVAILABLE,
                        "server error and statusCode is " + statusCode);
            } else {
                throw new Exception("server error and statusCode is "
                        + statusCode);
            }
            LogUtils2.trace(logTag, "post request for result:" + result);
            return result;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Builds an HTTPS scheme whose trust store is loaded from the server.bks asset, bound to
     * ServerConfig.sslPort. On any failure it logs and returns null, and the asset stream is
     * closed in every case.
     */
    private Scheme createHttpsScheme() {
        KeyStore trustStore = null;
        InputStream assetsIS = null;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            assetsIS = CHApplication.getInstance().getAssets()
                    .open("server.bks");
            trustStore.load(assetsIS, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
            // The loaded store becomes the trust store the socket factory checks server
            // certificates against.
            SSLSocketFactory sf = new SSLSocketFactory(trustStore);
            return new Scheme("https", sf, ServerConfig.sslPort);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.error(logTag, "HttpsHelper initial error");
            return null;
        } finally {
            if (assetsIS != null) {
                try {
                    assetsIS.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 拼接参数
     *
     * @param map
     * @return
     */
    private String buildUrl(String url, Map<String, Object> map) {
        // Reads the last character, so an empty url throws StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder(url);
        String lastStr = sb.substring(sb.length() - 1);
        if (!"?".equals(lastStr)) {
            sb.append("?");
        }
        if (map != null) {
            sb.append(encodeParams(map));
        }
        return sb.toString();
    }

    private String encodeParams(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            sb.append(key).append("=")
                    .append(URLEncoder.encode(String.valueOf(map.get(key))))
                    .append("&");
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 构建client的 客户端信息
     *
     * @return
     */
    private HashMap<String, Object> buildClientInfo() {
        // Collects app and device details from DeviceInfo, with appType always 1. The map is
        // rebuilt on every call, so it reflects DeviceInfo at request time.
        HashMap<String, Object> clientInfoMap = new HashMap<String, Object>();
        clientInfoMap.put("appName", DeviceInfo.getInstance().getAppName());
        clientInfoMap.put("appVersionName", DeviceInfo.getInstance()
                .getVersionName());
        clientInfoMap.put("appVersion", DeviceInfo.getInstance()
                .getVersionCode());
        clientInfoMap.put("blueVersion", DeviceInfo.getInstance()
                .getSerialNumber());
        clientInfoMap.put("deviceName", DeviceInfo.getInstance().getBrand());
        clientInfoMap.put("deviceType", DeviceInfo.getInstance().getModel());
        clientInfoMap.put("mac", DeviceInfo.getInstance().getMacAddress());
        clientInfoMap.put("osVersion", DeviceInfo.getInstance().getOsVersion());
        clientInfoMap.put("phoneNum", DeviceInfo.getInstance().getDeviceId());
        clientInfoMap.put("appType", 1);
        return clientInfoMap;
    }
}
