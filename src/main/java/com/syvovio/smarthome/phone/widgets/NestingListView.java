/*
 * ListView that measures itself to the full height of all its rows, so it can sit inside another
 * scrolling container.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NestingListView extends ListView {

	public NestingListView(Context context) {
		super(context);
	}

	public NestingListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NestingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * MeasureSpec keeps the mode in the top two bits, so the size is capped at Integer.MAX_VALUE
	 * >> 2 (536870911). Under AT_MOST, ListView measures every child and reports their summed
	 * height, bounded by that value.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 让列表在嵌套时展开全部高度
		int newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
	}
}
