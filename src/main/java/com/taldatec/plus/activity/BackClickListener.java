package com.taldatec.plus.activity;

import android.view.View;

/**
 * The tool bar's return view asks for confirmation, as the back key does.
 */
final class BackClickListener implements View.OnClickListener {
    private MBPOneKeyPayActivity activity;

    BackClickListener(MBPOneKeyPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showExitDialog();
    }
}
