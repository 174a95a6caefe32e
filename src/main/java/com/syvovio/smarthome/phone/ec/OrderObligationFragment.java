/*
 * Shows the user's unpaid orders as a paged list, loading 10 orders per page through OrderListTask
 * with event 130031 and adding each reply's orders to shops, which OrderAdapter renders. Every
 * request carries a timestamp that is stored in requestTimes, and the three callbacks drop any
 * reply whose timestamp is not in that set, so replies to requests made before the last reset are
 * ignored. The first page's reply decides whether the list, the empty layout or the error layout
 * is shown; later pages only append. Each order row holds a nested ShopWareAdapter that turns the
 * order's shops into one row per commodity. Buttons open MainActivity, OrderPreviewActivity or
 * PayActivity.
 */
package com.syvovio.smarthome.phone.ec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.ec.request.OrderListTask;
import com.syvovio.smarthome.phone.ec.bean.OrderShopInfo;
import com.syvovio.smarthome.phone.ec.bean.OrderToPaidBean;
import com.syvovio.smarthome.phone.ec.bean.OrderToPaidShopBean;
import com.syvovio.smarthome.phone.ec.bean.OrderTopaidShopAndWareBean;
import com.syvovio.smarthome.phone.payment.PayActivity;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.ShowAllItemsListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 我的订单（待付款订单列表界面）
 */
public class OrderObligationFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullRefreshListView.OnLoadMoreListener {
    private static final String TAG = OrderObligationFragment.class.getSimpleName();
    private PullRefreshListView listView;
    private LinearLayout rootLayout;//根布局
    private LinearLayout emptyLayout;//空白布局
    private LinearLayout errorLayout;//错误布局
    private Activity activity;
    private Button button;//马上购物按钮
    /**
     * Holds the timestamp of every order request sent since the list was last reset. The callbacks use it to
     * recognise their own replies.
     */
    private Set<Long> requestTimes = new HashSet<Long>();
    private int pageNo = 1; // 请求的页数,第几页
    private OrderToPaidBean orderBean = null;//最近一次请求返回的数据
    /**
     * Total page count from the last reply. onLoadMore compares pageNo against it, so after a
     * reset sets it to 0 no further page is requested until a reply arrives.
     */
    private int totalPage;
    private List<OrderToPaidShopBean> shops = new ArrayList<OrderToPaidShopBean>();//所有的订单列表数据
    /**
     * Sends the order requests. Its requesting set is cleared on every visibility change and in
     * onDestroy.
     */
    private OrderListTask requester = new OrderListTask();
    /**
     * Set to true when a first-page request is sent and to false by onLoadMore. Only while it is
     * true can an empty or failed reply replace the list with the empty or error layout.
     */
    private boolean firstLoad = true;//首次加载

    /**
     * Created with the fragment rather than in onCreateView, so setUserVisibleHint can notify it
     * even before the view exists.
     */
    private OrderAdapter adapter = new OrderAdapter();

    public OrderObligationFragment() {
        mobclickAgentPageName = "MyOrderObligationFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for inflating rows, reading colours and building intents in the callbacks and
        // adapters.
        activity = getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs on every visibility change, whether visible or not, and always resets paging to a
        // clean state before anything is fetched.
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils2.debug(TAG, "MyOrderObligationFragment setUserVisibleHint " + isCurrent);
        pageNo=1;
        totalPage=0;
        shops.clear();
        // Clearing requestTimes makes the callbacks drop replies to earlier requests. For example,
        // a request stamped 1000 that is still in flight when the set is cleared is ignored when
        // it returns.
        requestTimes.clear();
        requester.clearRequestingSet();
        adapter.notifyDataSetChanged();
        // A fresh first page is requested only while the fragment is showing; a hidden fragment is
        // just left empty.
        if (isShowing()) {
            showProgressDialog("");
            // The timestamp is recorded before the request is sent, so the callback can match it
            // against requestTimes.
            long timestamp = System.currentTimeMillis();
            requestTimes.add(timestamp);
            // Event 130031, page 1, page size 10; onRequestSuccess handles only this event code.
            requester.requestOrders(130031, pageNo, 10, timestamp);
            firstLoad=true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils2.debug(TAG, "MyOrderObligationFragment onCreateView " + isCurrent);
        View view = inflater.inflate(R.layout.ec_my_order_obligation_fragment, null);
        listView = (PullRefreshListView) view.findViewById(R.id.lv);
        rootLayout=(LinearLayout)view.findViewById(R.id.ll_out);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_inside_1);
        errorLayout = (LinearLayout) view.findViewById(R.id.ll_inside_2);
        button = (Button) view.findViewById(R.id.btn);
        // The shop-now button on the empty layout opens MainActivity with toEcMainView set to 2.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inten = new Intent(activity, MainActivity.class);
                inten.putExtra("toEcMainView", 2);
                startActivity(inten);
            }
        });
        listView.setOnLoadMoreListener(this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.debug(TAG, "MyOrderObligationFragment onResume " + isShowing());
        // Requests only if no reply has arrived yet (orderBean is null). setUserVisibleHint does
        // not clear orderBean, so once any reply has arrived this path no longer loads and
        // reloading depends on setUserVisibleHint.
        if (isShowing() && orderBean == null) {
            showProgressDialog("");
            long timestamp = System.currentTimeMillis();
            requestTimes.add(timestamp);
            requester.requestOrders(130031, pageNo, 10, timestamp);
            firstLoad=true;
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Replies whose timestamp was not recorded since the last reset are logged and dropped
        // without touching the views.
        if (!requestTimes.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        } else {
            switch (task.getEvent()) {
                case 130031:
                    dismissProgressDialog();
                    orderBean = (OrderToPaidBean)task.getData();
                    // The empty layout appears only for a first-page reply with no orders. An
                    // empty later page keeps the list visible and adds nothing.
                    if (orderBean.getOrders().size() == 0 && firstLoad) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.ec_main_bg));
                    }
                    // The page counters come from the reply, not from what was requested. For
                    // example, after asking for page 2 and getting pageNo 2 with totalPage 3, the
                    // next onLoadMore asks for page 3.
                    pageNo = orderBean.getPageNo()  ;
                    totalPage = orderBean.getTotalPage();
                    // Orders are appended, so shops holds every page loaded since the last reset,
                    // in order of arrival.
                    shops.addAll(orderBean.getOrders());
                    adapter.notifyDataSetChanged();
                    // Ends the list's loading state, for both first-page and load-more replies.
                    listView.onLoadingComplete();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimes.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        } else {
            // Only errors for the order event are handled; other events are ignored here.
            if(task.getEvent() == 130031){
                dismissProgressDialog();
                // The error layout replaces the list only for a first-page request. A failed
                // load-more keeps the orders already shown.
                if(isShowing() && firstLoad){
                    rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    listView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                // The base error handling and the end of the loading state run only while the
                // fragment is showing.
                if (isShowing()) {
                    super.onRequestError(task);
                    listView.onLoadingComplete();
                }
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimes.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        } else {
            // Handles failures the same way as onRequestError, except that it hands the task to
            // the base onRequestFailed.
            if(task.getEvent() == 130031){
                dismissProgressDialog();
                if(isShowing() && firstLoad){
                    rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    listView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                if (isShowing()) {
                    super.onRequestFailed(task);
                    listView.onLoadingComplete();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the requester's requesting set when the fragment is destroyed.
        requester.clearRequestingSet();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one reported while more pages exist; no progress dialog
        // is shown for load-more. Otherwise onLoadingComplete is called with true.
        if (pageNo < totalPage) {
            long timestamp = System.currentTimeMillis();
            requestTimes.add(timestamp);
            requester.requestOrders(130031,  pageNo+1, 10, timestamp);
        } else {
            listView.onLoadingComplete(true);
        }
        // Cleared whether or not a request was sent, so any later empty or failed reply no longer
        // swaps the layouts.
        firstLoad=false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

        }
    }

    /**
     * Lists the commodities of one order inside an order row. Each commodity becomes its own row,
     * built from the shops passed to setShops.
     */
    class ShopWareAdapter extends BaseAdapter {

        private List<OrderShopInfo> shops = new ArrayList<OrderShopInfo>();
        /**
         * One entry per commodity across all shops, rebuilt on each setShops call; getCount and
         * getView read only this list.
         */
        private List<OrderTopaidShopAndWareBean> wares = new ArrayList<OrderTopaidShopAndWareBean>();

        @Override
        public Object getItem(int position) {
            return getWare(position);
        }

        public void setShops(List<OrderShopInfo> shops) {
            // wares is emptied first, so rebinding a recycled order row does not keep the previous
            // order's commodities.
            wares.clear();
            this.shops.addAll(shops);

            // Copies each commodity's fields into a new OrderTopaidShopAndWareBean, keeping shop
            // order and then commodity order. For example, shops with 3 and 1 commodities give 4
            // rows.
            for (int i = 0; i < shops.size(); i++) {
                for (int j = 0; j < shops.get(i).getCommodityList().size(); j++) {
                    OrderTopaidShopAndWareBean ware = new OrderTopaidShopAndWareBean();
                    ware.setAcitivitiesType(shops.get(i).getCommodityList().get(j).getAcitivitiesType());
                    ware.setActivitiesPrice(shops.get(i).getCommodityList().get(j).getActivitiesPrice());
                    ware.setBusinessActivitiesId(shops.get(i).getCommodityList().get(j).getBusinessActivitiesId());
                    ware.setCommoditiesId(shops.get(i).getCommodityList().get(j).getCommodityId());
                    ware.setCommoditiesName(shops.get(i).getCommodityList().get(j).getCommodityName());
                    ware.setCommoditiesNum(shops.get(i).getCommodityList().get(j).getCommodityNum());
                    ware.setDiscountPrice(shops.get(i).getCommodityList().get(j).getDiscountPrice());
                    ware.setHeadUrl(shops.get(i).getCommodityList().get(j).getHeadUrl());
                    ware.setPrice(shops.get(i).getCommodityList().get(j).getPrice());
                    wares.add(ware);
                }
            }
            // Refreshes the nested list right away, because the outer adapter calls this on every
            // bind.
            this.notifyDataSetChanged();
        }

        public OrderTopaidShopAndWareBean getWare(int position) {
            return wares.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return wares.size();
        }

        @Override
        public int getViewTypeCount() {
            // Two row layouts: a shop title (type 0) and a commodity row (type 1).
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the same shopId test as getView, so a recycled convertView always has the
            // layout its type expects. A null or empty shopId means a commodity row.
            return getWare(position).getShopId()==null||getWare(position).getShopId().equals("") ? 1 : 0;
        }

        class ItemViewHolder {
            SmartImageView shopIcon;
            TextView shopTitle;

            CheckBox choose;
            RelativeLayout rootLayout;
            TextView count;
            SmartImageView wareIcon;
            TextView wareName;
            TextView newPrice;
            TextView oldPrice;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            final OrderTopaidShopAndWareBean ware = getWare(position);

            // A non-empty shopId selects the shop title layout; this branch only looks up the
            // title views.
            if (getWare(position).getShopId()!=null && !getWare(position).getShopId().equals("")) {
                if (convertView == null) {
                    viewHolder = new ItemViewHolder();
                    // The shop title and commodity rows reuse the shopping cart item layouts.
                    convertView = LayoutInflater.from(activity).inflate(R.layout.ec_shopping_cart_list_item_shop_title, null);

                    viewHolder.shopIcon = (SmartImageView) convertView.findViewById(R.id.title_icon);
                    viewHolder.shopTitle = (TextView) convertView.findViewById(R.id.shop_title);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ItemViewHolder) convertView.getTag();
                }
            } else {
                if (convertView == null) {
                    viewHolder = new ItemViewHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.ec_shopping_cart_list_item, null);

                    viewHolder.choose = (CheckBox) convertView.findViewById(R.id.choose);
                    viewHolder.count = (TextView) convertView.findViewById(R.id.ware_count);
                    viewHolder.wareIcon = (SmartImageView) convertView.findViewById(R.id.ware_icon);
                    viewHolder.newPrice = (TextView) convertView.findViewById(R.id.ware_new_price);
                    viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.ware_old_price);
                    viewHolder.wareName = (TextView) convertView.findViewById(R.id.ware_name);
                    viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ItemViewHolder) convertView.getTag();
                }
                // Binds the quantity, image, current price and name for a commodity row, and sets
                // text sizes in sp on every bind.
                viewHolder.count.setText("X" + ware.getCommoditiesNum());
                viewHolder.wareIcon.loadImage(ware.getHeadUrl());
                viewHolder.newPrice.setText("￥" + ware.getPrice());
                viewHolder.newPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                viewHolder.oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                // ORs in the strike-through flag, so the paint's existing flags stay set.
                viewHolder.oldPrice.getPaint().setFlags(viewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.wareName.setText(ware.getCommoditiesName());
                viewHolder.wareName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // The cart layout's selection checkbox is hidden, and the row takes the main
                // background colour.
                viewHolder.choose.setVisibility(View.GONE);
                viewHolder.rootLayout.setBackgroundColor(getResources().getColor(R.color.ec_main_bg));
            }

            return convertView;
        }
    }

    /**
     * Renders one row per order in the fragment's shops list, which is filled by onRequestSuccess.
     */
    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class OrderViewHolder {
            ShowAllItemsListView shopList;
            ShopWareAdapter shopAdapter;
            TextView orderNum;
            TextView volume;
            TextView totalAmount;
            TextView expressCharge;
            Button detailButton;
            Button payButton;

            private void reset() {

            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OrderViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new OrderViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.ec_my_order_obligation_item, null);
                viewHolder.shopList = (ShowAllItemsListView) convertView.findViewById(R.id.nn_lv);
                viewHolder.detailButton = (Button) convertView.findViewById(R.id.btn_order_detail);
                viewHolder.orderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
                viewHolder.payButton = (Button) convertView.findViewById(R.id.btn_to_pay);
                viewHolder.volume = (TextView) convertView.findViewById(R.id.tv_volume);
                viewHolder.totalAmount = (TextView) convertView.findViewById(R.id.tv_total_amount);
                viewHolder.expressCharge = (TextView) convertView.findViewById(R.id.express_charge);
                // Each holder owns one ShopWareAdapter, reused whenever its row is recycled for
                // another order.
                viewHolder.shopAdapter = new ShopWareAdapter();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OrderViewHolder) convertView.getTag();
            }

            // The order's shops are copied into a new list before being handed to the nested
            // adapter.
            List<OrderShopInfo> shopBeanList = new ArrayList<OrderShopInfo>();
            shopBeanList.addAll(shops.get(position).getShops());
            viewHolder.shopAdapter.setShops(shopBeanList);
            // The nested adapter is attached again on every bind, after its data has been
            // replaced.
            viewHolder.shopList.setAdapter(viewHolder.shopAdapter);
            viewHolder.reset();
            viewHolder.orderNum.setText(shops.get(position).getOrderId());
            // The volume text is the count placed between two string resources.
            viewHolder.volume.setText(getString(R.string.ec_total) + shops.get(position).getVolume() + getString(R.string.ec_ware_mount));
            viewHolder.totalAmount.setText("￥" +shops.get(position).getTotalAmount());
            // A null shipment amount is shown as ￥0. Both forms end with ")".
            if(shops.get(position).getShipmentAmount()!=null){
                viewHolder.expressCharge.setText("￥" + shops.get(position).getShipmentAmount()+")");
            }else{
                viewHolder.expressCharge.setText("￥" +0+")");
            }
            // Listeners are replaced on every bind and capture the final position, so clicks act
            // on the order shown in this row. The detail screen receives getOrderId under
            // toPaidOrderId.
            viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String orderNo = shops.get(position).getOrderId();
                    Intent intent = new Intent(activity, OrderPreviewActivity.class);
                    intent.putExtra("toPaidOrderId", orderNo);
                    startActivity(intent);
                }
            });
            viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PayActivity.class);
                    // Payment uses getOrderNo, not getOrderId, and opens PayActivity with business
                    // type 1 only when that number is non-null and non-empty. Otherwise an
                    // invalid-order toast is shown.
                    if (shops.get(position).getOrderNo() != null && !shops.get(position).getOrderNo().isEmpty()) {
                        intent.putExtra("KEY_ORDER_NO", shops.get(position).getOrderNo());
                        intent.putExtra("KEY_BUSINESS_TYPE", 1);
                        startActivity(intent);
                    } else {
                        DialogUtils.showLongToast(activity, getString(R.string.ec_invalidated_order));
                    }
                }
            });
            return convertView;
        }
    }
}
