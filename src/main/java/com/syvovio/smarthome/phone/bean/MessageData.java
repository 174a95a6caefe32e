/*
 * Serializable description of a message's target: the id and title of the related item, a numeric
 * type and params.
 */
package com.syvovio.smarthome.phone.bean;

import java.io.Serializable;

/**
 * 消息（或首页横幅）携带的数据：关联数据的编号与标题，以及跳转类型和跳转参数。
 */
public class MessageData implements Serializable {

    private long id;
    private String title;
    /** 跳转目标类型，见 AppUtils.openMessageTarget。 */
    private int type;
    private MessageDataParams params;

    /**
     * Leaves id and type at 0 and title and params null until the setters fill them.
     */
    public MessageData() {
    }

    /**
     * Leaves type at 0 and params null.
     */
    public MessageData(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MessageDataParams getParams() {
        return params;
    }

    public void setParams(MessageDataParams params) {
        this.params = params;
    }
}
