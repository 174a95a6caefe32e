/*
 * Builds and shows a drop-down menu of text or icon-and-text entries anchored below a view, backed
 * by a grid. Callers chain addItem calls, which append entries to a shared list in order, then
 * call setDropDownView and show. The grid's adapter and its click handler both index that same
 * list by position, so the order items were added is the order shown and clicked. Clicking an
 * entry either starts an activity or runs a callback, then dismisses the popup, which restores the
 * activity window's brightness.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;

import java.util.ArrayList;
import java.util.List;

public class AddPostPopUpWindow {

	private Activity activity;
	/**
	 * Entries in insertion order; a grid position maps directly to an index here.
	 */
	private List<AddPostModel> list = new ArrayList<AddPostModel>();
	private View viewDropDown;

	public AddPostPopUpWindow(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The label is resolved from the resource ID right away, and the builder returns itself so
	 * calls can be chained; the icon stays 0, so the row shows text only.
	 */
	public AddPostPopUpWindow addItem(int textId, OnSubClickListener listener){
		AddPostModel model = new AddPostModel();
		model.setText(activity.getString(textId));
		model.setListener(listener);
		list.add(model);
		
		return this;
	}
	
	/**
	 * Stores the activity class rather than a listener; on click an explicit Intent for it is
	 * started.
	 */
	public AddPostPopUpWindow addItem(int textId, Class<? extends Activity> cls) {
		AddPostModel model = new AddPostModel();
		model.setText(activity.getString(textId));
		model.setClz(cls);
		list.add(model);

		return this;
	}

	public AddPostPopUpWindow addItem(int imgId, int textId, OnSubClickListener listener) {
		AddPostModel model = new AddPostModel();
		model.setIcon(imgId);
		model.setText(activity.getString(textId));
		model.setListener(listener);
		list.add(model);

		return this;
	}
	
	public AddPostPopUpWindow addItem(int imgId, int textId, Class<? extends Activity> cls) {
		AddPostModel model = new AddPostModel();
		model.setIcon(imgId);
		model.setText(activity.getString(textId));
		model.setClz(cls);
		list.add(model);

		return this;
	}
	
	/**
	 * Must be called before show, since show displays nothing without an anchor view.
	 */
	public AddPostPopUpWindow setDropDownView(View viewDropDown) {
		this.viewDropDown = viewDropDown;
		return this;
	}
	
	@SuppressLint("InflateParams")
	public void show() {

		View customView = LayoutInflater.from(activity).inflate(R.layout.add_post_pop_up, null);
		GridView gridView = (GridView) customView.findViewById(R.id.gridView);

		gridView.setAdapter(new Adapter());
		// Full width, height fitted to the grid's rows.
		final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each addItem sets only one of class or listener, so one action runs before the
				// popup is dismissed.
				AddPostModel model = list.get(position);
				if(model.getClz() != null)
					activity.startActivity(new Intent(activity, model.getClz()));
				if(model.getListener() != null)
					model.getListener().onClick();
					
				popupWindow.dismiss();
			}
		});

		// A background together with outside-touchable and focusable lets taps outside the popup
		// or the back key dismiss it, which in turn fires the dismiss listener below.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		if (customView.getParent() != null)
			((ViewGroup) customView.getParent()).removeAllViews();

		// 弹出时使背景变暗，关闭后恢复
		if (viewDropDown == null)
			return;
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Alpha 0.5 dims the whole activity window behind the popup; the dismiss listener resets
		// it to 1.
		params.alpha = 0.5f;
		activity.getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
			}
		});
		
		if(viewDropDown != null)
			popupWindow.showAsDropDown(viewDropDown);
		popupWindow.update();
	}

	/**
	 * Adapts the shared entry list to the grid, one cell per entry.
	 */
	class Adapter extends BaseAdapter {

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
			// The position doubles as the ID, as entries are never reordered or removed.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled cells reuse the ViewHolder stored in their tag, avoiding repeated view
			// lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.add_post_pop_up_item, null);

				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Visibility is set in both branches because a recycled cell may carry the state of a
			// previous entry.
			if (list.get(position).getText() != null) {
				viewHolder.textView.setVisibility(View.VISIBLE);
				viewHolder.textView.setText(list.get(position).getText());
			} else {
				viewHolder.textView.setVisibility(View.GONE);
			}

			// An icon of 0 means none was given, as with the two-argument addItem, so the image
			// view is hidden.
			if (list.get(position).getIcon() != 0) {
				viewHolder.iconView.setVisibility(View.VISIBLE);
				viewHolder.iconView.setBackgroundResource(list.get(position).getIcon());
			} else {
				viewHolder.iconView.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			public TextView textView;
			public ImageView iconView;
		}
	}

	/**
	 * Callback for entries that run code instead of opening an activity.
	 */
	public interface OnSubClickListener{
		public void onClick();
	}
	
	/**
	 * One menu entry: a label, an optional icon resource and exactly one action.
	 */
	class AddPostModel {
		private String text;
		private int icon;
		private Class<? extends Activity> clz;
		private OnSubClickListener listener;
		
		public OnSubClickListener getListener() {
			return listener;
		}

		public void setListener(OnSubClickListener listener) {
			this.listener = listener;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public Class<? extends Activity> getClz() {
			return clz;
		}

		public void setClz(Class<? extends Activity> clz) {
			this.clz = clz;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}
	}
}
