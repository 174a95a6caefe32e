/*
 * Hosts two notice tabs for the community whose id arrives in the intent as comId; without an id
 * it only shows a toast and builds no tabs. The right title button shows the current community's
 * name. It opens the community picker, or the login screen when the user is not logged in.
 * onResume compares that button text with the stored current community. onTabSelected refreshes
 * the chosen tab's fragment and reports a notice event labelled with the tab.
 */
package com.syvovio.smarthome.phone.community;

import android.content.Intent;
import android.os.Bundle;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.MainSelectCommunityActivity;
import com.syvovio.smarthome.phone.HomeTabs;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.UserLoginActivity;
import com.syvovio.smarthome.phone.base.TabActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends TabActivity {

	private BulletinTaskRunner noticeRequest = new BulletinTaskRunner();

	List<Community> communities = new ArrayList<Community>();

	PropertyNoticeFragment propertyNotices;

	DianNoticeFragment ddbNotices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int comId = intent.getIntExtra("comId", -1);
		if (comId == -1) {
			DialogUtils.showShortToast(this, getString(R.string.notice_getnotice_list_failed_text));
		} else {
			loadCommunities();

			showTitleWithRightText(getString(R.string.notice_list_title), R.drawable.title_btn_back_selector, PreferencesUtil.getCurCommunity(this).getComName());
			setRightGoVisible(true);

			propertyNotices = new PropertyNoticeFragment(comId);
			ddbNotices = new DianNoticeFragment(comId);
			addTab(propertyNotices, getResources().getString(R.string.notice_property_text));
			addTab(ddbNotices, getResources().getString(R.string.notice_ddb_text));
			refreshTabs();
			loadNotices(comId); // 获取园区公告
		}
	}

	/**
	 * 查询公告信息
	 * 
	 * @param comId
	 */
	protected void loadNotices(int comId) {
		noticeRequest.loadBulletinList(comId, 20, 1, 1, true);
	}

	/**
	 * 加载小区
	 */
	public void loadCommunities() {

		// The new list is replaced at once by the one from AppState; when that list is empty, the
		// stored current community is added to it.
		communities = new ArrayList<Community>();
		communities = AppState.getInstance().getCommunities();
		if (communities.isEmpty()) {
			communities.add(PreferencesUtil.getCurCommunity(this));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Community community = PreferencesUtil.getCurCommunity(this);
		if (community.getComName() != null) {
			// The comparison is by name. A changed name means a different community was picked, so
			// both tabs take its id and the visible tab is reloaded.
			if (!community.getComName().equals(rightButton.getText().toString())) {
				rightButton.setText(community.getComName());
				// Both fragments are created together in onCreate, so checking one covers both;
				// both stay null when comId was missing.
				if (propertyNotices != null)
					propertyNotices.communityId = ddbNotices.communityId = community.getComId();
				onTabSelected(getViewPager().getCurrentItem()); // 刷新当前的公告
			}
		}
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();

		// Choosing a community requires a login, so a logged-out user is sent to the login screen
		// instead.
		if (UserInfoDao.isLoggedIn()) { // 判断是否登录
			startActivity(new Intent(NoticeListActivity.this, MainSelectCommunityActivity.class));
		} else {
			startActivity(new Intent(this, UserLoginActivity.class));
		}

	}

	@Override
	protected void onTabSelected(int i) {

		// Ignores tab selections made before the fragments exist or after onCreate gave up on a
		// missing comId.
		if (propertyNotices == null || ddbNotices == null) {
			return;
		}
		switch (i) {

		case 0:
			propertyNotices.onRefresh(); // 刷新物业公告
			onReportEvent(HomeTabs.HomeTab.EVENT_NOTICE, "物业公告");
			break;
		case 1:
			ddbNotices.onRefresh(); // 刷新点点帮公告
			onReportEvent(HomeTabs.HomeTab.EVENT_NOTICE, "点点帮公告");
			break;
		default:
			break;
		}
	}

}
