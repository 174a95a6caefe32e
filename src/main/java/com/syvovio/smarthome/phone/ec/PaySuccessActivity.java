/*
 * Shows the confirmation screen after an order is paid. The order number, price and time come from
 * intent extras and are written into three text views. The user can open the order list after a
 * 2.5-second progress dialog, go to MainActivity with the toEcMainView extra set to 2, or press
 * back, which opens the order list at once. Each of these paths finishes this activity. The
 * request failure and error callbacks are overridden with empty bodies.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.utils.DateUtils;

import java.util.Date;
import java.util.GregorianCalendar;

public class PaySuccessActivity extends TitleBarActivity implements View.OnClickListener{

    private String orderNum;
    private String orderPrice;
    private long orderTime;

    private TextView orderNumView;
    private TextView orderPriceView;
    private TextView orderTimeView;
    private Button backHomeButton;
    private Button orderDetailButton;
    /**
     * Created on the first order-detail click on the UI thread, so the delayed runnable also runs
     * on that thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_pay_success_activity);
        showTitle(getString(R.string.ec_pay_commited));
        bindViews();
        loadOrderInfo();
    }
    private void loadOrderInfo(){
        orderNum = getIntent().getStringExtra("orderNumString");

        orderPrice = getIntent().getStringExtra("orderPriceString");

        // Read as a long; a missing extra yields 0, which formats as the start of the epoch.
        orderTime = getIntent().getLongExtra("orderTimeString",0);

        // The Date is passed through a GregorianCalendar and back before formatting with the
        // shared DateUtils.dateTimeFormat, so the same instant is printed.
        Date date = new Date(orderTime);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        String time = DateUtils.dateTimeFormat.format(calendar.getTime());

        orderNumView.setText(orderNum);
        // The price string is shown as received, prefixed with the yuan sign.
        orderPriceView.setText("￥" + orderPrice);
        orderTimeView.setText(time);
    }
    private void bindViews(){
        orderNumView = (TextView)findViewById(R.id.tv_order_num);
        orderPriceView = (TextView)findViewById(R.id.tv_order_price);
        orderTimeView = (TextView)findViewById(R.id.tv_order_time);
        backHomeButton = (Button)findViewById(R.id.btn_back_home);
        backHomeButton.setOnClickListener(this);
        orderDetailButton = (Button)findViewById(R.id.btn_order_detail);
        orderDetailButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_order_detail://进入我的订单
            // Declared final so the anonymous runnable below can capture it.
            final Intent intent = new Intent();

                // The progress dialog stays up for the 2500 ms delay; the runnable then dismisses
                // it, opens MyOrderActivity with myOrderPager set to 1 and finishes this screen.
                showProgressDialog(getString(R.string.ec_is_skipping), false);
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        dismissProgressDialog();
                        intent.putExtra("myOrderPager", 1);
                        intent.setClass(PaySuccessActivity.this, MyOrderActivity.class);
                        PaySuccessActivity.this.startActivity(intent);
                        PaySuccessActivity.this.finish();
                    }
                }, 2500);

                break;
            case R.id.btn_back_home://进入电商主页
                Intent intent2 = new Intent();
                intent2.putExtra("toEcMainView",2);
                intent2.setClass(this,MainActivity.class);
                startActivity(intent2);
                // Finishing keeps this confirmation screen off the back stack.
                finish();
                break;
        }
    }
    /**
     * The empty bodies mean request failures and errors produce no reaction on this screen.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {

    }
    @Override
    protected void onRequestError(BaseTask task) {

    }
    @Override
    public void onBackPressed() {
        // Back opens the order list with the same myOrderPager extra as the order-detail button,
        // without the delay, instead of returning to the previous screen.
        Intent intent = new Intent();
        intent.putExtra("myOrderPager", 1);
        intent.setClass(this,MyOrderActivity.class);
        startActivity(intent);
        finish();
    }
}
