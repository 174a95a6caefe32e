package com.gartatra.keyboard;

import android.view.View;

/**
 * Handles a key button press: it puts "*" into the EditText at the cursor and splices the key's
 * text into typedText at the same place.
 */
final class KeyClickListener implements View.OnClickListener {
	private DynamicKeyboard keyboard;

	KeyClickListener(DynamicKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	public final void onClick(View v) {
		if (keyboard.editText == null) {
			throw new NullPointerException("medit can't be null!");
		}
		keyboard.editable = keyboard.editText.getText();
		keyboard.selectionStart = keyboard.editText.getSelectionStart();
		if (keyboard.maxLength > 0) {
			// Presses are ignored once typedText reaches a positive maxLength.
			if (keyboard.typedText.length() >= keyboard.maxLength) {
				return;
			}
		}
		keyboard.editable.insert(keyboard.selectionStart, "*");
		// For example, with typedText "ab", the cursor at 1 and the key "x", typedText becomes
		// "axb" and the field shows three asterisks.
		int pos = Math.min(keyboard.selectionStart, keyboard.typedText.length());
		keyboard.typedText = keyboard.typedText.substring(0, pos) + keyboard.buttons[v.getId()].getText() + keyboard.typedText.substring(pos);
	}
}
