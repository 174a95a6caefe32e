/*
 * Shows the service home web page in a WebView and lets the page control the native title bar,
 * sharing and opening a product screen. buildUrl adds the saved community's city and id plus the
 * user's id and phone to the address, and the page is loaded only when AppState reports data
 * ready. The page reports its state through updatePageInfo, which sets titleInfo, pageState and
 * historyEnabled directly on the bridge thread and then posts updatePageRunnable to the main
 * thread. The back icon and the hardware back key both use titleInfo and titleHistory with the
 * same rules. sendDataToApp parses a goods id from the page and opens WareInfoActivity with it.
 */
package com.syvovio.smarthome.phone.housekeeping;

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
import com.syvovio.smarthome.phone.carlife.bean.SendDataToAppBean;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.ec.WareInfoActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.SharePresenter;
import com.syvovio.smarthome.phone.utils.UrlParamBuilder;
import com.syvovio.smarthome.phone.utils.WebViewHelper;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 点点服务主页,用来显示点点服务的h5页面
 */
public class HouseKeepingActivity extends TitleBarActivity {

    /**
     * 1 means data was ready when the page last sent its info, and 2 means it was not. Only
     * updatePageInfo changes it, and updatePageRunnable reads it.
     */
    private int pageState = 1;//加载页面显示状态
    String url = "";//页面url,包含用户信息;
    WebViewHelper webViewLoader = new WebViewHelper();

    private WebView webView;

    private String shareContent = "";//分享内容,js提供
    private String shareTitle = "";//分享标题

    /**
     * This one instance serves SharePresenter and the sign-on lookup in onActivityResult.
     */
    final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    private TitleJson titleInfo;

    /**
     * Grows by one entry per received title while historyEnabled is true; back navigation pops the
     * last entry and shows the new last one.
     */
    private List<String> titleHistory = new ArrayList<String>();//页面标题 history
    final String baseUrl = "http://" + ServerConfig.host;//url主机地址

    private boolean historyEnabled = false;//是否启用标题栏的history显示

    private RelativeLayout errorLayout;
    /**
     * Built in onCreate as the order-list route under the same host as the main page.
     */
    private String orderListUrl;

    /**
     * Holds the last payload parsed by sendDataToApp, or null if parsing failed.
     */
    private SendDataToAppBean sendDataBean;

    Handler handler = new Handler();
    /**
     * updatePageInfo writes titleInfo on the bridge thread, so case 1 reads it once into a local
     * and skips the update if it is null. Case 1 also hides the right button again each time.
     */
    Runnable updatePageRunnable = new Runnable() {
        @Override
        public void run() {
            switch (pageState) {//更新状态
                case 1:
                    TitleJson current = titleInfo;
                    if (current == null) {
                        break;
                    }
                    String title = current.getPageTitle();
                        showTitleWithLeftIcon(title, R.drawable.title_back_white);
                        setRightButtonVisible(false);
                    break;
                case 2:
                    // The boolean result of updateLayoutState is not needed here, because nothing
                    // follows the switch.
                    updateLayoutState();
                    break;
            }
        }
    };

    /**
     * The lint suppression covers setWebContentsDebuggingEnabled, which is guarded below by a
     * KITKAT version check.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeping);
        showTitleWithLeftIcon("", R.drawable.title_back_white);
        setRightButtonVisible(false);
        orderListUrl = baseUrl + "/h5app/dds/#/order_list";
        url = buildUrl(baseUrl);
        webView = (WebView) this.findViewById(R.id.house_webview);
        errorLayout = (RelativeLayout) findViewById(R.id.error_info_layout);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                if (historyEnabled) {
                    showTitleWithLeftIcon(s, R.drawable.title_back_white);
                    titleHistory.add(s);
                }
            }
        });
        // The page calls JavaScriptObject methods under the global name shareApplication.
        webView.addJavascriptInterface(new JavaScriptObject(this), "shareApplication");
        //当程序为debug版时,可以debug webview
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)))
                WebView.setWebContentsDebuggingEnabled(true);
        }
        // When data is not ready, nothing is loaded and the error layout replaces the WebView.
        if (AppState.getInstance().isDataReady()) {
            webViewLoader.loadUrl(this, webView, url);
        } else {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 构建用户本地动态地址
     */
    private String buildUrl(String baseUrl) {
        // The saved community is used without a null check, so one must already be stored in
        // preferences before this activity is created.
        Community community = PreferencesUtil.getCurCommunity(this);
        String cityCode = community.getCityCode();
        String cityName = community.getCityName();
        String comId = "" + community.getComId();
        String comName = community.getComName();
        UserInfo user = UserInfoDao.getCurrentUser();
        // With no logged-in user, the id is -1 and the phone is empty; the community fields are
        // always sent.
        long userId = -1;
        String userPhone = "";
        if (user != null) {
            userId = user.getUserId();
            userPhone = user.getCellPhone();
        }
        // Parameter order is userId, userPhone, cityName, cityCode, comId, comName, time. The
        // timestamp gives every load a different address.
        UrlParamBuilder builder = new UrlParamBuilder("userId", "" + userId);
        builder.append("userPhone", userPhone);
        builder.append("cityName", cityName);
        builder.append("cityCode", cityCode);
        builder.append("comId", comId);
        builder.append("comName", comName);
        builder.append("time", "" + System.currentTimeMillis());
        return baseUrl + "/h5app/dds/?" + builder;
    }

    @Override
    protected void onLeftClick() {
        // Pops only when at least two titles exist. For [A, B] it removes B and shows A.
        if (historyEnabled && titleHistory.size() > 1) {
            titleHistory.remove(titleHistory.size() - 1);
            showTitleWithLeftIcon(titleHistory.get(titleHistory.size() - 1), R.drawable.title_back_white);
        }
        // Order matters: no info closes; isOut == 1 goes back in the WebView; isIndex == 1 closes;
        // an empty jump url goes back if possible, else closes; otherwise the jump url loads.
        if (titleInfo == null) {
            finish();
        } else if (titleInfo.getIsOut() == 1) {
            webView.goBack();
        } else if (titleInfo.getIsIndex() == 1) {
            finish();
        } else if (titleInfo.getClickBackJumpToUrl().equals("")) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            webView.loadUrl(titleInfo.getClickBackJumpToUrl());
        }
    }

    /**
     * Every back press is consumed with true, so the default back handling never runs; other keys
     * go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (historyEnabled && titleHistory.size() > 1) {
                titleHistory.remove(titleHistory.size() - 1);
                showTitleWithLeftIcon(titleHistory.get(titleHistory.size() - 1), R.drawable.title_back_white);
            }
            if (titleInfo == null) {//如果保存为空,则直接退出该页面
                finish();
                return true;
            }
            if (titleInfo.getIsOut() == 1) {
                webView.goBack();
            } else if (titleInfo.getIsIndex() == 1) {//如果是主页,则直接退出该页面
                finish();
                return true;
            } else if (titleInfo.getClickBackJumpToUrl().equals("")) {//如果点击返回不跳转,则使用系统自带返回键功能
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                    return true;
                }
            } else {//如果点击返回跳转到其他url
                webView.loadUrl(titleInfo.getClickBackJumpToUrl());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 供网页调用的JS接口
     */
    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }

        /**
         * 分享事件,参数为要分享的该从页面内容
         */
        @JavascriptInterface
        public void share(final String shareContent) {
            // Runs on the main thread. It stores the page text and opens SharePresenter with
            // show(), without the id filter used in ExpressDeliveryActivity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HouseKeepingActivity.this.shareContent = shareContent;
                    new SharePresenter(HouseKeepingActivity.this, shareTitle, HouseKeepingActivity.this.shareContent, "", HouseKeepingActivity.this.shareContent, shareService, true, false).show();
                }
            });
        }

        /***
         * 更新title事件,参数为一个json,包含新的内容
         * @param jsonData
         */
        @JavascriptInterface
        public void updatePageInfo(final String jsonData) {
            // These three fields are assigned here on the WebView bridge thread; only the display
            // update is moved to the main thread.
            if (AppState.getInstance().isDataReady()) {//更新加载页面状态
                pageState = 1;
            } else {
                pageState = 2;
            }
            // A null parse result still replaces titleInfo, which makes the next back press close
            // the activity.
            titleInfo = JsonUtil.fromJson(jsonData, TitleJson.class);
            if (titleInfo != null && titleInfo.getIsOut() == 1) {
                historyEnabled = true;
            } else {
                historyEnabled = false;
            }
            if (titleInfo != null) {
                // Posts the one shared runnable, which reads pageState and titleInfo when it runs.
                // A newer call that lands first therefore shows the newer values.
                handler.post(updatePageRunnable);
            }
        }

        /***
         *js与app交互，传递数据跳转
         * @param jsonData
         */
        @JavascriptInterface
        public void sendDataToApp(String jsonData) {
            // The goods id is turned into a string for the "KEY_WARE_INFO_ID" extra. Nothing
            // happens if the JSON does not parse.
            sendDataBean = JsonUtil.fromJson(jsonData, SendDataToAppBean.class);
            if (sendDataBean != null) {
                startActivity(new Intent(HouseKeepingActivity.this, WareInfoActivity.class)
                        .putExtra("KEY_WARE_INFO_ID", "" + sendDataBean.getGoodsId()));
            }
        }

    }

    /**
     * Passes results to the share service's sign-on handler for that request code; codes without a
     * handler are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /***
     * 更新加载页面状态
     * @return 执行返回True,不执行返回false
     */
    private boolean updateLayoutState() {
        // Returns false after showing the WebView when data is ready. Otherwise it shows the error
        // layout, closes the activity if titleInfo is null, and returns true.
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
            }
            showTitleWithLeftIcon(titleInfo.getPageTitle(), R.drawable.title_back_white);
        }
        return true;
    }
}
