/*
 * Renders bulletins as rows showing a type label, a date, a title and a new-point marker that is
 * hidden once the notice appears in the read set from preferences. A null item, or a position past
 * the end, renders the empty-notice hint instead. setNotices swaps the list and reloads the read
 * set, so callers run it before notifyDataSetChanged to refresh the markers.
 */
package com.syvovio.smarthome.phone.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.bean.BulletinInfo;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NoticeAdapter extends BaseAdapter {

	public Context context;
	private LayoutInflater inflater;
	private List<BulletinInfo> notices = null;
	/**
	 * Filled from PreferencesUtil.getNoticeItems. It starts empty, so every marker shows until
	 * setNotices has run.
	 */
	Set<String> readNotices = new HashSet<String>();
	public NoticeAdapter(Context context, LayoutInflater inflater, List<BulletinInfo> notices) {
		this.context = context;
		this.inflater = inflater;
		this.notices = notices;
	}
	
	public void setNotices(List<BulletinInfo> notices){
		this.notices = notices;
		readNotices = PreferencesUtil.getNoticeItems(context);
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		// Because of this guard, a position beyond the list returns null and draws the hint
		// instead of throwing.
		return (position < getCount()) ? notices.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BulletinInfo notice = (BulletinInfo) getItem(position);

		// The hint view is inflated fresh and left untagged, so a recycled hint view gets replaced
		// further down instead of reused.
		if (notice == null) {
			convertView = inflater.inflate(R.layout.list_item_notice_content_null, parent, false);
			TextView nullContent = (TextView) convertView.findViewById(R.id.null_content_notice);
			nullContent.setText(R.string.notice_null_text);
		} else if (convertView == null){
			convertView = inflater.inflate(R.layout.list_item_notice, parent, false);
			NoticeViewHolder holder = new NoticeViewHolder(convertView);
			holder.bind(notice);
			convertView.setTag(holder);
		} else{
			NoticeViewHolder holder = (NoticeViewHolder) convertView.getTag();
			// A recycled hint view has no tag, so a new row view and holder are built for it.
			if(holder == null){
				convertView = inflater.inflate(R.layout.list_item_notice, parent, false);
				holder = new NoticeViewHolder(convertView);
			}
			holder.bind(notice);
		}
		return convertView;
	}

	/**
	 * TypeAll maps to the plain "all" text, and the other three listed types append the
	 * notice_title string to their prefix. Any constant not listed returns null.
	 */
	private String getTypeLabel(BulletinInfo.Type type) {
		String str = null;
		switch (type) {
			case TypeAll:
				str = context.getString(R.string.notice_all_text);
				break;
			case TypeProperty:
				str = context.getString(R.string.notice_property_text) + context.getString(R.string.notice_title);
				break;
			case TypeIndustry:
				str = context.getString(R.string.notice_committee_text) + context.getString(R.string.notice_title);
				break;
			case TypeCompany:
				str = context.getString(R.string.notice_ddb_text) + context.getString(R.string.notice_title);
				break;
		}
		return str;
	}

    public class NoticeViewHolder{
        TextView titleView;
        TextView dateView;
		TextView contentView;
		ImageView newPoint;

        /**
         * Looks up the child views once per inflated row.
         */
        NoticeViewHolder(View convertView){
            newPoint = (ImageView)convertView.findViewById(R.id.list_item_new_point);
            titleView = (TextView) convertView.findViewById(R.id.list_item_left_main);
            dateView = (TextView) convertView.findViewById(R.id.list_item_right_date);
			contentView = (TextView) convertView.findViewById(R.id.list_item_left_content);
        }

        /**
         * The type label goes on the title line, and the bulletin's own title goes in the content
         * view.
         */
        private void bind(BulletinInfo notice){
			titleView.setText(getTypeLabel(notice.getEnumType()));
			dateView.setText(notice.getNoticeTime());
			contentView.setText(notice.getTitle());

			// read notices are stored as notice id followed by community id
			if (readNotices != null && readNotices.contains(Long.toString(notice.getId()) + PreferencesUtil.getCurCommunity(context).getComId())){
				newPoint.setVisibility(View.INVISIBLE);
			}else{
				newPoint.setVisibility(View.VISIBLE);
			}
        }
    }
}
