/*
 * Stand-in for the bracelet SDK's OTA server (part of the server stand-in, see AppServer): the
 * firmware check that com.caltevan.bsbandlib.request.VersionCheckRequest posts as a form (appid,
 * appkey, package, devicetype, major, minor) to BSBandJniHelper.otaHost + "firmware/check", set to
 * server.url("bsband/"). It answers {code, devicetype, major, minor, needupdate, flag, url} from
 * the firmware its operator published: code 0 with the newer firmware, 201 when the band is
 * current, 502 for a band type with no firmware, 107 without app credentials.
 */
package com.syvovio.smarthome.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BraceletOtaEndpoints {

    private final AppServer server;
    /** devicetype -> {major, minor, flag, url} of the newest firmware */
    private final Map<Integer, Object[]> firmware = new HashMap<Integer, Object[]>();

    BraceletOtaEndpoints(AppServer server) {
        this.server = server;
        server.serve("bsband/firmware/check", this::check);
    }

    private Object check(AppServer.Call call) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : call.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        int deviceType = number(form.get("devicetype"));
        Object[] newest = firmware.get(deviceType);
        if (isEmpty(form.get("appid")) || isEmpty(form.get("appkey"))) {
            answer.put("code", 107);
        } else if (newest == null) {
            answer.put("code", 502);
        } else {
            int major = number(form.get("major"));
            int minor = number(form.get("minor"));
            boolean older = major < (Integer) newest[0] || major == (Integer) newest[0] && minor < (Integer) newest[1];
            answer.put("code", older ? 0 : 201);
            answer.put("devicetype", deviceType);
            answer.put("major", newest[0]);
            answer.put("minor", newest[1]);
            answer.put("needupdate", older);
            answer.put("flag", newest[2]);
            answer.put("url", newest[3]);
        }
        return answer;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Publishes the newest firmware of a band type, downloadable from url. */
    public void publishFirmware(int deviceType, int major, int minor, int flag, String url) {
        synchronized (server) {
            firmware.put(deviceType, new Object[]{major, minor, flag, url});
        }
    }
}
