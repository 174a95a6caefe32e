package com.syvovio.smarthome.phone.photoview;

import android.content.Context;
import android.os.Build;

/**
 * 滚动器：fling 的计算，按系统版本选择实现
 */
public abstract class ScrollerProxy {

    /**
     * API 14 and up read the offset straight from OverScroller; API 9 to 13 use the wrapper that
     * settles a pending offset first.
     */
    public static ScrollerProxy getScroller(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new GingerbreadFlingScroller(context);
        }
        return new FlingScroller(context);
    }

    public abstract boolean computeScroll();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                               int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
