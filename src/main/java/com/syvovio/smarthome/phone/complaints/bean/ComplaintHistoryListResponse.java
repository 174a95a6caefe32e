/*
 * Carries the reply to a complaint history query: the shared BaseResponse fields plus an ArrayList
 * of ComplaintVo records, which stays null until setComplaintHistoryList is called.
 */
package com.syvovio.smarthome.phone.complaints.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.ArrayList;

public class ComplaintHistoryListResponse extends BaseResponse {
	private ArrayList<ComplaintVo> complaintHistoryList;

	public ArrayList<ComplaintVo> getComplaintHistoryList() {
		return complaintHistoryList;
	}

	public void setComplaintHistoryList(ArrayList<ComplaintVo> complaintHistoryList) {
		this.complaintHistoryList = complaintHistoryList;
	}

}
