/*
 * Holds the fields that BaseAsyncTask.createOrder sends to create an order.
 */
package com.taldatec.plus.params;

import java.io.Serializable;

import com.taldatec.plus.constant.PayMethod;

/**
 * The merchant's trade request that the app passes to MBPPayService.startOneKeyPay.
 */
public class MBPPayRequstParams implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String apiName;

	public String apiVersion;

	public String platformID;

	public String merchNo;

	/**
	 * Sent to the server as orderNo.
	 */
	public String tradeNo;

	public String tradeDate;

	public String amt;

	public String merchUrl;

	public String merchParam;

	public String tradeSummary;

	/**
	 * Sent as signMsg.
	 */
	public String sigMessage;

	/**
	 * Sent as decimal text, so 0 goes as "0".
	 */
	public int overTime;

	public String userBankNo;

	public PayMethod payMethod;
}
