/*
 * Shows a paged list of repair records fetched through RepairRequester, with pull-to-refresh and
 * load-more. onRefresh and onLoadMore tag each request with a millisecond timestamp kept in
 * requestIds, and every result callback drops tasks whose timestamp is not in that set. Results
 * for event 80002 go through showRepairs, which fills the shared repairs list that the adapter
 * also holds. Tapping a real record opens RepairsDetailsActivity with its id.
 */
package com.syvovio.smarthome.phone.repairs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.repairs.bean.RepairHistoryListResponse;
import com.syvovio.smarthome.phone.repairs.bean.RepairVo;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 报修记录.
 */
public class RepairsRecordsActivity extends TitleBarActivity implements AdapterView.OnItemClickListener,
		PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener {
	private PullRefreshListView listView;

	private RepairRequester repairApi = new RepairRequester();
	private RepairRecordAdapter adapter;
	private List<RepairVo> repairs = new ArrayList<RepairVo>();
	private boolean isRefreshing;
	private RepairHistoryListResponse historyResponse;
	private int pageSize = 20;
	/**
	 * Timestamps of the requests this screen has sent; they serve as request ids for matching
	 * callbacks.
	 */
	private Set<Long> requestIds = new HashSet<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.complaint_repairs_records_layout);

		// 设置标题
		showTitleWithLeftIcon(getString(R.string.repairs_records_title), R.drawable.title_btn_back_selector);

		initViews();
		
		// Loads the first page with isRefreshing set, so showRepairs replaces rather than appends.
		onRefresh();
	}

	protected void initViews() {
		listView = (PullRefreshListView) findViewById(R.id.complaint_repairs_list);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		
		adapter = new RepairRecordAdapter(this, getLayoutInflater(), repairs);
		listView.setAdapter(adapter);
	}

	/**
	 * Clears first only when the pending request was a refresh, then appends the page;
	 * isRefreshing is reset here so a later page appends.
	 */
	private void showRepairs(List<RepairVo> repairVos) {
		//刷新时清空原有数据
		if (isRefreshing) {
			repairs.clear();
		}
		isRefreshing = false;
		
		if (repairVos != null) {
			for (int i = 0, c = repairVos.size(); i < c; i++) {
				repairs.add(repairVos.get(i));
			}
		}
		// An empty result leaves one null entry, which the adapter shows as the placeholder row
		// and onItemClick ignores.
		if(0 == repairs.size()){
			repairs.add(null);
		}
		adapter.setItems(repairs);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onRightClick() {
		//清空数据
		if(!repairs.isEmpty()){
			repairs.clear();
		}
		// No null placeholder is added here, so the list is left fully blank.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 如果点击的不是“没有更多记录了”提示项
		RepairVo vo = (RepairVo) adapter.getItem(position);
		if (vo != null) {
			Intent intent = new Intent(this, RepairsDetailsActivity.class);
			intent.putExtra("id", vo.getId());
			startActivity(intent);
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Callbacks for requests not sent from this screen are ignored, and the base handling is
		// skipped as well.
		if (!requestIds.contains(task.getTimestamp())) {
			return;
		}

		super.onRequestSuccess(task);
		switch (task.getEvent()) {
		case 80002:
			historyResponse = (RepairHistoryListResponse) task.getData();
			List<RepairVo> repairList;
			repairList = historyResponse.getRepairHistoryList();
			boolean wasRefreshing = isRefreshing;
			if (repairList == null) {
				showRepairs(null);
			} else {
				showRepairs(repairList);
			}

			// showRepairs clears isRefreshing, so the value from before it tells that only an
			// empty page after a load-more ends load-more with true.
			if (repairList != null && repairList.size() == 0 && !wasRefreshing) {
				listView.onLoadingComplete(true);
			} else {
				listView.onLoadingComplete();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (!requestIds.contains(task.getTimestamp())) {
			return;
		}

		switch (task.getEvent()) {
		case 80002:
			super.onRequestError(task);
			// Ends the loading indicator and, if nothing has been loaded, shows the placeholder
			// row.
			finishLoading();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!requestIds.contains(task.getTimestamp())) {
			return;
		}

		switch (task.getEvent()) {
		case 80002:
			super.onRequestFailed(task);
			finishLoading();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		long timestamp = System.currentTimeMillis();
		requestIds.add(timestamp);
		// The page number is derived from the page size and how many entries the list already
		// holds, so it depends on repairs not being cleared between pages.
		repairApi.loadRepairHistory(StringUtils.getPageCount(pageSize, repairs.size()), pageSize, timestamp);
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		long timestamp = System.currentTimeMillis();
		requestIds.add(timestamp);
		// A refresh always asks for page 1.
		repairApi.loadRepairHistory(1, pageSize, timestamp);
	}

	private void finishLoading() {
		listView.onLoadingComplete();
		// Only an empty list gets the placeholder; records already shown stay after a failed
		// load-more.
		if (repairs == null || repairs.size() == 0) {
			showRepairs(null);
		}
	}

}
