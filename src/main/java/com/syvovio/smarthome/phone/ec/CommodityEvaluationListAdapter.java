/*
 * Binds a list of commodity evaluations to rows that show each reviewer's avatar, nickname, text
 * and creation time, and adds an end-of-list row. An entry whose description equals "isEnd",
 * ignoring case, is not a real evaluation. It is a marker drawn with its own layout and the
 * no-more-data message. getItemViewType and getView apply the same test, so a recycled view always
 * returns to a row of its own layout, and its tag holds the holder class getView expects.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.bean.CommodityEvaluationBean;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.CommonListAdapter;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

public class CommodityEvaluationListAdapter extends CommonListAdapter {


    public CommodityEvaluationListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Every bean needs a non-null description, since equalsIgnoreCase is called on it. Type 1
        // marks the footer and type 0 a normal evaluation, and both must stay below
        // getViewTypeCount.
        return ((CommodityEvaluationBean) itemContents.get(position)).getEvaluationDesc().equalsIgnoreCase(
                "isEnd") ? 1 : 0;
    }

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
        // Ids are list positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommodityEvaluationBean item = (CommodityEvaluationBean) getItem(position);
        View view = convertView;
        if (item.getEvaluationDesc().equalsIgnoreCase("isEnd")) {
            EndViewHolder holder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.ec_ware_evaluation_list_end_item, parent, false);
                holder = new EndViewHolder(view);
            } else {
                // ListView only hands back a convertView of the same view type, so this tag was
                // set by an EndViewHolder on an earlier bind.
                holder = (EndViewHolder) view.getTag();
            }
            holder.messageText.setText(R.string.app_msg_no_more_data);
            view.setTag(holder);
        } else {
            EvaluateViewHolder holder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.ec_ware_evaluate_list_item, parent, false);
                holder = new EvaluateViewHolder(view);
            } else {
                holder = (EvaluateViewHolder) view.getTag();
            }

            // The default user icon covers both the loading and the failure case. The second
            // argument is 50 × screen density × 2, for example 300 at density 3.0.
            holder.iconImage.setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon)
                    .loadImage(item.getUserHeadUrl(), 50.0F * ScreenUtils.getDensity() * 2.0F);
            holder.nameText.setText(item.getUserNickName());
            holder.contentText.setText(item.getEvaluationDesc());
            // A createTime of 0 means no time is set. The time text is then cleared.
            if (item.getCreateTime() != 0) {
                String time_str = DateUtils.formatMillis(item.getCreateTime(),
                        DateUtils.dateTimeFormatAlt);
                holder.timeText.setText(time_str);
            } else {
                holder.timeText.setText("");
            }
            view.setTag(holder);
        }
        return view;
    }

    /**
     * Caches the row's child views, looked up once at inflation, so rebinding skips the
     * findViewById calls.
     */
    private class EvaluateViewHolder {
        SmartImageView iconImage;
        TextView nameText;
        TextView contentText;
        TextView timeText;

        public EvaluateViewHolder(View view) {
            this.iconImage = (SmartImageView) view.findViewById(R.id.evaluate_icon);
            this.nameText = (TextView) view.findViewById(R.id.evaluate_name);
            this.contentText = (TextView) view.findViewById(R.id.evaluate_content);
            this.timeText = (TextView) view.findViewById(R.id.evaluate_time);
        }
    }

    private class EndViewHolder {
        TextView messageText;

        public EndViewHolder(View view) {
            this.messageText = (TextView) view.findViewById(R.id.message);
        }
    }
}
