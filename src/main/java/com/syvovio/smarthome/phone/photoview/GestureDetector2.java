/*
 * Common contract for the detectors: take touch events, report scaling, and set the listener.
 */
package com.syvovio.smarthome.phone.photoview;

import android.view.MotionEvent;

/**
 * 手势监听接口，包含了触摸事件，是否在缩放，以及监听设置接口
 *
 */
public interface GestureDetector2 {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setListener(OnGestureListener listener);
}
