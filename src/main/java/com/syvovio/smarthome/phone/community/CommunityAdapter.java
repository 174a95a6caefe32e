/*
 * Binds a list of Community records to list rows showing a picture, name and address, and renders
 * a null entry as an empty-list hint. Rows are recycled through a view holder kept as the view
 * tag. An optional check against the current community saved in preferences marks the selected
 * row, and only the last row shows its bottom divider.
 */
package com.syvovio.smarthome.phone.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.List;

public class CommunityAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater inflater;
	/**
	 * The list is not copied, and setCommunities only swaps the reference without calling
	 * notifyDataSetChanged, so callers must call it themselves.
	 */
	private List<Community> communities = null;
	
	/**
	 * While this is false, getView never touches the selected icon.
	 */
	private boolean showSelected = false;

	public CommunityAdapter(Context context, LayoutInflater inflater, List<Community> communities) {
		this.context = context;
		this.inflater = inflater;
		this.communities = communities;

	}
	
	public void setCommunities(List<Community> communities){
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
		// The row position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

    public void setShowSelected(boolean showSelected){
        this.showSelected = showSelected;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Community community = (Community) getItem(position);
		CommunityViewHolder holder = null;
		if (community == null) {
			// a null entry shows the empty hint
			convertView = inflater.inflate(R.layout.list_null_hint_item, parent, false);
		} else  {
			if (convertView == null){
                convertView = inflater.inflate(R.layout.community_listview_item, parent, false);
                holder = new CommunityViewHolder(convertView);
                convertView.setTag(holder);
            } else{
                holder = (CommunityViewHolder) convertView.getTag();
                // A recycled view inflated by the null branch above carries no tag, so a fresh row
                // and holder are built in its place.
                if (holder == null){
                    convertView = inflater.inflate(R.layout.community_listview_item, parent, false);
                    holder = new CommunityViewHolder(convertView);
                    convertView.setTag(holder);
                }
            }

            // One default drawable serves both while the picture downloads and if the download
            // fails, and the community picture is drawn as a circle.
            holder.picture.setDefultDownLoadAndFailureImage(R.drawable.community_pic_default, R.drawable.community_pic_default)
                    .loadCircleImage(community.getComPicUrl());
            holder.nameView.setText(community.getComName());
            holder.addressView.setText(community.getComAddress());

            // With showSelected off, the icon keeps whatever visibility the layout or the recycled
            // row already had.
            if(showSelected){
                // The match uses Community.equals against the community saved in preferences,
                // which is read again for each row.
                if(community.equals(PreferencesUtil.getCurCommunity(context))){
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.selectedIcon.setVisibility(View.GONE);
                }
            }

            // Example: with 5 items, only position 4 shows the divider, and every other row hides
            // it again in case the view was recycled.
            if(position == getCount() - 1){
                holder.bottomDivider.setVisibility(View.VISIBLE);
            }else{
                holder.bottomDivider.setVisibility(View.GONE);
            }
		}
		return convertView;
	}

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    public class CommunityViewHolder{
        TextView nameView;
        TextView addressView;
        SmartImageView picture;
        View selectedIcon;
        View bottomDivider;

        CommunityViewHolder(View convertView){
            picture = (SmartImageView) convertView.findViewById(R.id.image);
            nameView = (TextView) convertView.findViewById(R.id.name);
            addressView = (TextView) convertView.findViewById(R.id.address);
            bottomDivider = convertView.findViewById(R.id.bottom_devider);
            selectedIcon = convertView.findViewById(R.id.selected_icon);
        }
    }
}
