/*
 * Shows a paged list of redemption records, each row giving a commodity name, points, an order id
 * and a formatted time. The list is paged by time. requestRecords sends the create time of the
 * last loaded record, or 0 before any, with a page size of 20. It records each request's launch
 * time in pendingTimestamps, and all three result callbacks drop any task whose timestamp is not
 * there. A successful 140003 result appends to records, sets hasMore from the reported page size
 * and switches between the list and the empty view. A failure or error goes through showDatas,
 * which shows the network error view only while nothing has loaded.
 */
package com.syvovio.smarthome.phone.scoremall;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.scoremall.bean.RewardRecordListVo;
import com.syvovio.smarthome.phone.scoremall.bean.RewardRecordVo;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SmRewardHistoryActivity extends TitleBarActivity implements PullRefreshListView.OnLoadMoreListener
{
    
    private final String TAG = SmRewardHistoryActivity.class.getSimpleName();
    
    private ScoreRequest requester;
    
    private PullRefreshListView listView;
    
    private RewardHistoryAdapter adapter;
    
    private View emptyView, errorNetworkView;
    
    private TextView emptyText;
    
    /**
     * Stays null until the first successful response. Records are appended in the order the server
     * returns them, so the last element's create time is the cursor for the next page.
     */
    private List<RewardRecordVo> records;
    
    /**
     * The page size sent with every request, and also the threshold that onRequestSuccess compares
     * the reported page size against.
     */
    private final int pageSize = 20;
    
    /**
     * Starts true so the first load-more can issue a request. onRequestSuccess clears it when the
     * reply has no list or reports fewer than pageSize entries.
     */
    private boolean hasMore = true;
    
    /**
     * Holds the launch time of each request sent from here. Callbacks test task timestamps against
     * it to tell their own replies from other tasks.
     */
    private Set<Long> pendingTimestamps = new HashSet<Long>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_reward_history_activity);
        
        showTitleWithLeftIcon("积分兑换记录", R.drawable.title_btn_back_selector);
        
        initViews();
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Requests only while nothing is loaded, so coming back to the screen keeps the loaded
        // pages instead of reloading or appending them twice.
        if (records == null || records.size() == 0)
        {
            
            showProgressDialog("");
            requestRecords();
        }
        
    }
    
    private void initViews()
    {
        requester = new ScoreRequest();
        
        listView = (PullRefreshListView)findViewById(R.id.smlistview);
        adapter = new RewardHistoryAdapter();
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        listView.setFootViewTextColor(Color.parseColor("#a7a7a7"));
        
        emptyView = findViewById(R.id.empty_data);
        emptyText = (TextView)emptyView.findViewById(R.id.empty);
        emptyText.setText("啊哦,暂无兑换记录");
        
        // Both views start hidden; the first response decides which one becomes visible.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        
        errorNetworkView = findViewById(R.id.error_network);
        
    }
    
    private void requestRecords()
    {
        // A cursor of 0 asks for the first page. After, for example, 20 records have loaded, it
        // becomes record 19's create time, so the next page continues from there.
        long lastTime = 0;
        if (records != null && records.size() > 0)
        {
            lastTime = records.get(records.size() - 1).getCreateTime();
        }
        // This timestamp goes into the request and into pendingTimestamps, so that its callback
        // passes the membership check.
        long time = System.currentTimeMillis();
        pendingTimestamps.add(time);
        requester.requestRewardHistory(140003, pageSize, lastTime, time);
    }
    
    @Override
    public void onLoadMore()
    {
        
        if (hasMore)
        {
            requestRecords();
        }
        else
        {
            // Passing true ends the footer's loading state without a request, because the previous
            // page came back short.
            listView.onLoadingComplete(true);
        }
    }
    
    private void showDatas()
    {
        listView.onLoadingComplete();
        // The empty view is always hidden here, so a failed first load shows the network error
        // view instead of the "no records" message.
        emptyView.setVisibility(View.GONE);
        if (records == null || records.size() == 0)
        {
            listView.setVisibility(View.GONE);
            errorNetworkView.setVisibility(View.VISIBLE);
            
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            errorNetworkView.setVisibility(View.GONE);
        }
        
    }
    
    private class RewardHistoryAdapter extends BaseAdapter
    {
        
        @Override
        public Object getItem(int position)
        {
            return getRecord(position);
        }
        
        @Override
        public int getCount()
        {
            // Returns 0 while records is null, so the list can be bound in initViews before any
            // data arrives.
            return records == null ? 0 : records.size();
        }
        
        public RewardRecordVo getRecord(int position)
        {
            // Only called with positions below getCount, so records is non-null whenever this
            // runs.
            return records.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            RewardItemHolder holder = null;
            
            // The holder pattern: a new row is inflated and its four TextViews are cached in the
            // tag, and a recycled row reuses them without calling findViewById again.
            if (convertView == null)
            {
                holder = new RewardItemHolder();
                convertView =
                    LayoutInflater.from(SmRewardHistoryActivity.this).inflate(R.layout.sm_reward_list_item, null);
                holder.nameView = (TextView)convertView.findViewById(R.id.name);
                holder.scoreView = (TextView)convertView.findViewById(R.id.score);
                holder.rewardIdView = (TextView)convertView.findViewById(R.id.reward_id);
                holder.timeView = (TextView)convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            }
            else
            {
                holder = (RewardItemHolder)convertView.getTag();
            }
            RewardRecordVo record = getRecord(position);
            
            holder.nameView.setText(record.getCommodityName());
            // Concatenating with an empty string makes the int a String, because
            // TextView.setText(int) would treat the number as a resource id.
            holder.scoreView.setText(record.getIntegral() + "");
            holder.rewardIdView.setText("兑换码: " + record.getOrderId());
            holder.timeView.setText("兑换时间: "
                + DateUtils.formatMillis(record.getCreateTime(), DateUtils.dateTimeFormatAlt));
            return convertView;
        }
    }
    
    private class RewardItemHolder
    {
        private TextView nameView;
        
        private TextView scoreView;
        
        private TextView rewardIdView;
        
        private TextView timeView;
        
    }
    
    @Override
    protected void onRequestSuccess(BaseTask task)
    {
        // A task whose timestamp was not recorded by requestRecords is logged and skipped.
        if (!pendingTimestamps.contains(task.getTimestamp()))
        {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent())
        {
            case 140003:
                dismissProgressDialog();
                // The list is created lazily so getCount reports 0 until the first successful
                // reply.
                if (records == null)
                {
                    records = new ArrayList<RewardRecordVo>();
                }
                
                RewardRecordListVo vo = (RewardRecordListVo)task.getData();
                int totalsize = 0;
                if (vo != null && vo.getInOrders() != null)
                {
                    records.addAll(vo.getInOrders());
                    totalsize = vo.getPageSize();
                    // The server's reported page size decides paging. For example, 12 < 20 sets
                    // hasMore to false and later load-more calls stop, while 20 keeps it true.
                    if (totalsize < pageSize)
                    {
                        hasMore = false;
                    }
                    else
                    {
                        hasMore = true;
                    }
                }
                else
                {
                    hasMore = false;
                }
                
                // A successful reply always hides the error view, even when it brings no records,
                // and then shows either the empty view or the list.
                errorNetworkView.setVisibility(View.GONE);
                if (records.size() == 0)
                {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                else
                {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                // The adapter reads records directly, so notifying it is enough to show the
                // appended rows.
                adapter.notifyDataSetChanged();
                listView.onLoadingComplete();
                
                break;
            
            default:
                break;
                
        }
    }
    
    @Override
    protected void onRequestFailed(BaseTask task)
    {
        if (!pendingTimestamps.contains(task.getTimestamp()))
        {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent())
        {
            case 140003:
                // The visible views are updated before the base class handles the failed task.
                showDatas();
                super.onRequestFailed(task);
                
                break;
            
            default:
                break;
                
        }
    }
    
    @Override
    protected void onRequestError(BaseTask task)
    {
        if (!pendingTimestamps.contains(task.getTimestamp()))
        {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent())
        {
            case 140003:
                // As in onRequestFailed, the views are updated first and then the base class
                // handles the task.
                showDatas();
                super.onRequestError(task);
            default:
                break;
                
        }
    }
    
}
