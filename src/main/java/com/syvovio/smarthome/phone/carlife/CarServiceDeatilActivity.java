/*
 * Shows a car-wash web app in a WebView and lets its pages drive the title bar, back handling,
 * sharing and the goods detail screen. onCreate loads a URL built from the current community and
 * user only when AppState reports data ready, and shows the error layout otherwise. Page scripts
 * call JavaScriptObject, which stores the parsed title state in titleJson and moves UI work to the
 * main thread. The title-bar back button and the back key both read titleJson to choose between
 * WebView history, a jump URL and closing the screen.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.TitleJson;
import com.syvovio.smarthome.phone.carlife.bean.SendDataToAppBean;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.ec.WareInfoActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.SharePresenter;
import com.syvovio.smarthome.phone.utils.UrlParamBuilder;
import com.syvovio.smarthome.phone.utils.WebViewHelper;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class CarServiceDeatilActivity extends TitleBarActivity {

	private WebView webView;
	private TitleJson titleJson;
	private RelativeLayout errorLayout;
	private String requestUrl;
	private String orderListUrl;
	WebViewHelper webViewHelper = new WebViewHelper();

	private String shareTitle = "";
	private String shareContent = "";

	final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share",
			RequestType.SOCIAL);

	final String baseUrl = "http://" + ServerConfig.host;
	private SendDataToAppBean sendData;
	/**
	 * Set by updatePageInfo before it posts updatePageRunnable: 1 applies the page title, 2 runs
	 * refreshPageState.
	 */
	private int pageState = 1;
	/**
	 * Created on the main thread along with the activity, so runnables posted from script
	 * callbacks run on the UI thread.
	 */
	Handler handler = new Handler();
	Runnable updatePageRunnable = new Runnable() {
		@Override
		public void run() {
			switch (pageState) {
			case 1:
				TitleJson current = titleJson;
				if (current == null) {
					break;
				}
				String reabaTitle = current.getPageTitle();
				showTitleWithLeftIcon(reabaTitle, R.drawable.title_back_white);
				setRightButtonVisible(false);
				break;
			case 2:
				refreshPageState();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housekeeping);
		showTitleWithLeftIcon("", R.drawable.title_back_white);
		setRightButtonVisible(false);
		requestUrl = buildUrlWithParams(baseUrl);
		LogUtils2.debug("TAG", "requestUrl=" + requestUrl);
		orderListUrl = baseUrl + "/h5app/washcar/#/order_list";
		webView = (WebView) findViewById(R.id.house_webview);
		errorLayout = (RelativeLayout) findViewById(R.id.error_info_layout);
		if (AppState.getInstance().isDataReady()) {
			webView.addJavascriptInterface(new JavaScriptObject(this), "shareApplication");
			webViewHelper.loadUrl(this,webView,requestUrl);
		} else {
			webView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * With no signed-in user, userId is 0 and userPhone is empty. The time parameter is the
	 * current milliseconds, so each build gives a different URL.
	 */
	private String buildUrlWithParams(String url) {
		Community community = PreferencesUtil.getCurCommunity(this);
		String adCode = community.getCityCode();
		String city = community.getCityName();
		String comId = community.getComId() + "";
		String comName = community.getComName();
		long userId = 0;
		String ucPhone = "";
		UserInfo userInfo = UserInfoDao.getCurrentUser();
		if (userInfo != null) {
			userId = userInfo.getUserId();
			ucPhone = userInfo.getCellPhone();
		}
		UrlParamBuilder urlParamBuilder = new UrlParamBuilder("userId", userId + "");
		urlParamBuilder.append("userPhone", ucPhone);
		urlParamBuilder.append("cityName", city);
		urlParamBuilder.append("cityCode", adCode);
		urlParamBuilder.append("comId", comId);
		urlParamBuilder.append("comName", comName);
		urlParamBuilder.append("time", System.currentTimeMillis() + "");
		return url + "/h5app/washcar/?" + urlParamBuilder;
	}

	/**
	 * Back rules, shared with onKeyDown: no titleJson closes the screen. isOut 1 goes back in
	 * WebView history, and because it is checked before isIndex it wins when both are 1. isIndex 1
	 * closes. Otherwise an empty clickBackJumpToUrl goes back if there is history and closes if
	 * not, and a non-empty one loads that URL.
	 */
	@Override
	protected void onLeftClick() {
		if (titleJson == null) {
			finish();
		} else if (titleJson.getIsOut() == 1) {
			webView.goBack();
		} else if (titleJson.getIsIndex() == 1) {
			finish();
		} else {
			if (titleJson.getClickBackJumpToUrl().equals("")) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			} else {
				webView.loadUrl(titleJson.getClickBackJumpToUrl());
			}
		}
	}

	/**
	 * Applies the same rules as onLeftClick to the back key and returns true so the superclass
	 * does not also handle it. Other keys pass through.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (titleJson == null) {
				finish();
			} else if (titleJson.getIsOut() == 1) {
				webView.goBack();
			} else if (titleJson.getIsIndex() == 1) {
				finish();
			} else {
				if (titleJson.getClickBackJumpToUrl().equals("")) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				} else {
					webView.loadUrl(titleJson.getClickBackJumpToUrl());
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hands the result to the share service's sign-on handler for this request code, if one
	 * exists, so a login started from the share panel can finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows the WebView and returns false when data is ready. Otherwise it shows the error layout
	 * and returns true, closing the screen if no title is known and otherwise keeping the page
	 * title.
	 */
	private boolean refreshPageState() {
		boolean ret = false;
		boolean isDataReady = AppState.getInstance().isDataReady();
		if (isDataReady) {
			errorLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		} else {
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			if (titleJson == null) {
				finish();
				ret = true;
			} else {
				showTitleWithLeftIcon(titleJson.getPageTitle(), R.drawable.title_back_white);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Registered as shareApplication. WebView calls these methods on a background thread, not the
	 * UI thread.
	 */
	public class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		@JavascriptInterface
		public void share(final String content) {
			CarServiceDeatilActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					shareContent = content;
					SharePresenter sharePresenter = new SharePresenter(CarServiceDeatilActivity.this,
							shareTitle, shareContent, "", shareContent, shareService, true, false);
					sharePresenter.show();
				}
			});

		}

		@JavascriptInterface
		public void updatePageInfo(String titleStr) {
			boolean isDataReady = AppState.getInstance().isDataReady();
			if (isDataReady) {
				pageState = 1;
			} else {
				pageState = 2;
			}

			titleJson = JsonUtil.fromJson(titleStr, TitleJson.class);
			if (titleJson != null) {
				handler.post(updatePageRunnable);
			}
		}

		@JavascriptInterface
		public void sendDataToApp(String data) {
			sendData = JsonUtil.fromJson(data, SendDataToAppBean.class);
			if (sendData != null) {
				startActivity(new Intent(CarServiceDeatilActivity.this, WareInfoActivity.class).putExtra(
						"KEY_WARE_INFO_ID", sendData.getGoodsId() + ""));
			}
		}
	}
}
