/*
 * Shows one kind of the user's paid orders in a paged pull-to-refresh list, and lets each row
 * confirm receipt or open an evaluation. orderType must be set through setOrderType before reload
 * runs, because every list query sends it and it is otherwise 0. Each request's timestamp goes
 * into requestTimes, and all three callbacks ignore a task whose timestamp is not there. List
 * replies fill orders, which OrderAdapter draws; a confirmed receipt starts a fresh reload from
 * page one.
 */
package com.syvovio.smarthome.phone.ec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.bean.OrderHasPaidShopVo;
import com.syvovio.smarthome.phone.ec.bean.OrderHasPaidShopWareVo;
import com.syvovio.smarthome.phone.ec.bean.OrderHasPaidVo;
import com.syvovio.smarthome.phone.ec.request.OrderListTask;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 我的订单（待收货、已完成、退款订单列表界面）. The order type given by setOrderType is the type
 * the order list is asked for: 1 to receive, 2 finished, 3 refund.
 */
public class MyOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullRefreshListView.OnLoadMoreListener {
    /**
     * Event codes tag each task so the callbacks can tell a list reply from a receipt
     * confirmation; both kinds share requestTimes.
     */
    private static final int EVENT_ORDER_LIST = 130030;
    private static final int EVENT_CONFIRM_RECEIPT = 130035;
    /**
     * Sent as the page size; onLoadMore decides when to stop from totalPage in the reply, not from
     * this size.
     */
    private static final int PAGE_SIZE = 10;

    private int orderType;
    private Activity activity;
    private PullRefreshListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout errorLayout;
    /**
     * Timestamps of the requests this fragment sent; a reply is handled only if its timestamp is
     * here. requestPage and the confirm button add entries, and the callbacks only read them.
     */
    private Set<Long> requestTimes = new HashSet<Long>();
    /**
     * The last page received. reload resets it to 1, and each list reply sets it to the reply's
     * page, never below 1.
     */
    private int pageNo = 1;
    /**
     * The page count from the last reply. It is 0 until a reply arrives, which makes onLoadMore
     * stop at once.
     */
    private int totalPage;
    /**
     * True once any list reply has succeeded; onResume then skips reloading, while
     * setUserVisibleHint reloads anyway.
     */
    private boolean loaded = false;
    /**
     * The orders that OrderAdapter draws, in list order; a page-one reply replaces them and later
     * pages are appended.
     */
    private List<OrderHasPaidShopVo> orders = new ArrayList<OrderHasPaidShopVo>();
    private OrderListTask requester = new OrderListTask();
    private OrderAdapter adapter = new OrderAdapter();

    public MyOrderFragment() {
        mobclickAgentPageName = "MyOrderFragment";
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for building intents and inflating rows in the adapter and the click listeners.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_my_order_fragment, null);
        listView = (PullRefreshListView) view.findViewById(R.id.lv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_inside_1);
        errorLayout = (LinearLayout) view.findViewById(R.id.ll_inside_2);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the fragment is shown once its views exist; the listView check skips
        // hints that arrive before onCreateView, which leaves the first load to onResume.
        if (isShowing() && listView != null) {
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only if no list reply has arrived yet, so returning to an already loaded fragment
        // keeps its list.
        if (isShowing() && !loaded) {
            reload();
        }
    }

    /** Asks for the first page again; the list is replaced when it arrives. */
    private void reload() {
        pageNo = 1;
        // Resetting totalPage to 0 keeps onLoadMore from asking for more pages until the fresh
        // reply sets it.
        totalPage = 0;
        showProgressDialog("", "");
        requestPage(1);
    }

    private void requestPage(int page) {
        // The send time tags the request, and the callbacks match task.getTimestamp() against
        // requestTimes.
        long timestamp = System.currentTimeMillis();
        requestTimes.add(timestamp);
        requester.queryMyOrder(orderType, page, PAGE_SIZE, EVENT_ORDER_LIST, timestamp);
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Drops any reply whose timestamp this fragment did not record.
        if (!requestTimes.contains(task.getTimestamp())) {
            return;
        }
        if (task.getEvent() == EVENT_ORDER_LIST) {
            dismissProgressDialog();
            loaded = true;
            // A reply with no data, or data of another type, counts as an empty first page:
            // replyPage is 1, orders are cleared, totalPage becomes 0 and the empty view shows.
            OrderHasPaidVo data = task.getData() instanceof OrderHasPaidVo ? (OrderHasPaidVo) task.getData() : null;
            List<OrderHasPaidShopVo> page = data != null && data.getOrders() != null
                    ? data.getOrders() : new ArrayList<OrderHasPaidShopVo>();
            int replyPage = data != null ? data.getPageNo() : 1;
            // A reply for page 1 or lower replaces the list, and later pages append. Example:
            // after page 1 of 3 brings 10 orders, a page-2 reply adds 10 more for 20 and pageNo
            // becomes 2.
            if (replyPage <= 1) {
                orders.clear();
            }
            orders.addAll(page);
            // Clamped to 1, so after a page-0 reply onLoadMore still asks for page 2.
            pageNo = Math.max(replyPage, 1);
            totalPage = data != null ? data.getTotalPage() : 0;
            // Shows the list whenever any orders exist and the empty view otherwise; the error
            // view stays hidden after a success.
            showList(!orders.isEmpty(), false);
            adapter.notifyDataSetChanged();
            listView.onLoadingComplete();
        } else if (task.getEvent() == EVENT_CONFIRM_RECEIPT) {
            dismissProgressDialog();
            // After receipt is confirmed, the whole list is fetched again from page 1 so the
            // order's new status shows.
            reload();
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Only this fragment's requests reset the views before the task is passed to
        // BaseFragment's handling.
        if (requestTimes.contains(task.getTimestamp())) {
            onOrderRequestEnd(task);
            super.onRequestFailed(task);
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (requestTimes.contains(task.getTimestamp())) {
            onOrderRequestEnd(task);
            super.onRequestError(task);
        }
    }

    /**
     * The shared end of a failed or errored request. The dialog closes for both events; for a list
     * request the error view replaces an empty list, and orders already shown stay visible.
     */
    private void onOrderRequestEnd(BaseTask task) {
        dismissProgressDialog();
        if (task.getEvent() == EVENT_ORDER_LIST) {
            if (orders.isEmpty()) {
                showList(false, true);
            }
            listView.onLoadingComplete();
        }
    }

    /**
     * Exactly one of the three views is visible: the list when hasData is true, otherwise the
     * error view if error is true, otherwise the empty view.
     */
    private void showList(boolean hasData, boolean error) {
        listView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(!hasData && !error ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(!hasData && error ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only while fewer than totalPage pages have arrived, and otherwise
        // calls onLoadingComplete(true). Example: with pageNo 3 and totalPage 3, no request is
        // sent.
        if (pageNo < totalPage) {
            requestPage(pageNo + 1);
        } else {
            listView.onLoadingComplete(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list hands on the row's place among the orders; the parent counts its header too.
        Object item = parent.getItemAtPosition(position + listView.getHeaderViewsCount());
        // Only order rows open the detail screen; any other item at that position is ignored.
        if (item instanceof OrderHasPaidShopVo) {
            Intent intent = new Intent(activity, MyOrderDetailActivity.class);
            // The detail screen gets the shop order id, not the order id, under KEY_ORDER_ID.
            intent.putExtra("KEY_ORDER_ID", ((OrderHasPaidShopVo) item).getShopOrderId());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requester.clearRequestingSet();
    }

    /**
     * Maps an order status to its label. A null status, or any status other than the three
     * OrderHasPaidShopVo constants, gives an empty string.
     */
    private String statusText(Integer status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case OrderHasPaidShopVo.ORDER_TYPE_TO_RECEIVE:
                return getString(R.string.ec_my_order_to_receive);
            case OrderHasPaidShopVo.ORDER_TYPE_HAVE_FINISH:
                return getString(R.string.ec_my_order_have_finish);
            case OrderHasPaidShopVo.ORDER_TYPE_CANCEL_THE_ORDER:
                return getString(R.string.ec_my_order_have_close);
            default:
                return "";
        }
    }

    /**
     * Reads the fragment's orders directly, so notifyDataSetChanged must follow every change to
     * that list; item ids are just positions.
     */
    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused, and every view in the row is set again below, so nothing from
                // an earlier order is left behind.
                convertView = LayoutInflater.from(activity).inflate(R.layout.ec_my_order_item, parent, false);
            }
            // The order at this position; its total ware count shows as 0 when it is null.
            final OrderHasPaidShopVo order = orders.get(position);
            ((TextView) convertView.findViewById(R.id.tv_my_order_shop_name)).setText(order.getShopName());
            ((TextView) convertView.findViewById(R.id.tv_my_order_number)).setText(order.getShopOrderId());
            ((TextView) convertView.findViewById(R.id.tv_my_order_status)).setText(statusText(order.getOrderStatus()));
            ((TextView) convertView.findViewById(R.id.tv_volume)).setText(getString(R.string.ec_total)
                    + (order.getTotalWare() != null ? order.getTotalWare() : 0) + getString(R.string.ec_ware_mount));
            ((TextView) convertView.findViewById(R.id.tv_total_amount)).setText("￥" + order.getTotalAmount());
            LinearLayout wareLayout = (LinearLayout) convertView.findViewById(R.id.ll_wares);
            // Removes the ware rows of the order this recycled row showed before, then adds this
            // order's wares.
            wareLayout.removeAllViews();
            if (order.getOrderItem() != null) {
                for (OrderHasPaidShopWareVo ware : order.getOrderItem()) {
                    // Each ware gets a newly inflated row. The discount price falls back to the
                    // plain price when no activities price is set, so both price texts can show
                    // the same sum.
                    View row = LayoutInflater.from(activity).inflate(R.layout.ec_my_order_ware_item, wareLayout, false);
                    ((SmartImageView) row.findViewById(R.id.ware_icon)).loadImage(ware.getHeadUrl());
                    ((TextView) row.findViewById(R.id.tv_my_order_ware_name)).setText(ware.getCommodityName());
                    ((TextView) row.findViewById(R.id.tv_my_order_ware_discount_price)).setText("￥"
                            + (ware.getActivitiesPrice() != null ? ware.getActivitiesPrice() : ware.getPrice()));
                    ((TextView) row.findViewById(R.id.tv_my_order_ware_original_price)).setText("￥" + ware.getPrice());
                    ((TextView) row.findViewById(R.id.tv_my_order_ware_number)).setText("X" + ware.getCommodityNum());
                    wareLayout.addView(row);
                }
            }
            Button actionButton = (Button) convertView.findViewById(R.id.btn);
            Integer status = order.getOrderStatus();
            // Only to-receive orders get a confirm button. The null check must come first, because
            // comparing a null Integer with an int constant unboxes it and throws
            // NullPointerException.
            if (status != null && status == OrderHasPaidShopVo.ORDER_TYPE_TO_RECEIVE) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.ec_my_order_confirm_receipt);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog("", "");
                        // Tags the confirmation the same way as a list request, so
                        // onRequestSuccess accepts its reply and reloads.
                        long timestamp = System.currentTimeMillis();
                        requestTimes.add(timestamp);
                        // Both the order id and the shop order id are sent for the confirmation.
                        requester.queryConfirmGetWare(order.getOrderId(), order.getShopOrderId(),
                                EVENT_CONFIRM_RECEIPT, timestamp);
                    }
                });
            } else if (status != null && status == OrderHasPaidShopVo.ORDER_TYPE_HAVE_FINISH) {
                // 评价状态 1:已评价 2:未评价; EvaluateActivity type 1 shows the evaluation, 0 writes one.
                final boolean evaluated = order.getEvaluationStatus() == 1;
                // Any evaluation status other than 1, including 2, counts as not evaluated, so the
                // button offers to write one.
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(evaluated ? R.string.ec_my_order_view_evaluation : R.string.ec_my_order_evaluate);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, EvaluateActivity.class);
                        intent.putExtra("type", evaluated ? 1 : 0);
                        // The whole order is passed under shop_data_list, which putExtra accepts
                        // only because OrderHasPaidShopVo is Serializable or Parcelable.
                        intent.putExtra("shop_data_list", order);
                        startActivity(intent);
                    }
                });
            } else {
                // Cancelled and unknown statuses hide the button; hiding it is needed because the
                // row may be reused from an order that showed one.
                actionButton.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
