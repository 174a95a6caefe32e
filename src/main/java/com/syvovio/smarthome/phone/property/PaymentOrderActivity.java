/*
 * Shows a paged list of property payment orders for one room of the community passed in the
 * launching Intent. Orders load 20 at a time through PropertyTaskRunner under event 190000.
 * onResume starts the first load when the list is empty, and each onLoadMore from the
 * PullRefreshListView fetches the next page, using the last loaded order's create date as the
 * cursor. Every request is tagged with a timestamp kept in a set, and the three result callbacks
 * drop any result whose timestamp is not in it. Tapping a row opens PaymentOrderDetailActivity and
 * tapping pay on an unpaid row opens PayActivity; both use one request code, and an OK result from
 * either finishes this screen.
 */
package com.syvovio.smarthome.phone.property;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.payment.PayActivity;
import com.syvovio.smarthome.phone.property.bean.RoomOrderListVo;
import com.syvovio.smarthome.phone.property.bean.RoomOrderVo;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import com.syvovio.smarthome.phone.property.bean.UserRoom;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Set as the list's load-more listener in initViews, so scrolling to the end of the list calls
 * onLoadMore.
 */
public class PaymentOrderActivity extends TitleBarActivity implements
        PullRefreshListView.OnLoadMoreListener {
    private PullRefreshListView listView;
    /**
     * A page that returns fewer orders than this is treated as the last one, which turns hasMore
     * off.
     */
    private final int pageSize = 20;
    private OrderAdapter adapter;
    private View emptyView;
    private View errorView;
    /**
     * Paging cursor sent with every request; it stays 0 until the list holds an order, so the
     * first request sends 0.
     */
    private long lastCreateDate;
    /**
     * Timestamps of requests this activity has sent. Entries are never removed, so a late result
     * for any earlier request of this instance still passes the check.
     */
    private Set<Long> requestTimeStampSet = new HashSet<Long>();
    /**
     * Starts true so the first load-more can send a request; only onRequestSuccess changes it.
     */
    private boolean hasMore = true;
    private List<RoomOrderVo> list = new ArrayList<RoomOrderVo>();
    private PropertyTaskRunner requester = new PropertyTaskRunner();
    private long comId;
    private long roomId;
    /**
     * Index into community.getMyRooms(); it is forwarded to the detail and pay screens with the
     * community so they can resolve the same room.
     */
    private int roomIndex;
    private UserCommunity community;
    /**
     * Shared by the detail and pay launches, so onActivityResult handles both the same way.
     */
    static private int requestCode = 7777;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_propert_payment_order);
        showTitleWithLeftIcon("我的订单", R.drawable.title_btn_back_selector);
        initViews();
        // Both extras are preconditions: without "user_community" the community is null, and
        // without a room at roomIndex (default 0) the get call throws, so the activity cannot
        // start.
        community = (UserCommunity) getIntent().getSerializableExtra(
                "user_community");
        roomIndex = getIntent().getIntExtra("select_room_info", 0);
        UserRoom room = community.getMyRooms().get(roomIndex);
        comId = community.getComId();
        roomId = room.getRoomId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while nothing has been loaded, so returning from a child screen neither
        // reloads nor duplicates rows.
        if (list.size() == 0) {
            showProgressDialog("");
            loadData();
        }
    }

    private void loadData() {
        // Moves the cursor to the last loaded order; for example, after a first page of 20 orders
        // the next request sends the create date of the 20th.
        if (list.size() != 0) {
            lastCreateDate = list.get(list.size() - 1).getCreateDate();
        }
        long timeStamp = System.currentTimeMillis();
        requestTimeStampSet.add(timeStamp);
        // Passes the community and room ids, the page size, the cursor, event code 190000 that the
        // callbacks switch on, and the timestamp that comes back on the result.
        requester.requestOrderList(comId, roomId, 1,
                pageSize, lastCreateDate, 190000,
                timeStamp);
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            loadData();
        } else {
            dismissProgressDialog();
            listView.onLoadingComplete(true);
        }
    }

    private void initViews() {
        listView = (PullRefreshListView) findViewById(R.id.listview);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        emptyView = findViewById(R.id.empty_data);
        errorView = findViewById(R.id.error);
        TextView empty = (TextView) emptyView.findViewById(R.id.empty);
        empty.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        empty.setText("亲，您暂时没有缴费订单记录，快去体验手机缴费的便捷吧~");
    }

    /**
     * Reads the activity's list field directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class OrderAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getOrder(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public RoomOrderVo getOrder(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder viewHolder;
            // Builds the row and caches its child views in a ViewHolder tag on the first bind;
            // recycled rows reuse the cached views instead of searching again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(PaymentOrderActivity.this)
                        .inflate(R.layout.payment_order_item, null);
                viewHolder.orderNumberText = (TextView) convertView
                        .findViewById(R.id.number);
                viewHolder.phoneText = (TextView) convertView
                        .findViewById(R.id.phone);
                viewHolder.priceText = (TextView) convertView
                        .findViewById(R.id.price);
                viewHolder.typeText = (TextView) convertView
                        .findViewById(R.id.type);
                viewHolder.stateText = (TextView) convertView
                        .findViewById(R.id.state);
                viewHolder.payButton = (TextView) convertView
                        .findViewById(R.id.pay);
                viewHolder.dividerView = convertView.findViewById(R.id.divider);
                viewHolder.lineView = convertView.findViewById(R.id.line);
                viewHolder.payLayout = convertView
                        .findViewById(R.id.pay_layout);
                viewHolder.typeLayout = convertView
                        .findViewById(R.id.type_layout);
                viewHolder.rootView = convertView.findViewById(R.id.root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only the first row hides its top divider.
            if (position == 0) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            final RoomOrderVo order = getOrder(position);
            viewHolder.orderNumberText.setText(order.getOrderNo());
            viewHolder.priceText.setText("￥" + order.getAmount());
            viewHolder.phoneText.setText(order.getAccountNo());
            // A status of 1 takes the paid branch; any other value shows the row as unpaid with a
            // pay button. Both branches set every visibility because a recycled row may still
            // carry the previous row's state.
            if (order.getPayStatus() == 1) {
                // 已缴费
                viewHolder.typeText.setVisibility(View.VISIBLE);
                viewHolder.typeText.setText(order.getPayWay());
                viewHolder.stateText.setText("已缴费");
                viewHolder.stateText.setTextColor(Color.parseColor("#37BEEA"));
                viewHolder.lineView.setVisibility(View.GONE);
                viewHolder.typeLayout.setVisibility(View.VISIBLE);
                // The pay layout is hidden here, so a pay listener left over from an earlier
                // unpaid row on this view cannot be clicked.
                viewHolder.payLayout.setVisibility(View.GONE);
            } else {
                // 待缴费
                viewHolder.typeText.setVisibility(View.GONE);
                viewHolder.stateText.setText("待缴费");
                viewHolder.stateText.setTextColor(Color.parseColor("#FF6363"));
                viewHolder.lineView.setVisibility(View.VISIBLE);
                viewHolder.typeLayout.setVisibility(View.GONE);
                viewHolder.payLayout.setVisibility(View.VISIBLE);
                viewHolder.payButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Business type 2 and the order number identify what PayActivity should
                        // pay; the community and room index are passed on unchanged.
                        Intent intent = new Intent(
                                PaymentOrderActivity.this, PayActivity.class);
                        intent.putExtra("user_community", community);
                        intent.putExtra("select_room_info", roomIndex);
                        intent.putExtra("KEY_ORDER_NO",
                                order.getOrderNo());
                        intent.putExtra("KEY_BUSINESS_TYPE",
                                2);

                        startActivityForResult(intent, requestCode);
                    }
                });
            }
            // Set again on every bind so the listener uses this row's position; the order is read
            // from the list when the row is clicked.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PaymentOrderActivity.this,
                            PaymentOrderDetailActivity.class);
                    // The detail screen reads this back as a RoomOrderVo under the "data" key.
                    intent.putExtra("data", (Serializable) list.get(position));
                    intent.putExtra("user_community", community);
                    intent.putExtra("select_room_info", roomIndex);
                    startActivityForResult(intent, requestCode);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView orderNumberText;
            TextView priceText;
            TextView phoneText;
            TextView typeText;
            TextView stateText;
            TextView payButton;
            View dividerView;
            View lineView;
            View typeLayout;
            View payLayout;
            View rootView;
        }
    }

    @Override
    protected void onLeftClick() {
        // Backing out still reports RESULT_OK to the caller, as the back key does below.
        setResult(RESULT_OK);
        super.onLeftClick();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Called only from the failure paths. With an empty list it picks the empty view when AppState
     * reports data ready and the error view otherwise; with rows loaded it keeps the list visible,
     * so a failed load-more does not hide earlier pages.
     */
    private void updateEmptyState() {
        if (list.isEmpty()) {
            // receive an error.
            listView.setVisibility(View.GONE);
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

    @Override
    protected void onRequestSuccess(BaseTask result) {
        // Results for timestamps this instance never sent are logged and dropped.
        if (!requestTimeStampSet.contains(result.getTimestamp())) {
            LogUtils2.info("PaymentOrderActivity",
                    "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
        case 190000:
            dismissProgressDialog();
            RoomOrderListVo listVo = (RoomOrderListVo) result.getData();
            if (listVo != null && listVo.getOrders() != null) {
                // For example, a page of 20 keeps hasMore true, while a page of 7 sets it false,
                // so the next onLoadMore sends nothing.
                if (listVo.getOrders().size() < pageSize) {
                    hasMore = false;
                    listView.onLoadingComplete(true);
                } else {
                    hasMore = true;
                    listView.onLoadingComplete();
                }
                list.addAll(listVo.getOrders());
                // On success an empty list always shows the empty view, without the AppState check
                // that updateEmptyState makes.
                if (list.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } else {
                // A missing payload or order list is treated as the end of the data, and the list
                // is neither changed nor refreshed.
                hasMore = false;
                listView.onLoadingComplete(true);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask result) {
        if (!requestTimeStampSet.contains(result.getTimestamp())) {
            LogUtils2.info("PaymentOrderActivity",
                    "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
        case 190000:
            // hasMore is left as it was, so a later load-more can send the request again.
            listView.onLoadingComplete();
            updateEmptyState();
            super.onRequestFailed(result);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onRequestError(BaseTask result) {
        if (!requestTimeStampSet.contains(result.getTimestamp())) {
            LogUtils2.info("PaymentOrderActivity",
                    "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
        case 190000:
            listView.onLoadingComplete();
            updateEmptyState();
            super.onRequestError(result);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is named with its class because the parameter of the same name hides it; an OK
        // result from either the detail or the pay screen closes this list.
        if (requestCode == PaymentOrderActivity.requestCode
                && resultCode == RESULT_OK) {
            finish();
        }
    }
}
