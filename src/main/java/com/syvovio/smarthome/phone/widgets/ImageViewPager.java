/*
 * Extends ViewPager so a TouchEventListener can override intercept and touch results with DEFAULT,
 * FALSE or TRUE codes, lets callers block drag moves with setCanScoll, and keeps a
 * position-to-object table for finding the child view of a page.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * ViewPager,增加了用于分发TouchEvent的接口
 */
@SuppressLint("ClickableViewAccessibility")
public class ImageViewPager extends ViewPager{

	/**
	 * When false, onInterceptTouchEvent intercepts nothing, leaving every event to the child
	 * views.
	 */
	private boolean mEnabled = true;
	private TouchEventListener mTouchEventListener = null;
	/**
	 * Maps a page position to its adapter key object; a later put for the same position replaces
	 * the earlier key.
	 */
	private HashMap<Integer,Object> mObjs = new LinkedHashMap<Integer,Object>();

	public void initView(){
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!this.mEnabled) {
			return false;
		}
		if (null != mTouchEventListener) {
			int status = mTouchEventListener.onInterceptTouchEvent(event);
			// Unknown codes fall through to the default ViewPager decision.
			switch (status) {
			case TouchEventListener.FALSE:
				return false;
			case TouchEventListener.TRUE:
				return true;
			case TouchEventListener.DEFAULT:
				return super.onInterceptTouchEvent(event);
			default:
				break;
			}
		}
		return super.onInterceptTouchEvent(event);
	}
	
	boolean canScoll = true;
	
	public void setCanScoll(boolean canScoll) {
		this.canScoll = canScoll;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With scrolling off, move events are consumed before reaching the pager or its children,
		// so a drag cannot change page, while down and up still pass through for taps.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && canScoll == false)
			return true;
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (null != mTouchEventListener) {
			int status = mTouchEventListener.onTouchEvent(ev);
			switch (status) {
			case TouchEventListener.FALSE:
				return false;
			case TouchEventListener.TRUE:
				return true;
			case TouchEventListener.DEFAULT:
				return super.onTouchEvent(ev);
			default:
				break;
			}
		}

		return super.onTouchEvent(ev);
	}

	public void setTouchEventListener(TouchEventListener listener) {
		mTouchEventListener = listener;
	}

	/**
	 * 用于标识view和position对应关系的,然后通过findViewFromObject来得到对应的view
	 */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/**
	 * 根据一个位置,找到在look up表中对应的object对象,然后再使用
	 * adapter的isViewFromObject方法进行比较,以找到目标view.
	 */
	public View findViewFromObject(int position) {
		// Returns null if no key was stored for the position or no current child matches it, e.g.
		// after the adapter removed that page.
		Object o = mObjs.get(position);

		if (null == o) {
			return null;
		}

		PagerAdapter a = getAdapter();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			if (a.isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	public static interface TouchEventListener {
		/**
		 * 默认的,即super.*****
		 */
		public static final int DEFAULT = -1;

		/**
		 * 返回false
		 */
		public static final int FALSE = 0;

		/**
		 * 返回true
		 */
		public static final int TRUE = 1;

		public int onInterceptTouchEvent(MotionEvent ev);

		public int onTouchEvent(MotionEvent ev);

		public void scrollTo(int x, int y);
	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ImageViewPager(Context context) {
		// this(context, null) already runs initView, which is empty, so the second call changes
		// nothing.
		this(context, null);
		initView();
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}


}
