/*
 * Payment-success screen: it reads the SCORE extra (default 0), adds it to the stored user score
 * once, and displays it. Every exit sets RESULT_OK and finishes; the score-mall link first starts
 * SmMainActivity.
 */
package com.syvovio.smarthome.phone.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.scoremall.SmMainActivity;
import com.syvovio.smarthome.phone.user.UserInfoDao;

public class PaymentResultActivity extends TitleBarActivity implements View.OnClickListener{
    private TextView scoreText;
    private TextView scoreMallText;
    private int score = 0;
    private Button historyButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_result_activity);
        showTitleWithLeftIcon("支付成功",R.drawable.title_btn_back_selector);
        score = getIntent().getIntExtra("SCORE", 0);
        // savedInstanceState is null only on first creation, so recreating the activity, for
        // example on rotation, does not add the score again.
        if (savedInstanceState == null) {
            UserInfoDao.getInstance().addScore(score);
        }
        scoreText = (TextView) findViewById(R.id.tv_score);
        scoreMallText = (TextView) findViewById(R.id.tv_go_score_mall);
        historyButton = (Button) findViewById(R.id.btn_go_payment_history);
        scoreMallText.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        scoreText.setText("" + score);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onLeftClick() {
    	setResult(RESULT_OK);
        finish();
    }

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// The history button only closes this screen with RESULT_OK, returning to whatever
		// launched it.
		if(v.getId() == R.id.tv_go_score_mall) {
			startActivity(new Intent(PaymentResultActivity.this, SmMainActivity.class));
            setResult(RESULT_OK);
            finish();
		} else if(v.getId() == R.id.btn_go_payment_history) {
            setResult(RESULT_OK);
            finish();
		}
	}

	/**
	 * These empty overrides stop the base class from reacting to failed or broken requests on this
	 * screen.
	 */
	@Override
	protected void onRequestFailed(BaseTask result) {}

	@Override
	protected void onRequestError(BaseTask result) {}
}
