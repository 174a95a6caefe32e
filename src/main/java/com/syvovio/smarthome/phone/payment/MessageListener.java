/*
 * Callback taking an android.os.Message; PaymentHelper uses it for WeChat pay replies.
 */
package com.syvovio.smarthome.phone.payment;

import android.os.Message;

public interface MessageListener {

    public void onMessage(Message msg);

}
