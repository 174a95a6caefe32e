/*
 * Shows this card type's recharge records as a paged list, reading ten rows per page. onCreateView
 * first fills the list with five placeholder rows and then asks for page 1. onRefresh and
 * onLoadMore send further requests. Each request carries a millisecond timestamp, which is kept in
 * requestTimestamps. onRequestSuccess acts only on replies whose timestamp is in that set.
 * updateList then replaces or appends rows, as the refreshing flag decides. A failed request steps
 * pageNo back, and each row opens RechargeDetailActivity when tapped.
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
 * Lists instant-recharge records (recordType 1) for one card type, fetched ten per page when it opens and through
 * pull-to-refresh and load-more.
 */
public class InstantRecordFragment extends BaseFragment implements PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener {


    /**
     * This is the activity's inflater, stored in onCreateView and used by the adapter to build
     * rows. It is null until onCreateView has run.
     */
    private LayoutInflater inflater;

    /**
     * These are the rows the adapter reads. updateList is the only method that changes them after
     * creation.
     */
    private List<RechargeRecordBean> records = new ArrayList<RechargeRecordBean>();

    private InstantRecordAdapter adapter;

    private PullRefreshListView listView;

    private RechargeTasks api = new RechargeTasks();

    /**
     * This is sent with every request, so each page asks for up to ten records.
     */
    private final int pageSize = 10;

    /**
     * Page index starts at 1. onRefresh resets it to 1 and each onLoadMore adds one, which a failed
     * load-more takes back, so after two load-mores the next request asks for page 3.
     */
    private int pageNo = 1;
    private final int recordType = 1; // 1.即时充；2.月月乐
    
    /**
     * This is sent with every request. It is set by the constructor and read again from the
     * arguments in onCreateView, so a recreated fragment still sends the same card type.
     */
    private int cardType;

    /**
     * Holds the timestamp of every request this fragment has sent. A reply whose timestamp is not
     * in the set is ignored. The set is never cleared, so replies to earlier requests still match.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();

    /**
     * True means the next reply replaces all rows, and false means it is appended. It starts as
     * true so that the first reply replaces the placeholder rows.
     */
    private boolean refreshing = true;

    /**
     * Stores cardType both in the field and in the arguments bundle, where onCreateView finds it
     * after the system recreates the fragment.
     */
    public InstantRecordFragment(int cardType) {
        this.cardType = cardType;
        Bundle args = new Bundle();
        args.putInt("cardType", cardType);
        setArguments(args);
    }

    /**
     * The system recreates the fragment with this constructor and then its arguments, from which
     * onCreateView takes cardType.
     */
    public InstantRecordFragment() {
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_instant_record, null);
        adapter = new InstantRecordAdapter();
        this.inflater = getActivity().getLayoutInflater();
        if (getArguments() != null) {
            cardType = getArguments().getInt("cardType");
        }
        listView = (PullRefreshListView) view.findViewById(R.id.instant_record_list);
        listView.setOnRefreshListener(InstantRecordFragment.this);
        listView.setOnLoadMoreListener(InstantRecordFragment.this);
        listView.setAdapter(adapter);
        // This timestamp tags the first request, so that its reply passes the check in
        // onRequestSuccess.
        long timestamp = System.currentTimeMillis();
        requestTimestamps.add(timestamp);
        // This local list hides the field. It builds five placeholder rows: i = 0, 2 and 4 get
        // status 1, and i = 1 and 3 get status 0, so the rows alternate between the two button
        // styles.
        List<RechargeRecordBean> records = new ArrayList<RechargeRecordBean>();
        for (int i = 0; i < 5; i++) {
            RechargeRecordBean record = new RechargeRecordBean();
            record.setPayMoney("465");
            record.setRechargeMoney("500");
            record.setPayTime(1231234L);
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
     * While refreshing, this clears the rows and copies in values; otherwise it appends them in
     * order. For example, 10 rows plus a load-more page of 10 gives 20. values must not be null,
     * which is why onRequestSuccess passes an empty list instead.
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
                    // A null reply only shows a toast. The rows and the list's loading state are
                    // left unchanged.
                    if (null != data) {
                        List<RechargeRecordBean> dataList = data.getRechargeRecordList();
                        // Only an empty page during a load-more calls onLoadingComplete(true). For
                        // example, page 3 with 0 rows and refreshing false takes that branch. An
                        // empty refresh, or a null list, takes the plain call.
                        if (null != dataList && dataList.size() == 0 && !refreshing) {
                            listView.onLoadingComplete(true);
                        } else {
                            listView.onLoadingComplete();
                        }
                        // A null list becomes an empty one. During a refresh this clears every
                        // row.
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
        // The base class handles the failure first, and then this fragment's own request gets its
        // page stepped back.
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
            // The guard keeps pageNo at 1 or above. A failed refresh leaves it at 1.
            if (pageNo > 1) {
                pageNo--;
            }
            listView.onLoadingComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // Clearing refreshing makes updateList append this reply rather than replace the rows.
        refreshing = false;
        long timestamp = System.currentTimeMillis();
        requestTimestamps.add(timestamp);
        // pageNo is raised before the send. From page 1, this asks for page 2.
        pageNo += 1;
        api.requestRechargeRecords(180013, cardType, pageSize, pageNo, recordType, timestamp);
    }

    @Override
    public void onRefresh() {
        // Setting refreshing makes the reply replace every row.
        refreshing = true;
        long timestamp = System.currentTimeMillis();
        requestTimestamps.add(timestamp);
        pageNo = 1;
        api.requestRechargeRecords(180013, cardType, pageSize, pageNo, recordType, timestamp);
    }

    /**
     * Reads the fragment's records list directly and uses each row's position as its id.
     */
    class InstantRecordAdapter extends BaseAdapter {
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
            ItemViewHolder holder = null;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.instant_record_list_item, parent, false);
                holder = new ItemViewHolder(convertView);
            } else {
                // A recycled row brings back its holder through its tag, so the child views are
                // not looked up again.
                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.payPriceText.setText("支付" + record.getPayMoney() + "元");
            holder.realPriceText.setText("实得" + record.getRechargeMoney() + "元");
            // The pay time is shown as the raw long value returned by getPayTime.
            holder.payTimeText.setText("充值时间:" + record.getPayTime());

            // Status 1 gets the green style. Any other value gets the red style.
            if (record.getStatus() == 1) {
                holder.statusButton.setBackgroundResource(R.drawable.member_green_bg_normal);
                holder.statusButton.setText("已完成");
            } else {
                holder.statusButton.setBackgroundResource(R.drawable.btn_act_detail_join_red_shape);
                holder.statusButton.setText("处理中");
            }

            convertView.setTag(holder);

            // A new listener is set on each bind and holds the record for this position. A
            // recycled row therefore opens the record it currently shows.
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
         * Caches the row's four child views, which are looked up once when the row is inflated.
         */
        private class ItemViewHolder {
            TextView payPriceText;
            TextView realPriceText;
            TextView payTimeText;
            Button statusButton;

            ItemViewHolder(View view) {
                payPriceText = (TextView) view.findViewById(R.id.pay_price);
                realPriceText = (TextView) view.findViewById(R.id.real_price);
                payTimeText = (TextView) view.findViewById(R.id.pay_time);
                statusButton = (Button) view.findViewById(R.id.status_btn);
            }
        }
    }
}
