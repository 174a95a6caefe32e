/*
 * Carries a payment's outcome as plain fields: a success flag, the pay method, and an error code
 * with its text.
 */
package com.taldatec.plus.params;

import java.io.Serializable;

import com.taldatec.plus.constant.PayMethod;

/**
 * The outcome handed to the app's MBPPayResultListener.
 */
public class MBPPayResultParams implements Serializable
{
	private static final long serialVersionUID = 1L;

	public boolean success;

	public PayMethod payMethod;

	public int errorCode;

	public String error;
}
