/*
 * Records the field's first touch, which InputFocusListener requires before showing the keyboard.
 * Returning false lets the field handle the touch as usual.
 */
package com.gartatra.keyboard;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener implements View.OnTouchListener {
	private DynamicKeyboard keyboard;

	InputTouchListener(DynamicKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (keyboard.touched == false)
			keyboard.touched = true;
		return false;
	}
}
