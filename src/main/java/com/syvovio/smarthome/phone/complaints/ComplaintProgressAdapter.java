/*
 * Binds a list of ComplaintVo entries to ListView rows showing title, time, room name, status
 * text, an unread dot and a bottom divider. A null entry in the list becomes the
 * no_repair_list_item placeholder instead of a data row. Data rows reuse their views through
 * ProgressViewHolder, which is stored as the row's tag, so findViewById runs only when a row
 * layout is first inflated.
 */
package com.syvovio.smarthome.phone.complaints;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintVo;

import java.util.List;

public class ComplaintProgressAdapter extends BaseAdapter {
	
	public Context context;
	
	private List<ComplaintVo> complaints = null;
	
	private LayoutInflater inflater;

	public ComplaintProgressAdapter(Context context, LayoutInflater mInflater, List<ComplaintVo> complaints) {
		this.context = context;
		this.inflater = mInflater;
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
		
		if (null == complaint){
			convertView = inflater.inflate(R.layout.no_repair_list_item, parent, false);
		}else {
			ProgressViewHolder holder = null;
			// The placeholder branch sets no tag, so a recycled placeholder view gives a null
			// holder here and a data row layout is inflated below instead.
			if (null != convertView) {
				holder = (ProgressViewHolder) convertView.getTag();
			}
			if (null == holder) {
				convertView = inflater.inflate(R.layout.complaint_repairs_progress_listview_item, parent, false);
				holder = new ProgressViewHolder(convertView);
			}

			holder.titleView.setText(complaint.getTitle());
			holder.timeView.setText(complaint.getTime());
			holder.addressView.setText(complaint.getRoomName());
			holder.resultView.setText(complaint.getStatusName());
			
			// Only a read value of exactly 1 hides the dot. INVISIBLE keeps the dot's space, so
			// the row text does not shift.
			if (complaint.getRead() == 1) {
				holder.dotView.setVisibility(View.INVISIBLE);
			} else {
				holder.dotView.setVisibility(View.VISIBLE);
			}
			
			// Only the last row shows the divider: with 3 items, position 2 shows it and positions
			// 0 and 1 hide it. Both branches set visibility because a recycled row keeps its
			// previous state.
			if (getCount() - 1 == position) {
				holder.dividerView.setVisibility(View.VISIBLE);
			} else {
				holder.dividerView.setVisibility(View.INVISIBLE);
			}

			convertView.setTag(holder);
		}

		return convertView;
	}
	
	public class ProgressViewHolder {
		ImageView dotView;
		TextView titleView;
		TextView timeView;
		TextView resultView;
		TextView addressView;
		View dividerView;

		ProgressViewHolder(View view) {
			this.dotView = (ImageView) view.findViewById(R.id.progress_dot);
			this.titleView = (TextView) view.findViewById(R.id.progress_title);
			this.timeView = (TextView) view.findViewById(R.id.progress_time);
			this.addressView = (TextView) view.findViewById(R.id.progress_address);
			this.resultView = (TextView) view.findViewById(R.id.progress_result);
			this.dividerView = view.findViewById(R.id.list_item_bottom_divider);
		}
	}
}
