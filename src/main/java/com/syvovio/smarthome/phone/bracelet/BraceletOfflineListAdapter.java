/*
 * Feeds stored offline bracelet entries into an AdapterView as read-only rows, each showing the
 * entry's address. Every row reports itself disabled, so the list treats no row as clickable. The
 * list is shared by reference, and each row's child views are cached in the row's tag.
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

import java.util.ArrayList;

public class BraceletOfflineListAdapter extends BaseAdapter {

	/** 离线设备列表 */
	private ArrayList<BraceletDataStore.DeviceEntry> offlineDevices = null;

	private String logTag = "BraceletOfflineListAdapter";
	private Context context;
	private boolean enabled = false;

	public BraceletOfflineListAdapter(Context context, ArrayList<BraceletDataStore.DeviceEntry> devices) {
		this.context = context;
		this.offlineDevices = devices;
	}

	public void setDevices(ArrayList<BraceletDataStore.DeviceEntry> offlineDevices){
		this.offlineDevices = offlineDevices;
	}

	@Override
	public boolean areAllItemsEnabled() {

		// This works together with isEnabled below, which returns false for every position, so no
		// row can be tapped or selected.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {

		return false;
	}

	@Override
	public int getCount() {

		// This is simply the list size, and offlineDevices must not be null here.
		return offlineDevices.size() > 0 ? offlineDevices.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// An empty list yields the boxed position instead of an entry.
		return offlineDevices.size()>0?offlineDevices.get(position):position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.bracelet_offline_list_item, parent,false);
		TextView mAddress = (TextView) findViewCached(convertView,R.id.offline_bracelet_name);
		if(offlineDevices.size() > 0)
			mAddress.setText(offlineDevices.get(position).getAddress());
		return convertView;
	}
	
	public static <T extends View> T findViewCached(View parent,
                                                    int viewId) {
		// The first lookup of an id stores the child in a SparseArray kept as the row's tag, and
		// later binds of the recycled row reuse it. Any other object in that tag would make this
		// cast throw.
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
