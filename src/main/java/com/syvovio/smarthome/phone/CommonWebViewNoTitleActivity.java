/*
 * Shows a web page in a WebView under the app's title bar, and loads the intent's URL only when
 * AppState reports data ready; otherwise it shows the error layout. The page calls back through a
 * JavaScript bridge that can open a share panel, push title JSON, open a ware detail screen, or
 * fetch the current user and community as JSON. Title JSON comes in on the bridge thread and is
 * stored in titleJson and pageState; updateTitleTask is then posted to a Handler to apply it on
 * the UI thread. The back key and the title-bar back button branch the same way on the last
 * titleJson.
 */
package com.syvovio.smarthome.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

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
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.utils.WebViewHelper;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class CommonWebViewNoTitleActivity extends TitleBarActivity
{
	private static final String logTag = CommonWebViewNoTitleActivity.class.getSimpleName();
	private WebView webView;
	private RelativeLayout errorLayout;
	public static final String serverUrl = "https://" + ServerConfig.host + ":" + ServerConfig.sslPort;
	private String requestUrl = "";
	private WebViewHelper pageLoader = new WebViewHelper();
	/**
	 * Used both by share() and by onActivityResult, so SSO authorization results reach the same
	 * service that opened the share panel.
	 */
	final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private String shareContent = "";
	private String shareTitle = "";
	private TitleJson titleJson;
	/**
	 * Read only by the back handlers, and only when outsideJump is set and more than one entry is
	 * held.
	 */
	private HashMap<String,String > titleHistory = new HashMap<String,String >();
	/**
	 * Set by updatePageInfo: true exactly when the last parsed titleJson has isOut == 1.
	 */
	private boolean outsideJump = false;
	/**
	 * Read from the intent with default 0; the value 52 is the only one that makes sendDataToApp
	 * act.
	 */
	private int serviceId;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housekeeping);
		showTitleWithLeftIcon("", R.drawable.title_back_white);
		setRightButtonVisible(false);

		// getStringExtra returns null when the extra is missing, which replaces the empty default.
		requestUrl = getIntent().getStringExtra("KEY_REQUEST_URL");
		serviceId = getIntent().getIntExtra("KEY_SERVICE_ID",0);
		LogUtils2.debug(logTag, "requestUrl=" + requestUrl);
		LogUtils2.debug(logTag, "serviceId=" + serviceId);
        webView = (WebView)findViewById(R.id.house_webview);
        errorLayout = (RelativeLayout)findViewById(R.id.error_info_layout);

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
            	// Blank titles are skipped, so the bar keeps the previous title instead of going
            	// empty.
            	if(!StringUtils.isBlank(title))
                    showTitleWithLeftIcon(title, R.drawable.title_back_white);
            }
        });
        // The page reaches the bridge object under the global JavaScript name "shareApplication".
        webView.addJavascriptInterface(new JavaScriptObject(this), "shareApplication");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			ApplicationInfo app = getApplicationInfo();
			// Remote debugging of web contents is turned on only for debuggable builds; the KITKAT
			// check is there because the call needs API 19.
			if ((app.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			{
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		if(AppState.getInstance().isDataReady())
			pageLoader.loadUrl(this, webView, requestUrl);
		else
		{
			webView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
    protected void onLeftClick()
    {
		if(outsideJump && titleHistory.size()>1){
			titleHistory.remove(titleHistory.size()-1);
			showTitleWithLeftIcon(titleHistory.get(titleHistory.size()-1), R.drawable.title_back_white);
		}

		// No page info received yet means there is no in-page navigation to follow, so the screen
		// closes.
		if(titleJson ==null) {
			finish();
		}else {
			if (titleJson.getIsOut() == 1) {
				webView.goBack();
			} else if (titleJson.getIsIndex() == 1) {
				if (webView != null && webView.canGoBack())
				{
					WebBackForwardList list = webView.copyBackForwardList();
					int index = list.getCurrentIndex();
					// A relative step of minus the current index lands on the first history entry;
					// for example, at index 3 it steps by -3 to entry 0.
					if (webView.canGoBackOrForward(0 - index)) {
						webView.goBackOrForward(0 - index);
						showTitleWithLeftIcon(webView.copyBackForwardList().getCurrentItem().getTitle(), R.drawable.title_back_white);
					} else{
						webView.goBack();
					}
				}else{
					// With no web history, the base class handles the button.
					super.onLeftClick();
				}
			} else {
				// An empty jump URL means pop history, or finish when there is none; any other
				// value is loaded in place of going back.
				if(titleJson.getClickBackJumpToUrl().equals("")){
					if (webView.canGoBack())
						webView.goBack();
					else
						finish();
				}else
					webView.loadUrl(titleJson.getClickBackJumpToUrl());
			}
		}
    }
    
    /**
     * Follows the same branch order as onLeftClick. Every back-key path returns true, so the base
     * class never handles back a second time, and other keys pass to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
			if(outsideJump && titleHistory.size()>1){
				titleHistory.remove(titleHistory.size()-1);
				showTitleWithLeftIcon(titleHistory.get(titleHistory.size()-1), R.drawable.title_back_white);
			}

			if(titleJson ==null) {
				finish();
				handled = true;
			}else {
				if (titleJson.getIsOut() == 1) {
					webView.goBack();
				} else if (titleJson.getIsIndex() == 1) {
					if (webView != null && webView.canGoBack()) {
						WebBackForwardList list = webView.copyBackForwardList();
						int index = list.getCurrentIndex();
						if (webView.canGoBackOrForward(0 - index)) {
							webView.goBackOrForward(0 - index);
							showTitleWithLeftIcon(webView.copyBackForwardList().getCurrentItem().getTitle(), R.drawable.title_back_white);
						} else{
							webView.goBack();
						}
					}else{
						super.onLeftClick();
					}
				} else {
					if(titleJson.getClickBackJumpToUrl().equals("")){
						if (webView.canGoBack())
							webView.goBack();
						else{
							finish();
							return true;
						}
					}else
						webView.loadUrl(titleJson.getClickBackJumpToUrl());
				}
				handled = true;
			}
        }else{
			handled = super.onKeyDown(keyCode, event);
		}
        return handled;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public class JavaScriptObject{

		Context mContxt;
		public JavaScriptObject(Context c) {
			mContxt = c;
		}

		@JavascriptInterface
		public void share(final String content){
			// SharePresenter shows UI, so it is built inside runOnUiThread rather than on the
			// bridge thread.
			CommonWebViewNoTitleActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shareContent =  content;
					SharePresenter presenter = new SharePresenter(CommonWebViewNoTitleActivity.this,shareTitle, shareContent, "", shareContent, shareService, true, false);
					presenter.show();
				}
			});
		}

		@JavascriptInterface
		public void updatePageInfo(String titleJsonStr){
			// pageState is chosen at call time: 1 applies the page title, 2 rechecks data
			// readiness and switches views.
			if(AppState.getInstance().isDataReady())
				pageState = 1;
			else
				pageState = 2;
			// A null parse result still replaces titleJson, clears outsideJump and skips the post,
			// so the next back press finishes the activity.
			titleJson = JsonUtil.fromJson(titleJsonStr, TitleJson.class);
			if(titleJson != null && titleJson.getIsOut()==1)
				outsideJump =true;
			else
				outsideJump =false;
			if (titleJson != null)
                handler.post(updateTitleTask);
		}

		@JavascriptInterface
		public void sendDataToApp(String message){
			// The message is parsed as SendDataToAppBean, and its goodsId is passed on as a string
			// extra, for example 15 becomes "15".
			if(serviceId==52){
				SendDataToAppBean sendDataToAppBean = JsonUtil.fromJson(message, SendDataToAppBean.class);
				if (sendDataToAppBean != null) {
					Intent intent = new Intent(CommonWebViewNoTitleActivity.this, WareInfoActivity.class);
					intent.putExtra("KEY_WARE_INFO_ID",""+sendDataToAppBean.getGoodsId());
					startActivity(intent);
				}
			}
		}

		@JavascriptInterface
		public String getDataFromApp(String message){
			// Returns synchronously to the calling script: a JSON string, or null when either the
			// user or the community is missing, or when building the JSON fails.
			UserInfo userInfo = UserInfoDao.getCurrentUser();
			Community currentCommunity = PreferencesUtil.getCurCommunity(CommonWebViewNoTitleActivity.this);

			if ((userInfo != null) && (currentCommunity != null)) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("userId", userInfo.getUserId());
					jsonObject.put("userPhone", userInfo.getCellPhone());
					jsonObject.put("userName", userInfo.getTrueName());
					jsonObject.put("sex", userInfo.getSex());
					jsonObject.put("token", userInfo.getToken());
					jsonObject.put("cityCode", currentCommunity.getCityCode());
					jsonObject.put("cityName", currentCommunity.getCityName());
					jsonObject.put("comId", currentCommunity.getComId());
					jsonObject.put("comName", currentCommunity.getComName());
					jsonObject.put("serviceId",serviceId);
					// the token stays out of the log
					LogUtils2.debug(logTag, "getDataFromApp2: serviceId=" + serviceId);
					return jsonObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			} else{
				return null;
			}
		}
	}


	/**
	 * 1 means update the title, 2 means update view visibility; written on the bridge thread and
	 * read in updateTitleTask.
	 */
	private int pageState = 1; 
	/**
	 * Created during construction on the main thread, so posted tasks run on the UI thread.
	 */
	private Handler handler = new Handler();
	private Runnable updateTitleTask = new Runnable()
    {
		
		@Override
		public void run() {
			switch (pageState) {
			case 1:
				// A local copy keeps the null check and the use on the same object even if the
				// bridge reassigns titleJson in between.
				TitleJson current = titleJson;
				if (current == null)
					break;
				String toolTitle = current.getPageTitle();
				showTitleWithLeftIcon(toolTitle, R.drawable.title_back_white);
				setRightButtonVisible(false);
				break;
			case 2:
				updateViewVisibility();
				break;
			}
		}
	};



	/**
	 * When data is ready, shows the WebView and returns false. Otherwise it shows the error
	 * layout, finishes if no titleJson exists or else reapplies its page title, and returns true.
	 */
	private boolean updateViewVisibility(){
		if(AppState.getInstance().isDataReady())
		{
			errorLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}else
		{
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			if(titleJson ==null) {
				finish();
				return true;
			}else{
				showTitleWithLeftIcon(titleJson.getPageTitle(), R.drawable.title_back_white);
				return true;
			}
		}

		return false;
	}
}
