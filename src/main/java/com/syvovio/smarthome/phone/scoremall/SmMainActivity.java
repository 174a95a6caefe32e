/*
 * Runs the points mall screen, which shows the user's points, a pager of lottery activities and a
 * two-column grid of commodities loaded page by page. Each request goes through ScoreRequest
 * tagged with the current time in milliseconds, and that time is also recorded in
 * pendingTimestamps. The three callbacks drop any task whose timestamp is not recorded, then
 * dispatch on the event code. Paging uses a cursor: lastUpTime carries the upTime of the last
 * loaded commodity, and hasMore comes from the returned page size. The grid's height is set
 * explicitly from measured rows, and the scroll position is compared against an estimated content
 * height to trigger the next page.
 */
package com.syvovio.smarthome.phone.scoremall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.CommonWebViewActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.scoremall.bean.IntegralCommodityListVo;
import com.syvovio.smarthome.phone.scoremall.bean.IntegralCommodityVo;
import com.syvovio.smarthome.phone.scoremall.bean.IntegralVo;
import com.syvovio.smarthome.phone.scoremall.bean.LotteryActivityListVo;
import com.syvovio.smarthome.phone.scoremall.bean.LotteryActivityVo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.ActViewPager;
import com.syvovio.smarthome.phone.widgets.EcScrollView;
import com.syvovio.smarthome.phone.widgets.PullRefreshGridView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SmMainActivity extends TitleBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullRefreshGridView.OnLoadMoreListener {

    private final String TAG = SmMainActivity.class.getSimpleName();
    /**
     * 页大小
     */
    private final int PAGE_SIZE = 10;
    /**
     * Becomes false once a response reports a page size below PAGE_SIZE; loadNextPage and
     * onLoadMore then stop requesting and only finish the footer state.
     */
    private boolean hasMore = true;
    /**
     * Set by loadNextPage and cleared when a commodity response, failure or error arrives, so
     * repeated scroll events do not send a second page request while one is out.
     */
    private boolean loadingMore = false;

    // 我的积分布局
    private RelativeLayout detailLayout;
    private TextView scoreText;
    private RelativeLayout historyLayout;

    // 网络请求对象
    private ScoreRequest scoreMallRequester;

    /**
     * 商品数据列表
     */
    private GridAdapter gridAdapter;
    private PullRefreshGridView gridView;
    /**
     * Null means no commodity response has arrived yet, and onResume uses that to decide on the
     * first load; after that each page is appended to it.
     */
    private List<IntegralCommodityVo> commodities;// 商品数据源

    /**
     * 抽奖活动区域相关
     */
    private ActViewPager lotteryPager;
    /**
     * Null until the first lottery response; once set, onResume only restarts the pager timer
     * instead of requesting again.
     */
    private ArrayList<LotteryActivityVo> lotteryActivities;
    /**
     * Holds the activities as plain objects, the form that the pager's update takes.
     */
    private ArrayList<Object> lotteryItems = new ArrayList<Object>();

    private EcScrollView scrollView;
    private View footerView;
    /**
     * 暂无商品
     */
    private View emptyView;

    /**
     * 网络异常
     */
    private View errorNetworkView;
    private TextView footerText;

    /**
     * Paging cursor sent with every commodity request: 0 for the first page, then the upTime of
     * the last commodity held.
     */
    private long lastUpTime = 0;

    /**
     * Every outgoing request adds its timestamp here. Because it is a set of milliseconds, two
     * requests sent in the same millisecond share one entry; the callbacks still tell them apart
     * by event code.
     */
    private Set<Long> pendingTimestamps = new HashSet<Long>();

    /**
     * 商城页面Activity入口
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_main_activity);
        // The right-hand text opens the rules page through onRightClick.
        showTitleWithRightText("积分商城", R.drawable.title_btn_back_selector, "积分规则");
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // True only until the first commodity success, which creates the list even when it is
        // empty, so later resumes do not reload page one.
        if (commodities == null) {
            showProgressDialog("");
            requestCommodities();
        }

        // When the activities are already loaded, resuming only restarts the auto-scroll that
        // onPause stopped.
        if (lotteryActivities == null) {
            requestLotteryActivities();
        } else {
            lotteryPager.startTimer();
        }

        // Points are requested on every resume, so the number stays current after returning from
        // detail screens.
        requestMyIntegral();
    }

    @Override
    protected void onPause() {
        // Pairs with the startTimer calls in onResume and in the lottery success branch.
        lotteryPager.stopTimer();
        super.onPause();
    }

    /**
     * 请求我的积分
     */
    private void requestMyIntegral() {
        long requestTimestamp = System.currentTimeMillis();
        pendingTimestamps.add(requestTimestamp);
        UserInfo userInfo = UserInfoDao.getCurrentUser();
        // When there is no current user, the request is sent with user id 0.
        long userId = 0;
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }
        scoreMallRequester.requestIntegral(userId, 140002, requestTimestamp);
    }

    /**
     * 请求抽奖活动列表
     */
    private void requestLotteryActivities() {
        // 获取城市编码和小区id
        Community curCommunity = PreferencesUtil.getCurCommunity(this);
        // With no stored community, nothing is sent and lotteryActivities stays null, so the next
        // resume or network-on retries.
        if (curCommunity != null) {
            long requestTimestamp = System.currentTimeMillis();
            pendingTimestamps.add(requestTimestamp);
            String date = "1";
            scoreMallRequester.requestLotteryActivities(140007, date,
                    curCommunity.getCityCode(), curCommunity.getComId(), requestTimestamp);
        }
    }

    /**
     * 初始化各控件
     */
    private void initViews() {
        gridView = (PullRefreshGridView) findViewById(R.id.sm_gridview);
        lotteryPager = (ActViewPager) findViewById(R.id.lottery);
        lotteryPager.setOnClickListener(this);
        gridAdapter = new GridAdapter();
        gridView.setFootViewTextColor(Color.parseColor("#a7a7a7"));
        gridView.setAdapter(gridAdapter);
        // A transparent drawable as selector removes the pressed highlight from grid cells.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(this);
        gridView.setOnLoadMoreListener(this);

        // Created here because onResume, which runs after onCreate, sends requests through it at
        // once.
        scoreMallRequester = new ScoreRequest();

        emptyView = findViewById(R.id.sm_empty);
        errorNetworkView = findViewById(R.id.error_network);

        footerView = findViewById(R.id.footer);
        // The footer stays hidden until a non-empty page arrives or refreshViews finds data.
        footerView.setVisibility(View.GONE);
        ProgressBar progressBar = (ProgressBar) footerView.findViewById(R.id.pb_footer_view);
        footerText = (TextView) footerView.findViewById(R.id.tv_footer_view);
        // Only the footer text is used; its spinner is kept hidden.
        progressBar.setVisibility(View.GONE);

        detailLayout = (RelativeLayout) findViewById(R.id.detail);
        detailLayout.setOnClickListener(this);

        historyLayout = (RelativeLayout) findViewById(R.id.history);
        historyLayout.setOnClickListener(this);

        scoreText = (TextView) findViewById(R.id.score);
        // 显示当前积分
        scoreText.setText(UserInfoDao.getInstance().getScore() + "");

        scrollView = (EcScrollView) findViewById(R.id.scroll);
        scrollView.setScrollViewListener(new EcScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(EcScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Estimates the content height in pixels: 230dp for the pager when visible, 218dp
                // of fixed content, and 143dp per grid row. For example, 5 commodities give 3
                // rows, so with the pager shown the threshold is 230 + 218 + 429 = 877dp converted
                // to pixels.
                int lotteryPagerHeight = 0;
                int gridCommodityNum = 0;

                if (lotteryPager.getVisibility() == View.VISIBLE) {
                    lotteryPagerHeight = ScreenUtils.dpToPx(getResources(), 230);
                }
                // Row count is the commodity count divided by two, rounded up, because each row
                // holds two cells.
                if (commodities != null) {
                    if (commodities.size() % 2 == 0) {
                        gridCommodityNum = commodities.size() / 2;
                    } else {
                        gridCommodityNum = commodities.size() / 2 + 1;
                    }
                }
                // The bottom edge of the viewport is its height plus the scroll offset; reaching
                // the estimate means the user is at the end of the grid.
                if (scrollView.getHeight() + y >= lotteryPagerHeight
                        + ScreenUtils.dpToPx(getResources(), 218)
                        + gridCommodityNum * ScreenUtils.dpToPx(getResources(), 143)) {
                    // With more data, a page is requested only if none is in flight; otherwise the
                    // footer switches to the end-of-list text.
                    if (hasMore) {
                        // 还有更多数据，需要加载
                        if (!loadingMore) {
                            loadNextPage();
                        }
                    } else {
                        // 没有更多数据了
                        footerText.setText("已经到最后了");
                        footerText.setTextColor(Color.parseColor("#a7a7a7"));
                    }
                }
            }
        });

    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        if (hasMore) {
            footerText.setText("松开刷新");
            // With no commodities, the cursor keeps its old value, which is 0 on first use.
            if (commodities != null && commodities.size() > 0) {
                lastUpTime = commodities.get(commodities.size() - 1).getUpTime();
            }
            // Set before the request so that scroll events arriving before the response do not
            // call this again.
            loadingMore = true;
            requestCommodities();

        } else {
            // 没更多数据了
            footerText.setText("已经到最后了");
            footerText.setTextColor(Color.parseColor("#a7a7a7"));
            // Tells the grid that loading has finished, since no request will be sent.
            gridView.onLoadingComplete(true);
        }

    }

    /**
     * 加载更多的回调
     */
    @Override
    public void onLoadMore() {
        // Uses the same cursor logic as loadNextPage, but without setting loadingMore or changing
        // the footer text.
        if (hasMore) {
            if (commodities != null && commodities.size() > 0) {
                lastUpTime = commodities.get(commodities.size() - 1).getUpTime();
            }
            requestCommodities();

        } else {
            // 没更多数据了
            gridView.onLoadingComplete(true);
        }
    }

    /**
     * 请求商品
     */
    private void requestCommodities() {
        // Sends the page size and the cursor; the timestamp registered here is what the callbacks
        // match against.
        long requestTimestamp = System.currentTimeMillis();
        pendingTimestamps.add(requestTimestamp);
        scoreMallRequester.requestWareList(140001, PAGE_SIZE, lastUpTime, requestTimestamp);
    }

    @Override
    protected void onNetworkON() {
        // When the network returns, commodities are retried only if none are shown, lottery
        // activities only if never loaded, and points always.
        if (commodities == null || commodities.size() == 0) {
            requestCommodities();
        }

        if (lotteryActivities == null) {
            requestLotteryActivities();
        }

        requestMyIntegral();
    }

    /**
     * 刷新相关视图
     */
    private void refreshViews() {
        // Used after a commodity failure or error: with no data the network-error view replaces
        // the grid, and with data the grid stays visible.
        if (commodities == null || commodities.size() == 0) {
            gridView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            errorNetworkView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            errorNetworkView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        gridView.onLoadingComplete();
        // Clearing the flag lets the next scroll to the bottom try the page again.
        loadingMore = false;
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * 右边积分规则点击事件
     */
    @Override
    protected void onRightClick() {
        Intent intent = new Intent(this, CommonWebViewActivity.class);

        intent.putExtra("Title", "积分规则");

        intent.putExtra("LayoutAlgorithm", true);

        // The rules page address is built from the configured server host.
        intent.putExtra("WebUrl", "http://" + ServerConfig.host + "/jfrule/JFGZ.html");

        startActivity(intent);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Only the detail and history layouts open screens; clicks from any other view id are
        // ignored.
        switch (view.getId()) {
        case R.id.detail: {// 积分详情
            Intent intent = new Intent(this, SmScoreDetailActivity.class);
            startActivity(intent);
            break;
        }

        case R.id.history: {// 奖品历史
            Intent intent = new Intent(this, SmRewardHistoryActivity.class);
            startActivity(intent);
            break;
        }
        default:
            break;
        }
    }

    /**
     * 请求回调
     */
    @Override
    protected void onRequestSuccess(BaseTask task) {
        // 如果不是刚刚发起的请求,忽略
        if (!pendingTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        // The event code is the one the request method passed to ScoreRequest, and it selects
        // which view the result updates.
        switch (task.getEvent()) {
        case 140001: {// 商品列表
            // The list is created even when the page is empty, which marks the first load as done
            // for onResume.
            if (commodities == null) {
                commodities = new ArrayList<IntegralCommodityVo>();
            }

            IntegralCommodityListVo listVo = (IntegralCommodityListVo) task.getData();

            // A full page means there may be more. For example, a response reporting 7 with
            // PAGE_SIZE 10 sets hasMore false, and the next scroll to the bottom shows the end
            // text.
            if (listVo.getPageSize() < PAGE_SIZE) { // 如果请求到的数量小于pageSize说明没有更多数据了
                hasMore = false;
            } else {
                hasMore = true;
            }

            if (listVo.getCommodities() != null) {
                commodities.addAll(listVo.getCommodities());
            }
            // Checked after appending, so an empty later page does not hide commodities that are
            // already shown.
            if (commodities.size() == 0) {
                gridView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                TextView textView = (TextView) emptyView.findViewById(R.id.empty);
                textView.setText("啊哦,暂无商品");

                errorNetworkView.setVisibility(View.GONE);
            } else {
                // 重新设置高度
                ViewGroup.LayoutParams lp = gridView.getLayoutParams();
                int sheight = 0;
                int num = 0;
                // Rows are the item count divided by two, rounded up: 5 items give 3 rows.
                if (commodities.size() % 2 > 0) {
                    // 奇数
                    num = commodities.size() / 2 + 1;
                } else {
                    // 偶数
                    num = commodities.size() / 2;
                }

                // One fresh item view is inflated per row, and measure(0, 0) gives its
                // unconstrained height. With 3 rows of height h and spacing s, the total is 3h +
                // 2s once spacing is added below.
                for (int i = 0; i < num; i++) {
                    View listviewItem = gridAdapter.getView(i, null, gridView);
                    listviewItem.measure(0, 0); // 定义子View测量规则
                    sheight += listviewItem.getMeasuredHeight(); // 获取子View高度

                }
                // 子项之间的间隔的总高度
                int gridSheight = getGridVerticalSpacing();
                sheight += gridSheight * (num - 1);

                // The grid gets its full content height so that every row is laid out inside the
                // enclosing scroll view.
                lp.height = sheight;
                gridView.setLayoutParams(lp);
                footerView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                errorNetworkView.setVisibility(View.GONE);
                gridAdapter.notifyDataSetChanged();
            }
            // Dismisses the progress dialog shown by onResume before the first load; later pages
            // reach this too.
            dismissProgressDialog();
            gridView.onLoadingComplete();
            loadingMore = false;
            break;
        }

        case 140002: {// 我的积分
            IntegralVo integralVo = (IntegralVo) task.getData();
            // A missing response or a null points value leaves the displayed score as it was.
            if (integralVo != null && integralVo.getMyIntegral() != null) {
                scoreText.setText(integralVo.getMyIntegral() + "");
            }
            break;
        }
        case 140007: {// 抽奖活动列表
            // The list is reused and cleared, so each response replaces the previous activities.
            if (lotteryActivities == null) {
                lotteryActivities = new ArrayList<LotteryActivityVo>();
            } else {
                lotteryActivities.clear();
            }

            LotteryActivityListVo lotteryListVo = (LotteryActivityListVo) task.getData();

            if (lotteryListVo.getLotteryActivitiesList() != null) {
                lotteryActivities.addAll(lotteryListVo.getLotteryActivitiesList());
            }

            if (lotteryActivities != null && lotteryActivities.size() > 0) {
                lotteryPager.setVisibility(View.VISIBLE);
                for (LotteryActivityVo vo : lotteryActivities) {
                    lotteryItems.add(vo);
                }
                lotteryPager.update(lotteryItems);
                // The timer starts here because onResume only starts it once the activities are
                // already non-null.
                lotteryPager.startTimer();
            } else {
                lotteryPager.setVisibility(View.GONE);
            }
            break;
        }
        default:
            break;
        }

    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // 如果不是刚刚发起的请求,忽略
        if (!pendingTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        // On failure, the commodity grid falls back to refreshViews, the points text to the
        // locally stored score, and the pager is hidden.
        switch (task.getEvent()) {
        case 140001: {// 商品列表
            refreshViews();
            super.onRequestFailed(task);
            break;
        }
        case 140002: {// 我的积分
            scoreText.setText(UserInfoDao.getInstance().getScore() + "");
            break;
        }
        case 140007: {// 抽奖活动列表
            lotteryPager.setVisibility(View.GONE);
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // 如果不是刚刚发起的请求,忽略
        if (!pendingTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        // Handles errors the same way as failures, case by case.
        switch (task.getEvent()) {
        case 140001: {
            refreshViews();
            super.onRequestError(task);
            break;
        }
        case 140002: {// 我的积分
            scoreText.setText(UserInfoDao.getInstance().getScore() + "");
            break;
        }
        case 140007: {// 抽奖活动列表
            lotteryPager.setVisibility(View.GONE);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Reads the activity's commodities list directly; the count is 0 while the list is null.
     */
    private class GridAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getCommodity(position);
        }

        @Override
        public int getCount() {
            return commodities == null ? 0 : commodities.size();
        }

        public IntegralCommodityVo getCommodity(int position) {
            // Assumes the list exists; the grid calls it only for positions below getCount.
            return commodities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a cell only when there is no recycled view, and caches its child views in
            // the tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SmMainActivity.this).inflate(
                        R.layout.sm_main_grid_item, null);
                holder.image = (SmartImageView) convertView.findViewById(R.id.img);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.scoreText = (TextView) convertView.findViewById(R.id.score);
                holder.endText = (TextView) convertView.findViewById(R.id.end);
                holder.rightDivider = convertView.findViewById(R.id.right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IntegralCommodityVo vo = getCommodity(position);
            holder.image.loadImage(vo.getPicUrl());
            holder.nameText.setText(vo.getCommodityName());
            holder.scoreText.setText(vo.getIntegral() + "");

            // A null stock hides the end label; a stock of zero or below shows it.
            if (vo.getStock() != null && vo.getStock() <= 0) {
                holder.endText.setVisibility(View.VISIBLE);
            } else {
                holder.endText.setVisibility(View.GONE);
            }
            // Even positions are the left column in the two-column layout the row math assumes, so
            // only they show the right divider.
            if (position % 2 == 0) {
                // 偶数
                holder.rightDivider.setVisibility(View.VISIBLE);
            } else {
                // 奇数
                holder.rightDivider.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            private SmartImageView image;
            private TextView nameText;
            private TextView endText;
            private View rightDivider;
            private TextView scoreText;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

        Intent intent = new Intent(this, SmWareInfoActivity.class);

        // The commodity id is passed under the key the detail screen reads.
        intent.putExtra("KEY_SM_WARE_INFO_ID", commodities.get(
                position + gridView.getHeaderViewsCount()).getCommodityId());
        startActivity(intent);

    }

    /**
     * 获取GridView 行之间的垂直间距
     */
    @SuppressLint("NewApi")
    private int getGridVerticalSpacing() {
        // From API 16 the public getter is used; below that the private field is read by
        // reflection. Any failure leaves 0, so the height then omits spacing.
        int sheight = 0;
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                sheight = gridView.getVerticalSpacing();
            } else {
                Field field = gridView.getClass().getDeclaredField("mVerticalSpacing");
                field.setAccessible(true);
                sheight = field.getInt(gridView);
            }
        } catch (Throwable e) { // 读取失败时忽略
        }
        return sheight;
    }

}
