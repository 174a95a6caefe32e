/*
 * ListView that measures itself tall enough to show every row and swallows drag moves.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ShowAllItemsListView extends ListView {

	public ShowAllItemsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShowAllItemsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowAllItemsListView(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true for ACTION_MOVE skips dispatch, so neither the list nor its rows receive
		// drag moves.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return true;
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with MAX_VALUE shifted right by two gives the largest size that fits beside the
		// mode bits, so the list takes its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
