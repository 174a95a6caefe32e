/*
 * Serializable sign-in record with a status code and two strings; the fields have no access
 * modifier, so classes in the same package can read them directly.
 */
package com.syvovio.smarthome.phone.bean;

import java.io.Serializable;

/**
 * @Description:签到实体类----封装从服务器获取到的信息
 *                                 
 */
public class SignBean implements Serializable {

	private static final long serialVersionUID = 1L;
	int statusCode;//是否传statusCode (1：是，0：否)
	String socre;//加积分规则
	String statusImge;//加积分数值信息	
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public String getSocre() {
		return socre;
	}
	public void setSocre(String socre) {
		this.socre = socre;
	}
	public String getStatusImge() {
		return statusImge;
	}
	public void setStatusImge(String statusImge) {
		this.statusImge = statusImge;
	}

	
}
