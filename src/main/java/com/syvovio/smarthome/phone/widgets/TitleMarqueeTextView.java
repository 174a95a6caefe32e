package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Title bar text that always counts as focused, so a long title scrolls as a marquee.
 */
public class TitleMarqueeTextView extends MarqueeTextView {

	public TitleMarqueeTextView(Context context) {
		super(context);
	}

	public TitleMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
