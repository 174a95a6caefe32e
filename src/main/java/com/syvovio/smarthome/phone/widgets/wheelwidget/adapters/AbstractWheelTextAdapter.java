package com.syvovio.smarthome.phone.widgets.wheelwidget.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract wheel adapter provides common functionality for adapters.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

	// Text settings
	/**
	 * The default labels color.
	 */
	public static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
	/**
	 * The default label text size.
	 */
	public static final int DEFAULT_TEXT_SIZE = 18;
	/**
	 * The default label height(dp).
	 */
	public static final int DEFAULT_TEXT_LINE_HEIGHT_DP = 40;
	/**
	 * The label color.
	 */
	public static final int LABEL_COLOR = 0xFFFFFFFF;

	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;
	private int lineHeightPx = 0;
	/**
	 * Items nearer this index are drawn larger; see configureTextView.
	 */
	private int center_index = 0; // the center item index of wheelview
	private int tempTextSize = 0;
	private String valueUnit = ""; // value unit

	/**
	 * Every styled TextView handed out is recorded here so refreshView can find it by its index
	 * tag. Entries are never removed.
	 */
	private List<TextView> viewList = new ArrayList<TextView>();

	// Layout params
	protected static final int NO_RESOURCE = 0;
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	// Resources
	protected int itemResourceId;
	protected int itemTextResourceId;
	protected int emptyItemResourceId;
	protected Context context;
	protected LayoutInflater inflater;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param itemResource
	 *            the resource ID for a layout file containing a TextView to use
	 *            when instantiating items views
	 * @param itemTextResource
	 *            the resource ID for a text view in the item layout
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource,
			int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;

		// 40dp rounded to pixels: density 2.0 gives 80, and density 1.5 gives 60.5, which
		// truncates to 60.
		this.lineHeightPx = (int) (context.getResources().getDisplayMetrics().density
				* DEFAULT_TEXT_LINE_HEIGHT_DP + 0.5f);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 */
	protected AbstractWheelTextAdapter(Context context) {
		// Defaults to a bare TextView per item with no inner text id, so getTextView uses the item
		// view itself.
		this(context, TEXT_VIEW_ITEM_RESOURCE);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param itemResource
	 *            the resource ID for a layout file containing a TextView to use
	 *            when instantiating items views
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this(context, itemResource, NO_RESOURCE);
	}

	/**
	 * Gets text color
	 * 
	 * @return the text color
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * Sets text color
	 * 
	 * @param textColor
	 *            the text color to set
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * Gets text size
	 * 
	 * @return the text size
	 */
	public int getTextSize() {
		return textSize;
	}

	/**
	 * Sets text size
	 * 
	 * @param textSize
	 *            the text size to set
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside 0..count-1 returns null instead of a view. A null item text is shown as
		// empty.
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				convertView = getView(itemResourceId, parent);
			}
			TextView textView = getTextView(convertView, itemTextResourceId);
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "";
				}
				textView.setText(text);

				// The tag must be set before configureTextView, which parses it as the item index.
				// Only bare TextView items are tagged and styled.
				if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
					textView.setTag(index);
					if (!viewList.contains(textView)) {
						viewList.add(textView);
					}
					configureTextView(textView);
				}
			}
			return convertView;
		}
		return null;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent, int index) {
		if (convertView == null) {
			convertView = getView(emptyItemResourceId, parent);
		}
		// With the default empty resource (NO_RESOURCE), getView returns null, so a null
		// convertView stays null.
		if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE
				&& convertView instanceof TextView) {
			convertView.setTag(index);
			if (!viewList.contains(convertView)) {
				viewList.add((TextView) convertView);
			}
			configureTextView((TextView) convertView);
		}
		return convertView;
	}

	/**
	 * Configures text view. Is called for the TEXT_VIEW_ITEM_RESOURCE views.
	 * 
	 * @param view
	 *            the text view to be configured
	 */
	protected void configureTextView(TextView view) {
		int curIndex = Integer.parseInt(view.getTag().toString());
		CharSequence curItem = getItemText(curIndex);
		if (curItem == null)
			curItem = "";
		// Size drops by 2 for each step away from the center, and the center item gets +3 plus the
		// unit. Example: size 18, center 5: indexes 3 and 7 get 14, index 5 gets 21.
		if (center_index - curIndex > 0) {
			tempTextSize = textSize - 2 * (center_index - curIndex);
		} else if (center_index - curIndex < 0) {
			tempTextSize = textSize + 2 * (center_index - curIndex);
		} else {
			tempTextSize = textSize + 3;
			curItem += valueUnit;
		}
		view.setText(curItem);
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER); 
		view.setTextSize(tempTextSize);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setHeight(lineHeightPx);
	}

	/**
	 * Loads a text view from view
	 * 
	 * @param view
	 *            the text view or layout containing it
	 * @param textResource
	 *            the text resource Id in layout
	 * @return the loaded text view
	 */
	private TextView getTextView(View view, int textResource) {
		TextView text = null;
		try {
			// With no text id, the view itself must be a TextView, or null comes back and getItem
			// sets no text. A text id that resolves to some other view type raises
			// IllegalStateException.
			if (textResource == NO_RESOURCE && view instanceof TextView) {
				text = (TextView) view;
			} else if (textResource != NO_RESOURCE) {
				text = (TextView) view.findViewById(textResource);
			}
		} catch (ClassCastException e) {
			Log.e("AbstractWheelAdapter",
					"You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"AbstractWheelAdapter requires the resource ID to be a TextView",
					e);
		}
		return text;
	}

	/**
	 * Loads view from resources
	 * 
	 * @param resource
	 *            the resource Id
	 * @return the loaded view or null if resource is not set
	 */
	private View getView(int resource, ViewGroup parent) {
		// NO_RESOURCE yields null and TEXT_VIEW_ITEM_RESOURCE (-1) builds a bare TextView. Any
		// other value is inflated as a layout without attaching to parent.
		switch (resource) {
		case NO_RESOURCE:
			return null;
		case TEXT_VIEW_ITEM_RESOURCE:
			return new TextView(context);
		default:
			return inflater.inflate(resource, parent, false);
		}
	}

	/**
	 * Returns text for specified item
	 * 
	 * @param index
	 *            the item index
	 * @return the text of specified items
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * Sets the center item index
	 */
	public void setCurrentIndex(int center_index) {
		this.center_index = center_index;
	}

	/**
	 * Refreshes the views around the given center index
	 */
	public void refreshView(int i) {
		// Restyles only views tagged within 3 of the new center. Views farther out keep their
		// earlier styling.
		this.center_index = i;
		for (int j = i - 3; j <= i + 3; j++) {
			if (j >= 0 && j < getItemsCount()) {
				for (int k = 0; k < viewList.size(); k++) {
					if (viewList.get(k).getTag().toString()
							.equalsIgnoreCase(j + "")) {
						configureTextView(viewList.get(k));
					}
				}
			}
		}
	}

	/**
	 * Set the value unit
	 */
	public void setDataUnit(String dataUnit) {
		valueUnit = dataUnit;
	}

	/**
	 * Returns the item resource
	 */
	public int getItemResource() {
		return itemResourceId;
	}

	/**
	 * Set the item resource
	 */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	/**
	 * Returns text items resource
	 */
	public int getItemTextResource() {
		return itemTextResourceId;
	}

	/**
	 * Set the text items resource
	 */
	public void setItemTextResource(int itemResourceId) {
		this.itemTextResourceId = itemResourceId;
	}

	/**
	 * Returns the empty item resource
	 */
	public int getEmptyItemResource() {
		return emptyItemResourceId;
	}

	/**
	 * Set the empty resource
	 */
	public void setEmptyItemResource(int emptyItemResourceId) {
		this.emptyItemResourceId = emptyItemResourceId;
	}
}
