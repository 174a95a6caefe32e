/*
 * Holds the display data for one row of an entrance list: image URL, title, subtitle, action text,
 * countdown text, phone, click listener, and icon and colour resource ids. Constructors chain down
 * to the four-argument form that sets image, title, subtitle and listener. Each richer constructor
 * then adds its own fields, so any field it does not set keeps its default.
 */
package com.syvovio.smarthome.phone.entrance;

import android.view.View;

/**
 * 门禁列表项
 *
 */
public class EntranceItem {
	private String imageUrl;
	private String title;
	private String subtitle;
	private String actionText;
	
	private String timeText;
	private String phone; //临时授权显示的电话
	/**
	 * No member changes this, so getViewType returns 0 for every item.
	 */
	private int viewType = 0;
	private View.OnClickListener clickListener;
	
	/**
	 * Stays -1 unless an icon constructor sets it; colorRes stays 0 the same way.
	 */
	private int iconRes = -1;
	private int colorRes = 0;
	
	
	public EntranceItem() {
		
	}
	
	public EntranceItem(String imageUrl,String title,String subtitle,View.OnClickListener clickListener) {
		this.imageUrl = imageUrl;
		this.title = title;
		this.subtitle = subtitle;
		setClickListener(clickListener);
	}
	
	/**
	 * Passes iconRes -1 explicitly, so the item has an action text but no icon.
	 */
	public EntranceItem(String imageUrl,String title,String actionText,String subtitle,View.OnClickListener clickListener) {
		this(imageUrl,title,-1,actionText,subtitle,clickListener);
	}
	
	public EntranceItem(String imageUrl,String title,int iconRes,String actionText,String subtitle,View.OnClickListener clickListener) {
		this(imageUrl,title,subtitle,clickListener);
		this.iconRes = iconRes;
		this.actionText = actionText;
	}
	
	public EntranceItem(String imageUrl,String title,int iconRes,int colorRes,String actionText,String subtitle,View.OnClickListener clickListener) {
		this(imageUrl,title,iconRes,actionText,subtitle,clickListener);
		this.colorRes = colorRes;
	}
	
	/**
	 * Fills the timeText and phone fields, but has no icon or colour; it differs from the
	 * four-string overload only by the extra String argument.
	 */
	public EntranceItem(String imageUrl,String title,String timeText,String phone,String subtitle,View.OnClickListener clickListener) {
		this(imageUrl,title,subtitle,clickListener);
		this.timeText = timeText;
		this.phone = phone;
	}

	public int getViewType() {
		return viewType;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getActionText() {
		return actionText;
	}

	public void setActionText(String actionText) {
		this.actionText = actionText;
	}

	public String getPhone() {
		return phone;
	}

	public String getTimeText() {
		return timeText;
	}

	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getColorRes() {
		return colorRes;
	}
	
}
