/*
 * Binds a list of RepairVo repair reports to ListView rows that show their progress. Each non-null
 * entry fills a row with its title, time, room name, status name and an unread dot, while a null
 * entry becomes an empty-list placeholder row. getView reuses a recycled row only when its tag
 * holds a ProgressViewHolder, which it stores after filling the row. Placeholder rows carry no
 * tag, so they are never reused for data.
 */
package com.syvovio.smarthome.phone.repairs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.repairs.bean.RepairVo;

import java.util.List;

/**
 * ListView数据适配类，显示报修进度
 *
 */
public class RepairProgressAdapter extends BaseAdapter {
    /**
     * Backing list, read on every call; null entries are allowed and render as the placeholder
     * layout.
     */
    private List<RepairVo> items = null;
    public Context context;
    private LayoutInflater inflater;
    /**
     * 构造函数
     */
    public RepairProgressAdapter(Context context, LayoutInflater inflater, List<RepairVo> items) {
        this.context = context;
        this.inflater=inflater;
        this.items=items;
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
        // The row id is the position itself, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RepairVo item = (RepairVo) getItem(position);
        View customView = convertView;
        ProgressViewHolder viewHolder;

        // A null entry stands for "no repairs"; its placeholder layout is inflated fresh each time
        // and left untagged.
        if (item == null) {
            customView = inflater.inflate(R.layout.no_repair_list_item, parent, false);
        }else {
            if (convertView != null) {
                viewHolder= (ProgressViewHolder)convertView.getTag();
            } else {
                viewHolder = null;
            }
            // Null covers both the case with no recycled row and a recycled placeholder row, whose
            // tag is never set; either way a new data row is inflated.
            if (viewHolder == null) {
                customView = inflater.inflate(R.layout.complaint_repairs_progress_listview_item, parent, false);
                viewHolder = new ProgressViewHolder(customView);
            }
            viewHolder.title.setText(item.getTitle());
            viewHolder.time.setText(item.getTime());
            viewHolder.address.setText(item.getRoomName());
            viewHolder.result.setText(item.getStatusName());
            // A read value of 1 means already read and hides the red dot, and any other value,
            // such as 0, shows it; INVISIBLE keeps the dot's space so the text stays aligned.
            if(item.getRead()==1) {
                viewHolder.dot.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.dot.setVisibility(View.VISIBLE);
            }
            // Only the last row shows the bottom divider: with 3 items, position 2 shows it while
            // positions 0 and 1 hide it. Both branches set it because recycled rows keep their
            // earlier visibility.
            if(getCount()-1==position){
                viewHolder.divider.setVisibility(View.VISIBLE);
            }else {
                viewHolder.divider.setVisibility(View.INVISIBLE);
            }

            // The tag lets a later getView call recognise this row as reusable for data.
            customView.setTag(viewHolder);
        }
        return customView;
    }

    /**
     * 缓存列表项控件
     */
    public class ProgressViewHolder {

        // 红点
        ImageView dot;
        // 报修标题
        TextView title;
        // 报修时间
        TextView time;
        // 报修地址
        TextView address;
        // 报修结果
        TextView result;

        // 分组底部分隔线
        View divider;

        ProgressViewHolder(View row) {
            dot         = (ImageView)row.findViewById(R.id.progress_dot);
            title       = (TextView)row. findViewById(R.id.progress_title);
            time        = (TextView) row.findViewById(R.id.progress_time);
            address     = (TextView) row.findViewById(R.id.progress_address);
            result      = (TextView) row.findViewById(R.id.progress_result);
            //分隔线
            divider = row.findViewById(R.id.list_item_bottom_divider);
        }
    }
}
