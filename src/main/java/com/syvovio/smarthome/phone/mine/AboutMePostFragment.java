/*
 * Shows a pull-to-refresh, paged list of "about me" posts and opens a detail screen when a post is
 * tapped. Loading goes through the bridge: loadFirstPage and loadNextPage send requests tagged
 * with events 30015 and 30016. The results come back through onRequestSuccess, onRequestError and
 * onRequestFailed, which are matched by the task's event. postList is the one list shared by the
 * adapter and the click handler, so it must be changed in place and followed by
 * notifyDataSetChanged. A footer is used as the empty or error panel when the list has no rows.
 */
package com.syvovio.smarthome.phone.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.mine.bean.AboutMePostBean;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.sns.SnsPostsDetailActivity;
import com.syvovio.smarthome.phone.sns.SnsSelfDetailActivity;
import com.syvovio.smarthome.phone.sns.SnsTopicDetailActivity;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;

/**
 * 关于我黑板报Fragment
 *
 */
public class AboutMePostFragment extends BaseFragment {

	private View rootView;
	private PullRefreshListView listView;
	private AboutMePostAdapter adapter;
	private ArrayList<AboutMePostBean> postList;
	private View emptyFootView;
	private TextView emptyTextView;
	private RelativeLayout emptyInfoLayout;
	private RelativeLayout errorInfoLayout;
	/**
	 * Number of the last page loaded. It is reset to 1 by a first-page success and raised by one
	 * on each non-empty next-page success.
	 */
	private int page;
	private int sourceType;
	private UserBridge bridge;

	/**
	 * The no-argument form leaves bridge null, so onCreateView builds one from the hosting
	 * activity.
	 */
	public AboutMePostFragment() {
		postList = new ArrayList<AboutMePostBean>();
		mobclickAgentPageName = "AboutMePostFragment";
	}

	/**
	 * 构造方法
	 *
	 * @param type   栏目类型
	 * @param bridge 桥接对象
	 */
	public AboutMePostFragment(int type, UserBridge bridge) {
		setSourceType(type);
		this.bridge = bridge;
		postList = new ArrayList<AboutMePostBean>();
		mobclickAgentPageName = "AboutMePostFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The bridge is created lazily here because the no-argument constructor runs before any
		// activity is attached.
		if (bridge == null) {
			bridge = new UserBridge(getActivity());
		}
		initViews(inflater, container);
		setListeners();
		return rootView;
	}
	
	/**
	 * 初始化视图
	 * 
	 * @param inflater
	 * @param container
	 */
	private void initViews(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater
				.inflate(R.layout.fragment_about_me_post, container, false);
		
		listView = (PullRefreshListView) rootView
				.findViewById(R.id.about_me_post_list_view);
		// The adapter holds the same postList instance, so the list is later cleared and refilled
		// rather than replaced.
		adapter = new AboutMePostAdapter(getActivity(), postList);
		
		// The footer is inflated without a parent because it is only attached to the list when
		// there are no rows to show.
		emptyFootView = inflater.inflate(R.layout.list_empty_foot_view, null);
		emptyTextView = (TextView) emptyFootView
				.findViewById(R.id.list_empty_txt_view);
		emptyTextView.setText(getString(R.string.sns_fragment_list_empty));
		
		listView.setAdapter(adapter);
		emptyInfoLayout = (RelativeLayout) emptyFootView.findViewById(R.id.empty_info_layout);
		errorInfoLayout = (RelativeLayout) emptyFootView.findViewById(R.id.error_info_layout);
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The check skips any click made while nothing is loaded; otherwise the position
				// is used directly as an index into postList.
				if (!getPostList().isEmpty()) {
					SnsAdapterBean bean = getPostList().get(position)
							.getPostBean();
					Intent intent = new Intent();
					intent.putExtra("data", bean);

					intent.putExtra("fromComment", false);
					intent.putExtra("fromAboutMe", true);

					// 按帖子类型选择详情页
					switch (bean.getTypeId()) {
						case 2:
							intent.setClass(getActivity(),
									SnsSelfDetailActivity.class);
							break;
						case 3:
						case 5:
							intent.setClass(getActivity(),
									SnsPostsDetailActivity.class);
							break;
						case 4:
							intent.setClass(getActivity(),
									SnsTopicDetailActivity.class);
							break;
						default:
							intent.setClass(getActivity(),
									SnsPostsDetailActivity.class);
							break;
					}
					startActivity(intent);
				}
			}
		});
		
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFirstPage();
			}
		});
		
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadNextPage();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The first page is fetched only when the tab becomes visible and has no data yet, so
		// switching back to a loaded tab does not reload it.
		if (isVisibleToUser && getPostList() != null && getPostList().isEmpty()) {
			showProgressDialog(getString(R.string.sns_fragment_loading_data));
			loadFirstPage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (isShowing()) {
			// When rows are already present they are only redrawn; an empty list triggers a full
			// first-page load with a progress dialog.
			if (adapter.getCount() > 0) {
				adapter.notifyDataSetChanged();
			} else {
				showProgressDialog(getString(R.string.sns_fragment_loading_data));
				loadFirstPage();
			}
		}
	}

	/**
	 * 加载首次分页
	 */
	private void loadFirstPage() {
		UserInfo currentUser = UserInfoDao.getCurrentUser();
		// With no signed-in user, -1 is sent as the user id.
		long userId = currentUser != null ? currentUser.getUserId() : -1;
		// Asks for page 1 with 10 items and a page key of 0. The reply is routed to the 30015
		// branch of the callbacks.
		bridge.requestAboutMeList(1, 10, userId, 0,
				30015);
	}
	
	/**
	 * 加载下一页
	 */
	private void loadNextPage() {
		// Expects postList to hold at least one item, because the paging key is taken from its
		// last entry.
		int page = getPage();
		UserInfo currentUser = UserInfoDao.getCurrentUser();
		long userId = currentUser != null ? currentUser.getUserId() : -1;
		int postListSize = getPostList().size();
		AboutMePostBean currentPost = getPostList().get(postListSize - 1);
		CommentBean commentBean = currentPost.getCommentBean();
		page += 1;
		// The last post's comment orderTime is the cursor for the next page. For example, with
		// page 1 loaded, page 2 is requested using the orderTime of the tenth post.
		long pageKey = commentBean.getOrderTime();
		bridge.requestAboutMeList(page, 10, userId,
				pageKey, 30016);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.syvovio.smarthome.phone.base.BaseFragment#onRequestSuccess(com.syvovio
	 * .smarthome.phone.base.BaseTask)
	 */
	@Override
	protected void onRequestSuccess(BaseTask task) {
		int event = task.getEvent();
		switch (event) {
			case 30015: {
				listView.onLoadingComplete();
				dismissProgressDialog();
				ArrayList<AboutMePostBean> datas = (ArrayList<AboutMePostBean>) task.getData();
				
				// A first-page result replaces the whole list, even when it comes back empty.
				getPostList().clear();
				if (datas != null && !datas.isEmpty()) {
					getPostList().addAll(datas);
				}
				setPage(1);
				adapter.notifyDataSetChanged();
				
				// The footer is removed first so that it is never attached twice.
				listView.removeFooterView(emptyFootView);
				if (adapter.getCount() > 0) {
					// Scrolls back to the top after a refresh.
					listView.setSelection(0);
				} else {
					listView.addFooterView(emptyFootView, null, false);
					emptyInfoLayout.setVisibility(View.VISIBLE);
					errorInfoLayout.setVisibility(View.GONE);
				}

				break;
			}
			case 30016: {
				ArrayList<AboutMePostBean> datas = (ArrayList<AboutMePostBean>) task.getData();
				// An empty next page calls onLoadingComplete(true) and leaves page unchanged.
				// Otherwise page only advances after the data arrives, so a failed request can be
				// retried with the same page number.
				if (datas != null && !datas.isEmpty()) {
					listView.onLoadingComplete();
					getPostList().addAll(datas);
					int page = getPage();
					page++;
					setPage(page);
					adapter.notifyDataSetChanged();
				} else {
					listView.onLoadingComplete(true);
				}
			}
			default:
				break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.syvovio.smarthome.phone.base.BaseFragment#onRequestError(com.syvovio
	 * .smarthome.phone.base.BaseTask)
	 */
	@Override
	protected void onRequestError(BaseTask task) {
		int event = task.getEvent();
		switch (event) {
			case 30015:
			case 30016: {
				listView.onLoadingComplete();
				super.onRequestError(task);

				// The error panel replaces the list only when nothing is shown; if earlier rows
				// exist they stay on screen.
				if (adapter.getCount() == 0) {
					listView.removeFooterView(emptyFootView);
					listView.addFooterView(emptyFootView, null, false);
					errorInfoLayout.setVisibility(View.VISIBLE);
					emptyInfoLayout.setVisibility(View.GONE);
				}

				break;
			}
			default:
				break;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.syvovio.smarthome.phone.base.BaseFragment#onRequestFailed(com.syvovio
	 * .smarthome.phone.base.BaseTask)
	 */
	@Override
	protected void onRequestFailed(BaseTask task) {
		int event = task.getEvent();
		switch (event) {
			case 30015:
			case 30016: {
				listView.onLoadingComplete();
				super.onRequestFailed(task);
				
				// Unlike onRequestError, this path shows the empty-list panel instead of the error
				// panel.
				if (adapter.getCount() == 0) {
					listView.removeFooterView(emptyFootView);
					listView.addFooterView(emptyFootView, null, false);
					errorInfoLayout.setVisibility(View.GONE);
					emptyInfoLayout.setVisibility(View.VISIBLE);
				}
				
				break;
			}
			default:
				break;
		}
	}

	public ArrayList<AboutMePostBean> getPostList() {
		return postList;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
