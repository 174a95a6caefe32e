/*
 * Turns touch events into drag and fling callbacks on a listener, tracking one pointer.
 * onTouchEvent works as a small state machine: a down resets the last position and starts a
 * velocity tracker, moves become a drag once they pass the touch slop, and an up during a drag may
 * become a fling. The last position, the drag flag and the tracker carry over between calls, so
 * each gesture needs to start with a down. Subclasses override getEventX/getEventY to choose which
 * pointer is read.
 */
package com.syvovio.smarthome.phone.photoview;

import android.content.Context;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 通用手势识别
 *
 */
public class BaseGestureDetector implements GestureDetector2 {

    /**
     * 初始化，获取各种条件值（速度、滑动最小距离）
     * @param context 上下文
     */
    public BaseGestureDetector(Context context) {
        // ViewConfiguration scales both thresholds to the screen density, so they are in pixels
        // for this device.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * 手势回调
     */
    protected OnGestureListener listener;
    /**
     * 最小fling速度
     */
    final float minFlingVelocity;
    /**
     * 最小滑动距离
     */
    final float touchSlop;
    float lastX, lastY;
    /**
     * Starts false on each down and turns true once a move has gone at least touchSlop from the
     * down point.
     */
    private boolean dragging;
    /**
     * 速率追踪器
     */
    private VelocityTracker velocityTracker;

    /**
     * 当前事件x
     * @param ev 手势事件
     * @return x坐标
     */
    float getEventX(MotionEvent ev) {
        return ev.getX();
    }

    /**
     * 当前事件y
     * @param ev 手势事件
     * @return y坐标
     */
    float getEventY(MotionEvent ev) {
        return ev.getY();
    }

    /**
     * 设置手势监听
     */
    @Override
    public void setListener(OnGestureListener listener) {
        this.listener = listener;
    }

    /**
     * 是否正在缩放，这里不支持缩放，所以返回false
     * @return False，因为不支持操作
     */
    @Override
    public boolean isScaling() {
        return false;
    }

    /**
     * 收到触摸事件
     * @param ev 手势事件
     * @return 处理了事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //判断触屏操作类型：按下、移动、抬起、取消
        switch (ev.getAction()) {
            //按下后，再判断是否是拖动
            case MotionEvent.ACTION_DOWN:
                //系统速率追踪器开启
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                } else {
                    // If no tracker is present, drags still produce onScroll, but a fling is never
                    // computed.
                    Log.i("CupcakeGestureDetector", "Velocity tracker is null");
                }
                //获得当前按下操作的位置
                lastX = getEventX(ev);
                lastY = getEventY(ev);
                //拖动手势未开始
                dragging = false;
                break;
            // Before a drag starts, lastX/lastY stay at the down point, so the slop test uses the
            // total distance. With a slop of 8, moves to x+5 and then x+10 give no callback the
            // first time; the second time onScroll gets dx=10.
            case MotionEvent.ACTION_MOVE:
                //获取当前移动到的位置
                final float x = getEventX(ev);
                final float y = getEventY(ev);
                //计算移动的距离
                final float dx = x - lastX, dy = y - lastY;

                //判断拖动手势未开始的话
                if (!dragging) {
                    //拖动计算（幅度）如果达到拖动条件，就标记
                    dragging = FloatMath.sqrt(dx * dx + dy * dy)
                            >= touchSlop;
                }

                //如果当前是拖动状态
                if (dragging) {
                    //通知拖动，偏移量
                    listener.onScroll(dx, dy);

                    //重新记录拖动开始位置
                    lastX = x;
                    // Once dragging, the anchor moves on every step, so each onScroll reports only
                    // the change since the previous move.
                    lastY = y;

                    //添加速度追踪
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP: {
                //当还在拖动
                if (dragging) {
                    //系统速度追踪器不为空
                    if (null != velocityTracker) {
                        //获取拖动结束位置
                        lastX = getEventX(ev);
                        // Velocity comes out in pixels per second and is negated, so a finger
                        // moving right at 1500 px/s gives velocityX -1500. A fling is sent only
                        // when the larger absolute component reaches minFlingVelocity.
                        lastY = getEventY(ev);

                        // 添加运动事件
                        velocityTracker.addMovement(ev);

                        // 计算速度，单位为像素/秒
                        velocityTracker.computeCurrentVelocity(1000);

                        //获得速率追踪器计算的速度
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();

                        //如果X或Y方向的速度达到最小fling速度
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            //速度取反后回调
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                //资源销毁
                if (null != velocityTracker) {
                    // Up and cancel both recycle the tracker and set it to null, whether or not a
                    // drag happened. Cancel never sends a fling.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        // Returns true for every action, so the view keeps delivering the rest of the gesture.
        return true;
    }
}
