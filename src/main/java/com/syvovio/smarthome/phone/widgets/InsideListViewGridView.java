/*
 * A GridView that measures tall enough to show every item, for nesting inside a scrolling parent.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度按全部内容展开的GridView,用于嵌套在ScrollView/ListView中
 */
public class InsideListViewGridView extends GridView {

	public InsideListViewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InsideListViewGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size a MeasureSpec can hold beside its two mode bits, so
		// AT_MOST with it lets every row count toward the height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
