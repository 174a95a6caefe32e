/*
 * Hosts a web travel page inside the app's title-bar screen. It builds the page URL from the
 * stored community and the logged-in user, and loads it only when AppState reports data ready;
 * otherwise it shows the error layout. The page calls back through a JavaScript bridge named
 * "shareApplication": updatePageInfo parses a TitleJson that then drives the title bar and both
 * back paths, share opens a share dialog, and sendDataToApp opens a product detail screen. Titles
 * received while inSubPage is set are pushed onto titleStack and popped on back. Bridge methods
 * run off the UI thread, so title updates are posted through handler and sharing goes through
 * runOnUiThread.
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
 * 周边游.
 *
 */
public class AroundTravelActivity extends TitleBarActivity {

    private WebView webView;
    private RelativeLayout errorLayout;
    /**
     * Set by updatePageInfo and read by updateTitleTask: 1 shows the page title, 2 runs
     * updateViewVisibility.
     */
    private int pageState = 1;// 1：正常情况；2.数据未准备好情况
    /**
     * Full page URL with the user and community query parameters, built once in onCreate.
     */
    String travelUrl = "";
    private String url;
    WebViewHelper webHelper = new WebViewHelper();
    /**
     * Last page info sent by the page; null until the first updatePageInfo call or when parsing
     * yields null, and while null both back paths finish the activity.
     */
    private TitleJson titleJson;

    private String shareContent = "";
    private String shareTitle = "" ;
    /**
     * One service instance is shared by the share dialog and onActivityResult, so single sign-on
     * results reach the same service that started them.
     */
    final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    /**
     * Titles seen while in a sub page, in order; the last entry is the one currently shown.
     */
    private List<String> titleStack = new ArrayList<String>();
    /**
     * Both URLs in onCreate are built on this plain HTTP origin.
     */
    final String baseUrl = "http://" + ServerConfig.host;
    /**
     * True only while the last parsed TitleJson had isOut == 1; it gates title pushes and pops.
     */
    private boolean inSubPage = false;
    private SendDataToAppBean sendDataBean;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeping);
        showTitleWithLeftIcon("", R.drawable.title_back_white);
        setRightButtonVisible(false);

        // Same path as travelUrl but with no query parameters.
        url = baseUrl + "/h5app/travel";
        travelUrl = buildTravelUrl(baseUrl);
        webView = (WebView) findViewById(R.id.house_webview);
        errorLayout = (RelativeLayout) findViewById(R.id.error_info_layout);

        // Titles are only recorded in sub pages; on other pages the title comes from TitleJson
        // through updateTitleTask.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (inSubPage) {
                    showTitleWithLeftIcon(title, R.drawable.title_back_white);
                    titleStack.add(title);
                }
            }
        });
        // Exposes JavaScriptObject to the page as window.shareApplication; only its
        // @JavascriptInterface methods are callable from script.
        webView.addJavascriptInterface(new JavaScriptObject(this), "shareApplication");
        // The debugging switch exists from KitKat on, and is turned on only when the build is
        // marked debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                //设置WebView是否可调试
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // When data is not ready the page is never loaded in this activity.
        if (AppState.getInstance().isDataReady()) {
            webHelper.loadUrl(this, webView, travelUrl);
        } else {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始话WebView的ULR，在ULR上添加的部分通用参数,并返回该URL.
     */
    private String buildTravelUrl(String url) {

        // A current community must already be stored, since its fields are read without a null
        // check.
        Community curComm = PreferencesUtil.getCurCommunity(this);
        String cityCode = curComm.getCityCode();
        String cityName = curComm.getCityName();
        String comId = "" + curComm.getComId();
        String comName = curComm.getComName();
        // Without a logged-in user the URL carries userId=-1 and an empty userPhone.
        long userId = -1;
        String userPhone = "";
        UserInfo user = UserInfoDao.getCurrentUser();
        if (null != user) {
            userId = user.getUserId();
            userPhone = user.getCellPhone();
        }

        // Seven pairs are added in this order; the query text is whatever UrlParamBuilder produces
        // from them.
        UrlParamBuilder urlParamBuilder = new UrlParamBuilder("userId", userId + "");
        urlParamBuilder.append("userPhone", userPhone);
        urlParamBuilder.append("cityName", cityName);
        urlParamBuilder.append("cityCode", cityCode);
        urlParamBuilder.append("comId", comId);
        urlParamBuilder.append("comName", comName);
        // The current time in milliseconds makes every built URL differ from earlier ones.
        urlParamBuilder.append("time", System.currentTimeMillis() + "");
        // The parameter url shadows the field; the result is the origin, then "/h5app/travel/?",
        // then the query.
        String base = url +  "/h5app/travel";
        url = base + "/?" + urlParamBuilder;
        return url;
    }

    @Override
    protected void onLeftClick() {
        // The title is popped before navigating. Example: titleStack ["A","B"] drops "B" and shows
        // "A"; with one entry nothing is popped.
        if (inSubPage && titleStack.size() > 1) {
            // navigation to parent page
            titleStack.remove(titleStack.size() - 1);
            showTitleWithLeftIcon(titleStack.get(titleStack.size() - 1), R.drawable.title_back_white);
        }
        // Order of checks: no page info finishes; isOut == 1 goes back in the web history without
        // checking canGoBack; isIndex == 1 finishes; an empty clickBackJumpToUrl goes back or
        // finishes; otherwise that URL is loaded.
        if (null == titleJson) {
            finish();
        } else {
            if (titleJson.getIsOut() == 1) {
                webView.goBack();
            } else {
                if (titleJson.getIsIndex() == 1) {
                    finish();
                } else {
                    // clickBackJumpToUrl must be non-null here, because equals is called on it.
                    if (titleJson.getClickBackJumpToUrl().equals("")) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                    } else {
                        webView.loadUrl(titleJson.getClickBackJumpToUrl());
                    }
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rules as the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inSubPage && titleStack.size() > 1) {
                // navigation to parent page
                titleStack.remove(titleStack.size() - 1);
                showTitleWithLeftIcon(titleStack.get(titleStack.size() - 1), R.drawable.title_back_white);
            }

            if (null == titleJson) {
                finish();
            } else {
                if (titleJson.getIsOut() == 1) {
                    webView.goBack();
                } else {
                    if (titleJson.getIsIndex() == 1) {
                        finish();
                    } else {
                        if (titleJson.getClickBackJumpToUrl().equals("")) {
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                finish();
                            }
                        } else {
                            webView.loadUrl(titleJson.getClickBackJumpToUrl());
                        }
                    }
                }
            }
            // Returning true consumes the key, so the system does not also finish the activity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A handler is registered per request code; results with no handler are ignored here.
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 更新界面可见性.
     */
    private boolean updateViewVisibility() {

        // 如果有任何数据未初始化(AppState.getInstance().isDataReady()为false),就不允许进入改界面
        boolean goback = false;
        // The return value is true whenever data is not ready. Without page info the activity
        // finishes; with it, the error layout stays up under the page title.
        if (AppState.getInstance().isDataReady()) {
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            if (null == titleJson) {
                finish();
                goback = true;
            } else {
                showTitleWithLeftIcon(titleJson.getPageTitle(), R.drawable.title_back_white);
                goback = true;
            }

        }
        return goback;
    }

    /**
     * Created when the activity is constructed on the main thread, so posted tasks run there.
     */
    Handler handler = new Handler();

    Runnable updateTitleTask = new Runnable() {
        @Override
        public void run() {
            switch (pageState) {
                case 1:
                    // Copied to a local so that a concurrent updatePageInfo replacing the field
                    // cannot affect this run.
                    TitleJson current = titleJson;
                    if (null == current) {
                        break;
                    }
                    String title = current.getPageTitle();
                    showTitleWithLeftIcon(title, R.drawable.title_back_white);
                    setRightButtonVisible(false);
                    break;
                case 2:
                    updateViewVisibility();
                    break;
            }
        }
    };

    /**
     * Bridge object handed to the WebView; its methods act on the enclosing activity's fields.
     */
    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context c) {
            mContxt = c;
        }

        /**
         * 获取分享内容.
         */
        @JavascriptInterface
        public void share(final String content) {
            // Script calls arrive on a WebView thread, so building and showing the dialog moves to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareContent = content;
                    SharePresenter sharePresenter = new SharePresenter(AroundTravelActivity.this,shareTitle,shareContent,"",shareContent,socialService,true,false);
                    sharePresenter.show();
                }
            });
        }

        /**
         * 更新顶部标题栏内容和返回按钮事件.
         */
        @JavascriptInterface
        public void updatePageInfo(final String titleTemp) {
            // pageState is set before parsing, so it reflects data readiness even if the JSON does
            // not parse.
            if (AppState.getInstance().isDataReady()) {
                pageState = 1;//数据已准备
            } else {
                pageState = 2;//数据未准备
            }
            // Runs on the bridge thread, while updateTitleTask and the back handlers read this
            // field on the UI thread.
            titleJson = JsonUtil.fromJson(titleTemp, TitleJson.class);

            if (null != titleJson && titleJson.getIsOut() == 1) {
                inSubPage = true;
            } else {
                inSubPage = false;
            }
            // If parsing yields null, no title task is posted and inSubPage has already been
            // cleared.
            if (null != titleJson) {
                handler.post(updateTitleTask);
            }
        }

        @JavascriptInterface
        public void sendDataToApp(String jsonStr){
            // The goods id is sent to the detail screen as a string extra under
            // "KEY_WARE_INFO_ID"; if parsing yields null nothing opens.
            sendDataBean = JsonUtil.fromJson(jsonStr, SendDataToAppBean.class);
            if(null != sendDataBean){
                Intent intent = new Intent(AroundTravelActivity.this,WareInfoActivity.class).putExtra("KEY_WARE_INFO_ID",sendDataBean.getGoodsId()+"");
                startActivity(intent);
            }
        }

    }
}
