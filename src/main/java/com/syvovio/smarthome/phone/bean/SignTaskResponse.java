/*
 * Reply that adds the package-private snsTask list of SignUserTaskBean to BaseResponse.
 */
package com.syvovio.smarthome.phone.bean;

import java.util.List;

/**
 * 签到任务类
 *                             
 */
public class SignTaskResponse extends BaseResponse{

	List<SignUserTaskBean> snsTask;
	
	public List<SignUserTaskBean> getSnsTask() {
		return snsTask;
	}

	public void setSnsTask(List<SignUserTaskBean> snsTask) {
		this.snsTask = snsTask;
	}
	
}
