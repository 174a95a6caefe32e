/*
 * Response body carrying a list of PayBillVo bills to pay and a long serverDate value, added as
 * two plain fields with accessors on top of BaseResponse.
 */
package com.syvovio.smarthome.phone.property.bean;

import com.syvovio.smarthome.phone.bean.BaseResponse;

import java.util.List;

public class BillShouldPayBean extends BaseResponse {
	private List<PayBillVo> payBillList;
	private long serverDate;

	public long getServerDate() {
		return serverDate;
	}

	public void setServerDate(long serverDate) {
		this.serverDate = serverDate;
	}

	public List<PayBillVo> getPayBillList() {
		return payBillList;
	}

	public void setPayBillList(List<PayBillVo> payBillList) {
		this.payBillList = payBillList;
	}

}
