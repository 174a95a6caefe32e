package com.taldatec.plus.activity;

import android.view.View;

/**
 * Click handler for the pay button; each click forwards to MBPOneKeyPayActivity.confirmPay with
 * the held activity.
 */
final class ConfirmPayClickListener implements View.OnClickListener {
    private MBPOneKeyPayActivity activity;

    ConfirmPayClickListener(MBPOneKeyPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MBPOneKeyPayActivity.confirmPay(activity);
    }
}
