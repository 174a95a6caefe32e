/*
 * A ListView with a pull-down header that triggers a refresh and a footer that triggers loading
 * more once scrolling stops at the bottom. The scroll listener works out isScrollToTop and
 * isScrollToBottom from on-screen positions. onTouchEvent uses isScrollToTop to follow a drag
 * through the DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING states, setting the
 * header's top padding from the drag distance. Header padding is animated by a Timer that posts to
 * mHandler every 5 ms. A refresh or a load-more sets isLoading, and only onLoadingComplete clears
 * it, hides the footer and collapses the header, so callers must call it after each one.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 下拉刷新/加载ListView
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class PullRefreshListView extends ListView {
    /**
     * Drag states kept in state; DONE means the header is collapsed and idle.
     */
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    /**
     * Finger travel is divided by this with integer division, so a 101 px drag moves the header 50
     * px.
     */
    private static final int RATIO = 2;
    private static final int HIDERATIO = 2;

    private LayoutInflater inflater;

    private LinearLayout headView, footerView;

    private TextView footTv;
    private ProgressBar footRb;

    /**
     * Measured footer height; hideFootView uses its negative as bottom padding to tuck the footer
     * out of view.
     */
    private int footContentHeitht;
    /**
     * Height of the header's first child, not of the whole header; collapsed top padding is
     * -(headContentHeight + headHideHeight).
     */
    private int headContentHeight;
    /**
     * When above 0, the release threshold becomes half of it, header tracking stops once the drag
     * passes it, and REFRESHING neither shows the progress bar nor opens the header.
     */
    private int headHideHeight;

    /**
     * Touch Y at the moment the drag was first seen at the top; every MOVE measures the pull from
     * here.
     */
    private int startY;
    private int state = DONE;

    private boolean isScrollToBottom;
    private boolean isScrollToTop;
    private boolean noMoreData;
    private boolean isLoadMoreable;
    private boolean isLoading;
    private boolean isRefreshable;

    /**
     * True once startY is recorded for the current gesture; cleared on UP and CANCEL so the next
     * gesture records again.
     */
    private boolean isRecored;

    /**
     * Set on entering RELEASE_To_REFRESH so that falling back to PULL_To_REFRESH plays the reverse
     * arrow rotation once.
     */
    private boolean isBack;

    // 刷新上次时间
    private long refreshInterval = 5000;
    /**
     * A refresh starting less than refreshInterval ms after the last accepted one is completed at
     * once without calling the listener; with 5000 and a last refresh at t=10000, a release at
     * t=13000 is skipped.
     */
    private long lastRefreshTime;

    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;

    private ImageView arrowImageView;
    private ProgressBar headPb;

    private OnRefreshListener refreshListener;

    private OnLoadMoreListener loadMoreListener;

    private OnItemClickListener originnalListener;

    private Timer mTimer;
    /**
     * Padding animation state: targetPadding is the end value, tempPadding the per-tick step,
     * count the ticks done, and reStartPadding tells the handler to reset count.
     */
    private int targetPadding;
    private int tempPadding;
    protected int count;
    private boolean reStartPadding;

    private OnFlyingListener onFlingListener;

    public OnFlyingListener getOnFlingListener() {
	return onFlingListener;
    }

    private static final int MAX_COUNT = 35;

    public int getState() {
	return state;
    }

    /**
     * Sets the field only; the header views are not updated until the next state change.
     */
    public void setState(int state) {
	this.state = state;
    }

    public TextView getFootTv() {
	return footTv;
    }

    public ProgressBar getFootRb() {
	return footRb;
    }

    public boolean getIsScrollToBottom() {
	return isScrollToBottom;
    }

    public void setIsScrollToBottom(boolean isScrollToBottom) {
	this.isScrollToBottom = isScrollToBottom;
    }

    public boolean getIsScrollToTop() {
	return isScrollToTop;
    }

    public void setIsScrollToTop(boolean isScrollToTop) {
	this.isScrollToTop = isScrollToTop;
    }

    public boolean getNoMoreData() {
	return noMoreData;
    }

    public boolean getIsLoadMoreable() {
	return isLoadMoreable;
    }

    public boolean getIsLoading() {
	return isLoading;
    }

    public void setRefreshInterval(long refreshInterval) {
	this.refreshInterval = refreshInterval;
    }

    public LinearLayout getHeadView() {
	return headView;
    }

    /**
     * 添加HeadView的子view
     * 
     * @param view 要添加的View
     */
    public void addSubHeadView(View view) {
	if (headView != null) {
	    headView.addView(view);
	}
    }

    /**
     * 设置headView背景
     * 
     * @param resid headView背景资源id
     */
    public void setHeadBackground(int resid) {
	headView.setBackgroundResource(resid);
    }

    /**
     * 设置完全隐藏head时需要滑动的距离
     * 
     * @param headHideHeight
     */
    public void setHeadHideHeight(int headHideHeight) {
	// Read at the first layout and on each later collapse, so a value set after the first layout
	// takes effect at the next DONE.
	this.headHideHeight = headHideHeight;
    }

    /**
     * 刷新延时
     * 
     * @param delay 延迟时间
     */
    public void setDelayedRefreshable(long delay) {
	// 不可刷新
	isRefreshable = false;

	// 延迟刷新
	mHandler.postDelayed(new Runnable() {

	    @Override
	    public void run() {
		// Runs on mHandler's thread after the delay and re-enables refresh only if a listener was
		// set by then.
		if (refreshListener != null) {
		    isRefreshable = true;
		}
	    }
	}, delay);
    }

    /**
     * 设置可否刷新
     * 
     * @param refreshable true:可刷新 false:不可刷新
     */
    public void setRefreshable(boolean refreshable) {
	// Ignored until a refresh listener exists; setOnRefreshListener itself turns refresh on.
	if (refreshListener != null) {
	    isRefreshable = refreshable;
	}
    }

    /**
     * Both overloads only call the superclass; any header added here is counted by
     * getHeaderViewsCount and shifts item positions.
     */
    @Override
    @Deprecated
    public void addHeaderView(View v) {
	super.addHeaderView(v);
    }

    @Override
    @Deprecated
    public void addHeaderView(View v, Object data, boolean isSelectable) {
	super.addHeaderView(v, data, isSelectable);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
	originnalListener = listener;
	super.setOnItemClickListener(new OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are reported relative to the data rows: with only the built-in pull header,
		// list position 3 is reported as 2.
		originnalListener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
	    }

	});

    }

    public PullRefreshListView(Context context) {
	super(context);
	init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(context);
    }

    public LinearLayout getFooterView() {
	return footerView;
    }

    public void setFooterView(LinearLayout footerView) {
	this.footerView = footerView;
    }

    private void init(Context context) {
	inflater = LayoutInflater.from(context);

	// Inflated with no parent, so the root may have no layout params; measureView then falls back
	// to MATCH_PARENT by WRAP_CONTENT.
	headView = (LinearLayout) inflater.inflate(R.layout.pullrefreshview_head, null);
	footerView = (LinearLayout) inflater.inflate(R.layout.pullrefreshview_sms_footer, null);
	footRb = (ProgressBar) footerView.findViewById(R.id.pb_footer_view);
	footTv = (TextView) footerView.findViewById(R.id.tv_footer_view);
	footRb.setVisibility(View.GONE);
	footTv.setText(R.string.filemgt_upload_pagetip_releasetorefresh);


	arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
	arrowImageView.setMinimumWidth(70);
	arrowImageView.setMinimumHeight(50);
	headPb = (ProgressBar) headView.findViewById(R.id.head_progressBar);

	// Measured before any layout so their heights are known for the padding math that hides them.
	measureView(headView);
	measureView(footerView);
	headContentHeight = headView.getChildAt(0).getMeasuredHeight();
	footContentHeitht = footerView.getMeasuredHeight();
	// Added as non-selectable, so taps on the header or footer are not reported as item clicks.
	addHeaderView(headView, null, false);
	addFooterView(footerView, null, false);
	setHeaderDividersEnabled(false);
	setFooterDividersEnabled(false);

	// Rotates the arrow about its centre from 0 to -180 degrees over 250 ms; fillAfter keeps the
	// final angle, and reverseAnimation turns it back in 200 ms.
	animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	animation.setInterpolator(new LinearInterpolator());
	animation.setDuration(250);
	animation.setFillAfter(true);

	reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	reverseAnimation.setInterpolator(new LinearInterpolator());
	reverseAnimation.setDuration(200);
	reverseAnimation.setFillAfter(true);

	// Both stay off until setOnRefreshListener or setOnLoadMoreListener turns them on.
	isRefreshable = false;
	isLoadMoreable = false;

	setOnScrollListener(new OnScrollListener() {

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load more fires only when scrolling comes to rest at the bottom, more data is expected,
		// the feature is on and nothing is loading.
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE) && isScrollToBottom && !noMoreData
			&& isLoadMoreable && !isLoading) {
		    footRb.setVisibility(View.VISIBLE);
		    footTv.setText(R.string.filemgt_upload_pagetip_refreshing);
		    onLoadMore();
		}
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		Rect rect = new Rect();
		int[] listviewPos = new int[2];
		// listviewPos receives the header's screen position, y its visible height, and classXY the
		// list's own screen position.
		headView.getLocationOnScreen(listviewPos);
		headView.getGlobalVisibleRect(rect);
		int y = rect.bottom - rect.top;
		int[] recordXY = new int[2];
		// Selects the first data row among the children: child 0 when the first visible position
		// equals the header count, otherwise child 1.
		int firstVisibleItemIndex = firstVisibleItem == getHeaderViewsCount() ? 0 : 1;
		View firstVisibleChild = getChildAt(firstVisibleItemIndex);

		if (null != firstVisibleChild) {
		    firstVisibleChild.getLocationOnScreen(recordXY);
		}

		int[] classXY = new int[2];

		PullRefreshListView.this.getLocationOnScreen(classXY);

		// At the top when the header is visible with its top within 10 px of the list's top, or
		// when the header is fully hidden but the first data row sits within divider height times
		// header count plus 10 px of the list's top.
		if ((listviewPos[1] > 0 && y > 0 && Math.abs(classXY[1] - listviewPos[1]) < 10)
			|| (y == 0 && firstVisibleItem <= getHeaderViewsCount() && Math
				.abs(classXY[1] - recordXY[1]) < getDividerHeight() * getHeaderViewsCount()
				+ 10)) {
		    isScrollToTop = true;
		    isScrollToBottom = false;
		} else {
		    isScrollToTop = false;

		    // Bottom is reached when the last visible position hits the total, for example first
		    // 10 plus 8 visible equals 18 items.
		    isScrollToBottom = firstVisibleItem + visibleItemCount == totalItemCount;
		    // 没有数据的情况 不显示底部提示
		    if (null != getAdapter()
			    && (getAdapter().getCount() == getHeaderViewsCount() + getFooterViewsCount())) {
			// With headers or footers the adapter is wrapped, so its count equals header plus
			// footer count exactly when there are no data rows.
			isScrollToBottom = false;
		    }
		}

		if (isScrollToBottom && isLoadMoreable && !isLoading && state == DONE) {
		    // Clears the negative bottom padding set by hideFootView so the footer shows.
		    footerView.setPadding(0, 0, 0, 0);
		}

		// Called on every scroll callback, not only on flings.
		if (onFlingListener != null) {
		    onFlingListener.onFling();
		}
	    }
	});

	getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	    @Override
	    public void onGlobalLayout() {
		// Runs once after the first layout: removes itself, then collapses the header and hides
		// the footer now that their sizes apply.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		headView.setPadding(0, -headContentHeight - headHideHeight, 0, 0);
		hideFootView();
	    }
	});

	// 滚动状态
	setOverScrollMode(OVER_SCROLL_NEVER);

    }

    /**
     * When true the footer text is left for hideFootView to set.
     */
    private void setNoMoreData(boolean noMoreData) {
	this.noMoreData = noMoreData;
	if (!noMoreData) {
	    footTv.setText(R.string.filemgt_upload_pagetip_releasetorefresh);
	}
    }

    /**
     * Set on DOWN so the rest of the gesture stays in the pull logic even if isScrollToTop turns
     * false mid-drag.
     */
    private boolean toRefresh = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

	// Any touch cancels a running padding animation so the finger takes over the header.
	stopTimer();

	// Outside the pull path the event goes straight to the list.
	if (!isRefreshable || !(toRefresh || isScrollToTop)) {
	    return super.onTouchEvent(event);
	}

	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    if (!isRecored) {
		if (isScrollToTop) {
		    isRecored = true;
		    startY = (int) event.getY();
		}
	    }
	    toRefresh = true;
	    break;
	// Release: a partial pull collapses, while a pull past the threshold switches to REFRESHING
	// and calls onRefresh.
	case MotionEvent.ACTION_UP:
	    if (state != REFRESHING) {
		if (state == PULL_To_REFRESH) {
		    state = DONE;
		    changeHeaderViewByState();
		}
		if (state == RELEASE_To_REFRESH) {
		    state = REFRESHING;
		    changeHeaderViewByState();
		    onRefresh();
		}
	    }
	    isRecored = false;
	    isBack = false;
	    toRefresh = false;

	    break;
	case MotionEvent.ACTION_CANCEL:
	    if (state != REFRESHING) {
		state = DONE;
		changeHeaderViewByState();
	    }
	    isRecored = false;
	    isBack = false;
	    toRefresh = false;
	    break;
	case MotionEvent.ACTION_MOVE:
	    int tempY = (int) event.getY();

	    // A drag can begin on MOVE when the list reaches the top during the gesture.
	    if (!isRecored) {
		if (isScrollToTop) {
		    isRecored = true;
		    startY = tempY;
		}
	    }

	    if (state == REFRESHING || !isRecored) {
		break;
	    }

	    if (state == RELEASE_To_REFRESH) {
		// Keeps the list pinned at its top while the header stretches.
		setSelection(0);

		// Moving back below the header height returns to PULL_To_REFRESH; with headContentHeight
		// 60, a 100 px drag gives 50 and does so.
		if (((tempY - startY) / RATIO < headContentHeight) && (tempY - startY) / RATIO > 0) {
		    state = PULL_To_REFRESH;
		    changeHeaderViewByState();
		} else if (((tempY - startY) / RATIO) <= 0) {
		    state = DONE;
		    changeHeaderViewByState();
		}
	    }

	    if (state == PULL_To_REFRESH) {
		setSelection(0);
		// Threshold is headHideHeight/2 when set, else headContentHeight; with 60 and no hide
		// height, 120 px of finger travel is needed.
		if (((tempY - startY) / RATIO) >= (headHideHeight > 0 ? headHideHeight / 2 : headContentHeight)) {
		    state = RELEASE_To_REFRESH;
		    isBack = true;
		    changeHeaderViewByState();
		} else if (((tempY - startY) / RATIO) <= 0) {
		    state = DONE;
		    changeHeaderViewByState();
		}
	    }

	    // Checked last, so a move that collapses to DONE is not reopened in the same event.
	    if (state == DONE) {
		if (((tempY - startY) / RATIO) > 0) {
		    state = PULL_To_REFRESH;
		    changeHeaderViewByState();
		}
	    }

	    if (state == RELEASE_To_REFRESH || state == PULL_To_REFRESH) {
		int curfix = (tempY - startY) / RATIO;

		// Past headHideHeight the padding is left at its last value, so the header stops following
		// the finger.
		if (headHideHeight > 0 && curfix > headHideHeight) {
		    break;
		}
		// At curfix 0 the header stays collapsed; at curfix equal to headContentHeight plus
		// headHideHeight its top padding reaches 0.
		headView.setPadding(0, curfix - (headContentHeight + headHideHeight), 0, 0);
	    }

	    break;
	}
	// Every event still reaches the list so scrolling and clicks keep working.
	return super.onTouchEvent(event);
    }

    /**
     * Syncs the arrow, progress bar and header padding to state; REFRESHING with no hide height
     * animates the header fully open, and DONE animates it back to collapsed.
     */
    private void changeHeaderViewByState() {
	switch (state) {
	case RELEASE_To_REFRESH:
	    arrowImageView.setVisibility(View.VISIBLE);
	    headPb.setVisibility(View.GONE);
	    arrowImageView.clearAnimation();
	    arrowImageView.startAnimation(animation);
	    break; 
	case PULL_To_REFRESH:
	    headPb.setVisibility(View.GONE);
	    arrowImageView.clearAnimation();
	    arrowImageView.setVisibility(View.VISIBLE);
	    if (isBack) {
		isBack = false;
		arrowImageView.clearAnimation();
		arrowImageView.startAnimation(reverseAnimation);
	    }
	    break;
	case REFRESHING:
	    if (headHideHeight > 0) {
		headPb.setVisibility(View.GONE);
	    } else {
		headPb.setVisibility(View.VISIBLE);
	    }
	    arrowImageView.clearAnimation();
	    arrowImageView.setVisibility(View.GONE);
	    if (headHideHeight == 0) {
		smoothToPadding(0);
	    }
	    break;
	case DONE:
	    headPb.setVisibility(View.GONE);
	    arrowImageView.clearAnimation();
	    arrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
	    smoothToPadding(-headContentHeight - headHideHeight);
	    break;
	}
    }

    /**
     * 平滑滑动到指定的Padding位置
     * 
     * @param paddingTop 目标paddingTop
     */
    private void smoothToPadding(int paddingTop) {
	// The step uses integer division; from 0 to -60 it is 60/35 = 1, so 36 ticks reach -36 and the
	// last tick snaps to -60.
	targetPadding = paddingTop;

	// 计算每步移动距离
	tempPadding = (headView.getPaddingTop() - targetPadding) / MAX_COUNT;

	startTimer();
    }

    /**
     * Replaces any running timer; the Timer thread posts message 1 every 5 ms from now, and the
     * padding changes in mHandler on the thread that built the view.
     */
    private void startTimer() {

	stopTimer();

	reStartPadding = true;

	mTimer = new Timer();
	mTimer.schedule(new TimerTask() {

	    @Override
	    public void run() {
		mHandler.obtainMessage(1).sendToTarget();
	    }
	}, 0, 5);
    }

    /**
     * Cancels and purges the timer and nulls it so startTimer always creates a fresh one.
     */
    private void stopTimer() {
	// 如果已经存在平滑滚动计时器，则停止
	if (mTimer != null) {
	    mTimer.cancel();
	    mTimer.purge();
	    mTimer = null;
	}
    }

    private Handler mHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case 1:
		// A new animation restarts the tick count; ticks 0 to 35 each move one step, then the next
		// tick sets the exact target and stops.
		count = reStartPadding ? 0 : count;
		reStartPadding = false;

		if ((count++) <= MAX_COUNT) {
		    headView.setPadding(0, headView.getPaddingTop() - tempPadding, 0, 0);
		} else {
		    headView.setPadding(0, targetPadding, 0, 0);
		    stopTimer();
		}
		break;
	    }
	}
    };

    public void setOnFlingListener(OnFlyingListener onFlyingListener) {
	this.onFlingListener = onFlyingListener;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
	this.refreshListener = refreshListener;
	this.isRefreshable = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
	this.loadMoreListener = loadMoreListener;
	this.isLoadMoreable = true;
    }

    public boolean isScrollToTop() {
	return isScrollToTop;
    }

    public boolean isScrollToBottom() {
	return isScrollToBottom;
    }

    /**
     * 加载完成(非首页)
     */
    public void onLoadingComplete() {
	// Ends a load that still has more data.
	onLoadingComplete(false);
    }

    /**
     * 加载完成(首页)
     * 
     * @param isloadComplete true:没有更多数据 false:正常状态
     */
    public void onLoadingComplete(boolean isloadComplete) {
	// Must follow every refresh or load-more, since isLoading blocks both until it is cleared
	// here.
	isLoading = false;
	setNoMoreData(isloadComplete);
	state = DONE;
	hideFootView();
	changeHeaderViewByState();
    }

    private void onRefresh() {
	// 可刷新,且状态空闲的情况下,允许刷新
	if (isRefreshable && !isLoading) {
	    if (refreshListener != null) {
		// isLoading is set before the interval check so the skip path can clear it via
		// onLoadingComplete, which also collapses the header.
		isLoading = true;

		// 刷新时间间隔内直接返回
		if (System.currentTimeMillis() - lastRefreshTime < refreshInterval) {
		    onLoadingComplete();
		} else {
		    lastRefreshTime = System.currentTimeMillis();
		    refreshListener.onRefresh();
		}
	    }
	}
    }

    private void onLoadMore() {
	if (isLoadMoreable && !isLoading) {
	    if (loadMoreListener != null) {
		isLoading = true;
		loadMoreListener.onLoadMore();
	    }
	}
    }

    /**
     * Width spec comes from getChildMeasureSpec with a zero size; height is exact when positive,
     * otherwise unspecified so the view measures its natural height.
     */
    private void measureView(View child) {
	ViewGroup.LayoutParams p = child.getLayoutParams();
	if (p == null) {
	    p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
	int lpHeight = p.height;
	int childHeightSpec;
	if (lpHeight > 0) {
	    childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
	} else {
	    childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}
	child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Called on release after a full pull; the caller must then call onLoadingComplete.
     */
    public interface OnRefreshListener {
	public void onRefresh();
    }

    public interface OnFlyingListener {
	public void onFling();
    }

    public interface OnLoadMoreListener {
	public void onLoadMore();
    }

    public boolean isLoading() {
	return isLoading;
    }

    /**
     * With no more data the footer stays visible with the end message; otherwise negative bottom
     * padding hides it.
     */
    private void hideFootView() {
	// 成功后加载更多复原
	footRb.setVisibility(View.GONE);

	// 已是全部数据
	if (noMoreData) {
	    footTv.setText(R.string.app_msg_no_more_data);
	} else {
	    footerView.setPadding(0, 0, 0, -footContentHeitht);
	    footTv.setText(R.string.filemgt_upload_pagetip_releasetorefresh);
	}

    }

    public boolean isRefreshable() {
	return isRefreshable;
    }

    public void setFootViewTextColor(int textColor) {
	TextView footer_view = (TextView) footerView.findViewById(R.id.tv_footer_view);
	footer_view.setTextColor(textColor);
    }

}
