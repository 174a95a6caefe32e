/*
 * Serializable holder of identifiers attached to a message: three string ids, a city code and two
 * long ids, all read and written through plain accessors with no checks.
 */
package com.syvovio.smarthome.phone.bean;

import java.io.Serializable;

public class MessageDataParams implements Serializable{
	private String commodityId; //套餐id
	private String businessActivitiesId; //商家活动id
	private String groupActivityId; //团购id
	private String cityCode;  //城市代码
	private long gid;    //服务商id
	/**
	 * activityId is a long like gid, while the other ids are strings; unset longs read as 0 and
	 * unset strings as null.
	 */
	private long activityId;
	
	public String getBusinessActivitiesId() {
		return businessActivitiesId;
	}
	public void setBusinessActivitiesId(String businessActivitiesId) {
		this.businessActivitiesId = businessActivitiesId;
	}
	
	public String getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}
	public String getGroupActivityId() {
		return groupActivityId;
	}
	public void setGroupActivityId(String groupActivityId) {
		this.groupActivityId = groupActivityId;
	}
	public long getGid() {
		return gid;
	}
	public void setGid(long gid) {
		this.gid = gid;
	}
	
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	
}
