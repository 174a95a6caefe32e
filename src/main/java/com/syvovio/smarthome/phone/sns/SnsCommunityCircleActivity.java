/*
 * Shows the current community's circle screen: a header with cover image, name, description,
 * member avatars and post and member counts above two tabs of posts, under a title bar whose
 * background fades in as the page scrolls. onCreate builds the title bar, the header and the tabs,
 * then sends one circle-info request and records its timestamp in pendingTimestamps. The request
 * callbacks act on that event only for timestamps found there. The title bar's post button opens a
 * type selector, its result starts a publisher screen, and a successful return from that screen
 * reloads the visible tab.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseScrollTabActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.sns.bean.CommunityCircleInfoResponse;
import com.syvovio.smarthome.phone.sns.bean.CommunityCircleInfoVo;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.sns.bean.SnsUserVo;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.SnsPostsSelectActivity;
import com.syvovio.smarthome.phone.widgets.ScrollViewWithTabInside;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SnsCommunityCircleActivity extends BaseScrollTabActivity {

	/**
	 * Read from preferences in onCreate; its id keys the circle-info request and its name fills
	 * both the title and the header.
	 */
	private Community community;

	private TextView memberCountView;
	private TextView postCountView;
	private TextView communityNameView;
	private LinearLayout memberImagesLayout;

	private View headView;
	private SnsRequestBridge requester = new SnsRequestBridge();

	private TextView titleText;
	/**
	 * Subtracted from the cover height in updateTitleAlpha; at 0 the fade spans the cover height
	 * minus the title bar height.
	 */
	private int titleOffset;
	private View titleBackgroundView;
	private LinearLayout rightButtonLayout;
	private RelativeLayout helpListLayout;

	private SmartImageView coverImage;

	/**
	 * Request codes for startActivityForResult: postRequestCode for the publisher screens and
	 * selectRequestCode for the post type selector; onActivityResult tells the two flows apart by
	 * them.
	 */
	private int postRequestCode = 1212;
	private int selectRequestCode = 1213;

	private TextView descView;

	/**
	 * 当前滚动位置
	 */
	protected int scrollY;

	/**
	 * 正在等待的时间戳集合
	 */
	private Set<Long> pendingTimestamps = new HashSet<>();
	/**
	 * Assigned in setupTitleBar, so setupTitleBar must run before requestCircleInfo makes it
	 * visible.
	 */
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		community = PreferencesUtil.getCurCommunity(this);// 获取当前登录用户的社区信息

		// Must come before requestCircleInfo and any scroll callback, because it assigns
		// progressBar and titleBackgroundView, which they use.
		setupTitleBar(community.getComName());// 初始化TitleBar

		headView = LayoutInflater.from(this).inflate(R.layout.sns_community_circle_headview, null);
		addHeadView(headView);

		setUnselectedBackgroundRes(R.drawable.sns_tab_normal);
		setTabBackground(R.drawable.sns_tab_selected);
		setSelectedTextColor(getResources().getColor(R.color.app_price));
		setUnselectedTextColor(getResources().getColor(R.color.app_main_black));

		// Tab order here sets the index that viewPager.getCurrentItem() later maps back to a
		// fragment through tabs.
		addTab(getString(R.string.sns_type_new), new SnsCommunityCircleFragment(2));// 社区最新
		addTab(getString(R.string.sns_type_hot), new SnsCommunityCircleFragment(1));// 热门最新
		refreshTabs();// 刷新Tab
		memberImagesLayout = (LinearLayout) headView.findViewById(R.id.sns_community_circle_menber_imgs);// 成员头像容器
		communityNameView = (TextView) headView.findViewById(R.id.com_circlr_head_comname);// 社区名称
		memberCountView = (TextView) headView.findViewById(R.id.com_circlr_head_member_count);// 成员数量
		postCountView = (TextView) headView.findViewById(R.id.com_circlr_head_post_count);// 帖子数量
		coverImage = (SmartImageView) headView.findViewById(R.id.sns_com_circlr_img);// 封面背景
		coverImage.setBackgroundResource(R.drawable.sns_com_default);
		coverImage.setDefultDownLoadAndFailureImage(R.drawable.program_loading,
				R.drawable.sns_com_default);
		descView = (TextView) headView.findViewById(R.id.com_circlr_head_desc);// 社区描述

		helpListLayout = (RelativeLayout) headView.findViewById(R.id.go_help_list_layout);// 需求求助
		helpListLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SnsCommunityCircleActivity.this,
						SnsComHelpListActivity.class);
				startActivity(intent);

			}
		});
		// false fetches the header data only, without asking the current tab fragment to reload.
		requestCircleInfo(false);

		getTabScrollView().setScrollListener(new ScrollViewWithTabInside.OnScrollListener() {

			@Override
			public void onScroll(int y) {
				// Stored so that onResume can reapply the same fade later.
				scrollY = y;
				updateTitleAlpha();
			}
		});
	}

	/**
	 * 请求社区圈信息
	 */
	private void requestCircleInfo(boolean reflash) {
		progressBar.setVisibility(View.VISIBLE);// 显示进度条
		// The send time doubles as the request's id: it is stored before sending, so the callbacks
		// can match the response timestamp against pendingTimestamps and skip any response whose
		// timestamp is not in the set.
		long timeStamp = System.currentTimeMillis();
		pendingTimestamps.add(timeStamp);
		requester.requestCommunityCircleInfos(110111,
				community.getComId(), timeStamp);
		// With reflash true, the visible tab's fragment reloads its list too; it is found through
		// viewPager's current index in tabs.
		if (reflash) {
			SnsCommunityCircleFragment fragment = (SnsCommunityCircleFragment) tabs.get(viewPager.getCurrentItem()).getFragment();
			fragment.loadData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A publisher screen returned OK, so the visible tab reloads to show the new item.
		if (requestCode == postRequestCode && resultCode == RESULT_OK) {
			SnsCommunityCircleFragment fragment = (SnsCommunityCircleFragment) tabs.get(viewPager.getCurrentItem()).getFragment();
			fragment.loadData();
		}
		else if (requestCode == selectRequestCode && resultCode == RESULT_OK && data!= null && data.hasExtra("KEY_SELECT_TYPE")) {
			// The selector returns the chosen type in KEY_SELECT_TYPE: 1 opens the post screen, 2
			// the goods screen and 3 the help screen, each under postRequestCode so that its
			// result reloads the tab; any other value does nothing.
			int selectType = data.getIntExtra("KEY_SELECT_TYPE", 0);
			if (selectType == 1) {// 发表贴子
				startActivityForResult(new Intent(this, SnsPostActivity.class), postRequestCode);
			}
			else if (selectType == 2){// 发表商品
				startActivityForResult(new Intent(this, SnsPostGoodsActivity.class), postRequestCode);
			}
			else if (selectType == 3){//发表求助
				startActivityForResult(new Intent(this, SnsPublishHelpActivity.class), postRequestCode);
			}
		}
	}

	@Override
	protected void onResume() {
		// Reapplies the fade for the saved scrollY, so the title bar matches the scroll position
		// on return.
		updateTitleAlpha();
		super.onResume();
	}

	/**
	 * Maps the scroll position to a title background alpha from 0 to 255. For example, with cover
	 * height 600, titleOffset 0 and title height 100, fullTY is 500. scrollY 0 gives reverseY 600,
	 * tempTY 0 and alpha 0. scrollY 250 gives reverseY 350, tempTY 250 and alpha 127. scrollY 700
	 * gives reverseY 0, tempTY 600 and alpha 306, which is clamped to 255.
	 */
	private void updateTitleAlpha() {
		int fullHeight = coverImage.getMeasuredHeight();
		// A zero measured height means the cover has not been laid out yet, so no alpha is applied
		// until a later scroll or resume.
		if (fullHeight == 0) {
			return;
		}
		// Cover height still visible after scrolling, floored at 0 once the cover has scrolled
		// past.
		int reverseY = fullHeight - scrollY < 0 ? 0 : fullHeight - scrollY;
		int tempTY = fullHeight - titleOffset - reverseY;
		int fullTY = fullHeight - titleOffset
				- getResources().getDimensionPixelSize(R.dimen.title_height);
		int alpha = 255 * tempTY / fullTY;
		if (alpha > 255) {
			alpha = 255;
		}
		if (alpha <= 0) {
			alpha = 0;
		}
		titleBackgroundView.getBackground().setAlpha(alpha);
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		switch (task.getEvent()) {
		case 110111:
			// Only responses carrying a timestamp recorded by requestCircleInfo are applied to the
			// header.
			if (pendingTimestamps.contains(task.getTimestamp())) {
				progressBar.setVisibility(View.GONE);// 隐藏进度条
				CommunityCircleInfoResponse response = (CommunityCircleInfoResponse) task.getData();
				CommunityCircleInfoVo circle = response.getComCircle();
				showMemberImages(circle.getSnsUsers());// 显示社区成员头像列表
				postCountView.setText(circle.getBlogCount()
						+ getString(R.string.sns_post_count_sub));// 显示社区帖子数量
				memberCountView.setText(circle.getUserCount()
						+ getString(R.string.sns_menber_count_sub));// 显示社区成员数量
				coverImage.loadImage(circle.getBgUrl());
				communityNameView.setText(community.getComName());
				descView.setText(circle.getComDesc());
			}
			break;
		// For event 110104 the outcome is the same on success, failure and error: hide the
		// progress bar and end the tab scroll view's loading state.
		case 110104:
			progressBar.setVisibility(View.GONE);// 隐藏状态框
			getTabScrollView().onLoadingComplete();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		switch (task.getEvent()) {
		case 110111:
			// Failure reporting is left to the base class, and only for requests issued by this
			// activity.
			if (pendingTimestamps.contains(task.getTimestamp())) {
				progressBar.setVisibility(View.GONE);// 隐藏进度条
				super.onRequestFailed(task);
			}
			break;
		case 110104:
			progressBar.setVisibility(View.GONE);// 隐藏状态框
			getTabScrollView().onLoadingComplete();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		switch (task.getEvent()) {
		case 110111:
			if (pendingTimestamps.contains(task.getTimestamp())) {
				progressBar.setVisibility(View.GONE);// 隐藏进度条
				super.onRequestError(task);
			}
			break;
		case 110104:
			progressBar.setVisibility(View.GONE);
			getTabScrollView().onLoadingComplete();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears earlier avatars first, so a repeated response replaces the icons rather than
	 * appending to them. It shows at most the first five users: 8 users give 5 icons, and 3 users
	 * give 3.
	 */
	private void showMemberImages(ArrayList<SnsUserVo> users) {
		memberImagesLayout.removeAllViews();
		int count = users.size() > 5 ? 5 : users.size();
		for (int i = 0; i < count; i++) { // 最多显示5个头像
			// Declared final so the click listener can capture this user and open that user's
			// homepage.
			final SnsUserVo user = users.get(i);
			SmartImageView headIcon = new SmartImageView(this);
			// Each icon is a square with sides of sns_head_icon_height, with left and vertical
			// margins and none on the right.
			int headIconOuterRadius = getResources().getDimensionPixelSize(
					R.dimen.sns_head_icon_height); // 头像的外径也为头像的高
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					headIconOuterRadius, headIconOuterRadius);
			imageParams.setMargins(
					getResources().getDimensionPixelSize(
							R.dimen.sns_head_icon_margin_left),
					getResources().getDimensionPixelSize(
							R.dimen.sns_head_icon_margin_up_down), 0,
					getResources().getDimensionPixelSize(
							R.dimen.sns_head_icon_margin_up_down));
			headIcon.setLayoutParams(imageParams);
			// 设置头像的url
			headIcon.loadCircleImage(user.getUserHeadUrl());

			// 设置点击事件，进入头像的个人主页
			headIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							SnsCommunityCircleActivity.this,
							SnsUserHomepageActivity.class);
					intent.putExtra(SnsUserHomepageActivity.userBeanKey,
							new SnsUserBean(user));
					startActivity(intent);

				}
			});
			memberImagesLayout.addView(headIcon);
		}
	}

	/**
	 * 设置标题样式
	 * 
	 * @param title
	 *            标题
	 */
	private void setupTitleBar(String title) {
		titleBackgroundView = findViewById(R.id.title_background);
		titleBackgroundView.setBackgroundResource(R.color.main_theme);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// Starts fully transparent; updateTitleAlpha raises the alpha as the cover scrolls away.
		titleBackgroundView.getBackground().setAlpha(0);//背景透明度为0
		rightButtonLayout = (LinearLayout) findViewById(R.id.title_btn_right_outer);// 外层容器
		LinearLayout leftButtonLayout = (LinearLayout) findViewById(R.id.title_btn_left_outer);// 左边按钮 外层容器
		TextView rightButton = (TextView) findViewById(R.id.title_btn_right);// 右边按钮
		TextView leftButton = (TextView) findViewById(R.id.title_btn_left);// 左边按钮
		leftButton.setBackgroundResource(R.drawable.title_back_white);
		rightButton.setTextColor(getResources().getColor(R.color.white));
		rightButton.setText(getString(R.string.sns_post));
		titleText = (TextView) findViewById(R.id.title_text_center);
		titleText.setTextColor(getResources().getColor(R.color.white));
		titleText.setText(title);// 标题
		ImageView titleIcon = (ImageView) findViewById(R.id.title_icon_center);// 隐藏图片
		titleIcon.setVisibility(View.GONE);

		// The back button and its outer container both close the screen, and both post button
		// views open the selector, so a tap on either hit area works.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		leftButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPostSelector();
			}
		});
		rightButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPostSelector();
			}
		});
	}

	/**
	 * 打开发表选择器
	 */
	private void openPostSelector() {
		// The selector's choice comes back in onActivityResult under selectRequestCode.
		startActivityForResult(new Intent(SnsCommunityCircleActivity.this, SnsPostsSelectActivity.class), selectRequestCode);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
