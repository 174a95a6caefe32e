/*
 * Shows promotional items in a horizontal list that, after each update, ends with an extra "more"
 * cell. update copies the caller's list into dataList, optionally cut to a maximum size, and
 * appends an empty PreferenceBean as a sentinel. The inner adapter shows image, name and prices
 * for every position before the last, and the "more" layout for the last one. Taps go to the
 * listener as onItemClick or onLastItemClick, but only for cells bound after setOnItemClickLitener
 * was called.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.bean.PreferenceBean;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EcRecyclerView extends RecyclerView {
	/**
	 * Null until the first update and reused afterwards; once filled, its last element is always
	 * the sentinel bean.
	 */
	private List<PreferenceBean> dataList;

	private MyAdapter myAdapter;

	public EcRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public EcRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EcRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor calls this, so each instance gets its own adapter and a horizontal
	 * LinearLayoutManager before any data arrives.
	 */
	@SuppressLint("NewApi")
	private void init(Context context) {
		myAdapter = new MyAdapter(context);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		this.setLayoutManager(linearLayoutManager);
		this.setAdapter(myAdapter);
		this.setHasFixedSize(true);// 指定固定大小
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Stops touches from being split among children, so multiple fingers do not trigger
			// several item views at once.
			setMotionEventSplittingEnabled(false);
		}
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			setOverScrollMode(OVER_SCROLL_NEVER);// 去除滑动到边缘的阴影
		}
	}

	/**
	 * The list must not be null, because addAll would throw. For example, 3 beans give 4 entries:
	 * positions 0 to 2 are items and position 3 is the "more" cell.
	 */
	public void update(List<PreferenceBean> list) {
		if (dataList == null) {
			dataList = new ArrayList<PreferenceBean>();
		} else {
			dataList.clear();
		}
		dataList.addAll(list);
		dataList.add(new PreferenceBean());
		myAdapter.notifyDataSetChanged();
		// Scrolls back to the first item so refreshed content is shown from its start.
		scrollToPosition(0);
	}

	/**
	 * Keeps at most size items. For example, 8 beans with size 5 give the first 5 plus the
	 * sentinel, 6 entries in all. A negative size makes subList throw.
	 */
	public void update(List<PreferenceBean> list,int size) {
		if (dataList == null) {
			dataList = new ArrayList<PreferenceBean>();
		} else {
			dataList.clear();
		}
		ArrayList<PreferenceBean> arrayList = new ArrayList<>();
		if(list.size() > size) {
			arrayList.addAll(new ArrayList<PreferenceBean>(list.subList(0, size)));
			dataList.addAll(arrayList);
		} else {
			dataList.addAll(list);
		}
		
		dataList.add(new PreferenceBean());
		myAdapter.notifyDataSetChanged();
		scrollToPosition(0);
	}

	// 自定义的Adapter
	private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemCount() {
			// Reports zero before the first update, so nothing is bound while dataList is null.
			return dataList == null ? 0 : dataList.size();
		}

		// 重写onBindViewHolder
		@Override
		public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
				// Every position except the last is a real item; the last is the sentinel.
				if (position < dataList.size() - 1) {
					viewHolder.imageView.setVisibility(VISIBLE);
					viewHolder.more.setVisibility(GONE);
					viewHolder.name.setVisibility(VISIBLE);
					viewHolder.price.setVisibility(VISIBLE);
					viewHolder.imageView.loadImage(dataList.get(position).getPreferenceImg());
					viewHolder.name.setText(dataList.get(position).getCommodityName());
					viewHolder.price.setText("￥" + dataList.get(position).getActivityPrice());
					// Holders are recycled, so a view last used as the "more" cell would otherwise
					// keep the 17dp margin.
					RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
					lp.rightMargin = viewHolder.defaultRightMargin;
					viewHolder.itemView.setLayoutParams(lp);
					// A recycled holder keeps any listener from an earlier bind, and the new
					// listener replaces it.
					if (mOnItemClickLitener != null) {
						viewHolder.itemView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// position is captured at bind time, so it stays correct only
								// while the data does not change without a rebind.
								mOnItemClickLitener.onItemClick(viewHolder.itemView, position,
										dataList.get(position).getCommodityId(),
										dataList.get(position).getActivityType(), dataList.get(position).getActivityId());
							}
						});
					}
					// Activity type 1 never shows the original price; other types show it only
					// when the price is not blank.
					if (dataList.get(position).getActivityType() == 1) {
						viewHolder.oldPrice.setVisibility(GONE);
					} else {
						if (StringUtils.isBlank(dataList.get(position).getPrice())) {
							viewHolder.oldPrice.setVisibility(GONE);
						} else {
							viewHolder.oldPrice.setVisibility(View.VISIBLE);
							viewHolder.oldPrice.setText("￥" + dataList.get(position).getPrice());
							viewHolder.oldPrice.getPaint()
									.setFlags(viewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						}
					}
				} else {
					viewHolder.imageView.setVisibility(GONE);
					viewHolder.more.setVisibility(VISIBLE);
					viewHolder.name.setVisibility(View.INVISIBLE);
					viewHolder.price.setVisibility(View.INVISIBLE);
					viewHolder.oldPrice.setVisibility(View.INVISIBLE);
					// This branch sets a 17dp right margin. The real-item branch restores the
					// right margin from the layout.
					RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
					// Converts 17dp to pixels for the screen density; at density 2.0 this gives 34
					// px.
					lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17,
							getResources().getDisplayMetrics());
					viewHolder.itemView.setLayoutParams(lp);
					if (mOnItemClickLitener != null) {
						viewHolder.itemView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mOnItemClickLitener.onLastItemClick(viewHolder.itemView);
							}
						});
					}
				}
			
		}

		// 重写onCreateViewHolder
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = mInflater.inflate(R.layout.ec_main_recommend, viewGroup, false);
			MyViewHolder myViewHolder = new MyViewHolder(view);
			return myViewHolder;
		}
	}

	// 自定义ViewHolder
	private class MyViewHolder extends RecyclerView.ViewHolder {
		SmartImageView imageView;
		TextView name;
		TextView price;
		TextView oldPrice;
		RelativeLayout more;
		int defaultRightMargin;

		public MyViewHolder(View view) {
			super(view);
			imageView = (SmartImageView) view.findViewById(R.id.iv);
			name = (TextView) view.findViewById(R.id.tv_name);
			price = (TextView) view.findViewById(R.id.tv_price);
			more = (RelativeLayout) view.findViewById(R.id.more);
			oldPrice = (TextView) view.findViewById(R.id.tv_price_old);
			// Read once at creation, before any bind changes the margin. Inflating with the
			// RecyclerView as parent gives RecyclerView.LayoutParams, so the cast holds.
			defaultRightMargin = ((RecyclerView.LayoutParams) view.getLayoutParams()).rightMargin;
		}
	}

	private OnEcItemClickLitener mOnItemClickLitener;

	/**
	 * The position, commodity ID, activity type and activity ID passed to onItemClick come from
	 * the bound bean.
	 */
	public interface OnEcItemClickLitener {
		void onItemClick(View view, int position, String commodityId, int activityType, String activityId);

		void onLastItemClick(View view);
	}

	/**
	 * Only cells bound after this call get click handlers.
	 */
	public void setOnItemClickLitener(OnEcItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

}
