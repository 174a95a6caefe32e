/*
 * Shows the current user's own posts in a pull-to-refresh list and lets them delete one. A refresh
 * requests page 1 of 10 posts for the current user's id under event 30013 and replaces the posts
 * list the adapter wraps. Load-more requests the next page after the last row's order time under
 * 30014 and appends. A confirmed delete sends event 30017, whose reply carries the deleted id;
 * that row is removed and a short list is refilled. Other reply events update counts on matching
 * rows in place.
 */
package com.syvovio.smarthome.phone.mine;

import android.content.DialogInterface;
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
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.sns.SnsFeedAdapter;
import com.syvovio.smarthome.phone.sns.SnsPostsDetailActivity;
import com.syvovio.smarthome.phone.sns.SnsSelfDetailActivity;
import com.syvovio.smarthome.phone.sns.SnsTopicDetailActivity;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailVo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;

/**
 * 我的发言
 */
public class MyPostFragment extends BaseFragment{

	private View rootView;
	private PullRefreshListView listView;
	private SnsFeedAdapter adapter;

	private TextView emptyTextView;//空布局提示
	/**
	 * Added to the list only when it has no rows, with one of its two layouts made visible each
	 * time.
	 */
	private View emptyFooterView;
	private RelativeLayout emptyInfoLayout;//正常加载完数据，但是没有数据显示的布局
	private RelativeLayout errorInfoLayout;//加载出错时显示的布局

	private UserBridge requester = new UserBridge();

	private int listType;
	/**
	 * Set to 1 by each refresh and raised by each non-empty load-more page; loadMore requests the
	 * page after it.
	 */
	private int currentPage;

	private ArrayList<SnsAdapterBean> posts;
	/**
	 * Reset by each refresh and cleared by an empty load-more page; a deletion only refills the
	 * list while it is true.
	 */
	private boolean hasMore = true;//没有更多数据时为false

	public MyPostFragment(){
		setListType(1);
		posts = new ArrayList<SnsAdapterBean>();
		mobclickAgentPageName = "MyPostFragment";
	}

	/**
	 * Takes the list type and requester from the caller; both constructors create the posts list
	 * before any view so the adapter shares it.
	 */
	public MyPostFragment(int listType,UserBridge requester){
		setListType(listType);
		this.requester = requester;
		posts = new ArrayList<SnsAdapterBean>();
		mobclickAgentPageName = "MyPostFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		initViews(inflater,container);
		initListeners();
		return rootView;
	}

	private void initViews(LayoutInflater inflater,ViewGroup container){
		rootView = inflater.inflate(R.layout.fragment_my_post, container, false);

		emptyFooterView = inflater.inflate(R.layout.list_empty_foot_view, null);
		emptyTextView = (TextView) emptyFooterView.findViewById(R.id.list_empty_txt_view);
		emptyTextView.setText(getString(R.string.sns_fragment_list_empty));

		listView = (PullRefreshListView) rootView.findViewById(R.id.my_post_list_view);
		// The adapter wraps the same posts list this fragment edits, so each change needs
		// notifyDataSetChanged to show.
		adapter = new SnsFeedAdapter(getActivity(), posts, null,true);
		listView.setAdapter(adapter);

		emptyInfoLayout = (RelativeLayout) emptyFooterView.findViewById(R.id.empty_info_layout);
		errorInfoLayout = (RelativeLayout) emptyFooterView.findViewById(R.id.error_info_layout);
	}

	private void initListeners(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				SnsAdapterBean talk = getPosts().get(position);

				Intent intent = new Intent();
				intent.putExtra("data", talk);
				// Type 2 opens the self detail, 3 and 5 the post detail, 4 the topic detail; other
				// types do nothing.
				switch (talk.getTypeId()){
					case 2:
						intent.setClass(getActivity(), SnsSelfDetailActivity.class);
						break;
					case 3:
					case 5:
						intent.setClass(getActivity(), SnsPostsDetailActivity.class);
						break;
					case 4://话题
						intent.setClass(getActivity(), SnsTopicDetailActivity.class);
						break;
					default:
						return;

				}
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshPosts();
			}
		});
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});

		adapter.setActionListener(new SnsFeedAdapter.OnItemActionListener() {
			@Override
			public void onDeleteClick(final int position) {
				DialogUtils.showConfirmDialog(getActivity(), "",getActivity().getString(R.string.sns_delete_post_info),
						getActivity().getString(R.string.perform),
						getActivity().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is read at confirmation by the position from onDeleteClick; the
						// 30017 reply, not this call, removes it from the list.
						SnsAdapterBean post = getPosts().get(position);
						showProgressDialog(getString(R.string.sns_my_post_delete));
						requester.requestDeleteMyPost(post.getId(),30017);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only when the tab becomes visible with an empty list, so switching back to a
		// filled tab does not reload it.
		// Before the pager attaches the fragment, onResume loads it instead.
		if (isVisibleToUser && requester != null && isAdded()){
			if (getPosts() == null || getPosts().isEmpty()){
				showProgressDialog(getString(R.string.sns_fragment_loading_data));
				refreshPosts();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A filled list is only redrawn; an empty one is loaded behind a progress dialog.
		if(isShowing()){
			if(adapter.getCount() > 0){
				adapter.notifyDataSetChanged();
			}else{
				showProgressDialog(getString(R.string.sns_fragment_loading_data));
				refreshPosts();
			}
		}
	}


	/**
	 * 刷新最新发言
	 */
	private void refreshPosts() {
		// Without a current user the id sent is -1. Page 1 of 10 posts with order time 0 is
		// requested under event 30013, whose reply replaces all rows.
		UserInfo userInfo = UserInfoDao.getCurrentUser();
		long userId = -1;
		if (userInfo != null) {
			userId = userInfo.getUserId();
		}
		requester.requestMyPostList(1, 10, userId, 0,30013);
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Needs at least one row: it asks for the page after currentPage, keyed on the last row's
		// order time, so after a refresh (page 1) it requests page 2 under event 30014.
		int page = getCurrentPage();
		SnsAdapterBean lastPost = getPosts().get(getPosts().size() - 1);
		long orderTime = lastPost.getOrderTime();
		UserInfo userInfo = UserInfoDao.getCurrentUser();
		long userId = -1;
		if (userInfo != null) {
			userId = userInfo.getUserId();
		}
		requester.requestMyPostList(page + 1, 10, userId, orderTime,30014);
	}

	/**
	 * Looks up the row by post id through the adapter and edits it in place. Comment replies set
	 * the comment count, and favor replies mark it liked with the new like count. Detail or bean
	 * replies set likes and a look count one above the reply's, so 7 becomes 8. Unknown posts are
	 * skipped.
	 */
	private void updateItemFromResponse(Object responsedata){
		if (responsedata == null) return;
		if(responsedata instanceof SnsCommentResponse){//评论回执，更新评论总数
			SnsCommentResponse response = (SnsCommentResponse) responsedata;
			SnsAdapterBean snsDetailItem = adapter.getItemById(response.getGid());
			if(snsDetailItem != null){
				snsDetailItem.setCommentCount(response.getTotalCount());
				adapter.notifyDataSetChanged();
			}
		}else if(responsedata instanceof  SnsFavorResponse){//点赞回执，更新点赞数
			SnsFavorResponse response = (SnsFavorResponse) responsedata;
			SnsAdapterBean snsDetailItem = adapter.getItemById(response.getGid());
			if(snsDetailItem != null){
				snsDetailItem.setLike(true);//设置为已赞
				snsDetailItem.setLikeCount(response.getFavorCount());
				adapter.notifyDataSetChanged();
			}
		}else if(responsedata instanceof SnsPostDetailVo){
			SnsPostDetailVo response = (SnsPostDetailVo) responsedata;
			SnsAdapterBean snsDetailItem = adapter.getItemById(response.getGid());
			if(snsDetailItem != null){
				snsDetailItem.setLookCount(response.getLookCount() + 1);
				snsDetailItem.setLikeCount(response.getFavorCount());
				adapter.notifyDataSetChanged();
			}

		}else if(responsedata instanceof SnsAdapterBean){
			SnsAdapterBean responseBean = (SnsAdapterBean) responsedata;
			SnsAdapterBean snsDetailItem = adapter.getItemById(responseBean.getId());
			if(snsDetailItem != null){
				snsDetailItem.setLookCount(responseBean.getLookCount() + 1);
				snsDetailItem.setLikeCount(responseBean.getLikeCount());
				adapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		switch (task.getEvent()) {
			case 30013:
				listView.onLoadingComplete();
				dismissProgressDialog();

				// This local shadows the posts field; the list is cleared before the null check,
				// so a null or empty reply leaves no rows and shows the empty layout.
				ArrayList<SnsAdapterBean> posts = (ArrayList<SnsAdapterBean>) task.getData();
				getPosts().clear();
				if (posts != null && !posts.isEmpty()) {
					getPosts().addAll(posts);
				}
				setCurrentPage(1);
				hasMore = true;
				adapter.notifyDataSetChanged();
				// Removing the footer first keeps it from being added twice when the list stays
				// empty.
				listView.removeFooterView(emptyFooterView);
				if (adapter.getCount() > 0) {
					listView.setSelection(0);
				} else {
					listView.addFooterView(emptyFooterView,null,false);
					emptyInfoLayout.setVisibility(View.VISIBLE);
					errorInfoLayout.setVisibility(View.GONE);
				}
				break;
			case 30014:
				ArrayList<SnsAdapterBean> morePosts = (ArrayList<SnsAdapterBean>) task.getData();
				// An empty page ends paging: hasMore turns false and the list is told nothing more
				// is left.
				if (morePosts != null && !morePosts.isEmpty()) {
					listView.onLoadingComplete();
					getPosts().addAll(morePosts);
					setCurrentPage(getCurrentPage()+1);
					adapter.notifyDataSetChanged();
				} else {
					hasMore = false;
					listView.onLoadingComplete(true);
				}
				break;
			case 30017:
				listView.onLoadingComplete();
				dismissProgressDialog();
				// The reply data is the deleted post's id, and only the first row with that id is
				// removed.
				long postId = (Long) task.getData();
				for (int i = 0, size = getPosts().size(); i < size; i++) {
					if (getPosts().get(i).getId() == postId) {
						getPosts().remove(i);
						listView.onLoadingComplete();
						adapter.notifyDataSetChanged();
						// size is the count before removal, so a list that had under 10 posts (one
						// page) triggers loadMore to refill while the server may still have more;
						// for example 9 posts before the delete leave 8 and request the next page.
						// loadMore pages after the last post shown, so an emptied list does not.
						if(size > 1 && size < 10 && hasMore){
							loadMore();
						}
						break;
					}
				}
				// Shows the empty layout when the deletion left no rows.
				if (adapter.getCount() == 0) {
					listView.addFooterView(emptyFooterView, null, false);
					errorInfoLayout.setVisibility(View.GONE);
					emptyInfoLayout.setVisibility(View.VISIBLE);
				}
				break;

			case 110114://帖子详情回执，更新查看数
				// Detail replies wrap the post; a missing post skips the update.
				SnsPostDetailVo snsBlog = ((SnsPostDetailResponse) task.getData()).getSnsBlog();
				if(snsBlog != null)
					updateItemFromResponse(snsBlog);
				break;
			case 110116:
			case 110125:
			case 110130:
			case 110131:
				updateItemFromResponse(task.getData());
				break;
			case 110128:
				SnsAdapterBean revResponse = (SnsAdapterBean) task.getData();
				if(revResponse != null){
					updateItemFromResponse(revResponse);
				}
				break;
		}
	}
	@Override
	protected void onRequestError(BaseTask task) {
		switch (task.getEvent()) {
			case 30013:
			case 30014:
				super.onRequestError(task);
				listView.onLoadingComplete();
				// A failed load keeps existing rows and only stops the indicator; with none, the
				// error layout is shown.
				if(adapter.getCount() == 0){
					listView.removeFooterView(emptyFooterView);
					listView.addFooterView(emptyFooterView,null,false);
					errorInfoLayout.setVisibility(View.VISIBLE);
					emptyInfoLayout.setVisibility(View.GONE);
				}
				break;
			case 30017://删除请求
				// A failed deletion leaves the list untouched; only the base handler runs.
				super.onRequestError(task);
				break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		// Runs for every failed event, including those the switch below skips.
		listView.onLoadingComplete();
		switch (task.getEvent()) {
			case 30013:
			case 30014:
				super.onRequestFailed(task);
				listView.onLoadingComplete();
				// With no rows a failed load shows the empty layout, not the error one.
				if(adapter.getCount() == 0){
					listView.removeFooterView(emptyFooterView);
					listView.addFooterView(emptyFooterView,null,false);
					errorInfoLayout.setVisibility(View.GONE);
					emptyInfoLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 30017://删除请求
				super.onRequestFailed(task);
				break;
		}

	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public ArrayList<SnsAdapterBean> getPosts() {
		return posts;
	}
}
