package com.taldatec.plus.activity;

import com.taldatec.helper.ResourceUtil;
import com.taldatec.plus.network.ApiResult;
import com.taldatec.plus.network.BaseResultTask;

/**
 * Handles the result of a repeat code request for MBPOneKeyPayActivity. On success it shows a
 * toast and enables the pay button; otherwise it shows the error's message, read by casting the
 * error to Throwable. It then runs the base handling.
 */
final class ResendCodeTask extends BaseResultTask {
    private MBPOneKeyPayActivity activity;

    ResendCodeTask(MBPOneKeyPayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final void onResendResult(ApiResult result) {
        if (result.success) {
            ResourceUtil.showToast(activity, "验证码发送成功");
            activity.payButton.setEnabled(true);
        } else {
            ResourceUtil.showToast(activity, "验证码发送失败：" + ((Throwable) result.error).getMessage());
        }
        super.onResendResult(result);
    }
}
