/*
 * Shows a user's collected posts in a pull-to-refresh list and lets them remove a post from the
 * collection. A refresh asks requester for the first page under event 30020 and replaces the posts
 * list the adapter wraps, while load-more pages from the last row's order time under 30021 and
 * appends. A confirmed removal sends event 110150 tagged with a timestamp. The timestamp-to-id map
 * lets the reply drop the right row and refill the list if it fell below a page. Other reply
 * events update counts on matching rows in place.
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
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The posts list is created in either constructor, before any view exists, so the adapter built
 * later in initViews wraps that same list and sees every change made here.
 */
public class CollectPostFragment extends BaseFragment {

	private View rootView;
	private PullRefreshListView listView;
	private SnsFeedAdapter adapter;

	private TextView emptyTextView;//空布局提示

	/**
	 * Added to the list only when it has no rows; each time it is added, exactly one of its empty
	 * and error layouts is made visible.
	 */
	private View emptyFooterView;
	private RelativeLayout emptyInfoLayout;//正常加载完数据，但是没有数据显示的布局
	private RelativeLayout errorInfoLayout;//加载出错时显示的布局

	private UserBridge requester = new UserBridge();

	private int listType;
	private int currentPage;

	/**
	 * Sent with both list requests, and the row count below which a removal asks for more.
	 */
	private int pageSize = 20;

	private ArrayList<SnsAdapterBean> posts;
	/**
	 * Reset on each refresh; an empty load-more page sets it false, which stops removals from
	 * requesting more.
	 */
	private boolean hasMore = true;//没有更多数据时为false

	/**
	 * 取消收藏请求的时间戳，用于匹配回执
	 * */
	private Set<Long> pendingTimestamps = new HashSet<Long>();
	/**
	 * 取消收藏的当前item的postid
	 * */
	private long pendingPostId;
	/**
	 * 取消收藏请求的时间戳对应的postid
	 * */
	private Map<Long, Long> pendingPostIds = new HashMap<Long, Long>();

	public CollectPostFragment(){
		setListType(1);
		posts = new ArrayList<SnsAdapterBean>();
		mobclickAgentPageName = "CollectPostFragment";
	}

	public CollectPostFragment(int listType,UserBridge requester){
		setListType(listType);
		this.requester = requester;
		posts = new ArrayList<SnsAdapterBean>();
		mobclickAgentPageName = "CollectFragment";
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
				// Type 2 opens the self detail screen, 3 and 5 the post detail, 4 the topic
				// detail; any other type opens nothing. The row bean goes along under the key
				// data.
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
				DialogUtils.showConfirmDialog(getActivity(), "",getActivity().getString(R.string.sns_delete_collect_post_info),
						getActivity().getString(R.string.perform),
						getActivity().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SnsAdapterBean itemData = getPosts().get(position);
								showProgressDialog(null);
								// This millisecond time tags the request, and the reply handlers
								// act only on replies whose timestamp is in pendingTimestamps.
								long timestamp = System.currentTimeMillis();
								pendingTimestamps.add(timestamp);
								// The post id is kept per timestamp, so each matching reply
								// removes the item it was sent for.
								pendingPostId = itemData.getId();
								pendingPostIds.put(timestamp, itemData.getId());
								new SnsRequestBridge().postCollect(110150, itemData.getId(), 0, timestamp);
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
		// Loads when the tab becomes visible only if no posts are held yet.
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
	 * 刷新最新收藏
	 */
	private void refreshPosts() {
		// Passes order time 0 where loadMore passes the last row's; the 30020 reply replaces all
		// rows.
		requester.requestMyPosts(30020,pageSize ,0);
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Needs at least one row, because the next page is keyed on the last row's order time: if
		// that row's order time is T, pageSize more posts are requested with T under event 30021.
		SnsAdapterBean lastPost = getPosts().get(getPosts().size() - 1);
		long orderTime = lastPost.getOrderTime();
		requester.requestMyPosts(30021,pageSize,orderTime);
	}

	/**
	 * Finds the row by post id through the adapter and updates it in place. Comment replies set
	 * the comment count, and favor replies mark it liked and set the like count. Detail or bean
	 * replies set the like count and a look count one above the reply's, so a reply with 7 looks
	 * shows 8. Posts not in the list are ignored.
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
			case 30020:
				listView.onLoadingComplete();
				dismissProgressDialog();

				// This local shadows the posts field; getPosts() is still the adapter's list,
				// cleared before the null check so a null or empty reply leaves no rows.
				ArrayList<SnsAdapterBean> posts = (ArrayList<SnsAdapterBean>) task.getData();
				getPosts().clear();
				markAnonymousPosts(posts);
				if (posts != null && !posts.isEmpty()) {
					getPosts().addAll(posts);
				}
				setCurrentPage(1);
				hasMore = true;
				adapter.notifyDataSetChanged();
				// Removing the footer first keeps it from being added twice; it returns only when
				// no rows are left.
				listView.removeFooterView(emptyFooterView);
				if (adapter.getCount() > 0) {
					listView.setSelection(0);
				} else {
					listView.addFooterView(emptyFooterView,null,false);
					emptyInfoLayout.setVisibility(View.VISIBLE);
					errorInfoLayout.setVisibility(View.GONE);
				}
				break;
			case 30021:
				ArrayList<SnsAdapterBean> morePosts = (ArrayList<SnsAdapterBean>) task.getData();
				// An empty page marks the end: hasMore turns false and the list is told no more
				// data is left.
				if (morePosts != null && !morePosts.isEmpty()) {
					listView.onLoadingComplete();
					markAnonymousPosts(morePosts);
					getPosts().addAll(morePosts);
					setCurrentPage(getCurrentPage()+1);
					adapter.notifyDataSetChanged();
				} else {
					hasMore = false;
					listView.onLoadingComplete(true);
				}
				break;

			case 110114://帖子详情回执，更新查看数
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
			case 110146:
				refreshPosts();
				break;
			case 110150://取消收藏回执
				// Replies whose timestamp this fragment never recorded are ignored. The id comes
				// from the map entry for this timestamp, so replies arriving out of order still
				// remove their own rows.
				if (pendingTimestamps.contains(task.getTimestamp())){
					dismissProgressDialog();
					DialogUtils.showLongToast(getActivity(), "取消收藏成功");
					pendingPostId = pendingPostIds.get(task.getTimestamp());
					for (int i = 0, size = getPosts().size(); i < size; i++) {
						if (getPosts().get(i).getId() == pendingPostId) {
							getPosts().remove(i);
							listView.onLoadingComplete();
							adapter.notifyDataSetChanged();
							// Size is read after the removal: with pageSize 20, a list left with 1
							// to 19 rows requests the next page while hasMore is true, and an
							// emptied list does not, since loadMore needs a last row.
							if(!getPosts().isEmpty() && getPosts().size() < pageSize && hasMore){
								loadMore();
							}
							break;
						}
					}
					if (adapter.getCount() == 0) {
						listView.addFooterView(emptyFooterView, null, false);
						errorInfoLayout.setVisibility(View.GONE);
						emptyInfoLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
		}
	}
	@Override
	protected void onRequestError(BaseTask task) {
		switch (task.getEvent()) {
			case 30020:
			case 30021:
				super.onRequestError(task);
				listView.onLoadingComplete();
				// With rows present a failed load keeps them and only stops the loading indicator;
				// with none, the error layout is shown.
				if(adapter.getCount() == 0){
					listView.removeFooterView(emptyFooterView);
					listView.addFooterView(emptyFooterView,null,false);
					errorInfoLayout.setVisibility(View.VISIBLE);
					emptyInfoLayout.setVisibility(View.GONE);
				}
				break;
			case 110150:
				// Removal errors reach the base handler only for requests this fragment sent.
				if (pendingTimestamps.contains(task.getTimestamp())){
					super.onRequestError(task);
				}
				break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		// Runs for every failed event, including those the switch below skips.
		listView.onLoadingComplete();
		switch (task.getEvent()) {
			case 30020:
			case 30021:
				super.onRequestFailed(task);
				listView.onLoadingComplete();
				if(adapter.getCount() == 0){
					listView.removeFooterView(emptyFooterView);
					listView.addFooterView(emptyFooterView,null,false);
					errorInfoLayout.setVisibility(View.GONE);
					emptyInfoLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 110150:
				if (pendingTimestamps.contains(task.getTimestamp())){
					super.onRequestFailed(task);
				}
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
	/**
	 *  判断列表中是否是自己的匿名发帖
	 */
	private void markAnonymousPosts(ArrayList<SnsAdapterBean> posts) {
		if (posts == null) {
			return;
		}
		UserInfo info = UserInfoDao.getCurrentUser();
		long myId = -1;
		if (info != null) {
			myId = info.getUserId();
		}
		for (SnsAdapterBean temp : posts) {
			if (temp.isAnonymous()) {
				if (temp.getCreator().getUserId() == myId) {
					temp.setShowUserInfo(true);
				} else {
					temp.setShowUserInfo(false);
				}
			}
		}
	}
}
