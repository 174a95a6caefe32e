/*
 * Shows an HTML payment page passed in the "web_content" extra and returns the outcome as a
 * "pay_status" extra, always under RESULT_OK. The status is 0 when a loaded URL ends with the
 * success path, 1 for the failure path, and 2 when the user leaves through the back key, the
 * title-bar button or a back press. Callers must therefore read pay_status rather than the result
 * code, as PayActivity does for request code 654. The content is loaded once in onResume, and
 * WebViewClient callbacks track progress, end the screen on the two result URLs and swap in an
 * error hint when a load fails.
 */
package com.syvovio.smarthome.phone.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;

/**
 * web支付界面(如银联支付)
 */
public class UnionpayWebViewActivity extends TitleBarActivity {

    private WebView webView;

    /**
     * Replaced in onCreate by the "title" extra when that extra is not blank.
     */
    private String title = "银联支付";
    private String htmlContent;
    /**
     * Set before loading, so that later onResume calls do not load the page again.
     */
    private boolean contentLoaded;

    private View errorHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_life_webview_activity);

        htmlContent = getIntent().getStringExtra("web_content");

        String titleString = getIntent().getStringExtra("title");
        if (!StringUtils.isBlank(titleString)) {
            title = titleString;
        }

        webView = (WebView) findViewById(R.id.life_web_view);
        errorHintView = findViewById(R.id.errorHint);
        configureWebView(webView);

        showTitleWithLeftIcon(title, R.drawable.title_btn_back_selector);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loaded in onResume, only the first time the screen resumes. A null
        // base URL gives the content no origin of its own.
        if (!contentLoaded && htmlContent != null && htmlContent.length() > 0) {
            contentLoaded = true;
            showProgressDialog(getString(R.string.app_msg_loading));
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {

    }

    @Override
    protected void onRequestError(BaseTask task) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebView myWebView = webView;
        // The value is a percentage, so 200 starts the page at double scale.
        myWebView.setInitialScale(200);
        WebSettings webSettings = myWebView.getSettings();

        // Before KitKat, images are off during the first load. onPageFinished turns them on once
        // the page is ready.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;

        // Only low density gets CLOSE. Medium and any other density get MEDIUM.
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            // Every link is opened in this same WebView, so the redirects to the result URLs reach
            // onPageFinished below.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时不继续加载
                handler.cancel();
                error.getCertificate();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any reported load error hides the page and shows the error hint in its place.
                showLoadError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }

                dismissProgressDialog();

                // Only the end of the URL is checked, so the host does not matter. Status 0 still
                // leads PayActivity to ask the server for the result.
                if (url.endsWith("/orderAsyncNotify/unionWapFrontUrl")) {//支付成功
                    setResult(RESULT_OK, new Intent().putExtra("pay_status", 0));
                    finish();
                } else if (url.endsWith("/orderAsyncNotify/unionWapFrontFailUrl")) {
                    DialogUtils.showLongToast(UnionpayWebViewActivity.this, "支付失败!");
                    setResult(RESULT_OK, new Intent().putExtra("pay_status", 1));
                    finish();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The percentage is shown until loading completes. At 100 nothing is updated, and
                // onPageFinished dismisses the dialog.
                if (newProgress < 100) {
                    String progressText = newProgress + "%";
                    updateProgressMessage(progressText);
                }
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event acts. Returning false leaves the key event unconsumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    setResult(RESULT_OK, new Intent().putExtra("pay_status", 2));
                    finish();
                }
                return false;
            }
        });
    }


    @Override
    protected void onLeftClick() {
        // The status is set before the base class handles the click, so it is in place when the
        // screen closes.
        setResult(RESULT_OK, new Intent().putExtra("pay_status", 2));
        super.onLeftClick();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("pay_status", 2));
        super.onBackPressed();
    }

    protected void showLoadError() {
        dismissProgressDialog();

        webView.setVisibility(View.GONE);
        errorHintView.setVisibility(View.VISIBLE);

        // Shows either the request-failed message or the network-off message, depending on
        // AppState's data-ready flag.
        if (AppState.getInstance().isDataReady()) {
            DialogUtils.showLongToast(getBaseContext(), R.string.msg_request_failed);
        } else {
            DialogUtils.showLongToast(getBaseContext(), R.string.msg_network_off);
        }
    }
}
