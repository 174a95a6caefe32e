/*
 * Unread messages grouped under one numeric message type.
 */
package com.syvovio.smarthome.phone.bean;

/**
 * 一种消息类型的未读消息。
 */
public class UnReadMessages {

    private int msgType;
    private UserMessage[] msgs;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /** 从不为 null。 */
    public UserMessage[] getMsgs() {
        // Returns a new empty array whenever msgs is null, so callers can loop over the result
        // without checking for null.
        return msgs == null ? new UserMessage[0] : msgs;
    }

    public void setMsgs(UserMessage[] msgs) {
        this.msgs = msgs;
    }
}
