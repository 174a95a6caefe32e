/*
 * Builds a vertical recharge timeline from a list of RecordHistoryBean. Each call clears the view,
 * adds one vertical inner LinearLayout, and inflates one row per record showing an icon, a
 * connector line and text giving the time and amount. The first row uses another icon and margins,
 * and the last row hides its line.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.carlife.bean.RecordHistoryBean;
import com.syvovio.smarthome.phone.utils.ScreenUtils;

import java.util.List;

public class RechargeProgress extends LinearLayout{

	private LayoutInflater mInflater;
	/**
	 * Read once per instance; margins are dp values times density, so 17 at density 2 gives 34 px.
	 */
	private float density = ScreenUtils.getDensity();
	
	
	public RechargeProgress(Context context) {
		super(context);
		initLinearLayout(context);
	}
	
	public RechargeProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLinearLayout(context);
	}
	
	public RechargeProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLinearLayout(context);
	}


	private void initLinearLayout(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * An empty list leaves only the empty inner layout.
	 */
	public void addLinelayout(List<RecordHistoryBean> list) {
		removeAllViews();
		RecordHistoryBean mRecordHistoryBean;
		LinearLayout linearLayout = new LinearLayout(getContext());;
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		addView(linearLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		int size = list.size();
		for (int i = 0; i < size; i++) {
			mRecordHistoryBean = list.get(i);
			View chargeRecord_item = mInflater.inflate(R.layout.recharge_list_item, this, false);
			SmartImageView iconImg = (SmartImageView) chargeRecord_item.findViewById(R.id.item_img);
			View line = chargeRecord_item.findViewById(R.id.item_line);
			TextView timeText = (TextView) chargeRecord_item.findViewById(R.id.item_text);
			// Hiding the last row's line ends the timeline at the last record; a single row is
			// both first and last.
			if (i == size -1) {
				line.setVisibility(View.INVISIBLE);
			}else {
				line.setVisibility(View.VISIBLE);
			}
			LayoutParams iconImgParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LayoutParams textParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Later rows indent the icon 4.7 dp and pull the text up 3.8 dp; the int cast
			// truncates, so 4.7 at density 1.5 gives 7 px.
			if (i == 0) {
				iconImg.setImageResource(R.drawable.jindu_2);
				iconImgParams.setMargins(0, 0, 0, 0);
				textParams.setMargins((int)(17 * density), (int)(2 * density), 0, 0);
				timeText.setLayoutParams(textParams);
			}else {
				iconImg.setImageResource(R.drawable.jindu_1);
				iconImgParams.setMargins((int)(4.7 * density), 0, 0, 0);
				textParams.setMargins((int)(17 * density), (int)(-3.8 * density), 0, 0);
				timeText.setLayoutParams(textParams);
			}
			timeText.setText(mRecordHistoryBean.getRechargeTime() + " 上卡 " + mRecordHistoryBean.getRechargeMoney() + "元");
			// iconImgParams are the row's params in the inner layout, so its margin shifts the
			// whole row.
			linearLayout.addView(chargeRecord_item, iconImgParams);
		}
		
	}
}
