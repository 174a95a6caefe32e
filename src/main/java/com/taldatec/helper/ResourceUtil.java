/*
 * Static helpers for the SDK. Resource lookups by name go through the per-context ResourceResolver
 * instance. init stores the key pair and creates a MOpensslmodule that runs Verify with them.
 * showToast keeps one shared Toast. getOpensslModule returns null until init has run.
 */
package com.taldatec.helper;

import android.content.Context;
import android.widget.Toast;

import com.taldatec.plus.resource.ResourceResolver;

import mobo.ndk.MOpensslmodule;

public class ResourceUtil
{
	private static MOpensslmodule opensslModule;

	private static String appKey;
	private static String appSecret;

	private static Toast toast;

	public static int getDrawableId(Context context, String name)
	{
		return ResourceResolver.getInstance(context).getDrawableId(name);
	}

	public static int getLayoutId(Context context, String name)
	{
		return ResourceResolver.getInstance(context).getLayoutId(name);
	}

	public static MOpensslmodule getOpensslModule()
	{
		return opensslModule;
	}

	public static int getStringId(Context context, String name)
	{
		return ResourceResolver.getInstance(context).getStringId(name);
	}

	public static int getViewId(Context context, String name)
	{
		return ResourceResolver.getInstance(context).getViewId(name);
	}

	public static void init(String appKey, String appSecret)
	{
		ResourceUtil.appKey = appKey;
		ResourceUtil.appSecret = appSecret;

		opensslModule = new MOpensslmodule();
		opensslModule.Verify("md5", "1.0.0", "1", ResourceUtil.appKey, ResourceUtil.appSecret);
	}

	public static void showToast(Context context, CharSequence text)
	{
		// Cancels any toast still on screen, so rapid calls replace the message instead of queuing
		// behind it.
		if (null != toast)
		{
			toast.cancel();
			toast = null;
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
