/*
 * Shows one points-mall item and lets the user exchange points for it. On the first resume with
 * the network up, requestWareInfo sends event 140005 and records its timestamp; the callbacks drop
 * any task whose timestamp was not recorded here, then showWareInfo fills the views and decides
 * whether the exchange button is enabled. A ScrollViewContainer holds the item panel on top and a
 * WebView below; dragging up, the network coming back or late-arriving data all lead to
 * loadWebPage, coordinated through wareInfo, moveUpTriggered and webLoading. Type 1 items are
 * exchanged directly with event 140006 after a confirm dialog; other types open the order
 * confirmation screen.
 */
package com.syvovio.smarthome.phone.scoremall;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.scoremall.bean.SmExchangeResultVo;
import com.syvovio.smarthome.phone.scoremall.bean.SmWareInfoBean;
import com.syvovio.smarthome.phone.scoremall.bean.SmWareInfoVo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.EcViewPager;
import com.syvovio.smarthome.phone.widgets.ScrollViewContainer;

import java.util.ArrayList;
import java.util.List;

/*
 * 积分兑换页面
 * */

public class SmWareInfoActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Log tag used when a response is dropped as stale.
     */
    private static final String TAG = SmWareInfoActivity.class.getSimpleName();
    /**
     * Sends both requests this screen makes; results come back through onRequestSuccess,
     * onRequestFailed or onRequestError carrying the timestamp passed in.
     */
    private ScoreRequest scoreRequest;
    // 积分商城商品id，由Intent传入
    private String wareId;
    // 请求到的积分商城商品详情
    private SmWareInfoBean wareInfo;

    private TextView nameText;
    private TextView pageNoText;
    private TextView priceText;
    private TextView noticeText;
    private TextView processText;
    private TextView lookText;
    private Button exchangeButton;
    private EcViewPager imagePager;
    private ScrollView scrollView;
    private LinearLayout topView;
    private LinearLayout touchView;
    // 显示积分商城商品详情html的容器
    private WebView webView;
    //网络错误提示资源
    private LinearLayout networkErrorView;
    //商品信息与网页详情的滑动容器
    private ScrollViewContainer scrollViewContainer;
    private TextView processView;


    /**
     * Timestamps of every request this instance has sent. Entries are only ever added, so a
     * response to any earlier request from this activity still passes the check, while tasks
     * started elsewhere are ignored.
     */
    private List<Long> requestTimestamps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_ware_info_activity);
        showTitleWithLeftIcon(getString(R.string.sm_score_exchange_info_title), R.drawable.title_btn_back_selector);
        // These two values are read only by the smaller-of-two check for the pager height below.
        screenWidth = ScreenUtils.getScreenHeight();
        screenHeight = ScreenUtils.getScreenWidth();
        scoreRequest = new ScoreRequest();
        // May be null or empty; requestWareInfo then sends nothing and wareInfo stays null.
        wareId = getIntent().getStringExtra("KEY_SM_WARE_INFO_ID");
        processView = (TextView) findViewById(R.id.smware_exchange_process);
        scrollView = (ScrollView) findViewById(R.id.top_scrollview);
        topView = (LinearLayout) findViewById(R.id.topview);
        imagePager = (EcViewPager) findViewById(R.id.ware_img);
        /***************大图部分 **************/
        imagePager.getViewPager().setViewBigImgAble(true);
        // The cast requires the pager's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imagePager.getLayoutParams();
        // Integer math, multiplying before dividing: a shorter side of 1080 gives 1080 * 56 =
        // 60480, / 72 = 840 px.
        layoutParams.height = (screenWidth > screenHeight ? screenHeight : screenWidth) * 56 / 72;
        imagePager.setLayoutParams(layoutParams);
        /***************大图部分，end **************/
        imagePager.hideIndicator();
        nameText = (TextView) findViewById(R.id.ware_name);
        pageNoText = (TextView) findViewById(R.id.pageno);
        priceText = (TextView) findViewById(R.id.smware_exchange_price);
        noticeText = (TextView) findViewById(R.id.smware_notice);
        processText = (TextView) findViewById(R.id.smware_exchange_process);
        lookText = (TextView) findViewById(R.id.to_look);
        touchView = (LinearLayout) findViewById(R.id.top_scroll_touch_view);
        webView = (WebView) findViewById(R.id.ware_info_webview);
        networkErrorView = (LinearLayout) findViewById(R.id.network_error);
        exchangeButton = (Button) findViewById(R.id.btn_to_exchange);
        exchangeButton.setOnClickListener(this);
        // Stays disabled until showWareInfo checks points and stock.
        exchangeButton.setEnabled(false);
        scrollViewContainer = (ScrollViewContainer) findViewById(R.id.scroll_view_container);

        // The listener fires when the user drags past the item panel toward the web details. The
        // flag is set first so that showWareInfo can load the page later if the data is not here
        // yet.
        scrollViewContainer.SetOnMoveUpListener(new ScrollViewContainer.OnViewMoveUpListener() {
            @Override
            public void onMoveUp() {
                /********** 记录到达网页底部的事件，如果此时有网络，显示网页，反之，显示网络错误界面 ***************/
                moveUpTriggered = true;
                // webLoading is cleared only in onReceivedError, so after a load that did not
                // fail, further drags return here without reloading.
                if (webLoading) {// 如果网页已经在载入中，忽略网页到达底部的事件
                    return;
                }
                // Offline: the error view is shown and the container routes touches to it instead
                // of the WebView.
                if (!AppState.getInstance().isDataReady()) {
                    networkErrorView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    scrollViewContainer.setViewOnTouchListener(touchView, networkErrorView);
                } else {
                    // With no item data there is no commodity id, so loadWebPage gets null and
                    // only switches to the error view.
                    if (wareInfo != null) {
                        scrollViewContainer.setViewOnTouchListener(touchView, webView);
                        networkErrorView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        String url = ServerConfig.ishopUrl + "/integral-web/commoditiesDetailH5.html?id=" + wareInfo.getCommodityId();
                        loadWebPage(SmWareInfoActivity.this, webView, url);
                    } else {
                        loadWebPage(SmWareInfoActivity.this, webView, null);
                    }
                }
            }

            @Override
            public void onMoveToTop() {

            }

            @Override
            public void onMoveToBottom() {

            }
        });

        // The WebView is the default lower touch target; the error branches swap in
        // networkErrorView.
        scrollViewContainer.setViewOnTouchListener(touchView, webView);

        // Initial limit of screen height minus 60 dp; the layout listener below replaces it on
        // each layout pass.
        final int maxHeight = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getResources(), 60);

        scrollViewContainer.setViewMaxHeight(maxHeight);

        final LinearLayout rootLayout = (LinearLayout) findViewById(R.id.activityRoot);
        // This listener is never removed, so on every layout pass it refreshes the container's max
        // height from the root view and its view height from the top ScrollView, which tracks
        // content changes made by showWareInfo.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int rootHeight = rootLayout.getRootView().getHeight() - ScreenUtils.dpToPx(getResources(), 60);
                scrollViewContainer.setViewMaxHeight(rootHeight);
                int height = scrollView.getHeight();
                scrollViewContainer.setViewHeight(height);
            }
        });
    }

    /**
     * Makes the onResume request happen once. If the network is off at that moment it is not
     * retried here; onNetworkON does the retry.
     */
    private boolean needsInitialLoad = true;
    /**
     * True from loadUrl until onReceivedError; it blocks repeat loads from onMoveUp only.
     */
    private boolean webLoading = false;
    /**
     * Set by the first drag-up and never cleared, so any later successful showWareInfo also loads
     * the web page.
     */
    private boolean moveUpTriggered = false;
    private int screenWidth = 0;
    private int screenHeight = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on the first resume without data, not on every return to this screen.
        if (wareInfo == null && needsInitialLoad) {// 首次启动，请求数据，在onResume中执行
            needsInitialLoad = false;
            if (AppState.getInstance().isDataReady()) {
                requestWareInfo();
            } else {
                DialogUtils.showShortToast(this, getString(R.string.msg_network_off));
                // Keeps the exchange button off while there is no item data.
                exchangeButton.setEnabled(false);
            }
        }
    }

    @Override
    protected void onNetworkON() {
        super.onNetworkON();
        // No data yet: ask again. With data, the web page is reloaded whether or not the user has
        // dragged up yet.
        if (wareInfo == null) {
            requestWareInfo();
        } else {// 这是网络错误或者未加载的情况，网页控件尝试重新加载
            scrollViewContainer.setViewOnTouchListener(touchView, webView);
            networkErrorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            String url = ServerConfig.ishopUrl + "/integral-web/commoditiesDetailH5.html?id=" + wareInfo.getCommodityId();
            loadWebPage(this, webView, url);
        }
    }

    /**
     * The only place wareInfo is assigned, including to null after a failed or empty response.
     * With data it sets the button state, pager images, texts and page label, and loads the web
     * page if a drag-up already happened. In both cases it then updates the container heights.
     */
    private void showWareInfo(SmWareInfoBean data) {
        wareInfo = data;
        List<CommonViewPagerDataBean> dataList = new ArrayList<>();
        if (wareInfo != null) {
            // Points are checked before stock, so the cannot-exchange text wins: an item of 500
            // points with a score of 300 shows it; with a score of 800 and stock 0 the button is
            // disabled but keeps the normal exchange text.
            if (wareInfo.getIntegral() > UserInfoDao.getInstance().getScore()) {// 如果用户积分不足，兑换按钮设置为不可用
                // 兑换按钮不可用
                exchangeButton.setEnabled(false);
                exchangeButton.setText(getString(R.string.sm_ware_cannot_exchange_btn));
            } else if (wareInfo.getStock() == 0) {// 库存为0表示已经没有库存
                // 兑换按钮不可用
                exchangeButton.setEnabled(false);
                exchangeButton.setText(getString(R.string.sm_to_exchange));
            } else {
                // 兑换按钮可用
                exchangeButton.setEnabled(true);
                exchangeButton.setText(getString(R.string.sm_to_exchange));
            }
            // Each head URL becomes one pager item in order; a null list leaves the pager empty.
            List<String> urls = wareInfo.getHeadUrls();
            if (urls != null) {
                for (int i = 0; i < urls.size(); i++) {
                    CommonViewPagerDataBean bean = new CommonViewPagerDataBean();
                    bean.setUrl(urls.get(i));
                    dataList.add(bean);
                }
            }
            imagePager.update(dataList, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // The pager supplies the label text directly as a string; it is shown as is.
            imagePager.registerListener(new EcViewPager.onEcPageChangeListener() {
                @Override
                public void onPageChangeListener(String position) {
                    pageNoText.setText(position);
                }
            });
            nameText.setText(wareInfo.getCommodityName());
            // Appending "" turns the numeric integral into display text.
            priceText.setText(wareInfo.getIntegral() + "");
            noticeText.setText(wareInfo.getComment());
            processText.setText(wareInfo.getExchangeFlow());
            if (dataList.size() > 0) {
                pageNoText.setVisibility(View.VISIBLE);
                // The label starts on the first image, so three head URLs show "1/3".
                pageNoText.setText("1/" + dataList.size());
            } else {
                pageNoText.setVisibility(View.GONE);
            }
            // The user dragged up before the data arrived, when no URL could be built, so the page
            // is loaded now.
            if (moveUpTriggered) { // 如果滑动到底部的事件已经触发过，这里应该重新尝试加载网页
                scrollViewContainer.setViewOnTouchListener(touchView, webView);
                networkErrorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                String url = ServerConfig.ishopUrl + "/integral-web/commoditiesDetailH5.html?id=" + wareInfo.getCommodityId();
                loadWebPage(this, webView, url);
            }
        } else {
            CommonViewPagerDataBean bean = new CommonViewPagerDataBean();
            bean.setUrl("");
            // The pager is given the empty list, so it shows no images and the page label is
            // hidden.
            imagePager.update(dataList, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            pageNoText.setVisibility(View.GONE);
        }
        // Pushes the current top height at once, without waiting for the next layout pass.
        int height = scrollView.getHeight();

        scrollViewContainer.setViewHeight(height);

        // One-shot: the listener removes itself on its first call. The top panel's bottom edge,
        // its y plus its height, becomes the container's top scroll height, so y 0 with height
        // 1200 gives 1200.
        processView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                processView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                float y = topView.getY();
                int height = topView.getHeight();
                float total = y + height;
                scrollViewContainer.setTopScrollViewHeight(total);
            }
        });
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Drops responses whose timestamp this activity did not record; super is called only for
        // accepted tasks.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        super.onRequestSuccess(task);
        switch (task.getEvent()) {
            // Item details: a null body or a null commodity both go to showWareInfo(null), which
            // clears the pager and leaves the button as it was.
            case 140005: {
                dismissProgressDialog();
                SmWareInfoVo data = (SmWareInfoVo) task.getData();
                if (data != null && data.getCommodity() != null) {
                    showWareInfo(data.getCommodity());
                } else {
                    showWareInfo(null);
                }
                break;
            }
            // Exchange result. The cached score is reduced by this item's points so that later
            // checks use the new balance. Both dialog buttons re-enable the button and close this
            // screen; the second opens the exchange history first. A null body only dismisses the
            // progress dialog, and the button keeps the disabled state set when the exchange was
            // sent.
            case 140006: {
                dismissProgressDialog();
                SmExchangeResultVo data = (SmExchangeResultVo) task.getData();
                if (data != null) {
                    String orderId = data.getOrderId();
                        // 请求到兑换结果（兑换订单编号）
                        // 修改缓存，扣除本次兑换使用的积分
                        UserInfoDao.getInstance().addScore(-wareInfo.getIntegral());
                        // 提示兑换成功，是否查看兑换记录
                        DialogUtils.showAppDialog(SmWareInfoActivity.this,
                                getString(R.string.sm_confirmation_exchange_success),
                                getString(R.string.sm_confirmation_exchange_orderid) + orderId + "\n\n" + getString(R.string.sm_confirmation_exchange_tip),
                                getString(R.string.sm_confirmation_exchange_ok), getString(R.string.sm_confirmation_exchange_check),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        exchangeButton.setEnabled(true);
                                        dialogInterface.dismiss();
                                        // 关闭当前页面
                                        finish();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        exchangeButton.setEnabled(true);
                                        dialogInterface.dismiss();
                                        // 跳转到兑换记录页面
                                        Intent intent = new Intent(SmWareInfoActivity.this, SmRewardHistoryActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                }
            }
            break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Same stale-response filter as on success.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 140005: {
                // The base handler is called only for the details request here, not for the
                // exchange.
                super.onRequestFailed(task);
                dismissProgressDialog();
                showWareInfo(null);
                break;
            }
            case 140006: {
                // For the four listed codes the server's own message is shown; any other code gets
                // the generic exchange error. With no failure message no toast is shown.
                if (task != null && task.getFailedMsg() != null) {
                    String event = task.getCode();
                    if (event.equalsIgnoreCase("4040")
                            || event.equalsIgnoreCase("4030")
                            || event.equalsIgnoreCase("4032")
                            || event.equalsIgnoreCase("4041")) {
                        DialogUtils.showLongToast(getBaseContext(), task.getFailedMsg());
                    } else {
                        DialogUtils.showLongToast(getBaseContext(), getString(R.string.sm_exchange_error));
                    }
                }
                // Re-enabled so the user can try the exchange again.
                exchangeButton.setEnabled(true);
                dismissProgressDialog();
                break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // Same stale-response filter as on success.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 140005: {
                // Details could not be loaded: the base handler runs and the views are cleared as
                // for an empty response.
                super.onRequestError(task);
                dismissProgressDialog();
                showWareInfo(null);
                break;
            }
            case 140006: {
                // Unlike the failure path, no server message is used here; the generic text is
                // always shown.
                DialogUtils.showLongToast(getBaseContext(), getString(R.string.sm_exchange_error));
                exchangeButton.setEnabled(true);
                dismissProgressDialog();
                break;
            }
        }
    }


    private void requestWareInfo() {
        // Without an id no progress dialog is shown and no request is sent.
        if (wareId != null && !wareId.isEmpty()) {
            showProgressDialog("");
            // Recorded before sending so the callback's timestamp is already in the list when it
            // arrives.
            Long timesTamp = System.currentTimeMillis();
            requestTimestamps.add(timesTamp);
            scoreRequest.requestWareInfo(140005, wareId, timesTamp);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == exchangeButton.getId()) {
            if (wareInfo != null) {
                // Type 1 skips the order confirmation screen; the dialog names the points cost and
                // the item before sending.
                if (wareInfo.getType() == 1) {// type为1时不进入确认订单页面，直接调用兑换接口
                    DialogUtils.showAppDialog(this, "",
                            "使用" + wareInfo.getIntegral() + "积分兑换\n\n" + wareInfo.getCommodityName(), getString(R.string.cancel), getString(R.string.sm_to_exchange),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Network is checked when the user confirms. If offline, the
                                    // dialog stays open so the user can retry.
                                    if (AppState.getInstance().isDataReady()) {
                                        showProgressDialog("");
                                        Long timesTamp = System.currentTimeMillis();
                                        requestTimestamps.add(timesTamp);
                                        // Uses the current user's phone and nickname; the item id
                                        // comes from wareInfo, which is non-null here.
                                        scoreRequest.sendExchange(140006,
                                                wareInfo.getCommodityId(),
                                                UserInfoDao.getCurrentUser().getCellPhone(),
                                                UserInfoDao.getCurrentUser().getNickName(),
                                                null,
                                                null,
                                                null,
                                                timesTamp);
                                        // Disabled to block repeat sends until a response; the
                                        // success dialog, failure and error paths each re-enable
                                        // it.
                                        exchangeButton.setEnabled(false);
                                        dialogInterface.dismiss();
                                    } else {
                                        DialogUtils.showShortToast(SmWareInfoActivity.this, getString(R.string.msg_network_off));
                                    }
                                }
                            });
                } else {
                    // Other types pass the whole item bean to the confirmation screen under
                    // request code 1.
                    Intent intent = new Intent(SmWareInfoActivity.this, SmConfirmationOfOrderActivity.class);
                    intent.putExtra("keyCommodityInfo", wareInfo);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished order on the confirmation screen closes this screen too; a cancel leaves it
        // open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }


    /**
     * Configures the given WebView and starts loading the URL; a null or empty URL only shows the
     * error view. Focus and the error switch use the webView field, which every caller passes as
     * the target.
     */
    public void loadWebPage(Context context, final WebView targetWebView, String url) {
        if (url != null && !url.isEmpty()) {
            webView.requestFocus();
            final WebSettings settings = targetWebView.getSettings();

            // Below KitKat images are held back until onPageFinished turns automatic loading on,
            // so they load after the page has finished.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                settings.setLoadsImagesAutomatically(true);
            } else {
                settings.setLoadsImagesAutomatically(false);
            }

            settings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()
            settings.setDisplayZoomControls(false);// 隐藏webview缩放控件
            settings.setUseWideViewPort(true);// 是否使用wide viewport
            settings.setLoadWithOverviewMode(true); // 以概览模式载入页面
            settings.setJavaScriptEnabled(true);// 启用JS脚本
            settings.setAllowFileAccess(true);// 允许访问文件
            settings.setSupportZoom(true);// 设置是否支持缩放
            // Text autosizing exists only from KitKat; older versions use narrow columns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } else {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            }
            settings.setDomStorageEnabled(true);// 启用DOM的storage API功能
            settings.setDefaultTextEncodingName("utf-8");// 设置编码格式
            settings.setAppCacheEnabled(true);// 启用Application Caches 功能
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // Every link is loaded in this same WebView; returning true tells the WebView the load
            // has been handled.
            targetWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String targetUrl) {
                    view.loadUrl(targetUrl);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String finishedUrl) {
                    if (targetWebView.getSettings().getLoadsImagesAutomatically() == false) {
                        targetWebView.getSettings().setLoadsImagesAutomatically(true);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    networkErrorView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    if (scrollViewContainer != null) {
                        scrollViewContainer.setViewLoadFinish(false);
                        scrollViewContainer.setViewOnTouchListener(touchView, networkErrorView);
                    }
                    webLoading = false;
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
            targetWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // A full progress bar tells the container the page has finished loading.
                    if (newProgress == 100) {
                        if (scrollViewContainer != null) {
                            scrollViewContainer.setViewLoadFinish(true);
                        }
                    }
                }
            });
            targetWebView.loadUrl(url);
            // Set after loadUrl is called; the page-finished callback does not clear it.
            webLoading = true;
        } else {
            // Here the touch target and webLoading are left unchanged.
            networkErrorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }
}
