/*
 * A ViewPager whose swiping can be switched off. When scrollAble is false, both touch hooks return
 * false without calling ViewPager, so drags are neither intercepted from child pages nor used to
 * page the view.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TabViewPager extends ViewPager {

    /**
     * 设置支持滑动（默认支持）
     */
    private boolean scrollAble = true;

    /**
     * 设置ViewPager是否可以滑动
     *
     * @param scrollAble true/false
     */
    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the touch events to the child pages.
        return scrollAble ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollAble ? super.onTouchEvent(ev) : false;
    }

}
