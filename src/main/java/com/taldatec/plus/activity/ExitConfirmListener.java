package com.taldatec.plus.activity;

import android.content.DialogInterface;

/**
 * The exit dialog's confirm button closes the pay screen.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    private MBPOneKeyPayActivity activity;

    ExitConfirmListener(MBPOneKeyPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
