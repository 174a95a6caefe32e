/*
 * Shows EntranceItem rows, each inflated from entrance_item, through a private adapter, with
 * optional header rows placed above them. addHeadItem adds headers, setData stores the item list
 * and calls commit, and commit attaches the adapter the first time and then notifies it. The
 * adapter reads the list field on every call, so replacing the list through setData changes what
 * it shows. The changeText methods edit items in place, and those edits appear only after a later
 * commit.
 */
package com.syvovio.smarthome.phone.entrance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.BitmapUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.ShowAllItemsListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class EntranceListView extends ShowAllItemsListView {

	/**
	 * Starts empty so the adapter reports zero rows until setData is called.
	 */
	private List<EntranceItem> list = new ArrayList<EntranceItem>();
	private EntranceListAdapter mAdapter;
	private Context context;

	public EntranceListView(Context context) {
		super(context);
		this.context = context;
	}

	public EntranceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public EntranceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	public EntranceListView addHeadItem(int imgId, String text, OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.entrance_item, null);
		SmartImageView imageView = (SmartImageView) view.findViewById(R.id.icon);
		imageView.setImageResource(imgId);
		TextView textView = (TextView) view.findViewById(R.id.text_up);
		textView.setText(text);
		view.setOnClickListener(listener);

		addHeaderView(view);
		return this;
	}

	/**
	 * 方法说明：添加两个分离的头部项
	 */
	public EntranceListView addHeadItem(int upImgId1, int downImgId1, String upText1, String downText1,
			OnClickListener listener1, OnClickListener listener2) {
		// Both rows use the same layout. Each gets its own listener, and they sit in one header
		// with a divider between them.
		View upView = LayoutInflater.from(context).inflate(R.layout.entrance_item, null);
		SmartImageView image1 = (SmartImageView) upView.findViewById(R.id.icon);
		image1.setImageResource(upImgId1);
		TextView up1 = (TextView) upView.findViewById(R.id.text_up);
		up1.setText(upText1);
		upView.setOnClickListener(listener1);

		View downView = LayoutInflater.from(context).inflate(R.layout.entrance_item, null);
		SmartImageView image2 = (SmartImageView) downView.findViewById(R.id.icon);
		image2.setImageResource(downImgId1);
		TextView up2 = (TextView) downView.findViewById(R.id.text_up);
		up2.setText(downText1);
		downView.setOnClickListener(listener2);

		// headerView 插入分割线
		View dividerLine = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.diviler_height));
		dividerLine.setLayoutParams(params);
		dividerLine.setBackgroundResource(R.drawable.list_divider);

		LinearLayout headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.addView(upView);
		headerView.addView(dividerLine);
		headerView.addView(downView);
		addHeaderView(headerView);
		return this;
	}

	/**
	 * 方法说明：设置List的数据列表
	 */
	public EntranceListView setData(ArrayList<EntranceItem> list) {
		// Keeps the caller's list by reference. Later changes to that list show up on the next
		// commit.
		this.list = list;
		commit();
		return this;
	}

	/**
	 * 方法说明：修改下侧区域左侧的文本显示
	 */
	public void changeTextDownLeft(int position, String text) {
		// The position is an index into the data list and does not count header rows. Nothing is
		// redrawn until commit runs.
		list.get(position).setTimeText(text);
	}

	/**
	 * 方法说明：修改名称
	 */
	public void changeTextMiddle(int position, String text) {
		list.get(position).setActionText(text);
	}

	/**
	 * 方法说明：提交数据更新列表的显示
	 */
	public void commit() {
		// The adapter is created and attached only once. Later calls only notify it.
		if (mAdapter == null) {
			mAdapter = new EntranceListAdapter();
			setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	private class EntranceListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the data-list index.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// A row is inflated and its child views looked up only when no recycled view is
			// offered. Otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.entrance_item, null);
				holder = new ItemViewHolder();
				holder.icon = (SmartImageView) convertView.findViewById(R.id.icon);
				holder.itemMiddle = (LinearLayout) convertView.findViewById(R.id.item_middle);
				holder.imageMiddle = (ImageView) convertView.findViewById(R.id.image_middle);
				holder.itemDown = (LinearLayout) convertView.findViewById(R.id.item_down);
				holder.textUp = (TextView) convertView.findViewById(R.id.text_up);
				holder.textMiddle = (TextView) convertView.findViewById(R.id.text_middle);
				holder.textDownLeft = (TextView) convertView.findViewById(R.id.text_down_left);
				holder.textDownRight = (TextView) convertView.findViewById(R.id.text_down_right);
				holder.button = (Button) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			final EntranceItem itemModel = list.get(position);
			// 判断是否直接从网络加载图像
			if (itemModel.getImageUrl() != null) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon
						.setDefultDownLoadAndFailureImage(R.drawable.community_pic_default,
								R.drawable.community_pic_default).loadCircleImage(itemModel.getImageUrl());
			} else if (itemModel.getViewType() != 0) {
				holder.icon.setVisibility(View.VISIBLE);
				// The bitmap is converted to a circle on every bind, because the result is not
				// cached.
				BitmapDrawable iconSrc = (BitmapDrawable) getResources().getDrawable(itemModel.getViewType());
				Bitmap iconBitmap = iconSrc.getBitmap();
				holder.icon.setImageBitmap(BitmapUtils.toCircleBitmap(iconBitmap));
			} else {
				holder.icon.setVisibility(View.GONE);
			}

			if (!StringUtils.isBlank(itemModel.getTitle())) {
				holder.textUp.setText(itemModel.getTitle());
			} else {
				// The text is cleared explicitly, so a recycled row does not keep the previous
				// item's title.
				holder.textUp.setText("");
			}

			// 中间区域文本为空时不显示
			if (StringUtils.isBlank(itemModel.getActionText())) {
				holder.itemMiddle.setVisibility(View.GONE);
			} else {
				holder.itemMiddle.setVisibility(View.VISIBLE);
				// 处理颜色和icon
				if (itemModel.getColorRes() != 0) {
					// A colorRes of 0 skips this call, so the text keeps whatever color the view
					// already has.
					holder.textMiddle.setTextColor(getResources().getColor(itemModel.getColorRes()));
				}
				// -1 表示不显示图标
				if (itemModel.getIconRes() != -1) {
					holder.imageMiddle.setVisibility(View.VISIBLE);
					if (itemModel.getIconRes() != 0) {
						holder.imageMiddle.setBackgroundResource(itemModel.getIconRes());
					}
				} else {
					holder.imageMiddle.setVisibility(View.GONE);
				}
				holder.textMiddle.setText(itemModel.getActionText());
			}
			
			// 装载下方布局
			if (StringUtils.isBlank(itemModel.getTimeText()) || StringUtils.isBlank(itemModel.getPhone())) {
				holder.itemDown.setVisibility(View.GONE);
			} else {
				holder.itemDown.setVisibility(View.VISIBLE);
				holder.textDownLeft.setText(itemModel.getTimeText());
				holder.textDownRight.setText(itemModel.getPhone());
			}

			// 装载按钮
			holder.button.setText(itemModel.getSubtitle());
			if (itemModel.getClickListener() != null) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setOnClickListener(itemModel.getClickListener());
			} else {
				holder.button.setVisibility(View.VISIBLE);
				// With no listener, the button stays visible but its background is made
				// transparent.
				holder.button.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			return convertView;
		}

		/**
		 * Holds the row's child views after the first lookup, so rebinding a recycled row skips
		 * findViewById.
		 */
		class ItemViewHolder {
			SmartImageView icon;
			TextView textUp;
			TextView textMiddle;
			TextView textDownLeft;
			TextView textDownRight;
			LinearLayout itemMiddle;
			LinearLayout itemDown;
			ImageView imageMiddle;
			Button button;
		}

	}
}
