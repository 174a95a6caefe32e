/*
 * Hosts a web page whose base URL comes from the reqUrl extra, with activity, token, user, time
 * and app-version query parameters appended. The WebView is created in code on the first onResume,
 * and loading waits until AppState reports data ready; a later resume retries when no URL has been
 * set yet. Page script calls updatePageInfo through the shareApplication JavaScript interface with
 * JSON that is parsed into titleInfo, and the title or error-view update is posted to the main
 * thread through handler and pageUpdater. Back from the title bar or the key is decided from
 * titleInfo: finish when it is null, goBack when isOut is 1, finish when isIndex is 1, otherwise
 * the page's jump URL or the web history.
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
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.TitleJson;
import com.syvovio.smarthome.phone.utils.DeviceInfo;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.utils.WebViewHelper;

import java.lang.reflect.Field;

public class FunctionLotteryDetailActivity extends TitleBarActivity {


    private WebView webView;
    private String requestUrl;

    private RelativeLayout errorLayout;
    private RelativeLayout rootLayout;
    private TitleJson titleInfo;
    private String title = "";
    /**
     * Set on the JavaScript-interface thread in updatePageInfo and read when pageUpdater runs: 1
     * re-shows the page's title, 2 re-checks data readiness through updateViewState.
     */
    private int pageState = 1;
    Handler handler = new Handler();
    /**
     * Posted through handler so title and view changes coming from page script run on the thread
     * that owns the handler, the main thread.
     */
    Runnable pageUpdater = new Runnable() {

        @Override
        public void run() {
            switch (pageState) {
                case 1:
                    String tit = titleInfo.getPageTitle();
                    showTitleWithLeftIcon(tit, R.drawable.title_back_white);
                    setRightButtonVisible(false);
                    break;
                case 2:
                    updateViewState();
                    break;
                default:
                    break;
            }
        }

    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_function_act_lottery_detail_activity);

        title = getIntent().getStringExtra("title");
        // With no title extra, a default title appears with no right button; with one, a share
        // icon is shown.
        if (StringUtils.isBlank(title)) {
            showTitleWithLeftIcon(getString(R.string.sns_function_act_detail_title), R.drawable.title_btn_back_selector);
            setRightButtonVisible(false);
        } else {
            showTitleWithIcons(title, R.drawable.title_btn_back_selector, R.drawable.share_btn);
            setRightButtonVisible(true);
        }
        errorLayout = (RelativeLayout) findViewById(R.id.error_info_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.root);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume creates the WebView in code and adds it to the root layout.
        if (webView == null) {
            webView = new WebView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            rootLayout.addView(webView);
            // 非正式版允许调试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            if (!AppState.getInstance().isDataReady()) {
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                loadUrlFromIntent();
            }
        } else if (requestUrl == null && AppState.getInstance().isDataReady()) {
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            loadUrlFromIntent();
        }
    }

    @SuppressLint({"NewApi", "JavascriptInterface"})
    @Override
    protected void onDestroy() {
        // Pending updates are removed first so pageUpdater cannot run against the WebView after it
        // is nulled below.
        handler.removeCallbacks(pageUpdater);
        webView.clearCache(true);
        webView.clearHistory();
        rootLayout.removeView(webView);
        rootLayout.removeAllViews();
        webView.destroy();
        webView = null;
        // Reflection-based clearing of the WebView's window manager; see injectWindowManager.
        injectWindowManager(null);
        super.onDestroy();
    }

    /**
     * Walks private fields mWebViewCore, then mBrowserFrame, then the static sConfigCallback, and
     * sets that object's mWindowManager to wm. Any exception, including a missing field, is
     * swallowed, and a null callback returns early, so on WebView builds without these fields the
     * call changes nothing.
     */
    public void injectWindowManager(WindowManager wm) {
        try {
            Field mWebViewCore = WebView.class.getDeclaredField("mWebViewCore");
            Field mBrowserFrame = mWebViewCore.getType().getDeclaredField("mBrowserFrame");
            Field sConfigCallback = mBrowserFrame.getType().getDeclaredField("sConfigCallback");
            sConfigCallback.setAccessible(true);

            Object sConfigCallbackObj = sConfigCallback.get(null);
            if (sConfigCallbackObj == null) {
                return;
            }
            Field mWindowManager = sConfigCallback.getType().getDeclaredField("mWindowManager");
            mWindowManager.setAccessible(true);

            mWindowManager.set(sConfigCallbackObj, wm);
        } catch (Exception e) {
        }
    }

    public void loadUrlFromIntent() {
        // The URL must be read before appendQueryParams, which appends to requestUrl in place.
        requestUrl = getIntent().getStringExtra("reqUrl");
        appendQueryParams();
        loadWebView();
    }

    @Override
    protected void onLeftClick() {
        if (titleInfo == null) {
            finish();
            return;
        }
        // An isOut of 1 goes back without checking canGoBack.
        if (titleInfo.getIsOut() == 1) {
            webView.goBack();
        } else if (titleInfo.getIsIndex() == 1) {
            finish();
        } else {
            // An empty jump URL falls back to the web history, finishing when there is none;
            // otherwise the page's jump URL is loaded instead of going back.
            if (titleInfo.getClickBackJumpToUrl().equals("")) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return;
                } else {
                    finish();
                    return;
                }
            } else {
                webView.loadUrl(titleInfo.getClickBackJumpToUrl());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Follows the same rules as onLeftClick; every back-key branch returns true, and other
        // keys go to the base class.
        boolean bRes = false;
        // 如果打开的是这个链接则判断浏览器是否能后退，能的话就后退，否则结束
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (titleInfo == null) {
                finish();
                return true;
            }
            if (titleInfo.getIsOut() == 1) {
                webView.goBack();
                return true;
            }
            if (titleInfo.getIsIndex() == 1) {
                finish();
                return true;
            }
            if (titleInfo.getClickBackJumpToUrl().equals("")) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    finish();
                    return true;
                }
            } else {
                webView.loadUrl(titleInfo.getClickBackJumpToUrl());
                return true;
            }
        } else {
            bRes = super.onKeyDown(keyCode, event);
        }
        return bRes;
    }


    private void appendQueryParams() {
        // Example: base reqUrl with activityId 5 and userId 7 becomes
        // base?activityId=5&token=…&userId=7&userPhone=…&time=<now ms>&appVersionName=…; a missing
        // long extra becomes 0.
        requestUrl += "?"
                + "activityId" + "="
                + getIntent().getLongExtra("activityId", 0)
                + "&" + "token" + "="
                + getIntent().getStringExtra("token") + "&"
                + "userId" + "="
                + getIntent().getLongExtra("userId", 0) + "&"
                + "userPhone" + "="
                + getIntent().getStringExtra("userPhone")
                + "&" + "time" + "="
                + System.currentTimeMillis() + "&"
                + "appVersionName" + "="
                + DeviceInfo.getInstance().getVersionName();
    }

    public void loadWebView() {
        WebViewHelper helper = new WebViewHelper();
        // onResume normally creates the WebView first; this branch covers a call made while the
        // WebView is null.
        if (webView == null) {
            webView = new WebView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            rootLayout.addView(webView);
        }
        // Registered before the load so page script can call updatePageInfo under the name
        // shareApplication.
        webView.addJavascriptInterface(new JavaScriptObject(this), "shareApplication");
        helper.loadUrl(FunctionLotteryDetailActivity.this, webView, requestUrl);

    }

    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context context) {
            mContxt = context;
        }

        @JavascriptInterface
        public void updatePageInfo(String info) {
            // The state is chosen when the page calls in, but updateViewState checks readiness
            // again when the post runs.
            if (AppState.getInstance().isDataReady()) {
                pageState = 1;
            } else {
                pageState = 2;
            }
            // If parsing returns null, titleInfo keeps its old value and nothing is posted.
            TitleJson parsed = JsonUtil.fromJson(info, TitleJson.class);
            if (parsed != null) {
                titleInfo = parsed;
                handler.post(pageUpdater);
            }
        }
    }

    @Override
    protected void onNetworkON() {
        super.onNetworkON();

    }

    /**
     * Empty overrides replace the base class's failure and error handling with nothing.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }

    /**
     * Returns true when data is not ready. In that case the error layout replaces the WebView, and
     * the screen finishes when no page info has arrived, otherwise the page's title is shown
     * again.
     */
    private boolean updateViewState() {
        boolean isError = false;
        if (AppState.getInstance().isDataReady()) {
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        } else {
            isError = true;
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            if (titleInfo == null) {
                finish();
            } else {
                String tit = titleInfo.getPageTitle();
                showTitleWithLeftIcon(tit, R.drawable.title_back_white);
            }
        }
        return isError;
    }

}
