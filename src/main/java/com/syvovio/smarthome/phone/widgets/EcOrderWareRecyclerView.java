/*
 * Shows a horizontal row of ware images from which the user picks one by tapping, and highlights
 * the chosen tile's background. update copies the given OrderWareVo list into dataList, which the
 * adapter reads. The selection lives in each OrderWareVo's isSelect flag, so the flags the caller
 * passes in set the first highlight. A tap first notifies the listener, then clears every flag,
 * sets the tapped one and rebinds all tiles, so after a tap only that item is selected. A null or
 * empty list hides the row.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;

import java.util.ArrayList;
import java.util.List;

public class EcOrderWareRecyclerView extends RecyclerView {
	private List<OrderWareVo> dataList;

	private MyAdapter myAdapter;
	private Context ctx;

	public EcOrderWareRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public EcOrderWareRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EcOrderWareRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * ctx is kept for the colour lookups made while binding. The adapter and layout setup is the
	 * same as the other horizontal strips: no split touches between tiles and no over-scroll glow.
	 */
	@SuppressLint("NewApi")
	private void init(Context context) {
		ctx = context;
		myAdapter = new MyAdapter(context);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		this.setLayoutManager(linearLayoutManager);
		this.setAdapter(myAdapter);
		this.setHasFixedSize(true);// 指定固定大小
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setMotionEventSplittingEnabled(false);
		}
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			setOverScrollMode(OVER_SCROLL_NEVER);// 去除滑动到边缘的阴影
		}
	}

	/**
	 * Clears the old items before copying in the new ones and scrolls back to the first tile. The
	 * OrderWareVo objects are shared with the caller, so selection changes made here are visible
	 * in the caller's list too.
	 */
	public void update(List<OrderWareVo> list) {
		if (dataList == null) {
			dataList = new ArrayList<OrderWareVo>();
		} else {
			dataList.clear();
		}
		if ((list == null) || (list.size() == 0)) {
			this.setVisibility(GONE);
		} else {
			dataList.addAll(list);
			this.setVisibility(VISIBLE);
			myAdapter.notifyDataSetChanged();
			scrollToPosition(0);
		}
	}

	// 自定义的Adapter
	private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemCount() {
			return dataList == null ? 0 : dataList.size();
		}

		// 重写onBindViewHolder
		@Override
		public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
			// Each tile gets an 8 dip right gap, which is 24 px at density 3.0, and a left margin
			// of 0.
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
			lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					getResources().getDisplayMetrics());
			if (position == 0) {
				lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
						getResources().getDisplayMetrics());
			} else {
				lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
						getResources().getDisplayMetrics());
			}
			viewHolder.itemView.setLayoutParams(lp);
			viewHolder.imageView.loadImage(dataList.get(position).getHeadUrl());
			// The name is bound and then hidden, so only the image shows on each tile.
			viewHolder.name.setText(dataList.get(position).getWareName());
			viewHolder.name.setVisibility(View.GONE);
			// The handler goes on the image view, not on the whole item. The listener is called
			// before the selection flags change.
			if (mOnItemClickLitener != null) {
				viewHolder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickLitener.onItemClick(viewHolder.imageView, position);
						// Clearing every flag before setting the tapped one keeps a single
						// selection. For example, tapping position 2 of 4 leaves only item 2 true.
						// A full refresh is needed because the tile that was highlighted before
						// must also be redrawn.
						for (int i = 0; i < dataList.size(); i++) {
							dataList.get(i).setSelect(false);
						}
						dataList.get(position).setSelect(true);
						myAdapter.notifyDataSetChanged();
					}
				});
			}
			// The background follows the flag on every bind, so a recycled holder never keeps the
			// highlight of the item it showed before.
			if (dataList.get(position).isSelect()) {
				viewHolder.imgBg.setBackgroundColor(ctx.getResources().getColor(R.color.ec_order_ware_select));
			} else {
				viewHolder.imgBg.setBackgroundColor(ctx.getResources().getColor(R.color.diviler));
			}
		}

		// 重写onCreateViewHolder
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = mInflater.inflate(R.layout.ec_order_ware_recycler_item, viewGroup, false);
			MyViewHolder myViewHolder = new MyViewHolder(view);
			return myViewHolder;
		}
	}

	// 自定义ViewHolder
	private class MyViewHolder extends RecyclerView.ViewHolder {
		LinearLayout imgBg;
		SmartImageView imageView;
		TextView name;

		public MyViewHolder(View view) {
			super(view);
			imgBg = (LinearLayout) view.findViewById(R.id.item_bg);
			imageView = (SmartImageView) view.findViewById(R.id.item_img);
			name = (TextView) view.findViewById(R.id.item_title);
		}
	}

	private OnEcOrderWareItemClickLitener mOnItemClickLitener;

	public interface OnEcOrderWareItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnEcOrderWareItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * Holds one ware for this row. isSelect is display state that the adapter overwrites on each
	 * tap.
	 */
	public static class OrderWareVo {
		private String wareId;
		private String wareName;
		private String headUrl;
		private boolean isSelect;

		public OrderWareVo() {
		}

		public OrderWareVo(String wareId, String wareName, String headUrl, boolean isSelect) {
			this.wareId = wareId;
			this.wareName = wareName;
			this.headUrl = headUrl;
			this.isSelect = isSelect;
		}

		public String getWareId() {
			return wareId;
		}

		public void setWareId(String wareId) {
			this.wareId = wareId;
		}

		public String getWareName() {
			return wareName;
		}

		public void setWareName(String wareName) {
			this.wareName = wareName;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public void setHeadUrl(String headUrl) {
			this.headUrl = headUrl;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}
	}

}
