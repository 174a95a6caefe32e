/*
 * Lists one shop's community-exclusive wares in a paged grid and opens a ware's detail on tap.
 * onCreate reads the shop and current community, then asks for page 1. onLoadMore asks for pageNo,
 * which each reply sets to the page after the one received, and every reply appends its wares.
 * Only the reply tagged with lastRequestTime is handled, so an older request answering late is
 * dropped.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.ec.bean.Commodities;
import com.syvovio.smarthome.phone.ec.bean.CommodityOfExclusiveVo;
import com.syvovio.smarthome.phone.ec.request.ShopHomeRequests;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.PullRefreshGridView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The community-exclusive wares of one shop (extras "shopId" and "shopName"), newest first, a page
 * at a time.
 */
public class WareOfShopExclusiveActivity extends TitleBarActivity implements
        PullRefreshGridView.OnLoadMoreListener {
    private static final int EVENT_SHOP_WARES = 130056;
    /**
     * Sent as the page size; when to stop is judged by totalPage from the reply.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * The sort clause sent with every page request, so all pages arrive in the same order.
     */
    private static final String SORT = "up_time desc";

    /**
     * Stays 0 when no current community is stored, and 0 is then sent with every request.
     */
    private int communityId;
    private String shopId;
    private PullRefreshGridView wareGridView;
    private LinearLayout emptyLayout;
    private List<Commodities> commodities = new ArrayList<Commodities>();
    private WareAdapter adapter = new WareAdapter();
    private ShopHomeRequests dataRequester = new ShopHomeRequests();
    /**
     * The next page to ask for, not the last one received: it starts at 1, and each reply sets it
     * to its page plus one.
     */
    private int pageNo = 1;
    /**
     * Starts at 1 so page 1 is allowed before any reply arrives, and after that holds the server's
     * page count.
     */
    private int totalPage = 1;
    /**
     * The send time of the newest request; replies with any other timestamp are ignored.
     */
    private long lastRequestTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_ware_of_shop_exclusive_activity);
        shopId = getIntent().getStringExtra("shopId");
        String shopName = getIntent().getStringExtra("shopName");
        // Falls back to the activity's own title when no shop name was passed.
        showTitleWithLeftIcon(shopName != null ? shopName : getTitle().toString(), R.drawable.title_back_white);
        // The first getCurCommunity call only guards against null; the id is read from a second
        // call.
        if (PreferencesUtil.getCurCommunity(this) != null) {
            communityId = PreferencesUtil.getCurCommunity(this).getComId();
        }
        emptyLayout = (LinearLayout) findViewById(R.id.ll_inside_0);
        wareGridView = (PullRefreshGridView) findViewById(R.id.good_detail_gd);
        wareGridView.setOnLoadMoreListener(this);
        wareGridView.setAdapter(adapter);
        wareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adds the header count to the tapped position before indexing commodities, and
                // skips any index past the end instead of throwing. Example: with no headers,
                // position 3 opens commodities.get(3).
                int index = wareGridView.getHeaderViewsCount() + position;
                if (index < commodities.size()) {
                    Intent intent = new Intent(WareOfShopExclusiveActivity.this, WareInfoActivity.class);
                    // Passes the ware's commodity id under KEY_WARE_INFO_ID.
                    intent.putExtra("KEY_WARE_INFO_ID", commodities.get(index).getCommodityId());
                    startActivity(intent);
                }
            }
        });
        showProgressDialog(null, null, true);
        requestPage(1);
    }

    private void requestPage(int page) {
        // Each request overwrites lastRequestTime, so only the newest request's reply will be
        // handled.
        lastRequestTime = System.currentTimeMillis();
        dataRequester.requestRecommendWareOfExclusiveListByKeyword(EVENT_SHOP_WARES, communityId,
                shopId, SORT, page, PAGE_SIZE, lastRequestTime);
    }

    @Override
    public void onLoadMore() {
        // pageNo already names the next page, so the <= test lets the last page be fetched.
        // Example: after page 2 of 3, pageNo is 3 and page 3 is asked for; after that reply pageNo
        // is 4, and loading ends with onLoadingComplete(true).
        if (pageNo <= totalPage) {
            requestPage(pageNo);
        } else {
            wareGridView.onLoadingComplete(true);
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Drops other events and any reply whose timestamp is not that of the newest request.
        if (task.getEvent() != EVENT_SHOP_WARES || task.getTimestamp() != lastRequestTime) {
            return;
        }
        dismissProgressDialog();
        CommodityOfExclusiveVo vo = (CommodityOfExclusiveVo) task.getData();
        // The next page to ask for is the server's page plus one.
        pageNo = vo.getPageNo() + 1;
        totalPage = vo.getTotalPage();
        if (vo.getCommodityList() != null) {
            // Each reply appends to the list, and only the page-1 load from onCreate starts with
            // it empty.
            commodities.addAll(vo.getCommodityList());
        }
        boolean empty = commodities.isEmpty();
        // The empty view and the grid swap places: the empty view shows only when no page has
        // brought any wares.
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        wareGridView.setVisibility(empty ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
        wareGridView.onLoadingComplete();
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Only failures of this event end the grid's loading and go on to TitleBarActivity's
        // handling; others are ignored here.
        if (task.getEvent() == EVENT_SHOP_WARES) {
            wareGridView.onLoadingComplete();
            super.onRequestFailed(task);
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (task.getEvent() == EVENT_SHOP_WARES) {
            wareGridView.onLoadingComplete();
            super.onRequestError(task);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataRequester.clearRequestingSet();
    }

    /**
     * Reads commodities directly, so getView indexes the same list the click listener uses.
     */
    private class WareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commodities.size();
        }

        @Override
        public Object getItem(int position) {
            return commodities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(WareOfShopExclusiveActivity.this).inflate(
                        R.layout.ec_detail_grid_view_item, null);
            }
            // Every view in the row is set again, so a reused row keeps nothing from the previous
            // ware.
            Commodities ware = commodities.get(position);
            ((SmartImageView) convertView.findViewById(R.id.iv_pic)).loadImage(ware.getHeadUrl());
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(ware.getCommodityName());
            ((TextView) convertView.findViewById(R.id.tv_price)).setText("\uffe5" + ware.getPrice());
            // The free-shipping mark shows only when isPost equals "0", ignoring case; a null
            // isPost hides it, because equalsIgnoreCase is called on the literal.
            convertView.findViewById(R.id.is_free_shipping).setVisibility(
                    "0".equalsIgnoreCase(ware.getIsPost()) ? View.VISIBLE : View.GONE);
            // The type icon shows only for commodityType 2.
            convertView.findViewById(R.id.ware_type_icon_layout).setVisibility(
                    ware.getCommodityType() == 2 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
