package com.syvovio.smarthome.phone.payment.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wing-pay address the server hands over, one per platform, as JSON
 * ({"android": "...", ...}).
 */
public class BestPayUrl {
    private String android;

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    /**
     * @return the addresses in payInfo, or an empty one when payInfo is no JSON object
     */
    public static BestPayUrl getObject(String payInfo) {
        BestPayUrl url = new BestPayUrl();
        try {
            url.android = new JSONObject(payInfo).optString("android", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }
}
