/*
 * The constructor builds the URL and form once; run() then blocks on network I/O, so it belongs
 * off the main thread. The object is also the result: on success it fills its public fields from
 * the reply and passes itself to onRequestFinished. Otherwise it calls onRequestOccurError with
 * the HTTP status or -1.
 */
package com.caltevan.bsbandlib.request;

import com.caltevan.bsbandlib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the OTA server at host for the newest firmware of a band type. It POSTs the form fields
 * appid, appkey, package, devicetype, major and minor to host + "firmware/check" and reads the
 * JSON answer {"code", "devicetype", "major", "minor", "needupdate", "flag", "url"}.
 */
public class VersionCheckRequest extends RequestResult implements Runnable {
    private static final String LOG_TAG = "VersionCheckRequest";
    static final String PATH = "firmware/check";

    /**
     * Only run() writes these fields, from the reply. The constructor's deviceType and version
     * arguments go into the form, not here, so the fields keep these defaults until a reply
     * arrives.
     */
    public int deviceType = -1;
    public int majorVersion = -1;
    public int minorVersion = -1;
    public boolean needUpdate = false;
    public int versionFlag = 0;
    /** where the firmware file is downloaded from */
    public String fileUrl;

    private final VersionCheckCallback callback;
    private final String url;
    private final String form;

    public VersionCheckRequest(VersionCheckCallback callback, String appId, String appKey, String host,
                               int deviceType, int majorVersion, int minorVersion, String packageName) {
        this.callback = callback;
        // A slash is added only when missing, so host "h" and "h/" both give "h/firmware/check". A
        // null host leaves "firmware/check", which new URL rejects in run(), and that reports -1.
        this.url = (null == host ? "" : (host.endsWith("/") ? host : host + "/")) + PATH;
        // String values are URL-encoded, while the numbers go in as plain decimals, e.g.
        // "&devicetype=3&major=1&minor=12".
        this.form = "appid=" + encode(appId) + "&appkey=" + encode(appKey) + "&package=" + encode(packageName)
                + "&devicetype=" + deviceType + "&major=" + majorVersion + "&minor=" + minorVersion;
    }

    private static String encode(String value) {
        try {
            // Null is sent as an empty field, not as the text "null".
            return URLEncoder.encode(null == value ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A timeout throws an IOException, so it ends in onRequestOccurError(-1).
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // This must be set before getOutputStream so that the body can be written.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is passed on as is, and the
            // body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                callback.onRequestOccurError(status);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            // Reads the whole body into memory in 1 KB chunks until read returns -1.
            while ((len = in.read(bytes)) > 0)
                buffer.write(bytes, 0, len);
            in.close();
            JSONObject reply = new JSONObject(buffer.toString("UTF-8"));
            Logger.info(LOG_TAG, "reply--->" + reply);
            // The opt calls fall back to the defaults for missing keys, so a reply of just
            // {"code":0} still succeeds, with needUpdate false and fileUrl null.
            replyCode = reply.optInt("code", -1);
            deviceType = reply.optInt("devicetype", -1);
            majorVersion = reply.optInt("major", -1);
            minorVersion = reply.optInt("minor", -1);
            needUpdate = reply.optBoolean("needupdate", false);
            versionFlag = reply.optInt("flag", 0);
            fileUrl = reply.optString("url", null);
            callback.onRequestFinished(this);
        } catch (IOException | JSONException e) {
            Logger.error(LOG_TAG, "request failed--->" + e);
            // -1 stands for "no HTTP answer": malformed URL, I/O failure or invalid JSON.
            callback.onRequestOccurError(-1);
        } finally {
            // This runs on every path, including the early return for a non-200 status.
            if (null != connection)
                connection.disconnect();
        }
    }
}
