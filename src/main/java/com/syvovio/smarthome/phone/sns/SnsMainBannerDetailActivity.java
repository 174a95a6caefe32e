/*
 * Shows the web page whose address arrives in the "URL" intent extra, or an error layout when
 * AppState reports no data connection. Page titles are kept in titleHistory, trimmed to the
 * WebView's current history index each time a title arrives, so the list follows the back stack.
 * The back key and the title bar's left button each pop one title and call goBack; a posted
 * runnable then shows the new top title, or closes the screen when none is left. Phone links go to
 * the system, and other links recheck the network before the WebView loads them.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

public class SnsMainBannerDetailActivity extends TitleBarActivity {

	private WebView webView;
	private String url;

	/** umeng分享 */
	final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/** 记录URL标题*/
	private List<String> titleHistory = new ArrayList<>();
	/**
	 * True while the error layout replaces the WebView; back then closes the screen at once.
	 */
	private boolean errorShown = false;
	/** 错误信息页面 */
	private RelativeLayout errorLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housekeeping);
		showTitleWithRightText("", R.drawable.title_back_white, "");
		// 读取url
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("URL");
		}
		errorLayout = (RelativeLayout) findViewById(R.id.error_info_layout);
		webView = (WebView) findViewById(R.id.house_webview);
		
		if (!AppState.getInstance().isDataReady()) {
			// 无网络提示
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			errorShown = true;
		} else {
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					// One entry per page up to the current history position; its size decides
					// whether back navigates or closes.
					int index = Math.max(view.copyBackForwardList().getCurrentIndex(), 0);
					// For example, at history index 1 with three stored titles, two are removed
					// and the new title becomes the second entry.
					while (titleHistory.size() > index) {
						titleHistory.remove(titleHistory.size()-1);
					}
					titleHistory.add(title);
					showTitleWithLeftIcon(title, R.drawable.title_back_white);
				}
			});
			setupWebView(webView, url);
		}
	}

	@Override
	protected void onLeftClick() {
		if (errorShown) {// 错误信息页面显示的时候直接关闭
			finish();
		} else if (titleHistory.size() == 0) {
			finish();
		}
		else {
			// Example: with one title left, removing it empties the list, and the posted runnable
			// then closes the screen.
			titleHistory.remove(titleHistory.size()-1);
			webView.goBack();
			// Posted rather than run now, so the title is read after the current event has been
			// handled.
			handler.post(updateTitleRunnable);
		}
	}

	Handler handler = new Handler();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (errorShown) {// 错误信息页面显示的时候直接关闭
				finish();
			} else if (titleHistory.size() == 0) {
				finish();
			}
			else {
				titleHistory.remove(titleHistory.size()-1);
				webView.goBack();
				handler.post(updateTitleRunnable);
			}
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		
		// Returning true for the back key stops the default back handling, which would close the
		// activity without regard to page history.
		return true;
	}
	
	Runnable updateTitleRunnable = new Runnable() {
		@Override
		public void run() {
			if (titleHistory.size() == 0) {
				finish();
			}
			else {
				String title = titleHistory.get(titleHistory.size()-1);
				showTitleWithLeftIcon(title, R.drawable.title_back_white);
			}
		}
	};
	
	private void setupWebView(WebView webView, String url) {
		WebSettings webSettings = webView.getSettings();// 获得设置
		// 配置图片自动加载
		configureImageLoading(webSettings);
		// 设置是否支持多视图,将预览尺寸设置成webview尺寸
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 适应内容大小。
		webSettings.setJavaScriptEnabled(true); // 支持js
		webSettings.setAllowFileAccess(false); // 不允许访问本地文件
		webSettings.setBuiltInZoomControls(true); // 设置支持缩放
		// 初始页面缩放系数
		webSettings.setSupportZoom(false);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setLoadWithOverviewMode(true);
		// 支持内容重新布局
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 避免中文乱码
		webSettings.setDefaultTextEncodingName("utf-8");

		// 开启 Application Caches 功能
		webSettings.setAppCacheEnabled(true);// 应用缓存
		webSettings.setDomStorageEnabled(true);// 启用DOM缓存
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存模式

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links are handed to the system via ACTION_VIEW, and returning true keeps
				// the WebView from loading them. Other links refresh the error state and return
				// false, so the WebView loads them itself.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				} 
				else {
					errorShown = updateNetworkState();
				}
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Pairs with configureImageLoading: below KitKat, images stay off while a page
				// loads and are switched on once it has finished.
				if (!webView.getSettings().getLoadsImagesAutomatically()) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
			}

		});

		webView.loadUrl(url);

	}
	
	/**
	 * 配置网络图片加载
	 * 
	 * @param webSettings
	 */
	private void configureImageLoading(WebSettings webSettings) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
	}
	
	/**
	 * 根据网络状态切换布局
	 */
	private boolean updateNetworkState() {
		// Returns true when the error layout is shown; the caller stores this in errorShown, which
		// onLeftClick and onKeyDown read.
		boolean error = false;
		// 检查网络
		if (AppState.getInstance().isDataReady()) {
			errorLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		} else {
			errorLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			error = true;
		}
		return error;
	}

}
