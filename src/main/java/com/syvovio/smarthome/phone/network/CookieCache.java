/*
 * Keeps, process-wide, the first cookie seen in an HTTP client's cookie store and hands out copies
 * of it. storeCookies records only while nothing is cached, so later stores are ignored, and
 * getCookie returns a clone so callers cannot alter the cached cookie.
 */
package com.syvovio.smarthome.phone.network;

import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class CookieCache {

    private static BasicClientCookie cookie;

    public static synchronized void storeCookies(CookieStore httpCookies) {
        if (cookie == null) {
            List<Cookie> cookies = httpCookies.getCookies();
            if (cookies == null || cookies.isEmpty()) {
                LogUtils2.info("HttpClientInfo", "no cookies");
            } else {
                for (int i = 0; i < cookies.size(); i++) {
                    LogUtils2.info("HttpClientInfo", "Cookies Info : "
                            + cookies.get(i).getName());
                }
                // Only the first cookie is kept, and it has to be a BasicClientCookie or the cast
                // throws ClassCastException.
                cookie = (BasicClientCookie) cookies.get(0);
            }
        }
    }

    public static Cookie getCookie() {
        if (cookie == null && cookie == null) {
            return null;
        }
        try {
            return (Cookie) cookie.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
