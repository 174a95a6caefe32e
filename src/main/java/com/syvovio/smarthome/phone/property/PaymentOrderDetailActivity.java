/*
 * Shows one order passed in the "data" extra as a header of status, number, amount and account,
 * plus the pay way and pay time for paid orders. Below the header, a list shows the order's bills,
 * fetched with requestOrderDetail under event 190001. The header is bound and the bills requested
 * in onResume only while the bill list is empty and the order is present. The pay button opens
 * PayActivity with request code 5555; an OK result is passed back as RESULT_OK before this screen
 * finishes, which lets PaymentOrderActivity close in turn.
 */
package com.syvovio.smarthome.phone.property;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.payment.PayActivity;
import com.syvovio.smarthome.phone.property.bean.PayBillListVo;
import com.syvovio.smarthome.phone.property.bean.PayBillVo;
import com.syvovio.smarthome.phone.property.bean.RoomOrderVo;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaymentOrderDetailActivity extends TitleBarActivity {
    /**
     * Null if the "data" extra is missing; onResume then neither binds the header nor sends a
     * request.
     */
    private RoomOrderVo order;
    private ListView listView;
    private BillAdapter adapter;
    private TextView stateText;
    private TextView numberText;
    private TextView priceText;
    private TextView userText;
    private TextView typeText;
    private TextView timeText;
    private Button payButton;
    private UserCommunity community;
    /**
     * Forwarded to PayActivity together with the community so it can resolve the same room.
     */
    private int roomIndex;
    /**
     * Timestamps of requests sent by this instance; results with any other timestamp are ignored.
     */
    private Set<Long> requestTimeStampSet = new HashSet<Long>();
    private List<PayBillVo> list = new ArrayList<PayBillVo>();
    private PropertyTaskRunner requester = new PropertyTaskRunner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_order_detail);
        showTitleWithLeftIcon("订单详情", R.drawable.title_btn_back_selector);
        order = (RoomOrderVo) getIntent().getSerializableExtra("data");
        community = (UserCommunity) getIntent().getSerializableExtra(
                "user_community");
        roomIndex = getIntent().getIntExtra("select_room_info", 0);
        initHeader();
    }

    /**
     * Called only from onResume and only while no bills are loaded, so the header is bound once
     * per successful load rather than on every resume.
     */
    private void bindPayInfo() {
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentOrderDetailActivity.this,
                        PayActivity.class);
                intent.putExtra("user_community", community);
                intent.putExtra("select_room_info", roomIndex);
                intent.putExtra("KEY_BUSINESS_TYPE",
                        2);
                intent.putExtra("KEY_ORDER_NO", order.getOrderNo());
                startActivityForResult(intent, 5555);
            }
        });
        // A status of 0 shows the pay button and hides pay details, and 1 shows pay way and time.
        // Any other value leaves the state, button, type and time views as the layout inflated
        // them, though the number, amount and user lines below are still set.
        if (order.getPayStatus() == 0) {// 未缴费
            stateText.setText("待缴费");
            stateText.setTextColor(Color.parseColor("#FF6363"));
            payButton.setVisibility(View.VISIBLE);
            typeText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        } else if (order.getPayStatus() == 1) {// 已交费
            stateText.setText("已缴费");
            stateText.setTextColor(Color.parseColor("#37BEEA"));
            payButton.setVisibility(View.GONE);
            typeText.setVisibility(View.VISIBLE);
            typeText.setText("支付方式：" + order.getPayWay());
            timeText.setVisibility(View.VISIBLE);
            // Pay time is shown as, for example, 2020-01-05 14:03:09 with a 24-hour clock in the
            // device's time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeText.setText("缴费时间：" + sdf.format(order.getPayTime()));
        }
        numberText.setText("订单号：" + order.getOrderNo());
        priceText.setText("缴费金额：￥" + order.getAmount());
        userText.setText("缴费用户：" + order.getAccountNo());
    }

    private void initHeader() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.payment_order_detail_header_layout, null);
        payButton = (Button) view.findViewById(R.id.pay);
        stateText = (TextView) view.findViewById(R.id.state);
        numberText = (TextView) view.findViewById(R.id.number);
        priceText = (TextView) view.findViewById(R.id.price);
        userText = (TextView) view.findViewById(R.id.user);
        typeText = (TextView) view.findViewById(R.id.type);
        timeText = (TextView) view.findViewById(R.id.time);
        listView = (ListView) findViewById(R.id.listview);
        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(view);
        adapter = new BillAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list fills only on a successful load, so after a failed or empty result each return
        // to this screen binds the header and requests the bills again.
        if (list.size() == 0 && order != null) {
            showProgressDialog("");
            bindPayInfo();
            long timeStamp = System.currentTimeMillis();
            requestTimeStampSet.add(timeStamp);
            requester.requestOrderDetail(order.getOrderNo(),
                    190001, timeStamp);
        }
    }

    /**
     * Reads the activity's bill list directly; rows appear only after notifyDataSetChanged in
     * onRequestSuccess.
     */
    private class BillAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getBill(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public PayBillVo getBill(int position) {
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
            // Inflates the row once and caches its text views in the tag; recycled rows reuse
            // them.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(
                        PaymentOrderDetailActivity.this).inflate(
                        R.layout.payment_bill_item, null);
                viewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.name);
                viewHolder.priceText = (TextView) convertView
                        .findViewById(R.id.price);
                viewHolder.timeText = (TextView) convertView
                        .findViewById(R.id.time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PayBillVo bill = getBill(position);
            viewHolder.nameText.setText(bill.getBillName());
            viewHolder.priceText.setText("￥" + bill.getAmount());
            // A blank end date shows only the start, for example "2020-01"; otherwise start and
            // end appear on two lines joined by " ~".
            if (StringUtils.isBlank(bill.getDateRangeEnd())) {
                viewHolder.timeText.setText(bill.getDateRangeStart());
            } else {
                viewHolder.timeText.setText(bill.getDateRangeStart() + " ~\n"
                        + bill.getDateRangeEnd());
            }
            return convertView;
        }

        private class ViewHolder {
            TextView nameText;
            TextView priceText;
            TextView timeText;
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask result) {
        if (!requestTimeStampSet.contains(result.getTimestamp())) {
            LogUtils2.info("PaymentOrderDetailActivity",
                    "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
        case 190001:
            dismissProgressDialog();
            PayBillListVo listVo = (PayBillListVo) result.getData();
            // A missing payload adds nothing, so the list stays empty and the next onResume sends
            // the request again.
            if (listVo != null && listVo.getPayBillList() != null) {
                list.addAll(listVo.getPayBillList());
                adapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask result) {
        if (!requestTimeStampSet.contains(result.getTimestamp())) {
            LogUtils2.info("PaymentOrderDetailActivity",
                    "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
        case 190001:
            // This screen adds no handling of its own for a failed load; only the base class
            // reacts.
            super.onRequestFailed(result);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onRequestError(BaseTask result) {
        if (!requestTimeStampSet.contains(result.getTimestamp())) {
            LogUtils2.info("PaymentOrderDetailActivity",
                    "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
        case 190001:
            super.onRequestError(result);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pay launch uses 5555; passing RESULT_OK on lets the order list that opened this
        // screen close as well.
        if (requestCode == 5555 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
