/*
 * Shows a popup menu whose rows each carry an optional icon, an optional title, and an activity
 * class to start or a callback to run. Chained addItem calls fill one shared list that the inner
 * adapter renders into a ListView inside a root view inflated once. Callers set one anchor with
 * setDropDownView or setDropUpView and then call show, which sizes a new PopupWindow to the widest
 * row, wires row clicks and places it below or above the anchor in screen coordinates. If neither
 * anchor is set, neither show method calls showAtLocation.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TitleRightBtnPopUp {
	private Context ctx;
	private View viewDropDown;
	private View viewDropUp;
	private Adapter adapter; 
	/**
	 * Shared by the adapter, the click listeners and the drop-up offset; a click position indexes
	 * straight into it.
	 */
	private List<MenuListViewItemModel> list = new ArrayList<MenuListViewItemModel>();
	private LinearLayout container;
	private ListView listView;
	private View rootView;
	/**
	 * Added to the popup width and, when positive, applied as the container's right margin, so it
	 * must be set before show.
	 */
	private int marginRight = 0;
	
	public TitleRightBtnPopUp(Context ctx){
		this.ctx = ctx;

		// Inflated once and reused by every show, which is why show detaches it from any earlier
		// parent.
		rootView = LayoutInflater.from(ctx).inflate(R.layout.title_right_btn_pupup_layout, null);
		container = (LinearLayout) rootView.findViewById(R.id.container);
		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new Adapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Titles are resolved from resources when the item is added, and each overload returns this so
	 * calls can be chained.
	 */
	public TitleRightBtnPopUp addItem(int imageRes,
			int titleStringRes, MenuListViewItemModel.OnSubClickListener listener) {
		MenuListViewItemModel item = new MenuListViewItemModel();
		item.setImage(imageRes);
		item.setLeftTitle(ctx.getResources().getString(titleStringRes));
		item.setListener(listener);
		list.add(item);
		return this;
	}

	public TitleRightBtnPopUp addItem(int imageRes,
			int titleStringRes, Class<? extends Activity> clz) {
		MenuListViewItemModel item = new MenuListViewItemModel();
		item.setImage(imageRes);
		item.setLeftTitle(ctx.getResources().getString(titleStringRes));
		item.setClz(clz);
		list.add(item);
		return this;
	}

	public TitleRightBtnPopUp addItem(int textStringRes, MenuListViewItemModel.OnSubClickListener listener){
		MenuListViewItemModel item = new MenuListViewItemModel();
		item.setLeftTitle(ctx.getResources().getString(textStringRes));
		item.setListener(listener);
		list.add(item);
		return this;
	}

	public TitleRightBtnPopUp addItem(String textString, MenuListViewItemModel.OnSubClickListener listener){
		MenuListViewItemModel item = new MenuListViewItemModel();
		item.setLeftTitle(textString);
		item.setListener(listener);
		list.add(item);
		return this;
	}

	public TitleRightBtnPopUp addItem(int textStringRes, Class<? extends Activity> clz){
		MenuListViewItemModel item = new MenuListViewItemModel();
		item.setLeftTitle(ctx.getResources().getString(textStringRes));
		item.setClz(clz);
		list.add(item);
		return this;
	}

	class Adapter extends BaseAdapter{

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
			return position;
		}

		/**
		 * A ViewHolder kept in the view tag avoids repeated lookups. An image resource of 0 hides
		 * the icon, and a null title hides the text.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.title_right_btn_popup_item_layout, null);
				vh = new ViewHolder();
				vh.imgView = (ImageView) convertView.findViewById(R.id.popup_iv);
				vh.textView = (TextView) convertView.findViewById(R.id.popup_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (list.get(position).getImage() != 0){
				vh.imgView.setVisibility(View.VISIBLE);
				vh.imgView.setBackgroundResource(list.get(position).getImage());
			} else {
				vh.imgView.setVisibility(View.GONE);
			}
			
			if (list.get(position).getLeftTitle() != null){
				vh.textView.setVisibility(View.VISIBLE);
				vh.textView.setText(list.get(position).getLeftTitle());
			} else {
				vh.textView.setVisibility(View.GONE);
			}
			
			// Every row gets the same fixed height, and the drop-up placement in show relies on
			// this when it computes rows times item height.
			int height = ctx.getResources().getDimensionPixelSize(R.dimen.popup_list_item_height);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height);
			convertView.setLayoutParams(params);
			return convertView;
		}

		class ViewHolder {
			public ImageView imgView;
			public TextView textView;
		}

	}

	/**
	 * Measures each row with an unspecified size and keeps the largest width. Example: widest row
	 * 200px, marginRight 0, density 2 gives 200 + 0 + 20 = 220.
	 */
	public int getWidestView(Context context,ListView listView) { 
		View view = null; 
		FrameLayout fakeParent = new FrameLayout(context); 
		int adapterCount = listView.getAdapter().getCount(); 
		int maxWindth = 0; 
		for (int i = 0; i < adapterCount; i++) { 
			// Passing the previous row back in as convertView lets one view be reused for every
			// measurement.
			view = listView.getAdapter().getView(i, view, fakeParent); 
			view.measure(0, 0); 
			if(view.getMeasuredWidth() > maxWindth){ 
				maxWindth = view.getMeasuredWidth(); 
			} 
		} 
		return maxWindth + marginRight + (int)(10 * ScreenUtils.getDensity()) ; 
	}

	// Caps the list height at 60% of the screen; otherwise wraps its content.
	public int getHeight(ListView listView) {
		int maxHeight = (int) (0.6 * ScreenUtils.getScreenHeight());
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {  
			return 0;  
		}  
		int totalHeight = 0;  
		for (int i = 0; i < mAdapter.getCount(); i++) {  
			View mView = mAdapter.getView(i, null, listView);       
			mView.measure(0,0);       
			totalHeight += mView.getMeasuredHeight();           
		}
		// Example: screen 2000px gives a cap of 1200; ten 100px rows with 1px dividers total 1009,
		// which is below 1200, so WRAP_CONTENT is returned.
		if (maxHeight <= totalHeight + listView.getDividerHeight()   
				* (mAdapter.getCount() - 1)) {  
			totalHeight = maxHeight;  
		} else {  
			totalHeight = ViewGroup.LayoutParams.WRAP_CONTENT;  
		}  
		return totalHeight;  
	} 
	
	/**
	 * Setting one anchor clears the other, so the last setter called decides the direction.
	 */
	public TitleRightBtnPopUp setDropDownView(View view){
		viewDropDown = view;
		viewDropUp = null;
		return this;
	}
	
	public TitleRightBtnPopUp setDropUpView(View view){
		viewDropUp = view;
		viewDropDown = null;
		return this;
	}

	@SuppressLint("InflateParams")
	public void show() {
		// The margin is applied only when positive, and the container keeps these params on later
		// shows.
		if(marginRight > 0){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, marginRight, 0);
			container.setLayoutParams(lp);
		}
		
		// Height wraps content here, while show(int) uses the capped height from getHeight.
		final PopupWindow pw = new PopupWindow(rootView, getWidestView(ctx, listView),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The listener is replaced on each show so that dismiss targets the window just created.
		// When an item has both a class and a listener, the activity starts first and the callback
		// runs after it.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MenuListViewItemModel menuListViewItemModel = list.get(position);
				if(menuListViewItemModel.getClz() != null){
					ctx.startActivity(new Intent(ctx, menuListViewItemModel.getClz()));
				}
				if(menuListViewItemModel.getListener() != null){
					menuListViewItemModel.getListener().onClick();
				}
				pw.dismiss();
			}
		});
		// A background drawable together with outside touch and focus lets a tap outside the popup
		// or the back key close it.
		pw.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		
		// Each show builds a new PopupWindow around the same rootView, so the view must leave its
		// earlier container first.
		if(rootView.getParent() != null)
			((ViewGroup)rootView.getParent()).removeAllViews();
		int gapPx = (int) (3 * ScreenUtils.getDensity());
		// NO_GRAVITY places the window at absolute screen coordinates, here below the anchor with a
		// small gap. Example: anchor top 300, height 96, density 3 gives y = 300 + 96 + 9 = 405.
		if(viewDropDown != null){
			container.setBackgroundResource(R.drawable.popup_list_bg);
			int[] location = new int[2];
			viewDropDown.getLocationOnScreen(location);
			pw.showAtLocation(viewDropDown, Gravity.NO_GRAVITY, location[0], location[1] + viewDropDown.getHeight() + gapPx);
		} else if (viewDropUp != null) {
			container.setBackgroundResource(R.drawable.popup_list_up_bg);
			int[] location = new int[2];
			int itemHeight = ctx.getResources().getDimensionPixelSize(R.dimen.popup_list_item_height);
			viewDropUp.getLocationOnScreen(location);
			// The window is lifted by all rows and by the anchor's height. Example: anchor top
			// 1500, height 100, three 120px rows, density 3 gives 1500 - 360 - 100 + 9 = 1049.
			pw.showAtLocation(viewDropUp, Gravity.NO_GRAVITY, location[0], location[1] - itemHeight * list.size() - viewDropUp.getHeight() + gapPx);
		}
		pw.update();
	}
	
	@SuppressLint("InflateParams")
	public void show(int style) {
		if(marginRight > 0){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, marginRight, 0);
			container.setLayoutParams(lp);
		}
	
		// If getHeight returns 0 because the list has no adapter, the window is created with zero
		// height.
		final PopupWindow pw = new PopupWindow(rootView, getWidestView(ctx, listView),
				 getHeight(listView));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MenuListViewItemModel menuListViewItemModel = list.get(position);
				if(menuListViewItemModel.getClz() != null){
					ctx.startActivity(new Intent(ctx, menuListViewItemModel.getClz()));
				}
				if(menuListViewItemModel.getListener() != null){
					menuListViewItemModel.getListener().onClick();
				}
				pw.dismiss();
			}
		});
		pw.setAnimationStyle(style);
		pw.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		
		if(rootView.getParent() != null)
			((ViewGroup)rootView.getParent()).removeAllViews();
		int gapPx = (int) (3 * ScreenUtils.getDensity());
		if(viewDropDown != null ){
			container.setBackgroundResource(R.drawable.property_bill_pop_window);
			int[] location = new int[2];
			viewDropDown.getLocationOnScreen(location);
			pw.showAtLocation(viewDropDown, Gravity.NO_GRAVITY, location[0], location[1] + viewDropDown.getHeight() + gapPx);
		} else if (viewDropUp != null ) {
			container.setBackgroundResource(R.drawable.property_bill_pop_window);
			int[] location = new int[2];
			int itemHeight = ctx.getResources().getDimensionPixelSize(R.dimen.popup_list_item_height);
			viewDropUp.getLocationOnScreen(location);
			pw.showAtLocation(viewDropUp, Gravity.NO_GRAVITY, location[0], location[1] - itemHeight * list.size() - viewDropUp.getHeight() + gapPx);
		}
		pw.update();
	}

	/**
	 * Has effect only on later show calls, because width and margin are read there.
	 */
	public TitleRightBtnPopUp setMarginRight(int marginRight) {
		this.marginRight = marginRight;
		return this;
	}
	
	/**
	 * Empties the menu so items can be added again. The adapter is notified so an open list
	 * redraws; a closed list hears no notice, so it is laid out anew when shown again.
	 */
	public void clear(){
		list.clear();
		adapter.notifyDataSetChanged();
		listView.requestLayout();
	}

}
