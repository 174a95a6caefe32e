package com.gartatra.keyboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows a preview bubble with the pressed key's text above the key, and hides it again on release
 * or cancel.
 */
final class KeyTouchListener implements View.OnTouchListener {
	private DynamicKeyboard keyboard;

	KeyTouchListener(DynamicKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			keyboard.bubble.setText(keyboard.buttons[v.getId()].getText());
			int[] loc = new int[2];
			v.getLocationOnScreen(loc);
			int w = v.getWidth();
			int bubbleWidth = keyboard.bubble.getWidth();
			// Centers the bubble over the key: a key at x 100 with width 60 and a bubble of width
			// 100 gives x 80. The value is then clamped to the layout's right edge and to 0.
			loc[0] -= (bubbleWidth - w) / 2;
			if (loc[0] + bubbleWidth > keyboard.keyboardLayout.getRight())
				loc[0] = keyboard.keyboardLayout.getRight() - bubbleWidth;
			loc[0] = loc[0] < 0 ? 0 : loc[0];
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) keyboard.bubble
					.getLayoutParams();
			int[] loc2 = new int[2];
			keyboard.getLocationOnScreen(loc2);
			// Changes the screen y into a margin inside the keyboard and lifts the bubble by its
			// own height, clamped at 0.
			loc[1] -= (loc2[1] + keyboard.bubble.getHeight());
			loc[1] = loc[1] < 0 ? 0 : loc[1];
			p.setMargins(loc[0], loc[1], 0, 0);
			keyboard.bubble.setLayoutParams(p);
			keyboard.bubble.postInvalidate();
			keyboard.bubble.setVisibility(View.VISIBLE);
			keyboard.keyboardLayout.invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			keyboard.bubble.setVisibility(View.INVISIBLE);
		}
		// Returning false leaves the event unconsumed, so the click listener still receives the
		// press.
		return false;
	}
}
