/*
 * Holds one received message as the server sends it and keeps msgData as raw text. getMsgData
 * parses that text into MessageData only when it looks like a JSON object, and getMsgDataStr
 * returns the raw text. The two setMsgData overloads write either raw text or serialized
 * MessageData into the same field. The read state is an int flag with boolean helpers on top.
 */
package com.syvovio.smarthome.phone.bean;

import com.google.gson.JsonSyntaxException;
import com.syvovio.smarthome.phone.utils.JsonUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户收到的一条消息。msgData 保存服务器给出的数据原文（JSON 或纯文字），getMsgData 把 JSON 原文解析为
 * MessageData。readFlag 为 1 表示已读。
 */
public class UserMessage implements Serializable {

    private long msgId;
    private long receiveId;
    private String msgTitle;
    private String msgContent;
    private int msgType;
    private String msgTypeName;
    /**
     * One string field serves both overloads of setMsgData and both getters.
     */
    private String msgData;
    private long senderId;
    private String senderName;
    private long sendTime;
    private int readFlag;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(long receiveId) {
        this.receiveId = receiveId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgTypeName() {
        return msgTypeName;
    }

    public void setMsgTypeName(String msgTypeName) {
        this.msgTypeName = msgTypeName;
    }

    /** 数据原文为 JSON 对象时解析得到的数据，否则为 null。 */
    public MessageData getMsgData() {
        // A null field, or text whose trimmed form does not start with a brace, returns null
        // before any parsing.
        if (msgData == null || !msgData.trim().startsWith("{")) {
            return null;
        }
        try {
            // Parsing runs on every call. Changes to a returned object never reach msgData unless
            // they are passed back through setMsgData(MessageData).
            return JsonUtil.fromJson(msgData, MessageData.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON gives null instead of throwing.
            return null;
        }
    }

    public String getMsgDataStr() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    public void setMsgData(MessageData msgData) {
        // A null argument clears the field; otherwise the field holds the JSON form, which
        // getMsgData can read back.
        this.msgData = msgData == null ? null : JsonUtil.toJson(msgData);
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getSendTimeMillis() {
        return sendTime;
    }

    public Date getSendTimeDate() {
        // Builds a new Date on each call from the stored milliseconds; a sendTime of 0 gives the
        // epoch.
        return new Date(sendTime);
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    /**
     * Only 1 counts as read; 0 and every other value count as unread.
     */
    public boolean isRead() {
        return readFlag == 1;
    }

    public void setRead(boolean read) {
        // Always writes 1 or 0, so any other stored value is replaced.
        this.readFlag = read ? 1 : 0;
    }
}
