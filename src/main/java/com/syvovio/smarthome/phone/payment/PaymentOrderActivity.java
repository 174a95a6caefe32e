/*
 * Shows the signed-in user's payment orders split into an unpaid list and a paid list. loadOrders
 * sends an asynchronous request with event code 13021, tagged with a millisecond timestamp that is
 * kept in requestTimestamps. The inherited onRequestSuccess, onRequestFailed and onRequestError
 * callbacks drop any result whose timestamp is not in that set. A successful result is split by
 * paid state into two LinearLayouts, and updateEmptyPanels then swaps each list for its empty
 * panel when it has no rows. Tapping an unpaid row opens PaymentOrderDetailActivity and sets
 * needsReload, so onStart fetches the list again when the user comes back.
 */
package com.syvovio.smarthome.phone.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.session.UserSession;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.payment.bean.OrderListResponse;
import com.syvovio.smarthome.phone.payment.bean.OrderVo;
import com.syvovio.smarthome.phone.payment.bean.PaymentController;
import com.syvovio.smarthome.phone.utils.DateUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 缴费订单列表页面
 */
public class PaymentOrderActivity extends TitleBarActivity implements View.OnClickListener {

    //是否在返回后需要重新获取订单列表
    private boolean needsReload = false;
    /**
     * Read once from the launching intent, defaulting to 0, and only passed on in each unpaid
     * row's tag, which the detail and result screens carry through to the history screen.
     */
    private int roomCount;
    private LinearLayout unpaidList;
    private LinearLayout paidList;
    /**
     * Timestamps of the requests this screen has sent; a callback is handled only if its task's
     * timestamp is in here. Entries are never removed, so a late reply to an earlier load is still
     * accepted.
     */
    private Set<Long> requestTimestamps = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_order_list_layout);
        roomCount = getIntent().getIntExtra("RoomCount", 0);
        initViews();
    }

    private void initViews () {
        showTitleWithLeftIcon(getString(R.string.payment_main_menu_order), R.drawable.title_btn_back_selector);
        unpaidList = (LinearLayout)findViewById(R.id.payment_order_unpaid_list);
        paidList = (LinearLayout)findViewById(R.id.payment_order_paid_list);
        // The first fetch happens here; onStart skips it because needsReload starts as false.
        loadOrders();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // needsReload is set only by onClick after opening the detail screen, so the list is
        // refreshed only when returning from that screen.
        if (needsReload) {
            loadOrders();
            needsReload = false;
        }
    }

    private void loadOrders () {
        // With nobody logged in, no dialog is shown and no request is sent.
        if (UserSession.isLoggedIn()) {
            showProgressDialog(null, null);
            UserInfo userInfo = UserSession.getUserInfo();
            // Stored before the call so the result callback can be matched through
            // result.getTimestamp().
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            PaymentController.getInstance().getPaymentOrderList(13021,
                    userInfo.getUserId(), timestamp);
        }
    }

    private void onOrderListLoaded (OrderListResponse response) {
        // Both branches end in updateEmptyPanels, but only a non-empty list rebuilds the rows;
        // with a null or empty response, rows from an earlier load stay in place.
        if (response != null && response.getOrderList() != null && response.getOrderList().size() > 0) {
            showOrders(response.getOrderList());
            updateEmptyPanels();
        }else{
            updateEmptyPanels();
        }
    }

    private void showOrders (List<OrderVo> orderList) {
        // Clearing both lists first keeps a reload from appending duplicate rows.
        unpaidList.removeAllViewsInLayout();
        paidList.removeAllViewsInLayout();

        for (OrderVo vo : orderList) {
            OrderItemView itemView = new OrderItemView(this);
            itemView.setHouseName(vo.getRoomName());//房间名
            itemView.setOrderNo(vo.getOrderNo());   //订单号
            //订单创建时间
            itemView.setOrderCreateTime(DateUtils.dateFormat.format(new Date(vo.getCreateTime())));
            //物业费支付项
            itemView.setPayItemList(vo.getPayItemList());
            
            // Unpaid rows show the total and are clickable; paid rows show the payment time taken
            // from getUpdateTime and get no click tag.
            if (!vo.isOrderPaid()) {
                itemView.setOrderPaid(false);
                //物业费总计
                itemView.setOrderAmount(vo.getAmount());
                // The tag order is fixed as [roomId, roomName, roomCount, orderNo]. The detail
                // screen reads index 3 as the order number, and the result screen parses indices 0
                // and 2 as ints. 1005 is the id value that onClick tests.
                itemView.setClickTag(this, 1005,
                        new String[]{String.valueOf(vo.getRoomId()), vo.getRoomName(),
                                String.valueOf(roomCount), vo.getOrderNo()});
                unpaidList.addView(itemView);
            } else {
                itemView.setOrderPaid(true);
                //支付时间
                itemView.setOrderPaidTime(DateUtils.dateFormat.format(new Date(vo.getUpdateTime())));
                paidList.addView(itemView);
            }
        }
    }
    
    private void updateEmptyPanels () {
        // Each list is toggled on its own. With rows, its divider and empty panel are hidden; with
        // none, the list is hidden and the divider and empty panel are shown.
        if (unpaidList.getChildCount() > 0) {
            findViewById(R.id.unpaid_divider).setVisibility(View.GONE);
            findViewById(R.id.empty_panel_unpaid).setVisibility(View.GONE);
            unpaidList.setVisibility(View.VISIBLE);
        } else {
            unpaidList.setVisibility(View.GONE);
            findViewById(R.id.unpaid_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_panel_unpaid).setVisibility(View.VISIBLE);
        }
        if (paidList.getChildCount() > 0) {
            findViewById(R.id.paid_divider).setVisibility(View.GONE);
            findViewById(R.id.empty_panel_paid).setVisibility(View.GONE);
            paidList.setVisibility(View.VISIBLE);
        } else {
            paidList.setVisibility(View.GONE);
            findViewById(R.id.paid_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_panel_paid).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRequestSuccess (BaseTask result) {
        // Results from requests this screen did not start are logged and dropped before super
        // runs.
        if (!requestTimestamps.contains(result.getTimestamp())) {
            Log.i("PaymentOrderActivity", "It is not this time launching request,Ignore!");
            return;
        }
        // Only event 13021 is handled here; any other event reaching this point just goes through
        // super.
        super.onRequestSuccess(result);
        switch (result.getEvent()) {
            case 13021:
                dismissProgressDialog();
                onOrderListLoaded((OrderListResponse)result.getData());
                break;
        }
    }

    @Override
    protected void onRequestFailed (BaseTask result) {
        if (!requestTimestamps.contains(result.getTimestamp())) {
            Log.i("PaymentOrderActivity", "It is not this time launching request,Ignore!");
            return;
        }
        // On failure or error the existing rows are kept, and updateEmptyPanels only reapplies
        // visibility to whatever rows exist.
        switch (result.getEvent()) {
            case 13021:
                super.onRequestFailed(result);
                updateEmptyPanels();
                break;
        }
    }

    @Override
    protected void onRequestError (BaseTask result) {
        if (!requestTimestamps.contains(result.getTimestamp())) {
            Log.i("PaymentOrderActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
            case 13021:
                super.onRequestError(result);
                updateEmptyPanels();
                break;
        }
    }
    @Override
    public void onClick (View v) {
        // The tag needs at least four entries because the detail screen reads orderInfo[3] without
        // checking.
        if (1005 == v.getId()) {
            String[] orderInfo = (String[])v.getTag();
            if (orderInfo != null && orderInfo.length >= 4) {
                Intent intent = new Intent(this, PaymentOrderDetailActivity.class);
                intent.putExtra("ORDER_INFO", orderInfo);
                startActivity(intent);
                // Set after starting the detail screen so that onStart reloads the list on return.
                needsReload = true;
            }
        }
    }
}
