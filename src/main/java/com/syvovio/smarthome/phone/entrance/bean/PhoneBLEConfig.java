/*
 * Holds three integer settings behind getters and setters; the fields are package-private and stay
 * 0 until they are set.
 */
package com.syvovio.smarthome.phone.entrance.bean;

public class PhoneBLEConfig {
	int mcRssi; 
	int btCount; 
	int smoothValue;
	public int getMcRssi() {
		return mcRssi;
	}
	public void setMcRssi(int mcRssi) {
		this.mcRssi = mcRssi;
	}
	public int getBtCount() {
		return btCount;
	}
	public void setBtCount(int btCount) {
		this.btCount = btCount;
	}
	public int getSmoothValue() {
		return smoothValue;
	}
	public void setSmoothValue(int smoothValue) {
		this.smoothValue = smoothValue;
	}
}
