package com.syvovio.smarthome.phone.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 *在系统OverScroller上包了一层。
 *OverScroller在版本小于9时不可用，目标API版本 9
 */
@TargetApi(9)
public class FlingScroller extends ScrollerProxy {

    /**
     * 利用传递进来的参数，在系统滚筒上包了一层
     * @param context 上下文
     */
    public FlingScroller(Context context) {
        scroller = new OverScroller(context);
    }

    /**
     * Subclasses use this directly.
     */
    protected OverScroller scroller;
    private boolean scrollPending = false;

    /**计算滚筒偏移
     *
     * @return 是否获得偏移
     */
    @Override
    public boolean computeScroll() {
        if (scrollPending) {
            scroller.computeScrollOffset();
            scrollPending = false;
        }
        // True while the animation is still running; read getCurrX and getCurrY after each call.
        return scroller.computeScrollOffset();
    }

    /**
     * 滚动
     * @param startX 起始点X
     * @param startY 起始点Y
     * @param velocityX x速度
     * @param velocityY y速度
     * @param minX 滚动区域最小X
     * @param maxX 滚动区域最大X
     * @param minY 滚动区域最小Y
     * @param maxY 滚动区域最大Y
     * @param overX X
     * @param overY Y
     */
    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
                      int overX, int overY) {
        // Arguments pass straight to OverScroller; overX and overY let the fling run that far past
        // the min and max bounds before springing back.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    /**
     * 强制结束
     * @param finished 是否结束fling
     */
    @Override
    public void forceFinished(boolean finished) {
        // Stops at the current position without jumping to the final one.
        scroller.forceFinished(finished);
    }

    /**
     * 是否结束
     * @return 结束
     */
    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    /**
     * 当前x坐标
     * @return x
     */
    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    /**
     * 当前y坐标
     * @return y
     */
    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }
}
