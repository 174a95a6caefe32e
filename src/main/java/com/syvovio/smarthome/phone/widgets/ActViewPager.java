/*
 * Wraps an AutoScrollerViewPager in a RelativeLayout and lays a row of indicator dots over its
 * bottom centre, one dot per item. initView builds both children once, at construction. Each
 * update overload installs a fresh adapter, hands it the list with an optional click listener or
 * default id, and rebuilds the dots through initIndicators. A page listener maps the pager
 * position back onto the list, records it in mCurrentItem and lights the matching dot. The timer,
 * click, enlarge and scale settings pass straight through to the pager.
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
import com.syvovio.smarthome.phone.utils.ScreenUtils;

import java.util.List;

public class ActViewPager extends RelativeLayout {

	private AutoScrollerViewPager mViewPager;
	private Context mContext;
	private LinearLayout indicators;
	/**
	 * Index of the selected item, kept within 0..size-1 by the page listener; it is written only
	 * there or through the setter.
	 */
	private int mCurrentItem;

	public AutoScrollerViewPager getViewPager() {
		return mViewPager;
	}

	public int getmCurrentItem() {
		return mCurrentItem;
	}

	public void setmCurrentItem(int mCurrentItem) {
		this.mCurrentItem = mCurrentItem;
	}

	public ActViewPager(Context context) {
		this(context, null);
	}

	public ActViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ActViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}

	/**
	 * 设置点击事件
	 */
	public void setImageHit(boolean able) {
		mViewPager.setImageHit(able);
	}

	/**
	 * 设置是否添加点击大图效果
	 */
	public void setViewBigImgAble(boolean flag) {
		mViewPager.setViewBigImgAble(flag);
	}

	/**
	 * 设置图片的缩放
	 */
	public void setScale(boolean scale) {
		mViewPager.setScale(scale);
	}

	/**
	 * The last list given to update; its size sets the number of dots and is the modulus that maps
	 * pager positions back to items.
	 */
	private List<Object> mNoticeList;
	private AutoScrollerViewPager.ActViewAdapter mAdapter;

	private void initView() {
		mViewPager = new AutoScrollerViewPager(mContext);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mViewPager.setLayoutParams(lp);

		mAdapter = mViewPager.new ActViewAdapter(mContext);
		mViewPager.setAdapter(mAdapter);

		// 管理轮播图小圆点
		indicators = new LinearLayout(mContext);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The dots are added after the pager, so they are drawn over it, pinned to the bottom
		// centre 8 dp above the edge.
		lp1.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		lp1.addRule(CENTER_HORIZONTAL, TRUE);
		lp1.bottomMargin = ScreenUtils.dpToPx(getResources(), 8);

		addView(mViewPager);
		addView(indicators, lp1);

	}

	public void update(List<Object> list) {
		mNoticeList = list;
		// Every overload swaps in a new adapter before loading the list, then rebuilds the dots to
		// match the new list size.
		mAdapter = mViewPager.new ActViewAdapter(mContext);
		mViewPager.setAdapter(mAdapter);
		mAdapter.update(list, null);
		initIndicators();
	}

	public void update(List<Object> list, OnClickListener listener) {
		mNoticeList = list;
		mAdapter = mViewPager.new ActViewAdapter(mContext);
		mViewPager.setAdapter(mAdapter);
		mAdapter.update(list, listener);
		initIndicators();
	}

	public void update(List<Object> list, int defaultId) {
		mNoticeList = list;
		mAdapter = mViewPager.new ActViewAdapter(mContext);
		mViewPager.setAdapter(mAdapter);
		mAdapter.update(list, defaultId);
		initIndicators();
	}

	public void update(List<Object> list, OnClickListener listener, int defaultId) {
		mNoticeList = list;
		mAdapter = mViewPager.new ActViewAdapter(mContext);
		mViewPager.setAdapter(mAdapter);
		mAdapter.update(list, listener, defaultId);
		initIndicators();
	}

	/**
	 * 更新滚动视图
	 */
	private void initIndicators() {

		// Resets the change time to 4 on every update, so a value set earlier through
		// setPhotoChangeTime is overwritten; call that after update to keep another value.
		mViewPager.setPhotoChangeTime(4);
		// Dots appear only for two or more items; a null, empty or single-item list hides the row.
		if (mNoticeList != null && mNoticeList.size() > 1) {
			indicators.setVisibility(View.VISIBLE);
			indicators.removeAllViews();
			final ImageView points[] = new ImageView[mNoticeList.size()];

			// 根据图片的数量添加小圆点
			for (int i = 0; i < mNoticeList.size(); ++i) {
				ImageView pointView = new ImageView(mContext);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				lp.rightMargin = ScreenUtils.dpToPx(getResources(), 5);

				pointView.setImageResource(R.drawable.act_indicator_unfocused);
				if (i == 0) {
					// 默认进入时，点亮第一个小圆点
					pointView.setImageResource(R.drawable.act_indicator_focused);
				}

				pointView.setLayoutParams(lp);

				indicators.addView(pointView);

				points[i] = pointView;
			}

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int selectedId) {

					if (mNoticeList != null && mNoticeList.size() != 0) {
						// The pager position can exceed the list size, so it is folded back with
						// modulo; with 3 items, position 7 gives 7 % 3 = 1 and lights the second
						// dot.
						selectedId = selectedId % mNoticeList.size();
					}
					mCurrentItem = selectedId;

					// 改变小圆点的状态，使当前页的小圆点点亮
					for (int i = 0; i < indicators.getChildCount(); ++i) {
						if (i == selectedId) {
							points[i].setImageResource(R.drawable.act_indicator_focused);
						} else {
							points[i].setImageResource(R.drawable.act_indicator_unfocused);
						}
					}

					indicators.invalidate();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		} else {
			indicators.setVisibility(View.GONE);

		}
	}

	/**
	 * Only changes visibility; the next update sets it again from the list size.
	 */
	public void showIndicator() {
		indicators.setVisibility(View.VISIBLE);
	}

	public void hideIndicator() {
		indicators.setVisibility(View.GONE);
	}

	/**
	 * 轮播图开始滚动
	 */
	public void startTimer() {
		mViewPager.startTimer();
	}

	/**
	 * 轮播图停止滚动
	 */
	public void stopTimer() {
		mViewPager.stopTimer();
	}

	/**
	 * 设置轮播图切换时间
	 */
	public void setPhotoChangeTime(int time) {
		mViewPager.setPhotoChangeTime(time);
	}

}
