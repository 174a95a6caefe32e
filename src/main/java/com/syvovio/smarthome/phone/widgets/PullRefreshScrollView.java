/*
 * A ScrollView whose top headHideHeight pixels act as a pull-to-refresh area. After the first
 * layout, and after each refresh ends, it scrolls down to hide that area. A finger lifted while
 * less than two thirds of the area is scrolled past starts a refresh; otherwise the area is hidden
 * again. Refreshes are rate-limited by refreshInterval, and while isLoading is set, releases are
 * ignored until onLoadingComplete runs.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * 下拉刷新ScrollView
 */
public class PullRefreshScrollView extends ScrollView {
    
    private OnRefreshListener refreshListener;
    
    private boolean isRefreshable;
    
    private int headHideHeight;
    
    private long refreshInterval = 5 * 1000;
    private long lastRefreshTime;
    private boolean isLoading;

    public PullRefreshScrollView(Context context) {
        super(context);
        init();
    }
    
    public PullRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullRefreshScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once, after the first layout, to scroll the refresh area out of sight.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                onLoadingComplete();
            }
        });
        // 滚动状态
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(isRefreshable && !isLoading) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // With headHideHeight 150 the threshold is 100: a release at scrollY 90 refreshes,
                // and a release at 120 hides the area again.
                if(getScrollY() < headHideHeight * 2 / 3) {
                    onRefresh();
                } else {
                    onLoadingComplete();
                }
                break;
            default:
                break;
            }
        }
        
        return super.onTouchEvent(ev);
    }
    
    /**
     * 加载完成
     */
    public void onLoadingComplete() {
        isLoading = false;
        
        // Scrolls only when part of the hidden area shows, and it does so 100 ms later.
        if(getScrollY() < headHideHeight) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, headHideHeight);
                }
            }, 100);
        }
    }
    
    /**
     * 刷新延时
     * @param delay 延迟时间
     */
    public void setRefreshInterval(long delay) {
        this.refreshInterval = delay;
    }
    
    /**
     * 设置完全隐藏head顶部距离
     * @param headHideHeight
     */
    public void setHeadHideHeight(int headHideHeight) {
        // This has no effect until a refresh listener is set, so setOnRefreshListener must be
        // called first.
        if(isRefreshable) {
            this.headHideHeight = headHideHeight;
        }
    }
    
    public interface OnRefreshListener {
        public void onRefresh();
    }
    
    private void onRefresh() {
        if (refreshListener != null) {
            isLoading = true;

            // 刷新时间间隔内直接返回
            if (System.currentTimeMillis() - lastRefreshTime < refreshInterval) {
                // Within refreshInterval of the last refresh, the listener is skipped and the area
                // is hidden again.
                onLoadingComplete();
            } else {
                lastRefreshTime = System.currentTimeMillis();
                refreshListener.onRefresh();
            }
        }
    }
    
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        this.isRefreshable = true;
    }
}
