/*
 * Shows CityServiceStatus entries in a grid that measures to its full content height, each cell
 * with a name, an icon and a count badge. update copies the given list into dataList, which the
 * inner adapter reads directly. refreshKuaiDiCount edits one entry's count in place. Both trigger
 * a redraw through notifyDataSetChanged.
 */
package com.syvovio.smarthome.phone.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.bean.CityServiceStatus;

import java.util.ArrayList;
import java.util.List;

public class FunctionMenuGridView extends GridView {
	/**
	 * Owned by this view: update copies entries in rather than keeping the caller's list, so later
	 * changes to that list are not seen.
	 */
	private List<CityServiceStatus> dataList = new ArrayList<>();
	private Context context;
	private MainAdapter adapter;

	public FunctionMenuGridView(Context context) {
		this(context, null);
	}

	public FunctionMenuGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FunctionMenuGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		adapter = new MainAdapter();
		this.setAdapter(adapter);
		// A transparent selector removes the default press highlight on cells.
		this.setSelector(new ColorDrawable(0));
	}

	public void update(List<CityServiceStatus> list) {
		dataList.clear();
		// A null list throws here, after dataList has already been emptied.
		dataList.addAll(list);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void refreshKuaiDiCount(int count) {
		// Changes only the first entry whose service id is 29, then stops; if none matches,
		// nothing changes and no redraw happens.
		for (CityServiceStatus status : dataList) {
			if (status.getServiceId() == 29) {
				status.setCount(count);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 展开全部高度，便于嵌套在滚动布局中
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// AT_MOST with a very large size lets the grid lay out every row instead of scrolling; the
		// shift keeps the size clear of the two high bits MeasureSpec uses for the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private class MainAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public CityServiceStatus getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New cells store a ViewHolder in their tag so that recycled views skip the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.main_function_menu_item_layout, null);
				holder.img = (SmartImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(dataList.get(position).getServiceName());
			// The last cell always shows the local icon_all drawable instead of loading its
			// entry's icon.
			if (position == dataList.size() - 1) {
				holder.img.setImageResource(R.drawable.icon_all);
			} else {
				holder.img.loadImage(dataList.get(position).getIcon());
			}
			// A count of zero hides the badge; any other value, negative included, is shown as
			// text.
			if (dataList.get(position).getCount() == 0) {
				holder.count.setVisibility(View.GONE);
			} else {
				holder.count.setVisibility(View.VISIBLE);
				holder.count.setText("" + dataList.get(position).getCount());
			}
			return convertView;
		}
	}

	private class ViewHolder {
		private TextView name;
		private TextView count;
		private SmartImageView img;
	}
}
