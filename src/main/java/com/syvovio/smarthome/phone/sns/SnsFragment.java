/*
 * Shows the community feed: a pull-to-refresh list of posts whose header holds a rotating banner
 * and a grid of category icons, plus buttons to write a post and to jump back to the top. Requests
 * go out through SnsListBridge tagged with numeric event ids, and results come back through
 * onRequestSuccess, onRequestError and onRequestFailed, which switch on the same ids to fill
 * adapterBeans, bannerDataList or the category lists. Banner and category replies are applied only
 * when their timestamp is in requestTimestamps. The feed loads when the fragment becomes visible
 * or resumes, and reloads when the saved community's city code changes; paging keeps a page
 * counter plus the last item's order time. Replies carrying comment, like, join or view data patch
 * the matching list item in place.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.HomeTabs.HomeTab;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.sns.bean.ActJoinResultVo;
import com.syvovio.smarthome.phone.sns.bean.SectionBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsBannerBeanResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsCateInfoResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsCateInfoResponse.SnsCategory;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailVo;
import com.syvovio.smarthome.phone.sns.bean.SnsPostTextResponse;
import com.syvovio.smarthome.phone.sns.request.SnsListBridge;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.EcViewPager;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;
import com.syvovio.smarthome.phone.widgets.SnsRecycleView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * sns首页主界面
 */
public class SnsFragment extends BaseFragment implements SnsRecycleView.OnSnsItemClickLitener {
    /**
     * Intent extra key under which category pages opened from the menu receive their SectionBean.
     */
    public static String sectionBeanKey = "SectionBean";

    private PullRefreshListView listView;
    private SnsFeedAdapter listAdapter;
    private TextView emptyTextView;
    private Button submitButton;
    private EcViewPager bannerView;  // banner
    private SnsRecycleView menuView; // 分类图标

    private RelativeLayout emptyInfoLayout;
    private RelativeLayout errorInfoLayout;
    private SmartImageView topButton;

    /**
     * Number of feed pages loaded so far: set to 1 by a first-page result and raised by one for
     * each non-empty next page, so loadMore asks for page + 1.
     */
    private int page;
    /**
     * City code the current feed was loaded for; it starts as "" from initData and is compared
     * with the saved community's code in setUserVisibleHint to decide whether to reload.
     */
    private String cityCode;
    /**
     * Backing list of feed items, handed to SnsFeedAdapter when it is built; the fragment clears
     * or appends to it and then calls notifyDataSetChanged. It must exist before initViews runs.
     */
    private ArrayList<SnsAdapterBean> adapterBeans;
    /**
     * Cleared at the start of refreshData and on banner errors, and appended to by each accepted
     * banner reply; the banner click handler indexes it with the pager's current item.
     */
    private List<CommonViewPagerDataBean> bannerDataList = new ArrayList<>(); // banner数据
    /**
     * Timestamps of banner and category requests. The set is only ever added to, so a reply is
     * accepted if its timestamp matches any request this fragment has recorded. Feed list requests
     * are not tagged.
     */
    private Set<Long> requestTimestamps = new HashSet<>(); // 请求的标记
    private View headerView, emptyFootView;

    private SnsListBridge snsRequest;

    /**
     * Entries shown in the menu: six built-in categories followed by the server categories whose
     * isMark is 1, rebuilt by setCategories. Its indexes match menu positions, which
     * openCategoryPage relies on.
     */
    private ArrayList<SnsCategory> categories = new ArrayList<>();
    /**
     * Last category list returned by the server or by the tag selection screen; it is sent back to
     * that screen as its preselection.
     */
    private ArrayList<SnsCategory> selectedCategories = new ArrayList<>();
    /**
     * Built-in entries 1 to 5 followed by every server category, passed to the post-tag screen
     * when the submit button is tapped.
     */
    private ArrayList<SnsCategory> displayCategories = new ArrayList<>();
    /**
     * Gids of the six built-in menu entries; setCategories reads indexes 0 to 5, pairing each with
     * the icon and name at the same index.
     */
    private int[] categoryGids = new int[]{0, 1, 4, 2, 16, 3}; // 分类id
    private int[] categoryIcons = new int[]{R.drawable.icon_zlys, R.drawable.icon_ddhd, R.drawable.icon_msmk,
            R.drawable.icon_ljxp, R.drawable.icon_llhz, R.drawable.icon_tssc, R.drawable.icon_cwzj,
            R.drawable.icon_jkys, R.drawable.icon_shts, R.drawable.icon_csh, R.drawable.icon_qzsg,
            R.drawable.icon_jjfw, R.drawable.icon_lyfx, R.drawable.icon_qgsh, R.drawable.icon_xwzx, R.drawable.icon_ylbg}; // 分类icon
    private String[] categoryNames = new String[]{"左邻右舍", "点点活动", "美食美刻", "邻家小铺", "邻里互助", "跳蚤市场",
            "宠物之家", "健康养生", "生活贴士", "车生活", "亲子时光", "居家服务", "旅游分享", "情感生活", "新闻资讯", "娱乐八卦"};

    private View rootView;

    public SnsFragment() {
        super();
        mobclickAgentPageName = "SnsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initViews because the adapter is built from getAdapterBeans(),
        // and initListeners must run last because it attaches to submitButton and listView created
        // in initViews.
        rootView = inflater.inflate(R.layout.fragment_sns, container, false);
        initData();
        initViews();
        initListeners();
        return rootView;
    }

    private void initViews() {
        // Every load path in this fragment goes through this bridge, so it is created before any
        // view can trigger a request.
        snsRequest = new SnsListBridge(getActivity());

        listView = (PullRefreshListView) rootView.findViewById(R.id.sns_list_view);
        listView.setHeaderDividersEnabled(false); // 不显示header的分割线
        // The adapter starts over the empty shared list; rows appear once a first-page reply fills
        // adapterBeans.
        listAdapter = new SnsFeedAdapter(getActivity(), getAdapterBeans(), null, false);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.sns_fragment_header_view, null);
        emptyFootView = getActivity().getLayoutInflater().inflate(R.layout.list_empty_foot_view, null);
        // The header carries the banner and the category menu, which are looked up inside
        // headerView below rather than in rootView.
        listView.addSubHeadView(headerView); // 添加header
        listView.setAdapter(listAdapter);
        // 10000 ms, i.e. ten seconds.
        listView.setRefreshInterval(10000L);//设置ptr的刷新时间间隔
        bannerView = (EcViewPager) headerView.findViewById(R.id.sns_banner);

        menuView = (SnsRecycleView) headerView.findViewById(R.id.sns_menu);
        // Taps on menu items arrive in this fragment's onItemClick, and taps on the trailing item
        // in onLastItemClick.
        menuView.setOnItemClickLitener(this);

        submitButton = (Button) rootView.findViewById(R.id.submit_btn);
        topButton = (SmartImageView) rootView.findViewById(R.id.btn_top);

        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting position 0 scrolls back to the first row, header included.
                listView.setSelection(0);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滚动时检查是否为可上拉加载更多的状态
                if (scrollState == SCROLL_STATE_IDLE
                        && listView.getIsScrollToBottom()
                        && !listView.getNoMoreData()
                        && listView.getIsLoadMoreable()
                        && !listView.getIsLoading()) {
                    // All five checks must pass: idle, flagged at the bottom by onScroll, not
                    // marked out of data, paging allowed, and no load in flight. The footer
                    // spinner and text are shown before loadMore sends the request; this path
                    // calls loadMore without the isDataReady check used by the load-more listener.
                    listView.getFootRb().setVisibility(View.VISIBLE);
                    listView.getFootTv().setText(R.string.filemgt_upload_pagetip_refreshing);
                    loadMore();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断列表是否滚动到顶部或底部
                Rect r = new Rect();
                // headTop gets the screen position of the list's pull head view and r its visible
                // part, so headVisbleHeight is 0 once the head is fully off screen.
                int headTop[] = new int[2];
                listView.getHeadView().getLocationOnScreen(headTop);
                listView.getHeadView().getGlobalVisibleRect(r);
                int headVisbleHeight = r.bottom - r.top;//头部可见的高度

                int firstTop[] = new int[2];//获取项第一行距离屏幕顶端的位置
                // When the first visible position equals the header count, the first data row is
                // child 0; otherwise child 1 is measured. If that child is null, firstTop stays at
                // 0.
                View view1 = listView.getChildAt(firstVisibleItem == listView.getHeaderViewsCount() ? 0 : 1);
                if (view1 != null) {
                    view1.getLocationOnScreen(firstTop);
                }

                int listTop[] = new int[2]; //获取列表控件距离屏幕顶端的位置
                listView.getLocationOnScreen(listTop);
                //判断列表控件是否已滚动到页面顶端
                if ((headTop[1] > 0 && headVisbleHeight > 0 && Math.abs(listTop[1] - headTop[1]) < 10)
                        || (headVisbleHeight == 0
                        && firstVisibleItem <= listView.getHeaderViewsCount()
                        && Math.abs(listTop[1] - firstTop[1]) < listView.getDividerHeight()
                        * listView.getHeaderViewsCount() + 10)) {
                    // At the top when either the head is visible with its top within 10 px of the
                    // list's top, or the head is hidden, the first visible position is not past
                    // the headers, and the measured row lies within divider height × header count
                    // + 10 px of the list top; e.g. two headers with a 1 px divider give a 12 px
                    // margin. Reaching the top always clears the bottom flag.
                    listView.setIsScrollToTop(true);
                    listView.setIsScrollToBottom(false);
                } else {
                    listView.setIsScrollToTop(false);
                    //判断是否滚动到底部，只有header和footer时不算到底部
                    listView.setIsScrollToBottom(firstVisibleItem + visibleItemCount == totalItemCount);
                    // Bottom means the last adapter item is visible, e.g. first 15 + visible 6 =
                    // total 21. A list holding only header and footer rows is never at the bottom,
                    // so an empty feed cannot start paging from scrolling.
                    if (listView.getAdapter() != null
                            && listView.getAdapter().getCount() == listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        listView.setIsScrollToBottom(false);
                    }
                }

                // The footer padding is reset to zero only while at the bottom, able to page, not
                // loading, and with the list state at 3.
                if (listView.getIsScrollToBottom() && listView.getIsLoadMoreable() && !listView.getIsLoading()
                        && listView.getState() == 3) {
                    listView.getFooterView().setPadding(0, 0, 0, 0);
                }

                // Every scroll event is forwarded to the list's fling listener when one is set.
                if (listView.getOnFlingListener() != null) {
                    listView.getOnFlingListener().onFling();
                }

                if (firstVisibleItem >= 1) { // 滚动离开第一项后显示回到顶部按钮
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
            }
        });

        // One footer serves both the no-posts and the network-error cases; the request callbacks
        // make one of its two layouts visible and hide the other.
        emptyTextView = (TextView)emptyFootView.findViewById(R.id.list_empty_txt_view);
        emptyTextView.setText(getString(R.string.sns_fragment_list_empty));

        emptyInfoLayout = (RelativeLayout) emptyFootView.findViewById(R.id.empty_info_layout); // 暂无发帖
        errorInfoLayout = (RelativeLayout) emptyFootView.findViewById(R.id.error_info_layout); // 无法连接到网络
    }

    /**
     * Rebuilds both category lists from a server list. The loop adds the six built-ins to
     * categories and inserts entries 1 to 5 at the front of displayCategories, so a server list
     * [A, B] yields displayCategories [点点活动, 美食美刻, 邻家小铺, 邻里互助, 跳蚤市场, A, B] and categories [左邻右舍,
     * ... 跳蚤市场] plus any marked server entries.
     */
    private void setCategories(List<SnsCategory> list) {
        categories.clear();
        displayCategories.clear();
        displayCategories.addAll(list);
        for (int i = 0; i < 6; i++) { // 先添加前六个icon
            SnsCategory snsCategory = new SnsCategory();
            snsCategory.setGid(categoryGids[i]);
            snsCategory.setItemImgResource(categoryIcons[i]);
            snsCategory.setCatName(categoryNames[i]);
            categories.add(snsCategory);
            if (i > 0) { // 除第一个外依次插入到展示列表的前部
                displayCategories.add(i - 1, snsCategory);
            }
        }
        // displayCategories' first element is the same object as categories' second (gid 1), so
        // this also turns the menu's 点点活动 entry into gid 3; onItemClick then tells it from 跳蚤市场,
        // also gid 3, by name. The list always has at least five items here, so get(0) is present.
        displayCategories.get(0).setGid(3L); // 首位是点点活动
        displayCategories.get(0).setIsActivityBlog(1); // 标记为活动

        // Server categories are changed in place: gids 6 to 15 get a local icon and other gids
        // keep their own. Only those with isMark 1 join the menu, after the six built-ins, so
        // their menu positions start at 6.
        if (!list.isEmpty()) {
            for (SnsCategory e : list) {
                switch ((int) e.getGid()) {
                    case 6:
                        e.setGid(6L);
                        e.setItemImgResource(R.drawable.icon_ssh);
                        break;
                    case 7:
                        e.setGid(7L);
                        e.setCatName(e.getCatName());
                        e.setItemImgResource(R.drawable.icon_cwzj);
                        break;
                    case 8:
                        e.setGid(8L);
                        e.setCatName(e.getCatName());
                        e.setItemImgResource(R.drawable.icon_jkys);
                        break;
                    case 9:
                        e.setGid(9L);
                        e.setCatName(e.getCatName());
                        e.setItemImgResource(R.drawable.icon_shts);
                        break;
                    case 10:
                        e.setGid(10L);
                        e.setCatName(e.getCatName());
                        e.setItemImgResource(R.drawable.icon_qzsg);
                        break;
                    case 11:
                        e.setGid(11L);
                        e.setCatName(e.getCatName());
                        e.setItemImgResource(R.drawable.icon_jjfw);
                        break;
                    case 12:
                        e.setGid(12L);
                        e.setCatName(e.getCatName());
                        e.setItemImgResource(R.drawable.icon_lyfx);
                        break;
                    case 13:
                        e.setGid(13L);
                        e.setCatName(e.getCatName());
                        e.setItemImgResource(R.drawable.icon_qgsh);
                        break;
                    case 14:
                        e.setGid(14L);
                        e.setCatName(e.getCatName());
                        e.setItemImgResource(R.drawable.icon_xwzx);
                        break;
                    case 15:
                        e.setGid(15L);
                        e.setCatName(e.getCatName());
                        e.setItemImgResource(R.drawable.icon_ylbg);
                        break;
                    default:
                        break;

                }
                if (e.getIsMark() == 1) {
                    categories.add(e);
                }
            }
        }

        // 把数据集更新到视图上
        if (menuView != null) {
            // menuView is only assigned in initViews; before that the lists are rebuilt without
            // touching the view.
            menuView.update(categories);
        }
    }

    private void initData() {
        // With cityCode at "", the first visible call always reloads: a saved code that differs
        // takes the first branch, and an equal one finds the list still empty.
        setCityCode("");
        adapterBeans = new ArrayList<>();
    }

    private void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() { // 跳转到发帖选择分类页面
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(SnsFragment.this.getActivity(),SnsPostsSelectTagActivity.class);
                // The post-tag screen receives the built-ins plus all server categories, not only
                // the marked ones shown in the menu.
                intent.putExtra("SELECTED", displayCategories);
                intent.putExtra("TO_SNS_LIST",true);
                startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sends requests only when AppState reports data ready; otherwise
                // it shows a toast and ends the refresh indicator at once.
                if (AppState.getInstance().isDataReady()) {
                    refreshData();
                } else {
                    DialogUtils.showLongToast(getActivity(), getString(R.string.msg_network_off));
                    listView.onLoadingComplete();
                }
            }
        });

        listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (AppState.getInstance().isDataReady()) {
                    // Same readiness check as refresh before asking for the next page.
                    loadMore();
                } else {
                    DialogUtils.showLongToast(getActivity(), getString(R.string.msg_network_off));
                    listView.onLoadingComplete();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position is reported counted from 1, so position 0 is reported as
                // 帖子位置1.
                onReportEvent(HomeTab.EVENT_SNS, "帖子位置" + (position + 1));

                // A type 1 item passes its first small picture URL, or null when there is none.
                // Unknown type ids open nothing.
                if (!getAdapterBeans().isEmpty()) {
                    SnsAdapterBean dataBean = getAdapterBeans().get(position);
                    Intent intent = new Intent();
                    // The item's type picks the detail screen: 4 opens the topic screen, 3 and 5
                    // the post screen, 2 SnsSelfDetailActivity.
                    switch (dataBean.getTypeId()) {
                        case 1: // 点点活动
                            intent.setClass(getActivity(), SnsActDetailActivity.class);
                            intent.putExtra("SHAREIMAGE", dataBean.getSmallPicUrl().size() > 0 ? dataBean.getSmallPicUrl().get(0) : null);
                            break;
                        case 4: // 话题
                            intent.setClass(getActivity(), SnsTopicDetailActivity.class);
                            break;
                        case 3:
                        case 5:
                            intent.setClass(getActivity(), SnsPostsDetailActivity.class);
                            break;
                        case 2:
                            intent.setClass(getActivity(), SnsSelfDetailActivity.class);
                            break;
                        default:
                            return;
                    }
                    // Every handled type receives the whole item under the data extra.
                    intent.putExtra("data", dataBean);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the becoming-visible case does work: the top bar is painted with the theme colour,
        // then the feed reloads either when the saved community's city code differs from the one
        // last loaded or when the list is empty. A visible tab with items and an unchanged code
        // keeps its list.
        super.setUserVisibleHint(isVisibleToUser);

        // 可见时才刷新数据
        if (isVisibleToUser) {//view变成可见状态时执行刷新
            loadCommunityInfo();

            View headView =rootView.findViewById(R.id.city_choice_submit_layout);
            headView.setBackgroundColor(getResources().getColor(R.color.main_theme));

            // 切换具体的小区时才重新加载有关小区的内容
            String cityCode = PreferencesUtil.getCurCommunity(getActivity()).getCityCode();
            if (!getCityCode2().equals(cityCode)) {
                // The field is updated before refreshData because refreshData reads getCityCode2
                // for its requests.
                setCityCode(cityCode);
                showProgressDialog(getString(R.string.sns_fragment_loading_data));
                refreshData();
            } else {
                // 数据不为空时不刷新，只有当数据为空时才刷新数据
                if (getAdapterBeans().isEmpty()) {
                    showProgressDialog(getString(R.string.sns_fragment_loading_data));
                    refreshData();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Acts only when isShowing() is true. Each resume sends a freshly timestamped category
        // request so menu changes made elsewhere appear; the feed reloads only if the adapter has
        // no rows, otherwise existing rows are redrawn to pick up in-place changes. Banner
        // rotation restarts with a change time of 10 only when banner data exists.
        super.onResume();

        if(isShowing()){
            // 重新可见时刷新分类
            long requestTimestamp = System.currentTimeMillis();
            requestTimestamps.add(requestTimestamp);
            snsRequest.getCategoryInfos(110143, requestTimestamp);

            if (listAdapter.getCount() > 0) {
                listAdapter.notifyDataSetChanged();
            } else {//重新可见时检查是否有数据，如果没有重新加载数据
                showProgressDialog(getString(R.string.sns_fragment_loading_data));
                refreshData();
            }

            // 有banner数据时恢复轮播
            if(bannerDataList !=null&& bannerDataList.size()>0){
                bannerView.setPhotoChangeTime(10);
                bannerView.startTimer();
            }
        }
    }

    @Override
    public void onPause() {
        // Paired with the timer starts in onResume and in the banner success branch.
        super.onPause();

        // 不可见时停止banner播放
        bannerView.stopTimer();
    }

    /**
     * 读取当前小区名称
     */
    private void loadCommunityInfo() {
        PreferencesUtil.getCurCommunity(getActivity()).getComName();
    }

    private void refreshData() {
        // This must come first because each banner reply appends to bannerDataList rather than
        // replacing it.
        bannerDataList.clear();// 清空旧的轮播数据

        // 查询第一页数据
        snsRequest.syncSnsList(getCityCode2(), 20, 110100);
        // Banner and category requests share one timestamp, recorded before either is sent so
        // their replies pass the check in the callbacks.
        long requestTimestamp = System.currentTimeMillis();
        requestTimestamps.add(requestTimestamp);
        snsRequest.getSnsBanner(110142, getCityCode2(), requestTimestamp);
        snsRequest.getCategoryInfos(110143, requestTimestamp);
    }

    /**
     * 下一页
     */
    private void loadMore() {
        // Asks for page count + 1 with 20 items per page, passing the last loaded item's order
        // time as a cursor; e.g. after a first load page is 1, so page 2 is requested. It reads
        // the last item, so at least one must be loaded, and it takes the city code fresh from
        // preferences rather than from the cityCode field.
        int count = getPage();
        String cityCode = PreferencesUtil.getCurCommunity(getActivity()).getCityCode();
        SnsAdapterBean dataBean = getAdapterBeans().get(getAdapterBeans().size() - 1);
        snsRequest.snsLoadMore(cityCode, count + 1, 20, dataBean.getOrderTime(), 110101);
    }

    private void markAnonymousVisibility(ArrayList<SnsAdapterBean> datas) {
        // 标记是否显示用户的信息，包括用户名、头像
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        // With no logged-in user the id compared is -1, so anonymous items are hidden unless their
        // creator id is -1.
        long userId = userInfo != null ? userInfo.getUserId() : -1;
        for (SnsAdapterBean data : datas) {
            // 如果发帖选择不公开帖，如果是自己，则显示自己的发帖信息
            if (data.isAnonymous()) {
                if (data.getCreator().getUserId() == userId) {
                    data.setShowUserInfo(true);
                } else {
                    data.setShowUserInfo(false);
                }
            }
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        super.onRequestSuccess(task);
        ArrayList<SnsAdapterBean> list;
        switch (task.getEvent()) {
            case 110100: //首次加载数据
                // Both indicators end first, whether or not the reply holds data.
                listView.onLoadingComplete();
                dismissProgressDialog();

                list = (ArrayList<SnsAdapterBean>) task.getData();
                getAdapterBeans().clear();
                if (list != null && !list.isEmpty()) {
                    markAnonymousVisibility(list);
                    getAdapterBeans().addAll(list);
                }
                // The list is replaced, not merged, so paging restarts from 1 after every
                // first-page load.
                setPage(1);
                listAdapter.notifyDataSetChanged();
                // Removing the footer before possibly adding it back keeps at most one copy; it is
                // added only when the reply left the list empty, with the no-posts layout shown.
                listView.removeFooterView(emptyFootView);
                if (listAdapter.getCount() > 0) {
                    listView.setSelection(0);
                } else {
                    listView.addFooterView(emptyFootView, null, false);
                    emptyInfoLayout.setVisibility(View.VISIBLE);
                    errorInfoLayout.setVisibility(View.GONE);
                }
                break;
            case 110101: //下一页列表
                list = (ArrayList<SnsAdapterBean>) task.getData();
                if (list == null || list.isEmpty()) {
                    // An empty page passes true to onLoadingComplete and leaves page unchanged; a
                    // non-empty page is appended and raises page by one, so the following request
                    // asks for the next page.
                    listView.onLoadingComplete(true);
                } else {
                    listView.onLoadingComplete();
                    markAnonymousVisibility(list);
                    getAdapterBeans().addAll(list);
                    setPage(getPage() + 1);
                    listAdapter.notifyDataSetChanged();
                }
                break;
            case 110142: //sns首页banner数据
                if (requestTimestamps.contains(task.getTimestamp())) {
                    List<SnsBannerBeanResponse.DdsH5Banner> tempBanners = (List<SnsBannerBeanResponse.DdsH5Banner>) task.getData();
                    // Each banner maps pic, subtitle, title and url into a pager bean appended to
                    // bannerDataList.
                    for (int i = 0; i < tempBanners.size(); i++) {
                        CommonViewPagerDataBean pagerDataBean = new CommonViewPagerDataBean();
                        SnsBannerBeanResponse.DdsH5Banner tempBean = tempBanners.get(i);
                        pagerDataBean.setUrl(tempBean.getPic());
                        pagerDataBean.setBannerSubTitle(tempBean.getSubTitle());
                        pagerDataBean.setBannerTitle(tempBean.getTitle());
                        pagerDataBean.setHttpUrl(tempBean.getUrl());
                        bannerDataList.add(pagerDataBean);
                    }
                    bannerView.update(bannerDataList, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击banner跳转到配置的url
                            if (!bannerDataList.isEmpty()) {
                                // The pager's current index picks the banner; the detail screen
                                // opens only when its http url is not blank, receiving url and
                                // title.
                                CommonViewPagerDataBean curBean = bannerDataList.get(bannerView.getmCurrentItem());
                                if (!StringUtils.isBlank(curBean.getHttpUrl())) {
                                    onReportEvent(HomeTab.EVENT_SNS, "banner头图");
                                    Intent intent = new Intent(getActivity(), SnsMainBannerDetailActivity.class);
                                    intent.putExtra("URL", curBean.getHttpUrl());
                                    intent.putExtra("TITLE", curBean.getBannerTitle());
                                    startActivity(intent);
                                }
                            }
                        }
                    }, R.drawable.banner);
                    // No timer is started for an empty banner list.
                    if(bannerDataList !=null && bannerDataList.size()>0){
                        // 有banner数据时才滚动
                        bannerView.setPhotoChangeTime(10);
                        bannerView.startTimer();
                    }
                }

                break;
            case 110143: // 分类
                if (requestTimestamps.contains(task.getTimestamp())) {
                    // The field is replaced with the reply's list, which then becomes the
                    // preselection sent by onLastItemClick.
                    selectedCategories = (ArrayList<SnsCategory>) task.getData();
                    setCategories(selectedCategories);
                }
                break;
            case 110152:
                SnsPostTextResponse topicTextResponse = (SnsPostTextResponse) task.getData();
                if (topicTextResponse != null) {
                    updateItemFromResponse(topicTextResponse);
                }
                break;
            case 110116:
            case 110121:
            case 110122:
            case 110125:
            case 110130:
            case 110131:
            case 110133:
            case 110145:
                // These ids pass their data straight through; updateItemFromResponse picks a
                // handler by runtime type and skips null or unmatched data.
                updateItemFromResponse(task.getData());
                break;
            case 110128:
                SnsAdapterBean itemData = (SnsAdapterBean) task.getData();
                if (itemData != null) {
                    updateItemFromResponse(itemData);
                }
                break;
            case 110114:// 文章详情
                SnsPostDetailResponse postsResponse = (SnsPostDetailResponse) task.getData();
                // Only the inner blog object is checked for null before updating.
                SnsPostDetailVo detailData = postsResponse.getSnsBlog();
                if (detailData != null) {
                    updateItemFromResponse(detailData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 在post的响应数据中获取有效数据更新到adapter中的数据中
     */
    private void updateItemFromResponse(Object data) {
        // Each branch finds the loaded item by the id carried in the reply, patches counters and
        // redraws; replies for items not in the list are ignored. Some counts come from the server
        // and some are raised locally.
        if (data != null) {
            if (data instanceof SnsCommentResponse) { // 评论
                SnsCommentResponse commentResponse = (SnsCommentResponse) data;
                SnsAdapterBean snsAdapterBean = listAdapter.getItemById(commentResponse.getGid());
                if (snsAdapterBean != null) {
                    // The comment count is the server total, while the topic join count is raised
                    // by one locally.
                    snsAdapterBean.setCommentCount(commentResponse.getTotalCount());
                    snsAdapterBean.setTopicJoinCount(snsAdapterBean.getTopicJoinCount() + 1);
                    listAdapter.notifyDataSetChanged();
                }
            } else if (data instanceof SnsFavorResponse) { // 点赞
                SnsFavorResponse favorResponse = (SnsFavorResponse) data;
                SnsAdapterBean snsAdapterBean = listAdapter.getItemById(favorResponse.getGid());
                if (snsAdapterBean != null) {
                    // Marks the item as liked and takes the like count from the server.
                    snsAdapterBean.setLike(true);
                    snsAdapterBean.setLikeCount(favorResponse.getFavorCount());
                    listAdapter.notifyDataSetChanged();
                }
            } else if (data instanceof ActJoinResultVo) { // 参加活动
                ActJoinResultVo resultVo = (ActJoinResultVo) data;
                SnsAdapterBean snsAdapterBean = listAdapter.getItemById(resultVo.getActivityId());
                if (snsAdapterBean != null) {
                    // The server's joined count is narrowed to int for the member count.
                    snsAdapterBean.setMemberCount((int) resultVo.getJoinedUserCount());
                    listAdapter.notifyDataSetChanged();
                }
            } else if (data instanceof SnsPostDetailVo) { // 文章详情
                SnsPostDetailVo postDetailVo = (SnsPostDetailVo) data;
                SnsAdapterBean snsAdapterBean = listAdapter.getItemById(postDetailVo.getGid());
                if (snsAdapterBean != null) {
                    // The view count becomes the reply's count plus one, e.g. 41 becomes 42; the
                    // like count is copied from the reply's favor count.
                    snsAdapterBean.setLookCount(postDetailVo.getLookCount() + 1);
                    snsAdapterBean.setLikeCount(postDetailVo.getFavorCount());
                    listAdapter.notifyDataSetChanged();
                }
            } else if (data instanceof SnsAdapterBean) { // adapter的item数据
                SnsAdapterBean snsAdapterBean1 = (SnsAdapterBean) data;
                SnsAdapterBean snsAdapterBean2 = listAdapter.getItemById(snsAdapterBean1.getId());
                if (snsAdapterBean2 != null) {
                    // Same rule for an item sent back whole: matched by id, views plus one, likes
                    // copied.
                    snsAdapterBean2.setLookCount(snsAdapterBean1.getLookCount() + 1);
                    snsAdapterBean2.setLikeCount(snsAdapterBean1.getLikeCount());
                    listAdapter.notifyDataSetChanged();

                }
            } else if (data instanceof SnsPostTextResponse) { // 参与话题
                SnsPostTextResponse topicTextResponse = (SnsPostTextResponse) data;
                SnsAdapterBean snsAdapterBean = listAdapter.getItemById(topicTextResponse.getTopicId());
                if (snsAdapterBean != null) {
                    // Joining a topic raises its join count by one locally.
                    snsAdapterBean.setTopicJoinCount(snsAdapterBean.getTopicJoinCount() + 1);
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 请求错误
     */
    @Override
    protected void onRequestError(BaseTask task) {
        // For list events the base handler runs, both indicators end, and if the list has no rows
        // the footer is re-added with the network error layout; other events skip the base
        // handler. Banner errors fall back to the default banner, and category errors leave only
        // the six built-ins.
        switch (task.getEvent()) {
            case 110100: //同步加载
            case 110101: //下一页列表
                super.onRequestError(task);
                listView.onLoadingComplete();
                dismissProgressDialog();
                if (listAdapter.getCount() == 0) {
                    listView.removeFooterView(emptyFootView);
                    listView.addFooterView(emptyFootView, null, false);
                    errorInfoLayout.setVisibility(View.VISIBLE);
                    emptyInfoLayout.setVisibility(View.GONE);
                }
                break;
            case 110142:
                if (requestTimestamps.contains(task.getTimestamp())) {
                    bannerDataList.clear();
                    // An empty list with the default drawable replaces any banners shown before.
                    bannerView.update(bannerDataList, R.drawable.banner);
                }
                break;
            case 110143:
                // 清空列表，只显示默认的分类
                if (requestTimestamps.contains(task.getTimestamp())) {
                    // With an empty server list, setCategories leaves only the six built-in
                    // entries in the menu.
                    setCategories(new ArrayList<SnsCategory>());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求失败
     */
    @Override
    protected void onRequestFailed(BaseTask task) {
        // Mirrors onRequestError except that an empty list shows the no-posts layout rather than
        // the network error layout.
        switch (task.getEvent()) {
            case 110100: //同步加载
            case 110101: //下一页列表
                super.onRequestFailed(task);
                listView.onLoadingComplete();
                dismissProgressDialog();
                if (listAdapter.getCount() == 0) {
                    listView.removeFooterView(emptyFootView);
                    listView.addFooterView(emptyFootView, null, false);
                    errorInfoLayout.setVisibility(View.GONE);
                    emptyInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 110142:
                if (requestTimestamps.contains(task.getTimestamp())) {
                    bannerDataList.clear();
                    bannerView.update(bannerDataList, R.drawable.banner);
                }

                break;
            case 110143:
                // 清空列表，只显示默认的分类
                if (requestTimestamps.contains(task.getTimestamp())) {
                    setCategories(new ArrayList<SnsCategory>());
                }
                break;
            default:
                break;
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    private ArrayList<SnsAdapterBean> getAdapterBeans() {
        return adapterBeans;
    }

    public String getCityCode2() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public void onItemClick(View view, int position, SnsCateInfoResponse.SnsCategory snsCategory) {
        Intent intent;
        SectionBean sectionBean;
        switch ((int) snsCategory.getGid()) {
            case 0:// 左邻右舍
                intent = new Intent(getActivity(), SnsCommunityCircleActivity.class);
                startActivity(intent);

                onReportEvent(HomeTab.EVENT_SNS, "左邻右舍");
                break;
            case 2: // 邻家小铺
                intent = new Intent(getActivity(), SnsSelfSupportActivity.class);
                sectionBean = new SectionBean();
                sectionBean.setCatId(2L);
                sectionBean.setTypeId(2);
                sectionBean.setTitle(snsCategory.getCatName());
                intent.putExtra(sectionBeanKey, sectionBean);
                intent.putExtra("isActivityblog", 0);
                startActivity(intent);

                onReportEvent(HomeTab.EVENT_SNS, "邻家小铺");
                break;
            case 3:// 点点活动或跳蚤市场
                // Both entries share gid 3, so the name decides; only 点点活动 gets isActivityblog 1
                // and catId 1.
                if (snsCategory.getCatName().equals("点点活动")) {
                    intent = new Intent(getActivity(), SnsNormalPostActivity.class);
                    sectionBean = new SectionBean();
                    sectionBean.setCatId(1L);
                    sectionBean.setTypeId(1);
                    sectionBean.setTitle(getString(R.string.sns_fragment_section_activity));
                    intent.putExtra(sectionBeanKey, sectionBean);
                    intent.putExtra("isActivityblog", 1);
                    startActivity(intent);

                    onReportEvent(HomeTab.EVENT_SNS, "点点活动");
                } else {
                    intent = new Intent(getActivity(), SnsNormalPostActivity.class);
                    sectionBean = new SectionBean();
                    sectionBean.setCatId(3L);
                    sectionBean.setTypeId(3);
                    sectionBean.setTitle(snsCategory.getCatName());
                    intent.putExtra(sectionBeanKey, sectionBean);
                    intent.putExtra("isActivityblog", 0);
                    startActivity(intent);

                    onReportEvent(HomeTab.EVENT_SNS, "跳蚤市场");
                }
                break;
            case 4: //美食美刻
                intent = new Intent(getActivity(), SnsNormalPostActivity.class);
                sectionBean = new SectionBean();
                sectionBean.setCatId(4L);
                sectionBean.setTypeId(3);
                sectionBean.setTitle(snsCategory.getCatName());
                intent.putExtra(sectionBeanKey, sectionBean);
                intent.putExtra("isActivityblog", 0);
                startActivity(intent);

                onReportEvent(HomeTab.EVENT_SNS, "美食美刻");
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                // position indexes categories, the same list given to the menu.
                openCategoryPage(position);// 打开分类详情列表
                break;
            default:
                break;
        }
    }

    // 打开分类详情列表
    private void openCategoryPage(int position) {
        // Server categories open with their own gid as catId and typeId 3; gid 16, the built-in
        // 邻里互助 entry, additionally gets ishelp set to true.
        Intent intent = new Intent(getActivity(), SnsNormalPostActivity.class);
        SnsCategory categoryData = categories.get(position);
        SectionBean sectionBean = new SectionBean();
        sectionBean.setCatId(categoryData.getGid());
        sectionBean.setTypeId(3);
        sectionBean.setTitle(categoryData.getCatName());
        intent.putExtra(sectionBeanKey, sectionBean);
        intent.putExtra("isActivityblog", 0);
        if ((int)categoryData.getGid() == 16) {
            intent.putExtra("ishelp", true);
        }
        startActivity(intent);
    }

    @Override
    public void onLastItemClick(View view) {
        // Opens the selector with selectedCategories as its preselection; it is started through
        // the hosting activity with request code 21122, the code onActivityResult checks.
        Intent intent = new Intent(getActivity(), SnsSelectTagActivity.class);
        intent.putExtra("SELECTED", selectedCategories);
        getActivity().startActivityForResult(intent, 21122);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored; otherwise the returned SETSELECTED list replaces
        // selectedCategories' contents and rebuilds the menu through setCategories.
        if (requestCode == 21122) {
            if (data != null) {
                ArrayList<SnsCategory> cateGoris = new ArrayList<>();
                cateGoris = (ArrayList<SnsCategory>) data.getSerializableExtra("SETSELECTED");
                selectedCategories.clear();
                selectedCategories.addAll(cateGoris);
                setCategories(selectedCategories);
            }
        }
    }
}
