/*
 * Per-message-type summary: the type fixed at construction, an unread count and the last
 * UserMessage, if any. getTypeAll builds one zero-count entry for each of fifteen types, which
 * callers then fill in.
 */
package com.syvovio.smarthome.phone.bean;

import com.syvovio.smarthome.phone.bridge.MessageManager.MessageType;

/**
 * 统计消息中每个消息类型的未读消息个数和最后一条消息的内容
 */
public class MessageTypeCount {
	private MessageType type;
	private int unreadCount;
	private UserMessage lastMsg =null;

	/**
	 * Starts with zero unread and no last message; type has no setter.
	 */
	public MessageTypeCount(MessageType type) {
		this.type = type;
		unreadCount = 0;
	}
	
	public MessageType getType() {
		return type;
	}
	
	public int getUnreadCount() {
		return unreadCount;
	}
	
	public UserMessage getLastMsg() {
		return lastMsg;
	}
	
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	
	public void setLastMsg(UserMessage lastMsg) {
		this.lastMsg = lastMsg;
	}
	
	@Override
	public String toString() {
		// Example: 3 unread with last message content "hi" gives "MessageTypeCount Count:3 Last
		// Message:hi"; without a last message the suffix is left off.
		String msg = " Count:" + unreadCount;
		if (lastMsg != null) {
			msg += " Last Message:" + lastMsg.getMsgContent();			
		}
		return this.getClass().getSimpleName() + msg;
	}

    /**
     * Returns a new array on each call, so one caller can change counts without touching another's
     * copy; the order here is the order callers receive.
     */
    public static MessageTypeCount[] getTypeAll() {
        MessageTypeCount[] typeAll = new MessageTypeCount[] {
                new MessageTypeCount(MessageType.TypeNotice),
                new MessageTypeCount(MessageType.TypeRepair),
                new MessageTypeCount(MessageType.TypeComplaint),
                new MessageTypeCount(MessageType.TypePayment),
                new MessageTypeCount(MessageType.TypeEntrance),
                new MessageTypeCount(MessageType.TypeUpgrade),
                new MessageTypeCount(MessageType.TypeUserScore),
                new MessageTypeCount(MessageType.TypeWallet),
                new MessageTypeCount(MessageType.TypeDevice),
                new MessageTypeCount(MessageType.TypeGroup),
                new MessageTypeCount(MessageType.TypeECExtension),
                new MessageTypeCount(MessageType.TypeExpressDelivery),
                new MessageTypeCount(MessageType.TypeGag),
                new MessageTypeCount(MessageType.TypeAboutMePost),
                new MessageTypeCount(MessageType.TypePropertyPayment)};
        return typeAll;
    }
}
