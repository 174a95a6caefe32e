/*
 * Accumulates query parameters in one builder: the constructor adds the first pair, and append
 * chains further ones.
 */
package com.syvovio.smarthome.phone.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 拼接 URL 查询参数：toString 得到 key1=value1&key2=value2（值经 UTF-8 编码，null 记为空串）。
 */
public class UrlParamBuilder {

    private final StringBuilder sb = new StringBuilder();

    public UrlParamBuilder(String key, String value) {
        append(key, value);
    }

    public UrlParamBuilder append(String key, String value) {
        // An '&' goes only between pairs, never before the first one.
        if (sb.length() > 0) {
            sb.append('&');
        }
        // Only the value is encoded, and the key goes in as given. For example, append("q", "a b")
        // adds "q=a+b".
        sb.append(key).append('=').append(encode(value));
        return this;
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
