/*
 * A ScrollView that passes each scroll change to an optional listener and records whether the view
 * has reached the bottom of its content. Callers read that result through isScrollToBottom.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class EcScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener = null;
	private boolean isScrollToBottom;

	public EcScrollView(Context context) {
		super(context);
	}

	public EcScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EcScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The bottom flag is updated only while a listener is set; without one it keeps its last
		// value, which starts as false. Example: a height of 800 at y 1200 with a scroll range of
		// 2000 gives 2000 >= 2000, so the flag becomes true.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
			if (getHeight() + y >= computeVerticalScrollRange()) {
				isScrollToBottom = true;
			} else {
				isScrollToBottom = false;
			}
		}
	}

	public boolean isScrollToBottom() {
		return isScrollToBottom;
	}

	public interface ScrollViewListener {
		void onScrollChanged(EcScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
