/*
 * Backs a city picker list in which each row shows a city name. The first row of each letter group
 * also shows a letter header in place of the row divider. getView gets a row's letter from
 * getAlphaAt and asks getPositionForAlpha for the first row with that letter, and shows the header
 * only when the two indexes match. Row 0 also shows the locate icon.
 */
package com.syvovio.smarthome.phone.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.community.bean.Citys;

import java.util.List;

@SuppressLint({ "InflateParams", "DefaultLocale" })
public class CityListAdapter extends BaseAdapter {

	// Only a reference is stored, and getCount and every lookup read it directly, so it must be
	// non-null before the list asks for rows.
	private List<Citys> cities = null;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getCity(position);
	}

	public CityListAdapter(Context context, List<Citys> cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return this.cities.size();
	}

	public Citys getCity(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// A row is inflated only when no recycled view is given, and its child views are
			// cached in a ViewHolder on the tag; because rows are reused, every branch below sets
			// each view's visibility explicitly.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.city_select_item_layout, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.tvtitle);
			holder.catalogView = (TextView) convertView
					.findViewById(R.id.catalog);
			holder.locateIcon = (ImageView) convertView.findViewById(R.id.imgLocate);
			holder.catalogLayout = (LinearLayout) convertView
					.findViewById(R.id.catelog_layout);
			holder.dividerView = convertView
					.findViewById(R.id.listdivider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(position == 0){
			holder.locateIcon.setVisibility(View.VISIBLE);
		}else{
			holder.locateIcon.setVisibility(View.GONE);
		}
		
		int section = getAlphaAt(position);
		int catalog = getPositionForAlpha(section);

		// Example: for Anqing, Anshan and Beijing at 0, 1 and 2, row 2 has letter B and the first
		// B row is 2, so it gets a header; row 1 finds the first A row at 0 and shows only its
		// divider.
		if (position == catalog) {
			holder.catalogView.setText(cities.get(position).getCityAlpha());
			holder.catalogView.setBackgroundResource(R.color.main_bg);
			holder.catalogLayout.setVisibility(View.VISIBLE);
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.catalogLayout.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.VISIBLE);
		}

		holder.nameView.setText(this.cities.get(position).getCityName());

		return convertView;
	}

	public int getAlphaAt(int position) {
		return cities.get(position).getCityAlpha().charAt(0);
	}

	// Scans linearly from the top, comparing the upper-cased first letter of each city with alpha,
	// and returns the first match or -1 when none matches.
	public int getPositionForAlpha(int alpha) {
		for (int i = 0; i < getCount(); i++) {
			char firstCityalpha = cities.get(i).getCityAlpha().toUpperCase()
					.charAt(0);
			if (firstCityalpha == alpha) {
				return i;
			}
		}
		return -1;
	}

	static final class ViewHolder {
		TextView nameView;
		TextView catalogView;
		ImageView locateIcon;
		LinearLayout catalogLayout;
		View dividerView;
	}

}
