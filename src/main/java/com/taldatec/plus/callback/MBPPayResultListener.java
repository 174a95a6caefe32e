package com.taldatec.plus.callback;

import com.taldatec.plus.params.MBPPayResultParams;

/**
 * Implemented by the app; MBPPayService.setResult hands it the outcome of a payment.
 */
public interface MBPPayResultListener
{
	void onResult(MBPPayResultParams result);
}
