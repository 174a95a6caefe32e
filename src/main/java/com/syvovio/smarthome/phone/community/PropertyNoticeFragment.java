/*
 * Shows the same pull-to-refresh bulletin list for notice type 1, using loadBulletinList and event
 * 14001. Requests are not tracked. Instead, hasLoadedFromActivity gates onRequestSuccess: a
 * response is applied only when it reports isFromActivity or the flag is already set. The flag is
 * set by the first such response or by any 14001 error or failure through finishLoading. After
 * that, every 14001 success updates the list. Refresh, load-more, the null placeholder and the
 * end-of-loading calls work as they do in DianNoticeFragment.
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
import java.util.List;

public class PropertyNoticeFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener {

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
	private Integer pageSize = 20;
	private Integer noticeType = 1;
	private boolean refreshing;
	// responses are ignored until one that came from the activity has arrived or a load has failed
	private boolean hasLoadedFromActivity = false;


	public PropertyNoticeFragment() {
		super();
		mobclickAgentPageName = "PropertyNoticeFragment";
	}
	
	public PropertyNoticeFragment(int communityId) {
		super();
		this.communityId = communityId;
		mobclickAgentPageName = "PropertyNoticeFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflater = LayoutInflater.from(getActivity());
		this.inflater = inflater;
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.notice_list_fragment_layout, null);
		listView = (PullRefreshListView) view.findViewById(R.id.notice_pulllist);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		if(communityId == -1){
			communityId = PreferencesUtil.getCurCommunity(CHApplication.getInstance().getApplicationContext()).getComId();		
		}
		notices = new ArrayList<BulletinInfo>();
		adapter = new NoticeAdapter(getActivity().getApplicationContext(), inflater, notices);
		listView.setAdapter(adapter);
		return view;
	}

	/**
	 * The parameter shadows the field, so this.notices is the shown list and notices is the
	 * incoming page.
	 */
	private void appendNotices(List<BulletinInfo> notices) {
		if(refreshing)
			this.notices.clear();
		refreshing = false;
		if(notices != null){
			int len = notices.size();
			for(int i = 0; i < len; i++){
				this.notices.add(notices.get(i));
			}
		}

		// a null entry makes the adapter show the empty hint
		if(this.notices.size() == 0){
			this.notices.add(null);
		}
		adapter.setNotices(this.notices);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		adapter.setNotices(notices);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
		if(notices.get(position) != null){
			intent.putExtra("noticeId", notices.get(position).getId());
			startActivity(intent);
		}
	}

	@Override
	public void onLoadMore() {
		if(refreshing) {
			listView.onLoadingComplete();
			return;
		}
		// Both request paths pass false as the last argument. Whether a result is applied is
		// decided only in onRequestSuccess.
		taskRunner.loadBulletinList(communityId, pageSize, StringUtils.getPageCount(pageSize, notices.size()), noticeType, false);
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		taskRunner.loadBulletinList(communityId, pageSize, 1, noticeType, false);
	}

	@Override
	protected void onRequestSuccess(BaseTask result) {
		// Unlike DianNoticeFragment, the base success handling runs for every result, before the
		// event check and the gate.
		super.onRequestSuccess(result);
		switch (result.getEvent()) {
			case 14001:
				BulletinListResponse response = (BulletinListResponse) result.getData();
				// Until a response requested by the activity arrives or a load fails, this
				// fragment's own responses are dropped. After that, every 14001 response is
				// applied, whoever asked for it.
				if (hasLoadedFromActivity || response.isFromActivity()) {
					List<BulletinInfo> notices = response.getBulletinList();
					boolean wasRefreshing = refreshing;
					appendNotices(notices);
					// wasRefreshing is read before appendNotices resets refreshing. So an empty
					// page after load-more calls onLoadingComplete(true), and an empty page after
					// a refresh calls onLoadingComplete().
					if((notices == null || notices.size() == 0) && !wasRefreshing)
						listView.onLoadingComplete(true);
					else
						listView.onLoadingComplete();
					// The flag is set only after this response has updated the list, and it stays
					// set for the rest of the fragment's life.
					if (response.isFromActivity())
						hasLoadedFromActivity = true;
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onRequestError(BaseTask result) {
		switch (result.getEvent()) {
		case 14001:
			// There is no gate here, so any 14001 error ends loading, whoever sent the request.
			super.onRequestError(result);
			finishLoading();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask result) {
		switch (result.getEvent()) {
		case 14001:
			super.onRequestFailed(result);
			finishLoading();
			break;
		default:
			break;
		}
	}

	private void finishLoading() {
		// A failed load also opens the gate, so later responses this fragment requested are
		// applied even if no activity response has arrived.
		hasLoadedFromActivity = true;
		listView.onLoadingComplete();
		// Reset before appendNotices, so a failed refresh keeps the notices already shown.
		refreshing = false;
		if(notices == null || notices.size() == 0){
			appendNotices(null);
		}
	}
}
