/*
 * A long press on the delete image empties both the field and typedText through clearInput.
 * Returning true consumes the press, so the ordinary click does not also delete.
 */
package com.gartatra.keyboard;

import android.view.View;

final class DeleteLongClickListener implements View.OnLongClickListener {
	private DynamicKeyboard keyboard;

	DeleteLongClickListener(DynamicKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	public final boolean onLongClick(View v) {
		if (v.getId() == keyboard.resolveId("mbp_imgDelete")) {
			keyboard.clearInput();
			return true;
		} else {
			return false;
		}
	}
}
