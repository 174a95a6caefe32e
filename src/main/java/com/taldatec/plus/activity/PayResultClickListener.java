/*
 * Click handler that closes the owning MBPPayResultActivity through closeActivity, whichever view
 * was clicked.
 */
package com.taldatec.plus.activity;

import android.view.View;

final class PayResultClickListener implements View.OnClickListener {

	private MBPPayResultActivity activity;

	PayResultClickListener(MBPPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        activity.closeActivity();
	}
}
