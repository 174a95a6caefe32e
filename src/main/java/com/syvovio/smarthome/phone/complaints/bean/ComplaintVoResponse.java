/*
 * Wraps one ComplaintVo together with the shared BaseResponse fields; complaint stays null until
 * setComplaint is called.
 */
package com.syvovio.smarthome.phone.complaints.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

public class ComplaintVoResponse extends BaseResponse {
	private ComplaintVo complaint;

	public ComplaintVo getComplaint() {
		return complaint;
	}

	public void setComplaint(ComplaintVo complaint) {
		this.complaint = complaint;
	}

}
