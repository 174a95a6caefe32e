package com.gartatra.keyboard;

import android.view.View;

/**
 * A click on the field opens the keyboard again after it was hidden.
 */
final class InputClickListener implements View.OnClickListener {
	private DynamicKeyboard keyboard;

	InputClickListener(DynamicKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	public final void onClick(View v) {
		keyboard.show();
	}
}
