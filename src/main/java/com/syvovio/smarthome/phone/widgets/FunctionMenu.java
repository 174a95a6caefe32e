/*
 * Shows a paged menu of icon-and-label items, five per page, in a swiping ViewPager with a row of
 * page dots centred at the bottom. initViewByDataList inflates one page layout per group of five
 * Bean entries, fills that page's slots and records each filled slot in menuList. commit then
 * installs a fresh adapter so the pager shows those pages. The adapter and the dot builder both
 * read viewList. menuList keeps items in input order, so refreshCount can update a badge by the
 * item's position in the original data list.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能菜单，按页分组显示
 */
public class FunctionMenu extends RelativeLayout {

	private LinearLayout indicators;
	private MyViewPager viewPager;
	private MyAdapter adapter;
	/**
	 * The adapter reads its count and its page views straight from this list.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Holds one filled slot layout per Bean, in input order, so the list position equals the
	 * Bean's index in the data passed in.
	 */
	private List<View> menuList = new ArrayList<View>();
	/**
	 * Must match the five slot ids listed in initViewByDataList and refreshCount; a larger value
	 * would index past those arrays.
	 */
	public static final int PAGE_SIZE = 5;
	private Context context;

	public FunctionMenu(Context context) {
		this(context, null);
	}

	public FunctionMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FunctionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		init();
	}

	/**
	 * init
	 */
	private void init() {
		viewPager = new MyViewPager(context);
		viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter = new MyAdapter();
		viewPager.setAdapter(adapter);

		indicators = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_HORIZONTAL, LayoutParams.MATCH_PARENT);
		params.bottomMargin = DensityUtil.dip2px(getResources(), DensityUtil.dip2px(getResources(), 3));

		// The indicators are added after the pager, so the RelativeLayout draws them on top of the
		// pages.
		addView(viewPager);
		addView(indicators, params);
	}

	/**
	 * 初始化底部index
	 */
	private void initIndicators() {
		// Dots are shown only when there are two or more pages; with one page the row is just
		// hidden and any earlier dots stay inside it.
		if (viewList != null && viewList.size() > 1) {
			indicators.setVisibility(View.VISIBLE);
		} else {
			indicators.setVisibility(View.GONE);
			return;
		}
		indicators.removeAllViews();
		// Builds one dot per page; the first is focused to match the pager, which starts at page
		// 0.
		final ImageView[] points = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); ++i) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageParams.rightMargin = DensityUtil.dip2px(getResources(), 5);
			imageView.setImageResource(R.drawable.act_indicator_unfocused);
			if (i == 0) {
				imageView.setImageResource(R.drawable.act_indicator_focused);
			}
			imageView.setLayoutParams(imageParams);
			indicators.addView(imageView);
			points[i] = imageView;
		}
		// This replaces any earlier page listener; on each selection the dot at that position
		// turns focused and every other dot turns unfocused.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < indicators.getChildCount(); i++) {
					if (i == position) {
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
	}

	/**
	 * Serves page views directly from viewList; each page view is its own key object, so
	 * isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = viewList.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view to remove is looked up again by position in the current viewList, not taken
			// from the object argument.
			View v = viewList.get(position);
			container.removeView(v);
		}

	}

	private class MyViewPager extends ViewPager {

		public MyViewPager(Context context) {
			super(context);
		}

		public MyViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}


	}

	/**
	 * 初始化数据
	 * @param beanList
	 */
	public void initViewByDataList(List<Bean> beanList) {

		// A null or empty list returns before any page or indicator is touched.
		if (beanList == null || beanList.size() == 0) {
			return;
		}
		int size = beanList.size();
		int xCount;

		// The page count is the ceiling of size / 5: for 12 beans, 12 % 5 = 2, so xCount = 12 / 5
		// + 1 = 3, and the last page holds beans 10 and 11.
		if (size % PAGE_SIZE == 0) {
			xCount = size / PAGE_SIZE;
		} else {
			xCount = size / PAGE_SIZE + 1;
		}
		for (int i = 0; i < xCount; ++i) {
			View v = LayoutInflater.from(context).inflate(R.layout.function_menu_view_pager_item, null);
			// Pages are appended after any added by an earlier call; the list is not cleared
			// first.
			viewList.add(v);
			int[] layoutIDs = new int[] {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5 };
			int[] itemIDs = new int[] {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5 };
			int[] textIDs = new int[] {R.id.name_1, R.id.name_2, R.id.name_3, R.id.name_4, R.id.name_5 };

			for (int j = 0; j < PAGE_SIZE; ++j) {
				// Slots past the end of the data are skipped and keep whatever visibility the
				// inflated layout gives them.
				if ((i * PAGE_SIZE + j) < size) {
					Bean bean = beanList.get((i * PAGE_SIZE + j));
					// Because j is already below PAGE_SIZE, index always equals j.
					int index = j % PAGE_SIZE;//第几个view
					View ll = v.findViewById(layoutIDs[index]);
					ll.setVisibility(View.VISIBLE);
					ll.setOnClickListener(bean.getListener());
					ImageView iv = (ImageView) v.findViewById(itemIDs[index]);
					iv.setImageResource(bean.getRes());
					TextView nameTv = (TextView) v.findViewById(textIDs[index]);
					nameTv.setText(bean.getName());
					menuList.add(ll);
				}
			}
		}

		// Dots are rebuilt from the final page count, but the adapter is not told of the new
		// pages; commit does that.
		initIndicators();
	}

	/**
	 * 提交数据，刷新页面
	 */
	public void commit() {
		// Setting a new adapter, rather than only notifying the old one, makes the pager rebuild
		// all its pages from viewList.
		adapter = new MyAdapter();
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 刷新未读角标
	 * @param count
	 * @param index
	 */
	public void refreshCount(int count, int index) {
		// index is the Bean's position in the original list; a position at or beyond the number of
		// filled items does nothing.
		if (index < menuList.size()) {

			int[] ItemIDS = new int[] {R.id.count_1, R.id.count_2, R.id.count_3, R.id.count_4, R.id.count_5 };
			View menuItem = menuList.get(index);
			//页内第几个
			int itemIndex = index % PAGE_SIZE;
			// Example: index 7 selects menuList item 7, and 7 % 5 = 2 picks count_3, which is
			// searched inside that slot's layout; if it is not found, nothing changes.
			TextView countView = (TextView) menuItem.findViewById(ItemIDS[itemIndex]);
			if (countView != null) {
				// Counts of 0 or below hide the badge, 1 to 99 show the number, and 100 or more
				// show "...".
				if (count > 0) {
					if (count < 100) {
						countView.setText(count + "");
					} else {
						countView.setText("...");
					}
					countView.setVisibility(View.VISIBLE);
				} else {
					countView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Bean
	 */
	public static class Bean {
		/**
		 * Holds one menu item: its label text, a drawable resource id for the icon, and the click
		 * listener that is attached to its slot.
		 */
		private String name;
		private int res;
		private OnClickListener listener;

		public Bean(String name, int res, OnClickListener listener) {
			super();
			this.name = name;
			this.res = res;
			this.listener = listener;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getRes() {
			return res;
		}

		public void setRes(int res) {
			this.res = res;
		}

		public OnClickListener getListener() {
			return listener;
		}

		public void setListener(OnClickListener listener) {
			this.listener = listener;
		}

	}

}
