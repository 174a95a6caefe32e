/*
 * Generic server reply that adds a raw jsonData string and a gshUrl to the BaseResponse code and
 * message.
 */
package com.syvovio.smarthome.phone.bean;

public class CommonResponse extends BaseResponse {
    private String jsonData;
    private String gshUrl;

    public String getGshUrl() {
        return gshUrl;
    }

    public void setGshUrl(String gshUrl) {
        this.gshUrl = gshUrl;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

}
