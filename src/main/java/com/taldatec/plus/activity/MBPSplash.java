/*
 * Splash screen that loops a progress animation while an order is created from the request params
 * passed in the intent. onCreate posts the animation start to the view and, 1500 ms later, a
 * runnable that builds the order task. openOneKeyPay forwards an order to the one-key pay screen,
 * and clearPayTask drops the task reference.
 */
package com.taldatec.plus.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.taldatec.helper.ResourceUtil;
import com.taldatec.plus.MBPBaseActivity;
import com.taldatec.plus.network.BaseAsyncTask;
import com.taldatec.plus.params.MBPPayOrder;
import com.taldatec.plus.params.MBPPayRequstParams;

public class MBPSplash extends MBPBaseActivity
{
	MBPPayRequstParams requestParams;

	BaseAsyncTask payTask;

	MBPPayOrder payOrder;

	private ImageView progressView;

	static void requestPayOrder(MBPSplash splash)
	{
		splash.payTask = new SplashOrderTask(splash);
		splash.payTask.createOrder(splash.requestParams);
	}

	/**
	 * Runs 1500 ms after onCreate, through SplashRunnable: asks the pay server for the order.
	 */
	final void checkState()
	{
		requestPayOrder(this);
	}

	/**
	 * Ignores the task argument and always clears the field.
	 */
	static void clearPayTask(MBPSplash splash, BaseAsyncTask task)
	{
		splash.payTask = null;
	}

	static void openOneKeyPay(MBPSplash splash, MBPPayOrder order)
	{
		Intent intent = new Intent(splash, MBPOneKeyPayActivity.class);
		intent.putExtra("mbp_pay_order_params", order);
		splash.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "mbp_activity_splash"));

		requestParams = (MBPPayRequstParams) getIntent().getSerializableExtra("mbp_pay_request_params");
		System.out.println("params.userBankNo received");
		progressView = (ImageView) findViewById(ResourceUtil.getViewId(getApplicationContext(), "mbp_splash_progress_view"));
		AnimationDrawable drawable = (AnimationDrawable) progressView.getDrawable();
		// Repeats the frames instead of stopping after one pass.
		drawable.setOneShot(false);
		StartAnimationTask startTask = new StartAnimationTask(this, drawable);
		// Posted to the view's queue so the animation starts once the view is attached, not inside
		// onCreate.
		progressView.post(startTask);

		// Bound to the calling thread's looper, here the UI thread, so the delayed runnable runs
		// there.
		Handler handler = new Handler();
		SplashRunnable runnable = new SplashRunnable(this);
		handler.postDelayed(runnable, 1500);
	}
}
