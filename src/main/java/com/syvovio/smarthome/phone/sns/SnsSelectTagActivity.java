/*
 * Lets the user mark or unmark categories in a grid and save the marked set. The category list
 * comes from the intent extra "SELECTED", and each cell click toggles isMark on that list's own
 * objects. The confirm button joins the gids of the marked categories into a comma-separated
 * string and sends event 110144 under a new timestamp. On success the screen shows a toast,
 * returns the same list as "SETSELECTED" with RESULT_OK and finishes; failures and errors for that
 * event and timestamp go to the base handlers.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.sns.bean.SnsCateInfoResponse;
import com.syvovio.smarthome.phone.sns.request.SnsListBridge;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 帖子添加关注界面
 */
public class SnsSelectTagActivity extends TitleBarActivity {

	private GridView gridView;
	private TagAdapter adapter;
	private Button confirmButton;
	private ArrayList<SnsCateInfoResponse.SnsCategory> selectedCategories;
	private SnsListBridge requester;
    /**
     * Index 0 is the unmarked icon and index 1 the marked one, chosen by each category's isMark
     * value.
     */
    int[] iconResources = { R.drawable.icon_choice,
    						R.drawable.icon_choice_s};
	 //等待中的请求时间戳集合
	private Set<Long> pendingTimestamps= new HashSet<Long>(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_select_tag);
		// This empty list is replaced by the intent extra below; the adapter and the confirm
		// button both read whichever list this field holds.
		selectedCategories = new ArrayList<SnsCateInfoResponse.SnsCategory>();
		showTitleWithLeftIcon("关注", R.drawable.title_back_white);
		requester = new SnsListBridge(this);
		confirmButton = (Button) findViewById(R.id.btn_selected);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only categories with isMark 1 are included. For example, marked gids 3 and 7
				// build "3,7,", and the trailing comma is cut to give "3,7".
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < selectedCategories.size(); i++) {
					SnsCateInfoResponse.SnsCategory category = selectedCategories.get(i);
					if (category.getIsMark() == 1) {
						sb.append(category.getGid() + ",");
					}
				}
				long timestamp =System.currentTimeMillis();
				pendingTimestamps.add(timestamp);
				String tags = "";
				// With nothing marked, an empty tags string is still sent.
				if (sb.length() == 0) {
					tags = "";
				} else {
					tags = sb.toString().substring(0, sb.length() - 1);
				}
				requester.requestSaveSelectedTags(110144, tags, timestamp);				
			}
		});
		gridView = (GridView) findViewById(R.id.grid_tag);
		Intent intent = getIntent();
		if (intent != null) {
			selectedCategories = (ArrayList<SnsCateInfoResponse.SnsCategory>) intent
					.getSerializableExtra("SELECTED");
		}
		adapter = new TagAdapter(this);
		gridView.setAdapter(adapter);
	}
	
	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Only a save response this screen started closes it, returning the list with its current
		// marks.
		if(110144 ==task.getEvent()&&pendingTimestamps.contains(task.getTimestamp())){
			DialogUtils.showLongToast(SnsSelectTagActivity.this,"设置成功");
        	Intent intent = new Intent();
        	intent.putExtra("SETSELECTED", selectedCategories);
        	setResult(RESULT_OK, intent);
			this.finish();
		}
	}
	
	@Override
	protected void onRequestFailed(BaseTask task) {
		if(110144 ==task.getEvent()&&pendingTimestamps.contains(task.getTimestamp())){
			super.onRequestFailed(task);
		}
	}
	
	@Override
	protected void onRequestError(BaseTask task) {
		if(110144 ==task.getEvent()&&pendingTimestamps.contains(task.getTimestamp())){
			super.onRequestError(task);
		}
	}
	
	class TagAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public TagAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return selectedCategories.size();
		}

		@Override
		public Object getItem(int position) {
			return selectedCategories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final SnsCateInfoResponse.SnsCategory category = (SnsCateInfoResponse.SnsCategory) getItem(position);
			TagViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.sns_select_tag_gridview_item, parent, false);
				holder = new TagViewHolder(convertView);
			} else {
				holder = (TagViewHolder) convertView.getTag();
			}
            final TagViewHolder clickHolder = holder;
			// The icon is set from isMark on every bind so a recycled cell does not keep another
			// category's state.
			if(category.getIsMark() == 0){
				holder.selectIcon.setImageResource(iconResources[0]);
			}else{
				holder.selectIcon.setImageResource(iconResources[1]);
			}
			holder.itemImage.setImageResource(category.getItemImgResource());
			holder.titleView.setText(category.getCatName());
			convertView.setTag(holder);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// category is the same object as selectedCategories.get(position), so the mark
					// is stored in the list the confirm button reads. Only this cell's icon is
					// updated, without refreshing the adapter.
					if (category.getIsMark() == 0) {
						clickHolder.selectIcon
								.setImageResource(iconResources[1]);
						category.setIsMark(1);
						selectedCategories.get(position).setIsMark(1);
					} else {
						clickHolder.selectIcon
								.setImageResource(iconResources[0]);
						selectedCategories.get(position).setIsMark(0);
						category.setIsMark(0);
					}
				}
			});
			return convertView;
		}

		private  class TagViewHolder {
			SmartImageView selectIcon;
			SmartImageView itemImage;
			TextView titleView;

			TagViewHolder(View view) {				
				selectIcon = (SmartImageView) view
						.findViewById(R.id.select_radio_img);
				itemImage = (SmartImageView) view.findViewById(R.id.item_img);
				titleView = (TextView) view.findViewById(R.id.item_title);
			}
		}
	}
}
