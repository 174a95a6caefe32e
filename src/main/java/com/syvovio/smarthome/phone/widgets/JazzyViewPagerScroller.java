/*
 * A Scroller that runs every startScroll for mDuration, 500 ms by default, whatever duration the
 * caller passes, so animated page changes take a fixed time.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class JazzyViewPagerScroller extends Scroller {

	private int mDuration = 500;

	public JazzyViewPagerScroller(Context context) {
		super(context);
	}

	public JazzyViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duction) {
		// The caller's duration in duction is ignored.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * Only scrolls started after this call use the new duration.
	 */
	public void setmDuration(int time) {
		mDuration = time;
	}

	public int getmDuration() {
		return mDuration;
	}

}
