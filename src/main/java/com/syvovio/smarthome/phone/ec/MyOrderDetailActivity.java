/*
 * Shows the detail of one order whose id comes from the KEY_ORDER_ID intent extra. Each onResume
 * sends one detail query tagged with a timestamp. The success, failure and error callbacks act
 * only on a task whose timestamp is still recorded and whose event is 130033. On success,
 * showOrderInfo fills the receiver, number, state, time and note fields, builds the commodity
 * strip and shows the first commodity's shipping data through showCommodity. Tapping another
 * commodity in the strip re-runs showCommodity for it, and the inner LogisticsAdapter draws its
 * tracking steps as a vertical timeline with the first row highlighted.
 */
package com.syvovio.smarthome.phone.ec;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.ec.bean.OrderDetailCommodity;
import com.syvovio.smarthome.phone.ec.bean.OrderDetailDataVo;
import com.syvovio.smarthome.phone.ec.bean.OrderDetailInfo;
import com.syvovio.smarthome.phone.ec.bean.ProcessVo;
import com.syvovio.smarthome.phone.ec.request.OrderDetailTask;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.EcOrderWareRecyclerView;
import com.syvovio.smarthome.phone.widgets.ShowAllItemsListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 订单详情界面
 */
public class MyOrderDetailActivity extends TitleBarActivity {
    private static final String logTag = MyOrderDetailActivity.class.getSimpleName();
    /**
     * Timestamps of the detail requests this screen has sent. Callbacks whose task timestamp is
     * not in this set are ignored. Each new request replaces the earlier entries, so replies to
     * earlier requests from this instance no longer match.
     */
    private Set<Long> requestTimestamps = new HashSet<>();
    /**
     * Replaced by a fresh list on each showCommodityList call. The strip's click listener reads
     * this field at click time, so a clicked position always indexes the latest list.
     */
    private List<EcOrderWareRecyclerView.OrderWareVo> wareVos = new ArrayList<>();// 商品数据

    /**
     * Set only by showCommodity. Clicks compare against it case-insensitively, so tapping the
     * commodity already on screen does nothing.
     */
    private String currentCommodityId;// 当前商品Id
    /**
     * A new task is created on each onResume while data is ready; the previous instance is
     * dropped.
     */
    private OrderDetailTask orderDetailRequest;// 查询订单详情请求
    /**
     * Passed to the query as read in onCreate; it is null when the extra is absent.
     */
    private String orderId;
    private TextView orderNoText;// 订单编号文本控件
    private TextView stateText;// 订单状态文本控件
    private TextView createTimeText;// 下单时间文本控件

    /**
     * Container of the tracking list. It is hidden for a self pickup commodity (a post config name
     * containing 自提) or one without tracking steps.
     */
    private LinearLayout processLayout;
    private TextView distributionModeText;// 配送方式文本控件
    private TextView logisticsNameText;// 物流公司文本控件
    private TextView waybillNumText;// 物流单号文本控件

    private TextView receiverNameText;// 收件人文本控件
    private TextView receiverPhoneText;// 收件人联系方式
    private TextView addressText;// 收件人地址信息文本控件

    private TextView messageText;// 买家留言

    private ShowAllItemsListView logisticsListView;// 物流列表
    private LogisticsAdapter logisticsAdapter;// 物流数据适配器
    private LinearLayout logisticsNameLayout;// 物流公司布局
    private LinearLayout logisticsNumberLayout;// 物流单号布局
    private RelativeLayout errorNetworkLayout;
    private RelativeLayout noDataLayout;
    private ScrollView scrollView;
    private EcOrderWareRecyclerView orderWareList;// 订单商品列表
    /**
     * Holds the latest reply's commodities, possibly null. The strip click listener looks
     * commodities up here by id.
     */
    private List<OrderDetailCommodity> commodityList;// 商品物流信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_my_order_detail_activity);
        orderId = getIntent().getStringExtra("KEY_ORDER_ID");
        showTitleWithLeftIcon(getString(R.string.payment_order_detail_text), R.drawable.title_back_white);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 查询订单详情
        if (AppState.getInstance().isDataReady()) {
            orderDetailRequest = new OrderDetailTask();
            showProgressDialog("");
            long timestamp = System.currentTimeMillis();
            requestTimestamps.clear();
            requestTimestamps.add(timestamp);
            orderDetailRequest.queryOrderHasPaidData(130033, orderId, timestamp);
        } else {
            scrollView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            errorNetworkLayout.setVisibility(View.VISIBLE);
            DialogUtils.showShortToast(this, getString(R.string.msg_network_off));
        }
    }

    /**
     * Binds each widget field by id. The tracking adapter starts with an empty step list, so the
     * list shows nothing until showCommodity supplies steps.
     */
    private void initViews() {
        processLayout = (LinearLayout) findViewById(R.id.process);
        receiverNameText = (TextView) findViewById(R.id.tv_name);
        receiverPhoneText = (TextView) findViewById(R.id.tv_phone);
        addressText = (TextView) findViewById(R.id.tv_address);
        orderNoText = (TextView) findViewById(R.id.tv_payment_order_no);
        stateText = (TextView) findViewById(R.id.tv_order_tv_state);
        createTimeText = (TextView) findViewById(R.id.tv_payment_order_create_time);
        distributionModeText = (TextView) findViewById(R.id.tv_ec_confirmation_of_order_distribution_mode);
        logisticsNameText = (TextView) findViewById(R.id.tv_ec_logistics_name);
        waybillNumText = (TextView) findViewById(R.id.tv_ec_waybill_num);
        logisticsNameLayout = (LinearLayout) findViewById(R.id.logistics_name_layout);
        logisticsNumberLayout = (LinearLayout) findViewById(R.id.logistics_number_layout);
        messageText = (TextView) findViewById(R.id.tv_message);
        errorNetworkLayout = (RelativeLayout) findViewById(R.id.error_network);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        orderWareList = (EcOrderWareRecyclerView) findViewById(R.id.order_ware_list);
        logisticsListView = (ShowAllItemsListView) findViewById(R.id.logistics_list);
        logisticsAdapter = new LogisticsAdapter(this);
        logisticsListView.setAdapter(logisticsAdapter);
        logisticsListView.setEnabled(false);
    }

    /**
     * Expects a non-null info. It fills the receiver fields and order number, maps the status code
     * to text, formats the creation time, then shows the commodities.
     */
    private void showOrderInfo(OrderDetailInfo orderDetailInfo) {
        receiverNameText.setText(orderDetailInfo.getReceiverName());
        receiverPhoneText.setText(orderDetailInfo.getReceiverPhone());
        addressText.setText("收货地址：" + orderDetailInfo.getReceiverAddress());
        orderNoText.setText(orderDetailInfo.getShopOrderId());
        // 订单状态
        String orderState = "";
        // Codes 1 to 6 map to string resources and 7 to 9 to inline text. Any other code leaves
        // the state text empty; for example, status 0 shows a blank state.
        switch (orderDetailInfo.getOrderStatus()) {
            case 1:
                orderState = getResources().getString(R.string.ec_my_order_to_pay);
                break;
            case 2:
                orderState = getResources().getString(R.string.ec_waitting_post_ware);
                break;
            case 3:
                orderState = getResources().getString(R.string.ec_has_post_ware);
                break;
            case 4:
                orderState = getResources().getString(R.string.ec_my_order_have_finish);
                break;
            case 5:
                orderState = getResources().getString(R.string.ec_my_order_have_close);
                break;
            case 6:
                orderState = getResources().getString(R.string.ec_apply_for_return);
                break;
            case 7:
                orderState = "等待开团中";
                break;
            case 8:
                orderState = "退款中";
                break;
            case 9:
                orderState = "退款完成";
                break;
            default:
                break;
        }
        stateText.setText(orderState);
        createTimeText.setText(DateUtils.dateTimeFormat.format(orderDetailInfo.getCreatedTime()));

        // A blank buyer note shows 暂无 instead, the same placeholder used for missing logistics
        // fields.
        if (StringUtils.isBlank(orderDetailInfo.getCustomerNote())) {
            messageText.setText("暂无");
        } else {
            messageText.setText(orderDetailInfo.getCustomerNote());
        }
        // Kept in a field for the click listener. When it is null or empty, the strip and shipping
        // fields keep whatever they showed before.
        commodityList = orderDetailInfo.getCommodityLogisticsList();
        if (commodityList != null && commodityList.size() > 0) {
            showCommodityList(commodityList);
            // The first commodity is shown by default, matching the strip entry built with
            // selected set to true (0 == i).
            showCommodity(commodityList.get(0));
        }
    }

    /**
     * Builds one strip entry per commodity in the same order, marks only index 0 as selected,
     * pushes the entries to the strip and attaches the click listener.
     */
    private void showCommodityList(List<OrderDetailCommodity> commodityList) {
        wareVos = new ArrayList<>();
        for (int i = 0; i < commodityList.size(); i++) {
            EcOrderWareRecyclerView.OrderWareVo orderWareVo = new EcOrderWareRecyclerView.OrderWareVo(
                    commodityList.get(i).getCommodityId(),
                    commodityList.get(i).getCommodityName(),
                    commodityList.get(i).getHeadUrl(),
                    0 == i);
            wareVos.add(orderWareVo);
        }
        // The strip is updated and the listener attached only when at least one entry was built.
        if (wareVos.size() > 0) {
            orderWareList.update(wareVos);
            orderWareList.setOnItemClickLitener(new EcOrderWareRecyclerView.OnEcOrderWareItemClickLitener() {

                @Override
                public void onItemClick(View view, int position) {
                    List<OrderDetailCommodity> commodities = MyOrderDetailActivity.this.commodityList;
                    if (!wareVos.get(position).getWareId().equalsIgnoreCase(currentCommodityId)) {
                        if (commodities != null && commodities.size() > 0) {
                            for (int i = 0; i < commodities.size(); i++) {
                                if (wareVos.get(position).getWareId().equalsIgnoreCase(commodities.get(i).getCommodityId())) {
                                    OrderDetailCommodity detailCommodity = commodities.get(i);
                                    showCommodity(detailCommodity);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Records the commodity as current, then fills the distribution mode and shipping fields. A
     * blank post config name falls back to the ec_post string.
     */
    private void showCommodity(OrderDetailCommodity detailCommodity) {
        currentCommodityId = detailCommodity.getCommodityId();
        if (StringUtils.isBlank(detailCommodity.getPostConfigName())) {
            distributionModeText.setText(R.string.ec_post);
        } else {
            distributionModeText.setText(detailCommodity.getPostConfigName());
        }
        // The null check is needed because contains would throw on null. A null name therefore
        // shows ec_post as the mode and still takes the else branch, showing both logistics rows.
        if (detailCommodity.getPostConfigName() != null && detailCommodity.getPostConfigName().contains("自提")) {
            processLayout.setVisibility(View.GONE);
            logisticsNameLayout.setVisibility(View.GONE);
            logisticsNumberLayout.setVisibility(View.GONE);
        } else {
            logisticsNameLayout.setVisibility(View.VISIBLE);
            logisticsNumberLayout.setVisibility(View.VISIBLE);
            // Blank company names and waybill numbers show 暂无.
            if (StringUtils.isBlank(detailCommodity.getLogisticsCompanyName())) {
                logisticsNameText.setText("暂无");
            } else {
                logisticsNameText.setText(detailCommodity.getLogisticsCompanyName());
            }
            if (StringUtils.isBlank(detailCommodity.getLogisticsNumber())) {
                waybillNumText.setText("暂无");
            } else {
                waybillNumText.setText(detailCommodity.getLogisticsNumber());
            }
            // The adapter gets this commodity's list, and notifyDataSetChanged redraws rows from
            // it. With no steps, only the container is hidden.
            List<ProcessVo> processVoList = detailCommodity.getLogisticsDetailList();
            if (processVoList != null && processVoList.size() > 0) {
                processLayout.setVisibility(View.VISIBLE);
                logisticsAdapter.setProcesses(processVoList);
                logisticsAdapter.notifyDataSetChanged();
            } else {
                processLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(logTag, "It is not this time launching request,Ignore!");
        } else {
            switch (task.getEvent()) {
                case 130033:// 获取订单详情返回
                    dismissProgressDialog();
                    scrollView.setVisibility(View.VISIBLE);
                    errorNetworkLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    OrderDetailDataVo orderDetailDataVo = (OrderDetailDataVo) task.getData();
                    if (orderDetailDataVo != null) {
                        OrderDetailInfo orderDetailInfo = orderDetailDataVo.getData();
                        showOrderInfo(orderDetailInfo);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(logTag, "It is not this time launching request,Ignore!");
        } else {
            switch (task.getEvent()) {
                case 130033:
                    super.onRequestFailed(task);
                    scrollView.setVisibility(View.GONE);
                    errorNetworkLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(logTag, "It is not this time launching request,Ignore!");
        } else {
            switch (task.getEvent()) {
                case 130033:
                    super.onRequestError(task);
                    scrollView.setVisibility(View.GONE);
                    errorNetworkLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Backs the tracking list with a list of steps that setProcesses replaces as a whole. The
     * caller calls notifyDataSetChanged after setting it. Positions map directly to list indexes,
     * and getItemId returns the position.
     */
    public class LogisticsAdapter extends BaseAdapter {

        private Context context;
        /**
         * Starts empty, so getCount is 0 before any steps arrive. A list passed to setProcesses
         * must not be null, since getCount calls size on it.
         */
        private List<ProcessVo> processes = new ArrayList<>();

        public LogisticsAdapter(Context context) {
            this.context = context;
        }

        public void setProcesses(List<ProcessVo> processes) {
            this.processes = processes;
        }

        @Override
        public int getCount() {
            return processes.size();
        }

        @Override
        public Object getItem(int i) {
            return processes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProcessVo processVo = (ProcessVo) getItem(position);
            // A null step skips binding and returns convertView as passed in.
            if (processVo != null) {
                LogisticsViewHolder mViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.ec_order_logistics_tracking_list_item, null);
                    mViewHolder = new LogisticsViewHolder(convertView);
                } else {
                    mViewHolder = (LogisticsViewHolder) convertView.getTag();
                }
                if (position == 0) {
                    mViewHolder.descriptionText.setTextColor(context.getResources().getColor(R.color.main_dark_grey));
                    mViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.main_dark_grey));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ec_order_checked_pic);
                    mViewHolder.topImage.setImageDrawable(drawable);
                } else {
                    mViewHolder.descriptionText.setTextColor(context.getResources().getColor(R.color.ec_detail_content));
                    mViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.ec_detail_content));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ec_order_unchecked_pic);
                    mViewHolder.topImage.setImageDrawable(drawable);
                }
                mViewHolder.descriptionText.setText(processVo.getLogisticsContext());
                mViewHolder.timeText.setText(processVo.getLogisticsDate());

                if (position < processes.size() - 1) {// 不是最后一个元素时显示底部连线
                    mViewHolder.bottomLine.setVisibility(View.VISIBLE);
                    mViewHolder.bottomImage.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.bottomLine.setVisibility(View.GONE);
                    mViewHolder.bottomImage.setVisibility(View.GONE);
                }
                // The tag is set after binding on both paths, so new and recycled rows carry their
                // holder for the next reuse.
                convertView.setTag(mViewHolder);
            }
            return convertView;
        }

        /**
         * Caches the five child views of one tracking row, so rebinding a recycled row needs no
         * further lookups.
         */
        public class LogisticsViewHolder {
            ImageView topImage;
            View bottomImage;
            TextView descriptionText;
            TextView timeText;
            View bottomLine;

            public LogisticsViewHolder(View convertView) {
                topImage = (ImageView) convertView.findViewById(R.id.top_img);
                bottomImage = convertView.findViewById(R.id.bottom_img);
                descriptionText = (TextView) convertView.findViewById(R.id.logistics_description);
                timeText = (TextView) convertView.findViewById(R.id.logistics_time);
                bottomLine = convertView.findViewById(R.id.bottom_line);
            }
        }
    }
}
