/*
 * A TextView that always reports itself focused.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯效果权限TextView
 */
public class MarqueeTextView extends TextView{
	
	public MarqueeTextView(Context context){
		super(context);
	}
	
	public MarqueeTextView(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	public MarqueeTextView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
	}
	

	/**
	 * Returning true lets a marquee ellipsize keep scrolling without real focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

}
