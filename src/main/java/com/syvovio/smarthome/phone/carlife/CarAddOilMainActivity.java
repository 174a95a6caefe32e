/*
 * Shows the oil-card home screen. Three entry rows open the bind, recharge and card-application
 * screens, and two discount panels are filled from the server. On the first onResume of each
 * instance it sends a card-status request (event 180004). A successful status reply records
 * cardStatus and chains a discount request (180008), whose result fills the panels and dismisses
 * the progress dialog. Every request is stamped with a millisecond time kept in requestTimestamps,
 * and the three response callbacks drop any result carrying a stamp this instance did not issue.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.carlife.oil.OilDetailTasks;
import com.syvovio.smarthome.phone.carlife.bean.CardStatusBean;
import com.syvovio.smarthome.phone.carlife.bean.OilCardInfoBean;
import com.syvovio.smarthome.phone.carlife.bean.OilCardListBean;
import com.syvovio.smarthome.phone.carlife.bean.PerferDetailListBean;
import com.syvovio.smarthome.phone.carlife.bean.PerferInfoListBean;
import com.syvovio.smarthome.phone.carlife.bean.PerferTypeListBean;
import com.umeng.socialize.utils.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 点点加油主页面
 */
public class CarAddOilMainActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = CarAddOilMainActivity.class.getSimpleName();

    private LinearLayout chargeCardLayout;// 充值油卡
    private LinearLayout handleCardLayout;// 办理油卡
    private LinearLayout handleCardManagerLayout;// 管理油卡
    private LinearLayout oneForTextLayout;// 第一个layout包含的优惠
    private LinearLayout twoForTextLayout;// 第二个layout包含的优惠
    private LinearLayout oneLayout;// 特权一
    private LinearLayout twoLayout;// 特权二
    private TextView ruleText;// 规则文字
    private TextView oneDiscountText;// 第一个layout的优惠标题
    private TextView twoDiscountText;// 第二个优惠标题
    /**
     * Stays 0 until the status response arrives, and 0 is one of the values for which the
     * handle-card row does nothing.
     */
    private int cardStatus = 0;// 用户油卡状态

    // 是否有车行授权
    private boolean hasCarAuth;

    private OilDetailTasks requestSender = new OilDetailTasks();
    // 用于标识只处理本次生命周期内的任务
    private Set<Long> requestTimestamps = new HashSet<Long>();
    /**
     * Cleared before the request goes out, so later resumes of the same instance, such as
     * returning from a child screen, neither reload nor append duplicate discount rows.
     */
    private boolean needsRequest = true; // 只在首次显示时发起请求
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_life_add_oil_main_activity);
        showTitleWithRightText("点点加油", R.drawable.title_btn_back_selector,"帮助");
        chargeCardLayout = (LinearLayout) findViewById(R.id.charge_oil_card);
        handleCardLayout = (LinearLayout) findViewById(R.id.handle_oil_card);
        oneForTextLayout = (LinearLayout) findViewById(R.id.ll_one_for_text);
        twoForTextLayout = (LinearLayout) findViewById(R.id.ll_two_for_text);
        oneLayout = (LinearLayout) findViewById(R.id.ll_one);
        twoLayout = (LinearLayout) findViewById(R.id.ll_two);
        oneDiscountText = (TextView) findViewById(R.id.tv_one_discount);
        twoDiscountText = (TextView) findViewById(R.id.tv_two_discount);
        handleCardManagerLayout = (LinearLayout) findViewById(R.id.handle_oil_card_manager);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        chargeCardLayout.setOnClickListener(this);
        handleCardLayout.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        handleCardManagerLayout.setOnClickListener(this);

        // Defaults to false when the extra is absent, which sends the handle-card row straight to
        // the application screen.
        hasCarAuth = getIntent().getBooleanExtra("is_has_car_auth", false);
    }

    @Override
    protected void onRightClick() {
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {

            case R.id.handle_oil_card_manager:
                startActivity(new Intent(this, CarBindOilCardActivity.class));
                break;

            case R.id.charge_oil_card:
                startActivity(new Intent(this, CarOilCardRechargeActivity.class));
                break;

            // 跳转到相应的界面
            case R.id.handle_oil_card:
                // With car authorization the target follows cardStatus: 1 opens the application
                // screen, 0 and 5 do nothing, and any other value (for example 3) opens the detail
                // screen with oilCardStatus fixed at 2.
                Intent intent = new Intent();
                // 判断是否有车行授权
                if (hasCarAuth) {
                    // 判断用户办理油卡状态
                    if (cardStatus == 1) {// 跳办理油卡页面
                        intent.setClass(this, HandleOilCardActivity.class);
                        startActivity(intent);
                    } else if (cardStatus == 5) {// 不跳转
                    } else if (cardStatus == 0) {// 不做操作
                    } else {// 其他状态跳油卡详情页面
                        intent.putExtra("oilCardStatus", 2);
                        intent.setClass(this, HandleOilCardDetailActivity.class);
                        startActivity(intent);
                    }
                } else {//没有车行授权，跳办理油卡页面
                    intent.setClass(this, HandleOilCardActivity.class);
                    startActivity(intent);
                }

                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (needsRequest) {
            needsRequest = false;
            // The current time doubles as the request id, and the callbacks below match responses
            // against it.
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            // Within this class the dialog is dismissed only in the success branches for 180008
            // and 180009; failures are left to the base class handlers.
            this.showProgressDialog("", false);
            requestSender.loadAddOilDetail(180004, timestamp);
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // 判断是否已经过时，如果过时，则忽略
        if (!requestTimestamps.contains(task.getTimestamp())) {
            Log.i(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        if (task.getEvent() == 180004) {

            // A fresh stamp is registered for the chained discount request so that its reply also
            // passes the timestamp check.
            long requestTimestamp = System.currentTimeMillis();
            requestTimestamps.add(requestTimestamp);
            // 请求优惠信息
            requestSender.loadDiscountInfo(180008, requestTimestamp);
            // 获取请求的实体类对象,然后对加油卡办理状态进行判断
            CardStatusBean bean = (CardStatusBean) task.getData();
            cardStatus = bean.getStatus();

        } else if (task.getEvent() == 180008) {
            dismissProgressDialog();
            PerferInfoListBean bean = (PerferInfoListBean) task.getData();
            // 对请求回来的数据进行判断
            for (int i = 0; i < bean.getPerferList().size(); i++) {
                if (i == 0) {
                    oneLayout.setVisibility(View.VISIBLE);
                    PerferTypeListBean mBean = bean.getPerferList().get(0);
                    oneDiscountText.setText(mBean.getTitle());
                    for (PerferDetailListBean detailBean : mBean.getPerferList()) {
                        // Each detail entry gets one inflated row with no parent, attached only by
                        // addView and appended to whatever the container already holds.
                        View view = LayoutInflater.from(this).inflate(R.layout.layout_for_first_discount, null);
                        TextView discription = (TextView) view.findViewById(R.id.tv_discribe_left);
                        discription.setText(detailBean.getDescribe());
                        oneForTextLayout.addView(view);
                    }
                }
                if (i == 1) {
                    twoLayout.setVisibility(View.VISIBLE);
                    PerferTypeListBean mBean = bean.getPerferList().get(1);
                    twoDiscountText.setText(mBean.getTitle());
                    for (PerferDetailListBean detailBean : mBean.getPerferList()) {
                        // Uses the same row layout as the first panel.
                        View view = LayoutInflater.from(this).inflate(R.layout.layout_for_first_discount, null);
                        TextView discription = (TextView) view.findViewById(R.id.tv_discribe_left);
                        discription.setText(detailBean.getDescribe());
                        twoForTextLayout.addView(view);
                    }
                }
            }
        }else if (task.getEvent()==180009) {
            this.dismissProgressDialog();
            OilCardListBean date = (OilCardListBean) task.getData();

            // Opens the recharge screen for each card whose status string is "4", passing that
            // card as oil_card_info; null data or a null list opens nothing.
            if (date!=null&&date.getCardList()!=null) {
                boolean isBind = false;
                if (date.getCardList().size()!=0) {
                    for (OilCardInfoBean bean : date.getCardList()) {
                        if (bean.getCardStatus().equals("4")) {
                            Intent intent = new Intent(CarAddOilMainActivity.this, CarOilCardRechargeActivity.class);
                            intent.putExtra("oil_card_info", bean);
                            startActivity(intent);// 跳到充值界面
                            isBind = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Uses the same stale-response filter as onRequestSuccess, and only the three event codes
        // handled here reach the base class; other events are dropped silently.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            Log.i(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        if (task.getEvent() == 180008
                || task.getEvent() == 180004
                || task.getEvent()==180009)
        super.onRequestFailed(task);
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // As in onRequestFailed, errors for other events, or stamps not issued by this instance,
        // are swallowed here.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            Log.i(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        if (task.getEvent() == 180008
                || task.getEvent() == 180004
                ||task.getEvent()==180009)
        super.onRequestError(task);
    }
}
