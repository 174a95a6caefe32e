/*
 * Hosts a web page in a WebView and lets that page talk to the app through a JavaScript bridge
 * named "shareApplication". onCreate loads the URL from the intent only when AppState reports data
 * ready; otherwise it shows the error layout instead. The page calls updatePageInfo to set the
 * title, which records a mode and posts pageUpdateTask to the handler so that view changes run on
 * the activity's thread. The page calls getDataFromApp to receive the current user, community and
 * service id as JSON.
 */
package com.syvovio.smarthome.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.TitleJson;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.WebViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章查询
 * 
 * @deprecated
 * 
 */
@Deprecated
public class IllegalQueryActivity extends TitleBarActivity {
	private WebView webView;
	private RelativeLayout errorLayout;
	private TitleJson titleJson;

	/**
	 * Read from the "PARAM_SERVICE_ID" extra (0 when absent) and only passed back to the page in
	 * getDataFromApp.
	 */
	private int serviceId = 0;

	/**
	 * Set by updatePageInfo just before pageUpdateTask runs: 1 applies the page's title, 2
	 * re-checks data readiness through refreshVisibility.
	 */
	private int pageMode = 1;
	String url = "";
	WebViewHelper webPageHelper = new WebViewHelper();
	Handler handler = new Handler();
	/**
	 * Reads pageMode and titleJson when it runs, so it sees the latest values written by the
	 * bridge.
	 */
	Runnable pageUpdateTask = new Runnable() {
		@Override
		public void run() {
			switch (pageMode) {
			case 1: {
				String title = titleJson.getPageTitle();
				showTitleWithLeftIcon(title, R.drawable.title_back_white);
				setRightButtonVisible(false);
				break;
			}
			case 2: {
				refreshVisibility();
				break;
			}
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housekeeping);

		showTitleWithLeftIcon("", R.drawable.title_back_white);
		setRightButtonVisible(false);

		url = getIntent().getStringExtra("url");
		serviceId = getIntent().getIntExtra("PARAM_SERVICE_ID", 0);

		webView = (WebView) findViewById(R.id.house_webview);
		errorLayout = (RelativeLayout) findViewById(R.id.error_info_layout);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
			}
		});
		webView.addJavascriptInterface(new JavaScriptObject(this),
				"shareApplication");

		// Remote WebView debugging is switched on only for debuggable builds on API 19 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		// If data isn't ready, the URL is never loaded, so a later updatePageInfo can only come
		// from a page loaded elsewhere.
		if (AppState.getInstance().isDataReady()) {
			webPageHelper.loadUrl(this, webView, url);
		} else {
			webView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onLeftClick() {
		// The title-bar back button walks the WebView history first and leaves the screen only
		// when there is none.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onLeftClick();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}

			// The back key is always consumed here, whether it goes back in history or finishes.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class JavaScriptObject {
		Context mContxt = null;

		public JavaScriptObject(Context context) {
			this.mContxt = context;
		}

		@JavascriptInterface
		public void updatePageInfo(String json) {
			// pageMode is updated before parsing, so malformed JSON still changes the mode but
			// posts no task and keeps the previous titleJson.
			if (AppState.getInstance().isDataReady()) {
				// 使用完整的网页
				pageMode = 1;
			} else {
				pageMode = 2;
			}

			TitleJson parsed = JsonUtil.fromJson(json, TitleJson.class);
			if (parsed == null) {
				return;
			}
			titleJson = parsed;

			// JavascriptInterface calls arrive off the UI thread, so view updates go through the
			// handler instead of running here.
			handler.post(pageUpdateTask);
		}

		@JavascriptInterface
		public String getDataFromApp(String key) {
			String json = null;

			UserInfo user = UserInfoDao.getCurrentUser();
			Community curCommunity = PreferencesUtil
					.getCurCommunity(IllegalQueryActivity.this);
			if (user != null && curCommunity != null) {

				JSONObject jo = new JSONObject();

				try {
					jo.put("userId", user.getUserId());
					jo.put("userPhone", user.getCellPhone());
					jo.put("userName", user.getTrueName());
					jo.put("sex", user.getSex());
					jo.put("token", user.getToken());

					jo.put("cityCode", curCommunity.getCityCode());
					jo.put("cityName", curCommunity.getCityName());
					jo.put("comId", curCommunity.getComId());
					jo.put("comName", curCommunity.getComName());

					jo.put("serviceId", serviceId);

					json = jo.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return json;
		}
	}

	private boolean refreshVisibility() {
		boolean doFinish = false;
		if (AppState.getInstance().isDataReady()) {
			errorLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		} else {
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);

			// With no title received yet there is nothing to show on the error screen, so the
			// activity closes and the method returns true.
			if (titleJson == null) {
				doFinish = true;
				finish();
			} else {
				String title = titleJson.getPageTitle();
				showTitleWithLeftIcon(title, R.drawable.title_back_white);
			}
		}

		return doFinish;
	}
}
