/*
 * Drives the home tab of the phone app. It shows weather, a community picker, a sign-in entry, a
 * banner carousel, notices, a service menu, a carousel of hot and lottery activities, recommended
 * wares, a found list, shop entry tiles and a one-key door button. onCreateView binds every view
 * and first shows whatever is cached in preferences. onResume, setUserVisibleHint and onNetworkON
 * call refreshOnCommunityChange, whose load methods send requests only when the city or community
 * changed, no data is held yet, or an interval has passed. Each request stores its send time in
 * requestTimestamps under its event id. The onRequest callbacks drop any response whose time no
 * longer matches, then pass the data to show methods that write JSON caches filtered by comId or
 * cityCode. The door button relies on the BLE config fetched by checkBleConfig.
 */
package com.syvovio.smarthome.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.LowBatteryReceiver;
import com.syvovio.smarthome.phone.base.UnreadCountListener;
import com.syvovio.smarthome.phone.bean.CityServiceStatusResponse;
import com.syvovio.smarthome.phone.bean.HomePageBanner;
import com.syvovio.smarthome.phone.bean.HomePageBannerResponse;
import com.syvovio.smarthome.phone.bean.MessageData;
import com.syvovio.smarthome.phone.bean.MessageTypeCount;
import com.syvovio.smarthome.phone.bean.SnsMainFoundDetailResponse;
import com.syvovio.smarthome.phone.bean.SnsMainFoundResponse;
import com.syvovio.smarthome.phone.bean.WeatherDataStringVo;
import com.syvovio.smarthome.phone.bean.WeatherInfo;
import com.syvovio.smarthome.phone.bridge.EcRecommendBridge;
import com.syvovio.smarthome.phone.bridge.FoundBridge;
import com.syvovio.smarthome.phone.bridge.GuessLikeBridge;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.bridge.WeatherBridge;
import com.syvovio.smarthome.phone.community.BulletinTaskRunner;
import com.syvovio.smarthome.phone.community.CitySelectActivity;
import com.syvovio.smarthome.phone.community.NoticeDetailActivity;
import com.syvovio.smarthome.phone.community.NoticeListActivity;
import com.syvovio.smarthome.phone.community.bean.BulletinInfo;
import com.syvovio.smarthome.phone.community.bean.BulletinListResponse;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.ec.GroupPurchaseWareInfoActivity;
import com.syvovio.smarthome.phone.ec.GuessLikeListActivity;
import com.syvovio.smarthome.phone.ec.PanicListActivity;
import com.syvovio.smarthome.phone.ec.WareClassificationListActivity;
import com.syvovio.smarthome.phone.ec.WareInfoActivity;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.ec.bean.EcTypeListVo;
import com.syvovio.smarthome.phone.ec.bean.EcTypeVo;
import com.syvovio.smarthome.phone.ec.bean.GuessLikeListVo;
import com.syvovio.smarthome.phone.ec.bean.GuessLikeVo;
import com.syvovio.smarthome.phone.ec.bean.PanicBuyingResponseVo;
import com.syvovio.smarthome.phone.ec.bean.PanicCommidity;
import com.syvovio.smarthome.phone.ec.bean.PreferenceBean;
import com.syvovio.smarthome.phone.ec.bean.PreferenceDataVo;
import com.syvovio.smarthome.phone.ec.bean.PreferenceVo;
import com.syvovio.smarthome.phone.ec.request.ShopHomeRequests;
import com.syvovio.smarthome.phone.entrance.bean.AcsAuthCodeVo;
import com.syvovio.smarthome.phone.entrance.bean.AcsMobileConfigVo;
import com.syvovio.smarthome.phone.entrance.bean.AcsMobileResponse;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;
import com.syvovio.smarthome.phone.entrance.bean.PhoneBLEConfig;
import com.syvovio.smarthome.phone.entrance.logic.AcsBLEProtocolBridge;
import com.syvovio.smarthome.phone.entrance.logic.EntranceBleManager;
import com.syvovio.smarthome.phone.entrance.logic.OfflineDoorController;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.scoremall.ScoreRequest;
import com.syvovio.smarthome.phone.scoremall.bean.LotteryActivityListVo;
import com.syvovio.smarthome.phone.scoremall.bean.LotteryActivityVo;
import com.syvovio.smarthome.phone.sns.SnsActMainActivity;
import com.syvovio.smarthome.phone.sns.SnsFragment;
import com.syvovio.smarthome.phone.sns.SnsMainBannerDetailActivity;
import com.syvovio.smarthome.phone.sns.bean.SectionBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.request.SnsActivityApi;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.DeviceInfo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.JsonUtil;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.utils.WeatherIconMapper;
import com.syvovio.smarthome.phone.widgets.ActViewPager;
import com.syvovio.smarthome.phone.widgets.CustomDialog;
import com.syvovio.smarthome.phone.widgets.EcRecyclerView;
import com.syvovio.smarthome.phone.widgets.EcScrollView;
import com.syvovio.smarthome.phone.widgets.EcViewPager;
import com.syvovio.smarthome.phone.widgets.FunctionMenuGridView;
import com.syvovio.smarthome.phone.widgets.ImageViewPager;
import com.syvovio.smarthome.phone.widgets.MainFoundView;
import com.syvovio.smarthome.phone.widgets.MainPanicTimerLayout;
import com.syvovio.smarthome.phone.widgets.SmartImageView;
import com.syvovio.smarthome.phone.widgets.StrokeTextView;
import com.google.gson.reflect.TypeToken;
import com.zalrotix.smartdoor.BLEServiceProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Home page view
 */
@SuppressLint("ClickableViewAccessibility")
public class HomeFragment extends BaseFragment implements UnreadCountListener,
        EcRecyclerView.OnEcItemClickLitener, EcScrollView.ScrollViewListener, ImageViewPager.TouchEventListener {

    private final static String TAG = HomeFragment.class.getSimpleName();
    private View rootView;
    private Activity activity;
    /**
     * Static, so a later onCreateView replaces it for all instances. It holds its fragment only
     * through a weak reference, and onDestroyView clears its queue.
     */
    private static MainHandler mainHandler;

    // Weather icon
    private ImageView weatherImage;
    // Temperature values
    private StrokeTextView weatherTemperature;
    // Temperature units
    private StrokeTextView weatherTemperatureUnit;
    // Weather panel
    private LinearLayout weatherLayout;
    /**
     * Last weather shown. onScrollChanged and onResume pass it back to showWeather so the icon
     * switches between its day and night forms as the title alpha changes.
     */
    private WeatherInfo weatherInfo;


    private LinearLayout communityLayout;

    private TextView communityText;
    private LinearLayout signLayout;
    private TextView signText;
    private ImageView signIcon;


    /**
     * City and community of the current refresh, read from PreferencesUtil in
     * refreshOnCommunityChange. The cache readers in the show methods compare against them.
     */
    private String cityCode = "";
    private int comId = 0;
    /**
     * Values from the previous refresh. An empty code or a 0 id means no refresh has run yet, so
     * the first refresh never counts as a change.
     */
    private String lastCityCode = "";
    private int lastComId = 0;

    private EcScrollView scrollView;
    private RelativeLayout titleLayout;
    /**
     * Title background alpha from 0 to 255, derived from scroll position in onScrollChanged.
     * applyTitleAlpha and showWeather use its complement.
     */
    private int titleAlpha;

    // Floating window - hint information window
    private LinearLayout floatWindow;
    // Box prompting information
    private TextView floatText;
    // Pop-up window prompt image
    private ImageView floatImage;

    // Banner
    private EcViewPager bannerPager;
    /**
     * Latest banner response. A null value makes loadBanner request again whatever the interval;
     * showBanner(null) resets it to null.
     */
    private HomePageBannerResponse bannerResponse;
    // Last banner request time
    private long bannerRequestTime = 0L;

    // Notices
    private LinearLayout noticeLayout;
    private View noticeDivider;
    private ImageView noticeEntry;
    private LinearLayout noticeLayout1;
    private TextView noticeTitle1;
    private TextView noticeContent1;
    private TextView noticeTime1;
    private LinearLayout noticeLayout2;
    private TextView noticeTitle2;
    private TextView noticeContent2;
    private TextView noticeTime2;
    /**
     * Latest notice response. Null forces a request on the next refresh; showNotices(null) resets
     * it.
     */
    private BulletinListResponse bulletinResponse;
    // Last notice request time
    private long noticeRequestTime = 0L;

    // Function menu GridView
    private FunctionMenuGridView functionMenu;
    // Menu controller
    private HomeServiceMenu functionMenuController;
    /**
     * Null makes loadServiceStatus request again on the next refresh. There is no interval-based
     * re-request for this section.
     */
    private CityServiceStatusResponse serviceStatus;

    // Hot activities
    private LinearLayout activesPanel;
    private ActViewPager activesPager;
    private RelativeLayout snsMoreLayout;
    /**
     * Send times of the hot-activity and lottery requests, compared against their refresh
     * intervals.
     */
    private long activesRequestTime = 0L;
    private long lotteryRequestTime = 0L;

    // Optimized products
    private LinearLayout ecLayout;
    private EcRecyclerView ecRecyclerView;
    private RelativeLayout ecMoreLayout;
    /**
     * The list last passed to showPreferences. It stays null after a cache display or a failed
     * load, so the next refresh requests again.
     */
    private List<PreferenceBean> preferences;
    private long preferenceRequestTime;

    // Found section
    private LinearLayout foundLayout;
    private LinearLayout foundContainer;
    /**
     * The list last passed to showFound, null when cache was shown. incrementFoundLookCount
     * changes its items in place and redraws from it.
     */
    private List<SnsMainFoundDetailResponse> foundList;
    private long foundRequestTime;
    private RelativeLayout foundMoreLayout;
    /**
     * Position of the found item last clicked. It starts at 0 and is set in onRootClick.
     */
    private int foundIndex;

    /**
     * BLE configuration from the last 12022 response that had one. openDoorOneKey prefers it over
     * the stored usable state.
     */
    private AcsMobileConfigVo mobileConfig;

    // One click to unlock the door.
    private Button openDoorButton;

    // ************  Group buying items ************
    private TextView panicDay;
    private TextView panicHour;
    private TextView panicMinute;
    private TextView panicSecond;
    private SmartImageView panicImage;
    private MainPanicTimerLayout panicTimer;
    private RelativeLayout panicLeftLayout;
    /**
     * First commodity of the last non-empty panic list. An empty reply keeps the earlier one, and
     * a null value forces a request in loadPanicAndGuess.
     */
    private PanicCommidity panicCommodity;
    private long panicRequestTime;

    // *************** Classified products *******************
    private TextView rightTopTitle1;
    private TextView rightTopTitle2;
    private SmartImageView rightTopImage;
    private LinearLayout rightTopLayout;
    /**
     * First commodity type of the last non-empty reply. The top-right tile needs it to open the
     * classification list.
     */
    private EcTypeVo ecType;

    // ************  Guess what you love  ************
    private TextView rightBottomTitle1;
    private TextView rightBottomTitle2;
    private SmartImageView rightBottomImage;
    private LinearLayout rightBottomLayout;
    /**
     * First guess-like item of the last non-empty reply. A null value forces a request.
     */
    private GuessLikeVo guessLike;
    private long guessLikeRequestTime;

    /**
     * Combined carousel contents: hot activities first, then lottery activities. It is reused and
     * cleared on each showActives call.
     */
    private ArrayList<Object> activesItems;
    private ArrayList<SnsAdapterBean> hotActives;
    private ArrayList<LotteryActivityVo> lotteryActives;

    // Records the last request time for each network request event
    private SparseArray<Long> requestTimestamps = new SparseArray<Long>();

    // 天气 接口区域
    private WeatherBridge weatherApi = new WeatherBridge();
    // 首页banner 地址
    private ServiceBridge bannerApi = new ServiceBridge();
    // 公告
    private BulletinTaskRunner noticeApi = new BulletinTaskRunner();

    // 热门活动
    private SnsActivityApi activesApi = new SnsActivityApi();

    // 抽奖活动
    private ScoreRequest lotteryApi = new ScoreRequest();

    // 优选
    private EcRecommendBridge preferenceApi = new EcRecommendBridge();

    // 发现列表 总接口
    private FoundBridge foundApi = new FoundBridge();

    //团购的api
    private ShopHomeRequests panicApi = new ShopHomeRequests();

    // 猜你喜欢
    private GuessLikeBridge guessApi = new GuessLikeBridge();

    /**
     * Sets the page name held in the field inherited from BaseFragment.
     */
    public HomeFragment() {
        mobclickAgentPageName = "MainFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        activity = getActivity();

        // A new handler per view, so delayed hide messages target this fragment. onDestroyView
        // removes its pending messages.
        mainHandler = new MainHandler(this);

        // Located before the title bar
        signLayout = (LinearLayout) rootView.findViewById(R.id.sign_layout);
        signText = (TextView) rootView.findViewById(R.id.sign_tv);
        signIcon = (ImageView) rootView.findViewById(R.id.sign_icon);

        // On screens narrower than 720, as reported by ScreenUtils, the sign icon is dropped to
        // save title-bar space.
        if(ScreenUtils.getScreenWidth() < 720){
            signIcon.setVisibility(View.GONE);
        } else {
            signIcon.setVisibility(View.VISIBLE);
        }

        // Signing in needs a logged-in user; otherwise the login screen opens instead.
        signLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "签到");
                if (UserInfoDao.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), SignActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }
            }
        });
        // 一键开门按钮
        openDoorButton = (Button) rootView.findViewById(R.id.open_the_door);
        // All door logic, including the login check, lives in openDoorOneKey.
        openDoorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDoorOneKey();
            }
        });
        // 提示信息弹窗
        initFloatWindow();

        // The init order matters. initCommunity calls applyTitleAlpha, which uses signLayout bound
        // above. onScrollChanged needs bannerPager, which initBanner binds before
        // initTitleAndScroll installs the scroll listener.
        initWeather();

        // Community selection panel
        initCommunity();

        // Banner advertisement field
        initBanner();

        // Notice Section
        initNotice();

        // Configures the HomeServiceMenu singleton and starts its services; onDestroyView stops
        // them.
        initFunctionMenu();

        initActives();

        // Optimized segments
        initEcSection();

        initFoundSection();

        // Management title
        initTitleAndScroll();

        // Commodity entry
        initEcEntrance();

        // Register message listeners and get notifications of new messages.
        MessageManager.getInstance().addListener(this);

        // Show cached data first
        showBanner((HomePageBannerResponse) null);
        // Each call with a null or from-cache argument reads the preference cache. Entries are
        // shown only when their comId or cityCode matches what the fragment holds now; otherwise
        // the section stays hidden or shows its default.
        showFunctionMenu((CityServiceStatusResponse) null, true);
        showNotices((ArrayList<BulletinInfo>) null);
        showActives(null, null);
        showPreferences((List<PreferenceBean>) null, true);
        showFound(null, true);
        // Network requests are not sent here. They start from refreshOnCommunityChange when the
        // page becomes visible.
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Listeners are registered on resume and cleared in onPause, so the singletons only call
        // back into a visible fragment.
        LowBatteryReceiver.getInstance().setListener(this);

        EntranceBleManager.getInstance().setCallback(this);
        // isCurrent is inherited. Title styling and data refresh run only when this fragment is
        // the selected page, while the community name and carousel timers below are set on every
        // resume.
        if (isCurrent) {
            titleLayout.getBackground().setAlpha(titleAlpha);
            showWeather(weatherInfo);
            applyTitleAlpha();
            refreshOnCommunityChange();
        }

        // Refreshes the title every resume, so a community chosen in another screen shows when the
        // user returns.
        Community curCommunity = PreferencesUtil.getCurCommunity(getActivity());
        String communityName = curCommunity.getComName();
        communityText.setText(communityName);
        // Restarts both carousels, which onPause stopped. The change times match the values used
        // in showActives and showBanner.
        activesPager.setPhotoChangeTime(4);
        activesPager.startTimer();

        bannerPager.setPhotoChangeTime(10);
        bannerPager.startTimer();


    }

    @Override
    public void onPause() {
        // The casts pick the HomeFragment overloads of setListener and setCallback, which clear
        // the registration.
        LowBatteryReceiver.getInstance().setListener((HomeFragment) null);

        EntranceBleManager.getInstance().setCallback((HomeFragment) null);

        activesPager.stopTimer();
        bannerPager.stopTimer();

        // The timers stop before super.onPause so nothing advances the carousels while paused.
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from MessageManager, matching the addListener call in onCreateView.
        MessageManager.getInstance().removeListener(this);

        if (mainHandler != null) {
            // Drops pending float-hide messages and delayed runnables so none run against the
            // destroyed view.
            mainHandler.removeCallbacksAndMessages(null);
        }

        // Stops the services that initFunctionMenu started on the same singleton.
        HomeServiceMenu.getInstance().stopServices();

        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This method can run before onCreateView or after the view is gone. The rootView check
        // keeps the title and refresh work from touching unbound views.
        if (isShowing() && rootView != null) {
            titleLayout.getBackground().setAlpha(titleAlpha);
            showWeather(weatherInfo);
            applyTitleAlpha();
            refreshOnCommunityChange();
        }
    }

    @Override
    protected void onNetworkON() {
        // Called by the base class when connectivity returns. It refreshes only if this page is
        // showing, and the load methods still apply their own conditions.
        LogUtils2.debug(TAG,"MainFragment onNetworkON");
        if (isShowing()) {
            // Refresh the home screen data once the network is back.
            refreshOnCommunityChange();
        }
    }


    /**
     * When the city or community changes or the home page is shown,
     * refresh existing data.
     */
    private void refreshOnCommunityChange() {

        // Trace: the last refresh stored city "A" and comId 5, and the user picks community 7 in
        // city "A". Then isComChanged is true and isCityChanged is false. Banner, notices, service
        // status, hot activities, lottery and found re-request at once. Weather, preferences and
        // shop tiles re-request only if their interval has passed or they hold no data.
        boolean isCityChanged = false;
        boolean isComChanged = false;

        // Without an attached activity the preferences cannot be read. The whole refresh is
        // skipped and the last values are kept for the next attempt.
        if (getActivity() != null) {


            Community curCommunity = PreferencesUtil.getCurCommunity(getActivity());
            cityCode = curCommunity.getCityCode();
            comId = curCommunity.getComId();

            if (!TextUtils.isEmpty(lastCityCode) && !lastCityCode.equals(cityCode)) {
                isCityChanged = true;
            }
            if (lastComId != 0 && lastComId != comId) {
                isComChanged = true;
            }


            // loadHotActives, loadLotteryActivities and loadFound receive the community flag, even
            // though their parameters are named after the city.
            loadWeather(isCityChanged);
            loadBanner(isComChanged);
            loadNotices(isComChanged);
            loadServiceStatus(isComChanged);

            loadHotActives(isComChanged);
            loadLotteryActivities(isComChanged);
            loadPreferences(isCityChanged);
            loadFound(isComChanged);
            loadPanicAndGuess(isCityChanged);

            // Record the city code and community id of this refresh.
            lastCityCode = cityCode;
            lastComId = comId;
        }
    }

    /**
     * 是否登录判断和跳转，只针对登录后的页面进行判断
     *
     * @param clazz
     */
    private void startActivityRequiringLogin(Class<? extends Activity> clazz) {
        // Routes to the login screen when no user is logged in, otherwise to the given activity.
        // The target is never queued to open after login.
        if (!UserInfoDao.isLoggedIn()) {
            startActivity(new Intent(getActivity(), UserLoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), clazz));
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Success of event 150003 or 150005 reloads the found list, because those events affect
        // found items. This runs before the freshness check, so it happens even when those events
        // have no stored stamp and the method returns just below.
        if (task.getEvent() == 150003
                || task.getEvent() == 150005) {
            long nowTime = System.currentTimeMillis();
            foundRequestTime = nowTime;
            requestTimestamps.put(150001, nowTime);
            foundApi.requestMainFoundList(150001, comId, 10,
                    0L, nowTime);
        }

        // Only handle the response of the latest request for this event,
        // older responses are ignored so that the UI matches the latest data.
        if (requestTimestamps.get(task.getEvent()) == null
                || requestTimestamps.get(task.getEvent()).longValue() != task.getTimestamp()) {
            // Reached when no stamp exists for the event or a newer request replaced it. Example:
            // banners are requested at t=1000 and again at t=2000. The reply stamped 1000 finds
            // 2000 stored and is dropped, so it cannot overwrite newer data.
            LogUtils2.info(TAG,"It is not this time launching request,Ignore!");
            return;
        }

        // Acquire context
        android.support.v4.app.FragmentActivity activity = getActivity();
        // Each case stores the data, updates the matching preference cache and calls the show
        // method. A null argument to a show method means "fall back to cache".
        switch (task.getEvent()) {

            // The whole response is cached as JSON, including its comId, so showNotices can later
            // check that the cache belongs to the current community.
            case 14005:
                bulletinResponse = (BulletinListResponse) task.getData();
                if (bulletinResponse != null && bulletinResponse.isSuccess()) {
                    final ArrayList<BulletinInfo> noticeList = bulletinResponse.getBulletinList();
                    PreferencesUtil.setValue(getActivity(), "noticeListCache", JsonUtil.toJson(bulletinResponse), true);
                    if (noticeList != null) {
                        showNotices(bulletinResponse.getBulletinList());
                    } else {
                        showNotices((ArrayList<BulletinInfo>) null);
                    }
                } else {
                    showNotices((ArrayList<BulletinInfo>) null);
                }

                break;
            // BLE door configuration requested by checkBleConfig. The usable value decides the
            // path. Unsupported BLE with the hint not suppressed only shows warnings; 0 or 1
            // enables the SDK quietly; 2 disables it and warns. Any other value asks the user, or
            // keeps the current SDK state if the dialog is suppressed and unchanged.
            case 12022:
                AcsMobileResponse response =(AcsMobileResponse)task.getData();
                final AcsMobileConfigVo AcsMobileConfigVo = response.getAcsMobileConfig();
                if(AcsMobileConfigVo !=null){
                    mobileConfig = AcsMobileConfigVo;
                    // Defaults to 1 when nothing is stored, so the first 2 received counts as a
                    // state change and forces the dialog below.
                    int lastSDKuseable = PreferencesUtil.getIntValue(getActivity(), "cur_useable_state", 1, true);
                    if (lastSDKuseable != AcsMobileConfigVo.getUsable()) {
                        // Store the new usable state.
                        PreferencesUtil.setValue(getActivity(), "cur_useable_state", AcsMobileConfigVo.getUsable(), true);
                    }

                    // The float tip hides itself after 5000 ms. In this branch applyMobileConfig
                    // is not called, so the SDK's usable flag keeps its prior value.
                    if (EntranceBleManager.getInstance().isBleUnsupported() && PreferencesUtil.getBooleanValue(getActivity(), "show_ble_hint", true, true)) {
                        showFloatTip(-1, R.string.bluetooth_low_version, 5000);

                        if (activity != null) {
                            DialogUtils.showCheckDialog(activity, getString(R.string.bluetooth_low_version), getString(R.string.dialog_not_show_again),false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The check box turns the BLE hint off for later config
                                    // replies.
                                    if (((CustomDialog) dialog).isChecked()) {
                                        // Remember the choice not to show this dialog again.
                                        PreferencesUtil.setValue(getActivity(), "show_ble_hint", false, true);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    }else if (AcsMobileConfigVo.getUsable() == 1 || AcsMobileConfigVo.getUsable() == 0) {
                        // The SDK is usable: apply the configuration without a dialog.
                        applyMobileConfig(AcsMobileConfigVo,true);
                    } else if (AcsMobileConfigVo.getUsable() == 2) {
                        // The SDK is disabled first, which clears door passwords and logs out of
                        // the BLE manager. The float message then stays until tapped.
                        applyMobileConfig(AcsMobileConfigVo,false);
                        showFloatMessage(-1, R.string.bluetooth_device_not_usable);
                        // The dialog appears when it was never suppressed, or when the usable
                        // state differs from the last stored one. Re-setting the flag to true
                        // means a state change revives the dialog even after "do not show again".
                        if (PreferencesUtil.getBooleanValue(getActivity(), "show_sdkinfo_dlg", true, true) || lastSDKuseable != AcsMobileConfigVo.getUsable()) {
                            PreferencesUtil.setValue(getActivity(), "show_sdkinfo_dlg", true, true);
                            if (activity != null) {
                                DialogUtils.showCheckableDialog(activity, getString(R.string.bluetooth_device_not_usable),
                                        getString(R.string.dialog_not_show_again), false,
                                        null, null, getString(R.string.perform), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (((CustomDialog) dialog).isChecked()) {
                                                    // Remember the choice not to show this dialog again.
                                                    PreferencesUtil.setValue(getActivity(), "show_sdkinfo_dlg", false, true);
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }

                    }else{
                        // For any usable value other than 0, 1 or 2, the user chooses. The first
                        // button enables the SDK with this config and the second disables it.
                        // Either one can also store "do not show again".
                        if (PreferencesUtil.getBooleanValue(getActivity(), "show_sdkinfo_dlg", true, true) || lastSDKuseable != AcsMobileConfigVo.getUsable()) {
                            PreferencesUtil.setValue(getActivity(), "show_sdkinfo_dlg", true, true);
                            if (activity != null) {
                                DialogUtils.showCheckableDialog(activity, getString(R.string.bluetooth_device_not_fit),
                                        getString(R.string.dialog_not_show_again), false,
                                        "是",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                applyMobileConfig(AcsMobileConfigVo,true);
                                                if (((CustomDialog) dialog).isChecked()) {
                                                    // Remember the choice not to show this dialog again.
                                                    PreferencesUtil.setValue(getActivity(), "show_sdkinfo_dlg", false, true);
                                                }
                                            }
                                        },"否",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                applyMobileConfig(AcsMobileConfigVo,false);
                                                if (((CustomDialog) dialog).isChecked()) {
                                                    // Remember the choice not to show this dialog again.
                                                    PreferencesUtil.setValue(getActivity(), "show_sdkinfo_dlg", false, true);
                                                }
                                            }
                                        });
                            }
                        }else{
                            // With the dialog suppressed and the state unchanged, the config is
                            // re-applied using the SDK's current usable flag, so the user's
                            // earlier choice holds.
                            applyMobileConfig(AcsMobileConfigVo,EntranceBleManager.getInstance().isSdkUseable());
                        }
                    }

                }
                break;


            // Weather is not cached in preferences. It is shown only when the nested today-weather
            // object is present, and weatherData stays set so loadWeather waits for its interval.
            case 110002:
                if (task.getData() != null) {
                    weatherData = (WeatherDataStringVo) task.getData();
                    if (weatherData != null && weatherData.getWeather() != null && weatherData.getWeather().getTodayWeather() != null) {
                        showWeather(weatherData.getWeather().getTodayWeather().getWeatherInfo());
                    }
                }
                break;
            // A failed response falls back to the cached banner via showBanner(null), which also
            // nulls bannerResponse so the next refresh asks again.
            case 150008:
                bannerResponse = (HomePageBannerResponse) task.getData();
                if (bannerResponse != null && bannerResponse.isSuccess()) {
                    PreferencesUtil.setValue(getActivity(), "CACHE_BANNER_DATA",
                            JsonUtil.toJson(bannerResponse), true);
                    showBanner(bannerResponse);
                } else {
                    showBanner((HomePageBannerResponse) null);
                }
                break;


            // Hot activities are cached without a success check. They are shown together with the
            // lottery list currently held in memory.
            case 110136:
                List<SnsAdapterBean> mDataSource = (List<SnsAdapterBean>) task.getData();
                String activeData = JsonUtil.toJson(mDataSource);
                PreferencesUtil.setValue(getActivity(), "ActivesHotCache", activeData, true);
                showActives((ArrayList<SnsAdapterBean>) mDataSource, lotteryActives);
                break;

            // An unsuccessful lottery response changes nothing on screen and leaves the lottery
            // field as it was.
            case 120000:
                LotteryActivityListVo mLotteryActives = (LotteryActivityListVo) task.getData();
                if(mLotteryActives!=null && mLotteryActives.isSuccess()){
                    String lotteryData = JsonUtil.toJson(mLotteryActives);
                    PreferencesUtil.setValue(getActivity(), "LotteryActivesCache", lotteryData, true);
                    showActives(hotActives, mLotteryActives.getLotteryActivitiesList());
                }
                break;
            // 展示发现列表
            case 150001:
                // Found data is shown directly with isFromCache false. Missing data falls back to
                // the CACHE_MAIN_FOUND entry for the current comId.
                if (task.getData() != null) {
                    SnsMainFoundResponse foundData = (SnsMainFoundResponse) task
                            .getData();
                    if (foundData != null && foundData.getResources() != null) {
                        PreferencesUtil.setValue(getActivity(),
                                "CACHE_MAIN_FOUND",
                                JsonUtil.toJson(foundData), false);
                        showFound(foundData.getResources(), false);
                    } else {
                        showFound(null, true);
                    }
                } else {
                    showFound(null, true);
                }
                break;

            // Only non-null lists reach showPanic, which keeps the previous commodity if the list
            // is empty.
            case 150013:
                PanicBuyingResponseVo mPanicBuyingData = (PanicBuyingResponseVo) task.getData();
                if (mPanicBuyingData.getCommodityList() != null) {
                    showPanic(mPanicBuyingData.getCommodityList());
                }
                break;
            case 150014:
                EcTypeListVo mEcTypeData = (EcTypeListVo) task.getData();
                if (mEcTypeData != null) {
                    showEcType(mEcTypeData.getCommodityType());
                }
                break;
            case 150012:
                GuessLikeListVo mGuessLikeData = (GuessLikeListVo) task.getData();
                if (mGuessLikeData != null && mGuessLikeData.getData() != null) {
                    showGuessLike(mGuessLikeData.getData().getCommodityList());
                }
                break;
            // The cached JSON carries comId, which showFunctionMenu checks when it reads the cache
            // back.
            case 150006:
                serviceStatus = (CityServiceStatusResponse) task.getData();
                if (serviceStatus != null && serviceStatus.isSuccess()) {
                    PreferencesUtil.setValue(getActivity(), "CACHE_FUNCTION_MENU",
                            JsonUtil.toJson(serviceStatus), false);
                    showFunctionMenu(serviceStatus, false);
                } else {
                    showFunctionMenu((CityServiceStatusResponse) null, true);
                }
                break;

            // When AppUtils reports the display as not visible, the section is hidden without
            // caching. preferences becomes null, so the next refresh requests again.
            case 130041:
                if (AppUtils.isDisplayVisible()) {
                    PreferenceVo mPreferenceVo = (PreferenceVo) task.getData();
                    if (mPreferenceVo != null && mPreferenceVo.getData() != null) {
                        // Data caching
                        PreferencesUtil.setValue(getActivity(),
                                "CACHE_MAIN_PREFERENCE",
                                JsonUtil.toJson(mPreferenceVo.getData()), false);
                        showPreferences(mPreferenceVo.getData().getCommodityList(), false);
                    } else {
                        // An empty string in the cache makes later cache reads find no data and
                        // hide the section.
                        PreferencesUtil.setValue(getActivity(),
                                "CACHE_MAIN_PREFERENCE", "", false);
                        showPreferences((List<PreferenceBean>) null, false);
                    }
                } else {
                    showPreferences((List<PreferenceBean>) null, false);
                }
                break;

            default:
                break;

        }
    }

    /**
     * Failures use the same freshness check as successes. Only the sections listed here fall back
     * to cache; weather, door config and shop-tile failures leave the screen unchanged.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {

        // Only handle the response of the latest request for this event,
        // older responses are ignored so that the UI matches the latest data.
        if (requestTimestamps.get(task.getEvent()) == null
                || requestTimestamps.get(task.getEvent()).longValue() != task.getTimestamp()) {
            LogUtils2.info(TAG,"It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 14005:
                showNotices((ArrayList<BulletinInfo>) null);
                break;
            // A banner failure also re-shows notices from cache, which nulls bulletinResponse so
            // notices are requested again on the next refresh.
            case 150008:
                showBanner((HomePageBannerResponse) null);
                showNotices((ArrayList<BulletinInfo>) null);
                break;
            case 130041:
                showPreferences((List<PreferenceBean>) null, true);
                break;
            //Find a list
            case 150001:
                showFound(null, true);
                break;
            // A failure of either the hot or the lottery request rebuilds the carousel entirely
            // from the two caches.
            case 110136:
            case 120000:
                showActives(null, null);
                break;
            case 150006:
                showFunctionMenu((CityServiceStatusResponse) null, true);
                break;
        }
    }

    /**
     * Error responses get the same handling as failures, case for case.
     */
    @Override
    protected void onRequestError(BaseTask task) {

        // Only handle the response of the latest request for this event,
        // older responses are ignored so that the UI matches the latest data.
        if (requestTimestamps.get(task.getEvent()) == null
                || requestTimestamps.get(task.getEvent()).longValue() != task.getTimestamp()) {
            LogUtils2.info(TAG,"It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 14005:
                showNotices((ArrayList<BulletinInfo>) null);
                break;
            case 150008:
                showBanner((HomePageBannerResponse) null);
                showNotices((ArrayList<BulletinInfo>) null);
                break;
            case 130041:
                showPreferences((List<PreferenceBean>) null, true);
                break;
            //发现列表
            case 150001:
                showFound(null, true);
                break;
            case 110136:
            case 120000:
                showActives(null, null);
                break;
            case 150006:
                showFunctionMenu((CityServiceStatusResponse) null, true);
                break;
        }
    }

    /**
     * TouchEventListener callbacks from ImageViewPager. Both return 0 and do nothing else.
     */
    @Override
    public int onInterceptTouchEvent(MotionEvent ev) {
        return 0;
    }

    @Override
    public int onTouchEvent(MotionEvent ev) {
        return 0;
    }

    /**
     * Required by EcScrollView.ScrollViewListener; scrolling is handled in onScrollChanged.
     */
    @Override
    public void scrollTo(int x, int y) {

    }

    // Title and page scrolling
    private void initTitleAndScroll() {
        // The one-second delayed scroll to the top runs after the first layout passes, so the page
        // opens at its top.
        scrollView = (EcScrollView) rootView.findViewById(R.id.scrollview);
        scrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 1000);

        scrollView.setScrollViewListener(this);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.title);
        // The empty listener makes the title bar clickable, so taps on it are consumed and do not
        // reach the content scrolling underneath.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The title starts fully transparent; onScrollChanged raises the alpha as the user
        // scrolls.
        titleLayout.setBackgroundColor(Color.parseColor("#37beea"));
        titleLayout.getBackground().setAlpha(0);
    }

    @Override
    public void onScrollChanged(EcScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Alpha grows with scroll distance relative to the banner height. With a 400 px banner,
        // y=200 gives 127, y=600 gives 382, and the next line clamps that to 255. Adding 0f forces
        // float division, so a zero-height banner yields NaN or infinity rather than an exception.
        titleAlpha = (int) (((y / (bannerPager.getMeasuredHeight() + 0f))) * 255);
        titleAlpha = titleAlpha > 0 ? (titleAlpha <= 255 ? titleAlpha : 255) : 0;

        titleLayout.getBackground().setAlpha(titleAlpha);
        // Re-running showWeather swaps the icon between day and night forms as the threshold is
        // crossed; applyTitleAlpha fades the pickers.
        showWeather(weatherInfo);
        applyTitleAlpha();
    }

    public void resetMainVisible() {
        // Clears the flag that checkBleConfig reads, so no config request is sent until
        // MainActivity sets it again.
        MainActivity.setMainVisible(false);
    }

    /**
     * Hint information pop-up window
     */
    private void initFloatWindow() {
        // The float window is reused for every tip and is hidden on tap.
        floatWindow = (LinearLayout) rootView.findViewById(R.id.window);
        floatText = (TextView) rootView.findViewById(R.id.float_text);
        floatImage = (ImageView) rootView.findViewById(R.id.float_image);

        // Hide the pop-up window when clicked
        floatWindow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideFloatWindow();
            }
        });
    }

    /**
     * Hide the hint window
     */
    public void hideFloatWindow() {
        if (floatWindow != null) {
            floatWindow.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the BLE door configuration when logged in and the main page is visible.
     */
    public void checkBleConfig() {
        // A request is sent only for a logged-in user while MainActivity reports the main page
        // visible. The flag is cleared in every path except logged-in but not visible, so each
        // setting of the flag yields at most one request. The stamp lets the 12022 reply pass the
        // freshness check.
        if (UserInfoDao.isLoggedIn()) {
            boolean isOnCurrentFragment = MainActivity.isMainVisible();
            if(isOnCurrentFragment){
                long nowTime = System.currentTimeMillis();
                requestTimestamps.put(12022,nowTime);
                // Device brand, model, OS release and app version code are sent so the server can
                // decide whether this phone's BLE is usable.
                AcsBLEProtocolBridge acsBLEProtocolbridge = new AcsBLEProtocolBridge();
                acsBLEProtocolbridge.requestBLEconfigs(12022,
                        Build.BRAND,Build.MODEL,Build.VERSION.RELEASE,
                        DeviceInfo.getInstance().getVersionCode(),nowTime);
                MainActivity.setMainVisible(false);
            }
        } else {
            MainActivity.setMainVisible(false);

        }
    }

    /**
     * Show prompts,Remove automatically after a period of time
     *
     * @param id
     * @param text
     */
    public boolean showFloatTip(int id, int text, int timeout) {
        // The tip shows now, and after timeout milliseconds message 10 hides the window through
        // MainHandler. The return value tells whether the views were bound and the tip was shown.
        boolean isShow = showFloatMessage(id, text);
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The handler is re-read when the runnable fires because onCreateView may have
                    // replaced it in the meantime.
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(10);
                    }
                }
            }, timeout);
        }
        return isShow;
    }

    /**
     * Show prompts and remove them manually.
     *
     * @param id
     * @param text
     */
    public boolean showFloatMessage(int id, int text) {
        // An id of -1 selects the default warning drawable. The window stays visible until tapped
        // or hidden by a timed tip. It returns false when the views are not yet bound.
        boolean isShow = false;
        if (floatWindow != null && floatText != null && floatImage != null) {
            floatWindow.setVisibility(View.VISIBLE);
            if (id != -1) {
                floatImage.setBackgroundResource(id);
            } else {
                floatImage.setBackgroundResource(R.drawable.warning);
            }
            floatText.setText(getString(text));
            isShow = true;
        }
        return isShow;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * fragment alive. Message 10 is the only one handled: it hides the float window if the
     * fragment still exists.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<HomeFragment> ownerRef;

        private MainHandler(HomeFragment owner) {
            this.ownerRef = new WeakReference<HomeFragment>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    HomeFragment fragment = ownerRef.get();
                    if (fragment != null) {
                        fragment.hideFloatWindow();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    // 一键开门部分
    private void uploadDoorAuthCache() {
        // Runs only while the SDK is flagged usable. It pushes cached auth codes and offline door
        // authorisations from AppState into the BLE manager. Empty or null lists are skipped.
        if (EntranceBleManager.getInstance().isSdkUseable()) {
            ArrayList<AcsAuthCodeVo> mCodes = AppState.getInstance().getAcsAuthCodes();
            ArrayList<MyAuthDoorVo> mAuthDoors = AppState.getInstance().getMyAuthDoors();

            if (mCodes != null && mCodes.size() > 0) {
                EntranceBleManager.getInstance().updateAuthCodes(mCodes);
            }
            if (mAuthDoors != null && mAuthDoors.size() > 0) {
                EntranceBleManager.getInstance().updateOfflineAuth(mAuthDoors);
                // Get the password for the offline door lock, only after logging in.
                UserInfo user = UserInfoDao.getCurrentUser();
                // With offline doors and a logged-in user, door passwords (event 12034) and device
                // data (event 12041) are fetched for that user.
                if (user != null && user.isLogged()) {
                    OfflineDoorController.getInstance(CHApplication.getInstance()).fetchDoorPasswords(12034,mAuthDoors,
                            user.getUserId(), System.currentTimeMillis());

                    OfflineDoorController.getInstance(CHApplication.getInstance()).syncDoorDevices(12041,
                            user.getUserId(), System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Sets the SDK flag first so the steps below see the new state. When usable, cached door data
     * is uploaded and, if a config exists, its scan count, signal threshold and smoothing value go
     * into a new PhoneBLEConfig. When not usable, stored door passwords are cleared and the BLE
     * manager logs out.
     */
    private void applyMobileConfig(AcsMobileConfigVo sdkInfo,boolean isUseable){
        EntranceBleManager.getInstance().setSdkUseable(isUseable);
        if (isUseable) {
            uploadDoorAuthCache();

            // Configuration interface
            if(sdkInfo!=null){
                PhoneBLEConfig oldConfig = new PhoneBLEConfig();
                oldConfig.setBtCount(sdkInfo.getScanTimes());
                oldConfig.setMcRssi(sdkInfo.getScv());
                oldConfig.setSmoothValue(sdkInfo.getSmoothValue());

                EntranceBleManager.getInstance().setBleConfig(oldConfig);
            }
        }else{
            // Performs logout operations when SDK is not available.
            // Delete locally stored credentials.
            OfflineDoorController.getInstance(CHApplication.getInstance()).clearUserPasswords();
            EntranceBleManager.getInstance().logout();
        }
    }

    // 一键开门

    private void openDoorOneKey(){
        // Non-logged-in users go to login. Otherwise a fresh config supplies the usable value and
        // is also persisted under sdk_info_status. Without one, the stored value is used with
        // default 0, which counts as usable. Values other than 0, 1 or 2 do nothing.
        if (!UserInfoDao.isLoggedIn()) {
            startActivity(new Intent(getActivity(), UserLoginActivity.class));
        } else {
            int useable;
            if(mobileConfig!=null){
                useable = mobileConfig.getUsable();
                PreferencesUtil.setValue(getActivity(), "sdk_info_status", mobileConfig.getUsable(), true);
            }else{
                useable = PreferencesUtil.getIntValue(getActivity(), "sdk_info_status", 0, true);
            }

            // mobileConfig may be null here. applyMobileConfig then enables the SDK and uploads
            // cached auth but skips the BLE config step before the door-open call.
            if (useable == 1 || useable == 0) {
                // Update the interface processing.
                applyMobileConfig(mobileConfig,true);
                BLEServiceProxy.getInstance(activity).opendoorSingleKey(activity);
                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "一键开门");
            } else if(useable == 2){
                // Disables the SDK, shows a persistent warning, and offers the same suppressible
                // dialog as the config reply.
                applyMobileConfig(mobileConfig,false);
                showFloatMessage(-1, R.string.bluetooth_device_not_usable);
                boolean isShowChooseDialog = PreferencesUtil.getBooleanValue(getActivity(), "show_sdkinfo_dlg", true, true);

                if (activity != null && isShowChooseDialog) {
                    DialogUtils.showCheckableDialog(activity, getString(R.string.bluetooth_device_not_usable),
                            getString(R.string.dialog_not_show_again), false,
                            null, null, getString(R.string.perform),new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (((CustomDialog)dialog).isChecked()) {
                                        PreferencesUtil.setValue(getActivity(), "show_sdkinfo_dlg", false, true);
                                    }
                                    dialog.dismiss();
                                }
                            });
                }

            }
        }
    }

    // //////Weather //////

    // Weather Data
    private WeatherDataStringVo weatherData;
    // Last weather request time
    private long weatherRequestTime = 0L;

    // Weather module

    private void initWeather() {

        // Tapping the weather panel opens the forecast screen and reports the tap.
        weatherLayout = (LinearLayout) rootView
                .findViewById(R.id.weather_layout);
        weatherLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity,
                        WeatherInfoActivity.class));

                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "天气预报");
            }
        });

        // Until data arrives, showWeather(null) below shows the placeholder icon 0 and hides the
        // temperature.
        weatherImage = (ImageView) rootView.findViewById(R.id.weather_img);
        weatherTemperature = (StrokeTextView) rootView
                .findViewById(R.id.weather_temperature);
        weatherTemperatureUnit = (StrokeTextView) rootView
                .findViewById(R.id.weather_temperature_unit);

        // Weather
        showWeather((WeatherInfo) null);

    }

    // Weather request
    private void loadWeather(boolean isCityChanged) {
        // Trace: with no weather held, or after a city change, a request goes out at once.
        // Otherwise a refresh 500,000 ms after the last request sends nothing, while one at
        // 603,501 ms sends a new request and stamps 110002 with the new time.
        long nowTime = System.currentTimeMillis();

        // After a period of time after the last request or when entering APP or switching cities,
        // the weather request will be executed again.
        if (isCityChanged || weatherData == null) {
            weatherRequestTime = nowTime;
            requestTimestamps.put(110002, nowTime);
            weatherApi.requestCityWeather(cityCode,110002, nowTime);
        } else if ((nowTime - weatherRequestTime) > 603500L) {
            weatherRequestTime = nowTime;
            requestTimestamps.put(110002, nowTime);
            weatherApi.requestCityWeather(cityCode,110002, nowTime);
        }
    }

    // 展示天气
    private void showWeather(WeatherInfo info) {
        // Stores weather information
        weatherInfo = info;

        // The threshold is on the complement of titleAlpha: 255 − titleAlpha > 150 means
        // titleAlpha below 105. Example: titleAlpha 100 gives 155, so the day icon; titleAlpha 120
        // gives 135, so the night icon. The icon id comes from weatid parsed as an integer.
        if (weatherInfo != null) {

            // Dynamic display of weather picture, temperature, temperature unit styling
            if ((255 - titleAlpha) > 150) {
                weatherImage.setImageResource(WeatherIconMapper.getInstance(getActivity()).getDayIcon(
                                Integer.parseInt(weatherInfo.getWeatid()))
                );
            } else {
                weatherImage.setImageResource(WeatherIconMapper.getInstance(getActivity()).getNightIcon(
                                Integer.parseInt(weatherInfo.getWeatid()))
                );
            }
            weatherTemperature.setText(weatherInfo.getTemp_curr());
            // The unit is a fixed Celsius sign, shown only together with a temperature.
            weatherTemperatureUnit.setText("℃");
            weatherTemperatureUnit.setVisibility(View.VISIBLE);
            weatherTemperature.setVisibility(View.VISIBLE);
        } else {
            // Without weather the mapper's icon for 0 is shown, still switching day or night form
            // by the same threshold.
            if ((255 - titleAlpha) > 150) {
                weatherImage.setImageResource(WeatherIconMapper.getInstance(getActivity()).getDayIcon(
                                0));
            } else {
                weatherImage.setImageResource(WeatherIconMapper.getInstance(getActivity()).getNightIcon(
                                0));
            }
            weatherTemperatureUnit.setVisibility(View.GONE);
            weatherTemperature.setVisibility(View.GONE);
        }
    }


    // //////Community //////

    // Community selection: located at the top of the title bar
    private void initCommunity() {
        // With no communities in AppState the picker first opens city selection, otherwise the
        // community list. Both go through the login check.
        communityLayout = (LinearLayout) rootView
                .findViewById(R.id.communit_layout);
        communityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppState.getInstance().getCommunities().size() == 0) {
                    startActivityRequiringLogin(CitySelectActivity.class);
                } else {
                    startActivityRequiringLogin(MainSelectCommunityActivity.class);
                }
                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "切换小区");
            }
        });
        communityText = (TextView) rootView
                .findViewById(R.id.communit);
        // Called here so the pickers start at full opacity, since titleAlpha is 0.
        applyTitleAlpha();
    }

    /**
     * The pickers fade as the title turns opaque. Example: titleAlpha 0 gives alpha 255, so 16sp
     * community text and 14sp sign text. titleAlpha 200 gives alpha 55, so 18sp and 16sp. The
     * switch happens where alpha crosses 150.
     */
    private void applyTitleAlpha() {
        int alpha = 255 - titleAlpha;
        communityLayout.getBackground().setAlpha(alpha);
        signLayout.getBackground().setAlpha(alpha);
        if (alpha > 150) {
            communityText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            signText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        } else {
            communityText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            signText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        }
    }

    // //////Banner //////

    // Initialize banner
    private void initBanner() {
        // The margin places the dot indicators 15 units above the pager's bottom edge.
        bannerPager = (EcViewPager) rootView
                .findViewById(R.id.view_pager_banner);
        // Select dot
        bannerPager.setIndicatorsBottomMargin(15);
    }

    // Request scrolling advertising information
    private void loadBanner(boolean isComChanged) {
        // Re-requests on community change or when no banner is held, else after 605,000 ms. Each
        // send stores its time so older replies are dropped.
        long nowTime = System.currentTimeMillis();

        // Request again after a period of time since the last request, or when the community changes.
        if (isComChanged || bannerResponse == null) {
            bannerRequestTime = nowTime;
            requestTimestamps.put(150008, nowTime);
            bannerApi.getHomePageBanner(cityCode, comId, 150008, nowTime);
        } else if ((nowTime - bannerRequestTime) > 605000L) {
            bannerRequestTime = nowTime;
            requestTimestamps.put(150008, nowTime);
            bannerApi.getHomePageBanner(cityCode, comId, 150008, nowTime);
        }
    }

    // Display banner
    private void showBanner(HomePageBannerResponse bannerData) {

        // A null argument means: show the cached banner of the current community.
        if (bannerData == null) {
            // A null argument clears bannerResponse, so the next refresh requests again. The
            // cached banner is used only if its comId matches the current one.
            bannerResponse = null;
            String jsonStr = PreferencesUtil.getStringValue(getActivity(),
                    "CACHE_BANNER_DATA", null, true);
            if (jsonStr != null) {
                HomePageBannerResponse homePageBannerResponse = JsonUtil.fromJson(jsonStr, HomePageBannerResponse.class);
                if (homePageBannerResponse != null && homePageBannerResponse.getComId() == comId) {
                    bannerData = homePageBannerResponse;
                }
            }
        }

        // Exposure to local variables to access
        final List<CommonViewPagerDataBean> banners = new ArrayList<>();
        if (bannerData != null && bannerData.getH5Banners() != null && bannerData.getH5Banners().size() > 0) {

            // The timer is restarted only when there are banners to rotate.
            bannerPager.setPhotoChangeTime(10);
            bannerPager.startTimer();
            for (HomePageBanner bannerBean : bannerData.getH5Banners()) {

                CommonViewPagerDataBean bean = new CommonViewPagerDataBean();
                bean.setUrl(bannerBean.getPic());
                bean.setHttpUrl(bannerBean.getUrl());
                bean.setBannerTitle(bannerBean.getTitle());
                bean.setJumpPage(bannerBean.getJumpPage());

                banners.add(bean);
            }
        }

        if (banners.isEmpty()) {
            // With no banners the pager shows a single default image and no click handler.
            bannerPager.update(banners, R.drawable.main_banner_default);
        } else {
            bannerPager.update(banners,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Get the currently selected banner item
                            final CommonViewPagerDataBean mData = banners.get(bannerPager.getmCurrentItem());
                            if (!StringUtils.isBlank(mData.getJumpPage())) {
                                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "首页Banner："
                                        + mData.getBannerTitle());
                                MessageData messageData = HomePageBanner.parseJumpPageToMsgData(mData.getJumpPage());
                                AppUtils.openMessageTarget(getActivity(),messageData, false);
                            } else if (!StringUtils.isBlank(mData.getHttpUrl())) {
                                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "首页Banner："
                                        + mData.getBannerTitle());
                                Intent intent = new Intent(getActivity(), SnsMainBannerDetailActivity.class);
                                intent.putExtra("URL", mData.getHttpUrl());
                                intent.putExtra("TITLE", mData.getBannerTitle());
                                startActivity(intent);
                            }
                        }
                    },R.drawable.program_loading);
        }
    }

    // //////Notice //////

    // Initial notice view,Hidden by default
    private void initNotice() {
        // All notice rows start hidden; showNotices decides what becomes visible.
        noticeLayout = (LinearLayout) rootView.findViewById(R.id.layout_notice);
        noticeDivider = rootView.findViewById(R.id.main_notice_divider);
        noticeEntry = (ImageView) rootView
                .findViewById(R.id.image_notice_entre);
        noticeLayout1 = (LinearLayout) rootView
                .findViewById(R.id.layout_notice_1);
        noticeTitle1 = (TextView) rootView
                .findViewById(R.id.tv_notice_title_1);
        noticeContent1 = (TextView) rootView
                .findViewById(R.id.tv_notice_content_1);
        noticeTime1 = (TextView) rootView.findViewById(R.id.tv_notice_time_1);
        noticeLayout2 = (LinearLayout) rootView
                .findViewById(R.id.layout_notice_2);
        noticeTitle2 = (TextView) rootView
                .findViewById(R.id.tv_notice_title_2);
        noticeContent2 = (TextView) rootView
                .findViewById(R.id.tv_notice_content_2);
        noticeTime2 = (TextView) rootView.findViewById(R.id.tv_notice_time_2);

        noticeDivider.setVisibility(View.GONE);
        noticeLayout1.setVisibility(View.GONE);
        noticeLayout2.setVisibility(View.GONE);

    }

    // Get announcement data
    private void loadNotices(boolean isComChanged) {
        // Re-requests on community change or when no notices are held, otherwise after 615,000 ms.
        long nowTime = System.currentTimeMillis();

        // Request again after a period of time since the last request, or when the community changes.
        if (isComChanged || bulletinResponse == null) {
            noticeRequestTime = nowTime;
            requestTimestamps.put(14005, nowTime);
            noticeApi.loadHomeNoticeList(comId,
                    14005, nowTime);
        } else if ((nowTime - noticeRequestTime) > 615000L) {
            noticeRequestTime = nowTime;
            requestTimestamps.put(14005, nowTime);
            noticeApi.loadHomeNoticeList(comId,
                    14005, nowTime);
        }

    }

    // 展示公告
    private void showNotices(ArrayList<BulletinInfo> noticeList) {
        // A null argument means: show the cached notices of the current community.
        if (noticeList == null) {
            // A null list clears bulletinResponse so the next refresh re-requests. Cached notices
            // are used only when their comId matches.
            bulletinResponse = null;
            String jsonStr = PreferencesUtil.getStringValue(getActivity(),
                    "noticeListCache", null, true);
            if (jsonStr != null) {
                BulletinListResponse noticeListResponse = JsonUtil.fromJson(jsonStr, BulletinListResponse.class);
                if (noticeListResponse != null && noticeListResponse.getComId() == comId) {
                    noticeList = noticeListResponse.getBulletinList();
                }
            }
        }

        // At most two notices are shown. One notice shows row 1 only; two or more fill both rows
        // from items 0 and 1. A null or empty list hides the whole block.
        if (noticeList != null && noticeList.size() != 0) {
            if (noticeList.size() == 1) {
                noticeLayout.setVisibility(View.VISIBLE);
                noticeDivider.setVisibility(View.VISIBLE);
                noticeLayout1.setVisibility(View.VISIBLE);
                noticeLayout2.setVisibility(View.GONE);
                noticeTitle1.setText("公告");
                noticeContent1.setText(noticeList.get(0).getTitle());
                noticeTime1.setText(noticeList.get(0).getNoticeTime());

            } else if (noticeList.size() >= 2) {
                noticeLayout.setVisibility(View.VISIBLE);
                noticeDivider.setVisibility(View.VISIBLE);
                noticeLayout1.setVisibility(View.VISIBLE);
                noticeLayout2.setVisibility(View.VISIBLE);
                noticeTitle1.setText("公告");
                noticeContent1.setText(noticeList.get(0).getTitle());
                noticeTime1.setText(noticeList.get(0).getNoticeTime());
                noticeTitle2.setText("公告");
                noticeContent2.setText(noticeList.get(1).getTitle());
                noticeTime2.setText(noticeList.get(1).getNoticeTime());
            }
        } else {
            noticeLayout.setVisibility(View.GONE);
            noticeDivider.setVisibility(View.GONE);
            noticeLayout1.setVisibility(View.GONE);
            noticeLayout2.setVisibility(View.GONE);
        }

        // Copied into a final local so the listener reads the list given to this call. The
        // listener is re-attached on every call, so taps always use the latest list.
        final ArrayList<BulletinInfo> NoticeList = noticeList;
        // Event Processing
        View.OnClickListener noticeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == noticeLayout1) {
                    Intent intent = new Intent(getActivity(),
                            NoticeDetailActivity.class);
                    intent.putExtra("noticeId", NoticeList.get(0).getId());
                    startActivity(intent);
                    onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "公告");
                } else if (v == noticeLayout2) {
                    Intent intent = new Intent(getActivity(),
                            NoticeDetailActivity.class);
                    intent.putExtra("noticeId", NoticeList.get(1).getId());
                    startActivity(intent);
                    onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "公告");
                } else if (v == noticeEntry) {
                    Intent intent = new Intent(getActivity(),
                            NoticeListActivity.class);
                    intent.putExtra("comId", comId);
                    startActivity(intent);
                    onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "更多公告");
                }
            }
        };

        noticeLayout1.setOnClickListener(noticeListener);
        noticeLayout2.setOnClickListener(noticeListener);
        noticeEntry.setOnClickListener(noticeListener);

    }

    // //////Function list //////

    private void initFunctionMenu() {
        // The singleton menu is given this activity, this fragment as listener and the grid before
        // startServices. updateServices in showFunctionMenu then fills it.
        functionMenu = (FunctionMenuGridView) rootView
                .findViewById(R.id.function_menu);

        functionMenuController = HomeServiceMenu.getInstance();

        functionMenuController.setActivity(getActivity());
        functionMenuController.setListener(this);
        functionMenuController.setMenuGridView(functionMenu);

        functionMenuController.startServices();
    }

    /**
     * Unlike the other sections there is no time-based refresh. serviceStatus is nulled before
     * sending, so until a successful reply the next refresh requests again.
     */
    private void loadServiceStatus(boolean isComChanged) {
        if (isComChanged || serviceStatus == null) {
            long nowTime = System.currentTimeMillis();
            serviceStatus = null;
            requestTimestamps.put(150006, nowTime);
            bannerApi.requestComServiceStatues(comId,
                    150006, nowTime);
        }
    }

    /**
     * When isFromCache is true the passed status is ignored and CACHE_FUNCTION_MENU is read
     * instead. A cache for another comId, or no cache, gives null. The result, possibly null, goes
     * to the menu controller.
     */
    private void showFunctionMenu(CityServiceStatusResponse serviceStatus, boolean isFromCache) {

        if (isFromCache) {
            String jsonStr = PreferencesUtil.getStringValue(getActivity(),
                    "CACHE_FUNCTION_MENU", null, false);
            if (jsonStr != null && jsonStr.length() > 0) {
                CityServiceStatusResponse response = JsonUtil.fromJson(jsonStr, CityServiceStatusResponse.class);
                if (response.getComId() != comId) {
                    response = null;
                }
                serviceStatus = response;
            } else {
                serviceStatus = null;
            }
        }

        functionMenuController.updateServices(serviceStatus);
    }

    /**
     * Passes the express count update to the function menu.
     *
     * @param index
     */
    public void updateExpressCount(int index) {
        // Skipped when the menu has not been initialised.
        if (functionMenuController != null) {
            functionMenuController.updateKuaiDiCount(index);
        }
    }

    public void refreshMainPage() {
        // Marks messages read only when hosted by MainActivity.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).markMessagesRead();
        }
    }

    /**
     * Required by UnreadCountListener; unread counts are not shown on this page.
     */
    @Override
    public void onUnreadCounts(int error, MessageTypeCount[] msgCounts) {
    }


    ///// 热门活动 开始 ////////
    private void initActives() {
        // The "more" entry opens the activity list section with category and type id 1 for a
        // logged-in user.
        activesPanel = (LinearLayout) rootView.findViewById(R.id.pop_actives_panel);
        activesPager = (ActViewPager) rootView.findViewById(R.id.activies_view);
        snsMoreLayout = (RelativeLayout) rootView.findViewById(R.id.sns_more_recommend);
        snsMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoDao.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), SnsActMainActivity.class);
                    //Transmit data to activity
                    SectionBean mSectionBean = new SectionBean();
                    mSectionBean.setCatId(1L);
                    mSectionBean.setTypeId(1);
                    mSectionBean.setTitle(getString(R.string.sns_fragment_section_activity));
                    intent.putExtra(SnsFragment.sectionBeanKey, mSectionBean);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }
                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "热门活动-查看更多");
            }
        });
    }

    /**
     * Re-requests when the given flag is set (the community flag from refreshOnCommunityChange) or
     * no hot activities are held, otherwise after 603,000 ms.
     */
    private void loadHotActives(boolean isCityChanged) {
        long nowTime = System.currentTimeMillis();
        // 在退出后的一段时间后再次进入APP或者切换城市,则重新发送广告推荐请求
        if (isCityChanged || hotActives == null) {
            activesRequestTime = nowTime;
            requestTimestamps.put(110136, nowTime);
            activesApi.loadHotActivities(110136,
                    cityCode, comId, nowTime);
        } else if ((nowTime - activesRequestTime) > 603000L) {
            activesRequestTime = nowTime;
            requestTimestamps.put(110136, nowTime);
            activesApi.loadHotActivities(110136,
                    cityCode, comId, nowTime);
        }
    }

    /**
     * The lottery list is refreshed more often than other sections, after 183,000 ms. On a forced
     * reload the held list is cleared in place first. The request passes the fixed type "2" with
     * city and community.
     */
    private void loadLotteryActivities(boolean isCityChanged){
        long nowTime = System.currentTimeMillis();

        // Re-join the app or switch city after a time interval.
        // Resend the ad recommendation request.
        if (isCityChanged || lotteryActives == null) {
            if(lotteryActives!=null){
                lotteryActives.clear();
            }
            lotteryRequestTime = nowTime;
            requestTimestamps.put(120000, nowTime);
            lotteryApi.requestLotteryActivities(120000,
                    "2",cityCode, comId, nowTime);
        } else if ((nowTime - lotteryRequestTime) > 183000L) {
            lotteryRequestTime = nowTime;
            requestTimestamps.put(120000, nowTime);
            lotteryApi.requestLotteryActivities(120000,
                    "2",cityCode, comId, nowTime);
        }
    }

    // 活动轮播
    private void showActives(ArrayList<SnsAdapterBean> actives, ArrayList<LotteryActivityVo> lotteryActivies) {

        // Arguments are stored before any cache fallback, so a null argument leaves the field null
        // and forces a request next refresh. The locals below shadow the field name.
        this.hotActives = actives;
        this.lotteryActives = lotteryActivies;

        ArrayList<SnsAdapterBean> hotActives = new ArrayList<SnsAdapterBean>();
        ArrayList<LotteryActivityVo> mLotteryActives = new ArrayList<LotteryActivityVo>();

        // The cached hot list is accepted only when its first item's comId matches. An empty or
        // mismatched cache becomes an empty list.
        if (actives == null) {
            String oldData = PreferencesUtil.getStringValue(getActivity(),
                    "ActivesHotCache", null, true);
            if(oldData!=null){
                hotActives = (ArrayList<SnsAdapterBean>) JsonUtil.fromJsonArray(oldData, new TypeToken<List<SnsAdapterBean>>(){}.getType());
                if(!(hotActives!=null && hotActives.size() > 0 && hotActives.get(0)!=null && hotActives.get(0).getComId() == comId)){
                    hotActives = new ArrayList<SnsAdapterBean>();
                }
            }
        } else{
            hotActives = actives;
        }

        // The cached lottery list is accepted only when the wrapper's comId matches and it has a
        // list.
        if(lotteryActivies == null){
            String lotteryData = PreferencesUtil.getStringValue(getActivity(),
                    "LotteryActivesCache", null, true);
            if(lotteryData!=null){
                LotteryActivityListVo mLotteryActivyList = JsonUtil.fromJson(lotteryData, LotteryActivityListVo.class);
                if(mLotteryActivyList != null && mLotteryActivyList.getComId() == comId && mLotteryActivyList.getLotteryActivitiesList()!=null){
                    mLotteryActives = mLotteryActivyList.getLotteryActivitiesList();
                }
            }
        }else{
            mLotteryActives = lotteryActivies;
        }

        // Cleared before the activity check, so with no activity the carousel keeps its views
        // while the backing list is empty.
        if(activesItems!=null){
            activesItems.clear();
        }else{
            activesItems = new ArrayList<Object>();
        }

        if(getActivity() == null){
            LogUtils2.warn(getClass().getSimpleName(), "Empty Activity Handler");
            return;
        }

        // Items are merged only when a current community exists: hot activities first, then
        // lottery activities. Example: 2 hot and 1 lottery give 3 slides in that order.
        if (PreferencesUtil.getCurCommunity(getActivity()) != null) {

            if (hotActives != null && hotActives.size() > 0) {
                for (int i=0; i< hotActives.size(); i++){
                    activesItems.add(hotActives.get(i));
                }
            }

            if(mLotteryActives!=null && !mLotteryActives.isEmpty()){
                for (int i=0; i< mLotteryActives.size(); i++){
                    activesItems.add(mLotteryActives.get(i));
                }
            }
        }

        // An empty merge hides the panel, the pager and the "more" link together.
        if (activesItems != null && activesItems.size() > 0) {
            activesPanel.setVisibility(View.VISIBLE);
            activesPager.update(activesItems);
            activesPager.setPhotoChangeTime(4);
            activesPager.startTimer();
            activesPager.setVisibility(View.VISIBLE);
            snsMoreLayout.setVisibility(View.VISIBLE);
        } else {
            activesPanel.setVisibility(View.GONE);
            activesPager.setVisibility(View.GONE);
            snsMoreLayout.setVisibility(View.GONE);
        }

    }

    ///// 优选 开始 ////////
    public void initEcSection() {
        // Recommended wares use this fragment as item listener. "More" switches MainActivity to
        // tab index 2 for logged-in users.
        ecLayout = (LinearLayout) rootView.findViewById(R.id.ec_layout);
        ecRecyclerView = (EcRecyclerView) rootView.findViewById(R.id.ec_recycle_view);
        ecRecyclerView.setOnItemClickLitener(this);
        ecMoreLayout = (RelativeLayout) rootView.findViewById(R.id.ec_more_recommend);
        ecMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoDao.isLoggedIn()) {
                    if (activity != null && activity instanceof MainActivity) {
                        ((MainActivity) activity).selectTab2(2); // 打开购物tab
                    }
                } else {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }
                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "优选-查看更多");
            }
        });
    }

    /**
     * Re-requests on city change or when no list is held, otherwise after 7,205,000 ms, roughly
     * two hours.
     */
    private void loadPreferences(boolean isCityChanged) {
        long nowTime = System.currentTimeMillis();
        // 在退出后的一段时间后再次进入APP或者切换城市,则重新发送广告推荐请求
        if (isCityChanged || preferences == null) {
            preferenceRequestTime = nowTime;
            requestTimestamps.put(130041, nowTime);
            preferenceApi
                    .requestEcRecommendList(cityCode,
                            130041, nowTime);
        } else if ((nowTime - preferenceRequestTime) > 7205000L) {
            preferenceRequestTime = nowTime;
            requestTimestamps.put(130041, nowTime);
            preferenceApi
                    .requestEcRecommendList(cityCode,
                            130041, nowTime);
        }
    }

    /**
     * The cache is read only when isFromCache is true and must match the current cityCode. A null
     * or empty result hides the section; otherwise the recycler gets the list.
     */
    private void showPreferences(List<PreferenceBean> list, boolean isFromCache) {
        // 预加载数据
        this.preferences = list;

        List<PreferenceBean> ecList;
        if (isFromCache) {
            String jsonStr = PreferencesUtil.getStringValue(getActivity(),
                    "CACHE_MAIN_PREFERENCE", null, false);
            if (jsonStr != null && jsonStr.length() > 0) {
                PreferenceDataVo preferenceBean = JsonUtil.fromJson(jsonStr, PreferenceDataVo.class);
                if (preferenceBean.getCityCode().equals(cityCode)) {
                    ecList = preferenceBean.getCommodityList();
                } else {
                    ecList = null;
                }
            } else {
                ecList = null;
            }
        } else {
            ecList = list;
        }
        if (ecList == null || ecList.size() <= 0) {
            ecLayout.setVisibility(View.GONE);
        } else {
            ecLayout.setVisibility(View.VISIBLE);
            ecRecyclerView.update(ecList);
        }
    }

    /**
     * The last recycler cell acts like the "more" link.
     */
    @Override
    public void onLastItemClick(View view) {
        if (UserInfoDao.isLoggedIn()) {
            if (activity != null && activity instanceof MainActivity) {
                ((MainActivity) activity).selectTab2(2); // 打开购物tab
            }
        } else {
            startActivity(new Intent(getActivity(), UserLoginActivity.class));
        }
        onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "优选-查看更多");
    }

    /**
     * Type 2 adds the activity id to the ware screen, and type 3 opens the group purchase screen
     * with both ids. Type 1 and all other types open the plain ware screen. The position is
     * reported even when the user is sent to login.
     */
    @Override
    public void onItemClick(View view, int position, String WareId, int mActivityType, String activityId) {
        if (UserInfoDao.isLoggedIn()) {
            if (mActivityType == 1) { // Product information
                // 商品点击事件
                Intent wareInfoIntent = new Intent(activity, WareInfoActivity.class);
                wareInfoIntent.putExtra("KEY_WARE_INFO_ID", WareId);
                activity.startActivity(wareInfoIntent);
            } else if (mActivityType == 2) { // Limited Activities
                // 商品点击事件
                Intent wareInfoIntent = new Intent(activity, WareInfoActivity.class);
                wareInfoIntent.putExtra("KEY_WARE_INFO_ID", WareId);
                wareInfoIntent.putExtra("KEY_ACTIVITY_ID", activityId);
                activity.startActivity(wareInfoIntent);
            } else if (mActivityType == 3) {//Group purchase activity
                //Product information jumps to group purchase product information page
                Intent groupPurchaseInfoIntent = new Intent(activity, GroupPurchaseWareInfoActivity.class);
                groupPurchaseInfoIntent.putExtra("GroupPurchaseWareId", WareId);
                groupPurchaseInfoIntent.putExtra("GroupPurchaseActivityId", activityId);
                activity.startActivity(groupPurchaseInfoIntent);
            } else {
                // 商品点击事件
                Intent wareInfoIntent = new Intent(activity, WareInfoActivity.class);
                wareInfoIntent.putExtra("KEY_WARE_INFO_ID", WareId);
                activity.startActivity(wareInfoIntent);
            }
        } else {
            startActivity(new Intent(getActivity(), UserLoginActivity.class));
        }
        onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "优选:" + position);
    }

    // sns社区发现模块
    public void initFoundSection() {
        // "More" opens the full found list for logged-in users.
        foundLayout = (LinearLayout) rootView.findViewById(R.id.sns_found_layout);
        foundContainer = (LinearLayout) rootView.findViewById(R.id.sns_found_view);
        foundMoreLayout = (RelativeLayout) rootView.findViewById(R.id.found_more_list);
        foundMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoDao.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(),
                            FoundListActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }
                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "发现-查看更多");

            }
        });
    }

    /**
     * Re-requests when the given flag is set or no list is held, otherwise after 7,203,000 ms.
     * Each request asks for 10 items starting from 0.
     */
    private void loadFound(boolean isCityChanged) {
        long nowTime = System.currentTimeMillis();
        // 在退出后的一段时间后再次进入APP或者切换城市,则重新发送广告推荐请求
        if (isCityChanged || foundList == null) {
            foundRequestTime = nowTime;
            requestTimestamps.put(150001, nowTime);
            foundApi.requestMainFoundList(150001, comId, 10,
                    0L, nowTime);
        } else if ((nowTime - foundRequestTime) > 7203000L) {
            foundRequestTime = nowTime;
            requestTimestamps.put(150001, nowTime);
            foundApi.requestMainFoundList(150001, comId, 10, 0L, nowTime);
        }
    }

    private void showFound(List<SnsMainFoundDetailResponse> resourceList,
                           boolean isFromCache) {

        // The argument is stored before any cache fallback. With cached display it stays null, so
        // the next refresh requests again and incrementFoundLookCount has nothing to update.
        this.foundList = resourceList;

        List<SnsMainFoundDetailResponse> list = new ArrayList<SnsMainFoundDetailResponse>();
        if (isFromCache) {
            String jsonStr = PreferencesUtil.getStringValue(getActivity(),
                    "CACHE_MAIN_FOUND", null, false);
            if (jsonStr != null && jsonStr.length() > 0) {
                SnsMainFoundResponse snsMainFoundResponse = JsonUtil.fromJson(jsonStr, SnsMainFoundResponse.class);
                if (snsMainFoundResponse != null && snsMainFoundResponse.getComId() == comId) {
                    list = snsMainFoundResponse.getResources();
                }
            }
        } else {
            list = resourceList;
        }
        if (list == null || list.size() <= 0) {
            foundLayout.setVisibility(View.GONE);
        } else {
            foundLayout.setVisibility(View.VISIBLE);
            // The container is stretched to the screen width. Its views are removed and rebuilt
            // for every call, so repeated calls never duplicate items.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) foundContainer
                    .getLayoutParams();

            layoutParams.width = ScreenUtils.getScreenWidth();
            foundContainer.removeAllViews();
            for (int i = 0; i < list.size(); i++) {

                MainFoundView mainFoundView = new MainFoundView(activity);
                mainFoundView.setInfo(list.get(i).getListPic(),
                        list.get(i).getTitle(), list.get(i).getSubTitle(), list
                                .get(i).getLookCount(), true);
                // Only items after the first get the separator on top.
                if (i > 0) {
                    mainFoundView.setTopRectangleVisibility(View.VISIBLE);
                }
                // Item values are copied into finals for the click listener, which needs them
                // after the loop has moved on.
                final String h5Url = list.get(i).getH5Url() ;
                final int mFavor = list.get(i).getFavorCount();
                final int mComment = list.get(i).getCommentCount();
                final long resourceId = list.get(i).getGid();
                final String rTitle = list.get(i).getTitle();
                final String rSubTitle = list.get(i).getSubTitle();
                final String rThirdUrl = list.get(i).getThirdUrl();
                final String rListPic = list.get(i).getListPic();

                final int index = i;
                mainFoundView
                        .setOnPartClicklistener(new MainFoundView.OnPartClickListener() {

                            @Override
                            public void onRootClick(String content, int position) {
                                // The index is recorded before the login check, so
                                // incrementFoundLookCount knows which item was opened. A blank
                                // third-party URL opens the detail screen with the H5 URL.
                                // Otherwise the third-party screen opens.
                                onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "发现" + index);
                                foundIndex = index;
                                if (UserInfoDao.isLoggedIn()) {
                                    if (StringUtils.isBlank(rThirdUrl)) {
                                        Intent intent = new Intent(
                                                getActivity(),
                                                FoundDetailActivity.class);
                                        intent.putExtra("TITLE", rTitle);
                                        intent.putExtra("URL", h5Url);
                                        intent.putExtra("FAVOR", mFavor);
                                        intent.putExtra("COMMENT", mComment);
                                        intent.putExtra("ID", resourceId);
                                        intent.putExtra("IMGURL", rListPic);
                                        intent.putExtra("SUBTITLE", rSubTitle);

                                        // Started through the activity with request code 4123, so
                                        // the result reaches the activity, not this fragment.
                                        getActivity().startActivityForResult(intent, 4123);

                                    } else {
                                        Intent intent = new Intent(getActivity(), FoundThirdUrlActivity.class);
                                        intent.putExtra("TITLE", rTitle);
                                        intent.putExtra("URL", h5Url);
                                        intent.putExtra("FAVOR", mFavor);
                                        intent.putExtra("COMMENT", mComment);
                                        intent.putExtra("ID", resourceId);
                                        intent.putExtra("IMGURL", rListPic);
                                        intent.putExtra("SUBTITLE", rSubTitle);

                                        // These puts replace the URL and TITLE set above. The
                                        // third-party screen receives the third-party URL and a
                                        // fixed title.
                                        intent.putExtra("URL", rThirdUrl);
                                        intent.putExtra("TITLE", "发现精彩");
                                        getActivity().startActivityForResult(intent, 4123);
                                    }
                                } else {
                                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                                }
                            }

                        });
                foundContainer.addView(mainFoundView);
            }
        }
    }

    /**
     * Increases the look count of the last opened found item and redraws the list.
     */
    public void incrementFoundLookCount() {
        // Bounds-checked against the current list. The look count is raised on the stored item,
        // and showFound rebuilds the views with isFromCache false so the new number appears.
        if (foundIndex >= 0 && foundList != null && foundIndex < foundList.size()) {
            SnsMainFoundDetailResponse response = foundList.get(foundIndex);
            int lookCount = response.getLookCount();
            response.setLookCount(lookCount + 1);
            showFound(foundList, false);
        }
    }


    /**
     * Good products showing
     */
    private void initEcEntrance() {
        // 团购商品条目
        LinearLayout mainEcEntranceLayout = (LinearLayout) rootView.findViewById(R.id.main_ec_entracne);


        // The panic, classification and guess tiles all live inside this one layout. Each
        // right-hand tile reuses the same child ids, looked up under its own container.
        panicDay = (TextView) mainEcEntranceLayout.findViewById(R.id.ec_entrance_panic_day);

        panicHour = (TextView) mainEcEntranceLayout.findViewById(R.id.ec_entrance_panic_hour);

        panicMinute = (TextView) mainEcEntranceLayout.findViewById(R.id.ec_entrance_panic_minute);

        panicSecond = (TextView) mainEcEntranceLayout.findViewById(R.id.ec_entrance_panic_second);

        panicImage = (SmartImageView) mainEcEntranceLayout.findViewById(R.id.ec_entrance_panic_image);

        panicTimer = (MainPanicTimerLayout) mainEcEntranceLayout.findViewById(R.id.ec_entrance_panic_timer_layout);

        panicLeftLayout = (RelativeLayout) mainEcEntranceLayout.findViewById(R.id.ec_entrance_left_layout);

        // The timer layout writes the countdown into these four views when update is called from
        // showPanic.
        panicTimer.init(panicDay, panicHour, panicMinute, panicSecond);


        rightTopTitle1 = (TextView) mainEcEntranceLayout.findViewById(R.id.ec_entrance_right_top).findViewById(R.id.ec_entrance_right_title_tv1);

        rightTopTitle2 = (TextView) mainEcEntranceLayout.findViewById(R.id.ec_entrance_right_top).findViewById(R.id.ec_entrance_right_title_tv2);

        rightTopImage = (SmartImageView) mainEcEntranceLayout.findViewById(R.id.ec_entrance_right_top).findViewById(R.id.ec_entrance_right_image);

        rightTopLayout = (LinearLayout) mainEcEntranceLayout.findViewById(R.id.ec_entrance_right_top);

        // Until showEcType runs, the top tile shows an empty title and hides its second line.
        rightTopTitle1.setText("");
        rightTopTitle2.setVisibility(View.GONE);

        rightBottomTitle1 = (TextView) mainEcEntranceLayout.findViewById(R.id.ec_entrance_right_bottom).findViewById(R.id.ec_entrance_right_title_tv1);

        rightBottomTitle2 = (TextView) mainEcEntranceLayout.findViewById(R.id.ec_entrance_right_bottom).findViewById(R.id.ec_entrance_right_title_tv2);

        rightBottomImage = (SmartImageView) mainEcEntranceLayout.findViewById(R.id.ec_entrance_right_bottom).findViewById(R.id.ec_entrance_right_image);

        rightBottomLayout = (LinearLayout) mainEcEntranceLayout.findViewById(R.id.ec_entrance_right_bottom);

        // Opens the panic list for the current city; the list opens even before any panic data has
        // loaded.
        panicLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoDao.isLoggedIn()) {
                    Intent intent = new Intent(activity, PanicListActivity.class);
                    intent.putExtra("KEY_CURRENT_CITY_CODE", cityCode);
                    activity.startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }
            }
        });

        // Before any commodity type has loaded, the tap shows a short toast instead of opening the
        // classification list.
        rightTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoDao.isLoggedIn()) {
                    if (ecType != null) {
                        Intent intent = new Intent(activity, WareClassificationListActivity.class);
                        intent.putExtra(WareClassificationListActivity.titleKey, ecType.getTypeName());
                        intent.putExtra(WareClassificationListActivity.typeKey, ecType.getTypeId());
                        intent.putExtra(WareClassificationListActivity.cityCodeKey, cityCode);
                        activity.startActivity(intent);
                    } else {
                        DialogUtils.showShortToast(activity, "暂无数据");
                    }
                } else {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }
            }
        });

        rightBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoDao.isLoggedIn()) {
                    Intent intent = new Intent(activity, GuessLikeListActivity.class);
                    intent.putExtra("CITY_CODE", cityCode);
                    activity.startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                }
            }
        });

    }


    /**
     * Panic: forced on city change or when nothing is held, otherwise after 120,022 ms. Type: only
     * on city change or when nothing is held. Guess: forced likewise, otherwise after 7,208,555
     * ms. Each stores the exact value it sends, so replies still match the freshness check.
     */
    private void loadPanicAndGuess(boolean mIsCityChanged) {
        long nowTime = System.currentTimeMillis();

        //Group Purchase Information
        if (mIsCityChanged || panicCommodity == null) {
            panicRequestTime = nowTime;
            requestTimestamps.put(150013, nowTime);
            panicApi.requestPanicList(cityCode, 150013, nowTime);
        } else if ((nowTime - panicRequestTime) > 120022L) {
            panicRequestTime = nowTime;
            requestTimestamps.put(150013, nowTime);
            panicApi.requestPanicList(cityCode, 150013, nowTime);
        }

        //Kind Information
        long nowTime2 = System.currentTimeMillis() + 2;
        if (mIsCityChanged || ecType == null) {
            requestTimestamps.put(150014, nowTime2);
            panicApi.requestMenuList(150014, cityCode, comId, nowTime2);
        }

        //Guess information
        long nowTime3 = System.currentTimeMillis() + 2;
        if (mIsCityChanged || guessLike == null) {
            guessLikeRequestTime = nowTime3;
            requestTimestamps.put(150012, nowTime3);
            guessApi.requestMainGuessLikeList(150012, cityCode, nowTime3);
        } else if ((nowTime3 - guessLikeRequestTime) > 7208555L) {
            guessLikeRequestTime = nowTime3;
            requestTimestamps.put(150012, nowTime3);
            guessApi.requestMainGuessLikeList(150012, cityCode, nowTime3);
        }

    }

    private void showPanic(List<PanicCommidity> mPanicBuyingList) {
        if (mPanicBuyingList != null && !mPanicBuyingList.isEmpty()) {
            // An empty or null list keeps the previously shown commodity.
            panicCommodity = mPanicBuyingList.get(0);
        }

        if (panicCommodity != null) {
            // The countdown is driven by the commodity's offset and end time.
            panicTimer.update(panicCommodity.getOffsetTime(), panicCommodity.getEndTime());
        }
    }

    private void showEcType(List<EcTypeVo> mEcTypeList) {
        // Keeps the earlier type when the list is empty, so the tile does not blank out.
        if (mEcTypeList != null && !mEcTypeList.isEmpty()) {
            ecType = mEcTypeList.get(0);
        }

        if (ecType != null) {
            rightTopTitle1.setText(ecType.getTypeName());
            rightTopImage.loadImage(ecType.getHeadUrl());
        }
    }

    private void showGuessLike(List<GuessLikeVo> mGuessLikeList) {

        // Only the image of the first guess-like item is shown; the bottom tile's titles are never
        // set here.
        if (mGuessLikeList != null && !mGuessLikeList.isEmpty()) {
            guessLike = mGuessLikeList.get(0);
        }

        if (guessLike != null) {
            rightBottomImage.loadImage(guessLike.getGuessEnjoyImg());
        }
    }

}
