/*
 * Shows one payment order and lets the user pay it. The order number arrives in the intent's
 * string array, and loadOrderDetail asks PaymentController for the detail under event 13011. The
 * reply comes back through onRequestSuccess, which fills the pay item rows, one button per pay
 * type, the total, the order number and the creation time. A pay-type click sends a 13015 request
 * for pay parameters, whose answer goes either to the Alipay PayTask on a worker thread or, after
 * Base64 and XML decoding, to MBPPayService. Every request records its timestamp in
 * requestTimestamps so callbacks with unrecorded timestamps are dropped, and the pay buttons stay
 * disabled from a click until a result, failure or cancellation re-enables them.
 */
package com.syvovio.smarthome.phone.payment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.session.UserSession;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.payment.bean.OrderDetailResponse;
import com.syvovio.smarthome.phone.payment.bean.OrderDetailVo;
import com.syvovio.smarthome.phone.payment.bean.PayItemVo;
import com.syvovio.smarthome.phone.payment.bean.PayParamsResponse;
import com.syvovio.smarthome.phone.payment.bean.PayResult;
import com.syvovio.smarthome.phone.payment.bean.PayTypeVo;
import com.syvovio.smarthome.phone.payment.bean.PaymentController;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils;
import com.taldatec.plus.MBPPayService;
import com.taldatec.plus.callback.MBPPayResultListener;
import com.taldatec.plus.params.MBPPayRequstParams;
import com.taldatec.plus.params.MBPPayResultParams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 订单详情页面
 */
public class PaymentOrderDetailActivity extends TitleBarActivity
        implements View.OnClickListener, MBPPayResultListener {

    /**
     * Receives one PayItemView per order item; it is filled only when the detail lists at least
     * one item.
     */
    private LinearLayout payItemList;
    private LinearLayout payTypeList;
    private TextView amountText;
    /**
     * Buttons made by the latest showPayTypes call; setPayButtonsEnabled toggles exactly these to
     * block repeated clicks while a payment request or payment is in progress.
     */
    private ArrayList<Button> typeButtons = new ArrayList<>();
    //订单信息
    //parseInt(orderInfo[0]) = roomId, orderInfo[1] = roomName, parseInt(orderInfo[2]) = roomCount, orderInfo[3] = orderNo
    private String[] orderInfo;

    //支付成功后返回的积分，在支付结果页面显示
    private String score;

    /**
     * Order number used by both requests; it starts as orderInfo[3] and is replaced by the
     * server's number when the detail carries a non-empty one.
     */
    private String orderNo;
    /**
     * Timestamps of every request this screen started. The three request callbacks ignore any task
     * whose timestamp is not in this set. Entries are never removed, so a late reply to an earlier
     * request from this screen still passes the check.
     */
    private Set<Long> requestTimestamps = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_order_layout);
        // The intent must carry an ORDER_INFO array with at least four entries, because index 3 is
        // read as the order number right away.
        orderInfo = getIntent().getStringArrayExtra("ORDER_INFO");
        orderNo = orderInfo[3];
        // initViews binds the views and then starts the detail load, so the containers exist
        // before any reply is handled.
        initViews();
    }

    private void initViews () {
        showTitleWithLeftIcon(getString(R.string.payment_order_title),
                R.drawable.title_btn_back_selector);

        payItemList = (LinearLayout)findViewById(R.id.pay_item_list);
        payTypeList = (LinearLayout)findViewById(R.id.pay_type_list);
        amountText = (TextView)findViewById(R.id.pay_amount);
        loadOrderDetail();
    }

    private void loadOrderDetail () {
        UserInfo userInfo = UserSession.getUserInfo();
        // A missing session maps to -2, which fails the userId > 0 test below, so no request is
        // sent and no progress dialog is shown.
        long userId = userInfo == null ? -2 : userInfo.getUserId();
        if ((orderNo != null && orderNo.length() > 0) && userId > 0) {
            //显示加载对话框
            showProgressDialog(null, null);
            // The timestamp is stored before the request is sent so its success, failure or error
            // callback passes the requestTimestamps filter.
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            //获取订单详情
            PaymentController.getInstance().getPaymentOrderDetail(
                    13011, userId, orderNo, timestamp);
        }
    }

    /**
     * 从服务器拉取到物业费信息，更新UI界面
     * @param response 服务器数据
     */
    private void onOrderDetailLoaded (OrderDetailResponse response) {

        //服务器端没有给我们数据
        if (response == null || response.getPsPayOrderVo() == null) {
            //显示出空界面
            setPanelsVisible(true);
            return;
        }

        // A non-empty server order number overrides the local one and is also written into
        // orderInfo, so the result screen opened by openPayResult receives the same number.
        OrderDetailVo orderDetail = response.getPsPayOrderVo();

        if (orderDetail.getOrderNo() != null && orderDetail.getOrderNo().length() > 0) {
            orderNo = orderDetail.getOrderNo();
            orderInfo[3] = orderDetail.getOrderNo();
        }

        //填充到物业费明细界面
        if (orderDetail.getPayItemList() != null && orderDetail.getPayItemList().size() > 0) {
            // Panels become visible only when there are pay items; with an empty item list they
            // keep their current visibility even if pay types are filled in below.
            showPayItems(orderDetail.getPayItemList());
            //隐藏空的界面，显示出物业缴费明细界面
            setPanelsVisible(false);
        }
        //填充到支付方式选择界面
        if (orderDetail.getPayTypeList() != null && orderDetail.getPayTypeList().size() > 0) {
            showPayTypes(orderDetail.getPayTypeList());
        }

        //设置物业缴费总金额
        amountText.setText(getString(R.string.payment_total_amount_format, orderDetail.getAmount()));

        //保存订单中的积分
        score = orderDetail.getScore();

        //显示订单号到界面上
        TextView tvOrderNo = (TextView)findViewById(R.id.payment_order_no);
        // Runs after the override above, so it shows the server's number when one came back.
        tvOrderNo.setText(getString(R.string.payment_order_no, orderNo));
        tvOrderNo.setVisibility(View.VISIBLE);

        //显示订单创建时间到界面上
        TextView tvOrderCreateTime = (TextView)findViewById(R.id.payment_order_create_time);
        // getCreateTime is wrapped in a Date, so it is read as epoch milliseconds and formatted
        // with DateUtils.dateFormat.
        tvOrderCreateTime.setText(getResources().getString(R.string.payment_order_create_time,
                DateUtils.dateFormat.format(new Date(orderDetail.getCreateTime()))));
        tvOrderCreateTime.setVisibility(View.VISIBLE);
    }

    /**
     * 显示支付项列表到界面上
     * @param payItems 支付项列表
     */
    private void showPayItems (List<PayItemVo> payItems) {
        // One LayoutParams instance with a top margin is shared by every row, giving each item the
        // same spacing from the one above.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.common_list_view_margin_top), 0, 0);
        for (PayItemVo item : payItems) {
            PayItemView itemView = new PayItemView(this);
            payItemList.addView(itemView, lp);
            itemView.setCheckVisible(false);
            itemView.setPayItem(item);
        }
    }

    /**
     * 显示支付方式界面
     * @param payTypes 支付方式列表
     */
    private void showPayTypes (List<PayTypeVo> payTypes) {
        // Clearing drops references to earlier buttons so setPayButtonsEnabled only touches the
        // buttons created in this call.
        typeButtons.clear();
        for (PayTypeVo type : payTypes) {
            Button typeButton = new Button(this);
            typeButton.setBackgroundResource(R.drawable.mine_blue_bg_selector);
            typeButton.setTextColor(getResources().getColor(R.color.white));
            typeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.bottom_btn_front_size));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.bottom_btn_height));
            int padding = getResources().getDimensionPixelSize(R.dimen.bottom_btn_padding);
            lp.setMargins(padding, padding, padding, padding);
            typeButton.setLayoutParams(lp);
            typeButton.setText(type.getPayTypeName());
            // Every pay button gets the same id 1000; onClick recognises a pay button by this id
            // and reads the chosen pay type code from the tag set next.
            typeButton.setId(1000);
            typeButton.setTag(type.getPayTypeCode());
            // The same params are set on the button and passed again to addView; margins use
            // bottom_btn_padding on all four sides.
            payTypeList.addView(typeButton, lp);
            typeButtons.add(typeButton);
            typeButton.setOnClickListener(this);
        }
    }

    /**
     * Handles the 13015 reply. An order status of 2 shows the expiry dialog; otherwise payUrl and
     * payTypeCode must both be non-empty, and payTypeCode picks the payment channel.
     */
    private void onPayParamsLoaded (PayParamsResponse response) {
        if (response != null) {
            String payUrl = response.getPayUrl();
            String payTypeCode = response.getPayTypeCode();

            if (response.getOrderStatus() == 2) {
                //订单已过期
                DialogUtils.show(PaymentOrderDetailActivity.this,
                        "订单支付已过期，请返回重新付款");

            } else if (payUrl != null && payUrl.length() > 0
                    && payTypeCode != null && payTypeCode.length() > 0) {

                // For alipay, payUrl is passed to PayTask unchanged; returning here skips the
                // re-enable at the end, so the buttons stay disabled until PaymentResultHandler
                // reports the outcome.
                if (payTypeCode.equals("alipay")) {
                    payWithAlipay(payUrl);
                    return;
                } else if (payTypeCode.equals("mobao")) {
                    // For mobao, payUrl is Base64 text decoded without padding into an XML string,
                    // which parseMobaoParams turns into request fields.
                    String xmlParams = new String(Base64.decode(payUrl, Base64.NO_PADDING));
                    LogUtils.info(getClass().getSimpleName(), "XML Params: " + xmlParams);
                    MBPPayRequstParams params = parseMobaoParams(xmlParams);
                    // If parsing yields params the service is started with this activity as
                    // listener, so onResult reports the outcome later; either way the buttons are
                    // re-enabled at the end of this method.
                    if (params != null) {
                        //监听mobaoplus的pay result
                        MBPPayService.getService().startOneKeyPay(this, params, this);
                    } else {
                        LogUtils.error(getClass().getSimpleName(), "Create MobaoParams Failed!");
                    }
                } else {
                    LogUtils.error(getClass().getSimpleName(), "Unsupport Pay Type: " + payTypeCode);
                }
            }
        }
        // Reached for a null response, an expired order, empty fields, the mobao path and unknown
        // types; only the alipay path skips it.
        setPayButtonsEnabled(true);
    }
    /**
     * 显示/隐藏相关面板
     * @param isEmpty 是否只显示空Panel，
     *  true显示空的Panel，隐藏支付项列表、支付方式列表Panel
     *  false反之
     */
    private void setPanelsVisible (boolean isEmpty) {
        if (isEmpty) {
            findViewById(R.id.payment_pay_detail_panel).setVisibility(View.GONE);
            findViewById(R.id.payment_pay_type_panel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.payment_pay_detail_panel).setVisibility(View.VISIBLE);
            findViewById(R.id.payment_pay_type_panel).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Results with an unrecorded timestamp return before the superclass handler runs, so they
     * leave the screen untouched. Event 13011 goes to onOrderDetailLoaded and 13015 to
     * onPayParamsLoaded, each after dismissing the progress dialog its request opened; other
     * events reach only the superclass.
     */
    @Override
    protected void onRequestSuccess (BaseTask result) {
        //比较本次请求对应时间戳是否正确
        if (!requestTimestamps.contains(result.getTimestamp())) {
            Log.i("PaymentOrderDetailActivity", "It is not this time launching request,Ignore!");
            return;
        }
        super.onRequestSuccess(result);
        switch (result.getEvent()) {
            case 13011:
                //关闭对话框
                dismissProgressDialog();
                //更新支付项列表
                onOrderDetailLoaded((OrderDetailResponse)result.getData());
                break;
            case 13015:
                dismissProgressDialog();
                onPayParamsLoaded((PayParamsResponse)result.getData());
                break;
        }
    }

    /**
     * Superclass handling runs only for the two events this screen sends. A failed detail load
     * shows the empty state, and a failed pay-parameter request re-enables the pay buttons so the
     * user can pick again.
     */
    @Override
    protected void onRequestFailed (BaseTask result) {
        //比较本次请求对应时间戳是否正确
        if (!requestTimestamps.contains(result.getTimestamp())) {
            Log.i("PaymentOrderDetailActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
            case 13011:
                super.onRequestFailed(result);
                //任然显示出空的界面
                setPanelsVisible(true);
                break;
            case 13015:
                super.onRequestFailed(result);
                setPayButtonsEnabled(true);
                break;
        }
    }

    /**
     * Same routing as onRequestFailed in another shape: 13011 returns right after showing the
     * empty state, 13015 breaks out to the shared tail that re-enables the buttons, and any other
     * event returns without calling the superclass.
     */
    @Override
    protected void onRequestError (BaseTask result) {
        if (!requestTimestamps.contains(result.getTimestamp())) {
            Log.i("PaymentOrderDetailActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (result.getEvent()) {
            case 13011:
                super.onRequestError(result);
                setPanelsVisible(true);
                return;
            case 13015:
                break;
            default:
                return;
        }
        super.onRequestError(result);
        setPayButtonsEnabled(true);
    }

    /**
     * 使用阿里支付
     * @param orderString 阿里支付订单字符串
     */
    private void payWithAlipay (final String orderString) {
        // Handler() binds to the looper of the thread that calls payWithAlipay, so handleMessage
        // runs there rather than on the worker thread started below.
        final PaymentResultHandler handler = new PaymentResultHandler(PaymentOrderDetailActivity.this);
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow finishes, which is why it runs on a
                // separate thread; its raw result string is posted to the handler as message 1001.
                PayTask payTask = new PayTask(PaymentOrderDetailActivity.this);
                String result = payTask.pay(orderString);
                LogUtils.info(getClass().getSimpleName(), "AliPay returned: " + result);
                handler.sendMessage(Message.obtain(handler, 1001, result));
            }
        });
        payThread.start();
    }

    /**
     * Holds the activity through a WeakReference so a pending result does not keep a destroyed
     * screen alive; if the activity has been collected, the message is dropped.
     */
    private static class PaymentResultHandler extends Handler {
        private WeakReference<PaymentOrderDetailActivity> activityRef;

        PaymentResultHandler (PaymentOrderDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage (Message msg) {
            PaymentOrderDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1001: {
                    // PayResult parses the raw string, and only its resultStatus decides the
                    // branch below.
                    PayResult result = new PayResult((String) msg.obj);
                    result.getResult(); //获取返回结果，包括返回的订单信息等
                    // Statuses 9000 and 8000 both open the result screen, which finishes this one,
                    // after showing the committed or confirming message; 6001 shows the cancel
                    // message; every other status re-enables the buttons after one of three
                    // messages.
                    String resultStatus = result.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DialogUtils.show(activity, R.string.payment_order_pay_commited);
                        activity.openPayResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        //支付结果确认中
                        DialogUtils.show(activity, R.string.payment_order_pay_confirming);
                        activity.openPayResult();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        //用户中途取消支付操作
                        DialogUtils.show(activity, R.string.payment_order_pay_cancel);
                        activity.setPayButtonsEnabled(true);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (!isAlipayInstalled(activity)) {
                            DialogUtils.show(activity, R.string.payment_order_pay_install_alipay);
                            activity.setPayButtonsEnabled(true);
                        } else {
                            if (TextUtils.equals(resultStatus, "4000")) {
                                DialogUtils.show(activity, R.string.payment_order_pay_app_need_open);
                                activity.setPayButtonsEnabled(true);
                            } else {
                                //其他原因导致支付失败。
                                DialogUtils.show(activity, R.string.payment_order_pay_failed);
                                activity.setPayButtonsEnabled(true);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Walks every installed package and returns true on the first case-insensitive name match; an
     * empty list yields false.
     */
    private static boolean isAlipayInstalled (Context context) {
        PackageInfo packageInfo;
        List<PackageInfo> pkgs = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pkgs.size(); i++) {
            packageInfo = pkgs.get(i);
            if (packageInfo.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick (View v) {
        // Pay buttons carry id 1000, and their tag holds the pay type code that requestPayParams
        // sends.
        if (1000 == v.getId()) {
            String payType = (String)v.getTag();
            requestPayParams(payType);
        }
    }

    /**
     * 设置支付方式按钮状态
     * @param enable 是否可用
     */
    private void setPayButtonsEnabled (boolean enable) {
        for (Button btn : typeButtons) {
            btn.setEnabled(enable);
        }
    }

    /**
     * 进入到支付结果界面
     */
    private void openPayResult () {
        // Passes on orderInfo, whose index 3 may hold the server's order number, and the score
        // saved from the detail; finish() then removes this screen from the back stack.
        Intent intent = new Intent(this, PaymentPayResultActivity.class);
        intent.putExtra("ORDER_INFO", orderInfo);
        intent.putExtra("SCORE", score);
        startActivity(intent); // 启动界面
        this.finish();
    }

    /**
     * 向服务器请求支付参数
     * @param payType 支付方式
     */
    private void requestPayParams (String payType) {
        // Unlike loadOrderDetail, only a non-null user is checked, not a positive id. With no
        // order number a dialog explains the problem; with no user nothing happens and the buttons
        // keep their state.
        if (orderNo != null && orderNo.length() > 0) {
            UserInfo userInfo = UserSession.getUserInfo();
            if (userInfo != null) {
                //禁用支付按钮，以免用户重复点击
                setPayButtonsEnabled(false);
                //显示加载对话框
                showProgressDialog(null, null);
                // Recorded so the 13015 callbacks for this request pass the timestamp filter.
                long timestamp = System.currentTimeMillis();
                requestTimestamps.add(timestamp);
                //获取支付参数
                PaymentController.getInstance().getPaymentPayParams(
                        13015,
                        userInfo.getUserId(), orderNo, payType, timestamp);
            }
        } else {
            DialogUtils.show(this, null,
                    getString(R.string.payment_empty_orderNo_notice),
                    null, getString(R.string.common_dialog_btn_sure), null, null);
        }
    }

    /**
     * 摩宝平台支付结果回调函数
     */
    @Override
    public void onResult(MBPPayResultParams payResultParams) {
        // MBPPayResultListener callback registered through startOneKeyPay. A failure logs the
        // error code and message and re-enables the buttons; success shows the committed message
        // and opens the result screen.
        if (!payResultParams.success) { //支付失败
            String message = payResultParams.error;
            int resultCode = payResultParams.errorCode;
            LogUtils.error(getClass().getSimpleName(),
                    "Result Code:" + resultCode + " Message:" + message);
            DialogUtils.show(this, R.string.payment_order_pay_failed);
            setPayButtonsEnabled(true);
        } else { //支付成功，打开支付成功界面
            DialogUtils.show(this, R.string.payment_order_pay_commited);
            openPayResult();
        }
    }

    //-------------------Mobao Params Parse Handler ------------------------------
    public static MBPPayRequstParams parseMobaoParams (final String mobaoParams) {
        // Returns null for null or empty input. If parsing throws partway, the object built so far
        // is returned with the fields read before the error, and the caller starts payment
        // whenever the result is non-null.
        MBPPayRequstParams requstParams = null;
        if (mobaoParams != null && mobaoParams.length() > 0) {
            try {
                // Walks the XML as pull events: START_DOCUMENT creates the params object, and each
                // known start tag steps one event forward to its text and copies that into the
                // matching field.
                XmlPullParser pullParser = Xml.newPullParser();
                pullParser.setInput(new ByteArrayInputStream(mobaoParams.getBytes()), "UTF-8");
                int eventCode = pullParser.getEventType();
                while (eventCode != XmlPullParser.END_DOCUMENT) {
                    switch (eventCode) {
                        case XmlPullParser.START_DOCUMENT:
                            requstParams = new MBPPayRequstParams();
                            break;
                        case XmlPullParser.START_TAG:
                            // RespCode and RespDesc are stepped over without being stored.
                            if (pullParser.getName().equals("RespCode")) {
                                pullParser.next();
                            } else if (pullParser.getName().equals("RespDesc")) {
                                pullParser.next();
                            } else if (pullParser.getName().equals("apiName")) {
                                pullParser.next();
                                requstParams.apiName = pullParser.getText();
                            } else if (pullParser.getName().equals("apiVersion")) {
                                pullParser.next();
                                requstParams.apiVersion = pullParser.getText();
                            } else if (pullParser.getName().equals("platformID")) {
                                pullParser.next();
                                requstParams.platformID = pullParser.getText();
                            } else if (pullParser.getName().equals("merchNo")) {
                                pullParser.next();
                                requstParams.merchNo = pullParser.getText();
                            } else if (pullParser.getName().equals("orderNo")) {
                                pullParser.next();
                                // The orderNo element fills the tradeNo field.
                                requstParams.tradeNo = pullParser.getText();
                            } else if (pullParser.getName().equals("tradeDate")) {
                                pullParser.next();
                                requstParams.tradeDate = pullParser.getText();
                            } else if (pullParser.getName().equals("amt")) {
                                pullParser.next();
                                requstParams.amt = pullParser.getText();
                            } else if (pullParser.getName().equals("merchUrl")) {
                                pullParser.next();
                                requstParams.merchUrl = pullParser.getText();
                            } else if (pullParser.getName().equals("merchParam")) {
                                pullParser.next();
                                requstParams.merchParam = pullParser.getText();
                            } else if (pullParser.getName().equals("tradeSummary")) {
                                pullParser.next();
                                requstParams.tradeSummary = pullParser.getText();
                            } else if (pullParser.getName().equals("signMsg")) {
                                pullParser.next();
                                // The signMsg element fills the sigMessage field.
                                requstParams.sigMessage = pullParser.getText();
                            } else if (pullParser.getName().equals("overTime")) {
                                pullParser.next();
                                // overTime is the only value converted, parsed to an int with
                                // Integer.parseInt.
                                requstParams.overTime = Integer.parseInt(pullParser.getText());
                            }
                            break;
                    }
                    // After a tag branch has already moved to the text, this call moves past it,
                    // so that text event is never handled by the switch.
                    eventCode = pullParser.next();
                }
            } catch (XmlPullParserException e) {
                LogUtils.error(PaymentOrderDetailActivity.class.getSimpleName(),
                        "ParserException:" + e.getLocalizedMessage());
            } catch (IOException e) {
                LogUtils.error(PaymentOrderDetailActivity.class.getSimpleName(),
                        "IOException:" + e.getLocalizedMessage());
            }
        }
        return requstParams;
    }
}
