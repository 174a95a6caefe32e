/*
 * Draws a horizontal progress indicator in which each ProgressItem becomes an inflated column with
 * a status icon, a label, an optional date and time, and connecting lines before and after the
 * icon. initProgressList rebuilds the whole view from a list, giving each column a quarter of the
 * screen width. When there are more than four items it wraps the row in a HorizontalScrollView.
 * The date and time patterns and the screen width are static fields written by every constructor
 * and read by ProgressItem when it formats dates, so all instances share them.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述 :通用完成度列表View
 */
public class CommonProgressListView extends LinearLayout {
    /**
     * Columns per screen width; on a 1080 px wide screen each column is 1080 / 4 = 270 px.
     */
    private static final int MAX_VISIBLE_ITEM_COUNT = 4;
    /**
     * Read by ProgressItem.getDate; it stays null until a view has been constructed.
     */
    private static String dateFormat;
    private static String timeFormat;
    private static int screenWidth;
    private LayoutInflater mInflater;
    private int itemWidth;

    /**
     * Position in the list, which picks the icon set and which connecting lines are visible.
     */
    private enum ItemType {
        TypeBegin, TypeCenter, TypeEnd
    }

    /**
     * Constructors that take a date mark the item done; the name-only form marks it not done, and
     * the boolean forms set the flags without a date.
     */
    public static class ProgressItem {
        private String itemName;
        private boolean isDone;
        private Date itemDate;
        private boolean isCurrent;

        public ProgressItem(String itemName) {
            this.itemName = itemName;
            isDone = false;
        }

        public ProgressItem(String itemName, Date dateTime, boolean isCurrent) {
            this(itemName, dateTime);
            this.isCurrent = isCurrent;
        }

        public ProgressItem(String itemName, Date completeDate) {
            this.itemName = itemName;
            isDone = true;
            itemDate = completeDate;
        }

        public ProgressItem(String itemName, boolean isDone) {
            this(itemName, isDone, false);
        }

        public ProgressItem(String itemName, boolean isDone, boolean isCurrent) {
            this.itemName = itemName;
            this.isDone = isDone;
            this.isCurrent = isCurrent;
        }

        private String getItemName() {
            return itemName;
        }

        private boolean isDone() {
            return isDone;
        }

        private boolean isCurrent() {
            return isCurrent;
        }

        /**
         * Builds a new formatter on each call, using the shared pattern and the default locale.
         */
        private String getDate() {
            //格式化日期显示
            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
            return dateFormatter.format(itemDate);
        }

        private String getTime() {
            //格式化时间显示
            SimpleDateFormat dateFormatter = new SimpleDateFormat(timeFormat, Locale.getDefault());
            return dateFormatter.format(itemDate);
        }
    }

    public CommonProgressListView(Context context) {
        super(context);
        addLinearLayout(context);
    }

    public CommonProgressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLinearLayout(context);
    }

    /**
     * 不显示时间
     *
     * @param itemList 完成度数据列表
     */
    public void initProgressListNoDate(List<ProgressItem> itemList) {
        this.initProgressList(itemList, false);
    }

    /**
     * 显示时间,不显示未完成Item的时间
     *
     * @param itemList 完成度数据列表
     */
    public void initProgressListWithDate(List<ProgressItem> itemList) {
        this.initProgressList(itemList, true);
    }

    /**
     * Clears all children and builds a new row. Each column is itemWidth wide with weight 1, so
     * when up to four items fit, the leftover width is shared among them. Five or more items go
     * into a scroll view and keep 270 px each on a 1080 px screen.
     */
    private void initProgressList(List<ProgressItem> itemList, boolean isShowTime) {
        //移除所有View
        this.removeAllViews();
        //显示项超过4个时，需要添加HorizontalScrollView
        LinearLayout contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemWidth = screenWidth / MAX_VISIBLE_ITEM_COUNT;
        View groupItem;
        /*如果超过最大容量，则插入横向ScrollView中*/
        if (itemList.size() > MAX_VISIBLE_ITEM_COUNT) {
            HorizontalScrollView horizontalContainer = new HorizontalScrollView(getContext());
            horizontalContainer.setHorizontalScrollBarEnabled(false);
            horizontalContainer.addView(contentContainer, new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            groupItem = horizontalContainer;
        } else {
            groupItem = contentContainer;
        }

        this.addView(groupItem, new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        ItemType contentType = ItemType.TypeCenter;
        View contentItem;
        for (int i = 0; i < itemList.size(); i++) {
            ProgressItem item = itemList.get(i);
            //根据数据状态调整ITEM的显示方式
            contentItem = mInflater.inflate(
                    R.layout.common_progress_list_item, this,
                    false);
            //设置ITEM的属性
            if (0 == i) {
                // The first item is always TypeBegin, even when it is the only one, so a single
                // item gets the start icon and no end icon.
                contentType = ItemType.TypeBegin;
            } else if (itemList.size() - 1 == i) {
                contentType = ItemType.TypeEnd;
            } else {
                contentType = ItemType.TypeCenter;
            }

            this.setViewItemData(contentItem, item, contentType, isShowTime);

            contentContainer.addView(contentItem, new LinearLayout.LayoutParams(itemWidth, LayoutParams.FILL_PARENT, 1));

            //处理只有2个项目时的情况，添加只显示连线的View，以占满父容器
            if (ItemType.TypeBegin == contentType
                    && 2 == itemList.size()) {
                // With exactly two items, a line-only column goes between them, giving begin, line
                // and end across three columns.
                contentContainer.addView(createLineView(), new LinearLayout.LayoutParams(itemWidth, LayoutParams.FILL_PARENT, 1));
            }
        }
    }

    /**
     * Builds a column that shows only the two connecting lines. The label and time panel are
     * INVISIBLE rather than GONE, so they keep their space and the lines sit at the same height as
     * in the other columns.
     */
    private View createLineView() {
        //添加一个只显示连线的Item，单独控制Item的显示样式
        View spaceView = mInflater.inflate(
                R.layout.common_progress_list_item, this, false);
        spaceView.findViewById(R.id.common_progress_item_icon).setVisibility(View.GONE);
        spaceView.findViewById(R.id.common_progress_item_label).setVisibility(View.INVISIBLE);
        spaceView.findViewById(R.id.common_progress_time_panel).setVisibility(View.INVISIBLE);
        spaceView.findViewById(R.id.common_progress_item_front).setVisibility(VISIBLE);
        spaceView.findViewById(R.id.common_progress_item_back).setVisibility(VISIBLE);
        return spaceView;
    }

    /**
     * The begin item always uses the done start icon regardless of isDone, while center and end
     * items pick their done or none icon from isDone. The current item's label is red and the rest
     * are light grey.
     */
    private void setViewItemData(View view, ProgressItem itemData, ItemType itemType, boolean isShowTime) {
        View progressBg = view.findViewById(R.id.common_progress_item_icon);
        TextView labelNameTextView = (TextView) view.findViewById(R.id.common_progress_item_label);
        View timePanel = view.findViewById(R.id.common_progress_time_panel);
        TextView dateTextView = (TextView) view.findViewById(R.id.common_progress_item_date);
        TextView timeTextView = (TextView) view.findViewById(R.id.common_progress_item_time);
        View frontSplitLine = view.findViewById(R.id.common_progress_item_front);
        View backSplitLine = view.findViewById(R.id.common_progress_item_back);
        //处理背景
        switch (itemType) {
            case TypeBegin:
                progressBg.setBackgroundResource(R.drawable.progress_icon_start_done);
                //开始按钮，不显示前面线
                frontSplitLine.setVisibility(View.INVISIBLE);
                backSplitLine.setVisibility(View.VISIBLE);
                break;
            case TypeCenter:
                if (itemData.isDone()) {
                    progressBg.setBackgroundResource(R.drawable.progress_icon_center_done);
                } else {
                    progressBg.setBackgroundResource(R.drawable.progress_icon_center_none);
                }
                frontSplitLine.setVisibility(View.VISIBLE);
                backSplitLine.setVisibility(View.VISIBLE);
                break;
            case TypeEnd:
                if (itemData.isDone()) {
                    progressBg.setBackgroundResource(R.drawable.progress_icon_end_done);
                } else {
                    progressBg.setBackgroundResource(R.drawable.progress_icon_end_none);
                }
                //结束按钮，不显示后面线
                frontSplitLine.setVisibility(VISIBLE);
                backSplitLine.setVisibility(View.INVISIBLE);
                break;
        }

        labelNameTextView.setText(itemData.getItemName());
        if (itemData.isCurrent()) {
            labelNameTextView.setTextColor(mInflater.getContext()
                    .getResources().getColor(R.color.main_red));
        } else {
            labelNameTextView.setTextColor(mInflater.getContext()
                    .getResources().getColor(R.color.main_light_grey));
        }

        // Without times the panel is GONE; with times, undone items keep it INVISIBLE so the
        // columns stay the same height, and only done items format their date.
        if (!isShowTime) {
            timePanel.setVisibility(GONE);
        } else {
            if (itemData.isDone()) {
                timePanel.setVisibility(VISIBLE);
                dateTextView.setText(itemData.getDate());
                timeTextView.setText(itemData.getTime());
            } else {
                timePanel.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Adds no views; it stores the inflater and writes the shared static date pattern, time
     * pattern and screen width.
     */
    private void addLinearLayout(Context context) {
        mInflater = LayoutInflater.from(context);

        CommonProgressListView.dateFormat = context.getString(R.string.common_progress_date);
        CommonProgressListView.timeFormat = "HH:mm";

        // Taken from the display at construction time and reused by every later rebuild.
        CommonProgressListView.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
