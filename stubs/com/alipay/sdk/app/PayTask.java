// Stand-in for Alipay's PayTask (a payment service that is not rebuilt). pay() answers as Alipay's
// client does when the user leaves without paying: resultStatus 6001 (cancelled), unless a test
// sets another status with setAnswer. The answer has Alipay's form:
// resultStatus={...};memo={...};result={...}
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String answerStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus every later payment is answered with ("9000" paid). */
    public static void setAnswer(String resultStatus) {
        answerStatus = resultStatus;
    }

    /** Blocks like the real client until the payment ends; call it off the main thread. */
    public String pay(String orderInfo) {
        String status = answerStatus;
        String memo = "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "支付失败";
        String result = "9000".equals(status) ? orderInfo : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
