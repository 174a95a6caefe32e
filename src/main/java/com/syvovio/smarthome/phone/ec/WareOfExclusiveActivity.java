/*
 * Shows the current community's exclusive goods in a paged grid and its shops in a paged list, and
 * two tabs switch between them. Both lists are fetched through one ShopHomeRequests instance. Each
 * sort click empties the goods, resets to page one and requests again with a sort string.
 * onLoadMore then asks for the next page using whichever key and direction the flags say was last
 * requested. Every request carries a millisecond timestamp that is recorded before sending, and
 * the callbacks check a reply's event code and timestamp against those records to drop stale
 * replies. Both page counters hold the next page to fetch, which is the reply's page number plus
 * one.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.request.ShopHomeRequests;
import com.syvovio.smarthome.phone.ec.bean.Commodities;
import com.syvovio.smarthome.phone.ec.bean.CommodityOfExclusiveVo;
import com.syvovio.smarthome.phone.ec.bean.ShopInfoBean;
import com.syvovio.smarthome.phone.ec.bean.ShopOfExclusiveVo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.PullRefreshGridView;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class WareOfExclusiveActivity extends TitleBarActivity implements View.OnClickListener,
        PullRefreshGridView.OnLoadMoreListener {

    /**
     * Tag for the stale-reply log messages in the request callbacks; it is built from
     * HotSaleListActivity's simple name, so these messages are logged under that name.
     */
    private static final String TAG = HotSaleListActivity.class.getSimpleName();
    // 社区Id
    private int communityId;
    // 存放商品排序的标识：包括销量、价格和人气升降排序
    private boolean salesDescending;
    /**
     * With salesDescending above, these flags record the direction last requested for each key:
     * true after a descending request. Each sort method flips its own flag and sets the other two
     * to false, so switching to another key starts descending.
     */
    private boolean priceDescending;
    private boolean upTimeDescending;
    /**
     * onLoadMore checks these in the order sales, price, up time and uses the first that is true.
     * If none is true, it sends no request.
     */
    private boolean sortBySales;
    private boolean sortByPrice;
    private boolean sortByUpTime;
    // 包含销量、价格和人气的布局
    private LinearLayout salesVolumeLayout, priceLayout, personLayout;
    // 网格
    private PullRefreshGridView wareGridView;
    // 商品为空的布局
    private LinearLayout wareEmptyLayout;
    // 店铺列表为空的布局
    private LinearLayout shopEmptyLayout;
    // 无网络提示布局
    private LinearLayout networkErrorLayout;
    /**
     * Hidden, and the network-error layout shown instead, when onResume finds AppState's data not
     * ready.
     */
    private RelativeLayout bottomLayout;
    // 显示销量、价格和人气的文字
    private TextView salesVolumeText, priceText, personText;
    // 显示销量、价格和人气的箭头
    private ImageView salesVolumeArrow, priceArrow, personArrow;
    // 用于保存每次请求的时间
    private List<Long> commodityRequestTimes = new ArrayList<Long>();
    // 用于保存店铺每次请求的时间
    private List<Long> shopRequestTimes = new ArrayList<Long>();
    // 排序字段Id
    private int[] sortTextIds = {R.id.tv_ec_person, R.id.tv_ec_sales_volume, R.id.tv_ec_price};
    // 排序字段的箭头
    private int[] sortArrowIds = {R.id.iv_ec_person, R.id.iv_ec_sales_volume, R.id.iv_ec_price};
    // 请求
    private ShopHomeRequests dataRequester = new ShopHomeRequests();
    // 商品列表
    private List<Commodities> commodities = new ArrayList<Commodities>();
    // 商品列表适配器
    private CommodityListAdapter commodityAdapter;
    // 商品信息对象
    private CommodityOfExclusiveVo commodityVo;
    // 商品列表当前页页码
    private int commodityPageNo = 1;
    // 每页的个数
    private int pageSize = 10;
    // 商品总共的页数
    private int commodityTotalPage = 0;
    // 是否为第一页数据
    private boolean isFirstPage = true;
    // 价格降序排序
    private String priceDescSort = "price desc";
    // 价格升序排序
    private String priceAscSort = "price asc";
    // 上架时间降序排序
    private String upTimeDescSort = "up_time desc";
    // 上架时间升序排序
    private String upTimeAscSort = "up_time asc";
    // 销售降序
    private String salesDescSort = "sales desc";
    // 销售升序
    private String salesAscSort = "sales asc";
    // 店铺列表
    private List<ShopInfoBean> shops = new ArrayList<ShopInfoBean>();
    // 店铺列表视图
    private PullRefreshListView shopListView;
    // 店铺列表适配器
    private ShopListAdapter shopAdapter;
    // 店铺列表Layout
    private LinearLayout shopLayout;
    // 商品列表Layout
    private LinearLayout wareLayout;
    // 商品标签文本
    private TextView tab1Text;
    // 店铺标签文本
    private TextView tab2Text;
    // tab1下方的直线
    private View tab1Line;
    // tab2下方的直线
    private View tab2Line;
    // 店铺列表页码
    private int shopPageNo = 1;
    // 店铺总页数
    private int shopTotalPage = 0;

    /**
     * Only wires views and listeners; no request is sent here, and the first loads of both lists
     * start from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_ware_of_exclusive_activity);

        String communityName = "";
        // With no current community stored, communityId stays 0 and the title shows only the fixed
        // suffix.
        if (PreferencesUtil.getCurCommunity(this) != null) {
            communityId = PreferencesUtil.getCurCommunity(this).getComId();
            communityName = PreferencesUtil.getCurCommunity(this).getComName();
        }
        showTitleWithLeftIcon(communityName + "专享", R.drawable.title_back_white);

        // 加载底部布局
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
        // 加载销量布局
        salesVolumeLayout = (LinearLayout) findViewById(R.id.sales_volume_lv);
        // The three sort layouts share this activity as their click listener, and onClick tells
        // them apart by view id.
        salesVolumeLayout.setOnClickListener(this);
        // 加载价格布局
        priceLayout = (LinearLayout) findViewById(R.id.price_lv);
        priceLayout.setOnClickListener(this);
        // 加载人气布局
        personLayout = (LinearLayout) findViewById(R.id.person_lv);
        personLayout.setOnClickListener(this);

        // 加载Grid
        wareGridView = (PullRefreshGridView) findViewById(R.id.good_detail_gd);
        // 加载销量箭头视图
        salesVolumeArrow = (ImageView) findViewById(R.id.iv_ec_sales_volume);
        // 加载价格箭头
        priceArrow = (ImageView) findViewById(R.id.iv_ec_price);
        // 加载人气箭头视图
        personArrow = (ImageView) findViewById(R.id.iv_ec_person);
        // 设置可上拉加载更多
        wareGridView.setOnLoadMoreListener(this);
        // The adapter reads the activity's commodities list directly, so every change to that list
        // must be followed by notifyDataSetChanged.
        commodityAdapter = new CommodityListAdapter(this);
        wareGridView.setAdapter(commodityAdapter);
        wareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is shifted by the grid's header count before indexing
                // commodities, and the bound check uses the shifted index, so a tap past the
                // loaded items does nothing.
                if (commodities != null && wareGridView.getHeaderViewsCount()+i < commodities.size()) {
                    Intent intent = new Intent(WareOfExclusiveActivity.this, WareInfoActivity.class);
                    intent.putExtra("KEY_WARE_INFO_ID",
                            commodityAdapter.getCommodity(wareGridView.getHeaderViewsCount()+i).getCommodityId());
                    startActivity(intent);
                }
            }
        });

        // 加载销量文本
        salesVolumeText = (TextView) findViewById(R.id.tv_ec_sales_volume);
        // 加载价格文本
        priceText = (TextView) findViewById(R.id.tv_ec_price);
        // 加载人气文本
        personText = (TextView) findViewById(R.id.tv_ec_person);
        wareEmptyLayout = (LinearLayout) findViewById(R.id.ll_inside_0);
        shopEmptyLayout = (LinearLayout) findViewById(R.id.shops_list_null);

        // 加载无网络提示布局
        networkErrorLayout = (LinearLayout) findViewById(R.id.network_error);

        // 加载商品列表Layout
        wareLayout = (LinearLayout) findViewById(R.id.ware_layout);
        // 加载店铺列表Layout
        shopLayout = (LinearLayout) findViewById(R.id.shop_layout);

        // 加载标签文本
        tab1Text = (TextView) findViewById(R.id.tab1);
        tab2Text = (TextView) findViewById(R.id.tab2);
        tab1Text.setText("商品");
        tab2Text.setText("店铺");
        // 加载标签下方的直线
        tab1Line = findViewById(R.id.tab1_bottom_line);
        tab2Line = findViewById(R.id.tab2_bottom_line);
        // Starts on the goods tab: the shop underline is hidden and the goods label takes the
        // highlight colour, the same state switchTab(0) sets.
        tab2Line.setVisibility(View.GONE);
        tab1Text.setTextColor(getResources().getColor(R.color.ec_price));
        tab2Text.setTextColor(getResources().getColor(R.color.app_main_black));

        // 添加标签监听事件
        tab1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });
        tab2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });

        // 初始化店铺列表
        shopListView = (PullRefreshListView) findViewById(R.id.shops_list);
        shopAdapter = new ShopListAdapter(this);
        shopListView.setAdapter(shopAdapter);
        shopListView.setDividerHeight(0);
        // 添加监听器
        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Shop rows are indexed by the raw position with no header offset; the size check
                // ignores taps past the loaded shops.
                if (shops != null && i < shops.size()) {
                    String shopId = shops.get(i).getShopId();
                    String shopName = shops.get(i).getShopName();
                    Intent intent = new Intent(WareOfExclusiveActivity.this, WareOfShopExclusiveActivity.class);
                    intent.putExtra("shopId", shopId);
                    intent.putExtra("shopName", shopName);
                    startActivity(intent);
                }
            }
        });
        // 上拉获取更多
        shopListView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
            @Override // 上拉时触发
            public void onLoadMore() {
                // No page check is made here, so the current shopPageNo is requested every time;
                // the success handler decides from the page count whether the list is told it has
                // reached the end.
                long requestTime = System.currentTimeMillis();
                shopRequestTimes.add(requestTime);
                dataRequester.requestShopOfExclusiveList(130051, communityId,
                        shopPageNo, pageSize, requestTime);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but a list is requested only while it is still on page one with no
        // items, so returning from a detail screen keeps what was already loaded.
        if (AppState.getInstance().isDataReady()) {
            if (commodityPageNo == 1) {
                if (commodities == null || commodities.size() == 0) {
                    showProgressDialog("");
                    // The first goods load goes through sortByUpTime. While upTimeDescending is
                    // still false it requests up_time desc and highlights the person column.
                    sortByUpTime = true;
                    sortByUpTime(personArrow, personText);
                }
            }
            if (shopPageNo == 1 && (shops == null || shops.size() == 0)) {
                showProgressDialog("");
                // The timestamp is recorded before the request goes out, so the matching reply
                // passes the check in the callbacks.
                long requestTime = System.currentTimeMillis();
                shopRequestTimes.add(requestTime);
                dataRequester.requestShopOfExclusiveList(130051, communityId,
                        shopPageNo, pageSize, requestTime);
            }
            bottomLayout.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            // 屏蔽无网络时的布局
            bottomLayout.setVisibility(View.GONE);
            // 显示无网络布局
            networkErrorLayout.setVisibility(View.VISIBLE);

            // Both lists keep whatever they already hold; only the layouts and a toast change.
            DialogUtils.showShortToast(this,
                    getString(R.string.msg_network_off));
        }
    }

    // 根据标签切换显示的内容
    private void switchTab(int position) {
        // Any position other than 0 selects the shop tab. Only visibility and colours change, and
        // neither list is reloaded.
        if (position == 0) {
            tab1Line.setVisibility(View.VISIBLE);
            tab2Line.setVisibility(View.GONE);
            tab1Text.setTextColor(getResources().getColor(R.color.ec_price));
            tab2Text.setTextColor(getResources().getColor(R.color.app_main_black));
            shopLayout.setVisibility(View.GONE);
            wareLayout.setVisibility(View.VISIBLE);
        } else {
            tab1Line.setVisibility(View.GONE);
            tab2Line.setVisibility(View.VISIBLE);
            tab2Text.setTextColor(getResources().getColor(R.color.ec_price));
            tab1Text.setTextColor(getResources().getColor(R.color.app_main_black));
            shopLayout.setVisibility(View.VISIBLE);
            wareLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // commodityPageNo already points at the next page. Example: with commodityTotalPage 3, the
        // counter is 4 once page 3 arrives, so this branch is skipped and the grid is told loading
        // is complete with true. Before any reply, page 1 against the initial total of 0 also
        // lands in the else branch.
        if (commodityPageNo <= commodityTotalPage) {
            long requestTime = System.currentTimeMillis();
            commodityRequestTimes.add(requestTime);
            // The direction flag still holds what the sort method last requested (true after a
            // descending request), so later pages keep the same order as page one.
            if (sortBySales) {
                if (salesDescending) {
                    dataRequester.requestRecommendWareOfExclusiveListByKeyword(
                            130050, communityId, "",
                            salesDescSort, commodityPageNo, pageSize, requestTime);
                } else {
                    dataRequester.requestRecommendWareOfExclusiveListByKeyword(
                            130050, communityId, "",
                            salesAscSort, commodityPageNo, pageSize, requestTime);
                }
            } else if (sortByPrice) {
                if (priceDescending) {
                    dataRequester.requestRecommendWareOfExclusiveListByKeyword(
                            130050, communityId, "",
                            priceDescSort, commodityPageNo, pageSize, requestTime);
                } else {
                    dataRequester.requestRecommendWareOfExclusiveListByKeyword(
                            130050, communityId, "",
                            priceAscSort, commodityPageNo, pageSize, requestTime);
                }
            } else if (sortByUpTime) {
                if (upTimeDescending) {
                    dataRequester.requestRecommendWareOfExclusiveListByKeyword(
                            130050, communityId, "",
                            upTimeDescSort, commodityPageNo, pageSize, requestTime);
                } else {
                    dataRequester.requestRecommendWareOfExclusiveListByKeyword(
                            130050, communityId, "",
                            upTimeAscSort, commodityPageNo, pageSize, requestTime);
                }
            }
        } else {
            wareGridView.onLoadingComplete(true);
            commodityAdapter.notifyDataSetChanged();
        }

        // Cleared even when no request was sent, so a later empty or failed reply is no longer
        // treated as page one.
        isFirstPage = false;
    }

    @Override
    public void onClick(View v) {
        // Resets first: the list is emptied and the counter set to 1, so the sort method below
        // sends page one. Its timestamp becomes the newest, which makes it the only goods reply
        // the callbacks accept.
        commodities.clear();
        commodityAdapter.notifyDataSetChanged();
        wareGridView.onLoadingComplete(true);
        // 将页码初始化
        commodityPageNo = 1;
        // 重新从第一页开始
        isFirstPage = true;
        showProgressDialog("");
        switch (v.getId()) {
            case R.id.person_lv:
                // 人气按照上架时间排序显示
                sortByUpTime(personArrow, personText);
                sortBySales = false;
                sortByPrice = false;
                sortByUpTime = true;
                // All three sort layouts stay unclickable until the newest goods request succeeds,
                // fails or errors. The callbacks re-enable them at that point.
                salesVolumeLayout.setClickable(false);
                priceLayout.setClickable(false);
                personLayout.setClickable(false);
                break;
            case R.id.sales_volume_lv:
                // 按照销量排序显示
                sortBySales(salesVolumeArrow, salesVolumeText);
                sortBySales = true;
                sortByPrice = false;
                sortByUpTime = false;
                salesVolumeLayout.setClickable(false);
                priceLayout.setClickable(false);
                personLayout.setClickable(false);
                break;
            case R.id.price_lv:
                // 按照价格排序显示
                sortByPrice(priceArrow, priceText);
                sortBySales = false;
                sortByPrice = true;
                sortByUpTime = false;
                salesVolumeLayout.setClickable(false);
                priceLayout.setClickable(false);
                personLayout.setClickable(false);
                break;
        }
    }

    /**
     * 按销量降序，升序，再降序然后再升序的顺序循环请求
     */
    private void sortBySales(ImageView salesVolumeArrow, TextView salesVolumeText) {
        // First resets every column to the up arrow and black text; only the chosen column is
        // marked after the request.
        for (int i = 0; i < sortArrowIds.length; i++) {
            ((ImageView) findViewById(sortArrowIds[i])).setImageDrawable(getResources().getDrawable(
                    R.drawable.ec_arrow_up));
            ((TextView) findViewById(sortTextIds[i])).setTextColor(getResources().getColor(R.color.black));
        }
        // Toggles the direction. A false flag means the last sales request was ascending or none
        // was sent, so this one goes descending and sets the flag; otherwise it goes ascending and
        // clears the flag. Example: clicking sales, sales, price, sales requests sales desc, sales
        // asc, price desc, sales desc, because each sort method clears the other two flags.
        if (!salesDescending) {
            salesVolumeArrow.setImageDrawable(getResources().getDrawable(R.drawable.ec_select_down));
            long requestTime = System.currentTimeMillis();
            commodityRequestTimes.add(requestTime);
            dataRequester.requestRecommendWareOfExclusiveListByKeyword(
                    130050, communityId, "",
                    salesDescSort, commodityPageNo, pageSize, requestTime);
            salesDescending = true;
        } else {
            salesVolumeArrow.setImageDrawable(getResources().getDrawable(R.drawable.ec_select_up));
            long requestTime = System.currentTimeMillis();
            commodityRequestTimes.add(requestTime);
            dataRequester.requestRecommendWareOfExclusiveListByKeyword(
                130050, communityId, "",
                salesAscSort, commodityPageNo, pageSize, requestTime);
            salesDescending = false;
        }
        salesVolumeText.setTextColor(getResources().getColor(R.color.ec_price));
        upTimeDescending = false;
        priceDescending = false;
    }

    /**
     * 按价格降序排序，升序排序，再倒序排序和再升序排序
     */
    private void sortByPrice(ImageView priceArrow, TextView priceText) {
        for (int i = 0; i < sortArrowIds.length; i++) {
            ((ImageView) findViewById(sortArrowIds[i])).setImageDrawable(getResources().getDrawable(
                    R.drawable.ec_arrow_up));
            ((TextView) findViewById(sortTextIds[i])).setTextColor(getResources().getColor(R.color.black));
        }
        // Same toggle as sortBySales, keyed on priceDescending and the two price sort strings.
        if (!priceDescending) {
            priceArrow.setImageDrawable(getResources().getDrawable(R.drawable.ec_select_down));
            long requestTime = System.currentTimeMillis();
            commodityRequestTimes.add(requestTime);
            dataRequester.requestRecommendWareOfExclusiveListByKeyword(
                    130050, communityId, "",
                    priceDescSort, commodityPageNo, pageSize, requestTime);
            priceDescending = true;
        } else {
            priceArrow.setImageDrawable(getResources().getDrawable(R.drawable.ec_select_up));
            long requestTime = System.currentTimeMillis();
            commodityRequestTimes.add(requestTime);
            dataRequester.requestRecommendWareOfExclusiveListByKeyword(
                    130050, communityId, "",
                    priceAscSort, commodityPageNo, pageSize, requestTime);
            priceDescending = false;
        }
        priceText.setTextColor(getResources().getColor(R.color.ec_price));
        upTimeDescending = false;
        salesDescending = false;
    }

    /**
     * 按上架时间降序排序，按上架时间升序排序，再倒序和再升序
     */
    private void sortByUpTime(ImageView personArrow, TextView personText) {
        for (int i = 0; i < sortArrowIds.length; i++) {
            ((ImageView) findViewById(sortArrowIds[i])).setImageDrawable(getResources().getDrawable(
                    R.drawable.ec_arrow_up));
            ((TextView) findViewById(sortTextIds[i])).setTextColor(getResources().getColor(R.color.black));
        }
        // Same toggle again, keyed on upTimeDescending. onResume also calls this method for the
        // first goods load.
        if (!upTimeDescending) {
            personArrow.setImageDrawable(getResources().getDrawable(R.drawable.ec_select_down));
            long requestTime = System.currentTimeMillis();
            commodityRequestTimes.add(requestTime);
            dataRequester.requestRecommendWareOfExclusiveListByKeyword(
                    130050, communityId, "",
                    upTimeDescSort, commodityPageNo, pageSize, requestTime);
            upTimeDescending = true;
        } else {
            personArrow.setImageDrawable(getResources().getDrawable(R.drawable.ec_select_up));
            long requestTime = System.currentTimeMillis();
            commodityRequestTimes.add(requestTime);
            dataRequester.requestRecommendWareOfExclusiveListByKeyword(
                    130050, communityId, "",
                    upTimeAscSort, commodityPageNo, pageSize, requestTime);
            upTimeDescending = false;
        }
        personText.setTextColor(getResources().getColor(R.color.ec_price));
        priceDescending = false;
        salesDescending = false;
    }

    /**
     * Replies are routed by event code: 130050 for goods and 130051 for shops, the same codes the
     * requests in this class are sent with.
     */
    @Override
    protected void onRequestSuccess(BaseTask task) {
        switch (task.getEvent()) {
            // 专享商品
            case 130050: {
                // Only the reply to the newest goods request is used, which means its timestamp
                // must equal the last one appended. An older reply, such as page one of a sort the
                // user has since changed, is logged and dropped. The progress dialog and the
                // disabled sort layouts are then left for the newest reply to handle.
                if (commodityRequestTimes.get(commodityRequestTimes.size() - 1).longValue() != task.getTimestamp()) {
                    LogUtils2.info(TAG, "It is not the last time launching request,Ignore!");
                    break;
                }
                dismissProgressDialog();
                salesVolumeLayout.setClickable(true);
                priceLayout.setClickable(true);
                personLayout.setClickable(true);
                wareEmptyLayout.setVisibility(View.GONE);
                wareGridView.setVisibility(View.VISIBLE);
                commodityVo = (CommodityOfExclusiveVo) task.getData();
                // Stores the next page to fetch. Example: a reply for page 2 of 5 sets
                // commodityPageNo to 3 and commodityTotalPage to 5.
                commodityPageNo = commodityVo.getPageNo() + 1;
                // 商品总页数
                commodityTotalPage = commodityVo.getTotalPage();
                // Items are appended. Only onClick empties the list, so pages build up until the
                // next sort click.
                if (commodityVo.getCommodityList() != null) {
                    commodities.addAll(commodityVo.getCommodityList());
                }
                // 当获取到数据后判断数据是否为第一页数据
                if (isFirstPage) {
                    if (commodityVo.getCommodityList() != null
                            && commodityVo.getCommodityList().size() == 0) {
                        // 显示无商品的提示页面
                        wareEmptyLayout.setVisibility(View.VISIBLE);
                        wareGridView.setVisibility(View.GONE);
                    }
                }
                commodityAdapter.notifyDataSetChanged();
                // Called without the true argument even after the last page. The end is reported
                // by the next onLoadMore, once the counter exceeds the total.
                wareGridView.onLoadingComplete();
                break;
            }
            // 专享店铺列表
            case 130051: {
                // A shop reply passes if its timestamp matches any recorded shop request, not only
                // the newest, so every page that comes back is appended.
                if (!shopRequestTimes.contains(task.getTimestamp())) {
                    LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
                    break;
                }
                dismissProgressDialog();
                ShopOfExclusiveVo shopListVo = (ShopOfExclusiveVo) task.getData();
                // Example: a reply for page 3 of 3 sets shopPageNo to 4, which exceeds
                // shopTotalPage, so the list is told loading is complete with true.
                shopPageNo = shopListVo.getPageNo() + 1;
                shopTotalPage = shopListVo.getTotalPage();
                if (shopListVo.getShopList() != null) {
                    shops.addAll(shopListVo.getShopList());
                }
                shopAdapter.notifyDataSetChanged();
                if (shopPageNo > shopTotalPage) {
                    shopListView.onLoadingComplete(true);
                } else {
                    shopListView.onLoadingComplete();
                }
                // This check runs after every accepted reply, so an empty later page does not hide
                // shops that are already loaded.
                if (shops != null && shops.size() == 0) {
                    shopEmptyLayout.setVisibility(View.VISIBLE);
                    shopListView.setVisibility(View.GONE);
                } else {
                    shopEmptyLayout.setVisibility(View.GONE);
                    shopListView.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles staleness and re-enables the sort layouts as on success, but leaves commodities and
     * the page counters unchanged. The next load-more therefore requests the same page again.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {
        switch (task.getEvent()) {
            // 专享商品
            case 130050:
                if (commodityRequestTimes.get(commodityRequestTimes.size() - 1).longValue() != task.getTimestamp()) {
                    LogUtils2.info(TAG, "It is not the last time launching request,Ignore!");
                    break;
                }
                dismissProgressDialog();
                salesVolumeLayout.setClickable(true);
                priceLayout.setClickable(true);
                personLayout.setClickable(true);
                // With pages left, the grid is released for another try; otherwise it is told
                // loading is complete with true.
                if (commodityPageNo <= commodityTotalPage) {
                    wareGridView.onLoadingComplete();
                    commodityAdapter.notifyDataSetChanged();
                } else {
                    wareGridView.onLoadingComplete(true);
                }
                // A failed first page shows the same empty layout as an empty result.
                if (isFirstPage) {
                    // 显示无商品的提示页面
                    wareEmptyLayout.setVisibility(View.VISIBLE);
                    wareGridView.setVisibility(View.GONE);
                }

                super.onRequestFailed(task);
                break;
            // 专享店铺列表
            case 130051:
                if (!shopRequestTimes.contains(task.getTimestamp())) {
                    LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
                    break;
                }
                dismissProgressDialog();
                // Releases the list without the true argument and keeps shopPageNo, so pulling up
                // again re-requests the page that failed.
                shopListView.onLoadingComplete();
                if (shops != null && shops.size() == 0) {
                    shopEmptyLayout.setVisibility(View.VISIBLE);
                    shopListView.setVisibility(View.GONE);
                } else {
                    shopEmptyLayout.setVisibility(View.GONE);
                    shopListView.setVisibility(View.VISIBLE);
                }
                super.onRequestFailed(task);
                break;
        }
    }

    /**
     * Handles both event codes the same way as onRequestFailed. The goods branch ends with the
     * base error callback, and the shop branch ends with the base failure callback.
     */
    @Override
    protected void onRequestError(BaseTask task) {
        switch (task.getEvent()) {
            // 专享商品
            case 130050:
                if (commodityRequestTimes.get(commodityRequestTimes.size() - 1).longValue() != task.getTimestamp()) {
                    LogUtils2.info(TAG, "It is not the last time launching request,Ignore!");
                    break;
                }
                dismissProgressDialog();
                salesVolumeLayout.setClickable(true);
                priceLayout.setClickable(true);
                personLayout.setClickable(true);
                if (commodityPageNo <= commodityTotalPage) {
                    wareGridView.onLoadingComplete();
                    commodityAdapter.notifyDataSetChanged();
                } else {
                    wareGridView.onLoadingComplete(true);
                }
                if (isFirstPage) {
                    // 显示无商品的提示页面
                    wareEmptyLayout.setVisibility(View.VISIBLE);
                    wareGridView.setVisibility(View.GONE);
                }

                super.onRequestError(task);
                break;
            // 专享店铺列表
            case 130051:
                if (!shopRequestTimes.contains(task.getTimestamp())) {
                    LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
                    break;
                }
                dismissProgressDialog();
                shopListView.onLoadingComplete();
                if (shops != null && shops.size() == 0) {
                    shopEmptyLayout.setVisibility(View.VISIBLE);
                    shopListView.setVisibility(View.GONE);
                } else {
                    shopEmptyLayout.setVisibility(View.GONE);
                    shopListView.setVisibility(View.VISIBLE);
                }
                super.onRequestFailed(task);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataRequester.clearRequestingSet();
    }

    /**
     * Binds the activity's commodities list to the grid. The adapter holds no copy, so counts and
     * rows always follow that shared list.
     */
    private class CommodityListAdapter extends BaseAdapter {

        /**
         * Caches a row's child views so a recycled row skips findViewById.
         */
        class CommodityViewHolder {
            SmartImageView image;
            TextView nameText, priceText;
            TextView freeShippingText;
            LinearLayout typeIconLayout;
        }

        private Context context;

        public CommodityListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return commodities.size();
        }

        public Commodities getCommodity(int position) {
            return commodities.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getCommodity(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommodityViewHolder holder;
            // Only new rows are inflated and get a holder; recycled rows fetch the holder stored
            // as their tag.
            if (convertView == null) {
                holder = new CommodityViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.ec_detail_grid_view_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.image = (SmartImageView) convertView.findViewById(R.id.iv_pic);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.freeShippingText = (TextView) convertView.findViewById(R.id.is_free_shipping);
                holder.typeIconLayout = (LinearLayout) convertView.findViewById(R.id.ware_type_icon_layout);
                convertView.setTag(holder);
            } else {
                holder = (CommodityViewHolder) convertView.getTag();
            }
            holder.image.loadImage(commodities.get(position).getHeadUrl());
            holder.nameText.setText(commodities.get(position).getCommodityName());
            // The price is shown as a fixed prefix followed by the value exactly as returned.
            holder.priceText.setText("\uffe5" + commodities.get(position).getPrice());
            // Both visibility branches are set on every bind, because a recycled row keeps the
            // visibility from its previous item. The free-shipping label shows when getIsPost
            // equals "0", ignoring case.
            if ("0".equalsIgnoreCase(commodities.get(position).getIsPost())) {
                holder.freeShippingText.setVisibility(View.VISIBLE);
            } else {
                holder.freeShippingText.setVisibility(View.GONE);
            }
            // The type icon shows only for commodityType 2; the same recycling rule applies.
            if (commodities.get(position).getCommodityType() == 2) {
                holder.typeIconLayout.setVisibility(View.VISIBLE);
            } else {
                holder.typeIconLayout.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    // 商品店铺列表适配器
    public class ShopListAdapter extends BaseAdapter {
        /**
         * Used only to inflate rows; the data comes from the activity's shops list.
         */
        private Context context;

        public ShopListAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int i) {
            return getShop(i);
        }

        public ShopInfoBean getShop(int i) {
            return shops.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ShopViewHolder holder;
            if (convertView == null) {
                holder = new ShopViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ec_ware_of_exclusive_shop_listitem, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.shop_name);
                holder.icon = (SmartImageView) convertView.findViewById(R.id.shop_icon);
                holder.serviceTimeText = (TextView) convertView.findViewById(R.id.shop_service_time);
                holder.phoneText = (TextView) convertView.findViewById(R.id.shop_service_phone);
                holder.serviceContentText = (TextView) convertView.findViewById(R.id.service_content);
                holder.callButton = (ImageView) convertView.findViewById(R.id.call_phone);
                convertView.setTag(holder);
            } else {
                holder = (ShopViewHolder) convertView.getTag();
            }
            // Every field is rebound on each call, so a recycled row never shows the previous
            // shop's values.
            holder.icon.loadImage(shops.get(i).getShopPic());
            holder.nameText.setText(shops.get(i).getShopName());
            holder.serviceTimeText.setText("服务时间：" + shops.get(i).getOperateStartTime() + "-" + shops.get(i).getOperateEndTime());
            holder.phoneText.setText("服务电话：" + shops.get(i).getFixedTelephone());
            holder.serviceContentText.setText(shops.get(i).getServiceContent());
            // The number is captured in a final local so the listener dials this row's shop. The
            // listener is replaced on every bind, so a recycled row does not dial the shop it
            // showed before.
            final String phone = shops.get(i).getFixedTelephone();
            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens a dialer with the number filled in. If no app handles
                    // the intent, a long toast is shown instead of letting the exception escape.
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + phone));
                        WareOfExclusiveActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        DialogUtils.showLongToast(WareOfExclusiveActivity.this,
                                "请安装电话应用!");
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the shop row's child views, stored as the row's tag by getView.
         */
        class ShopViewHolder {
            SmartImageView icon;
            TextView nameText,
                    serviceTimeText,
                    phoneText,
                    serviceContentText;
            ImageView callButton;
        }
    }
}
