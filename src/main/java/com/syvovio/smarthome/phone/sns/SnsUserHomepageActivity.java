/*
 * Shows one user's post feed under a header with their name, sex icon, avatar and address. The
 * feed supports pull-to-refresh, load-more in pages of 10, and a title bar whose background fades
 * in as the header scrolls away. The user comes from the intent extra under userBeanKey; onResume
 * binds it and loads the first page while the list is empty. Each list request stamps
 * requestTimestamp, and results carrying any other stamp are dropped, so only the latest refresh
 * or page lands. Results of other events, such as comments, likes, post details and topic joins,
 * update the matching item's counters through updateItemFromResponse.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailVo;
import com.syvovio.smarthome.phone.sns.bean.SnsPostTextResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.sns.request.PersonalPostTask;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;

public class SnsUserHomepageActivity extends BaseActivity {
	private String tag = "SnsUserHomepageActivity";
	// 帖子数据组
	private ArrayList<SnsAdapterBean> snsList;
	// 显示列表数据的Adapter
	private SnsFeedAdapter adapter;
	/* Views */
	// 顶部透明变色的titlebar
	private RelativeLayout titleBarLayout;
	private ImageButton returnButton;
	// 帖子列表ListView
	private PullRefreshListView postListView;
	// 列表ListView空页面
	private View emptyFootView;
	// 页面空帖子提示文字
	private TextView emptyTextView;
	// 页面载入时载入圈
	private ProgressBar progressBar;
	// ListView HeadView相关
	private int headHideHeight;
	private View headView;
	private SmartImageView userHeadView;
	private TextView userNameView;
	private ImageView sexView;
	private TextView addressView;
	// 空角标错误页面
	private RelativeLayout emptyInfoLayout;
	private RelativeLayout errorInfoLayout;
	/* Request */
	private PersonalPostTask snsRequest;
	// 请求时间戳
	private long requestTimestamp;
	// 页面Index
	private int pageIndex;
	/**
	 * Whose homepage this is; filterAnonymous compares its id with the logged-in user's.
	 */
	private SnsUserBean userBean;

	/**
	 * Intent extra key under which callers pass the SnsUserBean to show.
	 */
	public static String userBeanKey = "userBean";

	public ArrayList<SnsAdapterBean> getSnsList() {
		return snsList;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public SnsUserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(SnsUserBean userBean) {
		this.userBean = userBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sns_personal_homepage);
		// initData must run first because initViews builds the adapter from snsList and the user
		// bean; listeners come last since they reference the views.
		initData();
		initViews();
		initListeners();
	}

	/**
	 * 绘制Views
	 */
	private void initViews() {
		snsRequest = new PersonalPostTask();
		titleBarLayout = (RelativeLayout) findViewById(R.id.user_home_page_title_bar_layout);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		returnButton = (ImageButton) findViewById(R.id.return_btn);
		postListView = (PullRefreshListView) findViewById(R.id.personal_post_list_view);
		// Height of the header part that stays hidden; the list and the fling alpha calculation
		// both use it.
		headHideHeight = getResources().getDimensionPixelSize(R.dimen.mine_head_Img_hide_height);
		postListView.setHeadHideHeight(headHideHeight);
		// 刷新Interval
		postListView.setRefreshInterval(10000L);
		adapter = new SnsFeedAdapter(this, getSnsList(), getUserBean(), false);
		headView = getLayoutInflater().inflate(R.layout.sns_personal_homepage_head_view, null);
		emptyFootView = getLayoutInflater().inflate(R.layout.list_empty_foot_view, null);
		postListView.addSubHeadView(headView);
		postListView.setAdapter(adapter);

		userHeadView = (SmartImageView) headView.findViewById(R.id.user_head_view);
		userHeadView.setDefultDownLoadAndFailureImage(R.drawable.default_usericon,
				R.drawable.default_usericon);
		userNameView = (TextView) headView.findViewById(R.id.user_name_view);
		sexView = (ImageView) headView.findViewById(R.id.sex_view);
		addressView = (TextView) headView.findViewById(R.id.address_view);
		emptyTextView = (TextView) emptyFootView.findViewById(R.id.list_empty_txt_view);
		emptyTextView.setText(getString(R.string.sns_personal_homepage_list_empty));
		/* 空页面与错误页面 */
		emptyInfoLayout = (RelativeLayout) emptyFootView.findViewById(R.id.empty_info_layout);
		errorInfoLayout = (RelativeLayout) emptyFootView.findViewById(R.id.error_info_layout);
	}

	/**
	 * 初始化！
	 */
	private void initData() {
		setUserBean((SnsUserBean) getIntent().getSerializableExtra(userBeanKey));
		snsList = new ArrayList<SnsAdapterBean>();
	}

	private void initListeners() {
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 刷新
		postListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFirstPage();
			}
		});
		// 加载更多
		postListView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadNextPage();
			}
		});
		// item点击事件
		postListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (getSnsList().isEmpty()) {
					return;
				}
				if (i >= getSnsList().size() || i < 0) {
					return; // 处理onRefresh也会调用OnItemClick的情况
				}
				SnsAdapterBean bean = getSnsList().get(i);
				Intent intent = new Intent();
				switch (bean.getTypeId()) {
				case 1:// 活动
					intent.setClass(SnsUserHomepageActivity.this, SnsActDetailActivity.class);
					// Activity items pass their first small picture URL, or null when there is none.
					intent.putExtra("SHAREIMAGE", bean.getSmallPicUrl().size() > 0 ? bean.getSmallPicUrl().get(0) : null);
					break;
				case 4:// 话题
					intent.setClass(SnsUserHomepageActivity.this, SnsTopicDetailActivity.class);
					break;
				case 3:// 讨论帖
				case 5:// 看一看
					intent.setClass(SnsUserHomepageActivity.this, SnsPostsDetailActivity.class);
					break;
				case 2:// 自拍
					intent.setClass(SnsUserHomepageActivity.this, SnsSelfDetailActivity.class);
					break;
				// Unknown type ids open nothing.
				default:
					return;
				}
				// Every handled type passes the whole item as the "data" extra.
				intent.putExtra("data", bean);
				startActivity(intent);
			}
		});
		// 颠簸状态
		postListView.setOnFlingListener(new PullRefreshListView.OnFlyingListener() {
			@Override
			public void onFling() {
				// 获取headviewlayout_head的位置对象
				int finalAlpha;
				Rect heightRect = new Rect();
				int[] location = new int[2];
				headView.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
				headView.getGlobalVisibleRect(heightRect);

				// 计算当前 HeadView 拉出来多少
				int bounceHeight = headView.getMeasuredHeight();
				// How much of the header can show beyond its hidden part; zero leaves no range to
				// fade over, so the alpha is left unchanged.
				int visiableHeight = bounceHeight - headHideHeight;
				if (visiableHeight == 0) {
					return;
				}
				// The header's currently visible height on screen.
				int curBounceHeight = heightRect.bottom - heightRect.top;
				// If the visible rect still reports full height but the header has moved above the
				// screen's top edge, it is treated as fully scrolled away.
				if (curBounceHeight >= visiableHeight && location[1] + headHideHeight < 0) {
					curBounceHeight = 0;
				}
				// Alpha rises as the header scrolls away, over a range shortened by the title bar
				// height, in integer math. With 400 visible, a title height of 100 and
				// curBounceHeight 200, the result is 255*200/300 = 170. At 400 the result is 0,
				// and at 100 or less it reaches 255 or more, which the clamps below cap.
				finalAlpha = 255 * (visiableHeight - curBounceHeight)
						/ (visiableHeight - getResources().getDimensionPixelSize(
								R.dimen.title_height));
				if (finalAlpha > 255) {
					finalAlpha = 255;
				}
				if (finalAlpha <= 0) {
					finalAlpha = 0;
				}
				// Only the background drawable's alpha changes, so the button inside the bar stays
				// fully visible.
				titleBarLayout.getBackground().setAlpha(finalAlpha);
			}
		});
	}

	private void loadFirstPage() {
		// Shows the progress bar, stamps requestTimestamp so replies to earlier requests are
		// ignored, and asks for the first 10 posts in the current community's city as event
		// 110107.
		progressBar.setVisibility(View.VISIBLE);
		String cityCode = PreferencesUtil.getCurCommunity(this).getCityCode();
		requestTimestamp = System.currentTimeMillis();
		snsRequest.refreshPersonalPosts(requestTimestamp, getUserBean().getUserId(),
				10, getUserBean().isDummy(), cityCode,
				110107);
	}

	private void loadNextPage() {
		int num = getPageIndex();
		// The last loaded item's orderTime is the paging cursor, sent with page pageIndex+1. The
		// list must already hold at least one item. The reply arrives as event 110108.
		SnsAdapterBean adapterBean = getSnsList().get(getSnsList().size() - 1);
		String cityCode = PreferencesUtil.getCurCommunity(this).getCityCode();
		requestTimestamp = System.currentTimeMillis();
		snsRequest.loadMorePersonalPosts(requestTimestamp, getUserBean().getUserId(), num + 1,
				10, adapterBean.getOrderTime(), getUserBean().isDummy(),
				cityCode, 110108);
	}

	private void bindUserInfo(SnsUserBean userInfoBean) {
		userNameView.setText(userInfoBean.getUserName());
		// Sex code 2 shows the girl icon; any other value shows the boy icon.
		if (userInfoBean.getSex() == 2) {
			sexView.setImageResource(R.drawable.icn_girl);
		} else {
			sexView.setImageResource(R.drawable.icn_boy);
		}
		userHeadView.loadCircleImage(userInfoBean.getImage());
		// Dummy users with a blank address show a fixed sample community name instead.
		if (userInfoBean.isDummy() && StringUtils.isBlank(userInfoBean.getAddress())) {
			addressView.setText("示例小区");
		} else {
			addressView.setText(userInfoBean.getAddress());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 绑定用户信息
		bindUserInfo(getUserBean());
		// While the list is empty each resume loads the first page behind a progress dialog;
		// otherwise it just redraws so item changes made since the last draw show.
		if (adapter.getCount() == 0) {
			showProgressDialog(getString(R.string.app_msg_loading));
			loadFirstPage();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		switch (task.getEvent()) {
		case 110107:
			// Ignored unless it answers the latest request.
			if (task.getTimestamp() == requestTimestamp) {
				dismissProgressDialog();
				postListView.onLoadingComplete();
				progressBar.setVisibility(View.GONE);
				// A refresh replaces the list and resets the page counter to 1, the page just
				// loaded.
				setPageIndex(1);
				getSnsList().clear();
				ArrayList<SnsAdapterBean> data = (ArrayList<SnsAdapterBean>) task.getData();
				if (data != null && !data.isEmpty()) {
					filterAnonymous(data);
					getSnsList().addAll(data);
				}
				adapter.notifyDataSetChanged();

				// Removing the footer first keeps it from being added twice; it returns only when
				// the list is still empty, showing the empty layout.
				postListView.removeFooterView(emptyFootView);
				if (adapter.getCount() > 0) {
					postListView.setSelection(0);
				} else {
					postListView.addFooterView(emptyFootView, null, false);
					// 显示空页面
					emptyInfoLayout.setVisibility(View.VISIBLE);
					errorInfoLayout.setVisibility(View.GONE);
				}
			}
			break;
		case 110108:
			if (task.getTimestamp() == requestTimestamp) {
				progressBar.setVisibility(View.GONE);
				ArrayList<SnsAdapterBean> data = (ArrayList<SnsAdapterBean>) task.getData();
				if (data != null && !data.isEmpty()) {
					// A non-empty page is appended and bumps pageIndex; an empty one calls
					// onLoadingComplete(true) and leaves pageIndex unchanged.
					postListView.onLoadingComplete();
					filterAnonymous(data);
					getSnsList().addAll(data);
					setPageIndex(getPageIndex() + 1);
					adapter.notifyDataSetChanged();
				} else {
					postListView.onLoadingComplete(true);
				}
			}
			break;
		case 110114:
			// The blog object is taken out of the wrapper because updateItemFromResponse picks its
			// branch by the runtime type SnsPostDetailVo.
			SnsPostDetailVo snsPostDetailVo = ((SnsPostDetailResponse) task.getData()).getSnsBlog();
			if (snsPostDetailVo != null) {
				updateItemFromResponse(snsPostDetailVo);
			}
			break;
		case 110116:
			// These events pass their data straight through; which counters change depends on the
			// data's runtime type.
			updateItemFromResponse(task.getData());
			break;
		case 110125:
			updateItemFromResponse(task.getData());
			break;
		case 110130:
			updateItemFromResponse(task.getData());
			break;
		case 110131:
			updateItemFromResponse(task.getData());
			break;
		case 110145:
			updateItemFromResponse(task.getData());
			break;
		case 110128:
			SnsAdapterBean bean = (SnsAdapterBean) task.getData();
			if (bean != null) {
				updateItemFromResponse(bean);
			}
			break;
		case 110152:
			SnsPostTextResponse postResponse = (SnsPostTextResponse) task.getData();
			if (postResponse != null) {
				updateItemFromResponse(postResponse);
			}
			break;
		default:
			break;
		}
	}

	private void updateItemFromResponse(Object responseData) {
		// Finds the list item with adapter.getItemById and changes its counters in place. Data of
		// any other type, or an id not in the list, changes nothing.
		if (responseData != null) {
			if (responseData instanceof SnsCommentResponse) {
				// 评论响应
				SnsCommentResponse favorResponse = (SnsCommentResponse) responseData;
				SnsAdapterBean adapterBean = adapter.getItemById(favorResponse.getGid());
				if (adapterBean != null) {
					// A comment sets the comment count to the server total and also adds one to
					// the topic join count.
					adapterBean.setCommentCount(favorResponse.getTotalCount());
					adapterBean.setTopicJoinCount(adapterBean.getTopicJoinCount() + 1);
					adapter.notifyDataSetChanged();
				}
			} else if (responseData instanceof SnsFavorResponse) {
				// 点赞响应
				SnsFavorResponse favorResponse = (SnsFavorResponse) responseData;
				SnsAdapterBean adapterBean = adapter.getItemById(favorResponse.getGid());
				if (adapterBean != null) {
					adapterBean.setLike(true);
					adapterBean.setLikeCount(favorResponse.getFavorCount());
					adapter.notifyDataSetChanged();
				}
			} else if (responseData instanceof SnsPostDetailVo) {
				SnsPostDetailVo snsPostDetailVo = (SnsPostDetailVo) responseData;
				SnsAdapterBean adapterBean = adapter.getItemById(snsPostDetailVo.getGid());
				if (adapterBean != null) {
					// Opening a post counts as one more look, so the shown look count is the
					// server value plus one; the SnsAdapterBean branch below does the same.
					adapterBean.setLookCount(snsPostDetailVo.getLookCount() + 1);
					adapterBean.setLikeCount(snsPostDetailVo.getFavorCount());
					adapter.notifyDataSetChanged();
				}
			} else if (responseData instanceof SnsAdapterBean) {
				SnsAdapterBean snsAdapterBean = (SnsAdapterBean) responseData;
				SnsAdapterBean adapterBean = adapter.getItemById(snsAdapterBean.getId());
				if (adapterBean != null) {
					adapterBean.setLookCount(snsAdapterBean.getLookCount() + 1);
					adapterBean.setLikeCount(snsAdapterBean.getLikeCount());
					adapter.notifyDataSetChanged();
				}
			} else if (responseData instanceof SnsPostTextResponse) {
			    SnsPostTextResponse response = (SnsPostTextResponse) responseData;
                // The item is matched by the response's topic id, so the topic card's join count
                // goes up by one.
                SnsAdapterBean adapterBean = adapter.getItemById(response.getTopicId());
                if (adapterBean != null) {
                    adapterBean.setTopicJoinCount(adapterBean.getTopicJoinCount() + 1);
                    adapter.notifyDataSetChanged();
                }
			}
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		// On either list request, the error layout appears only when the list is empty; items
		// already loaded stay on screen.
		switch (task.getEvent()) {
		case 110107: // 个人帖子列表
		case 110108:
			super.onRequestError(task);
			postListView.onLoadingComplete();
			progressBar.setVisibility(View.GONE);
			// 显示空页面
			if (adapter.getCount() == 0) {
				postListView.removeFooterView(emptyFootView);
				postListView.addFooterView(emptyFootView, null, false);
				// 显示错误页面
				errorInfoLayout.setVisibility(View.VISIBLE);
				emptyInfoLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		// Same handling as errors, except that an empty list shows the empty layout instead of the
		// error layout.
		switch (task.getEvent()) {
		case 110107: // 个人帖子列表
		case 110108:
			super.onRequestFailed(task);
			postListView.onLoadingComplete();
			progressBar.setVisibility(View.GONE);
			// 显示空页面
			if (adapter.getCount() == 0) {
				postListView.removeFooterView(emptyFootView);
				postListView.addFooterView(emptyFootView, null, false);
				errorInfoLayout.setVisibility(View.GONE);
				emptyInfoLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	// 过滤匿名
	private void filterAnonymous(ArrayList<SnsAdapterBean> data) {
		UserInfo userInfo = UserInfoDao.getCurrentUser();
		// Without a logged-in user the id is -1, so the page is treated as someone else's.
		long userId = userInfo != null ? userInfo.getUserId() : -1;
		// On another user's page, that user's anonymous posts are removed outright. Other authors'
		// anonymous posts hide their author unless the viewer wrote them. The loop runs backwards
		// so each removal leaves the items not yet visited at their indices.
		if (getUserBean().getUserId() != userId) {
			for (int i = data.size() - 1; i >= 0; i--) {
				if (data.get(i).getCreator().getUserId() == getUserBean().getUserId()) {
					if (data.get(i).isAnonymous())
						data.remove(i);
				} else {
					if (data.get(i).getCreator().getUserId() == userId)
						continue;
					if (data.get(i).isAnonymous())
						data.get(i).setShowUserInfo(false);
				}
			}
		} else {
			// On the viewer's own page nothing is removed; only anonymous posts by other authors
			// hide their author info.
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).isAnonymous()
						&& data.get(i).getCreator().getUserId() != getUserBean().getUserId())
					data.get(i).setShowUserInfo(false);
			}
		}
	}
}
