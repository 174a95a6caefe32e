/*
 * Shows a horizontal, scrolling row of category cells followed by one trailing "add more" cell.
 * update() refills the shared dataList with the caller's categories and appends a blank
 * placeholder, then refreshes the inner adapter. The adapter binds every position except the last
 * as a category and the last as the add cell. Click handlers are attached while binding, so a
 * listener passed to setOnItemClickLitener reaches only cells bound after it was set.
 */
package com.syvovio.smarthome.phone.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.sns.bean.SnsCateInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class SnsRecycleView extends RecyclerView {
    /**
     * Stays null until the first update(); until then getItemCount reports 0 and the row is empty.
     */
    private List<SnsCateInfoResponse.SnsCategory> dataList;
    private MyAdapter myAdapter;

    /**
     * onItemClick serves category cells and gets their position and item; onLastItemClick serves
     * only the trailing add cell.
     */
    public interface OnSnsItemClickLitener {
        void onItemClick(View view, int position, SnsCateInfoResponse.SnsCategory item);

        void onLastItemClick(View view);
    }

    public SnsRecycleView(Context context) {
        super(context);
        init(context);
    }

    public SnsRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SnsRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each of the three constructors calls this, so every instance gets the horizontal layout
     * manager and the adapter.
     */
    @SuppressLint("NewApi")
    private void init(Context context) {
        myAdapter = new MyAdapter(context);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);

        setAdapter(myAdapter);
        setHasFixedSize(true);
        // 关闭多点触摸事件分发
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setMotionEventSplittingEnabled(false);
        }
        // 防止系统边缘发光
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

    }

    /**
     * cateItems must be non-null, because addAll throws on null. With 3 categories the list holds
     * 4 entries: positions 0 to 2 are categories and position 3 is the add cell. An empty list
     * leaves only the add cell.
     */
    public void update(List<SnsCateInfoResponse.SnsCategory> cateItems) {
        if (dataList == null) {
            dataList = new ArrayList<SnsCateInfoResponse.SnsCategory>();
        } else {
            dataList.clear();
        }
        dataList.addAll(cateItems);
        // The placeholder has no fields read during binding, because its index always takes the
        // add-cell branch.
        dataList.add(new SnsCateInfoResponse.SnsCategory());
        myAdapter.notifyDataSetChanged();
        // Returns the row to its start so a refreshed list is shown from its first entry.
        scrollToPosition(0);
    }

    /**
     * There is a single view type, so every holder carries both the category views and the add
     * views, and binding switches their visibility.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        SmartImageView imageView;
        TextView title;
        SmartImageView addImg;
        TextView addTv;

        public MyViewHolder(View view) {
            super(view);

            imageView = (SmartImageView) view.findViewById(R.id.item_img);
            title = (TextView) view.findViewById(R.id.item_title);

            addImg = (SmartImageView) view.findViewById(R.id.add_img);
            addTv = (TextView) view.findViewById(R.id.add_more_tv);
        }

    }


    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
            SnsCateInfoResponse.SnsCategory item = dataList.get(position);
            // The last index belongs to the placeholder, so only earlier indexes are bound as
            // categories.
            if (position < dataList.size() - 1) {
                viewHolder.addImg.setVisibility(View.GONE);
                viewHolder.addTv.setVisibility(View.GONE);
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.VISIBLE);

                viewHolder.imageView.setImageResource(item.getItemImgResource());  // 目前本地

                // Names longer than four characters are cut, so "Kitchen" becomes "Kitc...".
                if (item.getCatName().length() > 4) {
                    viewHolder.title.setText(item.getCatName().substring(0, 4) + "...");
                } else {
                    viewHolder.title.setText(item.getCatName());
                }

                RecyclerView.LayoutParams layoutParams = (LayoutParams) viewHolder.itemView.getLayoutParams();
                // Margins are converted from dp to pixels, so at density 2.0 the 10dp margin is
                // 20px and 17dp is 34px. The left margin is set to 0 explicitly because recycled
                // holders keep the margins from their previous binding.
                layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                if (position == 0) {
                    layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                } else {
                    layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                }
                viewHolder.itemView.setLayoutParams(layoutParams);

            /* 添加点击事件 **/
                if (mOnItemClickLitener != null) {
                    viewHolder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the position captured when the cell was bound.
                            mOnItemClickLitener.onItemClick(viewHolder.itemView, position, dataList.get(position));
                        }
                    });
                }
            } else {
                viewHolder.addImg.setVisibility(View.VISIBLE);
                viewHolder.addTv.setVisibility(View.VISIBLE);
                // INVISIBLE hides the title but keeps its space in the layout, while GONE removes
                // the category image.
                viewHolder.title.setVisibility(View.INVISIBLE);
                viewHolder.imageView.setVisibility(View.GONE);

                RecyclerView.LayoutParams layoutParams = (LayoutParams) viewHolder.itemView.getLayoutParams();
                layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                // The add cell is at position 0 only when update() received an empty list, and
                // then it takes the 17dp leading margin.
                if (position == 0) {
                    layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                } else {
                    layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                }
                viewHolder.itemView.setLayoutParams(layoutParams);

            /* 添加点击事件 **/
                if (mOnItemClickLitener != null) {
                    viewHolder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickLitener.onLastItemClick(viewHolder.itemView);
                        }
                    });
                }
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed without attaching, so the view gets RecyclerView.LayoutParams,
            // which the margin casts in onBindViewHolder rely on.
            View view = mInflater.inflate(R.layout.sns_fragment_menu_item, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            return viewHolder;
        }
    }

    private OnSnsItemClickLitener mOnItemClickLitener;

    /**
     * Replacing the listener affects only cells bound afterwards, because handlers are attached
     * during binding.
     */
    public void setOnItemClickLitener(OnSnsItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
