/*
 * Shows recommended products in a grid that measures to its full content height, backed by an
 * inner adapter that reads a list filled through update. Each cell shows an image, a name, a price
 * after a currency sign and, when the item's post flag is "0", a free-shipping note. A tap opens
 * the login screen when no user is logged in, otherwise the detail screen with the item's
 * commodity id, and either way reports the tap with its position.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.HomeTabs;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.UserLoginActivity;
import com.syvovio.smarthome.phone.ec.WareInfoActivity;
import com.syvovio.smarthome.phone.ec.bean.GuessLikeVo;
import com.syvovio.smarthome.phone.user.UserInfoDao;

import java.util.ArrayList;
import java.util.List;

public class MainGridView extends GridView {

    private MainAdapter adapter;
    /**
     * Owned by the grid; the adapter reads it directly, so changes must be followed by
     * notifyDataSetChanged.
     */
    private List<GuessLikeVo> dataList = new ArrayList<GuessLikeVo>();
    private Context context;

    public MainGridView(Context context) {
        this(context, null);
    }

    public MainGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        init();
    }

    private void init() {
        adapter = new MainAdapter();
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The login check runs on every tap, so a user who logs in later reaches the
                // detail screen on the next tap.
                if (!UserInfoDao.isLoggedIn()) {
                    context.startActivity(new Intent(context, UserLoginActivity.class));
                } else {
                    // Rows map one-to-one to dataList, so position indexes it directly; the id
                    // travels as the KEY_WARE_INFO_ID extra.
                    context.startActivity(new Intent(context, WareInfoActivity.class).putExtra("KEY_WARE_INFO_ID", dataList.get(position).getCommodityId()));
                }
                // 上报“猜你喜欢”商品点击
                CHApplication.reportFunctionUsed(HomeTabs.HomeTab.EVENT_APP_HOME, "猜你喜欢" + position);
            }
        });
    }

    /**
     * Holds the four child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        private SmartImageView img;
        private TextView name;
        private TextView price;
        private TextView post;
    }

    private class MainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public GuessLikeVo getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new rows inflate the layout; recycled rows get their holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.main_grid_item_layout, null);
                holder.img = (SmartImageView) convertView.findViewById(R.id.img);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.post = (TextView) convertView.findViewById(R.id.post);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GuessLikeVo guessLikeVo = getItem(position);
            // Every field is set on every bind, including hiding the shipping note, because a
            // recycled row still shows its previous item.
            holder.img.loadImage(guessLikeVo.getGuessEnjoyImg());
            holder.name.setText(guessLikeVo.getCommodityName());
            holder.price.setText("¥" + guessLikeVo.getPrice());
            if ("0".equals(guessLikeVo.getIsPost())) { // 包邮
                holder.post.setVisibility(VISIBLE);
                holder.post.setText(getResources().getString(R.string.ec_ware_info_free_shipping));
            } else {
                holder.post.setVisibility(GONE);
            }
            return convertView;
        }
    }

    /**
     * Items are copied into the grid's own list. A null list hides the grid, and a later non-null
     * list makes it visible again.
     */
    public void update(List<GuessLikeVo> newDataList) {
        dataList.clear();
        if (newDataList != null) {
            dataList.addAll(newDataList);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        // Runs in the null case too, so the adapter sees a count of zero.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can hold (its top two bits carry the mode)
        // lets the grid measure every row, so it shows all items inside a scrolling parent instead
        // of scrolling itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
