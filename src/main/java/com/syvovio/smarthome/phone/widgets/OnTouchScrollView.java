/*
 * ScrollView that does not scroll by itself to bring a child's rectangle into view, for example
 * when a child gains focus.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class OnTouchScrollView extends ScrollView {

    public OnTouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnTouchScrollView(Context context) {
        super(context);
    }

    public OnTouchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning a delta of 0 cancels these automatic scrolls, while touch scrolling and explicit
     * scrollTo calls still work.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
