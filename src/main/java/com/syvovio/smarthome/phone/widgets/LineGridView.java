/*
 * Draws extra separator lines over a GridView, treating its children as rows of seven. A thick
 * blue line runs across the top of the first seven cells, and a thin gray line runs down the left
 * edge of each cell that starts a row. onMeasure requests the height of all rows, so every cell is
 * laid out at once.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.ScreenUtils;

/**
 * @ClassName LineGridView.java
 * @Description 画GridView的上和左边线
 */
public class LineGridView extends GridView {
    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the lines paint over the cells.
        super.dispatchDraw(canvas);

        int count = getChildCount();
        System.out.println("子view的总数childCount==" + count);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);// 设置空心
        paint.setStrokeWidth(1 * ScreenUtils.getDensity());// 边框宽度
        paint.setColor(getContext().getResources().getColor(R.color.gray1));

        for (int i = 0; i < count; i++) {
            View cellView = getChildAt(i);

            // Indices 0–6 form the first row.
            if (i < 7) {
                // 第一周的顶部加一条蓝线
                Paint topLine = new Paint();
                topLine.setStyle(Paint.Style.STROKE);// 设置空心
                topLine.setStrokeWidth(3 * ScreenUtils.getDensity());// 边框宽度
                topLine.setColor(getContext().getResources().getColor(R.color.blue_divider));
                canvas.drawLine(cellView.getLeft(), cellView.getTop(), cellView.getRight(), cellView.getTop(), topLine);
            }

            // Indices 0, 7, 14 … start each row.
            if (i % 7 == 0) {
                // 每星期的左边加一条黑线
                canvas.drawLine(cellView.getLeft(), cellView.getTop(), cellView.getLeft(), cellView.getBottom(), paint);
            }

            if ((i + 1) % 7 == 0 || (i + 1) <= (count - count % 7)) {
            }

        }

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's size bits. With
        // AT_MOST the grid measures the full height of all rows, so an enclosing scroll container
        // does the scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }


}
