/*
 * Shows the categories passed in the SELECTED extra as a grid. A tap opens the posting screen that
 * fits the chosen category, then finishes this screen. A category with gid 2 goes to
 * SnsPostGoodsActivity, gid 16 goes to SnsPublishHelpActivity, and any other goes to
 * SnsPostActivity. The last two also receive the category plus the TO_SNS_LIST and TO_DDHD flags.
 * The right title button skips the choice and opens SnsPostActivity directly.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.sns.bean.SnsCateInfoResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsCateInfoResponse.SnsCategory;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;

public class SnsPostsSelectTagActivity extends TitleBarActivity {

    private GridView tagGrid;
    /**
     * Replaced by the SELECTED extra in onCreate; the adapter reads this field directly, so it has
     * to hold the list before the grid is bound.
     */
    private ArrayList<SnsCategory> tags = new ArrayList<>();
    /**
     * Read from SnsNormalPostActivity.FROM_DDHD_KEY; it forces TO_DDHD on the next screen and
     * changes what the skip button opens.
     */
    private boolean fromNormalPost = false;
    /**
     * Passed on unchanged as TO_SNS_LIST to SnsPostActivity or SnsPublishHelpActivity.
     */
    private boolean toSnsList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_posts_select_tag);
        showTitleWithRightText("选择发布标签", R.drawable.title_btn_back_selector, "跳过");

        Intent intent = getIntent();
        if (intent != null) {
            tags = (ArrayList<SnsCategory>)intent.getSerializableExtra("SELECTED");
            fromNormalPost = intent.getBooleanExtra(SnsNormalPostActivity.FROM_DDHD_KEY, false);
            toSnsList = intent.getBooleanExtra("TO_SNS_LIST", false);
        }


        tagGrid = (GridView) findViewById(R.id.grid_tag);
        TagGridAdapter adapter = new TagGridAdapter(this);
        tagGrid.setAdapter(adapter);
    }

    class TagGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public TagGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertView1 = null;
            TagViewHolder viewHolder =  null;


            final SnsCategory category = (SnsCategory) getItem(position);

            // A recycled row is reused only when it carries a TagViewHolder tag; a row without one
            // is inflated again by the check below.
            if (convertView == null) {
                convertView1 = inflater.inflate(R.layout.sns_select_tag_gridview_item, parent, false);
                viewHolder = new TagViewHolder(convertView1);
            } else {
                viewHolder = (TagViewHolder) convertView.getTag();
                convertView1 = convertView;
            }
            if(viewHolder == null) {
                convertView1 = inflater.inflate(R.layout.sns_select_tag_gridview_item, parent, false);
                viewHolder = new TagViewHolder(convertView1);
            }
            viewHolder.itemImage.setImageResource(category.getItemImgResource());
            // The selection mark is always hidden, so each row shows only the icon and the name.
            viewHolder.selectRadioImage.setVisibility(View.INVISIBLE);
            viewHolder.itemTitle.setText(category.getCatName());
            convertView1.setTag(viewHolder);

            // A new listener is set on every bind so that it captures the category for this
            // position.
            convertView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For the goods category, TO_SNS_LJZY makes the goods screen open its section
                    // list after posting instead of returning a result.
                    if (category.getGid() == 2) {
                        Intent intent = new Intent(SnsPostsSelectTagActivity.this, SnsPostGoodsActivity.class);
                        intent.putExtra("TO_SNS_LJZY", true);
                        startActivity(intent);
                        finish();
                    }
                    else if (category.getGid() == 16) {
                        Intent intent = new Intent(SnsPostsSelectTagActivity.this, SnsPublishHelpActivity.class);
                        // TO_DDHD is added when this screen was opened from a normal post or the
                        // category has isActivityBlog set to 1. A category with that exact name
                        // then gets gid 0 before it is put in the intent. setGid changes the
                        // object held in tags itself.
                        if (fromNormalPost || category.getIsActivityBlog() == 1) {
                            intent.putExtra("TO_DDHD", true);
                            if (category.getCatName().equals("点点活动")) {
                                category.setGid(0);
                            }

                        }
                        intent.putExtra("TO_SNS_LIST", toSnsList);
                        intent.putExtra("SECTION", category);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SnsPostsSelectTagActivity.this, SnsPostActivity.class);
                        // Same TO_DDHD rule as the gid 16 branch, applied here for the general
                        // post screen.
                        if (fromNormalPost || category.getIsActivityBlog() == 1) {
                            intent.putExtra("TO_DDHD", true);
                            if (category.getCatName().equals("点点活动")) {
                                category.setGid(0);
                            }
                        }
                        intent.putExtra("TO_SNS_LIST", toSnsList);
                        intent.putExtra("SECTION", category);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            return convertView1;
        }

        /**
         * Caches the three views of a grid row so that findViewById runs only once per inflated
         * row.
         */
        private class TagViewHolder {
            private SmartImageView selectRadioImage;
            private SmartImageView itemImage;
            private TextView itemTitle;

            TagViewHolder(View convertView) {
                selectRadioImage = (SmartImageView) convertView.findViewById(R.id.select_radio_img);
                itemImage = (SmartImageView) convertView.findViewById(R.id.item_img);
                itemTitle = (TextView) convertView.findViewById(R.id.item_title);
            }
        }
    }

    @Override
    protected void onRightClick() {
        // Skipping from a normal post opens SnsPostActivity with a placeholder category (gid 0 and
        // that name) plus TO_SNS_LIST and TO_DDHD. Otherwise it opens the same screen with only
        // TOCIRCLE set.
        if (fromNormalPost) {
            Intent intent = new Intent(this, SnsPostActivity.class);
            intent.putExtra("TO_SNS_LIST", true);
            intent.putExtra("TO_DDHD", true);
            SnsCateInfoResponse.SnsCategory category = new SnsCategory();
            category.setGid(0);
            category.setCatName("点点活动");
            intent.putExtra("SECTION", category);
            startActivity(intent);
            finish();
        }
        else {
            startActivity(new Intent(this, SnsPostActivity.class).putExtra("TOCIRCLE", true));
            finish();
        }
    }
}
