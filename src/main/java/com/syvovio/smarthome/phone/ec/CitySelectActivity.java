/*
 * Loads the list of cities from the server into a grid and returns the tapped city's name and
 * code. loadCities sends one request tagged with a timestamp; the three response handlers ignore
 * other timestamps and switch between the grid, an empty view and an error view. A tap is refused
 * while data is not ready, or when the city lacks a name or code. Otherwise the city is saved
 * through CacheManager and the activity finishes with RESULT_OK.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.bean.CityOpenBean;
import com.syvovio.smarthome.phone.ec.request.CityListRequests;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * City select activity
 */
public class CitySelectActivity extends TitleBarActivity {

    /**
     * Backs the adapter directly; a successful response replaces its contents in place, and
     * notifyDataSetChanged then redraws the grid.
     */
    private List<CityOpenBean> cities = new ArrayList<>();
    private GridView cityGrid;
    private CityAdapter cityAdapter;
    private CityListRequests cityDataHelper;
    private RelativeLayout errorLayout;
    private LinearLayout titleLayout;
    private LinearLayout emptyLayout;

    /**
     * Timestamps of this screen's requests; responses carrying any other timestamp are ignored.
     */
    private Set<Long> requestTimestamps = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_city_selelct_activity);
        //城市选择
        showTitleWithLeftIcon(getResources().getString(R.string.ec_city_select), R.drawable.title_btn_back_selector);
        titleLayout = (LinearLayout) findViewById(R.id.title);
        emptyLayout = (LinearLayout) findViewById(R.id.city_data_empty);
        cityGrid = (GridView) findViewById(R.id.city_select_gridview);
        cityGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        cityAdapter = new CityAdapter();
        cityGrid.setAdapter(cityAdapter);
        errorLayout = (RelativeLayout) findViewById(R.id.error_network);
        cityDataHelper = new CityListRequests();
        loadCities();
        cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The network state is checked at tap time, before the city is read.
                if (!AppState.getInstance().isDataReady()) {
                    DialogUtils.showLongToast(CitySelectActivity.this, R.string.msg_network_off);
                } else {
                    CityOpenBean cityData = cities.get(position);
                    String cityName = cityData.getCityName();
                    String code = cityData.getCityCode();
                    // A city with a blank name or code is neither cached nor returned.
                    if (StringUtils.isBlank(cityData.getCityName()) || StringUtils.isBlank(cityData.getCityCode())) {
                        DialogUtils.showLongToast(CitySelectActivity.this, "此城市信息不全");
                        return;
                    }
                    // The choice is cached before the result is set and the screen closes.
                    CacheManager.getInstance().saveCityOpen(cityData);
                    Intent intent = new Intent();
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("cityCode", code);

                    DialogUtils.showLongToast(CitySelectActivity.this, getResources().getString(
                            R.string.ec_select)
                            + cityName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the helper's set of requests in flight when the screen goes away.
        cityDataHelper.clearRequestingSet();
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int i) {
            return getCity(i);
        }
        public CityOpenBean getCity(int i) {
            return cities.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Each cell is inflated once and its TextView kept in a tag, so recycled cells skip
            // findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(CitySelectActivity.this).inflate(
                        R.layout.ec_city_select_grid_item, null);
                holder.cityText = (TextView) view
                        .findViewById(R.id.city);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            CityOpenBean city = getCity(pos);
            holder.cityText.setText(city.getCityName());
            return view;
        }
    }

    private class ViewHolder {
        private TextView cityText;
    }

    private void loadCities() {
        showProgressDialog("");
        long timestamp = System.currentTimeMillis();
        requestTimestamps.add(timestamp);
        cityDataHelper.requestCityList(130019, timestamp);
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            Log.i("CitySelectActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 130019:
                errorLayout.setVisibility(View.GONE);
                // Clearing first means a repeated success replaces the list rather than extending
                // it.
                cities.clear();
                List<CityOpenBean> list = (List<CityOpenBean>) task.getData();
                cities.addAll(list);
                // With 0 cities the grid and title row are hidden and the empty view shown; with
                // any cities the grid and title row are shown and the error view hidden.
                if (cities.size() == 0) {
                    cityGrid.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    errorLayout.setVisibility(View.GONE);
                    cityGrid.setVisibility(View.VISIBLE);
                }
                cityAdapter.notifyDataSetChanged();
                if (cities.size() == 0) {
                    titleLayout.setVisibility(View.GONE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                }
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            Log.i("CitySelectActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 130019:
                // The error view is shown only while mActivityShowing is set; otherwise the
                // response changes nothing on screen.
                if (mActivityShowing) {
                    super.onRequestError(task);
                    cityGrid.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            Log.i("CitySelectActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 130019:
                // Same handling as onRequestError: the base handler runs and the error view
                // replaces the grid only while the activity is showing.
                if (mActivityShowing) {
                    super.onRequestFailed(task);
                    cityGrid.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

}
