/*
 * Shows an order awaiting payment, whose id comes from the toPaidOrderId intent extra, and lets
 * the user go on to pay. While the preview list is empty, onResume and onNetworkON each send an
 * order info query tagged with a new timestamp. A matching success reply stores the order info,
 * enables the settlement button and rebuilds previewItems: an address row first, then for each
 * shop a title row, one row per commodity and a summary row. showPreview sums a grand total from
 * those rows, and updateTotalPrice recomputes it to two decimals whenever the wallet box is
 * toggled. The settlement button opens the payment screen, and an OK result from it closes this
 * screen.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.ec.bean.OrderShopInfo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPaidInfo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPaidInfoVo;
import com.syvovio.smarthome.phone.ec.bean.OrderWareInfo;
import com.syvovio.smarthome.phone.ec.request.OrderInfoTask;
import com.syvovio.smarthome.phone.payment.PayActivity;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认界面
 */
public class OrderPreviewActivity extends TitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String logTag = OrderPreviewActivity.class.getSimpleName();
    /**
     * One task instance is created with the activity and reused for every query.
     */
    private OrderInfoTask orderPreviewRequest = new OrderInfoTask();// 确认订单请求
    /**
     * Every query adds its timestamp and none is removed, so a reply to any query this instance
     * sent passes the callback check.
     */
    private List<Long> requestTimestamps = new ArrayList<>();
    private String toPaidOrderId;// 待支付（预览）订单id
    private ListView wareListView;// 待结算订单商品列表
    private ShoppingCartAdapter previewAdapter;// 待结算订单商品列表适配器
    /**
     * The flat row list handed to the adapter. It is cleared before a successful reply is drawn,
     * and its emptiness decides whether onResume or onNetworkON send a query.
     */
    private List<ShoppingCartAdapter.ShoppingCartItem> previewItems = new ArrayList<>();// 待结算订单商品列表当前数据
    private RelativeLayout couponLayout;// 优惠券选择控件
    private TextView couponsText;// 优惠券描述
    private CheckBox walletCheckBox;// 是否使用钱包抵现
    private TextView totalPriceText;// 商品合计金额
    /**
     * Set from each successful reply, possibly to null. The settlement click needs it non-null
     * with a non-empty order number.
     */
    private OrderToPaidInfo toPaidInfo;// 当前待支付订单信息
    private Button settlementButton;// 结算按钮

    private float totalPrice = 0.00f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_order_preview_activity);
        showTitleWithLeftIcon(getString(R.string.ec_order_preview_activity_title), R.drawable.title_btn_back_selector);
        toPaidOrderId = getIntent().getStringExtra("toPaidOrderId");
        initViews();

    }

    /**
     * The settlement button starts disabled, and only a successful reply with data enables it. The
     * wallet box starts unchecked, and each toggle recomputes the total. The adapter is built with
     * null data, and its rows come from showPreview.
     */
    private void initViews() {
        wareListView = (ListView) findViewById(R.id.to_settlement_ware_listview);
        previewAdapter = new ShoppingCartAdapter(this, null, false, "OrderPreviewActivity");
        wareListView.setDividerHeight(0);
        wareListView.setAdapter(previewAdapter);
        couponLayout = (RelativeLayout) findViewById(R.id.choose_coupons);
        couponLayout.setOnClickListener(this);
        couponsText = (TextView) findViewById(R.id.coupons);
        walletCheckBox = (CheckBox) findViewById(R.id.is_use_wallet);
        walletCheckBox.setChecked(false);
        walletCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateTotalPrice();
            }
        });
        totalPriceText = (TextView) findViewById(R.id.total_price_conversion);
        settlementButton = (Button) findViewById(R.id.btn_to_settlement);
        settlementButton.setOnClickListener(this);
        settlementButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A query is sent only while no rows are shown, so returning from the coupon or payment
        // screen with a filled preview sends nothing. While a reply is still pending, another
        // resume sends another query.
        if (previewItems == null || previewItems.size() == 0) {
            Long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            showProgressDialog("");
            orderPreviewRequest.queryOrderInfo(130027, toPaidOrderId,timestamp);
        }
    }

    @Override
    protected void onNetworkON() {
        super.onNetworkON();
        if (previewItems == null || previewItems.size() == 0) {
            Long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            showProgressDialog("");
            orderPreviewRequest.queryOrderInfo(130027, toPaidOrderId,timestamp);
        }
    }

    /**
     * A null info leaves the rows and total unchanged. Rows are appended, so the caller clears
     * previewItems first for a fresh draw.
     */
    private void showPreview(OrderToPaidInfo toPaidInfo) {
        if (toPaidInfo != null) {
            previewItems.add(new ShoppingCartAdapter.ShoppingCartItem(
                    1,
                    "", "",
                    toPaidInfo.getReceiverName(),
                    toPaidInfo.getReceiverPhone(),
                    toPaidInfo.getCityCode(),
                    0,
                    toPaidInfo.getReceiverAddress(),
                    ""));
            // For each shop, totalNum counts units. totalAmount adds activity price times quantity
            // when an activity price is present and the activity type is non-null and non-zero,
            // and otherwise list price times quantity; a commodity with neither price adds
            // nothing. For example, 2 units at activity price 9.90 with type 1 plus 1 unit at
            // price 5 with type 0 give totalNum 3 and a totalAmount worth 24.8.
            List<OrderShopInfo> orderShopInfoList = toPaidInfo.getShopList();
            List<Long> commodityIds = new ArrayList<>();
            for (int i = 0; i < orderShopInfoList.size(); i++) {
                int totalNum = 0;
                String totalAmount = "0";
                previewItems.add(new ShoppingCartAdapter.ShoppingCartItem(
                        orderShopInfoList.get(i).getShopId(),
                        orderShopInfoList.get(i).getShopName(), 0, false));
                // 对商品详情进行数据封装
                List<OrderWareInfo> wareInfoList = orderShopInfoList.get(i).getCommodityList();
                for (int j = 0; j < wareInfoList.size(); j++) {
                    OrderWareInfo wareInfo = wareInfoList.get(j);
                    previewItems.add(new ShoppingCartAdapter.ShoppingCartItem(wareInfo));
                    totalNum = wareInfo.getCommodityNum() + totalNum;
                    // 判断当前商品状况
                    if (wareInfo.getActivitiesPrice() != null && wareInfo.getAcitivitiesType() != null
                            && wareInfo.getAcitivitiesType() != 0) {
                        totalAmount = AppUtils.addDecimal(totalAmount,
                                AppUtils.multiplyDecimal(wareInfo.getActivitiesPrice(), wareInfo.getCommodityNum()));
                    } else if (wareInfo.getPrice() != null) {
                        totalAmount = AppUtils.addDecimal(totalAmount,
                                AppUtils.multiplyDecimal(wareInfo.getPrice(), wareInfo.getCommodityNum()));
                    }
                }
                // 含运费的店铺合计金额
                String totalAmountWithExpress = orderShopInfoList.get(i).getShipmentAmount() != null
                        ? AppUtils.addDecimal(totalAmount, orderShopInfoList.get(i).getShipmentAmount())
                        : totalAmount;
                ShoppingCartAdapter.ShoppingCartItem otherMessageItem = new ShoppingCartAdapter.ShoppingCartItem(
                        orderShopInfoList.get(i).getShopId(),
                        orderShopInfoList.get(i).getShopName(),
                        "",
                        toPaidInfo.getPostConfigName(),
                        orderShopInfoList.get(i).getUserMsg(),
                        totalNum,
                        totalAmount,
                        totalAmountWithExpress);
                otherMessageItem.setExpressCharge(orderShopInfoList.get(i).getShipmentAmount());
                previewItems.add(otherMessageItem);
            }
            previewAdapter.setListContentData(previewItems);
            previewAdapter.notifyDataSetChanged();
            String totalPrice = "0";
            int totalNum = 0;
            // Commodity rows (neither shop title, summary nor address) add price times purchase
            // quantity by the same activity-price rule, and summary rows add their express charge.
            // For example, shop A at 24.8 plus postage 6 and shop B at 10 plus postage 0 give
            // 40.8.
            for (int i = 0; i < previewItems.size(); i++) {
                if (!previewItems.get(i).isShopTitle() && !previewItems.get(i).isOtherMessage() && !previewItems.get(i).isAddressItem()) {
                    if (previewItems.get(i).getActivityPrice() != null && previewItems.get(i).getActivityType() != null
                            && previewItems.get(i).getActivityType() != 0) {
                        totalPrice = AppUtils.addDecimal(totalPrice,
                                AppUtils.multiplyDecimal(previewItems.get(i).getActivityPrice(), previewItems.get(i).getPurchaseQuantity()));
                    } else if (previewItems.get(i).getPrice() != null) {
                        totalPrice = AppUtils.addDecimal(totalPrice,
                                AppUtils.multiplyDecimal(previewItems.get(i).getPrice(), previewItems.get(i).getPurchaseQuantity()));
                    }
                    totalNum = totalNum + previewItems.get(i).getPurchaseQuantity();
                } else {
                    if (!previewItems.get(i).isShopTitle() && previewItems.get(i).isOtherMessage()) {
                        totalPrice = AppUtils.addDecimal(totalPrice, previewItems.get(i).getExpressCharge());
                    }
                }
            }
            // Shown in the form AppUtils returns, without the two-decimal formatting that
            // updateTotalPrice applies.
            totalPriceText.setText("￥" + totalPrice);
        }
    }

    /**
     * Adds price times purchase quantity for any row with an activity price and non-zero activity
     * type, or otherwise a price. Only rows with neither price that are non-title summary rows add
     * their express charge.
     */
    public void updateTotalPrice() {
        boolean isUseWallet = walletCheckBox.isChecked();
        String totalPrice = "0";
        for (int i = 0; i < previewItems.size(); i++) {
            if (previewItems.get(i).getActivityPrice() != null && previewItems.get(i).getActivityType() != null
                    && previewItems.get(i).getActivityType() != 0) {
                totalPrice = AppUtils.addDecimal(totalPrice,
                        AppUtils.multiplyDecimal(previewItems.get(i).getActivityPrice(), previewItems.get(i).getPurchaseQuantity()));
            } else if (previewItems.get(i).getPrice() != null) {
                totalPrice = AppUtils.addDecimal(totalPrice,
                        AppUtils.multiplyDecimal(previewItems.get(i).getPrice(), previewItems.get(i).getPurchaseQuantity()));
            } else if (!previewItems.get(i).isShopTitle() && previewItems.get(i).isOtherMessage()) {
                totalPrice = AppUtils.addDecimal(totalPrice, previewItems.get(i).getExpressCharge());
            }
        }
        // The string sum is parsed as a BigDecimal, and the 0.00 pattern pads or rounds it to two
        // places, so 40.8 shows as ￥40.80.
        BigDecimal bigDecimal = new BigDecimal(totalPrice);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化金额
        String totalAmount = decimalFormat.format(bigDecimal);
        totalPriceText.setText("￥" + totalAmount);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == couponLayout.getId()) {
            Intent intent = new Intent(this, CouponListActivity.class);
            intent.putExtra("couponUseType", 1);
            startActivityForResult(intent, 2);
        } else if (view.getId() == settlementButton.getId()) {
            if (toPaidInfo == null || TextUtils.isEmpty(toPaidInfo.getOrderNo())) {
                DialogUtils.showLongToast(this, getString(R.string.ec_invalidated_order));
            } else {
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("KEY_ORDER_NO", toPaidInfo.getOrderNo());
                intent.putExtra("KEY_BUSINESS_TYPE", 1);
                startActivityForResult(intent, 3);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        startActivity(new Intent(this, MyOrderActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MyOrderActivity.class));
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(logTag, "It is not this time launching request,Ignore!");
        } else {
            super.onRequestSuccess(task);
            switch (task.getEvent()) {
                case 130027:
                    dismissProgressDialog();
                    if (task.getData() != null) {
                        settlementButton.setEnabled(true);
                        toPaidInfo = ((OrderToPaidInfoVo) task.getData()).getData();
                        previewItems.clear();
                        showPreview(toPaidInfo);
                    } else {
                        showPreview(null);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(logTag, "It is not this time launching request,Ignore!");
        } else {
            switch (task.getEvent()) {
                case 130027:
                    super.onRequestFailed(task);
                    showPreview(null);
                    break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(logTag, "It is not this time launching request,Ignore!");
        } else {
            switch (task.getEvent()) {
                case 130027:
                    super.onRequestError(task);
                    showPreview(null);
                    break;
            }
        }
    }
}
