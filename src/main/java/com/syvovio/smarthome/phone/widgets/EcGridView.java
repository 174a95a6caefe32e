package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid for the shop screens, shown at its full height inside a scrolling parent.
 */
public class EcGridView extends InsideListViewGridView {

	public EcGridView(Context context) {
		super(context);
	}

	public EcGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
