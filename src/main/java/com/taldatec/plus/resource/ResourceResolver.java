package com.taldatec.plus.resource;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds the plug-in's resources by name in the host app's package, so the plug-in needs no R.
 * A missing name gives 0.
 */
public final class ResourceResolver
{
	private static ResourceResolver instance;

	private final Context context;

	private ResourceResolver(Context context)
	{
		this.context = context;
	}

	public static synchronized ResourceResolver getInstance(Context context)
	{
		Context app = context.getApplicationContext();
		if (null == instance || instance.context != app)
		{
			instance = new ResourceResolver(app);
		}
		return instance;
	}

	private int getId(String name, String type)
	{
		Resources resources = context.getResources();
		return resources.getIdentifier(name, type, context.getPackageName());
	}

	public int getDrawableId(String name)
	{
		return getId(name, "drawable");
	}

	public int getLayoutId(String name)
	{
		return getId(name, "layout");
	}

	public int getStringId(String name)
	{
		return getId(name, "string");
	}

	public int getViewId(String name)
	{
		return getId(name, "id");
	}
}
