/*
 * Dialog with no title whose background drawable and content layout are looked up by name through
 * ResourceUtil.
 */
package com.taldatec.plus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.taldatec.helper.ResourceUtil;

public final class ProgressDialog extends Dialog {
	
	private Context context;
	
	public ProgressDialog(Context context) {
		super(context);
		this.context = context;
		getWindow().setBackgroundDrawableResource(ResourceUtil.getDrawableId(context.getApplicationContext(), "mbp_progress_dialog_bg"));
	}

    @Override
    protected final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // requestWindowFeature has to come before setContentView, because Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "mbp_progress_dialog"));
    }
}
