/*
 * Shows a paged grid of hot-sale commodities that the user can sort by up time (the default person
 * tab), by sales or by price, each tab toggling between descending and ascending. Each sort click
 * or load-more call stamps its request with the current time and appends that stamp to
 * requestTimestamps, and the success callback applies only a reply whose stamp is the newest, so
 * replies from superseded sorts are dropped. A sort click empties the list, resets paging to page
 * 1, disables the three sort tabs and fires the first request. onLoadMore repeats the current
 * order for the next page until pageNo passes totalPage. Accepted replies append to the shared
 * commodities list, which the inner adapter binds directly.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.ec.bean.Commodities;
import com.syvovio.smarthome.phone.ec.bean.HotSaleListBean;
import com.syvovio.smarthome.phone.ec.request.HotSaleRequests;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.PullRefreshGridView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class HotSaleListActivity extends TitleBarActivity implements View.OnClickListener,PullRefreshGridView.OnLoadMoreListener {
    private static final String TAG = HotSaleListActivity.class.getSimpleName();
    private LinearLayout salesVolumeLayout, priceLayout, personLayout;
    /**
     * Each flag records which order the next click on its tab will request: while false the click
     * asks for descending and sets it true, so true means the last request was descending, and
     * onLoadMore reads it the same way.
     */
    private boolean salesAscending, priceAscending, upTimeAscending;//销量，价格，个人全部升序还是降序
    /**
     * Exactly one is set by each sort click, and onLoadMore uses it to pick which order to repeat.
     */
    private boolean salesSelected, priceSelected, personSelected;//销量，价格，个人选择按钮
    private PullRefreshGridView gridView;
    private HotSaleAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView salesVolumeText, priceText, personText;
    private ImageView salesVolumeArrow, priceArrow, personArrow;
    private HotSaleRequests requester;
    private HotSaleListBean saleListBean;
    /**
     * Send times of every request in send order; the last entry identifies the newest request.
     * Entries are never removed, so the list grows by one per request.
     */
    private List<Long> requestTimestamps = new ArrayList<Long>();
    /**
     * Parallel arrays: index i of textIds and arrowIds belongs to the same tab, so the sort
     * methods reset each label and arrow pair together.
     */
    private int[] textIds = {R.id.tv_ec_person, R.id.tv_ec_sales_volume, R.id.tv_ec_price};
    private int[] arrowIds = {R.id.iv_ec_person, R.id.iv_ec_sales_volume, R.id.iv_ec_price};
    /**
     * Shared with the adapter, which reads it directly; it is cleared on each sort click and
     * appended to on each accepted reply.
     */
    private List<Commodities> commodities = new ArrayList<Commodities>();
    /**
     * pageNo is the next page to request, and totalPage stays 0 until the first reply, so
     * onLoadMore sees 1 > 0 and requests nothing before then.
     */
    private int pageNo = 1, pageSize = 10, totalPage = 0;
    /**
     * Stays true until onLoadMore runs, so only a failed first-page request swaps the grid for the
     * empty layout.
     */
    private boolean firstPage = true;
    /**
     * Order strings sent with each request, one per field and direction.
     */
    private String priceDescOrder = "price desc";
    private String priceAscOrder = "price asc";
    private String upTimeDescOrder = "up_time desc";
    private String upTimeAscOrder = "up_time asc";
    private String salesDescOrder = "sales desc";
    private String salesAscOrder = "sales asc";
    private int comId;
    private String cityCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passed unchanged to every request; it is null if the launching intent lacks the extra.
        cityCode=getIntent().getStringExtra("cityCode");
        setContentView(R.layout.ec_hot_sale_list_activity);
        showTitleWithLeftIcon(getString(R.string.ec_hot_recommend),R.drawable.title_back_white);
        comId = PreferencesUtil.getCurCommunity(this).getComId();
        findViews();
        // initData must run after findViews because its first request uses the arrow, text and
        // adapter set up there.
        initData();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bound keeps a tap from reading past the list while it is empty during a
                // refresh; the header count is added to the position before the lookup.
                if (commodities != null && gridView.getHeaderViewsCount() + position < commodities.size()) {//下拉刷新就会出现commodities.size()=0的情况
                    Intent intent = new Intent(HotSaleListActivity.this, WareInfoActivity.class);
                    intent.putExtra("KEY_WARE_INFO_ID", adapter.getCommodity(gridView.getHeaderViewsCount() + position).getCommodityId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        showProgressDialog("");
        //默认按个人选项进行
        personSelected = true;
        requester = new HotSaleRequests();
        sortByUpTime(personArrow, personText);
    }

    private void findViews() {
        salesVolumeLayout = (LinearLayout) findViewById(R.id.sales_volume_lv);
        salesVolumeLayout.setOnClickListener(this);
        priceLayout = (LinearLayout) findViewById(R.id.price_lv);
        priceLayout.setOnClickListener(this);
        personLayout = (LinearLayout) findViewById(R.id.person_lv);
        personLayout.setOnClickListener(this);
        gridView = (PullRefreshGridView) findViewById(R.id.good_detail_gd);
        salesVolumeArrow = (ImageView) findViewById(R.id.iv_ec_sales_volume);
        priceArrow = (ImageView) findViewById(R.id.iv_ec_price);
        personArrow = (ImageView) findViewById(R.id.iv_ec_person);
        gridView.setOnLoadMoreListener(this);
        adapter = new HotSaleAdapter(this);
        gridView.setAdapter(adapter);
        salesVolumeText = (TextView) findViewById(R.id.tv_ec_sales_volume);
        priceText = (TextView) findViewById(R.id.tv_ec_price);
        personText = (TextView) findViewById(R.id.tv_ec_person);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_inside_0);
    }

    @Override
    public void onClick(View v) {
        //在重新请求数据之前先清除列表中原有数据，防止变换排序时原有数据会存在
        commodities.clear();
        adapter.notifyDataSetChanged();
        gridView.onLoadingComplete(true);
        //重新计算页码以重头加载,防止上上拉加载页码没变化上拉点击排序请求的页码会从上一次的页码点开始
        pageNo = 1;
        firstPage = true;
        showProgressDialog("");
        // Each branch sends its request first, then marks its tab selected and disables all three
        // tabs until a matching reply re-enables them.
        switch (v.getId()) {
            case R.id.person_lv:
                sortByUpTime(personArrow, personText);
                salesSelected = false;
                priceSelected = false;
                personSelected = true;
                salesVolumeLayout.setClickable(false);
                priceLayout.setClickable(false);
                personLayout.setClickable(false);
                break;
            case R.id.sales_volume_lv:
                sortBySales(salesVolumeArrow, salesVolumeText);
                salesSelected = true;
                priceSelected = false;
                personSelected = false;
                salesVolumeLayout.setClickable(false);
                priceLayout.setClickable(false);
                personLayout.setClickable(false);
                break;
            case R.id.price_lv:
                sortByPrice(priceArrow, priceText);
                salesSelected = false;
                priceSelected = true;
                personSelected = false;
                salesVolumeLayout.setClickable(false);
                priceLayout.setClickable(false);
                personLayout.setClickable(false);
                break;
            default:
                break;
        }
    }

    private void sortBySales(ImageView imageView, TextView textView) {
        // Resets every tab to an up arrow and black text before the clicked tab is highlighted.
        for (int i = 0; i < arrowIds.length; i++) {
            ((ImageView) findViewById(arrowIds[i])).setImageDrawable(getResources().getDrawable(R.drawable.ec_arrow_up));
            ((TextView) findViewById(textIds[i])).setTextColor(getResources().getColor(R.color.black));
        }
        // Toggle: with salesAscending false the request uses "sales desc" and the flag becomes
        // true, so a second click sends "sales asc" and sets it back to false. The stamp is stored
        // before the call so the reply can be matched.
        if (!salesAscending) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ec_arrow_blue_down));
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            requester.requestHotSaleDetailList(130009, cityCode,comId, pageNo, pageSize, salesDescOrder,timestamp);
            salesAscending = true;
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ec_arrow_blue_up));
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            requester.requestHotSaleDetailList(130009, cityCode,comId, pageNo, pageSize, salesAscOrder,timestamp);
            salesAscending = false;
        }
        textView.setTextColor(getResources().getColor(R.color.main_theme));
        // Clearing the other two flags makes a later switch to those tabs start again at
        // descending.
        upTimeAscending = false;
        priceAscending = false;
    }

    /**
     * Same toggle and highlight scheme as sortBySales, using the price order strings.
     */
    private void sortByPrice(ImageView imageView, TextView textView) {
        for (int i = 0; i < arrowIds.length; i++) {
            ((ImageView) findViewById(arrowIds[i])).setImageDrawable(getResources().getDrawable(R.drawable.ec_arrow_up));
            ((TextView) findViewById(textIds[i])).setTextColor(getResources().getColor(R.color.black));
        }
        if (!priceAscending) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ec_arrow_blue_down));
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            requester.requestHotSaleDetailList(130009, cityCode,comId, pageNo, pageSize, priceDescOrder,timestamp);
            priceAscending = true;
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ec_arrow_blue_up));
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            requester.requestHotSaleDetailList(130009, cityCode,comId, pageNo, pageSize,priceAscOrder,timestamp);
            priceAscending = false;
        }
        textView.setTextColor(getResources().getColor(R.color.main_theme));
        upTimeAscending = false;
        salesAscending = false;
    }

    /**
     * Same toggle and highlight scheme as sortBySales, using the up-time order strings; initData
     * also calls it for the default sort.
     */
    private void sortByUpTime(ImageView imageView, TextView textView) {
        for (int i = 0; i < arrowIds.length; i++) {
            ((ImageView) findViewById(arrowIds[i])).setImageDrawable(getResources().getDrawable(R.drawable.ec_arrow_up));
            ((TextView) findViewById(textIds[i])).setTextColor(getResources().getColor(R.color.black));
        }
        if (!upTimeAscending) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ec_arrow_blue_down));
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            requester.requestHotSaleDetailList(130009, cityCode,comId, pageNo, pageSize, upTimeDescOrder,timestamp);
            upTimeAscending = true;
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ec_arrow_blue_up));
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            requester.requestHotSaleDetailList(130009, cityCode,comId, pageNo, pageSize, upTimeAscOrder,timestamp);
            upTimeAscending = false;
        }
        textView.setTextColor(getResources().getColor(R.color.main_theme));
        priceAscending = false;
        salesAscending = false;
    }

    @Override
    protected void onRequestSuccess(BaseTask data) {
        //只有最后一次排序点击才真正打印处理结果,即上次请求数据的时间戳与返回时时间戳相等
        if(requestTimestamps.get(requestTimestamps.size()-1)!=data.getTimestamp()){
            LogUtils2.info(TAG,"It is not the last time launching request,Ignore!");
        }else{
            salesVolumeLayout.setClickable(true);
            priceLayout.setClickable(true);
            personLayout.setClickable(true);
            emptyLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            switch (data.getEvent()) {
                case 130009:
                    dismissProgressDialog();
                    saleListBean = (HotSaleListBean) data.getData();
                    // The next page comes from the server's page number, so a reply for page 2
                    // sets pageNo to 3.
                    pageNo = saleListBean.getPageNo() + 1;
                    totalPage = saleListBean.getTotalPage();
                    // A reply without a commodity list adds nothing, but the grid is still
                    // refreshed and told loading is complete.
                    if (saleListBean.getCommodities() != null) {
                        commodities.addAll(saleListBean.getCommodities());
                    }
                    adapter.notifyDataSetChanged();
                    gridView.onLoadingComplete();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask data) {
        // Unlike the success path, a failure is handled for any request this activity has sent,
        // not only the newest.
        if (!requestTimestamps.contains(data.getTimestamp())){
            LogUtils2.info(TAG,"It is not this time launching request,Ignore!");
        }else{
            salesVolumeLayout.setClickable(true);
            priceLayout.setClickable(true);
            personLayout.setClickable(true);
            switch (data.getEvent()) {
                case 130009:
                    dismissProgressDialog();
                    // While pages remain, the plain onLoadingComplete call is used; past the last
                    // page the overload with true is used instead.
                    if (pageNo <= totalPage) {
                        gridView.onLoadingComplete();
                        adapter.notifyDataSetChanged();
                    } else {
                        gridView.onLoadingComplete(true);
                    }
                    // A failed later page keeps the items already shown; only a first-page failure
                    // shows the empty layout.
                    if (firstPage) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                    // The base class handling runs after the local state and views are updated.
                    super.onRequestFailed(data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask data) {
        // Mirrors onRequestFailed: any recorded stamp is handled, and a first-page error shows the
        // empty layout.
        if (!requestTimestamps.contains(data.getTimestamp())){
            LogUtils2.info(TAG,"It is not this time launching request,Ignore!");
        }else{
            salesVolumeLayout.setClickable(true);
            priceLayout.setClickable(true);
            personLayout.setClickable(true);
            switch (data.getEvent()) {
                case 130009:
                    dismissProgressDialog();
                    if (pageNo <= totalPage) {
                        gridView.onLoadingComplete();
                        adapter.notifyDataSetChanged();
                    } else {
                        gridView.onLoadingComplete(true);
                    }
                    if (firstPage) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                    super.onRequestError(data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the requester's requesting set once the activity is being destroyed.
        requester.clearRequestingSet();
    }

    @Override
    public void onLoadMore() {
        // Repeats the selected tab's order; because each flag is flipped after sending, true maps
        // back to the desc string here. If no tab is selected the stamp is stored but nothing is
        // sent.
        if (pageNo <= totalPage) {
            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            if (salesSelected) {
                if (salesAscending) {
                    requester.requestHotSaleDetailList(130009, cityCode,comId, pageNo, pageSize, salesDescOrder,timestamp);
                } else {
                    requester.requestHotSaleDetailList(130009, cityCode,comId, pageNo, pageSize, salesAscOrder,timestamp);
                }
            } else if (priceSelected) {
                if (priceAscending) {
                    requester.requestHotSaleDetailList(130009, cityCode,comId, pageNo, pageSize, priceDescOrder,timestamp);
                } else {
                    requester.requestHotSaleDetailList(130009, cityCode,comId, pageNo, pageSize, priceAscOrder,timestamp);
                }
            } else if (personSelected) {
                if (upTimeAscending) {
                    requester.requestHotSaleDetailList(130009, cityCode,comId, pageNo, pageSize, upTimeDescOrder,timestamp);
                } else {
                    requester.requestHotSaleDetailList(130009, cityCode,comId, pageNo, pageSize, upTimeAscOrder,timestamp);
                }
            }
        } else {
            // Past the last page nothing is requested and the grid is told loading is complete
            // with the true overload.
            gridView.onLoadingComplete(true);
            adapter.notifyDataSetChanged();
        }
        // Cleared even when nothing was requested, so any later failure keeps the grid visible.
        firstPage = false;
    }

    /**
     * Binds the activity's commodities list to grid cells, reusing each recycled cell's views
     * through a ViewHolder kept in its tag.
     */
    private class HotSaleAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getCommodity(position);
        }

        /**
         * Holds the views found once per inflated cell so recycled cells skip findViewById.
         */
        class ViewHolder {
            TextView title;

            SmartImageView image;

            TextView price;

            TextView freeShipping;// 是否包邮

            LinearLayout typeIconLayout;//商品类型图标所在布局
        }

        private Context context;

        public HotSaleAdapter(Context context) {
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
        public long getItemId(int position) {
            // The position doubles as the item id, so ids change when the list is cleared or
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.ec_detail_grid_view_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.tv_content);
                holder.image = (SmartImageView) convertView.findViewById(R.id.iv_pic);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.freeShipping = (TextView) convertView.findViewById(R.id.is_free_shipping);
                holder.typeIconLayout = (LinearLayout) convertView.findViewById(R.id.ware_type_icon_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.image.loadImage(commodities.get(position).getHeadUrl());
            holder.title.setText(commodities.get(position).getCommodityName());
            holder.price.setText("￥" + commodities.get(position).getPrice());
            // An isPost of "0", compared ignoring case, shows the free shipping label; any other
            // value, null included, hides it. Both branches set visibility because recycled cells
            // keep the last state.
            if ("0".equalsIgnoreCase(commodities.get(position).getIsPost())) {
                holder.freeShipping.setVisibility(View.VISIBLE);
            } else {
                holder.freeShipping.setVisibility(View.GONE);
            }
            // Commodity type 2 shows the type icon layout; every other type hides it, again
            // resetting recycled cells.
            if(commodities.get(position).getCommodityType() == 2){
                holder.typeIconLayout.setVisibility(View.VISIBLE);
            }else{
                holder.typeIconLayout.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
