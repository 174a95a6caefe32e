/*
 * Confirmation screen opened after a payment is committed or still being confirmed, showing the
 * points score passed as SCORE. It keeps the ORDER_INFO array from the detail screen and uses it
 * only when the history button is tapped, parsing indices 0 and 2 as ints for
 * PaymentHistoryActivity. Each of the two links starts its target screen and finishes this one.
 */
package com.syvovio.smarthome.phone.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.scoremall.SmMainActivity;

/**
 * 订单支付成功之后，返回页面,显示做手机支付成功界面
 */
public class PaymentPayResultActivity extends TitleBarActivity implements View.OnClickListener{
    private String[] orderInfo;
    private LinearLayout scoreLayout;
    private RelativeLayout errorNetworkLayout;
    private TextView scoreText;
    private TextView goScoreMallText;
    private Button paymentHistoryButton;

    /**
     * Replaced in onCreate by the intent extra, so this default is never displayed.
     */
    private String score = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result_layout);
        showTitleWithLeftIcon("支付成功", R.drawable.title_btn_back_selector);
        orderInfo = getIntent().getStringArrayExtra("ORDER_INFO");
        score = getIntent().getStringExtra("SCORE");
        // A null or empty extra, as when the detail screen never loaded a score, is shown as "0".
        if(TextUtils.isEmpty(score)){
            score = "0";
        }
        //初始化控件
        scoreLayout = (LinearLayout)findViewById(R.id.layout_score_success);
        errorNetworkLayout = (RelativeLayout)findViewById(R.id.error_network);
        scoreText = (TextView)findViewById(R.id.tv_score);
        goScoreMallText = (TextView)findViewById(R.id.tv_go_score_mall);
        paymentHistoryButton = (Button)findViewById(R.id.btn_go_payment_history);

        //注册监听事件
        goScoreMallText.setOnClickListener(this);
        paymentHistoryButton.setOnClickListener(this);

        //更新界面
        scoreText.setText(score);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v){
        if(v.getId() == R.id.tv_go_score_mall){
            //进入积分商城页面
            Intent scoreIntent = new Intent(this, SmMainActivity.class);
            startActivity(scoreIntent);
            // Finishing means going back from the score mall does not return to this confirmation.
            finish();
        }else if(v.getId() == R.id.btn_go_payment_history){
            //进入缴费记录页面
            int roomId = Integer.valueOf(orderInfo[0]);
            String homeName = orderInfo[1];
            int roomCount = Integer.valueOf(orderInfo[2]);
            Intent historyIntent = new Intent(this, PaymentHistoryActivity.class);
            historyIntent.putExtra("RoomId", roomId);
            historyIntent.putExtra("HomeTitle", homeName);
            historyIntent.putExtra("RoomCount", roomCount);
            startActivity(historyIntent);
            finish();
        }
    }
}
