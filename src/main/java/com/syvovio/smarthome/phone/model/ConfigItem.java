/*
 * Plain holder for a configuration entry with a type, an index, a time, a description and a label.
 */
package com.syvovio.smarthome.phone.model;

public class ConfigItem {
	private int type;
	private int index;
	private long time;
	private String description;
	/**
	 * Starts as an empty string, unlike description, which starts as null.
	 */
	private String label = "";
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
