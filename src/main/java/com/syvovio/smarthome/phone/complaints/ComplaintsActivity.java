/*
 * Shows the complaint list with pull-to-refresh and load-more paging, two buttons to complain
 * online or by phone, and a title-bar shortcut to the history screen. onRefresh and onLoadMore
 * each ask ComplaintsService for a page and record that request's timestamp, and the response
 * handlers act only on timestamps found in that set. Successful pages pass through showComplaints
 * into the complaints list the adapter reads, and the refreshing flag decides whether that list is
 * replaced or appended to. Returning from the detail screen, or from any screen with result 1, 2
 * or 3, reloads the first page.
 */
package com.syvovio.smarthome.phone.complaints;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.syvovio.smarthome.phone.HomeTabs;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintListResponse;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintVo;
import com.syvovio.smarthome.phone.repairs.RepairsPhoneActivity;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 投诉首页
 */
public class ComplaintsActivity extends TitleBarActivity implements  View.OnClickListener,AdapterView.OnItemClickListener, PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener{
    private PullRefreshListView listView;
    private ComplaintProgressAdapter adapter;

    private ComplaintsService complaintsApi;

    /**
     * The adapter holds this same list, so it is changed in place and never reassigned. An empty
     * result is shown as a single null entry.
     */
    private List<ComplaintVo> complaints;
    /**
     * True from onRefresh until a page is shown or loading is reset. While it is set, onLoadMore
     * sends nothing.
     */
    private boolean refreshing;

    private int pageSize = 20;
    private ComplaintListResponse complaintListResponse;
    
    //request timestamp list
    private Set<Long> requestTimestamps = new HashSet<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_repairs_layout);
        showTitleWithIcons(getString(R.string
                .complaints_title), R.drawable.title_btn_back_selector, R.drawable.title_btn_history_selector);
        complaintsApi = new ComplaintsService();
        complaints = new ArrayList<ComplaintVo>();
        initViews();
        // Loads the first page right away and shows the progress dialog.
        onRefresh();

    }

    private void initViews() {
        listView = (PullRefreshListView) findViewById(R.id.complaint_repairs_list);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);

        adapter = new ComplaintProgressAdapter(this, this.getLayoutInflater(),complaints);

        listView.setAdapter(adapter);
        Button myComplaintBtn = (Button) findViewById(R.id.btn_phone_commit);

        myComplaintBtn.setText(R.string.complaints_phone_title);
        myComplaintBtn.setOnClickListener(this);
        
        Button bottomCtrlBtn = (Button) findViewById(R.id.btn_online_commit);
        bottomCtrlBtn.setText(R.string.complaints_online_title);
        bottomCtrlBtn.setOnClickListener(this);


    }


    @Override
    protected void onRightClick() {
        Intent intent = new Intent(this, ComplaintsRecordsActivity.class);
        startActivity(intent);
        onReportEvent(HomeTabs.HomeTab.EVENT_REPAIRE, "投诉历史");
    }

    private void showComplaints(List<ComplaintVo> data) {
        if(refreshing) {
            complaints.clear();
        }
        // Drops the null placeholder left by an earlier empty result before new items are
        // appended.
        complaints.remove(null);
        refreshing = false;
        if(data != null) {
            for(int i = 0, size = data.size(); i < size; i++) {
                complaints.add(data.get(i));
            }
        }
        // For example, a refresh that returns an empty list clears the old rows and leaves a
        // single null row standing for no records.
        if(complaints.size() == 0) {
            complaints.add(null);
        }
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_online_commit) {
            // The request code is not checked on return. Only a result of 1, 2 or 3 from this
            // screen refreshes the list.
            startActivityForResult(new Intent(this, ComplaintsMyActivity.class), 2);
            onReportEvent(HomeTabs.HomeTab.EVENT_REPAIRE, "在线投诉");
        }
        else if(v.getId() == R.id.btn_phone_commit) {
            startActivity(new Intent(this, RepairsPhoneActivity.class));
            onReportEvent(HomeTabs.HomeTab.EVENT_REPAIRE, "电话投诉");
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refresh runs if either code matches, once for one result.
        switch(resultCode) {
	        case 1:
	        case 2:
	        case 3:
	            onRefresh(); // update complaints list
	            return;
        }
        switch(requestCode) {
            case 1:
                onRefresh(); // update complaints list
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ComplaintVo complaing = (ComplaintVo) adapter.getItem(position);
        // The null placeholder row opens nothing. Request code 1 makes any return from the detail
        // screen refresh the list in onActivityResult.
        if(complaing != null) {
            Intent intent = new Intent(this, ComplaintsDetailsActivity.class);
            intent.putExtra("id", complaing.getId());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Ignores responses whose timestamp this screen did not issue.
        if(requestTimestamps.contains(task.getTimestamp())) {
            super.onRequestSuccess(task);
            switch (task.getEvent()) {
            
                case 90001:
                    // Closes the dialog opened by onRefresh.
                    dismissProgressDialog();
                    complaintListResponse = (ComplaintListResponse) task.getData();
                    List<ComplaintVo> complaints = complaintListResponse.getComplaintList();
                    boolean wasRefreshing = refreshing;
                    showComplaints(complaints);

                    // showComplaints resets refreshing, so the value from before it tells that
                    // only an empty page after a load-more calls onLoadingComplete(true).
                    if(complaints != null && complaints.size() == 0 && !wasRefreshing) {
                        listView.onLoadingComplete(true);
                    } else {
                        listView.onLoadingComplete();
                    }

                    break;
                default:
                    break;
            } 
            
        }
        
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if(requestTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 90001:
                    // Ends the spinner and clears refreshing so later load-more requests are sent
                    // again.
                    resetLoading();
                    super.onRequestError(task);
                    break;

                default:

                    break;
            }
        }

        
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if(requestTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 90001:
                    super.onRequestFailed(task);
                    resetLoading(); break;

                default:

                    break;
            }
        }        
    }

    @Override
    public void onLoadMore() {
        // A load-more during a refresh only ends the footer spinner and sends no request, leaving
        // the refresh to fill the list.
        if(refreshing) {
            listView.onLoadingComplete();
            return;
        }
        long timestamp = System.currentTimeMillis();
        requestTimestamps.add(timestamp);
        // The page number comes from StringUtils.getPageCount, given the page size of 20 and the
        // number of rows currently held.
        complaintsApi.getComplaintList(
                StringUtils.getPageCount(pageSize, complaints.size()), pageSize, timestamp);

    }

    @Override
    public void onRefresh() {
        refreshing = true;
        long timestamp = System.currentTimeMillis();
        requestTimestamps.add(timestamp);
        showProgressDialog(null,null);
        complaintsApi.getComplaintList(1, pageSize, timestamp);

    }

    /**
     * After a failed request on an empty list, showComplaints(null) adds the null row so the empty
     * state appears instead of a blank list.
     */
    private void resetLoading(){
        listView.onLoadingComplete();
        refreshing = false;
        if (complaints.size() == 0) {
            showComplaints(null);//用来显示暂无记录
        } 
    }
    
}
