/*
 * Plain mutable holder for one message: type, status and priority codes, a timestamp, and title,
 * content, sender and url strings. Each field has a getter and setter with no checks, so unset
 * strings stay null and numbers zero.
 */
package com.syvovio.smarthome.phone.model;

public class MessageInfo {
	private int type;
	private long timestamp;
	private String title;
	private String content;
	private String sender;
	private int status;
	private int priority;
	private String url;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
