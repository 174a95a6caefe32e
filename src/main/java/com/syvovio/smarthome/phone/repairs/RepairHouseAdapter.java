/*
 * Binds a list of MemberInfo entries to ListView rows, each showing the member's true name and
 * room name. The list view calls getCount, getItem and getView in turn. getView inflates a row
 * once, caches its two text views in a HouseViewHolder stored as the row's tag, and on recycled
 * rows reads the holder back from the tag and rebinds it. setItems swaps the backing list, which
 * is read directly, so it must be non-null before the view asks for a count.
 */
package com.syvovio.smarthome.phone.repairs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.member.bean.MemberInfo;

import java.util.List;

/**
 * ListView数据适配类，显示房间信息
 *
 */
public class RepairHouseAdapter extends BaseAdapter {
    private List<MemberInfo> items = null;
    public Context context;
    private LayoutInflater inflater;
    /**
     * 构造函数
     */
    public RepairHouseAdapter(Context context, LayoutInflater inflater, List<MemberInfo> items) {
        this.context = context;
        this.inflater=inflater;
        this.items=items;
    }

    /**
     * 设置数据集
     *
     * @param items
     */
    public void setItems(List<MemberInfo> items) {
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
        // The row id is just the position, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MemberInfo item = (MemberInfo) getItem(position);
        View customView;
        HouseViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so a fresh row is inflated with
        // attachToRoot false and the list view attaches it itself.
        if (convertView == null) {
            customView = inflater.inflate(R.layout.repairs_house_listview_item, parent, false);
            viewHolder = new HouseViewHolder(customView);
            viewHolder.name.setText(item.getTrueName());
            viewHolder.address.setText(item.getRoomName());
            customView.setTag(viewHolder);
        } else {
            // A recycled row still shows the previous member's text, so both fields are rebound
            // here.
            customView = convertView;
            viewHolder = (HouseViewHolder) customView.getTag();
            viewHolder.name.setText(item.getTrueName());
            viewHolder.address.setText(item.getRoomName());
            customView.setTag(viewHolder);
        }

        return customView;
    }

    /**
     * 缓存列表项控件
     */
    public class HouseViewHolder {
        // 姓名
        TextView name;
        // 房间地址
        TextView address;

        HouseViewHolder(View row) {
            name         = (TextView)row. findViewById(R.id.progress_name);
            address      = (TextView) row.findViewById(R.id.progress_address);
        }
    }
}
