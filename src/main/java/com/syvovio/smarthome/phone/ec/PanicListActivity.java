/*
 * Shows the panic-buying commodities for the city code passed in the launching intent. A load is
 * requested from onResume whenever no commodities are held, and again after the detail screen
 * returns RESULT_OK. Each request is tagged with a millisecond timestamp that is recorded in
 * requestTimestamps. The success, failure and error callbacks drop any task whose timestamp is not
 * in that set. Otherwise they copy the result into commodities, rebuild adapterItems through
 * refreshList and switch between the list, empty and error views. Tapping a commodity opens its
 * detail screen for a result, which closes the refresh loop.
 */
package com.syvovio.smarthome.phone.ec;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.ec.bean.EcMainHotRecommendInfo;
import com.syvovio.smarthome.phone.ec.bean.EcTypeVo;
import com.syvovio.smarthome.phone.ec.bean.GroupCommidity;
import com.syvovio.smarthome.phone.ec.bean.PanicBuyingResponseVo;
import com.syvovio.smarthome.phone.ec.bean.PanicCommidity;
import com.syvovio.smarthome.phone.ec.request.ShopHomeRequests;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.widgets.EcViewPager;
import com.syvovio.smarthome.phone.widgets.PanicRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PanicListActivity extends TitleBarActivity implements PanicRecyclerView.OnRecyclerItemClickListener {

    private static final String TAG = PanicListActivity.class.getSimpleName();

    private PanicRecyclerView recyclerView;
    private View emptyView;
    private View errorView;
    private List<PanicCommidity> commodities;
    /**
     * Timestamps of requests this activity launched; every result callback ignores a task whose
     * timestamp is not in here.
     */
    private Set<Long> requestTimestamps = new HashSet<>();
    private ShopHomeRequests requestHelper = new ShopHomeRequests();

    /**
     * Starts as an empty string, but onCreate overwrites it with getStringExtra, which returns
     * null when the extra is absent.
     */
    private String cityCode = "";
    /**
     * The items handed to the recycler view; refreshList rebuilds it from commodities and
     * updateViewState branches on whether it is empty.
     */
    private List<Object> adapterItems = new ArrayList<>();

    @SuppressLint("InflateParams")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panic_list_activity);

        showTitleWithLeftIcon("优选尖货 限量抢", R.drawable.title_btn_back_selector);

        cityCode = getIntent().getStringExtra("KEY_CURRENT_CITY_CODE");

        recyclerView = (PanicRecyclerView) findViewById(R.id.recycler);
        // The activity is the item listener, but only onPanicClick does anything; the other
        // callbacks are empty.
        recyclerView.setOnRecyclerItemClickListener(this);

        emptyView = findViewById(R.id.empty_data);
        errorView = findViewById(R.id.error);
    }

    //==============================================
    //
    // 生命周期
    //
    //==============================================

    @Override public void onResume() {
        super.onResume();

        // Loads only while nothing is held, so resuming with a filled list does not refetch; after
        // a failure the list is null or cleared, so the next resume tries again.
        if (commodities == null || commodities.isEmpty()) {
            // The current time doubles as the request identity and is recorded before the call, so
            // the callback's getTimestamp() can be matched against the set.
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);

            requestHelper.requestPanicList(cityCode, 130054, timestamp);
        }
    }

    @Override public void onDestroy() {
        dismissProgressDialog();
        requestHelper.clearRequestingSet();

        super.onDestroy();
    }

    //==============================================
    //
    // 请求结果处理
    //
    //==============================================

    @Override @SuppressLint("NewApi")
    protected void onRequestSuccess(BaseTask task) {

        // A task carrying a timestamp this activity never issued is logged and ignored.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        if (task.getEvent() == 130054) {

            // The list is reused and cleared, so a reload replaces the entries instead of
            // appending to them.
            if (commodities == null) {
                commodities = new ArrayList<>();
            } else {
                commodities.clear();
            }

            // 抢购商品
            PanicBuyingResponseVo responseBodyData = (PanicBuyingResponseVo) task.getData();
            // A null commodity list is treated as empty, which leads to the empty view below.
            if (responseBodyData.getCommodityList() != null) {
                commodities.addAll(responseBodyData.getCommodityList());
            }

            refreshList();

            // Visibility is set directly here rather than through updateViewState: zero items
            // shows only the empty view, any items show only the list.
            if (commodities.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }
        }
    }

    @Override protected void onRequestFailed(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        if (task.getEvent() == 130054) {
            // commodities is still null if no success has arrived yet; refreshList then hands the
            // recycler an empty list either way.
            if (commodities != null) {
                commodities.clear();
            }

            refreshList();

            dismissProgressDialog();
            super.onRequestFailed(task);

            // With adapterItems now empty, this shows the empty view if AppState reports data
            // ready, otherwise the error view.
            updateViewState();
        }
    }

    @Override protected void onRequestError(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        if (task.getEvent() == 130054) {
            if (commodities != null) {
                commodities.clear();
            }

            refreshList();

            // Same handling as onRequestFailed: empty the list, close the dialog, let the base
            // class react, then pick the empty or error view.
            dismissProgressDialog();
            super.onRequestError(task);

            updateViewState();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 401 is the request code onPanicClick uses, so only a RESULT_OK return from the commodity
        // detail screen triggers a reload, tagged with a fresh timestamp as in onResume.
        if (requestCode == 401 && resultCode == RESULT_OK) {
            // 刷新抢购列表
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);

            requestHelper.requestPanicList(cityCode, 130054, timestamp);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //==============================================
    //
    // 其他方法
    //
    //==============================================

    private void updateViewState() {
        // With no items the recycler is hidden and AppState's data-ready flag decides between the
        // empty and error views.
        if (adapterItems.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            if (AppState.getInstance().isDataReady()) {
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
    }

    private void refreshList() {
        // Cleared first so items never pile up across refreshes; the full list is then pushed to
        // the recycler view in one update call.
        adapterItems.clear();
        if (commodities != null && !commodities.isEmpty()) {
            adapterItems.addAll(commodities);
        }
        recyclerView.update(adapterItems);
    }

    //==============================================
    //
    // 监听器
    //
    //==============================================

    @Override
    public void onRecommendClick(EcMainHotRecommendInfo hotRecommendInfo, int position) {

    }

    @Override
    public void onGroupClick(GroupCommidity groupCommidity, int position) {

    }

    @Override
    public void onPanicClick(PanicCommidity panicCommidity, int position) {
        // 跳转进商品详情页
        Intent intent = new Intent(this, WareInfoActivity.class);
        intent.putExtra("KEY_WARE_INFO_ID", panicCommidity.getCommodityId());
        intent.putExtra("KEY_ACTIVITY_ID", panicCommidity.getBusinessActivitiesId());
        // Request code 401 ties back to onActivityResult, which reloads the list when the detail
        // screen finishes with RESULT_OK.
        startActivityForResult(intent, 401);
    }

    @Override public void onNoticeClick(EcViewPager ecViewPager, CommonViewPagerDataBean dataBean) {

    }

    @Override public void onRecommendAllClick() {

    }

    @Override public void onMenuClick(EcTypeVo virtualMenus) {

    }

    @Override
    public void onSpecialItemClick(View commodityName, int index, String title, int discountPrice, String commodityId) {

    }

    @Override public void onSpecialLastItemClick() {

    }

    @Override public void onSpecialMoreClick() {

    }

}
