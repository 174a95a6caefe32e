/*
 * Handles the outcome of creating a payment order for MBPSplash. An MBPPayOrder result is stored
 * on the splash and passed to MBPSplash.openOneKeyPay. Any other result becomes a failed
 * MBPPayResultParams that is recorded with MBPPayService and shown as a short toast. In every case
 * clearPayTask is called with null first and the splash finishes last.
 */
package com.taldatec.plus.activity;

import android.widget.Toast;

import com.taldatec.plus.MBPPayService;
import com.taldatec.plus.network.BaseAsyncTask;
import com.taldatec.plus.params.MBPPayOrder;
import com.taldatec.plus.params.MBPPayResultParams;

import java.io.IOException;

import mobo.ndk.NdkException;

final class SplashOrderTask extends BaseAsyncTask {

	private MBPSplash splash;

	SplashOrderTask(MBPSplash splash) {
		super();
		this.splash = splash;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		MBPSplash.clearPayTask(splash, null);
		// The result's type selects the branch: an order succeeds, NdkException maps to -2,
		// IOException to -1 with its message, and anything else to -3 with its toString text.
		if (result instanceof MBPPayOrder) {
			splash.payOrder = (MBPPayOrder) result;
			System.out.println("mbpOrder:" + splash.payOrder.orderNo);
			MBPSplash.openOneKeyPay(splash, splash.payOrder);
		} else if (result instanceof NdkException) {
			MBPPayResultParams prParams = new MBPPayResultParams();
			// Failures keep the requested pay method so the recorded result matches the request.
			prParams.payMethod = splash.requestParams.payMethod;
			prParams.success = false;
			prParams.error = "支付后台创建订单失败";
			prParams.errorCode = -2;
			MBPPayService.getService().setResult(prParams);
			Toast.makeText(splash, prParams.error, Toast.LENGTH_SHORT).show();
		} else if (result instanceof IOException) {
			MBPPayResultParams prParams = new MBPPayResultParams();
			prParams.payMethod = splash.requestParams.payMethod;
			prParams.success = false;
			prParams.errorCode = -1;
			prParams.error = "访问服务器失败：" + ((IOException) result).getMessage();
			MBPPayService.getService().setResult(prParams);
			Toast.makeText(splash, prParams.error, Toast.LENGTH_SHORT).show();
		} else {
			MBPPayResultParams prParams = new MBPPayResultParams();
			prParams.payMethod = splash.requestParams.payMethod;
			prParams.success = false;
			prParams.errorCode = -3;
			prParams.error = result.toString();
			MBPPayService.getService().setResult(prParams);
			Toast.makeText(splash, prParams.error, Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
		splash.finish();
	}
}
