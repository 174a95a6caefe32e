/*
 * Shows the authorization policy page from the configured server host in a WebView, with a
 * progress dialog shown until the page finishes loading. When launched with "is_register_enter"
 * set to true, the title bar gets a right-hand text button. That button stops the load and
 * finishes with ChoseBuildingUnitActivity.REQUEST_CODE as the result code.
 */
package com.syvovio.smarthome.phone.member;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.network.ServerConfig;

public class PolicyActivity extends TitleBarActivity {
    private WebView webView;
    public final String policyUrl = "policyUrl";

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_authorize_policy);
        initWebView();
        loadPolicyPage();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        // With the app cache on and LOAD_DEFAULT, cached resources are used while they are still
        // valid, and the network is used otherwise.
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);
        // SINGLE_COLUMN lays the page out in one column to fit the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    private void loadPolicyPage(){
        // Defaults to false, which gives the plain back-icon title with no right-hand action.
        boolean isRegisterEnter = getIntent().getBooleanExtra("is_register_enter", false);
        if (isRegisterEnter) {
            showTitleWithRightText(getString(R.string.authorize_policy_title), R.drawable.title_btn_back_selector, getString(R.string.submit_user_info_get_out));
        } else {
            showTitleWithLeftIcon(getString(R.string.authorize_policy_title), R.drawable.title_btn_back_selector);
        }

        // The client is installed before loadUrl, so onPageFinished is in place to dismiss the
        // progress dialog opened just below.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });
        showProgressDialog(getString(R.string.filemgt_upload_pagetip_refreshing),true);
        // The address is built from ServerConfig.host at load time, so it follows whatever host
        // the app is configured with.
        webView.loadUrl("http://"+ServerConfig.host+"/xyMobile/xy.html");
    }

    @Override
    protected void onRightClick() {
        // Stopping the load first keeps the page from continuing to load while the screen closes.
        webView.stopLoading();
        // The caller receives ChoseBuildingUnitActivity.REQUEST_CODE as the result code, not
        // RESULT_OK or RESULT_CANCELED.
        setResult(ChoseBuildingUnitActivity.REQUEST_CODE);
        finish();
    }

    /**
     * This screen takes no action on request failures or errors.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {
    }

    @Override
    protected void onRequestError(BaseTask task) {
    }
}
