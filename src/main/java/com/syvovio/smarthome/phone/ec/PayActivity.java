/*
 * Runs the checkout screen for one order: it loads the order's fee and enabled pay types, lets the
 * user pick the alipay or mobao option, fetches signed payment parameters from the server and
 * hands them to the matching payment SDK. onCreate sends the first query using the order number
 * from the intent. onRequestSuccess fills the screen from 130036/130037 results and passes 130038
 * results to handlePaySign. Each outgoing request is tagged with a millisecond timestamp kept in
 * pendingRequestIds, and callbacks whose timestamp is not in that set are dropped. The alipay
 * branch runs PayTask on a worker thread and returns its result through PaymentHandler, while the
 * mobao branch decodes Base64 XML into request params and receives its outcome in onResult;
 * outcomes that open PaySuccessActivity finish with RESULT_OK, and the rest re-enable the pay
 * button for another try.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.request.OrderPayTask;
import com.syvovio.smarthome.phone.ec.bean.OrderPaySignParameterVo;
import com.syvovio.smarthome.phone.ec.bean.OrderPayTypeVo;
import com.syvovio.smarthome.phone.ec.bean.OrderPayVo;
import com.syvovio.smarthome.phone.payment.bean.PayResult;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils;
import com.taldatec.plus.MBPPayService;
import com.taldatec.plus.callback.MBPPayResultListener;
import com.taldatec.plus.params.MBPPayRequstParams;
import com.taldatec.plus.params.MBPPayResultParams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is both the click listener for its own views and the result listener handed to
 * MBPPayService, so onClick and onResult take callbacks from both sources.
 */
public class PayActivity extends TitleBarActivity implements View.OnClickListener,
        MBPPayResultListener {
    private final static String TAG = PayActivity.class.getSimpleName();

    /**
     * Set from the last successful order query and walked once to show the available options.
     */
    private List<OrderPayTypeVo> payTypes;
    /**
     * Starts as the intent extra and is then overwritten by the order number the server returns,
     * which is the value later sent for signing and shown on the success page.
     */
    private String orderNo;
    /**
     * Kept as the server's string and may stay null, in which case the price label is left
     * untouched.
     */
    private String orderFee;
    /**
     * Null until chosen, then either "alipay" or "mobao"; only the two selection branches in
     * onClick assign it.
     */
    private String selectedPayType;

    private LinearLayout alipayLayout;
    private ImageButton alipayButton;
    private TextView alipayText;
    private LinearLayout mobaoLayout;
    private ImageButton mobaoButton;
    private TextView mobaoText;
    private Button payButton;
    private TextView totalPriceText;

    /**
     * Each call takes an event code and a timestamp; the callbacks below read both back from the
     * BaseTask they receive.
     */
    private OrderPayTask orderRequester = new OrderPayTask();
    /**
     * Timestamps of requests sent by this instance; results carrying any other timestamp are
     * logged and ignored by all three callbacks.
     */
    private Set<Long> pendingRequestIds = new HashSet<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_pay_activity);
        String title = getString(R.string.payment_order_title);
        showTitleWithLeftIcon(title, R.drawable.title_btn_back_selector);
        alipayLayout = (LinearLayout) findViewById(R.id.layout_pay_alipay);
        alipayButton = (ImageButton) findViewById(R.id.ib_pay_alipay);
        alipayText = (TextView) findViewById(R.id.tv_pay_alipay);
        alipayLayout.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
        mobaoLayout = (LinearLayout) findViewById(R.id.layout_pay_mobao);
        mobaoButton = (ImageButton) findViewById(R.id.ib_pay_mobao);
        mobaoText = (TextView) findViewById(R.id.tv_pay_mobao);
        mobaoLayout.setOnClickListener(this);
        mobaoButton.setOnClickListener(this);
        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        // Stays disabled until an order query succeeds with at least one pay type, so a sign
        // request cannot be sent before the order and its options are known.
        setPayButtonEnabled(false);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        // Without this extra no query is sent and the pay button stays disabled, leaving only the
        // error message.
        orderNo = getIntent().getStringExtra("KEY_ORDER_NO");
        if (orderNo != null) {
            showProgressDialog(null, null, false);
            // The current time in milliseconds serves as the request id; it is recorded before the
            // call so that a fast reply still finds it in pendingRequestIds.
            long timestamp = System.currentTimeMillis();
            pendingRequestIds.add(timestamp);
            orderRequester.queryOrderPayByOrderNo(orderNo,
                    130037,
                    timestamp);
        } else {
            DialogUtils.showMessage(this, R.string.ec_invalidated_order);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        orderRequester.clearRequestingSet();
        // Dismissing here keeps an open progress dialog from staying attached to a window that is
        // being destroyed.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void handleCancel() {
        finish();
    }

    @Override
    protected void onRequestSuccess(BaseTask result) {
        // Ignores results of requests this instance did not send; onRequestFailed and
        // onRequestError open with the same check.
        if (!pendingRequestIds.contains(result.getTimestamp())) {
            LogUtils.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        if (result.getEvent() == 130036
                || result.getEvent() == 130037) {
            dismissProgressDialog();
            OrderPayVo orderPay = (OrderPayVo) result.getData();
            // With no order data or an empty pay-type list the method returns before enabling the
            // pay button, so the screen stays inert once the dialog closes.
            if (orderPay == null || orderPay.getOrderPayTypes() == null
                    || orderPay.getOrderPayTypes().isEmpty()) // 无可用支付方式
                return;
            // From here on the sign request uses the server's order number rather than the intent
            // extra.
            orderNo = orderPay.getOrderNo();
            orderFee = orderPay.getOrderFee();
            if (orderFee != null) {
                totalPriceText.setText("￥" + orderPay.getOrderFee());
            }
            // Enabled before the loop, so an order whose only enabled type is mobao still gets a
            // working button, but nothing is preselected and pressing it asks the user to choose.
            setPayButtonEnabled(true);
            payTypes = orderPay.getOrderPayTypes();
            // Only types with status 1 are shown. An alipay entry also preselects itself by
            // calling onClick with its layout, which sets selectedPayType to "alipay"; if both
            // types are listed, alipay stays selected whatever their order, because the mobao
            // branch never selects.
            for (OrderPayTypeVo vo : payTypes) {
                if (vo.getPayTypeCode().equals("alipay")
                        && vo.getStatus().intValue() == 1) {
                    alipayLayout.setVisibility(View.VISIBLE);
                    alipayText.setText(vo.getPayTypeName());
                    onClick(alipayLayout);
                } else if (vo.getPayTypeCode().equals("mobao")
                        && vo.getStatus().intValue() == 1) {
                    mobaoLayout.setVisibility(View.VISIBLE);
                    mobaoText.setText(vo.getPayTypeName());
                }
            }
        } else if (result.getEvent() == 130038) {
            dismissProgressDialog();
            OrderPaySignParameterVo signInfo = (OrderPaySignParameterVo) result
                    .getData();
            handlePaySign(signInfo);
        }
    }

    @Override
    protected void onRequestFailed(BaseTask result) {
        if (!pendingRequestIds.contains(result.getTimestamp())) {
            LogUtils.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        if (result.getEvent() == 130036
                || result.getEvent() == 130037) {
            dismissProgressDialog();
            // The base failure handling runs only while mActivityShowing is true, so a failure
            // that arrives while the screen is hidden is not reported.
            if (mActivityShowing) {
                super.onRequestFailed(result);
            }
        } else if (result.getEvent() == 130038) {
            dismissProgressDialog();
            // A failed sign request re-enables the button that onClick disabled, letting the user
            // retry.
            setPayButtonEnabled(true);
            if (mActivityShowing) {
                super.onRequestFailed(result);
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask result) {
        if (!pendingRequestIds.contains(result.getTimestamp())) {
            LogUtils.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        if (result.getEvent() == 130036
                || result.getEvent() == 130037) {
            dismissProgressDialog();
            // Unlike onRequestFailed, the base error handling runs here whether or not the
            // activity is showing.
            super.onRequestError(result);
        } else if (result.getEvent() == 130038) {
            dismissProgressDialog();
            super.onRequestError(result);
            setPayButtonEnabled(true);
        }
    }

    /**
     * 点击事件触发
     */
    @Override
    public void onClick(View v) {
        // The pay button sends a sign request only for a chosen type equal to alipay or mobao,
        // ignoring case; any other state only shows a message.
        if (v.getId() == R.id.btn_pay) {
            if (selectedPayType == null || selectedPayType.isEmpty()) {
                DialogUtils.showMessage(this, R.string.ec_pay_please_choose_pay_type);
            } else if (!selectedPayType.equalsIgnoreCase("alipay")
                    && !selectedPayType.equalsIgnoreCase("mobao")) {
                DialogUtils.showMessage(this,
                        R.string.ec_pay_choose_pay_type_is_on_creating);
            } else {
                // Disabling the button and showing the dialog before sending keeps a second tap
                // from starting a parallel sign request; the button comes back when the request
                // fails or the payment does not complete.
                setPayButtonEnabled(false);
                showProgressDialog(null, null, false);
                long timestamp = System.currentTimeMillis();
                pendingRequestIds.add(timestamp);
                orderRequester
                        .queryPaySignParameter(orderNo, selectedPayType,
                                130038,
                                timestamp);
            }
        } else if (v.getId() == R.id.layout_pay_alipay
                || v.getId() == R.id.ib_pay_alipay) { // 点击支付宝支付
            // Swapping both backgrounds keeps exactly one option marked as chosen; the mobao
            // branch below mirrors this.
            alipayButton.setBackgroundResource(R.drawable.btn_choice_pre);
            mobaoButton.setBackgroundResource(R.drawable.btn_choice);
            selectedPayType = "alipay";
        } else if (v.getId() == R.id.layout_pay_mobao
                || v.getId() == R.id.ib_pay_mobao) { // 点击摩宝支付
            mobaoButton.setBackgroundResource(R.drawable.btn_choice_pre);
            alipayButton.setBackgroundResource(R.drawable.btn_choice);
            selectedPayType = "mobao";
        }
    }

    /**
     * 是否允许再次下单
     */
    private void setPayButtonEnabled(boolean enabled) {
        payButton.setEnabled(enabled);
    }

    // ------------------- paying ------------------- //
    /**
     * 跳转到对应支付平台支付
     */
    private void handlePaySign(OrderPaySignParameterVo signInfo) {
        // A null signInfo, an empty pay URL or pay type, a mobao payload that fails to parse, or
        // an unknown type all fall through to re-enable the button at the end.
        if (signInfo != null) {
            String payInfo = signInfo.getPayUrl();
            String payType = signInfo.getPayTypeCode();
            if (payInfo != null && payInfo.length() > 0 && payType != null
                    && payType.length() > 0) {
                if (payType.equals("alipay")) {
                    startAliPay(payInfo);
                    // Returns early so the button stays disabled while the alipay worker runs;
                    // PaymentHandler re-enables it for the outcomes that keep the user on this
                    // screen.
                    return;
                } else if (payType.equals("mobao")) {
                    // For mobao the pay URL carries Base64-encoded XML, decoded with the
                    // NO_PADDING flag and turned into a String with the platform charset before
                    // parsing.
                    payInfo = new String(Base64.decode(payInfo, Base64.NO_PADDING));
                    LogUtils.debug(getClass().getSimpleName(),
                            "XML Params: " + payInfo);
                    MBPPayRequstParams params = parseMobaoParams(payInfo);
                    if (params != null) {
                        // The SDK reports back through onResult on this activity; because this
                        // branch does not return, the button is also re-enabled right after the
                        // launch.
                        MBPPayService.getService().startOneKeyPay(this, params,
                                this);
                    } else {
                        LogUtils.error(getClass().getSimpleName(),
                                "Create MobaoParams Failed!");
                    }
                } else {
                    LogUtils.error(getClass().getSimpleName(),
                            "Unsupport Pay Type: " + payType);
                }
            }
        }
        setPayButtonEnabled(true);
    }

    /**
     * Static and holding only a weak reference, so a pending alipay result does not keep a
     * finished activity alive.
     */
    private static class PaymentHandler extends Handler {
        private WeakReference<PayActivity> activityRef;

        PaymentHandler(PayActivity activity) {
            this.activityRef = new WeakReference<PayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped without any
            // action.
            final PayActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        PayResult payResult = new PayResult((String) msg.obj);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            DialogUtils.showToast(activity,
                                    R.string.payment_order_pay_commited);
                            activity.openSuccessPage();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            DialogUtils.showToast(activity,
                                    R.string.payment_order_pay_confirming);
                            activity.openSuccessPage();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // 用户中途取消
                            DialogUtils.showToast(activity,
                                    R.string.payment_order_pay_cancel);
                            activity.setPayButtonEnabled(true);
                        } else {
                            // 判断是否安装了alipay
                            if (!isAlipayInstalled(activity)) {
                                DialogUtils.showToast(activity,
                                        R.string.payment_order_pay_install_alipay);
                                activity.setPayButtonEnabled(true);
                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                DialogUtils
                                        .showToast(activity, R.string.payment_order_pay_app_need_open);
                                activity.setPayButtonEnabled(true);
                            } else {
                                DialogUtils.showToast(activity,
                                        R.string.payment_order_pay_failed);
                                activity.setPayButtonEnabled(true);
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The what value that marks alipay results; the handler ignores every other code.
     */
    private static final int SDK_PAY_FLAG = 1001;

    private void startAliPay(final String payInfo) {
        // A new handler is built per payment, and its no-argument Handler constructor binds it to
        // the looper of the thread that calls startAliPay, where the result is later delivered.
        final PaymentHandler handler = new PaymentHandler(this);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                LogUtils.debug(getClass().getSimpleName(), "AliPay returned: "
                        + result);
                // Message.obtain sets the target, what and obj, so the raw result string reaches
                // handleMessage as msg.obj.
                Message msg = Message.obtain(handler, SDK_PAY_FLAG, result);
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static boolean isAlipayInstalled(Context context) {
        // Walks every installed package and compares its name, ignoring case, with the fixed name
        // below; the 0 flag requests no extra package details.
        for (PackageInfo pi : context.getPackageManager().getInstalledPackages(
                0)) {
            if (pi.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reached from both payment paths: it starts the success page, reports RESULT_OK to the caller
     * and closes this screen.
     */
    private void openSuccessPage() {
        Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
        intent.putExtra("orderNumString", orderNo);
        // Appending "" turns a null orderFee into the text "null" rather than a null extra.
        intent.putExtra("orderPriceString", orderFee + "");
        // Despite its key, the value is a long holding the milliseconds at which the success page
        // is opened.
        intent.putExtra("orderTimeString",
                System.currentTimeMillis());
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResult(MBPPayResultParams result) {
        // A failure logs the SDK's code and message and leaves the user on this screen with the
        // button enabled; a success goes straight to the success page.
        if (!result.success) {
            String msg = result.error;
            int errCode = result.errorCode;
            LogUtils.error(getClass().getSimpleName(), "Result Code:" + errCode
                    + " Message:" + msg);
            DialogUtils.showToast(this, R.string.payment_order_pay_failed);
            setPayButtonEnabled(true);
        } else {
            DialogUtils.showToast(this, R.string.payment_order_pay_commited);
            openSuccessPage();
        }
    }

    /**
     * Returns null only for null or empty input or when the parser fails before the first event;
     * once START_DOCUMENT is seen a params object exists, so an error midway returns it partly
     * filled.
     */
    public static MBPPayRequstParams parseMobaoParams(String xmlParams) {
        MBPPayRequstParams params = null;
        if (xmlParams != null && xmlParams.length() > 0) {
            try {
                XmlPullParser xmlParser = Xml.newPullParser();
                xmlParser.setInput(new ByteArrayInputStream(xmlParams
                        .getBytes()), "UTF-8");
                // The loop starts on the event already current after setInput, so the
                // START_DOCUMENT case runs first and creates params before any tag is handled.
                for (int event = xmlParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlParser
                        .next()) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            params = new MBPPayRequstParams();
                            break;
                        case XmlPullParser.START_TAG:
                            if (xmlParser.getName().equals("RespCode")) {
                                // RespCode and RespDesc are stepped past without storing their
                                // text.
                                xmlParser.next();
                            } else if (xmlParser.getName().equals("RespDesc")) {
                                xmlParser.next();
                            } else if (xmlParser.getName().equals("apiName")) {
                                // Each recognized tag steps once with next() onto its text and
                                // reads it with getText; element names map to fields of the same
                                // name, except orderNo, which fills tradeNo, and signMsg, which
                                // fills sigMessage.
                                xmlParser.next();
                                params.apiName = xmlParser.getText();
                            } else if (xmlParser.getName().equals("apiVersion")) {
                                xmlParser.next();
                                params.apiVersion = xmlParser.getText();
                            } else if (xmlParser.getName().equals("platformID")) {
                                xmlParser.next();
                                params.platformID = xmlParser.getText();
                            } else if (xmlParser.getName().equals("merchNo")) {
                                xmlParser.next();
                                params.merchNo = xmlParser.getText();
                            } else if (xmlParser.getName().equals("orderNo")) {
                                xmlParser.next();
                                params.tradeNo = xmlParser.getText();
                            } else if (xmlParser.getName().equals("tradeDate")) {
                                xmlParser.next();
                                params.tradeDate = xmlParser.getText();
                            } else if (xmlParser.getName().equals("amt")) {
                                xmlParser.next();
                                params.amt = xmlParser.getText();
                            } else if (xmlParser.getName().equals("merchUrl")) {
                                xmlParser.next();
                                params.merchUrl = xmlParser.getText();
                            } else if (xmlParser.getName().equals("merchParam")) {
                                xmlParser.next();
                                params.merchParam = xmlParser.getText();
                            } else if (xmlParser.getName().equals("tradeSummary")) {
                                xmlParser.next();
                                params.tradeSummary = xmlParser.getText();
                            } else if (xmlParser.getName().equals("signMsg")) {
                                xmlParser.next();
                                params.sigMessage = xmlParser.getText();
                            } else if (xmlParser.getName().equals("overTime")) {
                                xmlParser.next();
                                // overTime is the only numeric field, and its text is parsed as a
                                // base-10 int.
                                params.overTime = Integer.parseInt(xmlParser
                                        .getText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }

                }

            } catch (XmlPullParserException e) {
                // Parse and read errors are logged rather than thrown, so callers see them only as
                // a null or partial result.
                LogUtils.error(TAG, "ParserException:" + e.getLocalizedMessage());
            } catch (IOException e) {
                LogUtils.error(TAG, "IOException:" + e.getLocalizedMessage());
            }
        }
        return params;
    }
}
