/*
 * Shows the user's repair requests in a pull-to-refresh list, with buttons for phone and online
 * repair, and reloads the list when a child screen reports a change. onRefresh and onLoadMore each
 * send a list request tagged with the current time. onRequestSuccess accepts only results whose
 * tag is in pendingTimestamps and hands them to updateRepairs, which replaces the rows after a
 * refresh and appends them after a load-more. The refreshing flag is state shared between the
 * request side and updateRepairs. The repairs list is the same object the adapter reads, so it is
 * changed in place and the adapter is then notified.
 */
package com.syvovio.smarthome.phone.repairs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.syvovio.smarthome.phone.HomeTabs;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.repairs.bean.RepairListResponse;
import com.syvovio.smarthome.phone.repairs.bean.RepairVo;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RepairsActivity extends TitleBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullRefreshListView.OnLoadMoreListener,
		PullRefreshListView.OnRefreshListener {

	private PullRefreshListView refreshListView;
	private RepairListResponse repairListResponse;
	private RepairRequester repairRequest = new RepairRequester();

	private RepairProgressAdapter repairsAdapter;

	/**
	 * Shared with the adapter by reference; it must be changed in place, never reassigned, or the
	 * adapter would keep showing the old list.
	 */
	private List<RepairVo> repairs = new ArrayList<RepairVo>();
	private int pageSize = 20;
	/**
	 * Set by onRefresh and cleared by onLoadMore and updateRepairs; while it is true, the next
	 * list result replaces the contents instead of being appended.
	 */
	private boolean refreshing;

	/**
	 * Times of the requests this screen sent; callbacks carrying any other timestamp are ignored,
	 * so results of other screens' requests do not touch this list.
	 */
	private Set<Long> pendingTimestamps = new HashSet<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_repairs_layout);
		// 标题栏
		showTitleWithIcons(getString(R.string.repairs_title),
				R.drawable.title_btn_back_selector,
				R.drawable.title_btn_history_selector);
		// 初始化视图
		initViews();
		// 报修列表
		onRefresh();
	}

	@Override
	protected void onRightClick() {
		// Opened without asking for a result, so closing the history screen does not refresh this
		// list.
		startActivity(new Intent(this, RepairsRecordsActivity.class));
		onReportEvent(HomeTabs.HomeTab.EVENT_REPAIRE, "报修历史");
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// 报修列表
		refreshListView = (PullRefreshListView) findViewById(R.id.complaint_repairs_list);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnLoadMoreListener(this);
		repairsAdapter = new RepairProgressAdapter(this, getLayoutInflater(),
				repairs);
		refreshListView.setAdapter(repairsAdapter);

		// 电话报修
		Button phoneBtn = (Button) findViewById(R.id.btn_phone_commit);
		phoneBtn.setText(R.string.repairs_phone_title);
		phoneBtn.setOnClickListener(this);
		// 在线报修
		Button onlineBtn = (Button) findViewById(R.id.btn_online_commit);
		onlineBtn.setText(R.string.repairs_online_title);
		onlineBtn.setOnClickListener(this);
	}

	/**
	 * 更新列表
	 * 
	 * @param repairs
	 */
	private void updateRepairs(List<RepairVo> repairs) {
		// A refresh result replaces the old rows; a load-more result is appended to them.
		if (refreshing) {
			this.repairs.clear();
		}
		refreshing = false;
		if (repairs != null) {
			for (int i = 0, size = repairs.size(); i < size; i++) {
				this.repairs.add(repairs.get(i));
			}
		}
		// An empty list gets one null entry as its only row, and onItemClick skips that entry.
		if (this.repairs.size() == 0) {
			this.repairs.add(null);
		}
		repairsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_phone_commit) {
			// 电话报修
			startActivity(new Intent(this, RepairsPhoneActivity.class));
			onReportEvent(HomeTabs.HomeTab.EVENT_REPAIRE, "电话报修");
		} else if (v.getId() == R.id.btn_online_commit) {
			// 在线报修
			startActivityForResult(new Intent(this, RepairsMyActivity.class), 2);
			onReportEvent(HomeTabs.HomeTab.EVENT_REPAIRE, "在线报修");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 1 to 3 trigger a refresh, e.g. 1 after a cancel or 3 after an evaluation
		// returned through the details screen. One return refreshes once.
		switch (resultCode) {
		case 1:
		case 2:
		case 3:
			onRefresh();
			return;
		}
		// Request code 1 is the details screen, so any other return from it refreshes too.
		switch (requestCode) {
		case 1:
			onRefresh();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item is the empty-list placeholder row, so tapping it opens nothing.
		RepairVo repair = (RepairVo) repairsAdapter.getItem(position);
		if (repair != null) {
			Intent intent = new Intent(this, RepairsDetailsActivity.class);
			// The details screen reads this back with getSerializableExtra under the same "id" key
			// and casts it to Long.
			intent.putExtra("id", repair.getId());
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Only results of requests this screen started are handled; any other result does not even
		// reach the superclass.
		if (pendingTimestamps.contains(task.getTimestamp())) {
			super.onRequestSuccess(task);
			switch (task.getEvent()) {
			case 80001:// 报修列表
				dismissProgressDialog();
				repairListResponse = (RepairListResponse) task.getData();
				List<RepairVo> rdresultList = repairListResponse
						.getRepairList();
				updateRepairs(rdresultList);
				// updateRepairs has already cleared refreshing, so this branch depends on the page
				// coming back empty, which passes true to onLoadingComplete; a null list takes the
				// other branch.
				if (rdresultList != null && rdresultList.size() == 0
						&& refreshing == false) {
					refreshListView.onLoadingComplete(true);
				} else {
					refreshListView.onLoadingComplete();
				}
				break;
			}
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (pendingTimestamps.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			case 80001:
				// Only the list event is forwarded; finishLoading then stops the loading indicator
				// and shows the empty placeholder if nothing has been loaded yet.
				super.onRequestError(task);
				finishLoading();
				break;
			}
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (pendingTimestamps.contains(task.getTimestamp())) {
			switch (task.getEvent()) {
			case 80001:
				super.onRequestFailed(task);
				finishLoading();
				break;
			}
		}
	}

	@Override
	public void onLoadMore() {
		refreshing = false;
		// The request time also serves as the tag that onRequestSuccess matches against.
		long timestamp = System.currentTimeMillis();
		pendingTimestamps.add(timestamp);
		// The page number is worked out by StringUtils.getPageCount from the page size and the
		// number of rows already held, and that row count includes any null placeholder.
		repairRequest.loadRepairList(StringUtils.getPageCount(pageSize,
				repairs.size()), pageSize, timestamp);
	}

	@Override
	public void onRefresh() {
		// Marks the next result to replace the list; only a refresh shows the progress dialog,
		// which the list success handler dismisses.
		refreshing = true;
		showProgressDialog(null, null);
		long timestamp = System.currentTimeMillis();
		pendingTimestamps.add(timestamp);
		// A refresh always asks for page 1.
		repairRequest.loadRepairList(1, pageSize,
				timestamp);
	}

	private void finishLoading() {
		refreshListView.onLoadingComplete();
		// The placeholder is added only when no rows are shown, so a failed load-more keeps the
		// rows already listed.
		if (repairs.size() == 0) {
			updateRepairs(null);
		}
	}

}
