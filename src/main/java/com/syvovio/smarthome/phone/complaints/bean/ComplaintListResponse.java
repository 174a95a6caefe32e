/*
 * Carries a complaint list reply: the shared BaseResponse fields plus the ComplaintVo entries,
 * which stay null until setComplaintList is called.
 */
package com.syvovio.smarthome.phone.complaints.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

public class ComplaintListResponse extends BaseResponse {
	private ArrayList<ComplaintVo> complaintList;

	public ArrayList<ComplaintVo> getComplaintList() {
		return complaintList;
	}

	public void setComplaintList(ArrayList<ComplaintVo> complaintList) {
		this.complaintList = complaintList;
	}

}
