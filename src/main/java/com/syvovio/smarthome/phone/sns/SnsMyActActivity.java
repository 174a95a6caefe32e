/*
 * Lists the activities the user has joined, page by page, in a pull-to-refresh list, and opens an
 * activity's detail screen on tap. Each load sends event 110118 through SnsActivityApi with a page
 * number, a page size and the order time of the last shown item. Each such request is tagged with
 * a millisecond timestamp recorded in pendingTimestamps. onRequestSuccess drops 110118 responses
 * whose timestamp it did not record, then either replaces actList on a refresh or appends to it on
 * a load more. When nothing is loaded, it shows an empty hint that links to the activity section,
 * and events 110121 and 110122 update the member count of a listed activity.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.sns.bean.ActJoinResultVo;
import com.syvovio.smarthome.phone.sns.bean.SectionBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.request.SnsActivityApi;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SnsMyActActivity extends TitleBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullRefreshListView.OnLoadMoreListener,
		PullRefreshListView.OnRefreshListener {
	private PullRefreshListView listView;
	private ActListAdapter adapter;
	private LayoutInflater inflater;
	//用于分页的参数
	private int pageNo;
	private int pageSize;
	/**
	 * Order time of the last loaded item, sent with load-more requests as a cursor; it is 0 for
	 * the first page and on refresh.
	 */
	private long lastOrderTime;
	private RelativeLayout nullHintLayout;
	private View footView;
	private View emptyInfoView;
	private View errorInfoView;
	private List<SnsAdapterBean> actList = new ArrayList<SnsAdapterBean>();
	private SnsActivityApi requester = new SnsActivityApi();
	/**
	 * Tells the success handler whether to replace the list or append to it; only onLoadMore sets
	 * it false, and it goes back to true after each 110118 success.
	 */
	private boolean isRefresh = true;
	/**
	 * Send times of requests made here; 110118 success, error and failure responses are ignored
	 * unless their timestamp is in this set.
	 */
	private Set<Long> pendingTimestamps = new HashSet<Long>();
	// 判断是否具有车主权限，true为是
	private boolean hasCarAuth = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_function_main_activity);
		showTitleWithLeftIcon(getString(R.string.sns_act_main_right_btn),
				R.drawable.title_back_white);
		hasCarAuth = getIntent().getBooleanExtra("is_has_car_auth", false);

		listView = (PullRefreshListView) findViewById(R.id.function_listview);
		listView.setRefreshInterval(10000L);

		nullHintLayout = (RelativeLayout)findViewById(R.id.null_hint_layout);
		// The hint starts hidden and is shown only when a 110118 response leaves actList empty.
		nullHintLayout.setVisibility(View.GONE);

		TextView nullTxt = (TextView) findViewById(R.id.null_titile);
		TextView colorTxt = (TextView)findViewById(R.id.comment);
		Button gotoCircle = (Button)findViewById(R.id.btn_gocircle);
		nullTxt.setText(getString(R.string.sns_act_my_null_joined));
		colorTxt.setText(getString(R.string.sns_act_my_null_joined_gocircle));
		colorTxt.setTextColor(getResources().getColor(R.color.dark_orange));
		colorTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoCircle();
			}
		});
		gotoCircle.setVisibility(View.VISIBLE);
		gotoCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoCircle();
			}
		});


		inflater = getLayoutInflater();
		// Footer holding both the empty block and the error block; the error and failure handlers
		// attach it and choose which block is visible.
		footView = getLayoutInflater().inflate(R.layout.list_empty_foot_view,
				null);
		emptyInfoView = footView.findViewById(R.id.empty_info_layout);
		errorInfoView = footView.findViewById(R.id.error_info_layout);
		loadActs();
	}

	/**
	 * Opens the activity section screen with a SectionBean of category 1, type 1 and the section
	 * title, then finishes this screen.
	 */
	private void gotoCircle(){
		SectionBean sectionBean = new SectionBean();
		sectionBean.setCatId(1);
		sectionBean.setTypeId(1);
		sectionBean.setTitle(getString(R.string.sns_fragment_section_activity));
		Intent intent = new Intent(this, SnsActMainActivity.class);
		intent.putExtra(SnsFragment.sectionBeanKey, sectionBean);
		startActivity(intent);
		finish();
	};

	private void loadActs() {
		// Starts from page 1 with 20 items per page and no order-time cursor; the list listeners
		// are set only after this first request is sent.
		adapter = new ActListAdapter();
		listView.setAdapter(adapter);
		pageNo = 1;
		pageSize = 20;
		lastOrderTime = 0;
		showProgressDialog(getString(R.string.sns_get_act_list_tip));
		// The send time doubles as the request tag, and the result handlers match responses
		// against it through task.getTimestamp().
		long time = System.currentTimeMillis();
		pendingTimestamps.add(time);
		// 判断当前为我参与的活动
		requester.loadJoinedActivities(110118,
				pageNo, pageSize, lastOrderTime,time);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
			case 110118:
				if (!pendingTimestamps.contains(task.getTimestamp())) {
					return;
				}
				@SuppressWarnings("unchecked")
				List<SnsAdapterBean> list = (List<SnsAdapterBean>) task.getData();
				dismissProgressDialog();

				// A null page, or an empty one while loading more, leaves actList unchanged; an
				// empty refresh clears it.
				if (list != null && (list.size() > 0 || isRefresh)) {
					if (isRefresh) {
						actList.clear();
						actList.addAll(list);
					} else if (actList != null && list != null) {
						for (int i = 0; i < list.size(); i++) {
							actList.add(list.get(i));
						}
					}
				}
				// When the list is still empty after merging, it is hidden and the hint is shown;
				// otherwise any footer left from an earlier error or failure is removed.
				if (actList.size() < 1) {
					listView.setVisibility(View.GONE);
					nullHintLayout.setVisibility(View.VISIBLE);
				}else{
					listView.removeFooterView(footView);
				}
				adapter.notifyDataSetChanged();

				// An empty page on a load more calls onLoadingComplete(true), the only case that
				// passes true; every other success uses the plain call.
				if ((list != null) && (list.size() == 0) && (!isRefresh)) {
					listView.onLoadingComplete(true);
				} else {
					listView.onLoadingComplete();
				}
				// Returns to refresh mode, so the next response replaces the list unless another
				// onLoadMore sets the flag false first.
				isRefresh = true;
				break;
			case 110121:
			case 110122:
				ActJoinResultVo resultVo = (ActJoinResultVo) task.getData();
				if (resultVo != null) {
					for (int i = 0; i < actList.size(); i++) {
						// Matches on activity id and writes the joined-user count narrowed to int;
						// each matching row is updated.
						if (actList.get(i).getId() == resultVo.getActivityId()) {
							actList.get(i).setMemberCount((int) resultVo.getJoinedUserCount());
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		// Filters by timestamp before looking at the event.
		if (!pendingTimestamps.contains(task.getTimestamp())) {
			return;
		}
		switch (task.getEvent()) {
			case 110118:
				super.onRequestError(task);
				// With nothing loaded, the footer is attached showing the error block, and
				// removing it first keeps it from being added twice. With items already loaded,
				// the footer is only removed.
				if (actList.size() == 0) {
					listView.removeFooterView(footView);
					listView.addFooterView(footView, null, false);
					emptyInfoView.setVisibility(View.GONE);
					errorInfoView.setVisibility(View.VISIBLE);
				} else {
					listView.removeFooterView(footView);
				}
				listView.onLoadingComplete();
				dismissProgressDialog();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!pendingTimestamps.contains(task.getTimestamp())) {
			return;
		}
		switch (task.getEvent()) {
			case 110118:
				super.onRequestFailed(task);
				dismissProgressDialog();
				// Same footer handling as the error case, but this shows the empty block instead
				// of the error block.
				if (actList.size() == 0) {
					listView.removeFooterView(footView);
					listView.addFooterView(footView, null, false);
					emptyInfoView.setVisibility(View.VISIBLE);
					errorInfoView.setVisibility(View.GONE);
				} else {
					listView.removeFooterView(footView);
				}
				listView.onLoadingComplete();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		isRefresh = false;
		// Needs at least one loaded item, because the cursor is the order time of the last one; if
		// the last shown item has order time T, the next request carries T.
		lastOrderTime = actList.get(actList.size() - 1).getOrderTime();
		long time = System.currentTimeMillis();
		pendingTimestamps.add(time);
		requester.loadJoinedActivities(110118,
				pageNo, pageSize, lastOrderTime, time);

	}

	@Override
	public void onRefresh() {
		// Resets paging to page 1 with a zero cursor; actList is replaced only when the response
		// arrives.
		isRefresh = true;
		pageNo = 1;
		lastOrderTime = 0;
		long time = System.currentTimeMillis();
		pendingTimestamps.add(time);
		requester.loadJoinedActivities(110118,
				pageNo, pageSize, lastOrderTime, time);
	}

	@Override
	public void onClick(View v) {

	}

	class ActListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return actList.size();
		}

		@Override
		public Object getItem(int position) {
			return actList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SnsAdapterBean item = (SnsAdapterBean) getItem(position);
			ActItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sns_function_main_list_item,
						parent, false);
				holder = new ActItemHolder(convertView);
			} else {
				holder = (ActItemHolder) convertView.getTag();
			}
			// States 1 and 2 show the start-to-end date range and the member count. State 3 shows
			// a fixed message and hides the count without collapsing its space, and any other
			// state sets neither view.
			switch (item.getActivityState()) {
				case 1:
				case 2:
					holder.dateView.setText(DateUtils.formatMillis(item.getStartTime(), DateUtils.dotDateFormat)
							+ "-" + DateUtils.formatMillis(item.getEndTime(), DateUtils.dotDateFormat));
					holder.memberView.setText(getString(R.string.sns_act_detail_userlist_tip_1)
							+ item.getMemberCount() + getString(R.string.sns_act_detail_userlist_tip_2));
					holder.memberView.setVisibility(View.VISIBLE);
					break;
				case 3:
					holder.dateView.setText(getString(R.string.ec_code_msg_4036));
					holder.memberView.setVisibility(View.INVISIBLE);
					break;
			}
			// Uses the first small picture as the thumbnail, or an empty path when there is none.
			if(item.getSmallPicUrl().size()>0){
				holder.thumbView.loadImage(item.getSmallPicUrl().get(0));
			}else{
				holder.thumbView.loadImage("");
			}

			// Opens the detail screen with the activity id, the car-auth flag passed on from this
			// screen's intent, and the first picture URL, or an empty string, under SHAREIMAGE.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SnsMyActActivity.this, SnsActDetailActivity.class);
					intent.putExtra("actId", item.getId());
					intent.putExtra("is_has_car_auth", hasCarAuth);
					intent.putExtra("SHAREIMAGE", item.getSmallPicUrl().size() > 0
							? item.getSmallPicUrl().get(0) : "");
					startActivity(intent);
				}
			});

			// The tag is set on every bind, so a freshly inflated view carries its holder before
			// it is ever recycled.
			convertView.setTag(holder);
			return convertView;
		}

		private class ActItemHolder{
			SmartImageView thumbView;
			TextView dateView;
			TextView memberView;

			ActItemHolder(View view) {
				this.thumbView = (SmartImageView) view
						.findViewById(R.id.function_image);
				this.dateView = (TextView) view.findViewById(R.id.function_date);
				this.memberView = (TextView) view
						.findViewById(R.id.function_member);
			}
		}
	}
}
