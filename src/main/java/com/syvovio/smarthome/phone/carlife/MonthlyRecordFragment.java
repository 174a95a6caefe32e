/*
 * Shows this card type's monthly-plan recharge records (recordType 2) as a list of up to ten rows
 * per page. Loading, refreshing, loading more and taking back a failed page work as in the instant
 * record list. onCreateView shows five placeholder rows and asks for page 1. Requests are tagged
 * with timestamps held in requestTimestamps, and replies are matched against them. updateList
 * replaces or appends rows according to refreshing. Rows reuse the instant list's layouts but give
 * their views different roles, and a tap opens RechargeDetailActivity.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.carlife.bean.RechargeRecordBean;
import com.syvovio.smarthome.phone.carlife.bean.RechargeRecordListVo;
import com.syvovio.smarthome.phone.carlife.oil.RechargeTasks;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The paging and reply handling match InstantRecordFragment. The differences are the recordType
 * that is sent and the text each row shows.
 */
public class MonthlyRecordFragment extends BaseFragment implements PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener {


    private LayoutInflater inflater;

    /**
     * These rows back the adapter. A refresh replaces them, and a load-more appends to them.
     */
    private List<RechargeRecordBean> records = new ArrayList<RechargeRecordBean>();

    private MonthlyRecordAdapter adapter;

    private PullRefreshListView listView;

    /**
     * Sends every records request. The results come back through the BaseFragment callbacks.
     */
    private RechargeTasks api = new RechargeTasks();

    private final int pageSize = 10;

    /**
     * Page index starts at 1. Refresh resets it to 1 and each load-more adds one, which a failed
     * load-more takes back.
     */
    private int pageNo = 1;

    private final int recordType = 2; // 1.即时充；2.月月乐
    
    /**
     * This is sent with every request. It is set by the constructor and read again from the
     * arguments in onCreateView.
     */
    private int cardType;

    /**
     * Holds the timestamp of every request this fragment has sent. Replies carrying any other
     * timestamp are ignored.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();

    /**
     * Decides whether updateList replaces the rows (true) or appends to them (false). It starts as
     * true so that the first reply replaces the placeholders.
     */
    private boolean refreshing = true;

    /**
     * Keeps cardType in the arguments bundle as well, so it survives recreation through the
     * no-argument constructor.
     */
    public MonthlyRecordFragment(int cardType) {
        this.cardType = cardType;
        Bundle args = new Bundle();
        args.putInt("cardType", cardType);
        setArguments(args);
    }

    /**
     * The system recreates the fragment with this constructor and then its arguments, from which
     * onCreateView takes cardType.
     */
    public MonthlyRecordFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates the same fragment layout and list id as the instant record list.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_instant_record, null);
        adapter = new MonthlyRecordAdapter();
        this.inflater = getActivity().getLayoutInflater();
        if (getArguments() != null) {
            cardType = getArguments().getInt("cardType");
        }
        listView = (PullRefreshListView) view.findViewById(R.id.instant_record_list);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setAdapter(adapter);
        // This timestamp tags the first request so that its reply is accepted.
        long timestamp = System.currentTimeMillis();
        requestTimestamps.add(timestamp);
        // This local list hides the field. It builds five placeholders with status 1 at even i and
        // 0 at odd i, and with no pay time set.
        List<RechargeRecordBean> records = new ArrayList<RechargeRecordBean>();
        for (int i = 0; i < 5; i++) {
            RechargeRecordBean record = new RechargeRecordBean();
            record.setRechargeMoney("1245");
            record.setPayMoney("2323");
            if (i % 2 == 0) {
                record.setStatus(1);
            } else {
                record.setStatus(0);
            }
            records.add(record);
        }
        updateList(records);
        // The reply to this request replaces the rows above.
        api.requestRechargeRecords(180013, cardType, pageSize, pageNo, recordType, timestamp);
        return view;
    }

    /**
     * While refreshing, this clears the rows and adds all of values; otherwise it appends them one
     * by one. The adapter is notified in both cases, and values must not be null.
     */
    private void updateList(List<RechargeRecordBean> values) {
        if (refreshing) {
            records.clear();
            records.addAll(values);
        } else {
            for (int i = 0; i < values.size(); i++) {
                records.add(values.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (requestTimestamps.contains(task.getTimestamp())) { // 只有发起该请求的页面才相应
            switch (task.getEvent()) {
                case 180013:
                    RechargeRecordListVo data = (RechargeRecordListVo) task.getData();
                    // A null reply only shows a toast, and the rows stay as they were.
                    if (null != data) {
                        List<RechargeRecordBean> dataList = data.getRechargeRecordList();
                        // onLoadingComplete(true) is reached only by an empty page during
                        // load-more. For example, an empty page 2 after one load-more takes that
                        // branch.
                        if (null != dataList && dataList.size() == 0 && !refreshing) {
                            listView.onLoadingComplete(true);
                        } else {
                            listView.onLoadingComplete();
                        }
                        // A null list is replaced with an empty one, so a refresh with no list
                        // clears the rows.
                        updateList(null != dataList ? dataList : new ArrayList<RechargeRecordBean>());
                    } else {
                        DialogUtils.showLongToast(getActivity(), "获取记录为空");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Lets the base class react first, and then takes back the page.
        super.onRequestFailed(task);
        takeBackFailedPage(task);
    }

    @Override
    protected void onRequestError(BaseTask task) {
        super.onRequestError(task);
        takeBackFailedPage(task);
    }

    /**
     * For a failed records request of this fragment: undoes the increment made in onLoadMore, so
     * the same page is asked for again next time, and lets the list load again.
     */
    private void takeBackFailedPage(BaseTask task) {
        if (requestTimestamps.contains(task.getTimestamp()) && task.getEvent() == 180013) {
            // Never lets pageNo fall below 1. A failed page-2 request returns it to 1.
            if (pageNo > 1) {
                pageNo--;
            }
            listView.onLoadingComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // Setting refreshing to false makes the coming reply append to the rows.
        refreshing = false;
        long timestamp = System.currentTimeMillis();
        requestTimestamps.add(timestamp);
        // Raised before sending. After two load-mores this asks for page 3.
        pageNo += 1;
        api.requestRechargeRecords(180013, cardType, pageSize, pageNo, recordType, timestamp);
    }

    @Override
    public void onRefresh() {
        // Setting refreshing to true means the reply will replace all rows.
        refreshing = true;
        long timestamp = System.currentTimeMillis();
        requestTimestamps.add(timestamp);
        pageNo = 1;
        api.requestRechargeRecords(180013, cardType, pageSize, pageNo, recordType, timestamp);
    }

    /**
     * Reads the fragment's records directly, and row ids are positions.
     */
    class MonthlyRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RechargeRecordBean record = (RechargeRecordBean) getItem(position);
            MonthlyItemViewHolder holder = null;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.instant_record_list_item, parent, false);
                holder = new MonthlyItemViewHolder(convertView);
            } else {
                // A recycled row keeps its holder in its tag.
                holder = (MonthlyItemViewHolder) convertView.getTag();
            }

            // INVISIBLE rather than GONE hides the real_price view while keeping its space in the
            // row.
            holder.hiddenText.setVisibility(View.INVISIBLE);
            // Puts both amounts on one line. For example, the placeholders show 2323 paid and 1245
            // received.
            holder.payText.setText("充" + record.getPayMoney() + "元得" + record.getRechargeMoney());
            // The month count comes from getOrderNo(), and the number of months already loaded
            // comes from getCardTime().
            holder.detailText.setText("每笔充值" + record.getRechargeMoney() + "元 分"
                    + record.getOrderNo() + "个月到账 已上卡" + record.getCardTime() + "个月");

            // Status 1 gets the green style, and any other value gets the red style.
            if (record.getStatus() == 1) {
                holder.statusButton
                        .setBackgroundResource(R.drawable.member_green_bg_normal);
                holder.statusButton.setText("已完成");
            } else {
                holder.statusButton
                        .setBackgroundResource(R.drawable.btn_act_detail_join_red_shape);
                holder.statusButton.setText("处理中");
            }

            convertView.setTag(holder);

            // Each bind sets a fresh listener holding this position's record, so a recycled row
            // opens its current record.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RechargeDetailActivity.class);
                    intent.putExtra("ID", record.getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Maps the shared row layout to this list: pay_price holds the amount line, real_price is
         * the hidden view, and pay_time holds the detail line.
         */
        private class MonthlyItemViewHolder {
            TextView payText;
            TextView hiddenText;
            TextView detailText;
            Button statusButton;

            MonthlyItemViewHolder(View view) {
                payText = (TextView) view.findViewById(R.id.pay_price);
                hiddenText = (TextView) view.findViewById(R.id.real_price);
                detailText = (TextView) view.findViewById(R.id.pay_time);
                statusButton = (Button) view.findViewById(R.id.status_btn);
            }
        }
    }
}
