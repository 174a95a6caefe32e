/*
 * GridView that measures itself tall enough to show every item and swallows drag moves.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ShowAllItemsGridView extends GridView {

	public ShowAllItemsGridView(Context context) {
		super(context);
	}

	public ShowAllItemsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowAllItemsGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height lets the grid size to its content; shifting MAX_VALUE right by two
		// keeps the size within the bits MeasureSpec leaves free of the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Move events are reported as handled without being dispatched.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return true;
		return super.dispatchTouchEvent(ev);
	}

}
