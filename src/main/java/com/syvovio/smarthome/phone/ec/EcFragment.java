/*
 * Shows the shop home page as one scrolling list built from banners, categories,
 * community-exclusive items, panic-buy, group-buy and hot recommendations, with a title bar that
 * fades in as the list scrolls. onResume, setUserVisibleHint and onNetworkON all lead to
 * refreshPage. refreshPage works out whether the user, community or city changed and then calls
 * requestCityData. requestCityData either resolves a city through the open-city list or fires one
 * request per section. Each request stores its timestamp in requestTimes under its event code, and
 * the response callbacks drop any reply that is not the newest before filling the section lists
 * and rebuilding the flat display list. Clicks on list items open detail activities and report
 * analytics events.
 */
package com.syvovio.smarthome.phone.ec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.HomeTabs;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.request.GroupPurchaseRequests;
import com.syvovio.smarthome.phone.ec.request.ShopHomeRequests;
import com.syvovio.smarthome.phone.ec.request.CityListRequests;
import com.syvovio.smarthome.phone.ec.bean.CityOpenBean;
import com.syvovio.smarthome.phone.ec.bean.Commodities;
import com.syvovio.smarthome.phone.ec.bean.CommodityOfRecommemdExclusiveVo;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.ec.bean.EcMainHotRecommendInfo;
import com.syvovio.smarthome.phone.ec.bean.EcTypeListVo;
import com.syvovio.smarthome.phone.ec.bean.EcTypeVo;
import com.syvovio.smarthome.phone.ec.bean.GroupCommiditesVo;
import com.syvovio.smarthome.phone.ec.bean.GroupCommidity;
import com.syvovio.smarthome.phone.ec.bean.PanicBuyingResponseVo;
import com.syvovio.smarthome.phone.ec.bean.PanicCommidity;
import com.syvovio.smarthome.phone.ec.bean.PreferenceBean;
import com.syvovio.smarthome.phone.user.CacheManager;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.AppUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.EcFragmentRecyclerView;
import com.syvovio.smarthome.phone.widgets.EcViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for the title bar, the city selector and the cart icon.
 * It is also the item listener for every section of the recycler view.
 */
public class EcFragment extends BaseFragment implements View.OnClickListener,
        EcFragmentRecyclerView.OnRecyclerItemClickListener {

    private static final String TAG = EcFragment.class.getSimpleName();

    private View rootView;

    private EcFragmentRecyclerView recyclerView;
    /**
     * Alpha of the title bar background, from 0 to 255, derived from scrollOffset. It is kept in a
     * field so onResume and setUserVisibleHint can apply it again when the page is shown.
     */
    private int titleAlpha;
    private RelativeLayout titleLayout;


    public EcFragment() {
        // Required empty public constructor
        mobclickAgentPageName = "EcFragment";
    }

    /**
     * Time in milliseconds of the last request sent for each section. The request methods compare
     * it with the current time to decide whether an unchanged section is old enough to fetch
     * again.
     */
    private long bannerRequestTime = 0;
    private long typeRequestTime = 0;
    private long groupRequestTime = 0;
    private long preferenceRequestTime = 0;
    private long panicRequestTime = 0;
    private long flashRequestTime = 0;
    private long hotRequestTime = 0;

    /**
     * Latest request timestamp per event code. Each request method writes here before it sends,
     * and every response callback compares the reply's timestamp against it, so only the reply to
     * the newest request for an event is applied.
     */
    private SparseArray<Long> requestTimes = new SparseArray<>();

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils2.info(TAG, "EcFragment onCreateView and container is null?" + (container == null));
        // Inflated with a null parent, which is what the InflateParams suppression covers.
        rootView = inflater.inflate(R.layout.ec_main_fragment, null);

        recyclerView = (EcFragmentRecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.setOnRecyclerItemClickListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrollOffset is a running sum of dy deltas, not a position read from the list.
                // It is set back to 0 when the list is rebuilt and when the city or user changes.
                scrollOffset += dy;
                // Maps 0 to 600 px of scroll onto alpha 0 to 255. For example, an offset of 300
                // gives 300*255/600 = 127. An offset of 900 gives 382, which the next line clamps
                // to 255. A negative sum clamps to 0.
                titleAlpha = (scrollOffset * 255) / 600;
                titleAlpha = titleAlpha > 0 ? (titleAlpha > 255 ? 255 : titleAlpha) : 0;
                titleLayout.getBackground().setAlpha(titleAlpha);
            }
        });

        cityNameView = (TextView) rootView.findViewById(R.id.tv_location);

        shoppingCartLayout = (RelativeLayout) rootView.findViewById(R.id.ware_shopping_cart);
        shoppingCartLayout.setOnClickListener(this);
        shoppingCartCountView = (TextView) rootView.findViewById(R.id.shopping_cart_number);
        selectCityLayout = (LinearLayout) rootView.findViewById(R.id.select_city);
        selectCityLayout.setOnClickListener(this);
        // City-list request helper, used by requestCityData when no usable city is cached.
        cityRequest = new CityListRequests();

        titleLayout = (RelativeLayout) rootView.findViewById(R.id.title);
        titleLayout.setOnClickListener(this);
        // A color drawable is set as the background so that getBackground().setAlpha has a target
        // in the scroll listener and the lifecycle methods. It starts fully transparent.
        titleLayout.setBackgroundResource(R.color.main_theme);
        titleLayout.getBackground().setAlpha(0);
        comingSoonLayout = (LinearLayout) rootView.findViewById(R.id.comming_soon);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.root);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.info(TAG, "EcFragment onResume");
        // When the display flag is off, only the coming-soon layout is shown and no data is
        // requested.
        if (!AppUtils.isDisplayVisible()) {
            comingSoonLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            comingSoonLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            // Data is refreshed only while the fragment is showing. Otherwise the refresh runs
            // when setUserVisibleHint later reports the page as visible.
            if (isShowing()) {
                refreshPage();
                requestCartCount();
            }

            // Restores the fade level that matches the scroll sum recorded so far.
            titleLayout.getBackground().setAlpha(titleAlpha);
        }
    }

    @Override
    public void onPause() {
        LogUtils2.info(TAG, "EcFragment onPause");
        super.onPause();
        if (AppUtils.isDisplayVisible()) {
            // viewPager is assigned only in onNoticeClick, so the banner timer is stopped only
            // after a banner has been clicked at least once.
            if (isCurrent && viewPager != null) {
                viewPager.stopTimer();
            }
            dismissProgressDialog();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils2.info(TAG, "EcFragment setUserVisibleHint " + isVisibleToUser);

        // Repeats the layout toggling and refresh of onResume when the page becomes visible. When
        // the page is hidden, it stops the banner timer and closes any progress dialog instead.
        if (isShowing()) {
            if (!AppUtils.isDisplayVisible()) {
                comingSoonLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
            } else {
                comingSoonLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                refreshPage();
                requestCartCount();
            }
            titleLayout.getBackground().setAlpha(titleAlpha);
        } else {
            if (viewPager != null) {
                viewPager.stopTimer();
            }
            dismissProgressDialog();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        // Clears the pending-request set of the shared product request helper before the fragment
        // is destroyed.
        productRequest.clearRequestingSet();
        super.onDestroy();
    }

    private TextView shoppingCartCountView;
    private EcViewPager viewPager;

    private boolean firstLoad = true;

    /**
     * Code of the city whose content is requested. It is empty until refreshPage or the city-list
     * reply sets one.
     */
    private String cityCode = "";                   //城市CODE
    /**
     * Current community id, read again from preferences on every refreshPage call.
     */
    private int comId;
    @Override
    protected void onNetworkON() {
        LogUtils2.debug(TAG, "EcFragment onNetworkON");
        // After network access returns, runs the same layout toggling and refresh as
        // setUserVisibleHint, but only while the page is showing.
        if (isShowing()) {
            if (!AppUtils.isDisplayVisible()) {
                comingSoonLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
            } else {
                comingSoonLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                refreshPage();
                requestCartCount();
            }
        }
    }

    /**
     * Updated only while a user is logged in. It keeps its previous value after a logout, so
     * logging out alone does not count as a user change.
     */
    private long userId;                //用户ID
    /**
     * lastUserId, lastComIdValue and lastCityCode hold the values seen by the previous refreshPage
     * call, and the change checks compare against them.
     */
    private long lastUserId;
    private int lastComIdValue = 0;
    private int scrollOffset = 0;
    private String lastCityCode = "";

    private void refreshPage() {
        // Gathers the current city, community and user, sets the two change flags and then calls
        // requestCityData. The flags must be computed before the last* fields are overwritten, and
        // requestCityData reads the flags. The last* assignments therefore have to come after both
        // steps.
        CityOpenBean cityOpenBean = CacheManager.getInstance().getCityOpen();

        comId = PreferencesUtil.getCurCommunity(getActivity()).getComId();

        if (cityOpenBean != null) {
            cityCode = cityOpenBean.getCityCode();
            cityName = cityOpenBean.getCityName();
        } else {
            cityCode = "";
            // Without a cached city, the code is left empty. If requestCityData then also finds no
            // cached city, it overwrites both values from the current community.
            cityName = AppState.getInstance().getCityCode();
        }
        if (UserInfoDao.isLoggedIn()) {
            userId = UserInfoDao.getCurrentUser().getUserId();
        }

        // A change of user or community forces the category and preference sections to fetch
        // again.
        if (lastUserId != userId || lastComIdValue != comId) {      //用户发生更了或者小区发生小区
            communityChanged = true;
        } else {
            communityChanged = false;
        }

        // A change of user or city forces the banner, category, group-buy, panic-buy and hot
        // sections to fetch again. It also resets the title fade to transparent.
        if (lastUserId != userId || !lastCityCode.equals(cityCode)) {
            cityChanged = true;
            scrollOffset = 0;
            titleAlpha = 0;
        } else {
            cityChanged = false;
        }

        requestCityData();
        lastComIdValue = comId;
        lastUserId = userId;
        lastCityCode = cityCode;
        // Banner auto-scroll restarts only when there is more than one banner and a pager
        // reference has been stored by onNoticeClick.
        if (viewPager != null && bannerList != null && bannerList.size() > 1) {
            viewPager.startTimer();
        }
    }


    private void requestCartCount() {
        // Uses the current community id in a local variable and the userId field, which is still 0
        // if no user has been logged in. The timestamp is recorded under the cart event before
        // sending, so onRequestSuccess accepts the reply.
        int comId = PreferencesUtil.getCurCommunity(getActivity()).getComId();
        long now = System.currentTimeMillis();
        requestTimes.put(130016, now);
        productRequest.requestShoppingCartNumber(userId, comId, 130016, now);
    }


    //==============================================================
    //                       $ Banner列表数据块
    //==============================================================
    private List<CommonViewPagerDataBean> bannerList;       //Banner列表数据
    /**
     * cityChanged and communityChanged are set by refreshPage and passed on to the section
     * requests by requestCityData.
     */
    private boolean cityChanged;                 //是否切换城市
    private boolean communityChanged;
    /**
     * True when the last preference request was a timed refresh rather than a forced one. The
     * failure and error handlers then keep the old preference items instead of clearing them.
     */
    private boolean preferenceRefreshing;

    /**
     * 城市切换，初次加载数据也会用到
     */
    private void requestCityData() {
        LogUtils2.info(TAG, "EcFragment requestData");
        // If the cached city has both a name and a code, this fires all six section requests using
        // the change flags. Otherwise it takes the city from the current community and requests
        // the list of open cities. That reply resolves and caches a city, then calls this method
        // again.
        CityOpenBean curCity = CacheManager.getInstance().getCityOpen();
        if (curCity != null && !StringUtils.isBlank(curCity.getCityName())
                && !StringUtils.isBlank(curCity.getCityCode())) {
            cityName = curCity.getCityName();
            cityCode = curCity.getCityCode();
            cityNameView.setText(cityName);

            requestBanners(cityChanged);
            requestTypes(cityChanged, communityChanged);
            requestPreferences(communityChanged);
            requestGroupBuy(cityChanged);
            requestPanicBuy(cityChanged);
            requestHotRecommend(cityChanged);
        } else {
            // The community's city name set here is what the city-list reply later matches by
            // prefix.
            cityCode = PreferencesUtil.getCurCommunity(getActivity()).getCityCode();
            cityName = PreferencesUtil.getCurCommunity(getActivity()).getCityName();
            long now = System.currentTimeMillis();
            requestTimes.put(130019, now);
            cityRequest.requestCityList(130019, now);
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Drops replies to superseded requests. For example, if banners are requested at time t1
        // and again at t2, requestTimes holds t2. A late reply stamped t1 is then logged and
        // ignored, and only the t2 reply fills the list. Replies for events that were never
        // recorded are ignored as well.
        if (requestTimes.get(task.getEvent()) == null || requestTimes.get(task.getEvent()) != task.getTimestamp()) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            // Resolves the city in three steps: the first open city whose name starts with the
            // current cityName, then the entry named "全国" if nothing is cached yet, then the first
            // entry in the list. Each match is saved to CacheManager.
            case 130019:            //获取开通服务网点的城市
                if (openCityList == null) {
                    openCityList = new ArrayList<>();
                } else {
                    openCityList.clear();
                }
                openCityList.addAll((List<CityOpenBean>) task.getData());
                for (CityOpenBean cityOpenBean : openCityList) {
                    // Prefix match. For example, a community city "Hangzhou" would select an open
                    // city named "Hangzhou City". A blank cityName skips this step entirely.
                    if (!StringUtils.isBlank(cityName) && cityOpenBean.getCityName().startsWith(cityName)) {
                        cityCode = cityOpenBean.getCityCode();
                        cityName = cityOpenBean.getCityName();
                        cityNameView.setText(cityName);
                        CacheManager.getInstance().saveCityOpen(cityOpenBean);
                        break;
                    }
                }
                if (CacheManager.getInstance().getCityOpen() == null) {
                    for (CityOpenBean cityOpenBean : openCityList) {
                        if ("全国".equals(cityOpenBean.getCityName())) {
                            cityName = cityOpenBean.getCityName();
                            cityCode = cityOpenBean.getCityCode();
                            cityNameView.setText(cityName);
                            CacheManager.getInstance().saveCityOpen(cityOpenBean);
                            break;
                        }
                    }
                }
                // Last fallback. An empty list leaves the cache without a city, so no section
                // requests are sent.
                if (CacheManager.getInstance().getCityOpen() == null && openCityList.size() > 0) {
                    CityOpenBean cityOpenBean = openCityList.get(0);
                    cityName = cityOpenBean.getCityName();
                    cityCode = cityOpenBean.getCityCode();
                    cityNameView.setText(cityName);
                    CacheManager.getInstance().saveCityOpen(cityOpenBean);
                }
                // Setting lastCityCode here means the next refreshPage does not treat the city
                // resolved by this reply as a city change.
                lastCityCode = cityCode;
                CityOpenBean curCity = CacheManager.getInstance().getCityOpen();
                // Calls requestCityData again, which now takes the cached-city branch. Requiring a
                // non-blank code keeps this from requesting the city list again in a loop.
                if (curCity != null && curCity.getCityCode() != null && !StringUtils.isBlank(curCity.getCityCode())) {
                    requestCityData();
                }
                break;
            case 130003:                   //Banner列表数据
                if (bannerList == null) {
                    bannerList = new ArrayList<>();
                } else {
                    bannerList.clear();
                }
                // A null payload leaves the banner list empty, which removes the banner section
                // from the rebuilt list.
                if (((List<CommonViewPagerDataBean>) task.getData()) != null) {
                    bannerList.addAll((List<CommonViewPagerDataBean>) task.getData());
                }
                refreshList();
                break;
            case 130043:                //商品分类列表
                if (typeList == null) {
                    typeList = new ArrayList<>();
                } else {
                    typeList.clear();
                }
                // The category reply also closes the progress dialog that requestTypes opens on
                // the first load.
                EcTypeListVo ecTypeListVo = (EcTypeListVo) task.getData();
                if (ecTypeListVo.getCommodityType() != null) {
                    typeList.addAll(ecTypeListVo.getCommodityType());
                }
                refreshList();
                dismissProgressDialog();
                break;
            case 130042:                //团购列表
                if (groupBuyList == null) {
                    groupBuyList = new ArrayList<>();
                } else {
                    groupBuyList.clear();
                }
                GroupCommiditesVo groupCommidityVo = (GroupCommiditesVo) task.getData();
                if (groupCommidityVo.getCommodityList() != null) {
                    groupBuyList.addAll(groupCommidityVo.getCommodityList());
                }
                refreshList();
                break;
            case 130001:                //抢购列表
            // Panic-buy and flash-sale replies share one list. Whichever of the two arrives last
            // replaces the other's items.
            case 130055:
                if (panicBuyingList == null) {
                    panicBuyingList = new ArrayList<>();
                } else {
                    panicBuyingList.clear();
                }
                PanicBuyingResponseVo panicBuyingResponseVo = (PanicBuyingResponseVo) task.getData();
                if (panicBuyingResponseVo.getCommodityList() != null) {
                    panicBuyingList.addAll(panicBuyingResponseVo.getCommodityList());
                }
                refreshList();
                break;
            case 130002:                //热销推荐
                if (hotRecommendList == null) {
                    hotRecommendList = new ArrayList<>();
                } else {
                    hotRecommendList.clear();
                }
                List<EcMainHotRecommendInfo> recommendInfos = (List<EcMainHotRecommendInfo>) task.getData();

                //超过十条热销推荐的只显示十条
                if (recommendInfos.size() <= 10) {
                    hotRecommendList.addAll(recommendInfos);
                } else {
                    List<EcMainHotRecommendInfo> hotInfos = new ArrayList<>();
                    for (int i = 0; i < 10; i++) {
                        hotInfos.add(recommendInfos.get(i));
                    }
                    hotRecommendList.addAll(hotInfos);
                }
                refreshList();
                break;
            case 130016:         //购物车数量
                shoppingCartCount = 0;
                // The payload is cast to int, so it must be an Integer. A count of 0 hides the
                // badge, and any other value is shown as text.
                shoppingCartCount = (int) task.getData();
                if (shoppingCartCount == 0) {
                    shoppingCartCountView.setVisibility(View.GONE);
                } else {
                    shoppingCartCountView.setVisibility(View.VISIBLE);
                    shoppingCartCountView.setText(shoppingCartCount + "");
                }
                break;
            case 130049:      //小区专享商品推荐列表
                if (preferenceList == null) {
                    preferenceList = new ArrayList<>();
                } else {
                    preferenceList.clear();
                }
                CommodityOfRecommemdExclusiveVo exclusiveVo = (CommodityOfRecommemdExclusiveVo) task.getData();
                // Each exclusive commodity becomes a PreferenceBean with its id, name, head image
                // and price, the price being stored as the activity price. A null reply or a null
                // commodity list leaves the section empty.
                if (exclusiveVo != null && exclusiveVo.getCommodityList() != null) {
                    PreferenceBean preferenceBean = new PreferenceBean();
                    Commodities commodities;
                    for (int i = 0; i < exclusiveVo.getCommodityList().size(); i++) {
                        preferenceBean = new PreferenceBean();
                        commodities = exclusiveVo.getCommodityList().get(i);
                        preferenceBean.setCommodityId(commodities.getCommodityId());
                        preferenceBean.setCommodityName(commodities.getCommodityName());
                        preferenceBean.setPreferenceImg(commodities.getHeadUrl());
                        preferenceBean.setActivityPrice(commodities.getPrice());
                        preferenceList.add(preferenceBean);
                    }
                }
                refreshList();
                break;
        }

    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Applies the same staleness check as onRequestSuccess. A failed section request clears
        // that section so it disappears from the rebuilt list, then passes the task on to the base
        // class. A failed city-list request goes only to the base class.
        if (requestTimes.get(task.getEvent()) == null || requestTimes.get(task.getEvent()) != task.getTimestamp()) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 130019:
                super.onRequestFailed(task);
                break;
            case 130003:
                if (bannerList != null) {
                    bannerList.clear();
                }
                refreshList();
                super.onRequestFailed(task);
                break;
            case 130043:
                if (typeList != null) {
                    typeList.clear();
                }
                refreshList();
                super.onRequestFailed(task);
                break;
            case 130042:
                if (groupBuyList != null) {
                    groupBuyList.clear();
                }
                refreshList();
                super.onRequestFailed(task);
                break;
            case 130001:
            case 130055:
                if (panicBuyingList != null) {
                    panicBuyingList.clear();
                }
                refreshList();
                super.onRequestFailed(task);
                break;
            case 130002:
                if (hotRecommendList != null) {
                    hotRecommendList.clear();
                }
                refreshList();
                super.onRequestFailed(task);
                break;
            case 130049:
                // After a timed preference refresh fails, the previously shown items stay. After a
                // forced fetch fails, they are cleared.
                if (!preferenceRefreshing && preferenceList != null) {
                    preferenceList.clear();
                }
                refreshList();
                super.onRequestFailed(task);
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // Handles errors case for case like onRequestFailed, with the same staleness check and the
        // same preference exception.
        if (requestTimes.get(task.getEvent()) == null || requestTimes.get(task.getEvent()) != task.getTimestamp()) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 130019:
                super.onRequestError(task);
                break;
            case 130003:
                if (bannerList != null) {
                    bannerList.clear();
                }
                refreshList();
                super.onRequestError(task);
                break;
            case 130043:
                if (typeList != null) {
                    typeList.clear();
                }
                refreshList();
                super.onRequestError(task);
                break;
            case 130042:
                if (groupBuyList != null) {
                    groupBuyList.clear();
                }
                refreshList();
                super.onRequestError(task);
                break;
            case 130001:
            case 130055:
                if (panicBuyingList != null) {
                    panicBuyingList.clear();
                }
                refreshList();
                super.onRequestError(task);
                break;
            case 130002:
                if (hotRecommendList != null) {
                    hotRecommendList.clear();
                }
                refreshList();
                super.onRequestError(task);
                break;
            case 130049:
                if (!preferenceRefreshing&& preferenceList != null) {
                    preferenceList.clear();
                }
                refreshList();
                super.onRequestError(task);
                break;
        }
    }

    private List<CityOpenBean> openCityList;            //开通服务的城市列表


    private int shoppingCartCount;             //购物车商品数量

    //==============================================================
    //                               $商品分类列表数据块
    //==============================================================

    private List<EcTypeVo> typeList;            //商品分类列表

    //==============================================================
    //                            $团购数据块
    //==============================================================

    private ShopHomeRequests productRequest = new ShopHomeRequests();
    /**
     * Separate helper used for group-buy requests. The other shop requests go through
     * productRequest.
     */
    private GroupPurchaseRequests promotionRequest = new GroupPurchaseRequests();

    private List<GroupCommidity> groupBuyList;         //团购列表

    private List<PreferenceBean> preferenceList;            //小区优享列表

    //==============================================================
    //                            $抢购数据块
    //==============================================================

    private List<PanicCommidity> panicBuyingList;           //疯狂抢购列表

    private List<PanicCommidity> flashSaleList;             //闪购列表

    //==============================================================
    //                            $热销推荐数据块
    //==============================================================

    private List<EcMainHotRecommendInfo> hotRecommendList;          //热销推荐列表

    private TextView cityNameView;                  //城市名称
    private String cityName;                      //城市名
    private RelativeLayout shoppingCartLayout;      //购物车悬浮图标

    private LinearLayout selectCityLayout;
    private CityListRequests cityRequest;
    private LinearLayout comingSoonLayout;
    private LinearLayout contentLayout;
    /**
     * 点击时间处理
     */

    @Override
    public void onClick(View view) {
        // The title bar opens the exclusive-items list, the city selector opens city selection,
        // and the cart icon opens the cart and reports a cart event.
        switch (view.getId()) {
            case R.id.title:
                Intent intent = new Intent(getActivity(), WareOfExclusiveActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.select_city:
                getActivity().startActivity(new Intent(getActivity(), CitySelectActivity.class));
                break;
            case R.id.ware_shopping_cart:       //购物车
                startActivity(new Intent(getActivity(), WareShoppingCartActivity.class));
                onReportEvent(HomeTabs.HomeTab.EVENT_ESHOP, "购物车");
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK triggers a refetch. Code 33333 (set by onGroupClick) forces a group-buy
        // fetch, 44444 (set by onPanicClick) forces a panic-buy fetch, and 44445 forces a
        // flash-sale fetch.
        if (requestCode == 33333 && resultCode == Activity.RESULT_OK) {

            requestGroupBuy(true);
        } else if (requestCode == 44444 && resultCode == Activity.RESULT_OK) {

            requestPanicBuy(true);

        } else if (requestCode == 44445 && resultCode == Activity.RESULT_OK) {

            requestFlashSale(true);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 请求网络数据
     */
    public void requestBanners(boolean receiptTheCity) {
        long now = System.currentTimeMillis();
        // A city change or a banner list that was never loaded forces a request. Otherwise a new
        // request is sent only once more than 1000*3603 ms, about one hour, have passed since the
        // last one.
        if (receiptTheCity || bannerList == null) {                         //切换城市或者数组为空
            bannerRequestTime = now;
            requestTimes.put(130003, now);
            productRequest.requestNoticeInfoList(cityCode, 130003, now);
        } else {
            if (now - bannerRequestTime > 1000 * 3603) {
                bannerRequestTime = now;
                requestTimes.put(130003, now);
                productRequest.requestNoticeInfoList(cityCode, 130003, now);
            }
        }
    }

    private void requestTypes(boolean receiptTheCity, boolean receiptComTion) {
        // Besides a city change or a list that was never loaded, a community change also forces
        // this request, because the category menu is requested per community as well as per city.
        long now = System.currentTimeMillis();
        int comid = PreferencesUtil.getCurCommunity(getActivity()).getComId();
        if (typeList == null || receiptTheCity || receiptComTion) {
            // The progress dialog is shown only on the first forced load of the fragment. It is
            // closed when the category reply arrives.
            if (firstLoad) {
                showProgressDialog("");
                firstLoad = false;
            }
            typeRequestTime = now;
            requestTimes.put(130043, now);
            productRequest.requestMenuList(130043, cityCode, comid, now);
        } else {
            // Timed refetch after 301 seconds. For example, a last request at 0 ms and now at
            // 302,000 ms sends a new one.
            if (now - typeRequestTime > 1000 * 301) {
                typeRequestTime = now;
                requestTimes.put(130043, now);
                productRequest.requestMenuList(130043, cityCode, comid, now);

            }
        }
    }

    public void requestPreferences(boolean receiptTheCom) {
        long now = System.currentTimeMillis();
        // Depends only on the community. A new ShopHomeRequests helper is created for every call.
        int comid = PreferencesUtil.getCurCommunity(getActivity()).getComId();
        ShopHomeRequests requests = new ShopHomeRequests();

        if (preferenceList == null || receiptTheCom) {
            // A forced fetch clears preferenceRefreshing, so a failure empties the section. The
            // timed path below, after 248 seconds, sets it, so a failure keeps the old items.
            preferenceRefreshing = false;
            preferenceRequestTime = now;
            requestTimes.put(130049, now);
            requests.requestRecommendWareOfExclusiveList(130049, comid, now);
        } else {
            if (now - preferenceRequestTime > 1000 * 248) {
                preferenceRefreshing = true;
                preferenceRequestTime = now;
                requestTimes.put(130049, now);
                requests.requestRecommendWareOfExclusiveList(130049, comid, now);
            }
        }

    }

    public void requestGroupBuy(boolean receiptTheCity) {

        long now = System.currentTimeMillis();
        // Group buy is forced by a city change or an unloaded list. Otherwise it is refetched
        // after 248 seconds, through promotionRequest.
        if (receiptTheCity || groupBuyList == null) {                           //切换城市或者数组为空
            groupRequestTime = now;
            requestTimes.put(130042, now);
            promotionRequest.requestGroupCommodity(cityCode, 130042, now);
        } else {
            if (now - groupRequestTime > 1000 * 248) {
                groupRequestTime = now;
                requestTimes.put(130042, now);
                promotionRequest.requestGroupCommodity(cityCode, 130042, now);
            }
        }

    }

    public void requestPanicBuy(boolean receiptTheCity) {
        long now = System.currentTimeMillis();
        // Panic buy is forced by a city change or an unloaded list. Otherwise it is refetched
        // after 249 seconds. For example, a last request at 0 ms and now at 250,000 ms sends a new
        // one.
        if (receiptTheCity || panicBuyingList == null) {                                        //切换城市或者数组为空
            panicRequestTime = now;
            requestTimes.put(130001, now);
            productRequest.requestPanicList(cityCode, 130001, now);
        } else {
            if (now - panicRequestTime > 1000 * 249) {
                panicRequestTime = now;
                requestTimes.put(130001, now);
                productRequest.requestPanicList(cityCode, 130001, now);
            }
        }

    }

    public void requestFlashSale(boolean receiptTheCity) {

        long now = System.currentTimeMillis();
        // Sends the same requestPanicList call as requestPanicBuy, but under event 130055 with a
        // 309-second interval. onRequestSuccess puts the reply into panicBuyingList.
        if (receiptTheCity || flashSaleList == null) {                                      //切换城市或者数组为空
            flashRequestTime = now;
            requestTimes.put(130055, now);
            productRequest.requestPanicList(cityCode, 130055, now);
        } else {
            if (now - flashRequestTime > 1000 * 309) {
                flashRequestTime = now;
                requestTimes.put(130055, now);
                productRequest.requestPanicList(cityCode, 130055, now);
            }
        }

    }

    private void requestHotRecommend(boolean receiptTheCity) {
        long now = System.currentTimeMillis();
        // Hot recommendations are forced by a city change or an unloaded list. Otherwise they are
        // refetched after 3605 seconds.
        if (receiptTheCity || hotRecommendList == null) {                               //切换城市或者数组为空
            hotRequestTime = now;
            requestTimes.put(130002, now);
            productRequest.requestHotRecommendList(cityCode, 130002, now);
        } else {
            if (now - hotRequestTime > 1000 * 3605) {
                hotRequestTime = now;
                requestTimes.put(130002, now);
                productRequest.requestHotRecommendList(cityCode, 130002, now);
            }
        }
    }

    private void refreshList() {
        // Passes five of the section lists. The preference list is read from its field inside
        // updateDisplayItems.
        updateDisplayItems(bannerList,typeList,panicBuyingList,groupBuyList,hotRecommendList);
    }

    private List<Object> displayItems = new ArrayList<>();

    private void updateDisplayItems(List<CommonViewPagerDataBean> bannerList,
                                    List<EcTypeVo> typeList,
                                    List<PanicCommidity> panicBuyingList,
                                    List<GroupCommidity> groupBuyList,
                                    List<EcMainHotRecommendInfo> hotRecommendList) {
        // Rebuilds one flat list in a fixed order: banners, categories, preferences, panic buy,
        // group buy, hot recommendations. Empty or null sections are left out entirely, along with
        // their markers.
        displayItems.clear();

        if (bannerList != null && !bannerList.isEmpty()) {
            displayItems.addAll(bannerList);
        }

        if (typeList != null && !typeList.isEmpty()) {
            displayItems.addAll(typeList);
        }

        // Preference items are bracketed by a type-1 start bean and a type-2 end bean. The hot
        // section below is bracketed the same way.
        if (preferenceList != null && !preferenceList.isEmpty()) {
            PreferenceBean start = new PreferenceBean();
            start.setType(1);
            displayItems.add(start);
            displayItems.addAll(preferenceList);
            PreferenceBean end = new PreferenceBean();
            end.setType(2);
            displayItems.add(end);
        }

        if (panicBuyingList != null && !panicBuyingList.isEmpty()) {
            // Panic-buy and group-buy sections are each preceded by one bean with title set to
            // true. They have no end marker.
            PanicCommidity start = new PanicCommidity();
            start.setTitle(true);
            displayItems.add(start);
            displayItems.addAll(panicBuyingList);
        }

        if (groupBuyList != null && !groupBuyList.isEmpty()) {
            GroupCommidity commidity = new GroupCommidity();
            commidity.setTitle(true);
            displayItems.add(commidity);
            displayItems.addAll(groupBuyList);
        }

        if (hotRecommendList != null && !hotRecommendList.isEmpty()) {
            EcMainHotRecommendInfo start = new EcMainHotRecommendInfo();
            start.setType(1);
            displayItems.add(start);
            displayItems.addAll(hotRecommendList);
            EcMainHotRecommendInfo end = new EcMainHotRecommendInfo();
            end.setType(2);
            displayItems.add(end);
        }

        recyclerView.update(displayItems);
        // Every rebuild resets the scroll sum to 0 and makes the title bar fully transparent
        // again.
        scrollOffset = 0;
        titleAlpha = 0;
        titleLayout.getBackground().setAlpha(titleAlpha);
    }

    @Override
    public void onPanicClick(PanicCommidity commidity, int i) {
        // Opens product details with the commodity and activity ids. Request code 44444 matches
        // the panic-buy branch in onActivityResult, and the reported label carries the item index.
        Intent intent = new Intent(getActivity(), WareInfoActivity.class);
        intent.putExtra("KEY_WARE_INFO_ID", commidity.getCommodityId());
        intent.putExtra("KEY_ACTIVITY_ID", commidity.getBusinessActivitiesId());
        getActivity().startActivityForResult(intent, 44444);
        onReportEvent(HomeTabs.HomeTab.EVENT_ESHOP, "抢购商品" + i);
        LogUtils2.info("GW", "抢购商品" + i);
    }

    @Override
    public void onGroupClick(GroupCommidity commidity, int i) {
        // Opens group-buy details with the commodity and group activity ids. Request code 33333
        // matches the group-buy branch in onActivityResult.
        Intent intent1 = new Intent(getActivity(), GroupPurchaseWareInfoActivity.class);
        intent1.putExtra("GroupPurchaseWareId", commidity.getCommodityId());
        intent1.putExtra("GroupPurchaseActivityId", commidity.getGroupActivityId());
        getActivity().startActivityForResult(intent1, 33333);
        onReportEvent(HomeTabs.HomeTab.EVENT_ESHOP, "团购商品" + i);
        LogUtils2.info("GW", "团购商品" + i);
    }

    @Override
    public void onRecommendClick(EcMainHotRecommendInfo info, int i) {
        // Opens product details by recommendation id, started without waiting for a result.
        Intent intent = new Intent(getActivity(), WareInfoActivity.class);
        intent.putExtra("KEY_WARE_INFO_ID", info.getId());
        startActivity(intent);
        onReportEvent(HomeTabs.HomeTab.EVENT_ESHOP, "热卖推荐" + i);
        LogUtils2.info("GW", "热卖推荐" + i);
    }

    @Override
    public void onRecommendAllClick() {
        // Opens the full hot-sale list for the current city code.
        Intent intent = new Intent(getActivity(), HotSaleListActivity.class);
        intent.putExtra("cityCode", cityCode);
        startActivity(intent);
        onReportEvent(HomeTabs.HomeTab.EVENT_ESHOP, "查看全部商品");
    }

    @Override
    public void onNoticeClick(EcViewPager ecViewPager, CommonViewPagerDataBean bean) {
        // Banners with a blank id are ignored. Otherwise the clicked pager is stored, which lets
        // onPause and setUserVisibleHint stop its timer and refreshPage restart it.
        if (bean == null || StringUtils.isBlank(bean.getId())) {
            return;
        }
        viewPager = ecViewPager;
        Intent intent = new Intent(getActivity(), WareInfoActivity.class);
        intent.putExtra("KEY_WARE_INFO_ID", bean.getId());
        getActivity().startActivityForResult(intent, 22222);
        onReportEvent(HomeTabs.HomeTab.EVENT_ESHOP, "banner头图");
    }

    @Override
    public void onMenuClick(EcTypeVo vo) {
        // Opens the category listing with the type name, type id and current city code, and
        // reports the type name as the event label.
        Intent intent = new Intent(getActivity(), WareClassificationListActivity.class);
        intent.putExtra(WareClassificationListActivity.titleKey, vo.getTypeName());
        intent.putExtra(WareClassificationListActivity.typeKey, vo.getTypeId());
        intent.putExtra(WareClassificationListActivity.cityCodeKey, cityCode);
        startActivity(intent);
        onReportEvent(HomeTabs.HomeTab.EVENT_ESHOP, vo.getTypeName());
    }

    @Override
    public void onSpecialItemClick(View v, int position, String commodityId, int type, String activityId) {
        // Type 1 opens plain product details, type 2 adds the activity id, type 3 opens group-buy
        // details, and any other type falls back to plain product details. All four are reported
        // under the app-home tab with the position.
        if (type == 1) {
            Intent intent = new Intent(getActivity(), WareInfoActivity.class);
            intent.putExtra("KEY_WARE_INFO_ID", commodityId);
            startActivity(intent);
        } else if (type == 2) {
            Intent intent = new Intent(getActivity(), WareInfoActivity.class);
            intent.putExtra("KEY_WARE_INFO_ID", commodityId);
            intent.putExtra("KEY_ACTIVITY_ID", activityId);
            startActivity(intent);
        } else if (type == 3) {
                        /*团购*/
            Intent intent = new Intent(getActivity(), GroupPurchaseWareInfoActivity.class);
            intent.putExtra("GroupPurchaseWareId", commodityId);
            intent.putExtra("GroupPurchaseActivityId", activityId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), WareInfoActivity.class);
            intent.putExtra("KEY_WARE_INFO_ID", commodityId);
            startActivity(intent);
        }

        onReportEvent(HomeTabs.HomeTab.EVENT_APP_HOME, "小区专享:" + position);
    }

    @Override
    public void onSpecialMoreClick() {
        // The "more" link and the last item both open the same exclusive-items list that a click
        // on the title bar opens.
        Intent intent = new Intent(getActivity(), WareOfExclusiveActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onSpecialLastItemClick() {
        Intent intent = new Intent(getActivity(), WareOfExclusiveActivity.class);
        getActivity().startActivity(intent);
    }


}
