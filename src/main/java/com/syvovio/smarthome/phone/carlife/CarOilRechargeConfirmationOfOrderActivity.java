/*
 * Shows an oil card recharge order passed in through intent extras, lets the user pick Alipay,
 * then asks the server for payment details and hands them to PaymentHelper. onCreate fills the
 * labels from the extras. Tapping the Alipay image enables submit. Submit records a timestamp and
 * sends event 180007. The request callbacks drop any task whose timestamp this screen did not
 * record. On a reply with pay details, pay3 starts payment, and its outcome arrives in
 * onPayFinished. The submit button is disabled until a method is chosen and while a request runs,
 * and every failure path re-enables it.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.carlife.bean.PayDetailVo;
import com.syvovio.smarthome.phone.carlife.oil.RechargeTasks;
import com.syvovio.smarthome.phone.payment.PaymentHelper;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.HashSet;
import java.util.Set;

public class CarOilRechargeConfirmationOfOrderActivity extends TitleBarActivity implements
        View.OnClickListener,PaymentHelper.ResultCallback {

    private PaymentHelper paymentHelper;

    private TextView cardNoText;//卡号
    private TextView rechargeTypeText;//充值类型,分期/即时
    private TextView rechargePriceText;//充值的金额
    private TextView discountPriceText;//优惠金额
    private TextView paidPriceText;//实付金额
    /**
     * Shows the arrival note that matches the chosen recharge type.
     */
    private TextView rechargeTypeDetailText;

    private ImageView alipayImage;
    private Button commitButton;


    /**
     * Filled from extras in onCreate; stays null if the activity has no intent.
     */
    private Integer orderId;
    private String orderNo;
    private String payTypeCode;
    private int cardId;
    private RechargeTasks orderApi = new RechargeTasks();

    /**
     * Holds the timestamp of every submit from this screen, so callbacks can tell this screen's
     * requests from other callers' requests.
     */
    private Set<Long> launchedTimestamps=new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_confirmation_activity);
        showTitleWithLeftIcon(getString(R.string.car_oil_card_recharge),R.drawable.title_btn_back_selector);

        initViews();
        Intent intent=getIntent();
        if(intent!=null){
            orderId=intent.getIntExtra("orderId",0);
            orderNo=intent.getStringExtra("orderNo");
            payTypeCode=intent.getStringExtra("payTypeCode");
            cardNoText.setText(intent.getStringExtra("KEY_CARD_NO"));
            // A rechargeType matching neither constant leaves both type labels as the layout set
            // them.
            if (intent.getIntExtra("rechargeType",0)==CarOilCardRechargeActivity.TYPE_STAGE){
                rechargeTypeText.setText("分期充值");
                rechargeTypeDetailText.setText("(充值后第一笔24小时内到账)");
            }else if(intent.getIntExtra("rechargeType",0)==CarOilCardRechargeActivity.TYPE_INSTANT){
                rechargeTypeText.setText("即时充值");
                rechargeTypeDetailText.setText("(当日充值后24小时内到账)");
            }
            cardId = intent.getIntExtra("cardId",0);
            // Prices arrive as string extras but the discount arrives as an int, so a missing
            // price extra shows "￥null" while a missing discount shows "￥0".
            rechargePriceText.setText("￥"+intent.getStringExtra("rechargePrice"));
            discountPriceText.setText("￥"+intent.getIntExtra("discountPrice",0));
            paidPriceText.setText("￥"+intent.getStringExtra("paidPrice"));

        }
    }

    private void initViews() {
        // The activity is also the ResultCallback, so payment outcomes come back to onPayFinished.
        paymentHelper=new PaymentHelper(this,this);

        cardNoText=(TextView)findViewById(R.id.card);
        rechargeTypeText=(TextView)findViewById(R.id.recharge_type);
        rechargePriceText=(TextView)findViewById(R.id.recharge_price);
        discountPriceText=(TextView)findViewById(R.id.discount_price);
        paidPriceText=(TextView)findViewById(R.id.paid_price);

        alipayImage = (ImageView) findViewById(R.id.ib_pay_alipay);
        alipayImage.setOnClickListener(this);
        commitButton = (Button) findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
        // Submit stays off until a payment method is picked in onClick.
        commitButton.setEnabled(false);

        rechargeTypeDetailText=(TextView)findViewById(R.id.recharge_type_detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pay_alipay:
                // Alipay is the only method, and once it is selected nothing deselects it.
                alipayImage.setBackgroundResource(R.drawable.xuanze_pre);
                commitButton.setEnabled(true);
                break;
            case R.id.commit:
                // Disabling first stops a second submit while this request is in flight; the
                // failure paths and onPayFinished turn it back on.
                commitButton.setEnabled(false);
                showProgressDialog("", false);
                // The task carries this value back through getTimestamp, which is what the
                // callbacks check against launchedTimestamps.
                long timestamp = System.currentTimeMillis();
                launchedTimestamps.add(timestamp);
                // The same event code 180007 is matched in each request callback below.
                orderApi.payOilRecharge(
                        180007,
                        orderId,
                        orderNo,
                        payTypeCode,
                        timestamp);
                break;
        }
    }

    @Override
    public void onPayFinished(boolean isSuccess) {
        // The card id goes on to the success screen so its history link opens this card's records;
        // finish keeps the paid order off the back stack.
        if (isSuccess) {
            startActivity(new Intent(this,CarOilRechargeSuccessActivity.class)
                    .putExtra(CarRechargeRecordActivity.EXTRA_ID,cardId));
            finish();
        }else {
            // A failed or cancelled payment lets the user submit again.
            commitButton.setEnabled(true);
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Replies to requests this screen did not start are logged and dropped.
        if (!launchedTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info("CarOilRechargeConfirmationOfOrderActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 180007:
                // For event 180007 the task data is taken to be a PayDetailVo.
                PayDetailVo payDetailVo = (PayDetailVo)task.getData();
                // With no pay detail, no payment starts and submit is re-enabled.
                if (payDetailVo!=null) {
                    paymentHelper.pay3(payDetailVo.getPayUrl(),payDetailVo.getPayTypeCode());
                } else {
                    commitButton.setEnabled(true);
                }
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!launchedTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info("CarOilRechargeConfirmationOfOrderActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 180007:
                // The button is re-enabled before the base class handles the failure, so a retry
                // is possible.
                commitButton.setEnabled(true);
                super.onRequestFailed(task);
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!launchedTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info("CarOilRechargeConfirmationOfOrderActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 180007:
                // Same as onRequestFailed: re-enable submit, then let the base class handle the
                // error.
                commitButton.setEnabled(true);
                super.onRequestError(task);
                break;
        }
    }
}
