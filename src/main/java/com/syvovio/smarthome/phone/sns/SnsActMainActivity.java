/*
 * Shows a paged, pull-to-refresh list of activities for the section passed in the intent and the
 * current community. Every list request is event 110117 with pageNum, pageSize 20 and
 * lastOrderTime. A refresh resets to page 1 with order time 0 and replaces items; load-more
 * advances the page, uses the last item's order time and appends. List responses are handled only
 * when their timestamp is in pendingTimestamps. A car-auth query (event 12032) sets hasCarAuth,
 * which is passed on to the "my activities" and detail screens. Join results (110121, 110122)
 * update the member count of the matching item. A footer shows an empty or error hint when items
 * is empty.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.FoundThirdUrlActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.entrance.bean.HasCarAuthBean;
import com.syvovio.smarthome.phone.entrance.logic.EntranceAuthBridge;
import com.syvovio.smarthome.phone.sns.bean.ActJoinResultVo;
import com.syvovio.smarthome.phone.sns.bean.SectionBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.request.SnsActivityApi;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/***
 * 微活动，投票列表页面
 */
public class SnsActMainActivity extends TitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener {

	private PullRefreshListView listView;
	private ActivityAdapter adapter;
	private LayoutInflater inflater;

	/**
	 * Backing list for the adapter; onLoadMore reads its last element to build the next request.
	 */
	private List<SnsAdapterBean> items = new ArrayList<SnsAdapterBean>();

	private String cityCode;
	private int pageNum;
	private int pageSize;
	private long comId;
	private long catId;
	/**
	 * 0 for the first page; for later pages it is the order time of the last item already loaded.
	 */
	private long lastOrderTime;

	private SnsActivityApi snsRequest = new SnsActivityApi();

	/**
	 * While true, the next handled list success replaces items; onLoadMore sets it false to
	 * append. Every handled list success sets it back to true.
	 */
	private boolean refreshing = true;

	private RelativeLayout nullHintLayout;

	private View footerView;

	private View emptyView;

	private View errorView;
	
	/**
	 * Timestamps of list requests sent here. Entries are never removed, so a late reply to an
	 * older request is still handled.
	 */
	private Set<Long> pendingTimestamps = new HashSet<Long>();
	
	/**
	 * Stays false until a 12032 success reports IsOwnAuthCar as 1.
	 */
	private boolean hasCarAuth = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeFinishingActivity in onDestroy.
		ActivityStack.getInstance().finishActivity(SnsActMainActivity.class.getName());
		ActivityStack.getInstance().addFinishingActivity(this);

		setContentView(R.layout.sns_function_main_activity);
		
		// Precondition: the intent carries a SectionBean under SnsFragment.sectionBeanKey; without
		// it, section is null and getCatId throws. Its catId filters every list request.
		SectionBean section = (SectionBean)getIntent().getSerializableExtra(SnsFragment.sectionBeanKey);
		catId = section.getCatId();
		showTitleWithRightText(section.getTitle(), R.drawable.title_btn_back_selector, getString(R.string.sns_act_main_right_btn));
		
		nullHintLayout = (RelativeLayout) findViewById(R.id.null_hint_layout);
		nullHintLayout.setVisibility(View.GONE);
		
		listView = (PullRefreshListView) findViewById(R.id.function_listview);
		listView.setRefreshInterval(10*1000L);
		
		inflater = getLayoutInflater();
		// Holds both hint views. It is added only when items is empty and is removed at the start
		// of each handled list success.
		footerView = inflater.inflate(R.layout.list_empty_foot_view, null);
        emptyView = footerView.findViewById(R.id.empty_info_layout);
        errorView = footerView.findViewById(R.id.error_info_layout);

		loadActivities();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeFinishingActivity(this);
	}

	private void loadActivities() {
		
        Community community = PreferencesUtil.getCurCommunity(SnsActMainActivity.this);
        cityCode = community.getCityCode();
        // Page 1, 20 per page, order time 0: the same starting point onRefresh uses.
        pageNum = 1;
		pageSize = 20;
		comId = community.getComId();
		lastOrderTime = 0;

		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        
		adapter = new ActivityAdapter();
		listView.setAdapter(adapter);
		
		mActivityShowing = true;
		
		showProgressDialog(getString(R.string.sns_get_act_list_tip));
		long timestamp = System.currentTimeMillis();
		pendingTimestamps.add(timestamp);
		snsRequest.loadBlogList(110117, cityCode, catId, pageNum, pageSize, lastOrderTime, comId,
				timestamp);
		
		// Stays 0 when no user is logged in, and is sent as is.
		long userId = 0;
		if(UserInfoDao.getCurrentUser() != null){
			userId = UserInfoDao.getCurrentUser().getUserId();
		}
		EntranceAuthBridge bridge = new EntranceAuthBridge();
		// Reuses the list request's timestamp, but 12032 replies are not checked against it. A
		// 12032 success also closes the progress dialog, so whichever success arrives first closes
		// it.
		bridge.requestCarAuth(12032, timestamp, userId);
 	}

	/** 标题栏右边点击效果 */
	@Override
	protected void onRightClick() {
		
		Intent intent = new Intent(SnsActMainActivity.this, SnsMyActActivity.class);
		// Carries the latest 12032 result, or false if none has arrived yet.
		intent.putExtra("is_has_car_auth", hasCarAuth);
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		refreshing = false;
		pageNum++;
		// Needs at least one item, since an empty list makes get(-1) throw. Example: after a first
		// page of 20, pageNum becomes 2 and lastOrderTime is item 19's order time.
		lastOrderTime = items.get(items.size()-1).getOrderTime();
		long timestamp = System.currentTimeMillis();
		pendingTimestamps.add(timestamp);
		snsRequest.loadBlogList(110117, cityCode, catId, pageNum, pageSize, lastOrderTime, comId,
				timestamp);
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		pageNum = 1;
		lastOrderTime = 0;
		long timestamp = System.currentTimeMillis();
		pendingTimestamps.add(timestamp);
		snsRequest.loadBlogList(110117, cityCode, catId, pageNum, pageSize, lastOrderTime, comId,
				timestamp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	class ActivityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			final SnsAdapterBean bean = (SnsAdapterBean) this.getItem(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sns_function_main_list_item, parent, false);

				viewHolder = new ViewHolder(convertView);
			} else {
				// Recycled rows carry their holder as a tag, set at the end of every bind.
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// States 1 and 2 show "start-end" in dotDateFormat plus the member count; state 3
			// shows a fixed message and hides the count. Any other state leaves the recycled row's
			// earlier text.
			switch (bean.getActivityState()) {
			case 1: case 2:
				viewHolder.dateText.setText(DateUtils.formatMillis(bean.getStartTime(), DateUtils.dotDateFormat) + "-"
						+ DateUtils.formatMillis(bean.getEndTime(), DateUtils.dotDateFormat));
				viewHolder.memberText.setText(getString(R.string.sns_act_detail_userlist_tip_1) + bean.getMemberCount()
						+ getString(R.string.sns_act_detail_userlist_tip_2));
				viewHolder.memberText.setVisibility(View.VISIBLE);
				break;
			case 3:
				viewHolder.dateText.setText(getString(R.string.ec_code_msg_4036));
				// INVISIBLE keeps the count's space so the row layout does not shift.
				viewHolder.memberText.setVisibility(View.INVISIBLE);
				break;
			}
			if(bean.getSmallPicUrl().size() > 0){
				viewHolder.image.loadImage(bean.getSmallPicUrl().get(0));
			}else{
				viewHolder.image.loadImage("");
			}
			
			// Set again on each bind so the listener refers to this position's bean, not one from
			// a recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A blank thirdUrl opens the in-app detail with the first small picture or
					// null; otherwise the third-party URL opens in a web screen.
					if(StringUtils.isBlank(bean.getThirdUrl())){
						Intent intent = new Intent(SnsActMainActivity.this, SnsActDetailActivity.class);
						intent.putExtra("actId", bean.getId());
						intent.putExtra("is_has_car_auth", hasCarAuth);
						intent.putExtra("SHAREIMAGE", bean.getSmallPicUrl().size() > 0 ? bean.getSmallPicUrl().get(0) : null);
						startActivity(intent);
					}else{
						Intent intent = new Intent(SnsActMainActivity.this, FoundThirdUrlActivity.class);
						intent.putExtra("ID", bean.getId());
						intent.putExtra("URL", bean.getThirdUrl());
						intent.putExtra("TITLE", "活动详情");
						startActivity(intent);
					}
				}

			});
			convertView.setTag(viewHolder);

			return convertView;
		}

		private class ViewHolder {
			SmartImageView image;
			TextView dateText;
			TextView memberText;

			ViewHolder(View view) {
				image = (SmartImageView) view.findViewById(R.id.function_image);
				dateText = (TextView) view.findViewById(R.id.function_date);
				memberText = (TextView) view.findViewById(R.id.function_member);
			}
		}
	}

	@Override
	public void onClick(View arg0) {

	}
	
	@Override
	 protected void onRequestSuccess(BaseTask task) {
		 super.onRequestSuccess(task);
	
		switch (task.getEvent()) {
		case 110117:
			if(pendingTimestamps.contains(task.getTimestamp())){
				dismissProgressDialog();
				List<SnsAdapterBean> list = (List<SnsAdapterBean>) task.getData();
				// Removed before any re-add so the footer is never attached twice.
				listView.removeFooterView(footerView);
				if (list != null && list.size() > 0) {
				    // Refresh replaces the list; load-more appends this page after the existing
				    // items.
				    if (refreshing) {
				        items.clear();
				        items.addAll(list);
				        adapter.notifyDataSetChanged();
				    } else {
				    	if(items != null && list != null){
				    		for(int i=0;i<list.size();i++){
				    			items.add(list.get(i));
				    		}
						}
				        adapter.notifyDataSetChanged();
				    }
	                listView.onLoadingComplete();
				} else {
	                if (!refreshing) {
	                    // An empty page during load-more is the only case that passes true here.
	                    listView.onLoadingComplete(true);
	                } else {
	                    listView.onLoadingComplete();
	                    
	                }
				}
				
	            // Checked after the merge, so the empty hint shows only when nothing at all is
	            // loaded.
	            if (items.size() < 1) {
	            	listView.addFooterView(footerView, null, false);
	            	emptyView.setVisibility(View.VISIBLE);
	            	errorView.setVisibility(View.GONE);
	            }
				refreshing = true;
			}
			break;
			
		case 110121:
		case 110122:
			ActJoinResultVo bean = (ActJoinResultVo) task.getData();
			if(bean != null){
				for(int i=0;i<items.size();i++){
					// Every item with a matching id gets the joined count, cast from long to int.
					if(items.get(i).getId() == bean.getActivityId()){
						items.get(i).setMemberCount((int) bean.getJoinedUserCount());
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case 12032:
			dismissProgressDialog();
			HasCarAuthBean bean2 = (HasCarAuthBean) task.getData();
			// A missing bean or missing auth info counts as no car auth; only IsOwnAuthCar == 1
			// sets it true.
			if(bean2 != null){
				if(bean2.getCarAuthInfo() != null){
					if(bean2.getCarAuthInfo().getIsOwnAuthCar() == 1){
						hasCarAuth = true;
					}else{
						hasCarAuth = false;
					}
				}else{
					hasCarAuth = false;
				}
			}else{
				hasCarAuth = false;
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		switch (task.getEvent()) {
		case 12032:
			// Car-auth errors only get the base handling; hasCarAuth keeps its previous value.
			super.onRequestError(task);
			break;
		case 110117:
			if(pendingTimestamps.contains(task.getTimestamp())){
				super.onRequestError(task);
				// With no items, the footer is re-added showing the error hint. Otherwise it is
				// only removed, so loaded rows stay visible.
				if(items.size() == 0){
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView, null, false);
					emptyView.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
				}else{
					listView.removeFooterView(footerView);
				}
				dismissProgressDialog();
				listView.onLoadingComplete();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRequestFailed(BaseTask task) {
		switch (task.getEvent()) {
		case 12032:
			super.onRequestFailed(task);
			break;
		case 110117:
			if(pendingTimestamps.contains(task.getTimestamp())){
				super.onRequestFailed(task);
				dismissProgressDialog();
				// Unlike onRequestError, a failure with no items shows the empty hint rather than
				// the error hint.
				if(items.size() == 0){
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView, null, false);
					emptyView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
				}else{
					listView.removeFooterView(footerView);
				}
				listView.onLoadingComplete();
			}
			break;
		default:
			break;
		}
	}
}
