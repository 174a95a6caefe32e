/*
 * Shows the outcome of a payment, which arrives in the intent as a serialized result, and hands
 * that result to the pay service when the screen closes. onCreate picks a success or failure image
 * and a tip string by payment method, and shows the error text only on failure. It then starts a
 * timer that fires the countdown task every second after a one-second delay. The static exit
 * cancels that timer, stores the result on the service and finishes the activity. Back presses are
 * ignored, so the back key cannot close this screen.
 */
package com.taldatec.plus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.helper.ResourceUtil;
import com.taldatec.plus.MBPBaseActivity;
import com.taldatec.plus.MBPPayService;
import com.taldatec.plus.constant.PayMethod;
import com.taldatec.plus.params.MBPPayResultParams;

import java.util.Timer;
import java.util.TimerTask;

public class MBPPayResultActivity extends MBPBaseActivity
{
	@Override
	public void onBackPressed()
	{
		// Do nothing
	}

	private View.OnClickListener exitListener;

	private TimerTask countdownTask;

	private ImageView resultImage;

	private TextView tipsView;

	private TextView errorView;

	TextView timingView;

	private Button exitButton;

	MBPPayResultParams payResult;

	/**
	 * String resource id for the tip text; only the OneKeyPay branches in onCreate assign it.
	 */
	private int resultTextId;

	/**
	 * Seconds before automatic exit; starts at 10, so the timing view first reads "10秒后自动退出".
	 */
	int countdownSeconds;

	Timer countdownTimer;

	public MBPPayResultActivity()
	{
		countdownSeconds = 10;
		exitListener = new PayResultClickListener(this);
		countdownTask = new PayResultCountdownTask(this);
	}

	/**
	 * Cancels the timer first so no more countdown ticks run after finishing, then stores
	 * payResult on the shared service; the timer is null if onCreate never reached its creation.
	 */
	static void exit(MBPPayResultActivity activity)
	{
		if (null != activity.countdownTimer)
		{
			activity.countdownTimer.cancel();
		}
		MBPPayService.getService().setResult(activity.payResult);
		activity.finish();
	}

	/**
	 * The countdown calls this from its timer thread, so exit is run on the UI thread, where the
	 * app's listener may show a toast.
	 */
	final void closeActivity()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				exit(MBPPayResultActivity.this);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "mbp_activity_pay_result"));

		// The extra must be present, because payResult is dereferenced below with no null check.
		payResult = (MBPPayResultParams) getIntent().getSerializableExtra("mbp_pay_result_result");

		resultImage = (ImageView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_pay_result_show_img"));
		tipsView = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_pay_result_tips_text"));
		errorView = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_pay_result_error_text"));
		timingView = (TextView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_pay_result_timing_text"));

		exitButton = (Button) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_pay_result_exit_pay_btn"));
		exitButton.setOnClickListener(exitListener);

		timingView.setText((new StringBuilder(String.valueOf(countdownSeconds))).append("秒后自动退出").toString());

		if (payResult.success)
		{
			resultImage.setImageResource(ResourceUtil.getDrawableId(getApplicationContext(), "mbp_pay_success"));
			errorView.setVisibility(View.INVISIBLE);
			if (PayMethod.OneKeyPay == payResult.payMethod)
			{
				resultTextId = ResourceUtil.getStringId(getApplicationContext(), "mbp_one_key_pay_success");
			}
			else if (PayMethod.Mpos == payResult.payMethod)
			{
			}
			else if (PayMethod.Nfc == payResult.payMethod)
			{
			}
		}
		else
		{
			resultImage.setImageResource(ResourceUtil.getDrawableId(getApplicationContext(), "mbp_pay_failure"));

			if (PayMethod.OneKeyPay == payResult.payMethod)
			{
				resultTextId = ResourceUtil.getStringId(getApplicationContext(), "mbp_one_key_pay_failed");
			}
			else if (PayMethod.Mpos == payResult.payMethod)
			{
			}
			else if (PayMethod.Nfc == payResult.payMethod)
			{
			}

			// Prefixes a heading line, so an error of "timeout" is shown as "错误信息\ntimeout".
			errorView.setText((new StringBuilder("错误信息\n")).append(payResult.error).toString());
			errorView.setVisibility(View.VISIBLE);
		}

		tipsView.setText(resultTextId);

		countdownTimer = new Timer();
		// First tick after 1000 ms, then every 1000 ms, on the Timer's own background thread
		// rather than the UI thread.
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	@Override
	protected void onDestroy()
	{
		// Stops the ticks if the activity is destroyed without going through exit; cancelling a
		// Timer that is already cancelled has no effect.
		if (null != countdownTimer)
		{
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
}
