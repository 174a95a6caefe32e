/*
 * Shows a horizontal strip of category tiles, each an image loaded from a URL with a name under
 * it, and reports taps to a registered listener. update copies the caller's list into dataList,
 * and the inner adapter reads that shared list both for its count and for each tile it binds. A
 * null or empty list hides the whole strip. Click handlers are attached only while a tile is
 * bound, so the listener must be set before binding to take effect.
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
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.bean.EcTypeVo;

import java.util.ArrayList;
import java.util.List;

public class EcMainRecyclerView extends RecyclerView {
	private List<EcTypeVo> dataList;

	private MyAdapter myAdapter;

	public EcMainRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public EcMainRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EcMainRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor calls this, so inflated and code-built instances get the same horizontal
	 * layout and adapter. Turning off motion-event splitting keeps a second finger from pressing
	 * another tile at the same time, and the over-scroll glow is removed on API 9 and above.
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
			setMotionEventSplittingEnabled(false);
		}
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			setOverScrollMode(OVER_SCROLL_NEVER);// 去除滑动到边缘的阴影
		}
	}

	/**
	 * Replaces the content rather than appending to it. Adding or removing items in the caller's
	 * list afterwards does not change what is shown. After a refresh the strip jumps back to the
	 * first tile.
	 */
	public void update(List<EcTypeVo> list) {
		if (dataList == null) {
			dataList = new ArrayList<EcTypeVo>();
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
			// Margins are given in dip and converted to pixels, then cast down to a whole number.
			// At density 2.0 the 8 dip right gap becomes 16 px and the 17 dip lead-in on tile 0
			// becomes 34 px. The other tiles get no left margin, so only the start of the strip is
			// inset.
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
			lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					getResources().getDisplayMetrics());
			if (position == 0) {
				lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17,
						getResources().getDisplayMetrics());
			} else {
				lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
						getResources().getDisplayMetrics());
			}
			viewHolder.itemView.setLayoutParams(lp);
			viewHolder.imageView.loadImage(dataList.get(position).getHeadUrl());
			viewHolder.name.setText(dataList.get(position).getTypeName());
			// The bound position is captured in the handler and passed back to the listener as it
			// is.
			if (mOnItemClickLitener != null) {
				viewHolder.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
					}
				});
			}
		}

		// 重写onCreateViewHolder
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = mInflater.inflate(R.layout.ec_main_recycler_item, viewGroup, false);
			MyViewHolder myViewHolder = new MyViewHolder(view);
			return myViewHolder;
		}
	}

	// 自定义ViewHolder
	private class MyViewHolder extends RecyclerView.ViewHolder {
		SmartImageView imageView;
		TextView name;

		public MyViewHolder(View view) {
			super(view);
			imageView = (SmartImageView) view.findViewById(R.id.item_img);
			name = (TextView) view.findViewById(R.id.item_title);
		}
	}

	private OnEcMenuItemClickLitener mOnItemClickLitener;

	public interface OnEcMenuItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnEcMenuItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
}
