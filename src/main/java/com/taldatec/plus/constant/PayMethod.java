/*
 * Names the three ways a payment can be taken; a trade request and a payment result each carry
 * one.
 */
package com.taldatec.plus.constant;

public enum PayMethod
{
	OneKeyPay, Mpos, Nfc
}
