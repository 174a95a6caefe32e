/*
 * Response that carries a single server time in milliseconds along with the BaseResponse fields.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 服务器时间（毫秒）。
 */
public class ServerTime extends BaseResponse {

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
