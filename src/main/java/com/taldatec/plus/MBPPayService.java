/*
 * Process-wide singleton entry point for payment. init stores the context, creates its own
 * MOpensslmodule and initialises ResourceUtil with SdkConfig's key pair. startOneKeyPay remembers
 * the listener and opens MBPSplash with the request params. setResult later hands the final result
 * to that listener. getPackageInfo and anything using the context need init to have run first.
 */
package com.taldatec.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.taldatec.helper.ResourceUtil;
import com.taldatec.plus.activity.MBPSplash;
import com.taldatec.plus.callback.MBPPayResultListener;
import com.taldatec.plus.network.SdkConfig;
import com.taldatec.plus.params.MBPPayRequstParams;
import com.taldatec.plus.params.MBPPayResultParams;

import mobo.ndk.MOpensslmodule;

public class MBPPayService
{
	private static MBPPayService instance;

	private Context context;

	private MOpensslmodule opensslModule;

	private MBPPayResultListener resultListener;

	private MBPPayService()
	{
	}

	/**
	 * Creates the single instance on the first call; later calls return the same object.
	 */
	public static MBPPayService getService()
	{
		if (null == instance)
		{
			instance = new MBPPayService();
		}
		return instance;
	}

	public MOpensslmodule getOpensslModule()
	{
		return opensslModule;
	}

	public PackageInfo getPackageInfo()
	{
		PackageInfo info = null;
		// Any failure, including a missing context, is swallowed and the method returns null, so
		// callers must handle null.
		try
		{
			String pkName = context.getPackageName();
			info = context.getPackageManager().getPackageInfo(pkName, 0);
		}
		catch (Exception e)
		{
		}
		return info;
	}

	public String getSystemCode()
	{
		return "1";
	}

	public String getSystemVersion()
	{
		return "" + Build.VERSION.SDK_INT;
	}

	public String getVeryfy()
	{
		return "12345678";
	}

	public void init(Context context)
	{
		this.context = context;
		this.opensslModule = new MOpensslmodule();
		ResourceUtil.init(SdkConfig.appKey, SdkConfig.appSecret);
	}

	public void setResult(MBPPayResultParams params)
	{
		// With no listener registered, for example before any startOneKeyPay call, the result is
		// dropped.
		if (null != resultListener)
		{
			resultListener.onResult(params);
		}
	}

	public void startOneKeyPay(Activity activity, MBPPayRequstParams requestParams, MBPPayResultListener listener)
	{
		// Each call replaces the previous listener, so only the listener from the most recent
		// payment gets setResult.
		resultListener = listener;
		Intent intent = new Intent(activity, MBPSplash.class);
		intent.putExtra("mbp_pay_request_params", requestParams);
		activity.startActivity(intent);
	}
}
