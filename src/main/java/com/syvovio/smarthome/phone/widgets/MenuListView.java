/*
 * Shows a menu as a ListView, with one row per MenuListViewItemModel kept in a private list that
 * the inner adapter reads directly. Setters either change the models by index or set list-wide
 * text sizes and colors, where 0 means unset. These changes only reach the screen after commit()
 * or notifyDataSetChanged(), because getView reads them each time it binds a row. A tap on a row,
 * header or footer goes to onItemClick. It finds the target by the adapter id, then runs the
 * matching listener and starts the matching activity.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表
 */
public class MenuListView extends ListView implements AdapterView.OnItemClickListener{

	private Context context;
	/**
	 * Backing data shared with the adapter. Indexes here count model rows only and exclude header
	 * and footer views.
	 */
	private List<MenuListViewItemModel> list = new ArrayList<MenuListViewItemModel>();
	private Adapter mAdapter;
	
	/**
	 * Zero in any of these size and color fields means unset, so getView leaves that attribute of
	 * the TextView alone. A color of 0 therefore cannot be chosen through them.
	 */
	private int titleLeftTextSize = 0;
	private int titleLeftTextColor = 0;
	private int contentLeftTextSize = 0;
	private int contentLeftTextColor = 0;
	
	private int titleRightTextSize = 0;
	private int titleRightTextColor = 0;
	private int contentRightTextSize = 0;
	private int contentRightTextColor = 0;
	/**
	 * One target pair serves every header and one every footer. Each addHeaderView or addFootView
	 * call overwrites the matching field.
	 */
	private Class<? extends Activity> headJump;
	private MenuListViewItemModel.OnSubClickListener headClick;
	private Class<? extends Activity> footJump;
	private MenuListViewItemModel.OnSubClickListener footClick;
	
	/**
	 * Counts models only. ListView's own getCount also includes headers and footers.
	 */
	public int getSize(){
		return list.size();
	}
	
	/**
	 * Copies the elements into the internal list, then refreshes. arr must be non-null, since
	 * addAll on null throws after the list has already been cleared.
	 */
	public void setData(ArrayList<MenuListViewItemModel> arr){
		list.clear();
		list.addAll(arr);
		commit();
	}

	public MenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public MenuListView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Shared by all three constructors, so every instance renders the list and routes taps to
	 * onItemClick.
	 */
	private void initView(Context context){
		this.context = context;
		mAdapter = new Adapter();
		setAdapter(mAdapter);
		setOnItemClickListener(this);
	}
	
	/**
	 * 设置图标
	 */
	public MenuListView setIconByIndex(int index, int res){
		// An out-of-range index is silently ignored, and the view is not refreshed here. Call
		// commit() after a batch of changes.
		if(index < 0 || index >= list.size()){
			return this;
		}
		list.get(index).setImage(res);
		return this;
	}
	
	/**
	 * 设置左边第一个文本
	 */
	public MenuListView setLeftTitleByIndex(int index, String title){
		if(index < 0 || index >= list.size()){
			return this;
		}
		list.get(index).setLeftTitle(title);
		return this;
	}
	
	/**
	 * 设置左边第二个文本
	 */
	public MenuListView setLeftContentByIndex(int index, String content){
		if(index < 0 || index >= list.size()){
			return this;
		}
		list.get(index).setLeftContent(content);
		return this;
	}
	
	/**
	 * 设置右边第一个文本
	 */	
	public MenuListView setRightTitleByIndex(int index, String title){
		if(index < 0 || index >= list.size()){
			return this;
		}
		list.get(index).setRightTitle(title);
		return this;
	}
	
	/**
	 * 设置右边第二个文本
	 */
	public MenuListView setRightContentByIndex(int index, String content){
		if(index < 0 || index >= list.size()){
			return this;
		}
		list.get(index).setRightContent(content);
		return this;
	}
	
	/**
	 * Same effect as commit(). ListView itself has no method of this name.
	 */
	public void notifyDataSetChanged()
	{
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置左边第二个文本
	 */
	public MenuListView setLeftStyleContentByIndex(int index, SpannableStringBuilder content){
		if(index < 0 || index >= list.size()){
			return this;
		}
		// Plain content is cleared because getView shows plain text whenever it is not blank.
		// Styled text only appears when the plain field is empty.
		list.get(index).setLeftContent(null);
		list.get(index).setContentLeftStyle(content);
		return this;
	}
	
	/**
	 * 设置右边第二个文本
	 */
	public MenuListView setRightStyleContentByIndex(int index, SpannableStringBuilder content){
		if(index < 0 || index >= list.size()){
			return this;
		}
		list.get(index).setRightContent(null);
		list.get(index).setContentRightStyle(content);
		return this;
	}
	

	/**
	 * 设置右边第一个文本
	 */	
	public MenuListView setRightStyleTitleByIndex(int index, SpannableStringBuilder title){
		if(index < 0 || index >= list.size()){
			return this;
		}
		list.get(index).setRightTitle(null);
		list.get(index).setTitleRightStyle(title);
		return this;
	}
	
	/**
	 * A count of 0 or below hides the badge in getView.
	 */
	public MenuListView setCountByIndex(int index, int count){
		if(index < 0 || index >= list.size()){
			return this;
		}
		list.get(index).setCount(count);
		return this;
	}

	/**
	 * Serves rows straight from list. ListView wraps it in its header/footer adapter once headers
	 * or footers are added.
	 */
	private class Adapter extends BaseAdapter{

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
			// Returns the list index. onItemClick treats an id of 0 or more as an index into list,
			// while header and footer rows get a negative id from the wrapping adapter.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Views are recycled. Each new row looks its child views up once and keeps them in a
			// Holder tag.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.menulistview_item, null);
				holder = new Holder();
				holder.image = (ImageView)convertView.findViewById(R.id.listview_item_image);
				holder.titleLeft = (TextView)convertView.findViewById(R.id.listview_item_title_left);
				holder.contentLeft = (TextView)convertView.findViewById(R.id.listview_item_content_left);
				holder.titleRight = (TextView)convertView.findViewById(R.id.listview_item_title_right);
				holder.contentRight = (TextView)convertView.findViewById(R.id.listview_item_content_right);
				holder.count = (TextView)convertView.findViewById(R.id.listview_item_count);
				holder.btn = (Button)convertView.findViewById(R.id.listview_item_btn);
				holder.go = (ImageView)convertView.findViewById(R.id.listview_item_go);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// An image resource id of 0 means no icon. Each branch sets visibility because a
			// recycled view keeps the state of its previous row.
			if(list.get(position).getImage() != 0){
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setBackgroundResource(list.get(position).getImage());
			}else{
				holder.image.setVisibility(View.GONE);
			}
			// The button shows only when its text is not blank. Its click starts the model's
			// activity first and then calls the listener, which is the reverse of the row-click
			// order.
			if(!StringUtils.isBlank(list.get(position).getButtonText())){
				
				// Captured as final so the click handler refers to this row's model, even after
				// the view is rebound to another position.
				final MenuListViewItemModel model = list.get(position);
				holder.btn.setVisibility(View.VISIBLE);
				holder.btn.setText(model.getButtonText());
				holder.btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(model.getClz() != null){
							context.startActivity(new Intent(context, model.getClz()));
						}
						if(model.getListener() != null){
							model.getListener().onClick();
						}
					}
				});
			}else{
				holder.btn.setVisibility(View.GONE);
			}
			holder.titleLeft.setText(list.get(position).getLeftTitle());
			if(titleLeftTextSize != 0){
				holder.titleLeft.setTextSize(titleLeftTextSize);
			}
			if(titleLeftTextColor != 0){
				holder.titleLeft.setTextColor(titleLeftTextColor);
			}
			// Color precedence is the item's own color, then the list-wide color, then black. For
			// example, an item color of 0 with a list color of red gives red, and both at 0 give
			// black.
			if(((MenuListViewItemModel) getItem(position)).getTitleLeftColor()!=0) {
				holder.titleLeft.setTextColor(((MenuListViewItemModel) getItem(position)).getTitleLeftColor());
			} else if (titleLeftTextColor != 0) {
				holder.titleLeft.setTextColor(titleLeftTextColor);
			} else {
				holder.titleLeft.setTextColor(Color.parseColor("#000000"));
			}
			
			
			// Plain text wins when it is not blank. Otherwise styled text is shown if present, and
			// the view is hidden when both are absent.
			if(StringUtils.isBlank(list.get(position).getLeftContent())){
				if(list.get(position).getContentLeftStyle() != null){
					holder.contentLeft.setVisibility(View.VISIBLE);
					if(contentLeftTextSize != 0){
						holder.contentLeft.setTextSize(contentLeftTextSize);
					}
					if(contentLeftTextColor != 0){
						holder.contentLeft.setTextColor(contentLeftTextColor);
					}
					holder.contentLeft.setText(list.get(position).getContentLeftStyle());
				}else{
					holder.contentLeft.setVisibility(View.GONE);
				}
			}else{
				holder.contentLeft.setVisibility(View.VISIBLE);
				holder.contentLeft.setText(list.get(position).getLeftContent());
				if(contentLeftTextSize != 0){
					holder.contentLeft.setTextSize(contentLeftTextSize);
				}
				if(contentLeftTextColor != 0){
					holder.contentLeft.setTextColor(contentLeftTextColor);
				}
			}
			
			// Same rule as the left content, for the right title: plain text, else styled text,
			// else hidden.
			if(StringUtils.isBlank(list.get(position).getRightTitle())){
				if(list.get(position).getTitleRightStyle() != null){
					holder.titleRight.setVisibility(View.VISIBLE);
					if(titleRightTextSize != 0){
						holder.titleRight.setTextSize(titleRightTextSize);
					}
					if(titleRightTextColor != 0){
						holder.titleRight.setTextColor(titleRightTextColor);
					}
					holder.titleRight.setText(list.get(position).getTitleRightStyle());
				}else{
					holder.titleRight.setVisibility(View.GONE);
				}
			}else{
				holder.titleRight.setVisibility(View.VISIBLE);
				holder.titleRight.setText(list.get(position).getRightTitle());
				if(titleRightTextSize != 0){
					holder.titleRight.setTextSize(titleRightTextSize);
				}
				if(titleRightTextColor != 0){
					holder.titleRight.setTextColor(titleRightTextColor);
				}
			}
			

			// Same rule again for the right content.
			if(StringUtils.isBlank(list.get(position).getRightContent())){
				if(list.get(position).getContentRightStyle() != null){
					holder.contentRight.setVisibility(View.VISIBLE);
					if(contentRightTextSize != 0){
						holder.contentRight.setTextSize(contentRightTextSize);
					}
					if(contentRightTextColor != 0){
						holder.contentRight.setTextColor(contentRightTextColor);
					}
					holder.contentRight.setText(list.get(position).getContentRightStyle());
				}else{
					holder.contentRight.setVisibility(View.GONE);
				}
			}else{
				holder.contentRight.setVisibility(View.VISIBLE);
				holder.contentRight.setText(list.get(position).getRightContent());
				if(contentRightTextSize != 0){
					holder.contentRight.setTextSize(contentRightTextSize);
				}
				if(contentRightTextColor != 0){
					holder.contentRight.setTextColor(contentRightTextColor);
				}
			}
			
			// The badge is shown only for counts of 1 or more and hides on 0 or negative values.
			if(list.get(position).getCount() <= 0){
				holder.count.setVisibility(View.GONE);
			}else{
				holder.count.setVisibility(View.VISIBLE);
				holder.count.setText(list.get(position).getCount() + "");
			}
			
			// Toggles the trailing arrow per row, so recycled rows never keep a stale arrow.
			if(list.get(position).isShowRightImg()){
				holder.go.setVisibility(View.VISIBLE);
			}else{
				holder.go.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		/**
		 * Holds the child views of one inflated row, stored as its tag for reuse.
		 */
		class Holder{
			ImageView image;
			TextView titleLeft;
			TextView contentLeft;
			TextView titleRight;
			TextView contentRight;
			TextView count;
			Button btn;
			ImageView go;
			
		}
	}
	
	/**
	 * 添加条目
	 */
	public MenuListView addItem(MenuListViewItemModel model){
		// Appends without refreshing, so addItem calls can be chained and shown with one commit().
		list.add(model);
		return this;
	}
	
	/**
	 * 提交显示
	 */
	public void commit(){
		// Makes the adapter rebind visible rows, which applies all model and style changes made
		// since the last refresh.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置头部点击跳转
	 */
	public MenuListView addHeaderView(View view, Class<? extends Activity> clz){
		// Sets only the activity target. A headClick set earlier stays in place and also runs on
		// header taps.
		addHeaderView(view);
		this.headJump = clz;
		return this;
	}
	
	/**
	 * 设置头部点击事件
	 */
	public MenuListView addHeaderView(View view, MenuListViewItemModel.OnSubClickListener listener){
		addHeaderView(view);
		this.headClick = listener;
		return this;
	}
	
	/**
	 * 设置尾部点击跳转
	 */
	public MenuListView addFootView(View view, Class<? extends Activity> clz){
		// Sets only the footer's activity target. Any footClick set earlier still runs.
		addFooterView(view);
		this.footJump = clz;
		return this;
	}
	
	/**
	 * 设置尾部点击事件
	 */
	public MenuListView addFootView(View view, MenuListViewItemModel.OnSubClickListener listener){
		addFooterView(view);
		this.footClick = listener;
		return this;
	}

	/**
	 * A negative id at a header position runs the header targets, and any other negative id or an
	 * id at or past list.size() runs the footer targets. Any other id runs the item's own class and
	 * listener. The listener runs before the
	 * activity starts.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		// Position counts headers, so with 1 header, 3 items and 1 footer, position 0 (id -1) is
		// the header and position 4 (id -1) is the footer. Position 2 has id 1 and maps to
		// list.get(1).
		if(id < 0 && position < getHeaderViewsCount()){
			if(headJump != null){
				intent = new Intent(context, headJump);
			}
			if(headClick != null){
				headClick.onClick();
			}
		}else if(id < 0 || id >= list.size()){
			if(footJump != null){
				intent = new Intent(context, footJump);
			}
			if(footClick != null){
				footClick.onClick();
			}
		}else{
			// Goes through the parent's wrapping adapter, so the header offset in position is
			// handled there.
			MenuListViewItemModel model = (MenuListViewItemModel) parent.getItemAtPosition(position);
			if(model.getClz() != null){
				intent = new Intent(context, model.getClz());
			}
			if(model.getListener() != null){
				model.getListener().onClick();
			}
		}
		
		// The activity starts last, after whichever listener ran.
		if(intent != null){
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * The size is passed to TextView.setTextSize(float), which reads it in sp. 0 leaves row sizes
	 * unchanged.
	 */
	public MenuListView setLeftTitleTextSize(int titleLeftTextSize){
		this.titleLeftTextSize = titleLeftTextSize;
		return this;
	}
	
	public MenuListView setLeftTitleTextColor(int titleLeftTextColor){
		this.titleLeftTextColor = titleLeftTextColor;
		return this;
	}
	
	public MenuListView setLeftContentTextSize(int contentLeftTextSize){
		this.contentLeftTextSize = contentLeftTextSize;
		return this;
	}
	
	public MenuListView setLeftContentTextColor(int contentLeftTextColor){
		this.contentLeftTextColor = contentLeftTextColor;
		return this;
	}
	
	public MenuListView setRightTitleTextSize(int titleRightTextSize){
		this.titleRightTextSize = titleRightTextSize;
		return this;
	}
	
	public MenuListView setRightTitleTextColor(int titleRightTextColor){
		this.titleRightTextColor = titleRightTextColor;
		return this;
	}
	
	public MenuListView setRightContentTextSize(int contentRightTextSize){
		this.contentRightTextSize = contentRightTextSize;
		return this;
	}
	
	public MenuListView setRightContentTextColor(int contentRightTextColor){
		this.contentRightTextColor = contentRightTextColor;
		return this;
	}
	
	/**
	 * Unlike addItem, this refreshes immediately. Header and footer views and their click targets
	 * stay in place.
	 */
	public void clear(){
		list.clear();
		mAdapter.notifyDataSetChanged();
	}
	
}
