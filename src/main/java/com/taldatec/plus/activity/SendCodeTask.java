package com.taldatec.plus.activity;

import com.taldatec.helper.ResourceUtil;
import com.taldatec.plus.exception.MoboException;
import com.taldatec.plus.network.BaseRequestTask2;

/**
 * Handles the result of a first code request for MBPOneKeyPayActivity. A String result becomes the
 * activity's sessionId and enables the pay button. A MoboException shows its message, an
 * NdkException shows a server-access message, and any other result shows nothing. In every case it
 * clears the activity's sendCodeTask before the base onPostExecute runs.
 */
final class SendCodeTask extends BaseRequestTask2 {
    private MBPOneKeyPayActivity activity;

    SendCodeTask(MBPOneKeyPayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (result instanceof String) {
            activity.sessionId = (String) result;
            System.out.println("QuickPayBankVerify-session received");
            ResourceUtil.showToast(activity, "验证码发送成功");
            activity.payButton.setEnabled(true);
        } else {
            if (result instanceof MoboException) {
                ResourceUtil.showToast(activity, "验证码发送失败:" + ((MoboException) result).getMessage());
            } else if (result instanceof mobo.ndk.NdkException) {
                ResourceUtil.showToast(activity, "验证码发送失败:访问服务器失败");
            }
        }
        MBPOneKeyPayActivity.clearSendCodeTask(activity, null);
        super.onPostExecute(result);
    }
}
