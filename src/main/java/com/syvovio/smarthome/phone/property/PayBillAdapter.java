/*
 * Shows payable bills as list rows, each with a check icon, a name, an amount and a date range,
 * and keeps each bill's selection on the PayBillVo itself. Selection changes come from selectAll
 * or from a tap on one row's icon, and each one redraws the list and reports to the listener.
 * Tapping a row or its name opens PaymentBillDetailActivity for that bill with pay set to false.
 * When editable is false, the icons are hidden, selection calls do nothing and taps open nothing.
 */
package com.syvovio.smarthome.phone.property;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.property.bean.PayBillVo;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PayBillAdapter extends BaseAdapter {
	
	/**
	 * Adapter-owned list that stays null until the first setBills call, which is why getCount
	 * checks for null.
	 */
	private List<PayBillVo> bills;
	private Context context;
	private boolean editable = true;
	private OnSelectionChangedListener listener;
	
	
	public PayBillAdapter(Context context) {
		this.context = context;
	}
	
	public PayBillAdapter(Context context, OnSelectionChangedListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * Replaces the contents instead of keeping the caller's list, so later edits to the argument
	 * show only after another setBills call; the argument must not be null because addAll reads
	 * it.
	 */
	public void setBills(List<PayBillVo> bills) {
		if(this.bills == null) {
			this.bills = new ArrayList<PayBillVo>();
		}
		this.bills.clear();
		this.bills.addAll(bills);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Gives every bill the same flag and passes that flag straight to the listener; nothing
	 * happens while not editable or before setBills.
	 */
	public void selectAll(boolean selected) {
		if(editable && bills != null) {
			for(PayBillVo vo : bills) {
				vo.setItemSeleceted(selected);
			}
		listener.onSelectionChanged(selected, bills);
	
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return bills == null ? 0 : bills.size();
	}

	@Override
	public Object getItem(int position) {
		return getBill(position);
	}

	public PayBillVo getBill(int position) {
		return bills.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * Flips one bill, redraws, then reports true only when every bill ends up selected. Example:
	 * with three bills of which two are selected, toggling the third sends true, and toggling it
	 * again sends false.
	 */
	private void toggleItem(int position) {
		if(!editable || bills == null || bills.size() == 0) {
			return;
		}
		
		bills.get(position).setItemSeleceted(!bills.get(position).isItemSeleceted());
		notifyDataSetChanged();
		
		// Starts true so an all-selected list leaves it true; the loop stops with false at the
		// first unselected bill.
		boolean allSeleceted = true;
		
		for(PayBillVo vo2 : bills) {
			allSeleceted = vo2.isItemSeleceted();
			if(!allSeleceted)
				break;
		}
		
		if(allSeleceted) {
			listener.onSelectionChanged(true, bills);
		} else {
			listener.onSelectionChanged(false, bills);
		}
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		PayBillHolder holder = null;
		// Rows are inflated once and reused, with the holder kept in the view's tag so later binds
		// skip the view lookups.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_bill_item_layout, null);
			holder = new PayBillHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PayBillHolder) convertView.getTag();
		}
		
		if (editable) {
			holder.checkIcon.setVisibility(View.VISIBLE);
			if (bills.get(position).isItemSeleceted()) {
				holder.checkIcon
						.setBackgroundResource(R.drawable.authorize_user_option_checked);
			} else {
				holder.checkIcon
						.setBackgroundResource(R.drawable.authorize_user_option_unchecked);
			}
		} else {
			holder.checkIcon.setVisibility(View.GONE);
		}
		
		holder.billName.setText(getBill(position).getBillName());
		holder.money.setText("￥" + getBill(position).getAmount());
		// With a non-blank end date the range takes two lines, start and tilde then end; otherwise
		// only the start is shown.
		if(!StringUtils.isBlank(getBill(position).getDateRangeEnd())) {
			holder.time.setText(getBill(position).getDateRangeStart() + " ~\n" + getBill(position).getDateRangeEnd() + "  ");
		} else {
			holder.time.setText(getBill(position).getDateRangeStart() + "  ");
		}
		
		// Listeners are set on every bind because a recycled row must act on its new position, not
		// the one captured at an earlier bind.
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editable) {
					Intent intent = new Intent(context, PaymentBillDetailActivity.class);
					intent.putExtra("bill_id", getBill(position).getBillId());
					intent.putExtra("pay", false);
					context.startActivity(intent);
				}
			}
		});
		holder.billName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editable) {
					Intent intent = new Intent(context, PaymentBillDetailActivity.class);
					intent.putExtra("bill_id", getBill(position).getBillId());
					intent.putExtra("pay", false);
					context.startActivity(intent);
				}
			}
		});
		// toggleItem itself ignores the tap while not editable.
		holder.checkIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleItem(position);	
			}
		});
		return convertView;
	}

	class PayBillHolder {
		LinearLayout rootLayout;
		ImageView checkIcon;
		TextView billName;
		TextView money;
		TextView time;
		
		public PayBillHolder(View cellView) {
			rootLayout = (LinearLayout) cellView.findViewById(R.id.ll_root);
			checkIcon = (ImageView) cellView.findViewById(R.id.iv_check);
			billName = (TextView) cellView.findViewById(R.id.tv_bill_name);
			money = (TextView) cellView.findViewById(R.id.tv_bill_money);
			time = (TextView) cellView.findViewById(R.id.tv_time);
		}
	}
}
