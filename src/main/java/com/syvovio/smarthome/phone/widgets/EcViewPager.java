/*
 * Wraps an AutoScrollerViewPager in a RelativeLayout and lays a centered row of dot images along
 * its bottom edge to mark the selected page. Each update call first rebuilds the child views
 * through initView and hands the list to a fresh adapter. initIndicators then builds one dot per
 * item and installs a page listener. That listener wraps the pager position onto the list,
 * repaints the dots and reports an "n/total" string to the registered onEcPageChangeListener.
 * Settings held in fields, such as the bottom margin and indicator visibility, are read during
 * that rebuild.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.utils.ScreenUtils;

import java.util.List;

/**
 * 可自动轮播的Viewpager，带有页面指示器
 */
public class EcViewPager extends RelativeLayout {
	/**
	 * Zero means the default 8dp margin is used; a value from setIndicatorsBottomMargin only
	 * reaches the layout when initView next runs, that is on the next update.
	 */
	private int bottomMargin = 0;
	/**
	 * Read in initView and initIndicators so that a hidden indicator row stays hidden across
	 * updates.
	 */
	private boolean isShowIndicator = true;
	private Context mContext;
	private AutoScrollerViewPager mViewPager;
	private LinearLayout indicators;
	private List<CommonViewPagerDataBean> mNoticeList;
	private AutoScrollerViewPager.AutoScrollerAdapter mAdapter;
	/**
	 * Index within mNoticeList rather than the raw pager position; written by the page listener
	 * and by setmCurrentItem.
	 */
	private int mCurrentItem;
	onEcPageChangeListener listener;

	public EcViewPager(Context context) {
		this(context, null);
	}

	public EcViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All constructors end here, and initView runs before any update so the delegating setters can
	 * reach mViewPager immediately.
	 */
	public EcViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	public AutoScrollerViewPager getViewPager() {
		return mViewPager;
	}
	
	public int getmCurrentItem() {
		return mCurrentItem;
	}

	public void setmCurrentItem(int mCurrentItem) {
		this.mCurrentItem = mCurrentItem;
	}

	public void setImageHit(boolean isHitVisiable) {
		mViewPager.setImageHit(isHitVisiable);
	}

	public void setViewBigImgAble(boolean isViewBigImg){
		mViewPager.setViewBigImgAble(isViewBigImg);
	}
	
	public void setScale(boolean isScale){
		mViewPager.setScale(isScale);
	}
	
	/**
	 * Runs from the constructor and again at the start of every update: it clears all children,
	 * keeps the existing pager instance, and gives it a new adapter and a new indicator row, so
	 * views from the previous list are not carried over.
	 */
	private void initView() {
		this.removeAllViews();
		if(null == mViewPager){
			mViewPager = new AutoScrollerViewPager(mContext);
		}
		
		mViewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAdapter = mViewPager.new AutoScrollerAdapter(mContext);
		mViewPager.setAdapter(mAdapter);
		indicators = new LinearLayout(mContext);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		if (bottomMargin != 0) {
			lp.bottomMargin = bottomMargin;
		} else {
			lp.bottomMargin = ScreenUtils.dpToPx(getResources(), 8);
		}
		addView(mViewPager);
		addView(indicators, lp);
		// Only hides; initIndicators makes the row visible again when isShowIndicator is true and
		// there is more than one item.
		if (!isShowIndicator) {
			indicators.setVisibility(View.GONE);
		}
	}

	/**
	 * 无点击事件
	 */
	public void update(List<CommonViewPagerDataBean> bannerList) {
		// Every overload keeps this order: rebuild views, store the list, fill the adapter, then
		// build the dots, because initIndicators reads both mNoticeList and the freshly created
		// indicators layout.
		initView();
		mNoticeList = bannerList;
		mAdapter.update(mNoticeList, null);
		initIndicators();
	}

	/**
	 * 有点击事件
	 */
	public void update(List<CommonViewPagerDataBean> bannerList, OnClickListener listener) {
		initView();
		mNoticeList = bannerList;
		mAdapter.update(mNoticeList, listener);
		initIndicators();
	}

	/**
	 * 无点击事件.需要刷新指示器
	 */
	public void update(List<CommonViewPagerDataBean> bannerList, int width) {
		initView();
		mNoticeList = bannerList;
		mAdapter.update(mNoticeList, width);
		initIndicators();
	}

	/**
	 * 有点击事件 ，需要刷新指示器
	 */
	public void update(List<CommonViewPagerDataBean> bannerList, OnClickListener listener, int width) {
		initView();
		mNoticeList = bannerList;
		mAdapter.update(mNoticeList, listener, width);
		initIndicators();
	}

	@SuppressWarnings("deprecation")
    private void initIndicators() {
		// Resets the change interval to 10 on every update, so a value passed to
		// setPhotoChangeTime only lasts if it is set after update.
		mViewPager.setPhotoChangeTime(10);
		// With a null, empty or single-item list the dot row is hidden and no page listener is
		// installed.
		if ((mNoticeList != null && mNoticeList.size() > 1)) {
			if (isShowIndicator) {
				indicators.setVisibility(View.VISIBLE);
			}
			indicators.removeAllViews();
			final ImageView[] points = new ImageView[mNoticeList.size()];

			for (int i = 0; i < mNoticeList.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.rightMargin = ScreenUtils.dpToPx(getResources(), 5);
				imageView.setImageResource(R.drawable.page_indicator_unfocused);
				// The first dot starts focused, matching page 0 before any selection event
				// arrives.
				if (i == 0) {
					imageView.setImageResource(R.drawable.page_indicator_focused);
				}
				imageView.setLayoutParams(lp);
				indicators.addView(imageView);
				points[i] = imageView;
			}
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int position, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int position) {
					// The pager position can run past the list length, so it is wrapped: with 5
					// items, position 7 becomes 2, dot 2 is focused and the listener receives
					// "3/5".
					if (null != mNoticeList && 0 != mNoticeList.size()) {
						position = position % mNoticeList.size();
					}
					mCurrentItem = position;
					for (int i = 0; i < indicators.getChildCount(); i++) {
						if (i == position) {
							points[i].setImageResource(R.drawable.page_indicator_focused);
						} else {
							points[i].setImageResource(R.drawable.page_indicator_unfocused);
						}
					}
					if(listener != null){
						String currentPage = (mCurrentItem+1)+"/"+mNoticeList.size();
						listener.onPageChangeListener(currentPage);
					}
					indicators.invalidate();
				}
			});
		} else {
			indicators.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts dp to px at once, but the margin is applied only by the next update, since only
	 * initView reads bottomMargin.
	 */
	public void setIndicatorsBottomMargin(int size) {
		bottomMargin = ScreenUtils.dpToPx(getResources(), size);
	}

	public void showIndicator() {
		indicators.setVisibility(View.VISIBLE);
		isShowIndicator = true;
	}

	public void hideIndicator() {
		indicators.setVisibility(View.GONE);
		isShowIndicator = false;
	}

	public void startTimer() {
		mViewPager.startTimer();
	}

	public void stopTimer() {
		mViewPager.stopTimer();
	}

	public void registerListener(onEcPageChangeListener listener){
		this.listener = listener;
	}

	public interface onEcPageChangeListener{
		void onPageChangeListener(String currentPage);
	}

	public void setPhotoChangeTime(int time){
		mViewPager.setPhotoChangeTime(time);
	}
}
