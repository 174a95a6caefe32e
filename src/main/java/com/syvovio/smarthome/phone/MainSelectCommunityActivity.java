/*
 * Lists the user's communities so that one can be picked as the current community. It shows the
 * cached AppState list at once and then refreshes it from the server. Picking a row saves that
 * community and returns its name, code and id with RESULT_OK. The bottom button opens
 * CitySelectActivity, and the list is redrawn from AppState when it returns. Responses are matched
 * against requestTimestamps, and a failed refresh is reported only when no cached list exists.
 */
package com.syvovio.smarthome.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.CitySelectActivity;
import com.syvovio.smarthome.phone.community.CommunityRequester;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.community.bean.CommunityVo;
import com.syvovio.smarthome.phone.community.CommunityAdapter;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainSelectCommunityActivity extends TitleBarActivity implements View.OnClickListener {

	private CommunityRequester communityRequest = new CommunityRequester();
	/**
	 * Timestamps of requests sent by this screen; the callbacks ignore tasks with any other
	 * timestamp.
	 */
	private Set<Long> requestTimestamps = new HashSet<Long>();

	private CommunityAdapter communityAdapter;
	private List<Community> communities = new ArrayList<Community>();
	
	private ListView communityListView;
	private View dividerView;
	
	/**
	 * Last server response for event 11002.
	 */
	private CommunityVo communityInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_main_layout);
		showTitleWithLeftIcon(getString(R.string.community_select), R.drawable.title_btn_back_selector);
		// initViews must run before updateCommunityList, which uses the divider and the adapter it
		// creates.
		initViews();
		updateCommunityList();
		// 访问网络
		long timestamp = System.currentTimeMillis();
		requestTimestamps.add(timestamp);
		communityRequest.getUserCommunityList((UserInfo) null, 11002, timestamp);
	}

	@Override
	protected void onDestroy() {
		communityRequest.clearRequestingSet();
		super.onDestroy();
	}
	
	private void initViews() {
		findViewById(R.id.bottom_btn).setOnClickListener(this);
		// 数据列表
		communityListView = (ListView) findViewById(R.id.repairs_list);
		communityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Community community = (Community) communityAdapter.getItem(position);
				int comId = community.getComId();
				String comName = community.getComName();
				// The chosen community is saved before the result is set, so a caller can read it
				// either from the extras or from preferences.
				PreferencesUtil.saveCurCommunity(MainSelectCommunityActivity.this, community);
				Intent intent = new Intent();
				intent.putExtra("communityname", comName);
				intent.putExtra("comCode", community.getComCode());
				intent.putExtra("comId", comId);
				setResult(RESULT_OK, intent);
				onLeftClick();
			}
		});
		dividerView = findViewById(R.id.line);
		// The divider stays hidden until updateCommunityList finds a non-empty list.
		dividerView.setVisibility(View.INVISIBLE);
		communityAdapter = new CommunityAdapter(this, getLayoutInflater(), communities);
		communityAdapter.setShowSelected(true); // 待选小区中显示选中状态
		communityListView.setAdapter(communityAdapter);
	}
	
	/**
	 * 更新小区列表
	 * 
	 * @return 列表是否不为空
	 */
	private boolean updateCommunityList() {
		// The field is replaced by the AppState list. The result is true when that list has
		// entries, and the error callbacks use it to decide whether to report the failure.
		communities = AppState.getInstance().getCommunities();
		boolean isEmpty = communities.isEmpty();
		if (isEmpty) {
			dividerView.setVisibility(View.INVISIBLE);
		} else {
			dividerView.setVisibility(View.VISIBLE);
		}
		// 对已选小区进行信息更新
		Community curCommunity = PreferencesUtil.getCurCommunity(this);
		int curComId = curCommunity.getComId();
		// The stored current community is overwritten with the fresh copy that has the same comId,
		// so its saved fields follow the latest list.
		for (Community community : AppState.getInstance().getCommunities()) {
			int comId = community.getComId();
			if (curComId == comId) {
				PreferencesUtil.saveCurCommunity(MainSelectCommunityActivity.this, community);
			}
		}
		communityAdapter.setCommunities(communities);
		communityAdapter.notifyDataSetChanged();
		return !isEmpty;
	}
	
	@Override
	protected void onRequestSuccess(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info("MainSelectCommunityActivity", "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 11002:
			communityInfo = (CommunityVo) task.getData();
			// An empty server list does not replace the cache; it only causes a toast when the
			// cache is empty too.
			if (communityInfo.getMyComs().isEmpty()) {
				if(AppState.getInstance().getCommunities().isEmpty()){
					DialogUtils.showLongToast(this,"小区列表为空，请添加小区！");
				}else{
					updateCommunityList();
				}
			} else {
				// Both branches store the server list and redraw. The only difference is the
				// context argument, which is this activity when the sizes differ and null when
				// they match.
				if (communityInfo.getMyComs().size() != AppState.getInstance().getCommunities().size()) {
					AppState.getInstance().updateCommunities(this, communityInfo.getMyComs());
					updateCommunityList();
				} else {
					AppState.getInstance().updateCommunities(null, communityInfo.getMyComs());
					updateCommunityList();
				}
			}
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info("MainSelectCommunityActivity", "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 11002:
			// The error is reported only when the cached list is empty.
			if (!updateCommunityList()) { // 本地有缓存时将错误隐藏
				super.onRequestError(task);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!requestTimestamps.contains(task.getTimestamp())) {
			LogUtils2.info("MainSelectCommunityActivity", "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
		case 11002:
			if (!updateCommunityList()) { // 本地有缓存时将错误隐藏
				super.onRequestFailed(task);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_btn:
			Intent intent = new Intent(this, CitySelectActivity.class);
			startActivityForResult(intent,
					11);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
        // Any result from CitySelectActivity, including a cancel, redraws the list from AppState.
        case 11:
        	updateCommunityList();
    		break;
    	default:
    		break;
        }
	}
}
