/*
 * Adds a minimum and a maximum to ItemInfo. Equality still uses only the inherited name, id and
 * time, and nothing keeps the minimum at or below the maximum.
 */
package com.syvovio.smarthome.phone.model;

public class ExtendedItemInfo extends ItemInfo {

	private long minValue;

	private long maxValue;

	public long getMinValue() {
		return minValue;
	}

	public void setMinValue(long minValue) {
		this.minValue = minValue;
	}

	public long getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(long maxValue) {
		this.maxValue = maxValue;
	}
}
