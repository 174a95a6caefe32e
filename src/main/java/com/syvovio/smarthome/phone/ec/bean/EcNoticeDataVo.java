/*
 * Response wrapper that pairs a service name with a NoticeDataVo payload; both fields are null
 * until their setters run.
 */
package com.syvovio.smarthome.phone.ec.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class EcNoticeDataVo extends BaseResponse {
	
	private NoticeDataVo data;
	
	private String serviceName;

	public void setData(NoticeDataVo data) {
		this.data = data;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public NoticeDataVo getData() {
		return data;
	}

	public String getServiceName() {
		return serviceName;
	}

}
