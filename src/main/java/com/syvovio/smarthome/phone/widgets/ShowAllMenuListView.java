/*
 * Gives MenuListView the same full-content height and swallowed move events as the other show-all
 * views.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ShowAllMenuListView extends MenuListView {

	public ShowAllMenuListView(Context context) {
		super(context);
	}

	public ShowAllMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowAllMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_MOVE is reported handled and never passed on, while other actions reach the
		// superclass.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return true;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The oversized AT_MOST spec lets the superclass measure to its full content height; the
		// shift by two keeps the size clear of the mode bits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
