/*
 * Lists points of interest near the current position that match the keyword passed in the intent,
 * and loads them page by page from the map SDK's nearby search. onCreate sends the first request.
 * Replies arrive in onGetPoiResult, which adds the results to poiList, advances currentPage and
 * switches between the list and the empty layout. A pull to load more calls onLoadMore, which
 * requests the next page until currentPage reaches the page total from the last successful reply.
 * Each row works out its distance from the AppState position when it is drawn, and offers detail,
 * route and dial actions.
 */
package com.syvovio.smarthome.phone.convenience;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LocationHelper;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PoiNearInformationListActivity extends TitleBarActivity implements OnGetPoiSearchResultListener,
        PullRefreshListView.OnLoadMoreListener {

    private LinearLayout emptyLayout;
    private TextView nullHint;
    private PullRefreshListView listView;
    private PoiSearch poiSearch;

    private PoiInfoAdapter adapter;

    /**
     * Counts the pages loaded so far, which is also the zero-based index of the next page to
     * request. It only advances on a successful reply, so a failed page is requested again on the
     * next load-more.
     */
    private int currentPage = 0;
    /**
     * Holds the page total from the latest successful reply. It stays 0 until then, so a load-more
     * before any success ends loading without sending a request.
     */
    private int totalPages = 0;

    /**
     * Backs the adapter. The first successful page's list replaces it, and later pages are
     * appended to it.
     */
    private List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    /**
     * Keeps a row's child views in the row's tag, so a recycled row does not repeat the
     * findViewById lookups.
     */
    private static class ViewHolder {

        TextView nameView;
        TextView addressView;
        TextView distanceView;
        LinearLayout detailLayout;
        LinearLayout goHereLayout;
        LinearLayout phoneLayout;
    }

    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.poi_near_information_list_activity);
        SDKInitializer.initialize(getApplicationContext());
        keyword = getIntent().getStringExtra("KEY_WORD");
        // A missing or empty extra becomes an empty keyword, which serves as both the title and
        // the search term.
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }

        showTitleWithLeftIcon(keyword, R.drawable.title_btn_back_selector);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        // onGetPoiResult dismisses this dialog, or searchPoi dismisses it at once when location
        // data is not ready.
        showProgressDialog(getString(R.string.filemgt_upload_pagetip_refreshing));
        // listView has not been looked up yet at this point, which is why searchPoi checks it for
        // null before ending the loading state.
        searchPoi();

        emptyLayout = (LinearLayout) findViewById(R.id.poi_data_empty);
        nullHint = (TextView) findViewById(R.id.null_hint);
        emptyLayout.setVisibility(View.GONE);
        nullHint.setVisibility(View.GONE);

        listView = (PullRefreshListView) findViewById(R.id.lv);
        listView.setOnLoadMoreListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Location updates start on every resume and stop again in onPause.
        LocationHelper.getInstance().start(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocationHelper.getInstance().stop();
        // A search still running when the screen leaves the foreground would otherwise leave the
        // dialog showing.
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        poiSearch.destroy();
        super.onDestroy();
    }

    /**
     * Reads the poiList field on every call, so replacing the list or appending to it shows up
     * after notifyDataSetChanged.
     */
    private class PoiInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return poiList.size();
        }

        public PoiInfo getPoiInfo(int position) {
            return poiList.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getPoiInfo(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PoiNearInformationListActivity.this).inflate(R.layout.poinearinfo_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
                holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.poi_detail);
                holder.goHereLayout = (LinearLayout) convertView.findViewById(R.id.ll_go_here);
                holder.phoneLayout = (LinearLayout) convertView.findViewById(R.id.ll_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PoiInfo poiInfo = getPoiInfo(position);
            // The distance is recomputed on every bind from the current AppState position, so a
            // row scrolled back into view uses the latest position.
            double distance = DistanceUtil.getDistance(poiInfo.location, new LatLng(AppState.getInstance().getLatitude(),
                    AppState.getInstance().getLongitude()));
            // The integer addition happens before the string concatenation, so position 0 shows as
            // "1." followed by the name.
            holder.nameView.setText(position + 1 + "." + poiInfo.name);
            // A recycled row may come from a hidden address, so the else branch has to make the
            // field visible again.
            if (TextUtils.isEmpty(poiInfo.address)) {
                holder.addressView.setVisibility(View.GONE);
            } else {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(poiInfo.address);
            }

            holder.distanceView.setText(formatDistance(distance));

            // The listeners are set again on every bind so that each click uses this row's poiInfo
            // and not the one the recycled view last showed.
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PoiNearInformationListActivity.this, PoiNearInformationDetailActivity.class);
                    intent.putExtra("startlatitude", AppState.getInstance().getLatitude());
                    intent.putExtra("startlongitude", AppState.getInstance().getLongitude());
                    intent.putExtra("endlatitude", poiInfo.location.latitude);
                    intent.putExtra("endlongitude", poiInfo.location.longitude);
                    intent.putExtra("KEY_UID", poiInfo.uid);
                    PoiNearInformationListActivity.this.startActivity(intent);
                }
            });

            holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String phone = poiInfo.phoneNum;
                    // An empty or missing number shows an error toast. Otherwise the dialer opens
                    // with the number filled in, and a device with no dialer gets a toast instead
                    // of an uncaught exception.
                    if (!TextUtils.isEmpty(phone)) {
                        // 设置action
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            DialogUtils.showLongToast(PoiNearInformationListActivity.this, "请安装电话应用!");
                        }
                    } else {
                        DialogUtils.showShortToast(PoiNearInformationListActivity.this,
                                getString(R.string.poi_msg_phone_error));
                    }
                }
            });

            holder.goHereLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the detail screen, the route screen receives only the start and end
                    // coordinates, with no uid.
                    Intent intent = new Intent(PoiNearInformationListActivity.this, PoiRoutePlanActivity.class);
                    intent.putExtra("startlatitude", AppState.getInstance().getLatitude());
                    intent.putExtra("startlongitude", AppState.getInstance().getLongitude());
                    intent.putExtra("endlatitude", poiInfo.location.latitude);
                    intent.putExtra("endlongitude", poiInfo.location.longitude);
                    PoiNearInformationListActivity.this.startActivity(intent);
                }
            });

            return convertView;
        }

    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }

    @Override
    protected void handleCancel() {
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Every reply dismisses the progress dialog, and every path below ends the pull-to-load
        // state, whatever the outcome.
        dismissProgressDialog();

        // A null reply leaves any rows already loaded on screen. The empty layout appears only
        // when nothing was loaded.
        if (result == null) {
            if (poiList.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                nullHint.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            DialogUtils.showShortToast(this, R.string.poi_msg_result_not_found);
            listView.onLoadingComplete();
        } else {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                // After page 0 loads this becomes 1, which is the index of the next page to
                // request.
                currentPage++;
                totalPages = result.getTotalPageNum();
                // On the first success the reply's list becomes poiList and the adapter is
                // attached. Later pages are appended and the adapter is notified. The empty check
                // that follows covers a first page with no results.
                if (adapter == null) {
                    poiList = result.getAllPoi();
                    adapter = new PoiInfoAdapter();
                    listView.setAdapter(adapter);
                } else {
                    poiList.addAll(result.getAllPoi());
                    adapter.notifyDataSetChanged();
                }

                if (poiList.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    nullHint.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    nullHint.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

            } else {
                // Like the null case, an error keeps existing rows and shows the empty layout only
                // when nothing was loaded. The error code is mapped to a message through
                // SearchErrorMessages.
                if (poiList.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    nullHint.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                DialogUtils.showShortToast(this, SearchErrorMessages.getErrorMessageId(result.error));
            }
            listView.onLoadingComplete();
        }
    }

    /**
     * Requests page currentPage within radius 8000 of the AppState position, 15 results per page,
     * sorted nearest first. When data is not ready it sends no request and instead ends the dialog
     * and the loading state with a network-off toast.
     */
    private void searchPoi() {
        if (AppState.getInstance().isDataReady()) {
            poiSearch.searchNearby(new PoiNearbySearchOption()
                    .keyword(keyword)
                    .pageNum(currentPage) // 页数
                    .location(new LatLng(AppState.getInstance().getLatitude(),
                            AppState.getInstance().getLongitude())) // 中心点
                    .radius(8000) // 半径
                    .sortType(PoiSortType.distance_from_near_to_far) // 排序规则
                    .pageCapacity(15));
        } else {
            dismissProgressDialog();
            DialogUtils.showLongToast(this, R.string.msg_network_off);
            if (listView != null) {
                listView.onLoadingComplete();
            }
        }
    }

    /**
     * Below 1000 the metres are truncated, so 999.9 shows as "999米". From 1000 up the value is
     * shown in kilometres with one decimal place, so 1234 becomes 1.234 and shows as "1.2千米".
     */
    private String formatDistance(double metre) {
        if (metre < 1000) {
            return (int) metre + "米";
        }

        DecimalFormat fnum = new DecimalFormat("#.0");
        String dis = fnum.format(metre / 1000);

        return dis + "千米";
    }

    /**
     * Example with a page total of 3: pages 0, 1 and 2 are requested in turn. After the third
     * success currentPage is 3, so the next pull marks loading as finished with true and sends no
     * request.
     */
    @Override
    public void onLoadMore() {
        if (currentPage < totalPages) {
            searchPoi();
        } else {
            listView.onLoadingComplete(true);
        }
    }

}
