/*
 * Configures a WebView for script-driven pages and loads a URL. The only choice made per instance
 * is the cache mode, which is fixed at construction.
 */
package com.syvovio.smarthome.phone.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 网页加载：打开 JavaScript 与本地存储，按构造参数选用缓存策略，然后加载地址。
 */
public class WebViewHelper {

    /** true 时优先使用缓存（适合内容不常变的详情页），否则按网页的缓存头加载。 */
    private final boolean preferCache;

    public WebViewHelper() {
        this(false);
    }

    public WebViewHelper(boolean preferCache) {
        this.preferCache = preferCache;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadUrl(Activity activity, WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one, and goes to the network
        // only when none exists.
        settings.setCacheMode(preferCache ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
        // CookieManager is process-wide, so this turns on cookies for every WebView in the app.
        CookieManager.getInstance().setAcceptCookie(true);
        // Logs the calling activity's class name together with the URL at debug level.
        LogUtils2.debug("WebViewHelper", activity.getClass().getSimpleName() + " loads " + url);
        webView.loadUrl(url);
    }
}
