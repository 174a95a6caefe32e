/*
 * Shows one recharge record: the card number, the paid and credited amounts, the saving, the
 * payment type and time, and a history drawn by a RechargeProgress widget. onCreate binds the
 * views, reads the record id from the Intent extra "ID" and requests the details (event 180012),
 * tagged with a timestamp. It then gives the widget eight placeholder entries. When the response
 * arrives, fillRecord replaces the texts and the history list. Callbacks with tags not in
 * pendingRequests return at once.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.carlife.bean.RechargeRecordDetailBean;
import com.syvovio.smarthome.phone.carlife.bean.RechargeRecordVo;
import com.syvovio.smarthome.phone.carlife.bean.RecordHistoryBean;
import com.syvovio.smarthome.phone.carlife.oil.RechargeTasks;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.RechargeProgress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 充值详情
 */
public class RechargeDetailActivity extends TitleBarActivity {

    private TextView cardNumText,realPayText,realIncomeText,payCheapText,payTypeText,dealDateText;
    /**
     * The same list instance is handed to the widget both for the placeholders and for the real
     * history.
     */
    private List<RecordHistoryBean> historyList = new ArrayList<>();
    private RechargeProgress progress;
    private RechargeTasks rechargeApi = new RechargeTasks();
    private Set<Long> pendingRequests = new HashSet<>();
    /**
     * Keeps the record id from the Intent, or 0 when the extra is missing.
     */
    private int recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        /* 标题栏 */
        showTitleWithLeftIcon("充值详情", R.drawable.title_btn_back_selector);

        cardNumText= (TextView)findViewById(R.id.card_num);
        realPayText= (TextView)findViewById(R.id.real_pay);
        realIncomeText= (TextView)findViewById(R.id.real_income);
        payCheapText= (TextView)findViewById(R.id.pay_cheap);
        payTypeText= (TextView)findViewById(R.id.pay_type);
        dealDateText= (TextView)findViewById(R.id.deal_date);
        progress= (RechargeProgress)findViewById(R.id.list_progress);

        Intent intent=getIntent();
        // When there is no Intent, a toast is shown and finish() is called. finish() does not end
        // onCreate, so the placeholder loop below still runs.
        if(intent!=null){
            long requestFlag = System.currentTimeMillis();
            pendingRequests.add(requestFlag);
            recordId=intent.getIntExtra("ID",0);
            // The timestamp tag added just above is the one the callbacks look for in
            // task.getTimestamp().
            rechargeApi.requestRechargeDetail(180012,recordId,requestFlag);
        }else{
            DialogUtils.showLongToast(this,"获取充值详情失败");
            finish();
        }
        // 占位的充值记录，请求返回后会被替换
        for(int i=0;i<8;i++){
            RecordHistoryBean history=new RecordHistoryBean();
            history.setRechargeMoney("500");
            history.setRechargeTime(20160505L);
            historyList.add(history);
        }
        progress.addLinelayout(historyList);
    }

    private void fillRecord(RechargeRecordVo rechargRecord){
        RechargeRecordDetailBean record=rechargRecord.getRechargeRecord();
        cardNumText.setText(record.getCardNo());
        realPayText.setText(record.getPayMoney()+"元");
        realIncomeText.setText(record.getRechargeMoney()+"元");
        // For example, a recharge money of "500" and a pay money of "480" show "20元". Both strings
        // must parse as integers, or Integer.valueOf throws NumberFormatException.
        payCheapText.setText(Integer.valueOf(record.getRechargeMoney())
                -Integer.valueOf(record.getPayMoney())+"元");
        payTypeText.setText(record.getPayType());
        // The pay time is shown as its raw value turned into a string, with no date formatting.
        dealDateText.setText(record.getPayTime()+"");
        // The placeholders are cleared before the server's history is added and drawn.
        historyList.clear();
        historyList.addAll(record.getRecordHistoryList());
        progress.addLinelayout(historyList);
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (!pendingRequests.contains(task.getTimestamp())) {
            return;
        }
        switch (task.getEvent()) {
            case 180012:
                RechargeRecordVo result=(RechargeRecordVo)task.getData();
                // A null result leaves the placeholder history and the layout's texts in place.
                if(result!=null)
                fillRecord(result);
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!pendingRequests.contains(task.getTimestamp())) {
            return;
        }
        switch (task.getEvent()) {
            case 180012:
                // Failure handling is left to the base class. No dialog was shown for this
                // request, so there is nothing to dismiss here.
                super.onRequestFailed(task);
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!pendingRequests.contains(task.getTimestamp())) {
            return;
        }
        switch (task.getEvent()) {
            case 180012:
                super.onRequestError(task);
                break;
        }
    }
}
