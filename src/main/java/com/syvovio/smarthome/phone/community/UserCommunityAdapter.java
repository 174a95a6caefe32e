/*
 * Lists CommunityVo records by name next to a default circular picture, reusing rows through a
 * tagged view holder. The adapter owns its own ArrayList, and setCommunities copies the given
 * items into it instead of keeping the caller's list.
 */
package com.syvovio.smarthome.phone.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.payment.bean.CommunityVo;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class UserCommunityAdapter extends BaseAdapter {
    private Context context;
	/**
	 * The constructor replaces this with an empty list, so getCount is 0 until setCommunities
	 * runs.
	 */
	private List<CommunityVo> communities = null;

    public UserCommunityAdapter(Context context) {
        this.context = context;
        this.communities = new ArrayList<CommunityVo>();
    }

    /**
     * Passing null just clears the list. Nothing here calls notifyDataSetChanged, so callers must
     * trigger it.
     */
    public void setCommunities(List<CommunityVo> communities){
        this.communities.clear();
        if(communities != null){
            this.communities.addAll(communities);
        }
    }

	@Override
	public int getCount() {
		return communities.size();
	}

	@Override
	public Object getItem(int position) {
		return getCommunity(position);
	}

	public CommunityVo getCommunity(int position){
        // An out-of-range position throws from ArrayList.get.
        return communities.get(position);
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommunityVo community = getCommunity(position);

		UserCommunityViewHolder holder = null;
		// Only one layout is inflated, so a recycled view always carries a UserCommunityViewHolder
		// tag.
		if(convertView == null){
            holder = new UserCommunityViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.user_community_listview_item, parent, false);
            holder.picture = (SmartImageView) convertView.findViewById(R.id.image);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else{
            holder = (UserCommunityViewHolder) convertView.getTag();
        }
		
		// loadCircleImage is passed null instead of a URL from the record.
		holder.picture.setDefultDownLoadAndFailureImage(R.drawable.community_pic_default,R.drawable.community_pic_default)
					  .loadCircleImage(null);
        holder.nameView.setText(community.getComName());

		return convertView;
	}

    public class UserCommunityViewHolder{
        TextView nameView;
        SmartImageView picture;
    }
}
