/*
 * Shows the user's complaint history as a paged list that is filled by pull-to-refresh and
 * load-more requests. Each request is tagged with a millisecond timestamp, and result callbacks
 * are ignored unless their timestamp was recorded. A refresh asks for page 1 and replaces the
 * list, while load more appends the next page. When the list is empty it holds a single null
 * entry, which the adapter shows as a placeholder row.
 */
package com.syvovio.smarthome.phone.complaints;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintHistoryListResponse;
import com.syvovio.smarthome.phone.complaints.bean.ComplaintVo;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ComplaintsRecordsActivity extends TitleBarActivity implements AdapterView.OnItemClickListener,
	PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener {
	
	private PullRefreshListView listView;
	
	private ComplaintRecordsAdapter adapter;
	
	private ComplaintsService service = new ComplaintsService();
	
	private ComplaintHistoryListResponse response;
	
	private List<ComplaintVo> complaints = new ArrayList<ComplaintVo>();
	
	/** 每次加载记录的条数 */
	private int pageSize = 20;
	
	/**
	 * Collects the stamp of every request sent from this screen; the result callbacks use it to
	 * skip responses this screen never asked for.
	 */
	private Set<Long> pendingTimestamps = new HashSet<Long>();
	
	/**
	 * onRefresh sets this to true and onLoadMore sets it to false; it tells updateComplaints
	 * whether to clear the list before appending.
	 */
	private boolean isRefreshing;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_repairs_records_layout);
		
		showTitleWithLeftIcon(getString(R.string.complaints_records_title), R.drawable.title_btn_back_selector);

		initViews();
		
		// The first load goes through the refresh path, so it asks for page 1 and the list starts
		// from empty.
		onRefresh();
	}

	/**
	 * 初始化视图对象
	 */
	protected void initViews() {
		listView = (PullRefreshListView) findViewById(R.id.complaint_repairs_list);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		// The adapter gets this same list instance, so changes made here show up after
		// notifyDataSetChanged.
		adapter = new ComplaintRecordsAdapter(this, getLayoutInflater(), complaints);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
		// The placeholder row gives a null item, so tapping it opens nothing.
		ComplaintVo complaint = (ComplaintVo)adapter.getItem(pos);
		if (null != complaint){
			Intent intent = new Intent(this, ComplaintsDetailsActivity.class);
			intent.putExtra("id", complaint.getId());
			startActivity(intent);
		}
	}
	
	/**
	 * 更新投诉记录列表，无数据时添加一个空占位项
	 */
	private void updateComplaints(List<ComplaintVo> datas){
		if (isRefreshing) {
			complaints.clear();
		}
        isRefreshing = false;
        // Drops the null placeholder before adding rows. For example, [null] plus a page of 3
        // gives [a, b, c], not [null, a, b, c].
        complaints.remove(null);
        if (null != datas){
        	int len = datas.size();
        	for (int i = 0; i < len; i++)
        		complaints.add(datas.get(i));
        }
        // An empty result leaves exactly one null entry to act as the placeholder row.
        if (complaints.size() == 0)
        	complaints.add(null);
		adapter.setComplaints(complaints);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onRightClick() {
		// Removes every entry, including the placeholder, so the list shows no rows at all.
		if (!complaints.isEmpty()){
			for (int i = complaints.size() - 1; i >= 0; i--)
				complaints.remove(i);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onRequestSuccess(BaseTask response) {
		// Responses whose timestamp was never recorded are ignored, including the base class
		// handling.
		if (!pendingTimestamps.contains(response.getTimestamp())) {
			return;
		}
		super.onRequestSuccess(response);
		
		switch(response.getEvent()){
			// Only this event code is handled; responses with other codes still reach the base
			// handler but change nothing here.
			case 90002:
				this.response = (ComplaintHistoryListResponse) response.getData();
				List<ComplaintVo> tempList = this.response.getComplaintHistoryList();
				boolean wasRefreshing = isRefreshing;
				if (null == tempList) 
					updateComplaints(null);
				else 
					updateComplaints(tempList);
				// updateComplaints resets isRefreshing, so the value from before it tells that
				// only an empty page after a load more takes the onLoadingComplete(true) branch.
				if (null != tempList && tempList.size() == 0 && !wasRefreshing) 
					listView.onLoadingComplete(true);
				else 
					listView.onLoadingComplete();
				break;
		}
	}
	
	@Override
	protected void onRequestError(BaseTask response) {
		if (!pendingTimestamps.contains(response.getTimestamp())) {
			return;
		}
		switch(response.getEvent()){
			case 90002:
				// Unlike the success path, the base error handling runs only for this event code.
				super.onRequestError(response);
				// 取消刷新控件显示
				refreshEmptyState();
				// 创建一个无作用的记录
				if (null == complaints)
					updateComplaints(null);
				break;
		}
	}
	
	@Override
	protected void onRequestFailed(BaseTask response) {
		if (!pendingTimestamps.contains(response.getTimestamp())) {
			return;
		}
		switch(response.getEvent()){
			case 90002:
				super.onRequestFailed(response);
				// 取消刷新控件显示
				refreshEmptyState();
				// 创建一个无作用的记录
				if (null == complaints)
					updateComplaints(null);
				break;
		}
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		long stamp = System.currentTimeMillis();
		pendingTimestamps.add(stamp);
		// The item count passed here includes the null placeholder when one is present.
		service.getComplaintHistoryList(StringUtils.getPageCount(pageSize, complaints.size()), pageSize, stamp);
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		long stamp = System.currentTimeMillis();
		pendingTimestamps.add(stamp);
		// A refresh always asks for page 1 with pageSize rows, which is 20.
		service.getComplaintHistoryList(Integer.valueOf(1), pageSize, stamp);
	}
	
	private void refreshEmptyState() {
		// Stops the refresh or load-more indicator first. It then adds the placeholder only when
		// the list is empty; this also clears the list and resets isRefreshing if a refresh was
		// pending.
		listView.onLoadingComplete();
		if (null == complaints || complaints.size() == 0){
			updateComplaints(null);
		}
	}
}
