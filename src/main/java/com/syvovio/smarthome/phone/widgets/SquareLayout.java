/*
 * Measures as a square whose side is the width it is given. The width is resolved from the
 * parent's spec, then an EXACTLY spec of that width is passed to RelativeLayout for both
 * dimensions, so the height the parent offers does not set the final size.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();

        // E.g. a 300px-wide measure yields a 300×300 layout, with children measured inside it.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);

        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
