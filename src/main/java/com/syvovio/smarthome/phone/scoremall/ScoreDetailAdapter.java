/*
 * Fills a list of score-record rows from the inherited itemContents list. Each row inflates one
 * layout and keeps its four text views in a ViewHolder stored as the view's tag. DetailItem
 * carries the values for one record, and getView writes its name, score, time and type into the
 * holder for that position.
 */
package com.syvovio.smarthome.phone.scoremall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.widgets.CommonListAdapter;

public class ScoreDetailAdapter extends CommonListAdapter {

    private Context context;

    public ScoreDetailAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Row count and item lookup both read the inherited itemContents list, so a list position
     * indexes straight into it and the row id is just that position.
     */
    @Override
    public int getCount() {
        return itemContents.size();
    }

    @Override
    public Object getItem(int position) {
        return itemContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row uses the same layout, so there is one view type and its index is 0.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // If the item at this position is null, nothing is bound and the given convertView is
        // returned as it came in.
        DetailItem data = (DetailItem) getItem(position);
        if (data != null) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sm_score_detail_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
            } else {
                // A recycled row already holds the ViewHolder that an earlier call stored as its
                // tag, so the finds in the ViewHolder constructor run only for newly inflated
                // rows.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(data.getName());
            // Score is an int, so it is joined with an empty string to make text; passing the int
            // itself to setText would make it look up a string resource with that id.
            viewHolder.scoreView.setText(data.getScore() + "");
            viewHolder.timeView.setText(data.getTime());
            viewHolder.typeView.setText(data.getType());
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private class ViewHolder {
        TextView nameView;
        TextView scoreView;
        TextView timeView;
        TextView typeView;

        public ViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.detail_name);
            scoreView = (TextView) convertView.findViewById(R.id.score);
            timeView = (TextView) convertView.findViewById(R.id.detail_time);
            typeView = (TextView) convertView.findViewById(R.id.detail_type);
        }
    }

    /**
     * Plain value holder for one score record. The no-argument constructor leaves the strings null
     * and the score 0.
     */
    public static class DetailItem {
        private String key;
        private String name;
        private int score;
        private String time;
        private String type;

        public DetailItem() {

        }

        public DetailItem(String key, String name, int score, String time, String type) {
            this.key = key;
            this.name = name;
            this.score = score;
            this.time = time;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getScore() {
            return score;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }
    }
}
