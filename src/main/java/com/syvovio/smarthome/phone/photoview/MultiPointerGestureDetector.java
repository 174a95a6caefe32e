/*
 * Tracks which finger drives the drag while several are down, then passes the event to the
 * single-pointer logic in the parent. onTouchEvent updates the active pointer id on down, up,
 * cancel and pointer-up. It then turns that id into an index for the current event before calling
 * super, so the overridden getEventX/getEventY read that finger's coordinates.
 */
package com.syvovio.smarthome.phone.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

/**
 * 多点触摸相关
 *  目标 API 版本 5
 */
@TargetApi(5)
public class MultiPointerGestureDetector extends BaseGestureDetector {

    /**
     * 初始化
     * @param context 上下文
     */
    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    /**
     * 当前激活的触摸点ID
     */
    private int activePointerId = -1;
    /**
     * 当前 触摸点的索引
     */
    private int activePointerIndex = 0;

    /**
     * 获取多点触摸的事件的x
     * @param ev 手势
     * @return x坐标
     */
    @Override
    float getEventX(MotionEvent ev) {
        float x;
        try {
            // An invalid index, such as -1 when the active id is not in the event, makes getX
            // throw, and the first pointer's coordinate is used instead.
            x = ev.getX(activePointerIndex);
        } catch (Exception e) {
            x = ev.getX();
        }
        return x;
    }

    /**
     * 获取多点触摸的事件的y
     * @param ev 手势
     * @return y坐标
     */
    @Override
    float getEventY(MotionEvent ev) {
        float y;
        try {
            y = ev.getY(activePointerIndex);
        } catch (Exception e) {
            y = ev.getY();
        }
        return y;
    }

    /**
     * The index is computed again after every event because pointer indexes can change between
     * events while ids stay fixed. With no active pointer, id 0 is looked up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //判断每个触摸点的操作类型
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //按下操作，把第一个触摸id作为激活的触摸点
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //取消，结束的话，激活的触摸点都被回收
                activePointerId = -1;
                break;
            // When the active finger lifts, the other of the first two pointers takes over.
            // lastX/lastY jump to its position so the next move's delta starts from that finger
            // and the drag does not jump. Lifting index 0 makes index 1 active.
            case MotionEvent.ACTION_POINTER_UP: {
                //获取进行up操作的手势Index
                final int pointerIndex = Compat.getPointerIndex(ev.getAction());
                //获取操作的pointerindex的触点id
                final int pointerId = ev.getPointerId(pointerIndex);
                //如果id是当前激活的触摸点的话，需要更改激活的触摸点
                if (pointerId == activePointerId) {
                    //如果index==0，则更换为1，否则是0
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    //更新激活的触摸点ID
                    activePointerId = ev.getPointerId(newPointerIndex);
                    //记录这个触摸点信息
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
            }
        }

        //有激活的触摸点时，触摸点Index就是它在当前事件中的index
        //否则默认0
        activePointerIndex = ev.findPointerIndex(
                activePointerId != -1 ? activePointerId : 0);

        //回调
        return super.onTouchEvent(ev);
    }
}
