/*
 * Common part of the weather responses, with every field held as a string.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 天气接口应答的公共部分：success 为 "1" 表示成功，失败时 msgid、msg 说明原因。
 */
public class WeatherBaseData implements java.io.Serializable {

    /**
     * This is a string, not a boolean, so success is tested by comparing it with the text "1".
     */
    private String success;
    private String msgid;
    private String msg;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
