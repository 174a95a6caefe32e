/*
 * A self-configuring RecyclerView that lays out a mixed list of flash-sale and group-buy entries,
 * with their title rows, in a two-column grid. update copies the given objects into dataList and
 * also sorts PanicCommidity and GroupCommidity entries into panicList and groupList. The adapter
 * binds each entry and reports its index within its own list. Each row's view type comes from its
 * class and isTitle flag. The span lookup and item decoration both read dataList, so they follow
 * whatever update last stored. Item clicks go to the listener registered through
 * setOnRecyclerItemClickListener, when one is set.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.ec.bean.EcMainHotRecommendInfo;
import com.syvovio.smarthome.phone.ec.bean.EcTypeVo;
import com.syvovio.smarthome.phone.ec.bean.GroupCommidity;
import com.syvovio.smarthome.phone.ec.bean.PanicCommidity;
import com.syvovio.smarthome.phone.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电商页面抢购与团购商品列表
 */
public class PanicRecyclerView extends RecyclerView {

	/**
	 * View type ids returned by getItemViewType, one per layout inflated in onCreateViewHolder;
	 * rows of any other class map to type 0.
	 */
	private static final int TYPE_PANIC_TITLE = 3;
	private static final int TYPE_PANIC = 4;
	private static final int TYPE_GROUP_TITLE = 5;
	private static final int TYPE_GROUP = 6;
	/**
	 * Rows in display order; adapter count, view types and span sizes are all read from here.
	 */
	private List<Object> dataList;
	/**
	 * Same objects as in dataList, in the same order, filtered by class; title rows are included
	 * because they share the item class.
	 */
	private List<PanicCommidity> panicList;
	private List<GroupCommidity> groupList;
	private Context context;
	private EcAdapter ecAdapter;
	private OnRecyclerItemClickListener onRecyclerItemClickListener;
	private EcSpaSizenLookup ecSpaSizenLookup;
	/**
	 * Reset to 0 by update; getItemOffsets subtracts it from the position before the parity test
	 * that picks the right margin.
	 */
	private int count = 0;

	public PanicRecyclerView(Context context) {
		this(context, null);
	}

	public PanicRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here; the lists are created before init so the adapter and span
	 * lookup never see null.
	 */
	public PanicRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dataList = new ArrayList<>();
		panicList = new ArrayList<>();
		groupList = new ArrayList<>();
		this.context = context;
		init();
	}

	/**
	 * Two-column grid whose span lookup lets a row take one column or the whole width; spacing is
	 * 5dp converted to pixels.
	 */
	private void init() {
		ecSpaSizenLookup = new EcSpaSizenLookup();
		GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
		layoutManager.setSpanSizeLookup(ecSpaSizenLookup);
		ecAdapter = new EcAdapter();
		this.setAdapter(ecAdapter);
		this.setLayoutManager(layoutManager);
		// Stops touches from being split across several children at once, on API 11 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setMotionEventSplittingEnabled(false);
		// Turns off the overscroll edge effect on API 9 and later.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD)
			setOverScrollMode(OVER_SCROLL_NEVER);
		addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(getResources(), 5)));
	}

	/**
	 * Replaces all content. A null or empty argument leaves every list empty. Objects of other
	 * classes stay in dataList but go into neither sublist. Example: [panicTitle, panicA, panicB,
	 * groupTitle, groupA] gives panicList [panicTitle, panicA, panicB] and groupList [groupTitle,
	 * groupA].
	 */
	public void update(List<Object> datas) {
		count = 0;
		dataList.clear();
		panicList.clear();
		groupList.clear();
		List<Object> temp = new ArrayList<>();
		if (datas != null && !datas.isEmpty()) {
			temp.addAll(datas);
			for (Object data : temp) {
				if (data instanceof PanicCommidity)
					panicList.add((PanicCommidity) data);
				else if (data instanceof GroupCommidity)
					groupList.add((GroupCommidity) data);
			}
			dataList.addAll(temp);
		}
		// Full rebind because any row may have changed; the view then jumps back to the first row.
		ecAdapter.notifyDataSetChanged();
		scrollToPosition(0);
	}

	public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
		this.onRecyclerItemClickListener = onRecyclerItemClickListener;
	}

	/**
	 * Within this class, only onPanicClick and onGroupClick are invoked, from the item click
	 * handlers in EcAdapter.
	 */
	public interface OnRecyclerItemClickListener {
		void onSpecialItemClick(View view, int categoryId, String info, int resId, String bgColor);

		void onSpecialMoreClick();

		void onRecommendClick(EcMainHotRecommendInfo info, int type);

		void onRecommendAllClick();

		void onMenuClick(EcTypeVo info);

		void onNoticeClick(EcViewPager viewPager, CommonViewPagerDataBean info);

		void onSpecialLastItemClick();
		
		void onPanicClick(PanicCommidity commidity, int position);
		
		void onGroupClick(GroupCommidity commidity, int position);
	}

	/**
	 * Returns 1 (half width) only for EcMainHotRecommendInfo rows whose getType() is 0. Every
	 * other row, and any position outside dataList, spans both columns. A PanicCommidity row, for
	 * example, gets 2 and fills the line.
	 */
	private class EcSpaSizenLookup extends GridLayoutManager.SpanSizeLookup {

		@Override
		public int getSpanSize(int position) {
			return position >= 0 && dataList != null && position < dataList.size() ? dataList.get(position) instanceof EcMainHotRecommendInfo ?
					((EcMainHotRecommendInfo) (dataList.get(position))).getType() == 0 ? 1 : 2 : 2 : 2;
		}
	}

	/**
	 * Adds spacing only around half-width rows; full-width rows keep zero offsets.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		private int space;

		public SpaceItemDecoration(int space) {
			this.space = space;
		}

		@Deprecated
		@Override
		public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
			// -1 when attached to some other RecyclerView, so no spacing is applied there.
			int spanSize = parent instanceof PanicRecyclerView ? ecSpaSizenLookup.getSpanSize(itemPosition) : -1;
			if (spanSize == 1) {
				outRect.right = space;
				outRect.bottom = space;
				int spanCount = getSpanCount(parent);
				int childCount =  parent.getAdapter().getItemCount();
				// Even positions (after subtracting count) get no right gap and odd ones do.
				// Example: with count 0, position 4 gets right 0 and position 5 gets space.
				if ((itemPosition - count) % 2 == 0) {
		                outRect.right = 0;
		            } else {
		                outRect.right = space;
		            }
				// Rows at or past the last full grid line get no bottom gap. Example: 7 items and
				// 2 spans give 7 - 1 = 6, so only position 6 gets 0. With 8 items the threshold is
				// 8, so no row gets 0.
				if (itemPosition >= (childCount - childCount % spanCount)) {
					outRect.bottom = 0;
				} else {
					outRect.bottom = space;
				}
			}
		}

		// 获取spanCount
		private int getSpanCount(RecyclerView parent) {
			// Stays -1 when the manager is neither grid type.
			int spanCount = -1;
			RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
			if (layoutManager instanceof GridLayoutManager) {
				spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
			}
			return spanCount;
		}
	}

	private class EcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemViewType(int position) {
			// PanicCommidity rows become TYPE_PANIC_TITLE or TYPE_PANIC depending on isTitle;
			// GroupCommidity rows map to the group pair the same way.
			return dataList.get(position) instanceof PanicCommidity ? ((PanicCommidity) dataList.get(position)).isTitle() ? TYPE_PANIC_TITLE : TYPE_PANIC :
					dataList.get(position) instanceof GroupCommidity ? ((GroupCommidity) dataList.get(position)).isTitle() ? TYPE_GROUP_TITLE : TYPE_GROUP : 0;
		}

		@Override
		public int getItemCount() {
			return dataList.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof PanicTitleViewHolder) {
				// 标题项无需绑定数据
			} else if (holder instanceof PanicViewHolder) {
				// Finds the entry's index in panicList by reference (==), not equals; p stays 0 if
				// it is not found. With the list from update's example, panicA gets 1 and panicB
				// gets 2.
				final PanicCommidity entity = (PanicCommidity) dataList.get(position);
				int p = 0;
				for (int i = 0; i < panicList.size(); i++) {
					if (panicList.get(i) == entity) {
						p = i;
						break;
					}
				}
				if (p == 0)
					((PanicViewHolder) holder).divider.setVisibility(View.GONE);
				else
					((PanicViewHolder) holder).divider.setVisibility(View.VISIBLE);
				((PanicViewHolder) holder).img.loadImage(entity.getPicUrl());
				((PanicViewHolder) holder).name.setText(entity.getCommodityName());
				((PanicViewHolder) holder).panicPrice.setText("¥"+entity.getActivitiesPrice());
				((PanicViewHolder) holder).price.setText("¥"+entity.getPrice());
				((PanicViewHolder) holder).price.getPaint().setFlags(((PanicViewHolder) holder).price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
				((PanicViewHolder) holder).time.update(entity.getOffsetTime(), entity.getEndTime());
				// The listener receives the index within panicList, not the adapter position. It
				// is re-set on every bind so a recycled view reports its current entity.
				final int position2 = p;
				holder.itemView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (onRecyclerItemClickListener != null) {
							onRecyclerItemClickListener.onPanicClick(entity, position2);
						}
					}
				});
			} else if (holder instanceof GroupTitleViewHolder) {
				// 标题项无需绑定数据
			} else if (holder instanceof GroupViewHolder) {
				// Same reference search as for panic rows, over groupList.
				final GroupCommidity entity = (GroupCommidity) dataList.get(position);
				int p = 0;
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i) == entity) {
						p = i;
						break;
					}
				}
				// The divider is hidden when p is 1. With groupList [groupTitle, groupA], that is
				// groupA, the first item after the title.
				if (p == 1)
					((GroupViewHolder) holder).divider.setVisibility(View.GONE);
				else
					((GroupViewHolder) holder).divider.setVisibility(View.VISIBLE);
				((GroupViewHolder) holder).img.loadImage(entity.getPicUrl());
				((GroupViewHolder) holder).name.setText(entity.getCommodityName());
				((GroupViewHolder) holder).price.setText("¥"+entity.getPrice());
				((GroupViewHolder) holder).price.getPaint().setFlags(((GroupViewHolder) holder).price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
				((GroupViewHolder) holder).groupPrice.setText("¥"+entity.getGroupPrice());
				((GroupViewHolder) holder).number.setText(entity.getGroupPerson()+"人团");
				final int position2 = p;
				holder.itemView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (onRecyclerItemClickListener != null) {
							onRecyclerItemClickListener.onGroupClick(entity, position2);
						}
					}
				});
			}
		}

		/**
		 * Inflates with the parent but attach set to false, so RecyclerView handles attaching;
		 * only the four known view types are handled.
		 */
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_PANIC_TITLE)
				return new PanicTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_fragment_panic_title_layout, parent, false));
			else if (viewType == TYPE_PANIC)
				return new PanicViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_panic_list_item, parent, false));
			else if (viewType == TYPE_GROUP_TITLE)
				return new GroupTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_fragment_group_title_layout, parent, false));
			else if (viewType == TYPE_GROUP)
				return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.ec_group_buying_item, parent, false));
			return null;
		}
	}
	
	/**
	 * Title rows bind no data, so the holder keeps only the inflated view.
	 */
	private class PanicTitleViewHolder extends RecyclerView.ViewHolder {

		public PanicTitleViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	/**
	 * View references are looked up once per holder so that binding does no tree searches; the
	 * divider id is specific to the panic layout.
	 */
	private class PanicViewHolder extends RecyclerView.ViewHolder {
		private SmartImageView img;
		private TextView name;
		private TextView panicPrice;
		private TextView price;
		private View divider;
		private TimerView time;

		public PanicViewHolder(View itemView) {
			super(itemView);
			img = (SmartImageView) itemView.findViewById(R.id.img);
			name = (TextView) itemView.findViewById(R.id.name);
			panicPrice = (TextView) itemView.findViewById(R.id.panic_price);
			time = (TimerView) itemView.findViewById(R.id.time);
			price = (TextView) itemView.findViewById(R.id.price);
			divider = itemView.findViewById(R.id.panic_divider);
		}
	}
	
	private class GroupTitleViewHolder extends RecyclerView.ViewHolder {

		public GroupTitleViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	/**
	 * Same pattern as PanicViewHolder for the group-buy layout, with a group price and member
	 * count in place of the timer.
	 */
	private class GroupViewHolder extends RecyclerView.ViewHolder {
		private SmartImageView img;
		private TextView name;
		private TextView price;
		private TextView number;
		private TextView groupPrice;
		private View divider;

		public GroupViewHolder(View itemView) {
			super(itemView);
			img = (SmartImageView) itemView.findViewById(R.id.img);
			name = (TextView) itemView.findViewById(R.id.name);
			price = (TextView) itemView.findViewById(R.id.price);
			groupPrice = (TextView) itemView.findViewById(R.id.group_price);
			number = (TextView) itemView.findViewById(R.id.number);
			divider = itemView.findViewById(R.id.group_divider);
		}
	}
}
