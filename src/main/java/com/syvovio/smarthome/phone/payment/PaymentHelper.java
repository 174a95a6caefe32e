/*
 * Starts a payment through one of several provider SDKs chosen by a type string, and reports
 * outcomes to one ResultCallback as a boolean. pay2, and the deprecated pay3, check the order
 * string and then pass it to one of five routes: an Alipay task on a worker thread, a WeChat
 * PayReq, a decoded XML request to MBPPayService, a web view activity, or the PaymentTask. Results
 * come back by different routes: Alipay through a Handler posted from the worker thread, WeChat
 * through onMessage once registerListener has handed this object to PayResultHandler, and the XML
 * route through onResult.
 */
package com.syvovio.smarthome.phone.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.payment.bean.BestPayUrl;
import com.syvovio.smarthome.phone.payment.bean.PayResult;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.wxapi.WXPayEntryActivity;
import com.taldatec.plus.MBPPayService;
import com.taldatec.plus.callback.MBPPayResultListener;
import com.taldatec.plus.params.MBPPayRequstParams;
import com.taldatec.plus.params.MBPPayResultParams;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 支付帮助类
 */
public class PaymentHelper implements MessageListener, MBPPayResultListener {

    private static final String TAG = PaymentHelper.class.getSimpleName();

    /**
     * Host activity, used as the Context for the SDK calls, toasts and activity launch made by
     * this helper.
     */
    private Activity activity;
    /**
     * Receives payment outcomes: true for success, false for failure, cancel or bad input.
     */
    private ResultCallback callback;
    /**
     * Created once in the constructor and reused for every "wingpay" payment.
     */
    private PaymentTask paymentTask;

    /**
     * Outcome hook shared by all payment routes; the Alipay route holds it only through a
     * WeakReference, so the caller must keep its own reference alive until the result arrives.
     */
    public interface ResultCallback {

        public void onPayFinished(boolean success);

    }

    /**
     * Neither argument is checked here; both are stored and used later by whichever route a
     * payment takes.
     */
    public PaymentHelper(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.paymentTask = new PaymentTask(activity);
    }

    /**
     * Hands this helper, as its MessageListener, to the PayResultHandler singleton, which is the
     * route the WeChat branch relies on for its result in onMessage; pair each call with
     * unregisterListener.
     */
    public void registerListener() {
        PayResultHandler.getInstance().setCallback(this);
    }

    /**
     * Passes the same instance that registerListener gave to setCallback.
     */
    public void unregisterListener() {
        PayResultHandler.getInstance().clearCallback(this);
    }

    /**
     * Older dispatcher kept beside pay2: it sends no title to the web view and hands the raw
     * "wingpay" string straight to PaymentTask instead of parsing it into a BestPayUrl first.
     */
    @Deprecated
    public void pay3(String payInfo, String payType) {
        // A null or empty order or type is reported as failure at once, and no SDK is touched.
        if (payInfo == null || payInfo.length() <= 0 || payType == null || payType.length() <= 0) {
            callback.onPayFinished(false);
            return; // 无效订单
        }

        // equals is case-sensitive, so a type such as "Alipay" falls through to the unsupported
        // branch.
        if (payType.equals("alipay")) {
            payWithAlipay(payInfo);
            return;
        } else if (payType.equals("weixin")) {
            payWithWeixin(payInfo);
            return;
        } else if (payType.equals("mobao")) {
            // The "mobao" payInfo is Base64 text that decodes to the XML read by parseMobaoParams;
            // input that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
            String XMLData = new String(Base64.decode(payInfo, Base64.NO_PADDING));
            LogUtils2.debug(TAG, "XML Params: " + XMLData);
            MBPPayRequstParams params = parseMobaoParams(XMLData);
            if (params != null) {
                // The SDK reports back through onResult, because this helper is passed as the
                // MBPPayResultListener.
                MBPPayService.getService().startOneKeyPay(activity, params, this);
            } else {
                LogUtils2.error(TAG, "Create MobaoParams Failed!");
            }
            callback.onPayFinished(false);
            return;
        } else if (payType.equals("unionpay")) {
            // Opens UnionpayWebViewActivity with payInfo as the web_content extra; 654 is the
            // request code the host activity sees in onActivityResult.
            Intent intent = new Intent(activity, UnionpayWebViewActivity.class);
            intent.putExtra("web_content", payInfo);
            activity.startActivityForResult(intent, 654);
        } else if (payType.equals("wingpay")) {
            paymentTask.pay(payInfo);
        } else {
            callback.onPayFinished(false);
            LogUtils2.error(TAG, "Unsupport Pay Type: " + payType);
        }

        callback.onPayFinished(false);
    }

    /**
     * Current dispatcher: the same type checks as pay3, plus a title extra for the web view and a
     * BestPayUrl step for "wingpay".
     */
    public void pay2(String payInfo, String payType, String title) {
        if (payInfo == null || payInfo.length() <= 0 || payType == null || payType.length() <= 0) {
            callback.onPayFinished(false);
            return; // 无效订单
        }

        if (payType.equals("alipay")) {
            payWithAlipay(payInfo);
            return;
        } else if (payType.equals("weixin")) {
            payWithWeixin(payInfo);
            return;
        } else if (payType.equals("mobao")) {
            String XMLData = new String(Base64.decode(payInfo, Base64.NO_PADDING));
            LogUtils2.debug(TAG, "XML Params: " + XMLData);
            MBPPayRequstParams params = parseMobaoParams(XMLData);
            if (params != null) {
                MBPPayService.getService().startOneKeyPay(activity, params, this);
            } else {
                LogUtils2.error(TAG, "Create MobaoParams Failed!");
            }
            callback.onPayFinished(false);
            return;
        } else if (payType.equals("unionpay")) {
            Intent intent = new Intent(activity, UnionpayWebViewActivity.class);
            intent.putExtra("web_content", payInfo);
            // title may be null; it is only forwarded as an extra.
            intent.putExtra("title", title);
            activity.startActivityForResult(intent, 654);
        } else if (payType.equals("wingpay")) {
            LogUtils2.debug(TAG, "payUrl:" + payInfo);
            // A null BestPayUrl is reported as failure and PaymentTask is not called; otherwise
            // only the address returned by getAndroid is paid.
            BestPayUrl url = BestPayUrl.getObject(payInfo);
            if (url != null) {
                paymentTask.pay(url.getAndroid());
            } else {
                callback.onPayFinished(false);
            }
        } else {
            callback.onPayFinished(false);
            LogUtils2.error(TAG, "Unsupport Pay Type: " + payType);
        }

        callback.onPayFinished(false);
    }

    /**
     * Runs PayTask.pay on a new thread, then posts the returned result string to an
     * AlipayResultHandler. That Handler is created on the calling thread and bound to its Looper,
     * so this method must be called on a thread that has one, usually the main thread.
     */
    private void payWithAlipay(final String orderInfo) {
        /**
         * 纯客户端模式调用支付宝,支付成功/失败结果，都通过解析返回码获得。
         */
        final AlipayResultHandler handler = new AlipayResultHandler(activity, callback);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo);
                LogUtils2.debug(TAG, "AliPay returned: " + result);
                // Message.obtain takes a pooled Message aimed at the handler; the raw result
                // string travels in obj for PayResult to parse.
                Message msg = Message.obtain(handler, 1001, result);
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 检测支付宝客户端是否安装。
     */
    private static boolean isAlipayInstalled(Context context) {
        boolean isAlipayInstalled = false;
        PackageManager pkgManager = context.getPackageManager();
        List<PackageInfo> infos = pkgManager.getInstalledPackages(0);
        for (PackageInfo pkgInfo : infos) {
            if (pkgInfo.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                isAlipayInstalled = true;
                break;
            }
        }
        return isAlipayInstalled;
    }

    /**
     * Expects quoted pairs joined by & with a closing quote at the end. Example:
     * appid="a1"&sign="s2" loses its last character to give appid="a1"&sign="s2; splitting on "&
     * gives appid="a1 and sign="s2; splitting each on =" maps appid to a1 and sign to s2.
     */
    private void payWithWeixin(String payInfo) {
        String info;
        String[] splitInfos, nameValues;
        Map<String, String> map = new HashMap<String, String>();

        // Drops the closing quote of the last value, which the separator split would otherwise
        // leave on that value.
        info = payInfo.substring(0, payInfo.length() - 1);
        splitInfos = info.split("\"\\&");
        for (int i = 0; i < splitInfos.length; i++) {
            // A piece with no =" makes nameValues[1] throw ArrayIndexOutOfBoundsException; a value
            // that contains "& or =" is cut at that point.
            nameValues = splitInfos[i].split("\\=\"");
            // replaceAll strips any = left in the key; a repeated key keeps its last value.
            map.put(nameValues[0].replaceAll("=", ""), nameValues[1]);
        }

        String appId = map.get("appid");

        // A key missing from the string leaves the matching PayReq field null.
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = map.get("partnerid");
        req.prepayId = map.get("prepay_id");
        req.nonceStr = map.get("noncestr");
        req.timeStamp = map.get("timestamp");
        req.packageValue = map.get("package");
        req.sign = map.get("sign");

        LogUtils2.debug(TAG, appId);
        LogUtils2.debug(TAG, req.partnerId);
        LogUtils2.debug(TAG, req.prepayId);
        LogUtils2.debug(TAG, req.nonceStr);
        LogUtils2.debug(TAG, req.timeStamp);
        LogUtils2.debug(TAG, req.packageValue);
        LogUtils2.debug(TAG, req.sign);

        final IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(appId);

        // Shared static state, written on every WeChat payment before the request is sent.
        WXPayEntryActivity.appId = appId;
        // sendReq's boolean only says whether the request was handed over; nothing is reported to
        // the callback on this path.
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            boolean success = api.sendReq(req);
            LogUtils2.debug(TAG, "success = " + success);
        } else {
            // The second isWXAppInstalled call picks the toast: app not installed, or a version
            // too old for the API.
            if (!api.isWXAppInstalled()) {
                DialogUtils.showLongToast(CHApplication.getInstance(), "未安装微信，支付失败！");
            } else {
                DialogUtils.showLongToast(CHApplication.getInstance(), "微信版本过低，请更新微信后再支付！");
            }
            callback.onPayFinished(false);
        }
    }

    @Override
    public void onMessage(Message msg) {
        if (null == msg || msg.what != 20201) {
            LogUtils2.info(TAG, "SDK data is error.");
            DialogUtils.showLongToast(CHApplication.getInstance(), "支付失败");
            callback.onPayFinished(false);
            return;
        }

        if (null == msg.obj || !(msg.obj instanceof BaseResp)) {
            LogUtils2.info(TAG, "SDK data is error.");
            DialogUtils.showLongToast(CHApplication.getInstance(), "支付失败");
            callback.onPayFinished(false);
            return;
        }

        BaseResp resp = (BaseResp) msg.obj;
        // 5: 微信支付类型
        if (resp.getType() != 5) {
            LogUtils2.info(TAG, "Pay type is error.");
            DialogUtils.showLongToast(CHApplication.getInstance(), "支付失败");
            callback.onPayFinished(false);
            return;
        }

        LogUtils2.info("GW", "resp.errCode = " + resp.errCode);

        // Only ERR_OK reports true; ERR_USER_CANCEL gets its own cancel toast but still reports
        // false, as do the listed errors and any unknown code.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                DialogUtils.showLongToast(CHApplication.getInstance(), "支付成功");
                callback.onPayFinished(true);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                DialogUtils.showLongToast(CHApplication.getInstance(), "支付取消");
                callback.onPayFinished(false);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_COMM:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                LogUtils2.info(TAG, String.valueOf(resp.errStr));
                DialogUtils.showLongToast(CHApplication.getInstance(), "支付失败");
                callback.onPayFinished(false);
                break;
            default:
                LogUtils2.info(TAG, "Unknown error.");
                DialogUtils.showLongToast(CHApplication.getInstance(), "支付失败");
                callback.onPayFinished(false);
                break;
        }
    }

    /**
     * Static nested class holding weak references, so a pending message does not keep the activity
     * or callback alive; if the activity is gone, the message is dropped without a callback.
     */
    private static class AlipayResultHandler extends Handler {

        private WeakReference<Activity> activityRef;

        private WeakReference<ResultCallback> callbackRef;

        private AlipayResultHandler(Activity activity, ResultCallback callback) {
            this.activityRef = new WeakReference<>(activity);
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            ResultCallback callback = callbackRef.get();
            // Only the activity is checked, since it is needed for the toasts and the install
            // check.
            if (activity == null) {
                return;
            }

            // Messages with any other what value are ignored.
            if (msg.what == 1001) {
                PayResult result = new PayResult((String) msg.obj);
                String resultStatus = result.getResultStatus();

                // Order matters: 9000 and 8000 both count as success and 6001 as cancel before
                // installation is checked. For example, status 4000 with Alipay missing shows the
                // install prompt rather than the open-app message.
                if (TextUtils.equals(resultStatus, "9000")) {
                    DialogUtils.showLongToast(activity, "支付成功");
                    callback.onPayFinished(true);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    DialogUtils.showLongToast(activity, "支付成功");
                    callback.onPayFinished(true);
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    DialogUtils.showLongToast(activity, "支付取消");
                    callback.onPayFinished(false);
                } else if (!isAlipayInstalled(activity)) {
                    DialogUtils.showLongToast(activity, R.string.payment_order_pay_install_alipay);
                    callback.onPayFinished(false);
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    DialogUtils.showLongToast(activity, R.string.payment_order_pay_app_need_open);
                    callback.onPayFinished(false);
                } else {
                    DialogUtils.showLongToast(activity, "支付失败");
                    callback.onPayFinished(false);
                }
            }

        }

    }

    /**
     * Receives the result of startOneKeyPay from the "mobao" branch; the success flag picks the
     * toast and the boolean, and on failure the error code and text are only logged.
     */
    @Override
    public void onResult(MBPPayResultParams result) {
        if (!result.success) {
            String msg = result.error;
            int code = result.errorCode;
            LogUtils2.error(TAG, "Result Code:" + code + " Message:" + msg);
            DialogUtils.showLongToast(activity, "支付失败");
            callback.onPayFinished(false);
        } else {
            DialogUtils.showLongToast(activity, "支付成功");
            callback.onPayFinished(true);
        }
    }

    /**
     * Walks the XML with a pull parser and copies the text of known elements into a new
     * MBPPayRequstParams. Null or empty input returns null; a parse or read error is logged and
     * the method returns whatever was filled before the error.
     */
    private MBPPayRequstParams parseMobaoParams(String xmlInfo) {
        MBPPayRequstParams params = null;
        if (xmlInfo != null && xmlInfo.length() > 0) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                // getBytes uses the platform default charset while the parser is told UTF-8; the
                // two agree on Android, whose default charset is UTF-8.
                parser.setInput(new ByteArrayInputStream(xmlInfo.getBytes()), "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // The first event after setInput is START_DOCUMENT, so params exists
                            // before any START_TAG writes to it.
                            params = new MBPPayRequstParams();
                            break;

                        case XmlPullParser.START_TAG:
                            // For each matched tag, next() moves to the element's content so
                            // getText can read it; RespCode and RespDesc are stepped over and not
                            // read.
                            if (parser.getName().equals("RespCode")) {
                                parser.next();
                            } else if (parser.getName().equals("RespDesc")) {
                                parser.next();
                            } else if (parser.getName().equals("apiName")) {
                                parser.next();
                                params.apiName = parser.getText();
                            } else if (parser.getName().equals("apiVersion")) {
                                parser.next();
                                params.apiVersion = parser.getText();
                            } else if (parser.getName().equals("platformID")) {
                                parser.next();
                                params.platformID = parser.getText();
                            } else if (parser.getName().equals("merchNo")) {
                                parser.next();
                                params.merchNo = parser.getText();
                            } else if (parser.getName().equals("orderNo")) {
                                parser.next();
                                // orderNo is stored as tradeNo and signMsg as sigMessage; the
                                // other element names match their fields.
                                params.tradeNo = parser.getText();
                            } else if (parser.getName().equals("tradeDate")) {
                                parser.next();
                                params.tradeDate = parser.getText();
                            } else if (parser.getName().equals("amt")) {
                                parser.next();
                                params.amt = parser.getText();
                            } else if (parser.getName().equals("merchUrl")) {
                                parser.next();
                                params.merchUrl = parser.getText();
                            } else if (parser.getName().equals("merchParam")) {
                                parser.next();
                                params.merchParam = parser.getText();
                            } else if (parser.getName().equals("tradeSummary")) {
                                parser.next();
                                params.tradeSummary = parser.getText();
                            } else if (parser.getName().equals("signMsg")) {
                                parser.next();
                                params.sigMessage = parser.getText();
                            } else if (parser.getName().equals("overTime")) {
                                parser.next();
                                // A non-numeric overTime throws NumberFormatException, which is
                                // not caught here and propagates to the caller.
                                params.overTime = Integer.parseInt(parser.getText());
                            }
                            break;

                        default:
                            break;
                    }

                    // Moves past the event handled above; after a tag's text has been read, this
                    // lands on that tag's end tag.
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                LogUtils2.error(TAG, "ParserException:" + e.getLocalizedMessage());
            } catch (IOException e) {
                LogUtils2.error(TAG, "IOException:" + e.getLocalizedMessage());
            }
        }

        // Null only for null or empty input; the callers treat null as a failed parse.
        return params;
    }
}
