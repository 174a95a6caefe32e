/*
 * Shows the order confirmation screen for one score-mall item and sends its exchange request. The
 * item comes from the launching intent under "keyCommodityInfo" and the receiver address from
 * CacheManager, and both are drawn again on every resume, so an address edited in
 * SmUpdateAddressActivity appears on return. Each exchange request is stamped with the current
 * time and the stamp is added to a list that the success, failure and error callbacks check before
 * acting. The exchange button is disabled while a request is outstanding; the failure and error
 * callbacks, or a choice in the success dialog, enable it again.
 */
package com.syvovio.smarthome.phone.scoremall;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.scoremall.bean.ReceiverAddressBean;
import com.syvovio.smarthome.phone.scoremall.bean.SmExchangeResultVo;
import com.syvovio.smarthome.phone.scoremall.bean.SmWareInfoBean;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks for the address row and the exchange button.
 */
public class SmConfirmationOfOrderActivity extends TitleBarActivity implements View.OnClickListener {

    private static final String TAG = SmWareInfoActivity.class.getSimpleName();

    private RelativeLayout chooseAddressLayout;

    private LinearLayout addressLayout;

    private TextView noAddressText;
    private TextView receiverNameText;
    private TextView cellPhoneText;
    private TextView customerAddressText;

    private SmartImageView wareIcon;
    private TextView wareNameText;
    private TextView exchangePriceText;
    private SmWareInfoBean wareInfo;// 上个界面传来的商品信息

    private Button exchangeButton;

    /**
     * Created in onCreate before any click can reach onClick; results for its requests are matched
     * in the callbacks below by timestamp.
     */
    private ScoreRequest orderRequester;
    /**
     * Re-read from the cache on every refresh; null when no address is cached, which onClick
     * treats as a missing address.
     */
    private ReceiverAddressBean wareAddress;

    /**
     * Stamps of every exchange request sent from this screen; a callback whose task stamp is not
     * in this list returns without doing anything.
     */
    private List<Long> submittedTimestamps = new ArrayList<Long>();

    /**
     * 确认订单Activity的入口
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_confirmation_of_order_activity);
        showTitleWithLeftIcon(getString(R.string.sm_confirmation_of_order_activity_title),
                R.drawable.title_btn_back_selector);

        // Must exist before the exchange button can be pressed, since onClick sends through it.
        orderRequester = new ScoreRequest();

        // May be null if the extra is absent; refreshAddress then leaves the item views untouched.
        wareInfo = (SmWareInfoBean) getIntent().getSerializableExtra("keyCommodityInfo");

        // 收货地址布局
        chooseAddressLayout = (RelativeLayout) findViewById(R.id.choose_customer_address);
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        // Tapping the address row opens the address editor; see onClick.
        chooseAddressLayout.setOnClickListener(this);

        receiverNameText = (TextView) findViewById(R.id.receiver_name);
        cellPhoneText = (TextView) findViewById(R.id.cell_phone);
        customerAddressText = (TextView) findViewById(R.id.customer_address);
        noAddressText = (TextView) findViewById(R.id.no_customer_address);

        // 商品布局
        wareIcon = (SmartImageView) findViewById(R.id.sm_ware_icon);
        wareNameText = (TextView) findViewById(R.id.sm_ware_name);
        exchangePriceText = (TextView) findViewById(R.id.sm_ware_exchange_price);

        // 兑换按钮布局
        exchangeButton = (Button) findViewById(R.id.btn_to_exchange);
        exchangeButton.setOnClickListener(this);

    }

    /**
     * 更新收货地址
     */
    private void refreshAddress() {
        // Read here rather than in onCreate so that the address saved by the editor screen is
        // picked up in onResume.
        wareAddress = CacheManager.getInstance().getReceiverAddress();

        // With an address the detail block is shown and the "no address" text hidden; without one
        // the reverse.
        if (wareAddress != null) {
            addressLayout.setVisibility(View.VISIBLE);
            noAddressText.setVisibility(View.GONE);

            // 收货人姓名
            receiverNameText.setText(wareAddress.getName());

            // 收货人手机号码
            cellPhoneText.setText(wareAddress.getPhone());

            // 收货人地址
            customerAddressText.setText(wareAddress.getAddress());
        } else {
            addressLayout.setVisibility(View.GONE);
            noAddressText.setVisibility(View.VISIBLE);
        }

        // 更新商品信息
        if (wareInfo != null) {
            // 商品图片
            wareIcon.loadImage(wareInfo.getPicUrl());

            // 商品名字
            wareNameText.setText(wareInfo.getCommodityName());

            // 商品兑换积分
            exchangePriceText.setText(wareInfo.getIntegral() + "");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first show and again after returning from the address editor.
        refreshAddress();
    }

    /**
     * 点击修改地址或者兑换选项的处理
     */
    @Override
    public void onClick(View view) {
        // Views are told apart by id because the activity is the listener for both of them.
        if (view.getId() == chooseAddressLayout.getId()) {
            Intent intent = new Intent(this, SmUpdateAddressActivity.class);
            startActivity(intent);
        } else if (view.getId() == exchangeButton.getId()) { // 兑换
            // 没有设置地址则弹出提示
            if (wareAddress == null || wareAddress.getAddress().isEmpty()
                    || wareAddress.getName().isEmpty() || wareAddress.getPhone().isEmpty()) {
                // Shown when there is no cached address or when any of address, name or phone is
                // empty; for example a cached address with an empty phone still gets this toast.
                DialogUtils.showShortToast(this, R.string.sm_please_edit_address);
            } else if (AppState.getInstance().isDataReady()) {
                // Disabled before sending so a second tap cannot start another exchange while this
                // one is pending.
                exchangeButton.setEnabled(false);
                showProgressDialog("");
                // The stamp is stored before the request goes out so that any callback for it
                // already finds it in the list.
                Long timestamp = System.currentTimeMillis();
                submittedTimestamps.add(timestamp);
                // Arguments in order: event code, item id, the current user's cell phone and nick
                // name, then receiver address, receiver phone, receiver name and the stamp.
                orderRequester.sendExchange(140006,
                        wareInfo.getCommodityId(), UserInfoDao.getCurrentUser().getCellPhone(),
                        UserInfoDao.getCurrentUser().getNickName(), wareAddress.getAddress(),
                        wareAddress.getPhone(), wareAddress.getName(), timestamp.longValue());
            } else {
                // Reached when AppState reports its data is not ready; nothing is sent and the
                // button stays enabled.
                DialogUtils.showShortToast(this, getString(R.string.msg_network_off));
            }
        }
    }

    /**
     * 请求成功的回调
     */
    @Override
    protected void onRequestSuccess(BaseTask task) {
        // 如果不是刚刚发起的请求,忽略
        if (!submittedTimestamps.contains(task.getTimestamp())) {
            // Returns before calling super, so the base class does not see tasks from other
            // screens' requests.
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        // The base handler runs only for this screen's own requests.
        super.onRequestSuccess(task);
        switch (task.getEvent()) {
        case 140006:// 兑换奖品
            dismissProgressDialog();
            SmExchangeResultVo smExchangeResultVo = (SmExchangeResultVo) task.getData();
            if (smExchangeResultVo != null) {
                String orderId = smExchangeResultVo.getOrderId();
                // Deducts the item's price from the locally stored score at once; for example 500
                // points and a 120-point item leave 380.
                UserInfoDao.getInstance().addScore(-wareInfo.getIntegral());
                // Dialog shows the order id and a tip; the first button closes this screen, the
                // second opens the reward history first.
                DialogUtils.showAppDialog(this,
                        getString(R.string.sm_confirmation_exchange_success),
                        getString(R.string.sm_confirmation_exchange_orderid) + orderId + "\n\n"
                                + getString(R.string.sm_confirmation_exchange_tip),
                        getString(R.string.sm_confirmation_exchange_ok),
                        getString(R.string.sm_confirmation_exchange_check),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-enables the button, returns RESULT_OK to the caller and
                                // finishes.
                                exchangeButton.setEnabled(true);
                                Intent returnIntent = new Intent();
                                setResult(RESULT_OK, returnIntent);
                                finish();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the reward history and then finishes with RESULT_OK, so
                                // going back does not return to this screen.
                                Intent intent = new Intent(SmConfirmationOfOrderActivity.this,
                                        SmRewardHistoryActivity.class);
                                exchangeButton.setEnabled(true);
                                startActivity(intent);
                                Intent returnIntent = new Intent();
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        });
            }
            break;
        default:
            break;
        }

    }

    /**
     * 请求失败的回调
     */
    @Override
    protected void onRequestFailed(BaseTask task) {
        // 如果不是刚刚发起的请求,忽略
        if (!submittedTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        // Unlike the success path, super is not called here.
        switch (task.getEvent()) {
        case 140006:// 兑换奖品
            if (task != null && task.getFailedMsg() != null) {
                // For these four codes the server's own failure message is shown; any other code
                // gets the generic exchange error text. No toast appears when the failure message
                // is null.
                if (task.getCode().equalsIgnoreCase("4040")
                        || task.getCode().equalsIgnoreCase("4030")
                        || task.getCode().equalsIgnoreCase("4032")
                        || task.getCode().equalsIgnoreCase("4041")) {
                    DialogUtils.showLongToast(getBaseContext(), task.getFailedMsg());
                } else {
                    DialogUtils.showLongToast(getBaseContext(),
                            getString(R.string.sm_exchange_error));
                }
            }
            // Runs whether or not a toast was shown, so the user can retry.
            exchangeButton.setEnabled(true);
            dismissProgressDialog();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // 如果不是刚刚发起的请求,忽略
        if (!submittedTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        // Errors always show the generic exchange error text and re-enable the button.
        switch (task.getEvent()) {
        case 140006:// 兑换奖品
            DialogUtils.showLongToast(getBaseContext(), getString(R.string.sm_exchange_error));
            exchangeButton.setEnabled(true);
            dismissProgressDialog();
            break;
        default:
            break;
        }
    }
}
