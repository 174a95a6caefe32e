/*
 * Shows a paged list of discovery items fetched through FoundBridge: the first page loads on
 * resume while the list is empty, and further pages load when the pull-refresh list asks for more.
 * Each request is tagged with a timestamp kept in requestTimestamps, and callbacks carrying a
 * timestamp not in that set are ignored. On success, each item is flagged as a date header when
 * its creation day differs from the item before it, the page is appended to foundList, and
 * updateViews picks the list, empty or error view. Tapping a row opens a detail screen for result,
 * and a RESULT_OK return bumps that row's look count locally.
 */
package com.syvovio.smarthome.phone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bean.SnsMainFoundDetailResponse;
import com.syvovio.smarthome.phone.bean.SnsMainFoundResponse;
import com.syvovio.smarthome.phone.bridge.FoundBridge;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 发现精彩列表
 * 
 */
public class FoundListActivity extends TitleBarActivity implements PullRefreshListView.OnLoadMoreListener{

	private PullRefreshListView listView ;
	private List<SnsMainFoundDetailResponse> foundList = new ArrayList<SnsMainFoundDetailResponse>() ;
	private FoundAdapter adapter ;
	private FoundBridge requester ;
	/**
	 * Paging cursor sent with each request; it stays 0 for the first page and afterwards is copied
	 * from the latest response.
	 */
	private long lastOrderTime ;

	private View emptyView ;
	private View errorView ;
	private int comId ;
	/**
	 * Timestamps of every request this activity has sent; entries are added per request and not
	 * removed here, so any earlier request's reply is still accepted.
	 */
	private Set<Long> requestTimestamps = new HashSet<Long>();
	/**
	 * Latest page response; its last order time feeds the next request and its resource count
	 * decides whether loading is complete.
	 */
	private SnsMainFoundResponse response ;
	/**
	 * Formatted day of the last item flagged, kept across pages so a page that continues the
	 * previous page's day does not repeat the date header.
	 */
	private String lastDate = "" ;
	/**
	 * Index of the most recently tapped row, -1 until the first tap; onActivityResult reads it to
	 * know which row to update.
	 */
	private int clickedPosition = -1 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_list);
		showTitleWithLeftIcon("发现精彩", R.drawable.title_btn_back_selector) ;
		initViews();
	}

	private void initViews() {
		listView = (PullRefreshListView) findViewById(R.id.listview) ;
		listView.setOnLoadMoreListener(this);
		adapter = new FoundAdapter() ;
		listView.setAdapter(adapter);
		emptyView = findViewById(R.id.empty_data) ;
		errorView = findViewById(R.id.error_network) ;
		requester = new FoundBridge() ;
		comId = PreferencesUtil.getCurCommunity(this).getComId() ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading only while the list is empty means returning from a detail screen does not
		// refetch or duplicate items.
		if(foundList == null || foundList.size() == 0){
			showProgressDialog("");
			requestFoundList() ;
		}
	}

	private void requestFoundList(){
		long timestamp = System.currentTimeMillis() ;
		// Recorded before sending so the success, failure and error callbacks can match the reply
		// to this request.
		requestTimestamps.add(timestamp);
		if(response!= null){
			lastOrderTime = response.getLastOrderTime() ;
		}
		// Event 150009 identifies this request in the callbacks; the page size of 10 is the same
		// figure updateViews uses to detect a short page.
		requester.requestFoundList(150009, comId, 10, lastOrderTime, timestamp);
	}

	@Override
	public void onLoadMore() {
		requestFoundList() ;
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Replies whose timestamp this activity never issued are logged and dropped.
		if(!requestTimestamps.contains(task.getTimestamp())){
			LogUtils2.info("FoundListActivity", "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 150009:
			dismissProgressDialog();
			response = (SnsMainFoundResponse)task.getData() ;
			if(response != null){
				List<SnsMainFoundDetailResponse> resources = response.getResources() ;
				if(resources != null){
					for(SnsMainFoundDetailResponse detail : resources){
						// The pattern drops the year, so only month and day are compared. Example:
						// three items created on 3月5日 followed by one on 3月4日 get title flags
						// true, false, false, true.
						String date = new SimpleDateFormat("M月d日").format(new Date(detail.getCreateTime())) ;
						if(!date.equals(lastDate)){
							detail.setTitle(true);
						}else{
							detail.setTitle(false);
						}
						lastDate = date ;
					}
					// Appended only after flagging, so the adapter sees every header flag when it
					// redraws.
					foundList.addAll(resources) ;
				}
			}
			updateViews() ;
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRequestFailed(BaseTask task) {
		if(!requestTimestamps.contains(task.getTimestamp())){
			LogUtils2.info("FoundListActivity", "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 150009:
			// The view state is refreshed before the base class's failure handling, so an empty
			// list shows the empty or error view.
			updateViews() ;
			super.onRequestFailed(task);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onRequestError(BaseTask task) {
		if(!requestTimestamps.contains(task.getTimestamp())){
			LogUtils2.info("FoundListActivity", "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 150009:
			updateViews() ;
			super.onRequestError(task);
			break;
		default:
			break;
		}
	}

	private void updateViews() {
		if(foundList.isEmpty()){
			// With no items, the empty view is shown when AppState reports data ready; otherwise
			// the error view is shown.
			if(AppState.getInstance().isDataReady()){
				emptyView.setVisibility(View.VISIBLE) ;
				errorView.setVisibility(View.GONE) ;
			}else{
				emptyView.setVisibility(View.GONE) ;
				errorView.setVisibility(View.VISIBLE) ;
			}
			listView.setVisibility(View.GONE) ;
		}else{
			emptyView.setVisibility(View.GONE) ;
			errorView.setVisibility(View.GONE) ;
			listView.setVisibility(View.VISIBLE) ;
			// A page with fewer than 10 items, for example 7, calls onLoadingComplete(true); a
			// full page of 10 or a null resource list uses the no-argument form.
			if(response != null && response.getResources() != null && response.getResources().size()<10){
				listView.onLoadingComplete(true);
			}else{
				listView.onLoadingComplete();
			}
		}
		adapter.notifyDataSetChanged() ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//再判断点击的哪一个
		if(requestCode == 9876 && resultCode == RESULT_OK && clickedPosition >= 0){
			SnsMainFoundDetailResponse item = foundList.get(clickedPosition);
			// The count is raised in memory only, so the row updates without another request.
			item.setLookCount(item.getLookCount()+1) ;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads foundList directly, so any change to that list needs notifyDataSetChanged; each item's
	 * id is its position.
	 */
	private class FoundAdapter extends BaseAdapter{

		public Object getItem(int position) {
			return getFoundItem(position);
		}

		public int getCount() {
			return foundList.size();
		}

		public SnsMainFoundDetailResponse getFoundItem(int postion){
			return foundList.get(postion) ;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder ;
			// Inflates the row and caches its child views in the tag only once per recycled view,
			// and reuses the holder on later binds.
			if(convertView == null){
				convertView = LayoutInflater.from(FoundListActivity.this).inflate(R.layout.found_list_conetnt_item, null) ;
				holder = new ViewHolder() ;
				holder.image = (SmartImageView) convertView.findViewById(R.id.home_found_imge) ;
				holder.lookCountView = (TextView) convertView.findViewById(R.id.found_look_num) ;
				holder.titleView = (TextView) convertView.findViewById(R.id.main_title) ;
				holder.subTitleView = (TextView) convertView.findViewById(R.id.sub_title) ;
				holder.rootView = convertView.findViewById(R.id.ll_root) ;
				holder.dateView = (TextView) convertView.findViewById(R.id.top_date) ;
				holder.topLayout = (LinearLayout) convertView.findViewById(R.id.top_layout) ;
				convertView.setTag(holder) ;
			}else{
				holder = (ViewHolder) convertView.getTag() ;
			}
			final SnsMainFoundDetailResponse item = getFoundItem(position) ;
			String date = new SimpleDateFormat("M月d日").format(new Date(item.getCreateTime())) ;
			holder.image.loadImage(item.getListPic()) ;
			//数量大于10000之后全部为1万+
			if(item.getLookCount()>10000){
				holder.lookCountView.setText("1万+") ;
			}else{
				holder.lookCountView.setText(item.getLookCount()+"") ;	
			}
			holder.titleView.setText(item.getTitle()) ;
			holder.subTitleView.setText(item.getSubTitle()) ;

			// The listener is rebuilt on every bind so that a recycled row captures its current
			// position and item.
			holder.rootView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					clickedPosition = position ;
					//从接口获取Url，判断是不是为空字符串
					if(StringUtils.isBlank(item.getThirdUrl())){
						Intent intent=new Intent(FoundListActivity.this,FoundDetailActivity.class) ;
						intent.putExtra("TITLE", item.getTitle()) ;
						intent.putExtra("URL", item.getH5Url()) ;
						intent.putExtra("FAVOR", item.getFavorCount()) ;//赞
						intent.putExtra("COMMENT", item.getCommentCount()) ;//评论
						intent.putExtra("ID", item.getGid()) ; 
						intent.putExtra("IMGURL", item.getListPic()) ;
						intent.putExtra("SUBTITLE", item.getSubTitle()) ;
						startActivityForResult(intent, 9876) ;
					}else{
						Intent intent=new Intent(FoundListActivity.this,FoundThirdUrlActivity.class) ;
						intent.putExtra("TITLE", item.getTitle()) ;
						intent.putExtra("URL", item.getH5Url()) ;
						intent.putExtra("FAVOR", item.getFavorCount()) ;//赞
						intent.putExtra("COMMENT", item.getCommentCount()) ;//评论
						intent.putExtra("ID", item.getGid()) ; 
						intent.putExtra("IMGURL", item.getListPic()) ;
						intent.putExtra("SUBTITLE", item.getSubTitle()) ;
						// These later puts replace the URL and TITLE values set above, so the
						// third-party screen receives the third-party URL and the fixed title.
						intent.putExtra("URL", item.getThirdUrl()) ;
						intent.putExtra("TITLE", "发现精彩") ;
						startActivityForResult(intent, 9876) ;
					}
				}
			});
			// The layout params are set again on every bind because a recycled row still holds the
			// previous item's header height.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.topLayout.getLayoutParams() ;
			params.width = LinearLayout.LayoutParams.MATCH_PARENT ;
			
			// Rows that are not headers get a 7dp light strip with the date hidden; header rows
			// get a 30dp darker strip that shows the item's date.
			if(!item.isTitle()){
				
				//元素的具体宽高 --动态设置
				params.height = ScreenUtils.dpToPx(getResources(),7); //顶部留空
				holder.topLayout.setLayoutParams(params) ;
				holder.topLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
				holder.dateView.setVisibility(View.GONE) ;
			}else{
				
				//元素的具体宽高 --动态设置
				params.height = ScreenUtils.dpToPx(getResources(),30); //顶部留空
				holder.topLayout.setLayoutParams(params) ;
				holder.topLayout.setBackgroundColor(Color.parseColor("#ECECEC"));
				holder.dateView.setVisibility(View.VISIBLE) ;
				holder.dateView.setText(date) ;
			}
			return convertView;
		}

		private class ViewHolder{
			private TextView titleView ;
			private TextView subTitleView ;
			private SmartImageView image ;
			private TextView lookCountView ;
			private View rootView ;
			private TextView dateView ;
			private LinearLayout topLayout ;
		}

	}

}
