/*
 * Renders the user's community records as swipe-list rows with a name, an address and a circular
 * picture. For each row it decides whether to show a selection check box or a status text. The
 * choice depends on the record's canDelete flag and on whether its id equals the current community
 * saved in preferences. The check state comes from each record's isCheck.
 */
package com.syvovio.smarthome.phone.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.List;

public class CommunitySwipeAdapter extends BaseAdapter{
	private Context context = null;
	/**
	 * getView reads this list directly and calls methods on each entry, so it must hold no null
	 * entries.
	 */
	private List<Community> communities = null;
	public CommunitySwipeAdapter(Context context, List<Community> communities) {
		this.context = context;
		this.communities = communities;
	}
	
	@Override
	public int getCount() {
		return communities.size();
	}

	@Override
	public Object getItem(int position) {
		return communities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SwipeViewHolder viewHolder;

		// Recycled views are assumed to carry a SwipeViewHolder tag, since this adapter inflates
		// only one layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.community_swipe_list_item, parent,false);
			viewHolder = new SwipeViewHolder();
			viewHolder.icon = (SmartImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.messageView = (TextView) convertView
					.findViewById(R.id.tv_msg);
			viewHolder.deleteText = (TextView) convertView
					.findViewById(R.id.text_delete);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SwipeViewHolder) convertView.getTag();
		}
		
		Community community = communities.get(position);

		viewHolder.titleView.setText(community.getComName());
		viewHolder.messageView.setText(community.getComAddress());
		viewHolder.icon.setDefultDownLoadAndFailureImage(R.drawable.community_pic_default, R.drawable.community_pic_default)
				.loadCircleImage(community.getComPicUrl());
		// Only a deletable record that is not the current community gets the check box. Example:
		// canDelete 1 with a different id shows the box, while canDelete 1 with the current id
		// falls through to the last text case below.
		if(community.getCanDelete() == 1 && community.getComId() != PreferencesUtil.getCurCommunity(context).getComId()){
			viewHolder.deleteText.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		}else{
        	// canDelete 0 splits on whether the record is the current one. Every other case,
        	// including canDelete 1 on the current community or any other canDelete value, shows
        	// the current-community tip.
        	if (community.getCanDelete() == 0 && community.getComId() == PreferencesUtil.getCurCommunity(context).getComId()){
        		viewHolder.deleteText.setText(context.getString(R.string.community_record_current_tips));
        	}else if (community.getCanDelete() == 0 && community.getComId() != PreferencesUtil.getCurCommunity(context).getComId()){
        		viewHolder.deleteText.setText(context.getString(R.string.community_record_tips));
        	}else
        		viewHolder.deleteText.setText(context.getString(R.string.community_current_tips));
        	viewHolder.deleteText.setVisibility(View.VISIBLE);
        	viewHolder.checkBox.setVisibility(View.GONE);
        }
		// The check state is set on every row, even when the box is hidden, so a recycled row
		// never keeps a stale tick.
		viewHolder.checkBox.setChecked(communities.get(position).isCheck());

		return convertView;
	}

	/**
	 * Holds the child views, which are found once when the row is inflated.
	 */
	public class SwipeViewHolder {
		SmartImageView icon;
		TextView titleView;
		TextView messageView;
		TextView deleteText;
		CheckBox checkBox;
	}
}
