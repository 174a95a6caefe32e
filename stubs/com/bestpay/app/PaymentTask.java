// Stand-in for Bestpay's PaymentTask (a payment service that is not rebuilt). pay() opens
// Bestpay's payment screen (here the stand-in PaymentActivity) for request code 1000; that screen
// answers cancelled unless a test sets another answer with setAnswer.
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;

public class PaymentTask {

    public static final int REQUEST_CODE = 1000;

    static int answerCode = Activity.RESULT_CANCELED;
    static String answerText = "用户取消支付";

    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the result code and "result" text every later payment ends with. */
    public static void setAnswer(int resultCode, String resultText) {
        answerCode = resultCode;
        answerText = resultText;
    }

    public void pay(String payInfo) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("payInfo", payInfo);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
