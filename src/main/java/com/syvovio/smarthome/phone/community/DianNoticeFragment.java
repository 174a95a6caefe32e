/*
 * Shows a pull-to-refresh list of type-3 bulletins for one community, loaded page by page through
 * a BulletinTaskRunner. A refresh asks for page 1 and sets refreshing so that the next result
 * replaces the list, while load-more asks for the page after the notices already shown. Each
 * request's timestamp is kept in pendingTimestamps, and the three result callbacks drop any result
 * whose timestamp is not in that set. A 14003 success goes through fillNotices and ends the list's
 * loading state, and an error or failure ends it through finishLoading. An empty list holds one
 * null entry, which onItemClick skips.
 */
package com.syvovio.smarthome.phone.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.bean.BulletinInfo;
import com.syvovio.smarthome.phone.community.bean.BulletinListResponse;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DianNoticeFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener{
	private PullRefreshListView listView;
	private NoticeAdapter adapter;
	private List<BulletinInfo> notices = null;
	private BulletinTaskRunner taskRunner = new BulletinTaskRunner();
	private LayoutInflater inflater;

	/**
	 * -1 means no community was given; onCreateView then uses the current community. The notice
	 * list sets it when the user switches community.
	 */
	long communityId = -1;
	private int pageSize = 20;
	/**
	 * Sent as the notice type in every request; PropertyNoticeFragment sends 1.
	 */
	private int noticeType = 3;
	private boolean refreshing;
	// timestamps of the requests sent by this fragment; other responses are ignored
	private Set<Long> pendingTimestamps = new HashSet<Long>();

	public DianNoticeFragment() {
	    super();
		mobclickAgentPageName = "DianNoticeFragment";
	}
	
	public DianNoticeFragment(int communityId) {
		super();
		this.communityId = communityId;
		mobclickAgentPageName = "DianNoticeFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The passed-in inflater is replaced by one built from the activity, and that one is kept
		// and handed to the adapter.
		inflater = LayoutInflater.from(getActivity());
		this.inflater = inflater;
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.notice_list_fragment_layout, null);
		listView = (PullRefreshListView) view.findViewById(R.id.notice_pulllist);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		// Runs only when neither constructor set an id, so an id given to the constructor is kept.
		if(communityId == -1)
			communityId = PreferencesUtil.getCurCommunity(CHApplication.getInstance().getApplicationContext()).getComId();	
		// The adapter is given this same list instance, so later changes to notices reach it
		// through notifyDataSetChanged.
		notices = new ArrayList<BulletinInfo>();
		adapter = new NoticeAdapter(getActivity().getApplicationContext(), inflater, notices);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.setNotices(notices);
		adapter.notifyDataSetChanged();
	}

	/**
	 * A refresh clears the list before adding the page, and load-more appends to it. refreshing is
	 * reset here.
	 */
	private void fillNotices(List<BulletinInfo> bulletinList){
		if(refreshing)
			notices.clear();
		refreshing = false;
		// A null list adds nothing, which finishLoading relies on to show only the empty hint.
		if(bulletinList != null){
			int len = bulletinList.size();
			for(int i = 0; i < len; i++){
				notices.add(bulletinList.get(i));
			}
		}
		
		// a null entry makes the adapter show the empty hint
		if(notices.size() == 0){
			notices.add(null);
		}
		adapter.setNotices(notices);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
		// Tapping the empty-hint placeholder builds the intent but never starts it.
		if(notices.get(position) != null){
			intent.putExtra("noticeId", notices.get(position).getId());
			startActivity(intent);
		}
	}

	@Override
	public void onLoadMore() {
		// A load-more during a refresh is ended at once, so it cannot append a page to a list the
		// refresh is about to clear.
		if(refreshing) {
			listView.onLoadingComplete();
			return;
		}
		long timestamp = System.currentTimeMillis();
		pendingTimestamps.add(timestamp);
		// notices.size() counts the null placeholder too, so an empty list reports size 1 here.
		taskRunner.loadBulletinPage(communityId, pageSize, StringUtils.getPageCount(pageSize,notices.size()), noticeType, timestamp);
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		long timestamp = System.currentTimeMillis();
		pendingTimestamps.add(timestamp);
		taskRunner.loadBulletinPage(communityId, pageSize, 1, noticeType, timestamp);
	}

	@Override
	protected void onRequestSuccess(BaseTask result) {
		// Results of requests not sent by this fragment return before the base class sees them.
		if (!pendingTimestamps.contains(result.getTimestamp())){
			return;
		}

		super.onRequestSuccess(result);
		switch (result.getEvent()) {
		case 14003:
			List<BulletinInfo> bulletinList = ((BulletinListResponse) result.getData()).getBulletinList();
			// Read before fillNotices resets refreshing. An empty page after load-more calls
			// onLoadingComplete(true), and an empty page after a refresh calls
			// onLoadingComplete().
			boolean wasRefreshing = refreshing;
			fillNotices(bulletinList);
			if((bulletinList == null || bulletinList.size() == 0) && !wasRefreshing)
				listView.onLoadingComplete(true);
			else
				listView.onLoadingComplete();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask result) {
		if (!pendingTimestamps.contains(result.getTimestamp())){
			return;
		}
		switch (result.getEvent()) {
			case 14003:
				// The base error handling runs only for 14003 results.
				super.onRequestError(result);
				finishLoading();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask result) {
		if (!pendingTimestamps.contains(result.getTimestamp())){
			return;
		}
		switch (result.getEvent()) {
			case 14003:
				super.onRequestFailed(result);
				finishLoading();
				break;
			default:
				break;
		}
	}

	private void finishLoading() {
		listView.onLoadingComplete();
		// Reset before fillNotices, so a failed refresh keeps the notices already shown instead of
		// clearing them.
		refreshing = false;
		if(notices == null || notices.size() == 0){
			fillNotices(null);
		}
	}
}
