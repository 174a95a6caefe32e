// Stand-in for Bestpay's payment screen: no Bestpay account exists here, so the screen closes at
// once with the answer that PaymentTask holds (cancelled unless a test set another), the text in
// the "result" extra.
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("result", PaymentTask.answerText);
        setResult(PaymentTask.answerCode, data);
        finish();
    }
}
