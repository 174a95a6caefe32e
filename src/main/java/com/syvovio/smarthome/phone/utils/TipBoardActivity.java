/*
 * Shows a tip screen that takes the balance text, creator id and tip type from the launching
 * Intent and displays the balance. On the tip button it checks the entered amount before passing
 * it to SnsRequestBridge.requestGratuity. A static reference to the live instance, set in onCreate
 * and cleared in onDestroy, lets closeWithFade close the screen from outside. The back key closes
 * it the same way.
 */
package com.syvovio.smarthome.phone.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;

public class TipBoardActivity extends BaseActivity implements View.OnClickListener{

	private EditText amountInput;
	/**
	 * Balance text from the leave extra; it is both displayed and parsed as the upper limit for a
	 * tip.
	 */
	private String leaveMessage;
	private long creatorId;
	private int tipType;
	
	private SnsRequestBridge tipRequester;
	
	private static Activity currentActivity;
	/**
	 * Needs an instance between onCreate and onDestroy; otherwise currentActivity is null and this
	 * throws NullPointerException.
	 */
	public static void closeWithFade(){
		currentActivity.finish();
		currentActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_tip_board);
		findViewById(R.id.view_bg).setOnClickListener(this);
		findViewById(R.id.btn_tip).setOnClickListener(this);
		findViewById(R.id.useful_layout).setOnClickListener(this);
		tipRequester = new SnsRequestBridge();
		currentActivity = this;
		Intent it = getIntent();
		if(it != null){
			leaveMessage = it.getStringExtra("leave");
			creatorId = it.getLongExtra("creatorId", 0);
			tipType = it.getIntExtra("tipType", 0);
		}
		
		TextView leaveNumView = (TextView) findViewById(R.id.tip_wallet_leave_num);
		amountInput = (EditText) findViewById(R.id.tip_num);
		leaveNumView.setText(leaveMessage + "");

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		currentActivity = null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Taps on view_bg close the screen, and taps on useful_layout do nothing. btn_tip goes on
		// to the checks below.
		if(id != R.id.useful_layout && id != R.id.btn_tip){
			currentActivity.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		if(R.id.btn_tip == id){
			if (!AppState.getInstance().isDataReady()) {
				DialogUtils.showShortToast(this, R.string.msg_network_off);
				return;
			}

			String tipPrice = amountInput.getText().toString();
			if(tipPrice != null && !tipPrice.isEmpty()){
				double price;
				try {
					price = Double.parseDouble(tipPrice);
				} catch (NumberFormatException e) {
					DialogUtils.showShortToast(this, R.string.sns_tip_null);
					return;
				}
				// With a balance of "50", 0.5 is refused as too low, 60 is refused as more than
				// the balance, and 20 is sent.
				if(price < 1){
					DialogUtils.showShortToast(this, R.string.sns_tip_low);
				}else if(price > Double.parseDouble(leaveMessage + "")){
					DialogUtils.showShortToast(this, R.string.sns_tip_not_enough);
				}else{
					// The request gets 0 when tipType is 1, and 1 for any other type, including
					// the default 0.
					int t = 0;
					if(tipType == 1){
						t = 0;
					}else{
						t++;
					}
					tipRequester.requestGratuity(110138, creatorId, price, t);
				}
			}else{
				DialogUtils.showShortToast(this, R.string.sns_tip_null);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		closeWithFade();
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {

	}

	@Override
	protected void onRequestFailed(BaseTask task) {

	}

	@Override
	protected void onRequestError(BaseTask task) {

	}

}
