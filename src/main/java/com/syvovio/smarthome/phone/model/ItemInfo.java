/*
 * Holds an item record whose identity is its id, time and name. Count, weight, price and level are
 * carried along but ignored by equality.
 */
package com.syvovio.smarthome.phone.model;

public class ItemInfo {
	private long id;
	private String name;
	private int count;
	private float weight;
	private float price;
	private long time;
	private int level;
	
	/**
	 * 以name，id, time判断
	 */
	@Override
	public boolean equals(Object o) {
		// Two items are equal when id and time match and the names are either both null or equal
		// by String.equals. For example, id 7, time 100, name "a" equals another item with those
		// values even if their counts differ.
		if (o != null && o instanceof ItemInfo) {
			ItemInfo self = (ItemInfo) o;
			if ((self.name == null || name == null)) {
				if (self.name != null || name != null) {
					return false;
				}
				
				if (self.time != time || self.id != id) {
					return false;
				}
				return true;
			}
			else if (self.time != time || self.id != id || !self.name.equals(name)) {
				return false;
			}
			return true;
		}
		return false;
	}
	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, folding each long's high 32 bits into
		// its low bits, so equal items get equal hashes.
		int result = (int) (id ^ (id >>> 32));
		result = 31 * result + (name == null ? 0 : name.hashCode());
		result = 31 * result + (int) (time ^ (time >>> 32));
		return result;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public long getId() {
		return id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getCount() {
		return count;
	}
	public float getWeight() {
		return weight;
	}
	
	public float getPrice() {
		return price;
	}
	
	public long getTime() {
		return time;
	}
	
	
}
