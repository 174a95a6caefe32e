/*
 * Handles taps on the four control images (caps lock, shift, delete, hide) and moves the keyboard
 * between pages through capsState, which the keyboard's show methods also set. Caps lock toggles 0
 * (lower) and 1 (upper), and on the two symbol pages flips between 2 and 3. Shift toggles between
 * the letter pages and page 2.
 */
package com.gartatra.keyboard;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
	private DynamicKeyboard keyboard;

	ControlClickListener(DynamicKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	public final void onClick(View v) {
		// Ids are looked up by resource name on each click, so the layout must define these names.
		if (v.getId() == keyboard.resolveId("mbp_imgCapsLock")) {
			switch (keyboard.capsState) {
			case 0:
				keyboard.capsState = 1;
				// Relabels in place and relies on letterKeys holding one label per button (26).
				for (int i = 0; i < keyboard.buttonCount; i++)
					keyboard.buttons[i]
							.setText(keyboard.letterKeys[i].toUpperCase());
				keyboard.capsLockImage.setImageResource(keyboard.resolveDrawable("mbp_icon_capitalon_2x"));
				keyboard.shiftImage.setImageResource(keyboard.resolveDrawable("mbp_icon_num_2x"));
				break;
			case 1:
				keyboard.showLowerCase();
				break;
			case 2:
				keyboard.showDigitsPage();
				break;
			case 3:
				keyboard.showSymbolsPage();
			}
		} else if (v.getId() == keyboard.resolveId("mbp_imgShift")) {
			switch (keyboard.capsState) {
			case 0:
			case 1:
				keyboard.showSymbolsPage();
				break;
			case 2:
			case 3:
				keyboard.showLowerCase();
				break;
			}
		} else if (v.getId() == keyboard.resolveId("mbp_imgDelete")) {
			if (keyboard.editText == null) {
				throw new NullPointerException("medit can't be null!");
			}
			// Removes only the last character of the field, not the one at the cursor, and trims
			// typedText in step so the mask and the real text stay the same length.
			int tmp = keyboard.editText.getText().toString().length();
			if (keyboard.editText.getText().toString() != null && tmp > 0) {
				keyboard.editable.delete(tmp - 1, tmp);
			}
			tmp = keyboard.typedText.length();
			if (keyboard.typedText != null && tmp > 0) {
				keyboard.typedText = keyboard.typedText.substring(0, tmp - 1);
			}

		} else if (v.getId() == keyboard.resolveId("mbp_imgHide")) {
			keyboard.hide();
		}
	}
}
