package com.syvovio.smarthome.phone.widgets.wheelwidget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 *
 */
public interface WheelViewAdapter {
	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Gets a wheel item by index
	 * 
	 * @param index
	 *            the item index
	 * @param cachedView
	 *            the old view for item or null
	 * @param parent
	 *            the parent view
	 * @return the wheel item view
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Return empty wheel item view
	 * 
	 * @param convertView
	 *            the old view for item or null
	 * @param parent
	 *            the parent view
	 * @param index
	 *            the item index
	 * @return the empty item view
	 */
	View getEmptyItem(View convertView, ViewGroup parent, int index);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter
	 * 
	 * @param observer
	 *            the observer
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer
	 * 
	 * @param observer
	 *            the observer
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
