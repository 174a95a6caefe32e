package com.gartatra.keyboard;

import android.view.KeyEvent;
import android.view.View;

/**
 * The back key hides an open keyboard first; other keys go on as usual.
 */
final class InputKeyListener implements View.OnKeyListener {
	private DynamicKeyboard keyboard;

	InputKeyListener(DynamicKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && keyboard.getVisibility() == View.VISIBLE) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				keyboard.hide();
			}
			return true;
		}
		return false;
	}
}
