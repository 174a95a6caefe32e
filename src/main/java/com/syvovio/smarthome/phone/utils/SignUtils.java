/*
 * Produces request signatures. signMap sorts non-null parameters by key and writes each as
 * key=value followed by '&'. It then appends the secret and returns the uppercase hex MD5 of the
 * UTF-8 text. signJson first flattens a JSON object's top-level fields into such a map.
 */
package com.syvovio.smarthome.phone.utils;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键名排序后拼成 key=value&...，末尾接上密钥，取 MD5（大写十六进制）。
 */
public class SignUtils {

    public static String signMap(Map<String, String> params, String secret) {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Entries with a null key or value are dropped entirely, leaving no empty pair.
            if (e.getKey() != null && e.getValue() != null) {
                sorted.put(e.getKey(), e.getValue());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The secret follows the last '&' directly. For example, {b=2, a=1} with secret k signs
        // "a=1&b=2&k", and an empty map signs just "k".
        sb.append(secret);
        return md5(sb.toString());
    }

    /**
     * 对 JSON 对象顶层的各字段签名，excludes 中的键（可为 null）不参与签名。
     */
    public static String signJson(JSONObject json, Collection<String> excludes, String secret) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (excludes == null || !excludes.contains(key)) {
                // Each value is signed in its text form; for example, a number 5 signs as "5".
                params.put(key, String.valueOf(json.opt(key)));
            }
        }
        return signMap(params, secret);
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes positive, so each byte gives exactly two
                // hex digits, 32 in all.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
