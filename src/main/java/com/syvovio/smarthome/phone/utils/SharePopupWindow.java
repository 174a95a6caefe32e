/*
 * Full-screen share panel that inflates sns_share_board and shows the share rows chosen by the
 * optional shareTypes array. Any click dismisses it; then, when AppState reports data ready, a
 * WeChat, WeChat circle or Sina click is forwarded to the ShareCallback given to setCallback. The
 * callback has to be set before the panel is shown, since those three clicks call it directly.
 */
package com.syvovio.smarthome.phone.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;

/**
 * 分享快捷面板
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
	private Activity activity;

	private ShareCallback callback;
	private int[] shareTypes;

	/**
	 * @param context
	 *            所属的Activity
	 */
	@SuppressWarnings("deprecation")
	public SharePopupWindow(Activity context) {
		super(context);
		this.activity = context;
		initView(activity);
	}

	@SuppressWarnings("deprecation")
	public SharePopupWindow(Activity context, int[] shareTypes) {
		super(context);
		this.activity = context;
		// shareTypes must be assigned before initView, which reads it to choose the visible rows.
		this.shareTypes = shareTypes;
		initView(activity);
	}

	@SuppressWarnings("deprecation")
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater
				.from(context);
		View view = inflater.inflate(R.layout.sns_share_board, null);
		view.findViewById(R.id.view_bg).setOnClickListener(this);
		view.findViewById(R.id.wechat).setOnClickListener(this);
		view.findViewById(R.id.wechat_circle).setOnClickListener(this);
		view.findViewById(R.id.sina).setOnClickListener(this);
		view.findViewById(R.id.qzone).setOnClickListener(this);

		// Codes 1, 2 and 3 make the WeChat, circle and Sina rows visible, and other codes are
		// ignored, so {1, 3} shows two rows. A null or empty array shows all three. Rows that are
		// not listed keep the visibility the layout gives them.
		if(shareTypes != null && shareTypes.length > 0){
			for (int i = 0; i < shareTypes.length; i++) {
				switch (shareTypes[i]) {
				case 1:
					view.findViewById(R.id.wechat_layout).setVisibility(View.VISIBLE);
					break;
				case 2:
					view.findViewById(R.id.circle_layout).setVisibility(View.VISIBLE);
					break;
				case 3:
					view.findViewById(R.id.sina_layout).setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}else{
			view.findViewById(R.id.wechat_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.circle_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.sina_layout).setVisibility(View.VISIBLE);
		}

		setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setFocusable(true);
		// A non-null background lets the focusable popup react to the back key and to outside
		// touches.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means that view_bg, qzone and offline clicks close the panel without
		// any share.
		dismiss();
		if (!AppState.getInstance().isDataReady()) {
			DialogUtils.showShortToast(activity, activity
					.getResources().getString(R.string.msg_network_off));
			return;
		}
		int id = v.getId();
		if (id == R.id.wechat) {
			callback.shareToWechat();
		} else if(R.id.wechat_circle == id){
			callback.shareToWechatCircle();
		}else if(R.id.sina == id){
			callback.shareToSina();
		}
	}
	
	public void setCallback(ShareCallback callback){
		this.callback = callback;
	}

	public interface ShareCallback{
		public void shareToWechat();
		public void shareToWechatCircle();
		public void shareToSina();
	}
}
