package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.syvovio.smarthome.phone.R;

/**
 * 上拉加载更多的 GridView。
 * When scrolling stops at the last row, OnLoadMoreListener.onLoadMore is called once; the grid
 * waits for onLoadingComplete before it asks again, and onLoadingComplete(true) means there is
 * nothing more to load. While loading, or when nothing more is left, a line of text shows below
 * the last row. The grid has no header views.
 */
public class PullRefreshGridView extends GridView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener loadMoreListener;
	private boolean loading;
	private boolean noMoreData;
	private final Paint footPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PullRefreshGridView(Context context) {
		super(context);
		init();
	}

	public PullRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		footPaint.setColor(Color.GRAY);
		footPaint.setTextAlign(Paint.Align.CENTER);
		footPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		// Room below the last row for the line of text, which a grid that fills the screen leaves none for; rows still
		// scroll through it.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) (footPaint.getTextSize() * 2));
		setClipToPadding(false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && isScrollToBottom()) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/**
	 * Always 0: a grid holds no header views, so adapter positions are item positions.
	 */
	public int getHeaderViewsCount() {
		return 0;
	}

	public void setFootViewTextColor(int color) {
		footPaint.setColor(color);
		invalidate();
	}

	public void onLoadingComplete() {
		onLoadingComplete(false);
	}

	/**
	 * @param noMore true when the last page has been loaded
	 */
	public void onLoadingComplete(boolean noMore) {
		loading = false;
		noMoreData = noMore;
		invalidate();
	}

	private boolean isScrollToBottom() {
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		if (count == 0 || getLastVisiblePosition() < count - 1) {
			return false;
		}
		return getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
	}

	private void loadMore() {
		if (loadMoreListener != null && !loading && !noMoreData) {
			loading = true;
			invalidate();
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if ((loading || noMoreData) && getChildCount() > 0 && getAdapter() != null
				&& getLastVisiblePosition() == getAdapter().getCount() - 1) {
			int bottom = getChildAt(getChildCount() - 1).getBottom();
			if (bottom + footPaint.getTextSize() < getHeight()) {
				canvas.drawText(getContext().getString(loading ? R.string.filemgt_upload_pagetip_refreshing
						: R.string.app_msg_no_more_data), getWidth() / 2f, bottom + footPaint.getTextSize() * 1.5f, footPaint);
			}
		}
	}
}
