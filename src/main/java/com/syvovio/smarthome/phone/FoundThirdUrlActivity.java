/*
 * Displays the page named by the intent's URL extra in a WebView, with a share button in the title
 * bar. If AppState reports data not ready during creation, the error layout is shown, the page is
 * never loaded, and back simply finishes with RESULT_OK. Otherwise page titles from the
 * WebChromeClient are kept in titleHistory in step with the WebView's back/forward index. Back,
 * from the title bar or the key, drops one title and calls goBack until a single title remains,
 * then finishes with RESULT_OK. Sharing goes through SharePresenter, and onSelected reports a
 * share count for id.
 */
package com.syvovio.smarthome.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.SharePresenter;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务说明:  第三方url
 */
@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("deprecation")
public class FoundThirdUrlActivity extends TitleBarActivity implements SharePresenter.ShareListener{

	private WebView webView ;
	/**
	 * Set only in onCreate, when data is not ready; once set, back handling skips the web history
	 * entirely.
	 */
	private boolean hasError ;
	private RelativeLayout errorLayout ;
	private ServiceBridge  requester = new ServiceBridge();
	private String pageTitle = "";
	//页面跳转历史，第一次为首页标题
	private List<String> titleHistory  = new ArrayList<String>() ;

	private String title; // 标题
	private String url; // 网页的路径
	private long id; //分享之前需要id
	/**
	 * Also used in onActivityResult to pass SSO authorization results back to the share SDK.
	 */
	final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share",
			RequestType.SOCIAL);
	private String subTitle;
	private String imgUrl;//分享弹框图库里边的图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housekeeping);
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("URL");
			pageTitle = intent.getStringExtra("TITLE");
			title = intent.getStringExtra("TITLE");
			subTitle = intent.getStringExtra("SUBTITLE");
			imgUrl = intent.getStringExtra("IMGURL");
			url = intent.getStringExtra("URL");
			id = intent.getLongExtra("ID", 0);
		}

		// 标题栏代码
		showTitleWithRightText(pageTitle, R.drawable.title_btn_back_selector, "分享");
		
		errorLayout = (RelativeLayout) findViewById(R.id.error_info_layout);
		webView = (WebView) findViewById(R.id.house_webview);
		// Data readiness is checked once here; when it is false no WebChromeClient is attached and
		// no URL is loaded.
		if(!AppState.getInstance().isDataReady()){
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			hasError = true ;
		}else{
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onReceivedTitle(WebView view, String title) {//获取标题
					// Trims the history to the current back/forward index before appending, so
					// going back and reloading does not duplicate entries. Example: [A,B,C], back
					// pops C to give [A,B], then B's title arrives at index 1, trimming to [A] and
					// adding B gives [A,B]. Math.max turns an index of -1 into 0.
					int index = Math.max(view.copyBackForwardList().getCurrentIndex(), 0);
					while (titleHistory.size() > index) {
						titleHistory.remove(titleHistory.size()-1);
					}
					titleHistory.add(title) ;
				}
			});
			loadWebPage(webView, url);
		}
	}
	

	@Override
	protected void onLeftClick() {

		if(hasError){
			LogUtils2.info("GW", "isError");
			setResult(Activity.RESULT_OK);
			finish();
		}else{
			// A size of one or less means the first page, or no titled page yet, so the screen
			// closes instead of going back.
			if(titleHistory.size()<=1){
				setResult(Activity.RESULT_OK);
				finish();
			}else{
				titleHistory.remove(titleHistory.size()-1) ;
				webView.goBack();
			}
		}
	}

	@Override
	protected void onRightClick() {
		final SharePresenter present = new SharePresenter(this,title,subTitle,imgUrl,url,shareService,true,false);
		present.setListener(this);
		present.show() ;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as handled; other keys go to the base class.
		boolean bRes = true;
		// 如果打开的是这个链接则判断浏览器是否能后退，能的话就后退，否则结束
		if (keyCode == KeyEvent.KEYCODE_BACK){

			if(hasError){
				setResult(Activity.RESULT_OK);
				finish();
			}else{
				if(titleHistory.size()<=1){
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					titleHistory.remove(titleHistory.size()-1) ;
					webView.goBack();
				}
			}
		} else {
			bRes = super.onKeyDown(keyCode, event);
		}
		return bRes;
	}


	/**
	 * 加载WebView页面的方法
	 */
	private void loadWebPage(final WebView webView, final String url) {
		WebSettings settings = webView.getSettings();
		configureSettings(settings);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(false);
		settings.setDefaultZoom(ZoomDensity.FAR);
		settings.setLoadWithOverviewMode(true);
		// This second layout algorithm call replaces the SINGLE_COLUMN value set above.
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT) ;
		//加此行代码解决自动加载img问题  
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ifConsumed = false;
				// tel: links are handed to the system as ACTION_VIEW and consumed; any other link
				// refreshes the error/web visibility and returns false, so the WebView loads it
				// itself.
				if (url.startsWith("tel:")) {// 判断当前所点击的URL链接是否为拨打电话的链接
					Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(dialIntent);
					ifConsumed = true;
				}else{
					refreshNetworkState() ;
				}
				return ifConsumed;
			}

			// 当页面加载结束时调用该事件
			@Override
			public void onPageFinished(WebView view, String url) {
				// Below KitKat, configureSettings starts with automatic image loading off; this
				// turns it on once a page finishes, so images load only after the page is done.
				if(!webView.getSettings().getLoadsImagesAutomatically())
					webView.getSettings().setLoadsImagesAutomatically(true);
			}
		}); 
		webView.loadUrl(url) ;
	}

	private void configureSettings(WebSettings settings){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}
	}

	/**
	 * Returns true when data is not ready, after swapping in the error layout; when ready, the
	 * WebView is shown again.
	 */
	private boolean refreshNetworkState(){
		boolean isError = false ;
		if(AppState.getInstance().isDataReady()){
			errorLayout.setVisibility(View.GONE) ;
			webView.setVisibility(View.VISIBLE) ;
		}else{
			errorLayout.setVisibility(View.VISIBLE) ;
			webView.setVisibility(View.GONE) ;
			isError = true ;
		}
		return isError ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
		 if (ssoHandler != null) {
			 ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		 }
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// The WebView is detached from the root layout before destroy and then nulled, so nothing
		// later in this activity can touch it.
		RelativeLayout parent = (RelativeLayout) findViewById(R.id.root);
		parent.removeView(webView);
		parent.removeAllViews();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	@Override
	public void onSelected() {
		// Reports one share of item id under event 110158 after a share target is selected.
		requester.shareCount(110158, id, 1);
	}

}
