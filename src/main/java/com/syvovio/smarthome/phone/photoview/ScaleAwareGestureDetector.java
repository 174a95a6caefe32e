/*
 * Adds pinch zoom on top of the multi-pointer drag detector. Each event goes first to the platform
 * ScaleGestureDetector and then to the parent for drag and fling. The detector's onScale passes
 * the step's scale factor and focus point to the shared listener, and isScaling reports whether a
 * pinch is in progress.
 */
package com.syvovio.smarthome.phone.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 缩放等相关的监听
 * 目标 API 版本 8
 */
@TargetApi(8)
public class ScaleAwareGestureDetector extends MultiPointerGestureDetector {

    /**
     * 初始化，设置缩放监听回调
     * @param context 上下文
     */
    public ScaleAwareGestureDetector(Context context) {
        super(context);
        ScaleGestureDetector.OnScaleGestureListener mScaleListener =
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The factor covers only this step: fingers moving from 200 to 220 pixels
                        // apart give 1.1. The listener has to multiply it into its current scale,
                        // and returning true makes the next step measure from here.
                        listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {

                    }
                };

        //系统缩放监听器实例
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    /**
     * 缩放手势监听器
     */
    protected final ScaleGestureDetector scaleDetector;

    /**
     * 是否正在缩放
     * @return 返回系统缩放监听器状态
     */
    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    /**
     * 收到触摸事件
     * @param ev 手势事件
     * @return 是否被处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
