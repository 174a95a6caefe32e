/*
 * Hosts the car-insurance web page in a WebView and lets the page steer the native title bar and
 * back navigation. onCreate builds the page address from the server host, SSL port, the current
 * community's city code and the current time. It loads the page only if AppState reports data
 * ready, and otherwise shows the error layout. The page calls the "shareApplication" bridge:
 * updatePageInfo stores the parsed TitleJson and page state and posts refreshTask to the
 * main-thread Handler, while share opens the share dialog. Both the title-bar back button and the
 * hardware back key read titleInfo to choose between finishing, stepping back, jumping to the
 * first history entry or loading a page-supplied URL.
 */
package com.syvovio.smarthome.phone.carlife;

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

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.TitleJson;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.SharePresenter;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.utils.WebViewHelper;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

public class CarInsuranceActivity extends TitleBarActivity {
    private WebView webView;
    private RelativeLayout errorLayout;
    /**
     * Written by updatePageInfo on the bridge thread and read on the main thread by refreshTask
     * and the back handlers. Null means there is no page info yet or the last payload did not
     * parse, and in that case back finishes the activity.
     */
    private TitleJson titleInfo;
    private int pageState = 1; // 1 数据可用， 2 数据不可用
    String pageUrl = "";
    WebViewHelper webViewLoader = new WebViewHelper();
    private String shareTitle = "";
    private String shareUrl = "";
    /**
     * Shared by the share dialog and onActivityResult, so SSO callbacks go through the service the
     * dialog used.
     */
    final UMSocialService umShareService = UMServiceFactory.getUMSocialService(
            "com.umeng.share", RequestType.SOCIAL);

    // 历史记录
    private HashMap<String, String> history = new HashMap<String, String>();
    // 当前页面的标识
    private String currentUrl = "";
    final String baseUrl = "https://" + ServerConfig.host + ":" + ServerConfig.sslPort;
    // 出去标识
    private boolean outFlag = false;

    /**
     * Created during field initialization on the main thread, so posts made from the bridge thread
     * run refreshTask on the main thread.
     */
    Handler handler = new Handler();
    /**
     * Applies the latest page info. State 1 sets the title from titleInfo and hides the right
     * button, while state 2 defers to updateViewState, which may finish the activity.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            switch (pageState) {
                case 1:
                    // A later unparsable call may have cleared titleInfo on the bridge thread.
                    TitleJson current = titleInfo;
                    if (current == null) {
                        break;
                    }
                    String title = current.getPageTitle();
                    showTitleWithLeftIcon(title,
                            R.drawable.title_back_white);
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
        setContentView(R.layout.activity_housekeeping);
        showTitleWithLeftIcon("", R.drawable.title_back_white);
        setRightButtonVisible(false);

        pageUrl = buildPageUrl(baseUrl);

        webView = (WebView) findViewById(R.id.house_webview);
        errorLayout = (RelativeLayout) findViewById(R.id.error_info_layout);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Blank titles are skipped so the bar keeps its current text.
                if (!StringUtils.isBlank(title)) {
                    showTitleWithLeftIcon(title, R.drawable.title_back_white);
                }
            }

        });

        // Exposed to page scripts under the name shareApplication; from API 17 on, only methods
        // marked @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(new JavaScriptObject(this), "shareApplication");
        // the following code allows web page to be debug in Chrome
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled exists only from API 19, and the flag test limits it
            // to debuggable builds.
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // When data is not ready the page is never loaded here, and the error layout replaces the
        // WebView.
        if (AppState.getInstance().isDataReady()) {
            webViewLoader.loadUrl(this, webView, pageUrl);
        } else {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * For city code C at time T the result is baseUrl followed by
     * /h5app/car_insurance?cityCode=C&time=T, so each load's address differs.
     */
    private String buildPageUrl(String baseUrl) {
        String cityCode = PreferencesUtil.getCurCommunity(this).getCityCode();
        return baseUrl + "/h5app/car_insurance?cityCode=" + cityCode + "&time=" + System.currentTimeMillis();
    }

    @Override
    protected void onLeftClick() {

        if (outFlag && history.size() > 1) {
            // 删除当前位置
            history.remove(history.size() - 1);
            showTitleWithLeftIcon(history.get(history.size() - 1),
                    R.drawable.title_back_white);
        }

        // With no page info, the left button closes the screen.
        if (titleInfo == null) {
            finish();
        } else {
            // 如果是默认返回
            if (titleInfo.getIsOut() == 1) {
                // isOut takes priority over isIndex when both are 1.
                webView.goBack();// 返回前一个页面
            } else if (titleInfo.getIsIndex() == 1) {
                if (this.webView != null && this.webView.canGoBack()) {
                    // The check tests whether the first history entry is reachable (index 3 gives
                    // -3). That many steps are then taken back.
                    int currentpos = webView.copyBackForwardList().getCurrentIndex();
                    int back = 0 - currentpos;
                    if (this.webView.canGoBackOrForward(back)) { // 返回首页
                        this.webView.goBackOrForward(back);
                        showTitleWithLeftIcon(webView.copyBackForwardList().getCurrentItem().getTitle(),
                                R.drawable.title_back_white);

                    } else {
                        this.webView.goBack();// 返回上一页面
                    }

                } else {
                    super.onLeftClick();
                }

            } else {
                // With neither flag set, an empty clickBackJumpToUrl means ordinary history back,
                // finishing when there is none; otherwise the page-supplied URL is loaded instead
                // of going back.
                if (titleInfo.getClickBackJumpToUrl().equals("")) {
                    if (webView.canGoBack()) {
                        // 返回前一个页面
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    webView.loadUrl(titleInfo.getClickBackJumpToUrl());
                }
            }
        }
    }

    // 监听底部返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Follows the same decision order as onLeftClick but consumes the back key in every
        // branch; only other keys reach the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (outFlag && history.size() > 1) {
                // 删除当前位置
                history.remove(history.size() - 1);
                showTitleWithLeftIcon(history.get(history.size() - 1),
                        R.drawable.title_back_white);
            }

            if (titleInfo == null) {
                finish();
                return true;
            } else {
                // 如果是默认返回
                if (titleInfo.getIsOut() == 1) {
                    webView.goBack();// 返回前一个页面
                } else if (titleInfo.getIsIndex() == 1) {
                    if (this.webView != null && this.webView.canGoBack()) {
                        int currentpos = webView.copyBackForwardList().getCurrentIndex();
                        int back = 0 - currentpos;
                        if (this.webView.canGoBackOrForward(back)) { // 返回首页
                            this.webView.goBackOrForward(back);
                            showTitleWithLeftIcon(webView.copyBackForwardList().getCurrentItem().getTitle(),
                                    R.drawable.title_back_white);

                        } else {
                            this.webView.goBack();// 返回上一页面
                        }

                    } else {
                        // Calls the base class's left-click handler directly, bypassing this
                        // class's own override.
                        super.onLeftClick();
                    }

                } else {
                    if (titleInfo.getClickBackJumpToUrl().equals("")) {
                        if (webView.canGoBack()) {
                            // 返回前一个页面
                            webView.goBack();
                        } else {
                            finish();
                            return true;
                        }
                    } else {
                        webView.loadUrl(titleInfo.getClickBackJumpToUrl());
                    }
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }

        @JavascriptInterface
        public void sendDataToApp(String json) {
        }

        // 分享标题
        @JavascriptInterface
        public void share(final String title) {
            // Bridge calls arrive off the main thread, so both the dialog and the shareTitle
            // update run inside runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareTitle = title;
                    new SharePresenter(CarInsuranceActivity.this, shareUrl,
                            shareTitle, "", shareTitle, umShareService,
                            true, false).show();
                }
            });
        }

        @JavascriptInterface
        public void updatePageInfo(String json) {
            // Readiness is sampled again on every call, so refreshTask shows either the title or
            // the error view depending on the state at that moment.
            if (AppState.getInstance().isDataReady()) {
                pageState = 1;
            } else {
                pageState = 2;
            }

            titleInfo = JsonUtil.fromJson(json, TitleJson.class);

            // isOut 为1 则就是出去
            if (titleInfo != null && titleInfo.getIsOut() == 1) {
                outFlag = true;
            } else {
                outFlag = false;
            }
            // 在UI线程中修改标题
            if (titleInfo != null) {
                // Nothing is posted when parsing yields null, so the title bar keeps its previous
                // text while titleInfo is already null.
                handler.post(refreshTask);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Umeng SSO handler registered for this request code, if any, so
        // an authorization started from sharing can complete.
        UMSsoHandler ssoHandler = umShareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    // 更新ui
    private boolean updateViewState() {
        // Returns false when data is ready and the WebView is shown again, and true when the error
        // view is shown; without page info it also finishes the activity.
        if (AppState.getInstance().isDataReady()) {
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            return false;
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            if (titleInfo == null) {
                finish();
                return true;
            } else {
                showTitleWithLeftIcon(titleInfo.getPageTitle(),
                        R.drawable.title_back_white);
                return true;
            }
        }
    }
}
