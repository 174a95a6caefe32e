package com.syvovio.smarthome.phone.widgets.wheelwidget.adapters;

import android.content.Context;

/**
 * The simple Array wheel adapter.
 * 
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private T items[]; 

	/**
	 * Contructor.
	 *
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);
		// The array is kept by reference, so later changes to its elements show on the next
		// getItem.
		this.items = items;
	}

	/**
	 * Contructor.
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 * @param textSize
	 *            the text size of items
	 * @param textColor
	 *            the text color of items
	 */
	public ArrayWheelAdapter(Context context, T items[], int textSize,
			int textColor) {
		super(context);
		this.items = items;
		this.setTextSize(textSize);
		this.setTextColor(textColor);
	}

	/**
	 * Contructor.
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 * @param textSize
	 *            the text size of items
	 * @param textColor
	 *            the text color of items
	 * @param dataUnit
	 *            the data unit
	 */
	public ArrayWheelAdapter(Context context, T items[], int textSize,
			int textColor, String dataUnit) {
		super(context);
		this.items = items;
		this.setTextSize(textSize);
		this.setTextColor(textColor);
		this.setDataUnit(dataUnit);
	}

	@Override
	public void setCurrentIndex(int center_index) {
		super.setCurrentIndex(center_index);
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index out of range gives null, which getItem turns into an empty label. Other
		// elements go through toString(), so elements must not be null.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
	
	/**
	 * Same as setTextSize.
	 */
	public void setTextSizes(int size){
		setTextSize(size);
	}

}
