/*
 * Turns one PoiCategory into a view block. It inflates the category layout, sets the title text,
 * an optional icon and an optional color, then puts up to six sub-category labels into a
 * two-column grid. Each non-blank label gets a click handler that opens
 * PoiNearInformationListActivity with the label under the KEY_WORD extra. The same handler reports
 * the category title and label through CHApplication.reportPoiSearch. In the holder, -1 for color
 * or icon means not set, so the layout's defaults stay in place.
 */
package com.syvovio.smarthome.phone.convenience;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.utils.StringUtils;

/**
 * 功能：附近类型
 */
public class PoiCategoryView {

    private PoiCategory category;
    /**
     * Click handlers capture this context and call startActivity on it, so it is held for as long
     * as the returned views are.
     */
    private Context context;

    public PoiCategoryView(Context context, PoiCategory category) {
        this.context = context;
        this.category = category;
    }

    @SuppressLint("InflateParams")
    public View createView() {
        // With a null root, the layout_ attributes of the layout's root element are not applied
        // until the view is added to a parent. The lint annotation silences the warning about
        // this.
        View container = LayoutInflater.from(context).inflate(R.layout.poi_category_view, null);

        TextView poiTitle = (TextView) container.findViewById(R.id.left_category_title);
        ImageView poiTitleImg = (ImageView) container.findViewById(R.id.left_category_img);

        TextView leftTv1 = (TextView) container.findViewById(R.id.tv_left_1);
        TextView leftTv2 = (TextView) container.findViewById(R.id.tv_left_2);
        TextView leftTv3 = (TextView) container.findViewById(R.id.tv_left_3);

        TextView rightTv1 = (TextView) container.findViewById(R.id.tv_right_1);
        TextView rightTv2 = (TextView) container.findViewById(R.id.tv_right_2);
        TextView rightTv3 = (TextView) container.findViewById(R.id.tv_right_3);

        poiTitle.setText(category.getTitle());
        // -1 is the holder's not-set value; in that case the icon and title color from the layout
        // are kept.
        if (category.getTitleImgRes() != -1)
            poiTitleImg.setBackgroundResource(category.getTitleImgRes());
        if (category.getTitleColorRes() != -1)
            poiTitle.setTextColor(context.getResources().getColor(category.getTitleColorRes()));

        // subCategories must not be null, because its length is read on every pass.
        for (int i = 0; i < category.getSubCategories().length; i++) {
            TextView tv = null;
            // 左右两列各3个 总共6个
            switch (i) {
                // Slots fill row by row, alternating columns: index 0 goes to the left of row 1, 1
                // to the right of row 1, 2 to the left of row 2, and so on up to 5 on the right of
                // row 3.
                case 0:
                    tv = leftTv1;
                    break;
                case 1:
                    tv = rightTv1;
                    break;
                case 2:
                    tv = leftTv2;
                    break;
                case 3:
                    tv = rightTv2;
                    break;
                case 4:
                    tv = leftTv3;
                    break;
                case 5:
                    tv = rightTv3;
                    break;
                // Indices of 6 and above match no slot, so tv stays null and the label is dropped.
                default:
                    break;
            }
            if (tv != null) {
                // The slot is shown even when the label is blank; a blank label then gets no text
                // and no click handler.
                tv.setVisibility(View.VISIBLE);
                // final lets the anonymous click listener capture the label.
                final String subCategory = category.getSubCategories()[i];
                if (!StringUtils.isBlank(subCategory)) {
                    tv.setText(subCategory);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped label is passed to the list screen under the KEY_WORD
                            // extra key.
                            context.startActivity(new Intent(context, PoiNearInformationListActivity.class)
                                    .putExtra("KEY_WORD", subCategory));
                            CHApplication.reportPoiSearch(category.getTitle(), subCategory);
                        }
                    });
                }
            }
        }
        return container;
    }

    /**
     * Holds the data that one block is built from.
     */
    public static class PoiCategory {

        private String title = "";
        private int titleColorRes = -1;
        private int titleImgRes = -1;
        private String[] subCategories;

        /**
         * Note the argument order: the color resource comes before the image resource.
         */
        public PoiCategory(String title, int titleColorRes, int titleImgRes, String[] subCategories) {
            this.title = title;
            this.titleImgRes = titleImgRes;
            this.titleColorRes = titleColorRes;
            this.subCategories = subCategories;
        }

        /**
         * Leaves titleColorRes at -1, so createView keeps the layout's title color.
         */
        public PoiCategory(String title, int titleImgRes, String[] subCategories) {
            this.title = title;
            this.titleImgRes = titleImgRes;
            this.subCategories = subCategories;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTitleColorRes() {
            return titleColorRes;
        }

        public void setTitleColorRes(int titleColorRes) {
            this.titleColorRes = titleColorRes;
        }

        public int getTitleImgRes() {
            return titleImgRes;
        }

        public void setTitleImgRes(int titleImgRes) {
            this.titleImgRes = titleImgRes;
        }

        public String[] getSubCategories() {
            return subCategories;
        }

        public void setSubCategories(String[] subCategories) {
            this.subCategories = subCategories;
        }
    }

}
