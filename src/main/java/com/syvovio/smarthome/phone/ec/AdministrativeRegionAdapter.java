/*
 * Shows a list of regions by city name, with a locate icon on the first row and top and bottom
 * catalog headers around the header row. setItems copies the given list into the adapter's own
 * list and refreshes, and getView reads each row through getRegion. setTopText and setBottomText
 * only store the header strings, which getView reads on the next bind, so set them before the list
 * is drawn or refresh afterwards. getHeaderPosition returns 0 for every position, so only row 0
 * shows the headers.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.ec.bean.AdministrativeRegionBean;

import java.util.ArrayList;
import java.util.List;

public class AdministrativeRegionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created once in the constructor and then refilled in place by setItems, so getItems returns
     * the live backing list; edits made through it appear only after notifyDataSetChanged.
     */
    private List<AdministrativeRegionBean> regions;
    private String catalogTitle;
    private String othersSuffix;

    public AdministrativeRegionAdapter(Context context) {
        super();
        this.context = context;
        regions = new ArrayList<AdministrativeRegionBean>();
    }

    public List<AdministrativeRegionBean> getItems() {
        return regions;
    }

    /**
     * The passed list must not be null, since addAll throws on null; its elements are copied, so
     * later changes to the caller's list are not seen.
     */
    public void setItems(List<AdministrativeRegionBean> regions) {
        this.regions.clear();
        this.regions.addAll(regions);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return getRegion(position);
    }

    public AdministrativeRegionBean getRegion(int position) {
        return regions.get(position);
    }

    /**
     * The id is just the position, so it changes whenever setItems reorders the data.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdministrativeRegionHolder holder = null;
        // Child views are looked up only when a new row is inflated; a recycled row finds them
        // again through the holder kept in its tag.
        if (convertView == null) {
            holder = new AdministrativeRegionHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ec_administrative_region_item, null);
            holder.catalogLayout = (LinearLayout) convertView.findViewById(R.id.ec_catelog_layout);
            holder.catalog = (TextView) convertView.findViewById(R.id.ec_catalog);
            holder.divider = convertView.findViewById(R.id.listdivider);
            holder.locateImage = (ImageView) convertView.findViewById(R.id.ec_imgLocate);
            holder.titleText = (TextView) convertView.findViewById(R.id.ec_tv_title);
            holder.catalogDownLayout = (LinearLayout) convertView.findViewById(R.id.ec_catelog_layout_down);
            holder.catalogDown = (TextView) convertView.findViewById(R.id.ec_catalog_down);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
            convertView.setTag(holder);
        } else {
            holder = (AdministrativeRegionHolder) convertView.getTag();
        }
        if (position == 0) {//如果是第一项就设置出现定位图片
            holder.locateImage.setVisibility(View.VISIBLE);
        } else {//如果不是第一项就将图片消失。
            holder.locateImage.setVisibility(View.GONE);
        }
        final AdministrativeRegionBean registon = getRegion(position);
        // getHeaderPosition returns 0, so position 0 takes the header branch and every other row
        // takes the divider branch.
        int headerPosition = getHeaderPosition(position);
        if (position == headerPosition) {
            holder.catalog.setText(catalogTitle);
            // If setBottomText was never called, othersSuffix is null and the string concatenation
            // appends the text "null".
            holder.catalogDown.setText(context.getString(R.string.ec_others) + othersSuffix);
            holder.catalogLayout.setVisibility(View.VISIBLE);
            holder.catalogDownLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        } else {
            // Both branches set the visibility of every header view, because a recycled row may
            // have shown the header the last time it was bound.
            holder.catalogLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.catalogDownLayout.setVisibility(View.GONE);
        }
        holder.titleText.setText(registon.getCityName());
        return convertView;
    }

    /**
     * Returns 0 for any position, which makes row 0 the only header row.
     */
    public int getHeaderPosition(int position) {
        return 0;
    }

    public void setTopText(String catalogTitle) {
        this.catalogTitle = catalogTitle;
    }

    public void setBottomText(String othersSuffix) {
        this.othersSuffix = othersSuffix;
    }


    class AdministrativeRegionHolder {
        LinearLayout rootLayout;
        LinearLayout catalogLayout;
        LinearLayout catalogDownLayout;
        TextView catalog;
        TextView catalogDown;
        View divider;
        ImageView locateImage;
        TextView titleText;
    }
}
