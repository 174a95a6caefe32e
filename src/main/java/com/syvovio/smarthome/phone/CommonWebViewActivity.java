/*
 * Hosts a web page in a WebView under a title bar, taking the title, start address, layout choice,
 * redirect mode and service id from the launching intent. configureWebView installs a client that
 * loads http and https links itself and hands tel: and other schemes to the system. The client
 * also records back-forward indices so the back key can skip redirect hops. The page-load
 * callbacks and the key listener share currentHistoryIndex, lastPageFinishTime and urlHistory, so
 * the listener's back step depends on the values onPageFinished last stored. Pages served from the
 * start address's host can read the current user and community as JSON through a JavaScript
 * bridge.
 */
package com.syvovio.smarthome.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import java.util.Date;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebViewActivity extends TitleBarActivity {
    private static final String TAG = CommonWebViewActivity.class.getSimpleName();
    private WebView webView;
    private LinearLayout errorLayout;
    private String url;
    private String title;
    /**
     * Time of the last finished load. A link that arrives within 150 ms of it is treated as a
     * redirect rather than a user step.
     */
    private long lastPageFinishTime;
    /**
     * When true, the client leaves every non-tel link to the WebView and records no back indices.
     */
    private boolean needDealRedirect;
    private boolean useNormalLayout = false;
    /**
     * Written on the UI thread by onPageStarted and read by the JavaScript bridge, which WebView
     * calls on a separate thread.
     */
    private volatile String currentPageUrl;

    /**
     * Back-forward list indices to return to, one pushed for each link judged to be a user step;
     * the key listener pops them.
     */
    private Stack<Integer> urlHistory = new Stack<Integer>();
    private int currentHistoryIndex = 0;
    private int serviceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_life_webview_activity);
        title = getIntent().getStringExtra("Title");
        url = getIntent().getStringExtra("WebUrl");
        useNormalLayout = getIntent().getBooleanExtra("LayoutAlgorithm", false);
        needDealRedirect = getIntent().getBooleanExtra("isNeedDealRedirec", false);
        serviceId = getIntent().getIntExtra("PARAM_SERVICE_ID", 0);
        // A null or empty title falls back to the default string resource.
        if (title == null || title.length() <= 0) {
            title = getString(R.string.payment_life_main);
        }
        initView();
    }

    @Override
    protected void onLeftClick() {
        // When the page has history, the title back button jumps straight to the first entry of
        // the back-forward list: at index 3 it calls goBackOrForward(-3). If that jump is not
        // possible it goes back one page. With no history, the base class handling runs.
        if (webView != null && webView.canGoBack()) {
            if (webView.canGoBackOrForward(0 - webView.copyBackForwardList().getCurrentIndex())) {
                webView.goBackOrForward(0 - webView.copyBackForwardList().getCurrentIndex());
            } else {
                webView.goBack();
            }
        } else {
            super.onLeftClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same logic. While the WebView has focus and
        // urlHistory has entries, the key listener below consumes the key before it reaches this
        // method.
        onLeftClick();
    }

    private void initView() {
        showTitleWithLeftIcon(title, R.drawable.title_btn_back_selector);
        webView = (WebView) findViewById(R.id.life_web_view);
        errorLayout = (LinearLayout) findViewById(R.id.errorHint);
        configureWebView(webView);
        // With no start address, nothing is loaded and no dialog is shown.
        if (url != null && url.length() > 0) {
            LogUtils2.debug(getClass().getSimpleName(), "Loading Url:" + url);
            webView.loadUrl(url);
            showProgressDialog(getString(R.string.app_msg_loading));
        }
    }


    /**
     * Both overrides are empty, so task failures and errors get no handling here, not even the
     * base class's.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {
    }

    @Override
    protected void onRequestError(BaseTask task) {
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Before KitKat, images stay off until onPageFinished turns them on after the first load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持页面自适应
        settings.setUseWideViewPort(true);
        // 根据网页自适应屏幕
        if (useNormalLayout) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setLoadWithOverviewMode(true);
        // When useNormalLayout is false, this replaces the SINGLE_COLUMN set above, so the
        // effective algorithm is either NORMAL or NARROW_COLUMNS.
        if (!useNormalLayout) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the activity handled the link; only redirect
                // mode returns false.
                boolean processed = true;
                // tel: links go to the system as a view intent, which normally opens the dialer.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    if (needDealRedirect) {
                        processed = false;
                    } else {
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            // A load that starts more than 150 ms after the last finish, with no
                            // progress dialog showing, counts as a user step and saves the current
                            // index. Anything faster, or anything during a load, is taken as a
                            // redirect and not saved. For example, a link tapped 2 s after a page
                            // finished at index 1 pushes 1.
                            if ((System.currentTimeMillis() - lastPageFinishTime) > 150 && (progressDialog == null || !progressDialog.isShowing())) {
                                urlHistory.push(currentHistoryIndex);
                                LogUtils2.debug(TAG, "Jump Next Url:" + url);
                            } else {
                                LogUtils2.debug(TAG, "Override Url:" + url);
                            }
                            // The activity loads the link itself and shows the progress dialog
                            // again; onPageFinished dismisses it.
                            view.loadUrl(url);
                            showProgressDialog(getString(R.string.app_msg_loading), false);
                        } else {
                            LogUtils2.debug(TAG, "Open Local To:" + url);
                            try {
                                // Other schemes are parsed as intent URIs. The component and
                                // selector are cleared, so the system resolves the intent by its
                                // action, data and the browsable category. A parse or launch
                                // failure is only logged.
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                startActivity(intent);
                            } catch (Exception e) {
                                LogUtils2.warn(TAG, "Jump Exception:" + e.getLocalizedMessage());
                            }
                        }
                    }
                }
                return processed;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentPageUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showLoadError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns image loading on after the first finished page if configureWebView left it
                // off.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                dismissProgressDialog();
                // Records where the page landed. The key listener measures its back step from this
                // index, and shouldOverrideUrlLoading pushes it as a return point.
                currentHistoryIndex = CommonWebViewActivity.this.webView.copyBackForwardList().getCurrentIndex();
                lastPageFinishTime = System.currentTimeMillis();
                LogUtils2.warn(getClass().getSimpleName(), "Load Finish At:" + (new Date()).toString());
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows the percentage while loading; at 100, onPageFinished dismisses the dialog
                // instead.
                if (newProgress < 100) {
                    updateProgressMessage(newProgress + "%");
                }
            }
        });
        // Exposes JavaScriptObject to page scripts under the name shareApplication.
        webView.addJavascriptInterface(new JavaScriptObject(this), "shareApplication");
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles only a back-key press while saved indices remain; returning false lets
                // the activity's back handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !urlHistory.isEmpty()) {
                    int index = urlHistory.pop();
                    LogUtils2.debug(getClass().getSimpleName(), "From:" + currentHistoryIndex + " Back To:" + index);
                    // 在内部游览时按下后退按钮 不是返回
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBackOrForward((index - currentHistoryIndex))) {
                        webView.goBackOrForward((index - currentHistoryIndex));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Compares the hosts of the start address and the current page, ignoring case. It returns
     * false if either address is null or the start address has no host.
     */
    private boolean isPageFromStartHost() {
        String pageUrl = currentPageUrl;
        if (url == null || pageUrl == null) {
            return false;
        }
        String startHost = Uri.parse(url).getHost();
        String pageHost = Uri.parse(pageUrl).getHost();
        return startHost != null && startHost.equalsIgnoreCase(pageHost);
    }

    protected void showLoadError() {
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // The toast reports a failed request when AppState says data is ready, and a network
        // outage otherwise.
        if (AppState.getInstance().isDataReady()) {
            DialogUtils.showLongToast(getBaseContext(), R.string.msg_request_failed);
        } else {
            DialogUtils.showLongToast(getBaseContext(), R.string.msg_network_off);
        }
    }

 
    /**
     * Methods marked JavascriptInterface can be called from page scripts through the
     * shareApplication name.
     */
    public class JavaScriptObject {
        Context context;

        public JavaScriptObject(Context context) {
            this.context = context;
        }

        /**
         * Accepts a title from the page and does nothing with it.
         */
        @JavascriptInterface
        public void updatePageInfo(String titleName) {
        }

        /**
         * Returns a JSON string holding the user's id, phone, name, sex and token, the current
         * community's city and ids, and this screen's service id. It returns null when the page is
         * on another host, when no user or community is stored, or when building the JSON throws.
         */
        @JavascriptInterface
        public String getDataFromApp(String paramInput) {
            String result = null;
            if (!isPageFromStartHost()) {
                return result;
            }
            UserInfo info = UserInfoDao.getCurrentUser();
            Community curCommunity = PreferencesUtil.getCurCommunity(CommonWebViewActivity.this);
            if (info != null && curCommunity != null) {
                JSONObject jsonInfo = new JSONObject();
                try {
                    jsonInfo.put("userId", info.getUserId());
                    jsonInfo.put("userPhone", info.getCellPhone());
                    jsonInfo.put("userName", info.getTrueName());
                    jsonInfo.put("sex", info.getSex());
                    jsonInfo.put("token", info.getToken());
                    jsonInfo.put("cityCode", curCommunity.getCityCode());
                    jsonInfo.put("cityName", curCommunity.getCityName());
                    jsonInfo.put("comId", curCommunity.getComId());
                    jsonInfo.put("comName", curCommunity.getComName());
                    jsonInfo.put("serviceId", serviceId);
                    result = jsonInfo.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

}
