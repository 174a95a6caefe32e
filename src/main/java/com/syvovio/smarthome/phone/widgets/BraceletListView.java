/*
 * ListView that lays out all of its rows at full height instead of scrolling them itself.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义的补充ListView, 使其内容完全显示在内容允许的地方。
 */
public class BraceletListView extends ListView {

   public BraceletListView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public BraceletListView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public BraceletListView(Context context) {
      super(context);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // AT_MOST with a huge size lets every row be measured; the size is shifted by two because
      // MeasureSpec keeps its mode in the top two bits.
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
            MeasureSpec.AT_MOST));
   }
}
