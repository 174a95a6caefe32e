package com.taldatec.plus.params;

import java.io.Serializable;

/**
 * The order that the pay server creates from the app's request; the splash hands it to the
 * one-key pay screen, which shows it.
 */
public class MBPPayOrder implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String orderNo;

	public String orderDate;

	public String tradeSummery;

	public String merchName;

	public String amt;

	public String userBankNo;

	public String userMobileNo;
}
