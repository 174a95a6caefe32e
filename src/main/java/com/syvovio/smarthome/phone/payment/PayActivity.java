/*
 * Lets the user choose a payment method for one order and starts that payment, for either a life
 * order (businessType 1) or a property fee (businessType 2). onCreate asks for the order's pay
 * types with event 130037. onRequestSuccess keeps only the types with status 1 and shows them
 * through PayAdapter. A tap on the pay button asks for signing parameters with event 130038 and
 * hands the returned URL to PaymentHelper. The outcome comes back through onPayFinished or
 * onActivityResult, which may query the final status with event 130052. Each request's timestamp
 * is stored in requestTimestamps, and the three response handlers drop any task whose timestamp is
 * not in that set.
 */
package com.syvovio.smarthome.phone.payment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.ec.PaySuccessActivity;
import com.syvovio.smarthome.phone.ec.bean.OrderPaySignParameterVo;
import com.syvovio.smarthome.phone.ec.bean.OrderPayTypeVo;
import com.syvovio.smarthome.phone.ec.bean.OrderPayVo;
import com.syvovio.smarthome.phone.ec.bean.UnionPayStatusVo;
import com.syvovio.smarthome.phone.ec.request.OrderPayTask;
import com.syvovio.smarthome.phone.property.PaymentResultActivity;
import com.syvovio.smarthome.phone.property.PropertyTaskRunner;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择支付页面
 */
public class PayActivity extends TitleBarActivity implements View.OnClickListener, PaymentHelper.ResultCallback {
    private final static String TAG = PayActivity.class.getSimpleName();

    /**
     * Picks the runner for every request: 1 uses orderRequest and 2 uses propertyPayRequest. With
     * any other value, the request branches below send nothing.
     */
    private int businessType = 1;// 1生活订单，2物业费,默认是生活缴费

    private ListView listView;
    private PayAdapter adapter;

    private TextView totalPriceView;

    private Button payButton;

    /**
     * Replaced by the order number from the server once the pay-type reply arrives. That number is
     * then used for the sign and status requests.
     */
    private String orderNo;// 订单号
    /**
     * Shown after a currency sign in totalPriceView, and passed as a string to PaySuccessActivity
     * ("null" if it never arrived).
     */
    private String orderFee;// 总价

    private UserCommunity community;// 社区
    /**
     * Not used here except to be passed on unchanged to PaymentResultActivity.
     */
    private int selectedRoom;// 选择的房间

    private OrderPayTask orderRequest = new OrderPayTask();

    private PropertyTaskRunner propertyPayRequest = new PropertyTaskRunner();

    /**
     * Timestamps used as request ids. Entries are only ever added, so a late reply to any earlier
     * request from this screen still passes the check.
     */
    private Set<Long> requestTimestamps = new HashSet<>();

    /**
     * Code of the selected row. It stays null until pay types arrive, and onClick refuses to pay
     * while it is null or empty.
     */
    private String payTypeCode;// 支付类型

    private PaymentHelper payLauncher;// 支付启动器

    /**
     * Raw list from the server. Only the status-1 entries are copied into payTypeList, which is
     * what the adapter shows.
     */
    private List<OrderPayTypeVo> payTypes;

    private List<OrderPayTypeVo> payTypeList = new ArrayList<>();

    /**
     * Taken from the pay-type reply and passed on as "SCORE" to the property-fee result page.
     */
    private int score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ec_pay_activity);

        showTitleWithLeftIcon(getString(R.string.payment_order_title), R.drawable.title_btn_back_selector);

        // PaymentHelper reports back through onPayFinished. The listener registered here is
        // unregistered first thing in onDestroy.
        payLauncher = new PaymentHelper(this, this);
        payLauncher.registerListener();

        //支付方式list
        listView = (ListView) findViewById(R.id.lv);
        adapter = new PayAdapter();
        listView.setAdapter(adapter);

        // 支付按钮
        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        //不可点击
        setPayButtonEnabled(false);

        totalPriceView = (TextView) this.findViewById(R.id.tv_total_price);

        businessType = getIntent().getIntExtra("KEY_BUSINESS_TYPE", 1);

        orderNo = getIntent().getStringExtra("KEY_ORDER_NO");

        community = (UserCommunity) getIntent().getSerializableExtra("user_community");

        selectedRoom = getIntent().getIntExtra("select_room_info", 0);

        // Without an order number only a toast is shown: the list stays empty and the button stays
        // disabled.
        if (orderNo != null) {
            showProgressDialog(null, null, false);

            // The current time in milliseconds serves as this request's id. The reply carries it
            // back through task.getTimestamp().
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);

            if (businessType == 1) {// 生活订单
                orderRequest.queryOrderPayByOrderNo(orderNo, 130037, timestamp);
            } else if (businessType == 2) {// 物业费订单，获取支付类型
                propertyPayRequest.requestPayType(orderNo, 130037, timestamp);
            }
        } else {
            DialogUtils.showShortToast(this, R.string.ec_invalidated_order);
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
        this.payLauncher.unregisterListener();

        orderRequest.clearRequestingSet();
        propertyPayRequest.clearRequestingSet();
        dismissProgressDialog();

        super.onDestroy();
    }

    @Override
    protected void handleCancel() {
        finish();
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // 匹配ID
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        if (task.getEvent() == 130037) {// 获取到订单支付列表信息
            dismissProgressDialog();

            OrderPayVo orderPayVo = (OrderPayVo) task.getData();

            // With a null reply or an empty type list, only the dialog is dismissed, and the
            // button stays disabled.
            if (orderPayVo != null && orderPayVo.getOrderPayTypes() != null && !orderPayVo.getOrderPayTypes().isEmpty()) {
                orderNo = orderPayVo.getOrderNo();
                orderFee = orderPayVo.getOrderFee();
                score = orderPayVo.getScore();
                if (orderFee != null) {
                    totalPriceView.setText("\uffe5" + orderPayVo.getOrderFee());
                }

                // The button is enabled even when no entry has status 1. In that case payTypeCode
                // stays null, so a tap only shows the choose-a-type toast.
                setPayButtonEnabled(true);

                // 刷新所以支付手段
                payTypes = orderPayVo.getOrderPayTypes();

                //只保留 status == 1 的支付类型
                for (OrderPayTypeVo orderPayTypeVo : payTypes) {
                    if (orderPayTypeVo.getStatus() == 1) {
                        payTypeList.add(orderPayTypeVo);
                    }
                }

                // The first active type is selected in advance, so the user can pay without
                // tapping a row.
                if (payTypeList.size() > 0) {
                    payTypeList.get(0).setSelect(true);
                    payTypeCode = payTypeList.get(0).getPayTypeCode();
                }
                adapter.notifyDataSetChanged();
            }
        } else if (task.getEvent() == 130038) {// 获取支付信息
            dismissProgressDialog();

            OrderPaySignParameterVo orderPaySignParameterVo = (OrderPaySignParameterVo) task.getData();

            // The toasts show that status 2 means expired, 1 already paid and 3 refunded. Any
            // other status moves on to launching payment.
            if (orderPaySignParameterVo != null && orderPaySignParameterVo.getPayStatus() != null) {
                if (orderPaySignParameterVo.getPayStatus() == 2) {
                    if (businessType == 1) {// 生活订单
                        DialogUtils.showLongToast(getBaseContext(), "支付订单已过期,请重新下单");
                    } else {// 物业费
                        DialogUtils.showLongToast(getBaseContext(), "支付订单已过期");
                    }

                    setPayButtonEnabled(true);
                } else if (orderPaySignParameterVo.getPayStatus() == 1) {
                    DialogUtils.showLongToast(getBaseContext(), "该订单已支付");

                    setPayButtonEnabled(true);
                } else if (orderPaySignParameterVo.getPayStatus() == 3) {
                    // For a property fee, status 3 shows no message; it only re-enables the
                    // button.
                    if (businessType == 1) {// 生活订单
                        DialogUtils.showLongToast(getBaseContext(), "该订单已退款");
                    }

                    setPayButtonEnabled(true);
                } else {
                    String payUrl = orderPaySignParameterVo.getPayUrl();
                    String payCode = orderPaySignParameterVo.getPayTypeCode();// 支付方式，“alipay”代表支付宝
                    String payName = orderPaySignParameterVo.getPayTypeName();// 支付方式名称

                    // 启动支付
                    if (payUrl != null && payUrl.length() > 0) {
                        // The button stays disabled here. onPayFinished or onActivityResult turns
                        // it back on if the payment does not succeed.
                        payLauncher.pay2(payUrl, payCode, payName);
                    } else {
                        DialogUtils.showLongToast(getBaseContext(), "支付参数错误");

                        // 支付按钮
                        setPayButtonEnabled(true);
                    }
                }
            } else {
                DialogUtils.showLongToast(getBaseContext(), "获取支付签名参数错误");

                setPayButtonEnabled(true);
            }
        } else if (task.getEvent() == 130052) {// 银联返回支付结果
            dismissProgressDialog();

            UnionPayStatusVo unionPayStatusVo = (UnionPayStatusVo) task.getData();
            // Only status 1 counts as paid. Any other status shows nothing and just re-enables the
            // button below.
            if (unionPayStatusVo.getPayStatus() == 1) {
                if (businessType == 1) {
                    DialogUtils.showLongToast(this, "支付成功");
                    Intent intent2 = new Intent(this, PaySuccessActivity.class);
                    intent2.putExtra("orderNumString", orderNo);
                    intent2.putExtra("orderPriceString", ""
                            + orderFee);
                    intent2.putExtra("orderTimeString", System.currentTimeMillis());
                    startActivity(intent2);

                    // RESULT_OK tells the screen that opened this one that the order was paid.
                    setResult(RESULT_OK);
                    finish();
                } else if (businessType == 2) {
                    Intent intent2 = new Intent(this, PaymentResultActivity.class);
                    intent2.putExtra("user_community", community);// 位置信息
                    intent2.putExtra("select_room_info", selectedRoom);
                    intent2.putExtra("SCORE", score);
                    // This screen stays open under the result page. It closes in onActivityResult
                    // when request 10000 returns RESULT_OK.
                    startActivityForResult(intent2, 10000);
                }
            }
            // This also runs after a property-fee success, because this screen stays open beneath
            // the result page.
            setPayButtonEnabled(true);
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // 匹配ID
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        // When the pay-type query fails, the button stays disabled. The base-class failure
        // handling runs only while mActivityShowing is true.
        if (task.getEvent() == 130036 || task.getEvent() == 130037) {
            dismissProgressDialog();

            if (mActivityShowing) {
                super.onRequestFailed(task);
            }
        } else if (task.getEvent() == 130038) {
            dismissProgressDialog();

            setPayButtonEnabled(true);

            if (mActivityShowing) {
                super.onRequestFailed(task);
            }
        } else if (task.getEvent() == 130052) {
            // Status-query failures show nothing through the base class; they only re-enable the
            // button.
            dismissProgressDialog();

            setPayButtonEnabled(true);
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // 匹配ID
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        // Unlike onRequestFailed, this calls the base error handling without checking
        // mActivityShowing.
        if (task.getEvent() == 130036 || task.getEvent() == 130037) {
            dismissProgressDialog();
            super.onRequestError(task);
        } else if (task.getEvent() == 130038) {
            dismissProgressDialog();

            super.onRequestError(task);

            setPayButtonEnabled(true);
        } else if (task.getEvent() == 130052) {
            dismissProgressDialog();

            setPayButtonEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            if (payTypeCode == null || payTypeCode.isEmpty()) {
                DialogUtils.showShortToast(this, R.string.ec_pay_please_choose_pay_type);
            } else if (payTypeCode.equalsIgnoreCase("alipay") ||
                    payTypeCode.equalsIgnoreCase("mobao") ||
                    payTypeCode.equalsIgnoreCase("weixin") ||
                    payTypeCode.equalsIgnoreCase("unionpay") ||
                    payTypeCode.equalsIgnoreCase("wingpay")) {
                // 按钮不可点击
                setPayButtonEnabled(false);

                showProgressDialog(null, null, false);

                long timestamp = System.currentTimeMillis();
                requestTimestamps.add(timestamp);
                if (businessType == 1) {
                    orderRequest.queryPaySignParameter(orderNo, payTypeCode, 130038, timestamp);
                } else if (businessType == 2) {
                    propertyPayRequest.requestPayment(orderNo, payTypeCode, 130038, timestamp);
                }
            } else {
                // Any other code gets a toast and sends no request.
                DialogUtils.showShortToast(this, R.string.ec_pay_choose_pay_type_is_on_creating);
            }
        }
    }

    @Override
    public void onPayFinished(boolean success) {
        // PaymentHelper calls this, and so does onActivityResult for request code 1000.
        if (success) {
            // The success handling is the same as in the 130052 branch of onRequestSuccess.
            if (businessType == 1) {// 生活订单跳转到订单成功
                Intent intent2 = new Intent(this, PaySuccessActivity.class);
                intent2.putExtra("orderNumString", orderNo);
                intent2.putExtra("orderPriceString", "" + orderFee);
                intent2.putExtra("orderTimeString", System.currentTimeMillis());
                startActivity(intent2);

                setResult(RESULT_OK);
                finish();
            } else if (businessType == 2) {
                Intent intent2 = new Intent(this, PaymentResultActivity.class);
                intent2.putExtra("user_community", community);// 选择的社区信息
                intent2.putExtra("select_room_info", selectedRoom);
                intent2.putExtra("SCORE", score);// 积已获得的分值
                startActivityForResult(intent2, 10000);
            }
        } else {
            // 按钮可点击
            setPayButtonEnabled(true);
        }
    }

    /**
     * 设置支付按钮可否点击
     *
     * @param enabled
     */
    private void setPayButtonEnabled(boolean enabled) {
        // The button's enabled state is the only guard against starting a second payment while one
        // is in progress.
        payButton.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code from the property result page leaves this screen open, with the
        // button state unchanged.
        if (requestCode == 10000 && resultCode == RESULT_OK) {// 跳转到物业费结果页面
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 654 && resultCode == RESULT_OK) {// 从H5页面返回后app查询银联的返回结果
            // A missing extra defaults to 2, which triggers a server status query. The values 0, 1
            // and 2 match what UnionpayWebViewActivity returns: 0 for its success page, 1 for its
            // failure page, 2 when the user leaves.
            int ret = data.getIntExtra("pay_status", 2);
            switch (ret) {
                case 1:
                    DialogUtils.showLongToast(this, "支付失败!");
                    setPayButtonEnabled(true);
                    break;
                // A success report from the page still triggers a server query, and only the
                // server's answer (event 130052) is acted on.
                case 0:// 页面返回支付成功，以后台结果为准
                case 2://需要获取后台结果
                    mActivityShowing = true;
                    showProgressDialog(null, null, false);

                    long timestamp = System.currentTimeMillis();
                    requestTimestamps.add(timestamp);

                    if (businessType == 1) {
                        orderRequest.queryUnionOrderStatus(orderNo, 130052, timestamp);
                    } else if (businessType == 2) {
                        propertyPayRequest.requestUnionOrderStatus2(orderNo, 130052, timestamp);
                    }
                    break;
            }
        } else if (requestCode == 1000) {
            LogUtils2.debug(TAG, "resultCode:" + resultCode);
            // Only -1 (RESULT_OK) counts as success. For example, 0, 1, 512 or any other code all
            // call onPayFinished(false).
            switch (resultCode) {
                case -1:
                    onPayFinished(true);
                    break;
                case 0:
                    onPayFinished(false);
                    break;
                case 1:
                    onPayFinished(false);
                    break;
                case 512:
                    onPayFinished(false);
                    break;
                default:
                    onPayFinished(false);
                    break;
            }

            // Any "result" text is shown as a toast after the outcome has been handled, even if
            // onPayFinished has already called finish().
            if (data != null) {
                String desc = data.getStringExtra("result");
                LogUtils2.debug(TAG, "desc:" + desc);
                if (desc != null) {
                    DialogUtils.showShortToast(this, desc);
                }
            }
        }
    }

    /**
     * Reads payTypeList from the activity directly, so notifyDataSetChanged must be called after
     * each change to that list.
     */
    private class PayAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getPayType(position);
        }

        @Override
        public int getCount() {
            return payTypeList.size();
        }

        public OrderPayTypeVo getPayType(int position) {
            return payTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are reused. The holder caches the child views, and every field below is
            // set again on each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PayActivity.this).inflate(R.layout.activity_pay_list_item, null);

                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.selectView = (ImageButton) convertView.findViewById(R.id.select);
                holder.rootView = convertView.findViewById(R.id.root);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OrderPayTypeVo payType = payTypeList.get(position);

            holder.nameView.setText(payType.getPayTypeName());

            // Alipay's icon is loaded first as the default. Codes outside these five have their icon
            // cleared here.
            Drawable drawable = getResources().getDrawable(R.drawable.ec_pay_type_alipay);
            if ("alipay".equals(payType.getPayTypeCode())) {// 显示图标
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.nameView.setCompoundDrawables(drawable, null, null, null);
            } else if ("mobao".equals(payType.getPayTypeCode())) {
                drawable = getResources().getDrawable(R.drawable.pay_type_mobao);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.nameView.setCompoundDrawables(drawable, null, null, null);
            } else if ("unionpay".equals(payType.getPayTypeCode())) {
                drawable = getResources().getDrawable(R.drawable.pay_type_union);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.nameView.setCompoundDrawables(drawable, null, null, null);
            } else if ("weixin".equals(payType.getPayTypeCode())) {
                drawable = getResources().getDrawable(R.drawable.pay_type_wechat);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.nameView.setCompoundDrawables(drawable, null, null, null);
            } else if ("wingpay".equals(payType.getPayTypeCode())) {
                drawable = getResources().getDrawable(R.drawable.pay_type_bestpay);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.nameView.setCompoundDrawables(drawable, null, null, null);
            } else {
                holder.nameView.setCompoundDrawables(null, null, null, null);
            }

            // The check button and the whole row both apply the same single selection. They clear
            // every row, mark this one and store its code in payTypeCode. Tapping a row that is
            // already selected does nothing.
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!payType.isSelect()) {
                        for (int i = 0; i < payTypeList.size(); i++) {
                            payTypeList.get(i).setSelect(false);
                        }
                        payType.setSelect(true);
                        payTypeCode = payType.getPayTypeCode();
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!payType.isSelect()) {
                        for (int i = 0; i < payTypeList.size(); i++) {
                            payTypeList.get(i).setSelect(false);
                        }
                        payType.setSelect(true);
                        payTypeCode = payType.getPayTypeCode();
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // The check image is set on every bind, because a reused view may still show the
            // previous row's state.
            if (payType.isSelect()) {
                holder.selectView.setImageResource(R.drawable.btn_choice_pre);
            } else {
                holder.selectView.setImageResource(R.drawable.btn_choice);
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView nameView;
            private ImageButton selectView;
            private View rootView;
        }
    }
}
