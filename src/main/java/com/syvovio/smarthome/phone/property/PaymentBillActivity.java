/*
 * Shows the paid bills of one room as a paged pull-to-refresh list that can be narrowed to one fee
 * item through a title-bar popup. onCreate takes the community and room from the intent, builds
 * the list views, then asks once for the fee-item list. Each reply to that request adds a popup
 * entry. onResume loads the first page while the list is empty, and scrolling for more calls
 * loadBills for the page after the last bill held. Replies are applied only if their timestamp was
 * recorded in requestTimestamps, and bill pages also only if they match billTimestamp. Tapping a
 * row opens PaymentBillDetailActivity with the paid flag set.
 */
package com.syvovio.smarthome.phone.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.property.bean.FeeItemListVo;
import com.syvovio.smarthome.phone.property.bean.FeeItemVo;
import com.syvovio.smarthome.phone.property.bean.PaidBillListVo;
import com.syvovio.smarthome.phone.property.bean.PaidBillVo;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.TitleRightBtnPopUp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 已缴账单
 *
 */
public class PaymentBillActivity extends TitleBarActivity {

    private UserCommunity community;
    private long communityId;
    private long roomId;

    private PullRefreshListView listView;

    private TitleRightBtnPopUp filterPopUp;

    /**
     * Holds the timestamp of every request this activity sends, so the shared reply callbacks can
     * tell its own replies from others.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();
    /**
     * Timestamp of the latest bill-page request the runner accepted. A bill reply carrying any
     * other timestamp is dropped, so a page from before a filter change cannot land in the new
     * list.
     */
    private long billTimestamp;
    private BillAdapter adapter;
    private List<PaidBillVo> bills = new ArrayList<PaidBillVo>();
    private PropertyTaskRunner requester = new PropertyTaskRunner();

    private int selectedRoomIndex;
    /**
     * Paging cursor sent with each bill request: the sequence of the last bill loaded, or 0 to
     * start from the first page.
     */
    private long lastSequence;
    /**
     * Fee item that filters the bill request; the "全部" entry resets it to 0.
     */
    private long feeItemId = 0;
    /**
     * Cleared when a page returns fewer than 20 bills. After that, loadBills only ends the loading
     * state and sends no request.
     */
    private boolean hasMore = true;

    private View emptyView, errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propert_payment_bill);
        showTitleWithIcons("已缴账单", R.drawable.title_btn_back_selector, R.drawable.property_shaixuan);

        community = (UserCommunity)getIntent().getSerializableExtra("user_community");
        selectedRoomIndex = getIntent().getIntExtra("select_room_info", 0);
        // Without a community extra, communityId and roomId stay 0 and the requests go out with
        // those values.
        if(community != null){
            communityId = community.getComId();
            // selectedRoomIndex must be a valid position in the community's room list, or this
            // lookup fails.
            roomId = community.getMyRooms().get(selectedRoomIndex).getRoomId();
        }

        initViews();
        initFilter();
    }

    private void initFilter(){
        filterPopUp = new TitleRightBtnPopUp(this);
        filterPopUp.setDropDownView(rightOuterLayout);

        long timestamp = System.currentTimeMillis();
        requestTimestamps.add(timestamp);
        // Sent once per creation; its reply is handled under case 190005 in onRequestSuccess and
        // adds the fee-item entries.
        requester.requestFeeItemList(communityId, roomId, 190005, timestamp);

        // Added before the fee-item list arrives, so it stays first and the fee items are appended
        // after it.
        filterPopUp.addItem("全部", new MenuListViewItemModel.OnSubClickListener() {
            @Override
            public void onClick() {
                showProgressDialog("");
                //重置成默认值，加载表单list
                bills.clear();
                adapter.notifyDataSetChanged();
                lastSequence = 0;
                hasMore = true;
                feeItemId = 0;
                loadBills();
            }
        });
    }

    @Override
    protected void onRightClick() {
        if(filterPopUp != null){
            filterPopUp.show(R.style.popup_slide_right_style);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when nothing is held, so coming back from the detail screen keeps the
        // loaded pages; a list that came back empty is fetched again on each resume.
        if(bills.size() == 0){
            showProgressDialog("");
            loadBills();
        }
    }

    private void loadBills() {
        if(hasMore){
            // The cursor comes from the last loaded bill. With an empty list, lastSequence keeps
            // its value, which both filter handlers reset to 0 first.
            if(bills.size() > 0){
                PaidBillVo lastBill = bills.get(bills.size()-1);
                lastSequence = lastBill.getSequence();
            }

            long timestamp = System.currentTimeMillis();
            requestTimestamps.add(timestamp);
            // The page size 20 must match the "< 20" check in onRequestSuccess. A request the
            // runner refuses (the same one still pending) leaves the pending one the latest.
            if (requester.requestPaidBillList(communityId, roomId, feeItemId, 1, 20, lastSequence, 190002, timestamp)) {
                billTimestamp = timestamp;
            }
        }else{
            // No pages left: stop the progress dialog and mark the list footer as finished.
            dismissProgressDialog();
            listView.onLoadingComplete(true);
        }
    }

    private void initViews(){
        listView = (PullRefreshListView)findViewById(R.id.listview);
        adapter = new BillAdapter();
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadBills();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PaymentBillActivity.this, PaymentBillDetailActivity.class);
                intent.putExtra("pay", true);
                intent.putExtra("bill_id", bills.get(position).getBillId());
                startActivity(intent);
            }
        });

        emptyView = findViewById(R.id.empty_data);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty);
        // Empty text for the case where the bill request succeeded but returned no bills.
        emptyText.setText("亲，您暂时没有已缴账单记录，快去体验手机缴费的便捷吧~");
        emptyText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        errorView = findViewById(R.id.error);
    }

    /**
     * Used on failure and error. With no bills, AppState's data-ready flag chooses between the
     * empty view and the error view; with bills, the list stays visible and both are hidden.
     */
    private void updateEmptyState() {
        if(bills.isEmpty()){
            listView.setVisibility(View.GONE);
            if (AppState.getInstance().isDataReady()) {
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }else{
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    private class BillAdapter extends BaseAdapter{
        @Override
        public Object getItem(int i) {
            return getBill(i);
        }

        @Override
        public int getCount() {
            return bills.size();
        }

        public PaidBillVo getBill(int i){
            return bills.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The list position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                // Rows are inflated once and then reused through the ViewHolder tag, so the three
                // lookups happen only for new rows.
                convertView = LayoutInflater.from(PaymentBillActivity.this).inflate(R.layout.payment_bill_item, null);
                holder.nameView = (TextView)convertView.findViewById(R.id.name);
                holder.priceView = (TextView)convertView.findViewById(R.id.price);
                holder.timeView = (TextView)convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            PaidBillVo bill = bills.get(position);
            holder.nameView.setText(bill.getBillName());
            holder.priceView.setText("￥"+bill.getAmount());
            // A bill with no end date shows only its start. Otherwise it shows "start ~" with the
            // end on the next line.
            if(StringUtils.isBlank(bill.getDateRangeEnd())){
                holder.timeView.setText(bill.getDateRangeStart());
            }else{
                holder.timeView.setText(bill.getDateRangeStart() + " ~\n" + bill.getDateRangeEnd());
            }

            return convertView;
        }

        private class ViewHolder{
            TextView nameView;
            TextView priceView;
            TextView timeView;
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Replies are matched by the timestamp recorded when the request was sent. The set is
        // never pruned; bill replies must also match the latest bill request.
        if(!requestTimestamps.contains(task.getTimestamp())){
            LogUtils2.info(getClass().getSimpleName(), "It is not this time launching request,Ignore!");
        }else{
            switch (task.getEvent()) {
                case 190002:
                    // Drops a page that belongs to an earlier bill request, such as one still
                    // pending when a filter was picked.
                    if (task.getTimestamp() != billTimestamp) {
                        break;
                    }
                    dismissProgressDialog();

                    PaidBillListVo data = (PaidBillListVo)task.getData();
                    // If the data or its list is null, nothing is added, and hasMore and the
                    // loading state are left as they were.
                    if (data != null && data.getPayBillList() != null) {
                        // A short page is the last one. For 45 bills, the pages are 20, 20 and 5,
                        // and the third ends paging. For 40 bills, a third request returns 0
                        // bills, and that request ends paging.
                        if (data.getPayBillList().size() < 20) {
                            hasMore = false;
                            listView.onLoadingComplete(true);
                        } else {
                            hasMore = true;
                            listView.onLoadingComplete();
                        }
                        bills.addAll(data.getPayBillList());
                    }

                    // After a successful bill reply, an empty list always shows the empty view,
                    // without the data-ready check used by updateEmptyState.
                    if (bills.size() == 0){
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    }else{
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                    break;

                case 190005:
                    FeeItemListVo result = (FeeItemListVo)task.getData();
                    if (result != null && result.getFeelItemList() != null) {
                        // Adds one popup entry per fee item. The final loop variable lets each
                        // listener keep its own item's id.
                        for (final FeeItemVo feeItem : result.getFeelItemList()) {
                            filterPopUp.addItem(feeItem.getName(), new MenuListViewItemModel.OnSubClickListener() {
                                @Override
                                public void onClick() {
                                    // Set before loadBills so the reset first-page request carries
                                    // this fee item.
                                    feeItemId = feeItem.getId();
                                    showProgressDialog("");
                                    bills.clear();
                                    adapter.notifyDataSetChanged();
                                    hasMore = true;
                                    lastSequence = 0;
                                    loadBills();
                                }
                            });
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if(!requestTimestamps.contains(task.getTimestamp())){
            LogUtils2.info(getClass().getSimpleName(), "It is not this time launching request,Ignore!");
        }else{
            switch (task.getEvent()) {
                case 190002:
                    // A failed bill request leaves the loaded rows in place and shows the empty or
                    // error view only when no bills are held.
                    updateEmptyState();
                    listView.onLoadingComplete();
                    super.onRequestFailed(task);
                    break;

                case 190005:
                    // Ends any loading state on the list, even though this request is for the fee
                    // items.
                    listView.onLoadingComplete();
                    super.onRequestFailed(task);
                    break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if(!requestTimestamps.contains(task.getTimestamp())){
            LogUtils2.info(getClass().getSimpleName(), "It is not this time launching request,Ignore!");
        }else{
            switch (task.getEvent()) {
                case 190002:
                    updateEmptyState();
                    listView.onLoadingComplete();
                    super.onRequestError(task);
                    break;

                case 190005:
                    // An error on the fee-item request goes to the base failure handler rather
                    // than the base error handler.
                    super.onRequestFailed(task);
                    break;
            }
        }
    }
}
