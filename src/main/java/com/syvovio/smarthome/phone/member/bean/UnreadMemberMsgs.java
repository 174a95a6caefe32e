package com.syvovio.smarthome.phone.member.bean;

import java.io.Serializable;

/**
 * The unread family messages of one type.
 */
public class UnreadMemberMsgs implements Serializable {
    /** 2 for the family messages the members screen shows */
    private int msgType;
    private int unreadCount;
    private MemberMessageInfo[] msgs;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public MemberMessageInfo[] getMsgs() {
        return msgs;
    }

    public void setMsgs(MemberMessageInfo[] msgs) {
        this.msgs = msgs;
    }
}
