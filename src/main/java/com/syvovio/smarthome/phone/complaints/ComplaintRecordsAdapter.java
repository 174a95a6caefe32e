/*
 * Adapts a list of ComplaintVo records to ListView rows showing title, time and room name, with a
 * bottom divider on the last row only. A null entry becomes a placeholder row whose text is the
 * complaints_null_item_tips string. setComplaints can replace the list reference, but the caller
 * must then call notifyDataSetChanged for the ListView to redraw.
 */
package com.syvovio.smarthome.phone.complaints;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintVo;

import java.util.List;

public class ComplaintRecordsAdapter extends BaseAdapter {

	public Context context;
	
	private List<ComplaintVo> complaints = null;
	
	private LayoutInflater inflater;

	public ComplaintRecordsAdapter(Context context, LayoutInflater inflater,
			List<ComplaintVo> complaints) {
		this.context = context;
		this.inflater = inflater;
		this.complaints = complaints;
	}
	
	/**
	 * Only swaps the reference and does not notify observers.
	 */
	public void setComplaints(List<ComplaintVo> complaints){
		this.complaints = complaints;
	}

	@Override
	public int getCount() {
		return complaints.size();
	}

	@Override
	public Object getItem(int position) {
		return complaints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ComplaintVo complaint = (ComplaintVo)getItem(position);

		if (complaint == null) {
			convertView = inflater.inflate(R.layout.no_repair_list_item, parent, false);
			TextView textView = (TextView) convertView.findViewById(R.id.null_content_repair);
			textView.setText(context.getString(R.string.complaints_null_item_tips));
		} else {
			RecordViewHolder holder = null;
			// A recycled view from the placeholder branch carries no holder tag, so holder stays
			// null and a fresh data row layout is inflated.
			if (null != convertView) {
				holder = (RecordViewHolder) convertView.getTag();
			}
			if (null == holder) {
				convertView = inflater.inflate(R.layout.complaint_repairs_records_listview_item, parent, false);
				holder = new RecordViewHolder(convertView);
			}

			holder.titleView.setText(complaint.getTitle());
			holder.timeView.setText(complaint.getTime());
			holder.addressView.setText(complaint.getRoomName());

			// The divider appears only under the last row, for example position 4 of 5 items. The
			// else branch resets recycled rows that were last before.
			if (this.getCount() - 1 == position) {
				holder.dividerView.setVisibility(View.VISIBLE);
			} else {
				holder.dividerView.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(holder);
		}
		return convertView;
	}
	
	public class RecordViewHolder {
		View dividerView;
		TextView timeView;
		TextView titleView;
		TextView addressView;
		
		RecordViewHolder(View view) {
			this.titleView = (TextView) view.findViewById(R.id.progress_title);
			this.addressView = (TextView) view.findViewById(R.id.progress_address);
			this.timeView = (TextView) view.findViewById(R.id.progress_time);
			this.dividerView = view.findViewById(R.id.list_item_bottom_divider);
		}
	}
}
