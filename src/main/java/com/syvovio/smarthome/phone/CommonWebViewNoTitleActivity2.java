/*
 * Shows a web page in a WebView under the title bar, loading the intent's URL only once AppState
 * reports data ready and otherwise showing an error layout. A JavaScript bridge lets the page open
 * a share panel, send title JSON, open a ware detail screen for service 52, and read the current
 * user and community as JSON. Title JSON arrives on the bridge thread; it is stored together with
 * pageState and applied by posting updateTitleTask to a UI-thread Handler. Back navigation is
 * plain: step back through web history, or finish when none is left. The static appendCommonParams
 * builds a URL carrying user and community query parameters.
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.TitleJson;
import com.syvovio.smarthome.phone.carlife.bean.SendDataToAppBean;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.ec.WareInfoActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.SharePresenter;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.utils.UrlParamBuilder;
import com.syvovio.smarthome.phone.utils.WebViewHelper;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   :  webview
 */
public class CommonWebViewNoTitleActivity2 extends TitleBarActivity
{
	private static final String logTag = CommonWebViewNoTitleActivity2.class.getSimpleName();
	private WebView webView;
	private RelativeLayout errorLayout;
	private String requestUrl = "";
	private WebViewHelper pageLoader = new WebViewHelper();
	/**
	 * Kept as a field so onActivityResult can pass SSO results to the same service that share()
	 * hands to the presenter.
	 */
	private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private String shareContent = "";
	private String shareTitle = "";
	private TitleJson titleJson;
	private int serviceId;//首页各个服务对应的serviceId
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housekeeping);
		showTitleWithLeftIcon("", R.drawable.title_back_white);
		setRightButtonVisible(false);

		// Null when the extra is missing, which replaces the empty default.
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
            	// A blank page title is replaced by a fixed placeholder instead of leaving the
            	// previous title.
            	if(!StringUtils.isBlank(title))
                    showTitleWithLeftIcon(title, R.drawable.title_back_white);
				else
					showTitleWithLeftIcon("未知", R.drawable.title_back_white);
            }
        });
        // Page script calls the bridge through the global name "shareApplication".
        webView.addJavascriptInterface(new JavaScriptObject(this), "shareApplication");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			ApplicationInfo app = getApplicationInfo();
			// Web contents debugging is enabled only when the app is built debuggable, and only on
			// API 19 or later, where the call exists.
			if ((app.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			{
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		// When data is not ready the page is never loaded here, and only the error layout shows.
		if(AppState.getInstance().isDataReady())
			pageLoader.loadUrl(this, webView, requestUrl);
		else
		{
			webView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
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
	
	@Override
	protected void onLeftClick()
    {
		// Steps back one page while history exists and closes the screen at the first page.
		if (webView != null && webView.canGoBack())
		{
			webView.goBack();
		}
		else{
			finish();
		}

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		// Back is always consumed, either by going back in history or by finishing, so the base
		// class never sees it; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (webView != null && webView.canGoBack())
			{
				webView.goBack();
			}
			else{
				finish();
			}
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	public class JavaScriptObject{

		private Context context;
		public JavaScriptObject(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void share(final String content){
			CommonWebViewNoTitleActivity2.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shareContent =  content;
					SharePresenter presenter = new SharePresenter(CommonWebViewNoTitleActivity2.this,shareTitle, shareContent, "", shareContent, shareService, true, false);
					presenter.show();
				}
			});
		}

		@JavascriptInterface
		public void updatePageInfo(String titleJsonStr){
			if(AppState.getInstance().isDataReady())
				pageState = 1;
			else
				pageState = 2;
			// A null parse leaves titleJson null and posts nothing, and back navigation here does
			// not read titleJson.
			titleJson = JsonUtil.fromJson(titleJsonStr, TitleJson.class);
			if (titleJson != null)
                handler.post(updateTitleTask);
		}

		@JavascriptInterface
		public void sendDataToApp(String message){
			// Only service 52 turns the message into a goodsId extra and opens WareInfoActivity;
			// other services ignore it.
			if(serviceId==52){
				SendDataToAppBean sendDataToAppBean = JsonUtil.fromJson(message, SendDataToAppBean.class);
				if (sendDataToAppBean != null) {
					Intent intent = new Intent(CommonWebViewNoTitleActivity2.this, WareInfoActivity.class);
					intent.putExtra("KEY_WARE_INFO_ID",""+sendDataToAppBean.getGoodsId());
					startActivity(intent);
				}
			}
		}

		@JavascriptInterface
		public String getDataFromApp(String message){
			// Returns the JSON string to the calling script, or null when the user or community is
			// absent or the JSON cannot be built.
			UserInfo userInfo = UserInfoDao.getCurrentUser();
			Community currentCommunity = PreferencesUtil.getCurCommunity(CommonWebViewNoTitleActivity2.this);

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
	 * Chosen in updatePageInfo from AppState: 1 applies the title, 2 reruns updateViewVisibility.
	 */
	private int pageState = 1; 
	/**
	 * Created during activity construction on the main thread, so updateTitleTask runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	private Runnable updateTitleTask = new Runnable()
    {
		@Override
		public void run() {
			switch (pageState) {
			case 1:
				if(titleJson !=null) {
					String toolTitle = titleJson.getPageTitle();
					showTitleWithLeftIcon(toolTitle, R.drawable.title_back_white);
					setRightButtonVisible(false);
				}
				break;
			case 2:
				updateViewVisibility();
				break;
			}
		}
	};

	/**
	 * desc  :根据数据是否加载完毕更新webview和errorLayout的显示状态
	 */
	private void updateViewVisibility(){
		// Readiness is read again at run time rather than taken from pageState, so the views match
		// the current state.
		if(AppState.getInstance().isDataReady())
		{
			errorLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}else
		{
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
	}

	/**
	 * desc   :  给url上拼上userId ， cellPhone ， cityCode ， cityName ， comId ，comName
	 * param  :  url-应该被拼接的url
	 */
	public static String appendCommonParams(String url){
        // Uses the application context because the method is static; unlike getDataFromApp, there
        // is no null check on the community.
        Community curCommunity = PreferencesUtil.getCurCommunity(CHApplication.getInstance());
        String cityCode = curCommunity.getCityCode();   //当前城市code
        String cityName = curCommunity.getCityName();   //当前城市name
        String comId = curCommunity.getComId()+"";      //当前小区id
        String comName = curCommunity.getComName();     //当前小区名称
        // Without a signed-in user, userId stays 0 and userPhone is sent as an empty string.
        long userId = 0;
        String cellPhone = "";
        UserInfo currentUser = UserInfoDao.getCurrentUser();
        if(currentUser!=null){
            userId = currentUser.getUserId();         //当前用户id
            cellPhone = currentUser.getCellPhone(); //当前用户手机号码
        }
        UrlParamBuilder urlParamBuilder =
                new UrlParamBuilder("userId",userId+"");
        urlParamBuilder.append("userPhone",cellPhone);
        urlParamBuilder.append("cityName", cityName);
        urlParamBuilder.append("cityCode", cityCode);
        urlParamBuilder.append("comId", comId);
        urlParamBuilder.append("comName", comName);
        // The millisecond timestamp makes each generated URL differ, even with the same user and
        // community.
        urlParamBuilder.append("time",System.currentTimeMillis()+"");

        StringBuilder finalUrlPath = new StringBuilder();
        finalUrlPath.append(url);
        // "?" is added without checking the input, so url is expected to carry no query string of
        // its own.
        finalUrlPath.append("?");
        finalUrlPath.append(urlParamBuilder);

        return finalUrlPath.toString();
    }

}
