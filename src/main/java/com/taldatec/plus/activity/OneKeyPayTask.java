/*
 * Turns the finished one-key payment request into an MBPPayResultParams and hands it to
 * MBPPayResultActivity. It calls clearPaymentTask with null and hides the loading indicator, maps
 * success or the error type to a result code and message, then starts the result screen and
 * finishes this activity.
 */
package com.taldatec.plus.activity;

import android.content.Intent;

import com.taldatec.plus.constant.PayMethod;
import com.taldatec.plus.exception.MoboException;
import com.taldatec.plus.network.ApiResult;
import com.taldatec.plus.network.NoBankCardConfirmTask;
import com.taldatec.plus.params.MBPPayResultParams;

import java.io.IOException;

import mobo.ndk.NdkException;

/**
 * 一键支付请求的异步处理类
 * 
 */
final class OneKeyPayTask extends NoBankCardConfirmTask {

	private MBPOneKeyPayActivity activity;

	OneKeyPayTask(MBPOneKeyPayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final void onPostExecute(Object result) {
		ApiResult ar = (ApiResult) result;
		MBPOneKeyPayActivity.clearPaymentTask(activity, null);
		activity.dismissLoading();

		MBPPayResultParams prParams = new MBPPayResultParams();
		prParams.payMethod = PayMethod.OneKeyPay;
		if (ar.success) {
			System.out.println("pay-success");
			prParams.success = true;
		} else {
			// A MoboException carries its own code and message, which are passed through
			// unchanged.
			if (ar.success == false && ar.error instanceof MoboException) {
				System.out.println("pay-failed：" + ((MoboException) ar.error).getMessage());
				prParams.success = false;
				prParams.errorCode = ((MoboException) ar.error).getErrorCode();
				prParams.error = ((MoboException) ar.error).getMessage();
			} else {
				if (ar.success == false) {
					prParams.success = false;
					// Other failures get fixed codes: -1 for I/O errors, -2 for NdkException and
					// -3 for anything else.
					if (ar.error == null || ar.error instanceof IOException) {
						prParams.errorCode = -1;
						prParams.error = "访问服务器失败：" + ((IOException) ar.error).getMessage();
					} else if (ar.error instanceof MoboException) {
						prParams.errorCode = ((MoboException) ar.error).getErrorCode();
						prParams.error = "访问服务器失败：" + ((MoboException) ar.error).getMessage();
					} else if (ar.error instanceof NdkException) {
						prParams.errorCode = -2;
						prParams.error = "后台调用失败";
					} else {
						prParams.errorCode = -3;
						prParams.error = "未知错误";
					}
				}
			}
		}

		// The params travel as an Intent extra under mbp_pay_result_result; finishing afterwards
		// closes this screen so back navigation does not return to it.
		Intent intent = new Intent(activity, MBPPayResultActivity.class);
		intent.putExtra("mbp_pay_result_result", prParams);
		activity.startActivity(intent);
		activity.finish();
	}
}
