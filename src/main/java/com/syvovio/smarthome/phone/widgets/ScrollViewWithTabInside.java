package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 内含标签页的下拉刷新 ScrollView：头部在上，标签和列表在下。
 * The outer view scrolls the head away until it reaches its end; from there a list inside takes
 * the upward drags. While the inside list is scrolled away from its top (setInsideNeedScroll
 * true) the list also keeps the downward drags, until it is back at its top. Each scroll position
 * is told to the OnScrollListener.
 */
public class ScrollViewWithTabInside extends PullRefreshScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener scrollListener;
	private boolean insideNeedScroll;
	private float lastY;

	public ScrollViewWithTabInside(Context context) {
		super(context);
	}

	public ScrollViewWithTabInside(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewWithTabInside(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	public void setInsideNeedScroll(boolean insideNeedScroll) {
		this.insideNeedScroll = insideNeedScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			boolean atEnd = !canScrollVertically(1);
			boolean fingerUp = ev.getY() < lastY;
			if (atEnd && (insideNeedScroll || fingerUp)) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScroll(t);
		}
	}
}
