/*
 * Base activity that creates one progress dialog lazily, reuses it on every showLoading call, and
 * dismisses it only while it is showing.
 */
package com.taldatec.plus;

import android.app.Activity;

import com.taldatec.plus.dialog.ProgressDialog;

public class MBPBaseActivity extends Activity
{
	private ProgressDialog loadingDialog;

	public final void dismissLoading()
	{
		if (null != loadingDialog && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	public final void showLoading(boolean cancelable)
	{
		if (null == loadingDialog)
		{
			loadingDialog = new ProgressDialog(this);
		}
		loadingDialog.setCancelable(cancelable);
		loadingDialog.show();
	}
}
