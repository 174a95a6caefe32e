/*
 * Shows the keyboard and dismisses any system soft keyboard when the field gains focus after
 * having been touched. Any other focus change, including a focus gain with no earlier touch, hides
 * it.
 */
package com.gartatra.keyboard;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InputFocusListener implements View.OnFocusChangeListener {
	private DynamicKeyboard keyboard;

	InputFocusListener(DynamicKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && keyboard.touched == true) {
			keyboard.show();
			InputMethodManager imm = (InputMethodManager) keyboard.editText.getContext().getSystemService("input_method");
			imm.hideSoftInputFromWindow(keyboard.editText.getWindowToken(), 0);
		} else {
			keyboard.hide();
		}
	}
}
