package com.syvovio.smarthome.phone.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.widgets.CommonListAdapter;

/**
 * The user's rooms to choose one from, each shown by its title.
 */
public class RoomAdapter extends CommonListAdapter {
    private final Context context;

    public RoomAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /** A room in the list: its title and the room itself. */
    public static class RoomItem {
        private final String title;
        private Object data;

        public RoomItem(String title) {
            this.title = title;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(20, 30, 20, 30);
        view.setText(((RoomItem) getItem(position)).title);
        return view;
    }

    /** The activity handles row clicks itself. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
