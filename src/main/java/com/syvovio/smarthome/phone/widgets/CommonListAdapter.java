/*
 * Base list adapter that keeps its items in an untyped list and also serves as the item click
 * listener; subclasses supply getView and onItemClick. The set methods replace the contents and
 * the add methods append. None of them calls notifyDataSetChanged, so callers must call it after
 * changing the data.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class CommonListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    protected LayoutInflater mInflater;
    protected ArrayList<Object> itemContents = new ArrayList<Object>();

    public CommonListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setListContentData(Collection<? extends Object> collection) {
        itemContents.clear();
        itemContents.addAll(collection);
    }

    public void setListContentData(Object[] array) {
        itemContents.clear();
        itemContents.addAll(Arrays.asList(array));
    }

    public void addListContentData(Collection<? extends Object> collection) {
        itemContents.addAll(collection);
    }

    public void addListContentData(Object... array) {
        itemContents.addAll(Arrays.asList(array));
    }

    @Override
    public int getCount() {
        return itemContents.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing; a negative position still
        // throws from ArrayList.get.
        return (position < getCount())
                ? itemContents.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
