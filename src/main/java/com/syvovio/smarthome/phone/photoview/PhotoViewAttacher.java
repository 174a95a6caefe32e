package com.syvovio.smarthome.phone.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 图片缩放手势的附着器：把拖动、fling、双指缩放和点击作用到一个 ImageView 的矩阵上。
 * The picture first fits the view, centred; the user's zoom and pan go on top of that, kept
 * between MIN_SCALE and MAX_SCALE and never leaving empty space where the picture could cover
 * the view.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    static final float MIN_SCALE = 1.0f;
    static final float MID_SCALE = 2.0f;
    static final float MAX_SCALE = 3.0f;

    /**
     * 单击图片（或图片外的区域）的监听
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final WeakReference<ImageView> imageViewRef;
    private final GestureDetector2 scaleDragDetector;
    private final GestureDetector tapDetector;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private OnViewTapListener viewTapListener;
    private FlingRunnable currentFling;

    public PhotoViewAttacher(ImageView imageView) {
        imageViewRef = new WeakReference<ImageView>(imageView);
        Context context = imageView.getContext();
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDragDetector = new ScaleAwareGestureDetector(context);
        scaleDragDetector.setListener(this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent ev) {
                ImageView view = imageViewRef.get();
                if (viewTapListener != null && view != null) {
                    viewTapListener.onViewTap(view, ev.getX(), ev.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                // Steps through the fitted, middle and largest zoom, centred on the tap.
                float scale = getScale();
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                suppMatrix.postScale(target / scale, target / scale, ev.getX(), ev.getY());
                checkAndDisplay();
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /**
     * The zoom the user added on top of the fitted picture; 1 is fitted.
     */
    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Called when the view's picture or size changes: fits the new picture and clears the zoom.
     */
    public void update() {
        ImageView view = imageViewRef.get();
        if (view == null) {
            return;
        }
        view.setScaleType(ImageView.ScaleType.MATRIX);
        Drawable d = view.getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && width > 0 && height > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplay();
    }

    /**
     * Stops listening: the view keeps its current picture.
     */
    public void cleanup() {
        ImageView view = imageViewRef.get();
        if (view != null) {
            view.setOnTouchListener(null);
        }
        cancelFling();
        viewTapListener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            cancelFling();
        }
        boolean handled = tapDetector.onTouchEvent(ev);
        handled |= scaleDragDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A pinch that ended below the fitted size springs back to it.
            if (getScale() < MIN_SCALE) {
                RectF rect = getDisplayRect();
                if (rect != null) {
                    float factor = MIN_SCALE / getScale();
                    suppMatrix.postScale(factor, factor, rect.centerX(), rect.centerY());
                    checkAndDisplay();
                }
            }
        }
        if (v.getParent() != null) {
            // A zoomed picture keeps the drag; a pager may take it only at the fitted size.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || scaleDragDetector.isScaling());
        }
        return handled;
    }

    @Override
    public void onScroll(float dx, float dy) {
        if (scaleDragDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplay();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        ImageView view = imageViewRef.get();
        if (view == null) {
            return;
        }
        currentFling = new FlingRunnable(view.getContext());
        currentFling.fling(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                view.getHeight() - view.getPaddingTop() - view.getPaddingBottom(), (int) velocityX, (int) velocityY);
        Compat.postOnAnimation(view, currentFling);
    }

    @Override
    public void onScale(float factor, float focusX, float focusY) {
        float scale = getScale();
        if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE / 2 || factor > 1f)) {
            suppMatrix.postScale(factor, factor, focusX, focusY);
            checkAndDisplay();
        }
    }

    private void cancelFling() {
        if (currentFling != null) {
            currentFling.cancel();
            currentFling = null;
        }
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect() {
        ImageView view = imageViewRef.get();
        Drawable d = view == null ? null : view.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /**
     * Keeps the picture covering the view where it can, centred where it is smaller, then shows
     * the matrix.
     */
    private void checkAndDisplay() {
        ImageView view = imageViewRef.get();
        if (view == null) {
            return;
        }
        RectF rect = getDisplayRect();
        if (rect != null) {
            float width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            float height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
            float dx = 0, dy = 0;
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        view.setImageMatrix(getDrawMatrix());
    }

    /**
     * Moves the picture on after a fling, one animation frame at a time.
     */
    private class FlingRunnable implements Runnable {

        private final ScrollerProxy scroller;
        private int currentX, currentY;

        FlingRunnable(Context context) {
            scroller = ScrollerProxy.getScroller(context);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int startX = Math.round(-rect.left), startY = Math.round(-rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
            currentX = startX;
            currentY = startY;
            if (maxX > 0 || maxY > 0) {
                scroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
            }
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            ImageView view = imageViewRef.get();
            if (view == null || scroller.isFinished() || !scroller.computeScroll()) {
                return;
            }
            int newX = scroller.getCurrX(), newY = scroller.getCurrY();
            suppMatrix.postTranslate(currentX - newX, currentY - newY);
            checkAndDisplay();
            currentX = newX;
            currentY = newY;
            Compat.postOnAnimation(view, this);
        }
    }
}
