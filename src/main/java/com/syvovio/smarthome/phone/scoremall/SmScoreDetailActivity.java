/*
 * Shows a paged list of point changes, building one DetailItem per server bean with its detail,
 * score, title and a minute-formatted time for ScoreDetailAdapter. Paging uses lastCreateTime,
 * which is null for the first page and then set to the create time of the last received entry. It
 * is sent with a page size of 20, and noMoreData is set once a page returns fewer entries.
 * Requests go out only when AppState reports data ready; otherwise a toast and the network error
 * view are shown. Each request's timestamp is stored in pendingTimestamps, and callbacks drop
 * tasks that are not in it. onNetworkON re-requests the first page when nothing has loaded.
 */
package com.syvovio.smarthome.phone.scoremall;

import android.os.Bundle;
import android.view.View;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.scoremall.ScoreDetailAdapter.DetailItem;
import com.syvovio.smarthome.phone.scoremall.bean.SmScoreDetailBean;
import com.syvovio.smarthome.phone.scoremall.bean.SmScoreDetailVo;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SmScoreDetailActivity extends TitleBarActivity
{
    private static final String TAG = SmScoreDetailActivity.class.getSimpleName();
    
    private ScoreRequest requester;
    
    private PullRefreshListView listView;
    
    private ScoreDetailAdapter adapter;
    
    private View emptyView;
    
    private View errorNetworkView;
    
    /**
     * The adapter gets this same list through setListContentData after each page, so appended
     * items accumulate across pages.
     */
    private List<DetailItem> items;
    
    /**
     * Membership is tested with contains, that is by equals, against each callback task's
     * timestamp.
     */
    private List<Long> pendingTimestamps = new ArrayList<Long>();
    
    /**
     * Auto-unboxed in the size comparison in showDetails; a page smaller than this marks the end
     * of the data.
     */
    private Integer pageSize = 20;
    
    // 服务器返回的最后一条数据的创建时间
    private Long lastCreateTime = null;
    
    private boolean noMoreData = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_score_detal_activity);
        
        showTitleWithLeftIcon(getString(R.string.sm_score_detail_title), R.drawable.title_btn_back_selector);
        
        requester = new ScoreRequest();
        items = new ArrayList<ScoreDetailAdapter.DetailItem>();
        adapter = new ScoreDetailAdapter(this);
        listView = (PullRefreshListView)findViewById(R.id.detail_list);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        
        // 加载更多数据的监听回调
        listView.setOnLoadMoreListener(new com.syvovio.smarthome.phone.widgets.PullRefreshListView.OnLoadMoreListener()
        {
            
            @Override
            public void onLoadMore()
            {
                // Once a short page has arrived, scrolling to the bottom only ends the footer's
                // loading state and sends nothing.
                if (noMoreData)
                {
                    listView.onLoadingComplete(true);
                    return;
                }
                
                // When data is not ready, the footer is reset and a toast is shown, so a later
                // scroll can try again.
                if (AppState.getInstance().isDataReady())
                {
                    Long time = System.currentTimeMillis();
                    pendingTimestamps.add(time);
                    requester.requestScoreDetailList(140004, lastCreateTime, pageSize, time);
                }
                else
                {
                    listView.onLoadingComplete();
                    DialogUtils.showShortToast(SmScoreDetailActivity.this,
                        getString(R.string.msg_network_off));
                }
                
            }
        });
        
        emptyView = findViewById(R.id.empty);
        listView.setVisibility(View.GONE);
        
        errorNetworkView = findViewById(R.id.error_network);
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        // 第一次需要提交的请求
        if (items == null || items.size() == 0)
        {
            if (AppState.getInstance().isDataReady())
            {
                requestDetails();
            }
            else
            {
                // With no items and no data connection, only the network error view is left
                // visible.
                DialogUtils.showShortToast(this, getString(R.string.msg_network_off));
                errorNetworkView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        }
    }
    
    private void requestDetails()
    {
        if (!noMoreData)
        {
            Long time = System.currentTimeMillis();
            pendingTimestamps.add(time);
            requester.requestScoreDetailList(140004, lastCreateTime, pageSize, time);
        }
        else
        {
            listView.onLoadingComplete(true);
        }
        
    }
    
    @Override
    protected void onNetworkON()
    {
        super.onNetworkON();
        // Only fires before the first page has arrived; lastCreateTime is still null here, so the
        // request asks for the first page.
        if (lastCreateTime == null && (items == null || items.size() == 0))
        {
            showProgressDialog("");
            Long time = System.currentTimeMillis();
            pendingTimestamps.add(time);
            requester.requestScoreDetailList(140004, lastCreateTime, pageSize, time);
        }
    }
    
    private void showDetails(List<SmScoreDetailBean> details)
    {
        if (details != null)
        {
            // For example, a page of 20 keeps paging open, while 7 entries set noMoreData. An
            // empty list also sets it, because 0 < 20.
            if (details.size() < pageSize)
            {
                noMoreData = true;
            }
            else
            {
                noMoreData = false;
            }

            // An empty page leaves lastCreateTime and the adapter unchanged.
            if (details.size() > 0)
            {
                // 保存当前最后一条数据的创建时间
                lastCreateTime = details.get(details.size() - 1).getCreateTime();

                for (int i = 0; i < details.size(); i++)
                {
                    SmScoreDetailBean bean = details.get(i);
                    String time = DateUtils.formatMillis(bean.getCreateTime(), DateUtils.minuteFormat);
                    DetailItem item = new DetailItem("", bean.getDetail(), bean.getScore(), time, bean.getTitle());
                    // Each iteration moves the cursor forward, so after the loop it holds the
                    // create time of the page's final entry.
                    lastCreateTime = details.get(i).getCreateTime();
                        items.add(item);
                    }
                adapter.setListContentData(items);
                adapter.notifyDataSetChanged();
                listView.onLoadingComplete();
            }
                    
            // A short page also switches the footer to its finished state.
            if (noMoreData)
            {
                listView.onLoadingComplete(true);
            }
        }
        // Reached with null after failures too. In that case only visibility changes: the empty
        // view if nothing has loaded, otherwise the list already shown.
        if (items == null || items.size() == 0)
        {
            errorNetworkView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else
        {
            errorNetworkView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onRequestSuccess(BaseTask task)
    {
        // Tasks not launched from this screen are logged and ignored before any base-class
        // handling.
        if (!pendingTimestamps.contains(task.getTimestamp()))
            {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        super.onRequestSuccess(task);
        switch (task.getEvent())
        {
            case 140004:
                dismissProgressDialog();

                SmScoreDetailVo results = (SmScoreDetailVo)task.getData();
                if (results != null && results.getIntegralDetails() != null)
                {
                    showDetails(results.getIntegralDetails());
                }
                else
                {
                    // A reply without a details list is handled like a failure: visibility is
                    // refreshed and noMoreData is left as it was.
                    showDetails(null);
                }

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
            case 140004:
                super.onRequestFailed(task);
                dismissProgressDialog();
                listView.onLoadingComplete();
                // Passing null keeps the paging cursor and noMoreData, so a later load-more asks
                // for the same page again.
                showDetails(null);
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
            case 140004:
                super.onRequestError(task);
                dismissProgressDialog();
                listView.onLoadingComplete();
                showDetails(null);
                break;
            
            default:
                break;
        
        }
    }
}
