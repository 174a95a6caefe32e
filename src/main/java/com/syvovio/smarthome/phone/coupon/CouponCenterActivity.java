/*
 * Shows the coupon claim center, a paged list of claimable coupons for the current community,
 * loaded and claimed through CouponRequester. onResume loads the first page until a response has
 * been stored, onLoadMore fetches later pages, and receiveCoupon sends a claim. Each request is
 * tagged with its launch timestamp in requestTimestamps. The success, failure and error callbacks
 * drop any task whose timestamp is not in that set, then branch on the event: 190100 for the first
 * page, 190101 for a next page and 190102 for a claim.
 */
package com.syvovio.smarthome.phone.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.coupon.bean.CouponCenter;
import com.syvovio.smarthome.phone.coupon.bean.CouponCenterVoResponse;
import com.syvovio.smarthome.phone.coupon.bean.CouponCommonVoResponse;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.HashSet;
import java.util.Set;

/**
 * @ClassName: CouponCenterActivity
 * @Description 优惠券领取中心
 */
public class CouponCenterActivity extends TitleBarActivity implements PullRefreshListView.OnLoadMoreListener {
    private static final String TAG = CouponCenterActivity.class.getSimpleName();
    private PullRefreshListView listView;
    private CouponListAdapter adapter;
    private View emptyView;
    private TextView emptyText;
    private View errorView;
    private CouponCenterVoResponse response;
    /**
     * Launch timestamps of requests whose replies this screen still accepts; only the first-page
     * entry is ever replaced, and the others stay for the activity's life.
     */
    private Set<Long> requestTimestamps = new HashSet<>();// 避免网络不好，请求超时，重复请求
    /**
     * Timestamp of the newest first-page request, kept so that a resent first page can drop the
     * previous one's entry from requestTimestamps.
     */
    private long firstPageTimestamp;
    private CouponRequester requester = new CouponRequester();
    /**
     * Stays empty when no current community is stored, and is still passed into each list request
     * and its key.
     */
    private String communityCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_center_activity);
        showTitleWithLeftIcon("领券中心", R.drawable.title_btn_back_selector);
        Community curCommunity = PreferencesUtil.getCurCommunity(this);
        if (curCommunity != null) {
            communityCode = curCommunity.getComCode();
        }
        listView = (PullRefreshListView)findViewById(R.id.list_view);
        adapter = new CouponListAdapter(this);
        adapter.setMode(3);
        listView.setAdapter(adapter);
        emptyView = findViewById(R.id.empty_data);
        errorView = findViewById(R.id.error);
        emptyText = (TextView)findViewById(R.id.empty);
        emptyText.setText("暂无优惠券信息");

        listView.setOnLoadMoreListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only a first-page success sets response, so returning to the screen after one does not
        // reload; after a failure or a null payload it is still null and the next resume tries
        // again.
        if (response == null) {
            showProgressDialog("");
            long timestamp = System.currentTimeMillis();
            // Event 190100 is the first page. A last id of -1 is the same value
            // getLastCenterPlanId returns for an empty list. While the earlier first page is still
            // running, none is sent and its reply stays the one awaited.
            if (requester.requestCouponCenterList(communityCode, -1, 190100, timestamp)) {
                // When a request was really started, the old first-page timestamp is dropped so
                // its late reply is ignored, and the new one is accepted.
                requestTimestamps.remove(firstPageTimestamp);
                firstPageTimestamp = timestamp;
                requestTimestamps.add(timestamp);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requester.clearRequestingSet();
    }

    @Override
    public void onLoadMore() {
        long timestamp = System.currentTimeMillis();
        // The timestamp is recorded whether or not the requester starts the task, because the
        // return value is not checked here.
        requestTimestamps.add(timestamp);
        // The adapter's last plan id marks where the next page starts, and event 190101 sends the
        // reply to the appending branch of onRequestSuccess.
        requester.requestCouponCenterList(communityCode, adapter.getLastCenterPlanId(), 190101,
            timestamp);
    }

    @Override
    protected void onRequestSuccess(final BaseTask task) {
        // A reply whose timestamp was never recorded, or was replaced by a newer first page, is
        // logged and dropped.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not the last time launching request,Ignore!");
            return;
        }
        if (task.getEvent() == 190100) {
            dismissProgressDialog();
            response = (CouponCenterVoResponse)task.getData();
            // Items are added rather than replaced, so the empty check below looks at the
            // adapter's whole list, not just this page.
            if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                adapter.addCenterCoupons(response.getData());
            }
            if (adapter.getCenterCoupons().size() == 0) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            listView.onLoadingComplete();
        } else if (task.getEvent() == 190101) {
            CouponCenterVoResponse response = (CouponCenterVoResponse)task.getData();
            if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                adapter.addCenterCoupons(response.getData());
                adapter.notifyDataSetChanged();
                listView.onLoadingComplete();
            } else {
                // An empty or missing page ends the load with the true flag instead of adding
                // items.
                listView.onLoadingComplete(true);
            }
        } else if (task.getEvent() == 190102) {
            dismissProgressDialog();
            DialogUtils.showShortToast(this, "领取成功");
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        if (task.getEvent() == 190100) {
            dismissProgressDialog();
            super.onRequestFailed(task);
            refreshEmptyView();
        } else if (task.getEvent() == 190101) {
            super.onRequestFailed(task);
            listView.onLoadingComplete();
        } else if (task.getEvent() == 190102) {// 优惠券领取失败，进行特殊处理
            dismissProgressDialog();
            super.onRequestFailed(task);
            // The claimed coupon travels in the task data through setCouponCenter, so these
            // branches know which item changed.
            if (task.getCode() != null) {
                // For this code the requester has already set status 2 on the same CouponCenter
                // object, so a redraw is enough to show it.
                if (task.getCode().equals("4207")) {
                    adapter.notifyDataSetChanged();
                } else if (task.getCode().equals("4203") || task.getCode().equals("4200")) {
                    CouponCommonVoResponse response = (CouponCommonVoResponse)task.getData();
                    if (response.getCouponCenter() != null) {
                        adapter.removeCenterCoupon(response.getCouponCenter());
                        if (adapter.getCenterCoupons().size() == 0) {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        if (task.getEvent() == 190100) {
            dismissProgressDialog();
            super.onRequestError(task);
            refreshEmptyView();
        } else if (task.getEvent() == 190101) {
            super.onRequestError(task);
            listView.onLoadingComplete();
        } else if (task.getEvent() == 190102) {
            dismissProgressDialog();
            super.onRequestError(task);
        }
    }

    private void refreshEmptyView() {
        if (adapter.getCenterCoupons().isEmpty()) {
            listView.setVisibility(View.GONE);
            // With nothing to show, the error view replaces the empty view when AppState reports
            // that its data is not ready.
            if (AppState.getInstance().isDataReady()) {
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    public void receiveCoupon(CouponCenter couponCenter) {
        // A missing plan id is rejected here because the requester converts it to an int and puts
        // it in the request key.
        if (couponCenter != null && couponCenter.getCouponPlanId() != null) {
            showProgressDialog("", false);
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            requester.receiveCoupon(couponCenter, 190102, timestamp);
        } else {
            DialogUtils.showShortToast(this, "领取失败，优惠券异常");
        }
    }
}
