/*
 * Shows the detail of one bill, either paid or still due, chosen by the "pay" extra. Each onResume
 * records a timestamp and sends the matching detail request under event 190004. A reply with a
 * recorded timestamp fills the views on success, or hides the content and shows the error view on
 * failure or error. The paid flag also decides whether the payment section is shown and how the
 * status label reads.
 */
package com.syvovio.smarthome.phone.property;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.property.bean.PaidBillDetailVo;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * 缴费详情
 * 
 *
 */
public class PaymentBillDetailActivity extends TitleBarActivity {

    /**
     * The content root stays hidden until a detail reply is shown, and the error view stays hidden
     * until a request fails.
     */
    private View rootView, errorView;

    private long billId;
    private boolean isPaid;

    /**
     * Gets a new timestamp on every resume and is never pruned, so a reply to any earlier request
     * from this screen is still applied.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();
    private PropertyTaskRunner requester = new PropertyTaskRunner();

    private TextView typeView, orderNumberView, orderNameView, ruleView, periodPriceView, priceView, lateFeeView, discountView, derateView, payableView;

    private LinearLayout payLayout;
    private TextView payTypeView, documentNumberView, payTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propert_payment_order_detail);
        showTitleWithLeftIcon("账单详情", R.drawable.title_btn_back_selector);

        // A missing extra gives 0 as the bill id.
        billId = getIntent().getLongExtra("bill_id", 0);
        // A missing extra counts as unpaid, so the due-bill request is used and the payment
        // section is hidden.
        isPaid = getIntent().getBooleanExtra("pay", false);

        initViews();
    }

    private void initViews(){
        rootView = findViewById(R.id.root);
        rootView.setVisibility(View.GONE);
        errorView = findViewById(R.id.error);
        errorView.setVisibility(View.GONE);

        typeView = (TextView)findViewById(R.id.type);
        orderNumberView = (TextView)findViewById(R.id.order_number);
        orderNameView = (TextView)findViewById(R.id.order_name);
        ruleView = (TextView)findViewById(R.id.rule);
        periodPriceView = (TextView)findViewById(R.id.period_price);
        lateFeeView = (TextView)findViewById(R.id.late_price);
        discountView = (TextView)findViewById(R.id.discount_price);
        derateView = (TextView)findViewById(R.id.derate_price);
        payableView = (TextView)findViewById(R.id.payable_price);
        priceView = (TextView)findViewById(R.id.price);

        payLayout = (LinearLayout)findViewById(R.id.pay_layout);
        payTypeView = (TextView)findViewById(R.id.pay_type);
        documentNumberView = (TextView)findViewById(R.id.document_number);
        payTimeView = (TextView)findViewById(R.id.pay_time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, not only in onCreate, so the detail is fetched again each
        // time the screen comes back.
        if(isPaid){
            showProgressDialog("");
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            requester.requestPaidBillDetail(billId, 190004, timestamp);
        }else{
            showProgressDialog("");
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            requester.requestShouldPayBillDetail(billId, 190004, timestamp);
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if(!requestTimestamps.contains(task.getTimestamp())){
            LogUtils2.info(getClass().getSimpleName(), "It is not this time launching request,Ignore!");
        }else{
            switch (task.getEvent()) {
                case 190004:
                    dismissProgressDialog();
                    // Both the paid and the due request are read as a PaidBillDetailVo.
                    PaidBillDetailVo data = (PaidBillDetailVo)task.getData();
                    // A null detail dismisses the dialog but leaves both the content and the error
                    // view hidden.
                    if(data != null){
                        showBillDetail(data);
                    }
                    break;
            }
        }
    }

    private void showBillDetail(PaidBillDetailVo data){
        rootView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        if(!isPaid){
            payLayout.setVisibility(View.GONE);

            typeView.setText("待缴费");
            typeView.setTextColor(Color.parseColor("#ff6363"));
        }else{
            payLayout.setVisibility(View.VISIBLE);

            typeView.setText("已缴费");
            typeView.setTextColor(Color.parseColor("#37beea"));

            payTypeView.setText(data.getPayWayName());
            documentNumberView.setText(data.getOrderNo());
            // The pay time is formatted as milliseconds since the epoch, in the device's default
            // time zone.
            payTimeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(data.getPayTime())));
        }
        orderNumberView.setText(StringUtils.nullToEmpty(data.getBillId()+""));
        orderNameView.setText(StringUtils.nullToEmpty(data.getBillName()));
        ruleView.setText(StringUtils.nullToEmpty(data.getChargingRule()));
        periodPriceView.setText(StringUtils.nullToEmpty(data.getChargingCycle()));
        // Each amount line is hidden when its value is blank; otherwise it shows the value with a
        // "￥" prefix.
        if(StringUtils.isBlank(data.getAmount())){
            priceView.setVisibility(View.GONE);
        }else{
            priceView.setVisibility(View.VISIBLE);
            priceView.setText("￥" + StringUtils.nullToEmpty(data.getAmount()));
        }
        if(StringUtils.isBlank(data.getLateFee())){
            lateFeeView.setVisibility(View.GONE);
        }else{
            lateFeeView.setVisibility(View.VISIBLE);
            lateFeeView.setText("￥"+data.getLateFee());
        }
        if(StringUtils.isBlank(data.getFavourable())){
            discountView.setVisibility(View.GONE);
        }else{
            discountView.setVisibility(View.VISIBLE);
            discountView.setText("￥"+data.getFavourable());
        }
        if(StringUtils.isBlank(data.getDerate())){
            derateView.setVisibility(View.GONE);
        }else{
            derateView.setVisibility(View.VISIBLE);
            derateView.setText("￥"+data.getDerate());
        }
        if(StringUtils.isBlank(data.getAssessment())){
            payableView.setVisibility(View.GONE);
        }else{
            payableView.setVisibility(View.VISIBLE);
            payableView.setText("￥"+data.getAssessment());
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if(!requestTimestamps.contains(task.getTimestamp())){
            LogUtils2.info(getClass().getSimpleName(), "It is not this time launching request,Ignore!");
        }else{
            switch (task.getEvent()) {
                case 190004:
                    // The base handler runs first, then the content is swapped for the error view.
                    super.onRequestFailed(task);
                    rootView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if(!requestTimestamps.contains(task.getTimestamp())){
            LogUtils2.info(getClass().getSimpleName(), "It is not this time launching request,Ignore!");
        }else{
            switch (task.getEvent()) {
                case 190004:
                    // Handled the same way as a failure: base handler first, then the error view
                    // replaces the content.
                    super.onRequestError(task);
                    rootView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

}
