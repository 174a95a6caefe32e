package com.syvovio.smarthome.phone.photoview;

import android.view.MotionEvent;
import android.view.View;

/**
 * 手势相关的版本兼容方法
 */
public class Compat {

    /**
     * The pointer index that a pointer down or up action carries in its upper bits.
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    /**
     * Runs the step on the view's next animation frame.
     */
    public static void postOnAnimation(View view, Runnable step) {
        view.postOnAnimation(step);
    }
}
