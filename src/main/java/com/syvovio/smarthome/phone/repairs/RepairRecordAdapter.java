/*
 * Binds RepairVo repair records to history ListView rows that show the title, time and room name.
 * A null entry becomes a placeholder row whose text is set to the empty-history tip. Row reuse
 * depends on the RecordViewHolder tag set after each row is filled, so untagged placeholder rows
 * never get reused for data.
 */
package com.syvovio.smarthome.phone.repairs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.repairs.bean.RepairVo;

import java.util.List;

/**
 * ListView数据适配类，显示报修记录
 *
 */
public class RepairRecordAdapter extends BaseAdapter {
    private List<RepairVo> items = null;
    public Context context;
    private LayoutInflater inflater;
    /**
     * 构造函数
     */
    public RepairRecordAdapter(Context context, LayoutInflater inflater, List<RepairVo> items) {
        this.context = context;
        this.inflater=inflater;
        this.items=items;
    }

    /**
     * 设置数据集
     *
     * @param items
     */
    public void setItems(List<RepairVo> items) {
        // This only swaps the reference and does not notify the ListView, so call
        // notifyDataSetChanged afterwards for the rows to redraw.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RepairVo item = (RepairVo) getItem(position);
        View customView = convertView;
        RecordViewHolder viewHolder;
        if(item==null){
            customView = inflater.inflate(R.layout.no_repair_list_item, parent, false);
            TextView repair=(TextView) customView.findViewById(R.id.null_content_repair);
            // The placeholder layout is shared with the progress list, so the history-specific tip
            // is written on every inflation.
            repair.setText(context.getString(R.string.repairs_null_history_item_tips));
        }else {
            if (convertView != null) {
                viewHolder= (RecordViewHolder)convertView.getTag();
            } else {
                viewHolder = null;
            }
            // Null both when nothing is recycled and when the recycled row is an untagged
            // placeholder, so a fresh record row is inflated in either case.
            if (viewHolder == null) {
                customView = inflater.inflate(R.layout.complaint_repairs_records_listview_item, parent, false);
                viewHolder = new RecordViewHolder(customView);
            }
            viewHolder.title.setText(item.getTitle());
            viewHolder.time.setText(item.getTime());
            viewHolder.address.setText(item.getRoomName());
            // Only the final row, at position getCount()-1, shows its divider; the visibility is
            // reset in both branches because recycled rows keep the old value.
            if(getCount()-1==position){
                viewHolder.divider.setVisibility(View.VISIBLE);
            }else {
                viewHolder.divider.setVisibility(View.INVISIBLE);
            }

            customView.setTag(viewHolder);
        }

        return customView;
    }

    /**
     * 缓存列表项控件
     */
    public class RecordViewHolder {
        // 报修标题
        TextView title;
        //报修时间
        TextView time;
        // 房间地址
        TextView address;

        // 分组底部分隔线
        View divider;

        /**
         * Looks up views by the progress_* ids inside the records layout; unlike the progress
         * holder, this holder binds no status or dot view.
         */
        RecordViewHolder(View row) {
            title         = (TextView)row. findViewById(R.id.progress_title);
            address      = (TextView) row.findViewById(R.id.progress_address);
            time      = (TextView) row.findViewById(R.id.progress_time);
            //分隔线
            divider = row.findViewById(R.id.list_item_bottom_divider);
        }
    }
}
