/*
 * Binds OwnerRoomInfo entries to ListView rows showing the property phone number, a tip label and
 * the room name. getView inflates a row only when no recycled view is given, and caches its three
 * text views in a PhoneViewHolder kept as the row's tag. Recycled rows get their holder back from
 * that tag. Every call rebinds all three views, because a reused row still carries the previous
 * entry's text and visibility. setItems replaces the backing list, which must be non-null before
 * getCount runs.
 */
package com.syvovio.smarthome.phone.repairs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.member.bean.OwnerRoomInfo;

import java.util.List;

/**
 * ListView数据适配类，显示房间物业电话
 *
 */
public class RepairPhoneAdapter extends BaseAdapter {
    private List<OwnerRoomInfo> items = null;
    public Context context;
    private LayoutInflater inflater;
    /**
     * 构造函数
     */
    public RepairPhoneAdapter(Context context, LayoutInflater inflater, List<OwnerRoomInfo> items) {
        this.context = context;
        this.inflater=inflater;
        this.items=items;
    }

    /**
     * 设置数据集
     *
     * @param items
     */
    public void setItems(List<OwnerRoomInfo> items) {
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
        final OwnerRoomInfo item = (OwnerRoomInfo) getItem(position);
        View customView;
        PhoneViewHolder viewHolder;
        if (convertView == null) {
            customView = inflater.inflate(R.layout.repairs_phone_listview_item, parent, false);
            viewHolder = new PhoneViewHolder(customView);
            viewHolder.phone.setText(item.getPmPhone());
            viewHolder.address.setText(item.getRoomName());
            // The tip is hidden only when the phone number is null, and INVISIBLE keeps its space
            // so the row height does not change. An empty string still counts as present and shows
            // the tip.
            if(item.getPmPhone()==null){
                viewHolder.tips.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.tips.setVisibility(View.VISIBLE);
            }
            customView.setTag(viewHolder);
        } else {
            customView = convertView;
            viewHolder = (PhoneViewHolder) customView.getTag();
            viewHolder.phone.setText(item.getPmPhone());
            viewHolder.address.setText(item.getRoomName());
            // Visibility is set in both branches because a recycled row may have had its tip
            // hidden by an earlier entry.
            if(item.getPmPhone()==null){
                viewHolder.tips.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.tips.setVisibility(View.VISIBLE);
            }
            customView.setTag(viewHolder);
        }

        return customView;
    }

    /**
     * 缓存列表项控件
     */
    public class PhoneViewHolder {
        // 物业电话
        TextView phone;
        // 电话提示
        TextView tips;
        // 房间地址
        TextView address;

        PhoneViewHolder(View row) {
            phone         = (TextView)row. findViewById(R.id.phone);
            tips         = (TextView)row. findViewById(R.id.phone_tips);
            address      = (TextView) row.findViewById(R.id.address);
        }
    }
}
