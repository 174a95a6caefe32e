/*
 * Subclass of FlingScroller whose computeScroll only advances the wrapped OverScroller and reports
 * whether the fling is still running, without the parent's pending-scroll step.
 */
package com.syvovio.smarthome.phone.photoview;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * 直接使用系统OverScroller计算偏移
 * 目标API版本 14
 * */
@TargetApi(14)
public class GingerbreadFlingScroller extends FlingScroller {
    /**
     * 初始化
     *
     * @param context 上下文
     */
    public GingerbreadFlingScroller(Context context) {
        super(context);
    }

    /**
     * 计算是否滚动
     *
     * @return 是否仍在滚动
     */
    @Override
    public boolean computeScroll() {
        return scroller.computeScrollOffset();
    }
}
