/*
 * Adapts a list of nearby bracelet devices for an AdapterView, with one row per device showing its
 * name. The list reference is held, not copied, so a caller that changes the list or swaps it
 * through setDevices must then notify the adapter itself. Each row's child views are looked up
 * once and kept in the row's tag by findViewCached.
 */
package com.syvovio.smarthome.phone.bracelet;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.bracelet.bean.SmartBraceletDevice;

import java.util.ArrayList;

/**
 * 附近绑定手环列表适配器
 */
public class BraceletNearListAdapter extends BaseAdapter {

	/** 设备列表 */
	private ArrayList<SmartBraceletDevice> devices = null; 

	private String logTag = "BraceletNearListAdapter";
	private Context context;
	private boolean enabled = false;

	public BraceletNearListAdapter(Context context, ArrayList<SmartBraceletDevice> devices) {
		this.context = context;
		this.devices = devices;
	}

	public void setDevices(ArrayList<SmartBraceletDevice> devices){
		this.devices = devices;
	}

	@Override
	public int getCount() {
		// This is the same as devices.size(), and the list must not be null when it is called.
		return devices.size() > 0 ? devices.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// When the list is empty, this returns the boxed position instead of a device.
		return devices.size() > 0 ? devices.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.bracelet_near_list_item, parent,false);
		TextView mModelName = (TextView) findViewCached(convertView, R.id.near_bracelet_name);
		if (devices.size() > 0) 
			mModelName.setText(devices.get(position).getName());
		return convertView;
	}

	public static <T extends View> T findViewCached(View parent,
													int viewId) {
		// Keeps a SparseArray that maps view id to child view in the row's tag, so a recycled row
		// skips findViewById after its first bind. The row's tag must hold nothing else, or this
		// cast fails. A null lookup is stored too, and because get then returns null it is
		// searched again on the next call.
		SparseArray<View> cachedViews = (SparseArray<View>) parent.getTag();
		if (cachedViews == null) {
			cachedViews = new SparseArray<View>();
			parent.setTag(cachedViews);
		}

		T childView = (T) cachedViews.get(viewId);

		if (childView == null) {
			childView = (T) parent.findViewById(viewId);
			cachedViews.put(viewId, childView);
		}

		return childView;
	}
}
