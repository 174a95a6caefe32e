package com.taldatec.plus.activity;

import android.view.View;

/**
 * Click handler for the get-code button; each click forwards to
 * MBPOneKeyPayActivity.sendDynamicCode with the held activity.
 */
final class SendCodeClickListener implements View.OnClickListener {
    private MBPOneKeyPayActivity activity;

    SendCodeClickListener(MBPOneKeyPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MBPOneKeyPayActivity.sendDynamicCode(activity);
    }
}
