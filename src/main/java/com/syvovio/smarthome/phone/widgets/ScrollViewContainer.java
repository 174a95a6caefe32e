package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Scroller;

/**
 * 上下两页的容器（商品详情：上页是商品信息，上拉到底后进入下页的图文详情或评价）。
 * The first child is the top page, the second the bottom page, each as tall as the container.
 * Dragging up when the top page is scrolled to its end pulls the bottom page in; dragging down
 * when the bottom page's view (see setViewOnTouchListener) is at its top takes it back. A drag of
 * more than a fifth of the page turns the page, a shorter one springs back. The listener hears
 * onMoveUp when a pull-up starts and onMoveToBottom or onMoveToTop when a page has turned.
 */
public class ScrollViewContainer extends ViewGroup {

	public interface OnViewMoveUpListener {
		void onMoveUp();

		void onMoveToTop();

		void onMoveToBottom();
	}

	private static final int PAGE_TOP = 0;
	private static final int PAGE_BOTTOM = 1;

	private final Scroller scroller;
	private OnViewMoveUpListener listener;
	private View topTouchView;
	private View bottomView;
	private boolean listViewFirst;
	private boolean viewLoadFinish;
	private int viewMaxHeight;
	private int viewHeight;
	private float topScrollViewHeight;
	private int page = PAGE_TOP;
	private float lastY;
	private boolean dragging;

	public ScrollViewContainer(Context context) {
		this(context, null);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void SetOnMoveUpListener(OnViewMoveUpListener listener) {
		this.listener = listener;
	}

	/**
	 * Whether the bottom page's list is at its first row, so a downward drag may turn back.
	 */
	public void setListViewFirst(boolean listViewFirst) {
		this.listViewFirst = listViewFirst;
	}

	/**
	 * The view whose end decides a pull-up on the top page, and the bottom page's view whose top
	 * decides a pull-down.
	 */
	public void setViewOnTouchListener(View topTouchView, View bottomView) {
		this.topTouchView = topTouchView;
		this.bottomView = bottomView;
	}

	/**
	 * The height of one page in pixels; 0 uses the container's height.
	 */
	public void setViewMaxHeight(int viewMaxHeight) {
		if (this.viewMaxHeight != viewMaxHeight) {
			this.viewMaxHeight = viewMaxHeight;
			requestLayout();
		}
	}

	/**
	 * The visible height of the top page's scrolling area.
	 */
	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	/**
	 * Where the top page's content ends, in pixels from its top.
	 */
	public void setTopScrollViewHeight(float topScrollViewHeight) {
		this.topScrollViewHeight = topScrollViewHeight;
	}

	/**
	 * Whether the bottom page's web content has loaded; until it has, a pull-down always turns
	 * back.
	 */
	public void setViewLoadFinish(boolean viewLoadFinish) {
		this.viewLoadFinish = viewLoadFinish;
	}

	public void onDestroy() {
		listener = null;
		topTouchView = null;
		bottomView = null;
		scroller.forceFinished(true);
	}

	private int pageHeight() {
		return viewMaxHeight > 0 ? Math.min(viewMaxHeight, Math.max(getMeasuredHeight(), 1)) : getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = pageHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			View child = getChildAt(i);
			child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
		if (scroller.isFinished()) {
			scrollTo(0, page == PAGE_BOTTOM ? pageHeight() : 0);
		}
	}

	private boolean topAtEnd() {
		View top = getChildCount() > 0 ? getChildAt(0) : null;
		if (top != null && top.canScrollVertically(1)) {
			return false;
		}
		if (topTouchView != null && topScrollViewHeight > 0 && viewHeight > 0 && top != null) {
			return top.getScrollY() + viewHeight >= topScrollViewHeight - 1;
		}
		return true;
	}

	private boolean bottomAtTop() {
		if (bottomView == null || !viewLoadFinish && !(bottomView instanceof AbsListView)) {
			return true;
		}
		if (bottomView instanceof AbsListView) {
			return listViewFirst || ((AbsListView) bottomView).getChildCount() == 0;
		}
		return !bottomView.canScrollVertically(-1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				dragging = false;
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				if (!dragging) {
					if (page == PAGE_TOP && dy < 0 && topAtEnd()) {
						dragging = true;
						if (listener != null) {
							listener.onMoveUp();
						}
					} else if (page == PAGE_BOTTOM && dy > 0 && bottomAtTop()) {
						dragging = true;
					}
					if (dragging) {
						// The page takes the drag from here: the views inside stop tracking it.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
				}
				if (dragging) {
					scrollTo(0, (int) Math.max(0, Math.min(pageHeight(), getScrollY() - dy)));
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					settle();
					return true;
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void settle() {
		int height = pageHeight();
		int target;
		if (page == PAGE_TOP) {
			target = getScrollY() > height / 5 ? height : 0;
		} else {
			target = getScrollY() < height * 4 / 5 ? 0 : height;
		}
		int newPage = target == 0 ? PAGE_TOP : PAGE_BOTTOM;
		scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
		invalidate();
		if (newPage != page) {
			page = newPage;
			if (listener != null) {
				if (page == PAGE_BOTTOM) {
					listener.onMoveToBottom();
				} else {
					listener.onMoveToTop();
				}
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}
}
