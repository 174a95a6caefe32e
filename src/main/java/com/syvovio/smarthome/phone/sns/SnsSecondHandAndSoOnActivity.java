/*
 * Shows one post category as a paged, pull-to-refresh list, with a header that holds the
 * category's image, description and post count. A refresh sends a first-page list request and a
 * category-info request under one shared timestamp. Load-more asks for the next page, keyed by the
 * last post's order time. Replies come back through onRequestSuccess, onRequestFailed and
 * onRequestError, which ignore any timestamp that is not in pendingTimestamps and use the loading
 * flag to decide whether to replace or append. When the post or detail screens return their result
 * codes, the list is either reloaded or has a single row replaced.
 */
package com.syvovio.smarthome.phone.sns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.sns.bean.CategoryInfoResponse;
import com.syvovio.smarthome.phone.sns.bean.SectionBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 二手等频道一级界面
 *
 */
public class SnsSecondHandAndSoOnActivity extends BaseActivity {
	//分页大小
	private static final int pageSize = 20;
	//下拉刷新控件，帖子列表
	private PullRefreshListView listView;
	//页眉挂件
	private View headView;
	//底部挂件
	private View footView;
	//帖子列表适配器
	private PostAdapter adapter;
	//帖子列表
	private ArrayList<SnsAdapterBean> posts = new ArrayList<SnsAdapterBean>();
	//发帖请求码
	private int postRequestCode = 1212;
	//帖子详情请求码
	private int detailRequestCode = 1213;
	//分类ID
	private long catId;
	//等待中的请求时间戳集合
	private Set<Long> pendingTimestamps= new HashSet<Long>();
	//最近一次刷新请求的时间戳
	private long refreshTimestamp;
	//分类描述
	private TextView tipsView;
	//分类中帖子数量显示控件
	private TextView numView;
	//城市编码
	private String cityCode;
	//小区ID
	private int comId;
	//标题栏控件
	private TextView titleView;
	//标题栏背景布局
	private View titleBackground;
	//页眉中前缀文本描述控件
	private TextView preView;
	//页眉中发帖图标控件
	private ImageView postImage;
	//顶部内容隐藏默认高度
	private int headHideHeight;
	//是否处于加载中状态
	private boolean loading;
	//页眉中图片显示控件
	private SmartImageView headImage;
	//进度条
	private ProgressBar progressBar;
	//空结果提示布局
	private View emptyInfoLayout;
	//错误提示布局
	private View errorInfoLayout;

	// 请求帖子列表及分类信息的请求器
	private SnsRequestBridge requester= new SnsRequestBridge();
	
	/**
	 * The order of steps matters here: requestWindowFeature has to come before setContentView, and
	 * setupTitleBar has to run before loadPosts because loadPosts shows the progressBar that
	 * setupTitleBar looks up.
	 */
	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sns_selfsupport_activity);
		String title ="";
		//获取到分类ID和描述
		if (getIntent() != null) {
			// The SectionBean extra gives the catId that scopes every list, category-info and
			// new-post request sent from this screen.
			SectionBean sb = (SectionBean) getIntent()
					.getSerializableExtra(SnsFragment.sectionBeanKey);
			catId = sb.getCatId();
			title = sb.getTitle();
		}
		
		//设置城市编码和当前小区ID
		Community community = PreferencesUtil.getCurCommunity(this);
		cityCode  =community.getCityCode();
		comId = community.getComId();
		
		//显示标题
		setupTitleBar(title);
		//设置底端空提示布局
		footView = getLayoutInflater().inflate(R.layout.list_empty_foot_view, null);
		emptyInfoLayout = footView.findViewById(R.id.empty_info_layout);
		errorInfoLayout = footView.findViewById(R.id.error_info_layout);
		//设置页眉布局， 显示相关信息
		headView = LayoutInflater.from(this).inflate(R.layout.sns_selfsupport_headview,null);
		headImage = (SmartImageView)headView.findViewById(R.id.self_image);
		headImage.setDefultDownLoadAndFailureImage(R.drawable.program_loading,R.drawable.program_loading);
		tipsView =(TextView)headView.findViewById(R.id.self_tips);
		numView = (TextView)headView.findViewById(R.id.self_num);
		numView.setTextColor(getResources().getColor(R.color.white));
		numView.setText("0");
		((TextView)headView.findViewById(R.id.self_num_sub)).setText("贴");
		preView = (TextView)headView.findViewById(R.id.self_tv_pre);
		preView.setVisibility(View.GONE);
		postImage = (ImageView)headView.findViewById(R.id.post_iv);
		postImage.setVisibility(View.VISIBLE);
		
		//设置列表，并设置下拉刷新、加载更多和滑动事件监听器
		listView = (PullRefreshListView) findViewById(R.id.self_listview);
		// headHideHeight goes to the list and is also used by the fling listener below to work out
		// the title bar's opacity.
		listView.addSubHeadView(headView);
		adapter = new PostAdapter();
		listView.setAdapter(adapter);
		headHideHeight =getResources().getDimensionPixelSize(R.dimen.sns_head_Img_hide_height);
		listView.setHeadHideHeight(headHideHeight);
		listView.setHeadBackground(R.color.main_dark_grey);
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadPosts();
			}
		});

		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadMorePosts();
			}
		});
		
		// Sets the title bar's background alpha from how much of the header is still visible.
		// Example: header 600, headHideHeight 200, title height 100 gives heightRange 400 and
		// divisor 300. A visible height of 400 gives alpha 0, 250 gives 150*255/300 = 127, 100
		// gives 255, and 50 gives 297, which is clamped to 255.
		listView.setOnFlingListener(new PullRefreshListView.OnFlyingListener() {
		@Override
		public void onFling() {
			Rect r = new Rect();
			int[] location = new int[2];
			headView.getLocationOnScreen(location);
			headView.getGlobalVisibleRect(r);
			//头部高度
			int headViewHeight = headView.getMeasuredHeight();
			int heightRange = headViewHeight - headHideHeight;
			// Nothing is updated when the header's measured height equals headHideHeight.
			if (heightRange != 0) {
				int y = r.bottom - r.top;
				// If the visible rect still reports at least heightRange but the header's top is
				// more than headHideHeight above the screen, the visible height is taken as 0,
				// which gives the largest alpha before clamping.
				if (y >= heightRange && (location[1] + headHideHeight) < 0) {
					y = 0;
				}
				int alpha =  (heightRange - y) * 255
						/ (heightRange - getResources().getDimensionPixelSize(
								R.dimen.title_height));
				if (alpha > 0xFF) {
					alpha = 0xFF;
				}
				if (alpha <= 0) {
					alpha = 0;
				}
				
				titleBackground.getBackground().setAlpha(alpha);
			}
		}
	});
		//第一次加载帖子
		loadPosts();
	}
	
	
	/**
	 * 设置标题栏
	 * @param title 标题描述
	 */
	private void setupTitleBar(String title){
		// The background starts fully transparent; only the fling listener raises its alpha.
		titleBackground =findViewById(R.id.title_background);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		titleBackground.setBackgroundResource(R.color.main_theme);
		titleBackground.getBackground().setAlpha(0);
		LinearLayout positiveButtonOuter = (LinearLayout) findViewById(R.id.title_btn_right_outer);
		LinearLayout negativeButtonOuter = (LinearLayout) findViewById(R.id.title_btn_left_outer);
		TextView positiveButton = (TextView) findViewById(R.id.title_btn_right);
		TextView negativeButton = (TextView) findViewById(R.id.title_btn_left);
		negativeButton.setBackgroundResource(R.drawable.title_back_white);
		positiveButton.setTextColor(getResources().getColor(R.color.white));
		positiveButton.setText(getString(R.string.sns_post));
		titleView=(TextView) findViewById(R.id.title_text_center);
		titleView.setTextColor(getResources().getColor(R.color.white));
		titleView.setText(title);
		((ImageView) findViewById(R.id.title_icon_center)).setVisibility(View.GONE);
		
		// Both the back text and its outer layout call finish, so a tap anywhere in that area
		// behaves the same way.
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		negativeButtonOuter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The post button and its outer layout both open the new-post screen.
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openPostActivity();
			}
		});
		
		positiveButtonOuter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openPostActivity();
			}
		});
	}
	
	/**
	 * 打开发帖界面
	 */
	private void openPostActivity(){
		// The new-post screen gets the category under "catId", and its result comes back through
		// onActivityResult with postRequestCode.
		Intent intent = new Intent(this, SnsPostActivity.class);
		intent.putExtra("catId", catId);
		startActivityForResult(intent, postRequestCode);
	}
	
	/**
	 * A successful post triggers a full reload. A successful return from the detail screen
	 * replaces the row at clickedPosition with the bean sent back under "resultData".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//如果发帖操作成功，则重新加载数据
		if (requestCode == postRequestCode && resultCode == RESULT_OK
				) {
			loadPosts();
		}
		
		//如果从详情界面返回，则更新列表数据
		if(requestCode==detailRequestCode&& resultCode==RESULT_OK&&clickedPosition>=0){
			SnsAdapterBean bean =(SnsAdapterBean)data.getSerializableExtra("resultData");
			posts.set(clickedPosition, bean);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 分页加载帖子
	 */
	protected void loadMorePosts() {
		// This timestamp is added without removing any others, so replies to several load-more
		// requests can all be accepted. loading stays false, so their items are appended.
		long timestamp =System.currentTimeMillis();
		pendingTimestamps.add(timestamp);
		// The page number comes from StringUtils.getPageCount using pageSize and the current post
		// count, and the last post's order time is passed along with it.
		requester.requestSecondHandList(110106, cityCode, comId, catId,
				StringUtils.getPageCount(pageSize, posts.size()), pageSize,posts.get(posts.size()-1).getOrderTime(), timestamp, 2, 0);
	}
	
	protected void loadPosts() {
		// Setting loading to true makes the next successful list reply clear posts before adding
		// the new items.
		loading = true;
		progressBar.setVisibility(View.VISIBLE);
		long timestamp =System.currentTimeMillis();
		// On the first call refreshTimestamp is still 0, so this removal does nothing then.
		pendingTimestamps.remove(refreshTimestamp);
		refreshTimestamp = timestamp;
		pendingTimestamps.add(timestamp);
		// The first page is requested as page 1 with an order time of 0, and the category request
		// below shares the same timestamp.
		requester.requestSecondHandList(110106, cityCode, comId, catId,
				1, pageSize,0L, timestamp, 2, 0);
		requester.requestCategoryInfo(110126, catId, PreferencesUtil
				.getCurCommunity(this).getCityCode(), timestamp);
		
	}
	
	@Override
	protected void onRequestSuccess(BaseTask task) {
		// A new refresh drops the previous refresh's timestamp, so its late replies are ignored.
		// Other replies to requests this activity issued are accepted; other timestamps are ignored.
		if(!pendingTimestamps.contains(task.getTimestamp()))
			return;
				
		// The event code is the same one passed when the request was sent, so it tells which of
		// the two requests replied.
		switch (task.getEvent()) {
		case 110126:
			// The category reply fills only the header: background image, description text and the
			// category's post count.
			CategoryInfoResponse infoResponse = (CategoryInfoResponse) task.getData();
			headImage.loadImage(infoResponse.getCateInfo().getBgUrl());
			tipsView.setText(infoResponse.getCateInfo().getCatDesc());
			numView.setText(infoResponse.getCateInfo().getBlogCount()+"");
			break;
		case 110106:
			ArrayList<SnsAdapterBean> responseData = (ArrayList<SnsAdapterBean>) task.getData();
			// Only loadPosts sets loading, so a refresh reply replaces the list and a load-more
			// reply appends to it; loading is cleared once the first list reply is handled.
			if (loading) {
				posts.clear();
			}
			posts.addAll(responseData);
			adapter.notifyDataSetChanged();
			// onLoadingComplete gets true only for a load-more reply that brought no items.
			if (!loading && responseData.size() == 0) {
				listView.onLoadingComplete(true);
			} else {
				listView.onLoadingComplete();
			}

			progressBar.setVisibility(View.GONE);
			// The footer is always removed first and re-added only when posts is empty, so it
			// never appears twice and disappears once any post is loaded.
			listView.removeFooterView(footView);
			if (posts.size() == 0) {
				listView.addFooterView(footView, null, false);
				emptyInfoLayout.setVisibility(View.VISIBLE);
				errorInfoLayout.setVisibility(View.GONE);
			}

			loading = false;
			break;

		}
	}
	
	/**
	 * A failed category request only reaches super. A failed list request ends the loading state
	 * and, if there are no posts, shows the empty layout, just as a successful but empty reply
	 * does. Any other event returns without calling super.
	 */
	@Override
	protected void onRequestFailed(BaseTask task) {
		if(!pendingTimestamps.contains(task.getTimestamp()))
			return;
		
		switch (task.getEvent()) {
		case 110126:
			break;
		case 110106:
			listView.onLoadingComplete();
			listView.removeFooterView(footView);
			if (posts.size() == 0) {
				listView.addFooterView(footView, null, false);
				emptyInfoLayout.setVisibility(View.VISIBLE);
				errorInfoLayout.setVisibility(View.GONE);
			}
			
			progressBar.setVisibility(View.GONE);
			loading = false;
			break;
		default:
			return;
		}
		super.onRequestFailed(task);
	}
	
	/**
	 * Mirrors onRequestFailed, except that an empty list shows the error layout instead of the
	 * empty one.
	 */
	@Override
	protected void onRequestError(BaseTask task) {
		if(!pendingTimestamps.contains(task.getTimestamp()))
			return;
		switch (task.getEvent()) {
		case 110126:
			break;
		case 110106:
			listView.onLoadingComplete();
			listView.removeFooterView(footView);
			if (posts.size() == 0) {
				listView.addFooterView(footView, null, false);
				emptyInfoLayout.setVisibility(View.GONE);
				errorInfoLayout.setVisibility(View.VISIBLE);
			}
			
			progressBar.setVisibility(View.GONE);
			loading = false;
			break;
		default:
			return;
		}
		super.onRequestError(task);
	}
	
	/**
	 * 帖子点击索引
	 */
	private int clickedPosition = -1;
	/**
	 * Reads posts directly, so every change to posts must be followed by notifyDataSetChanged;
	 * item ids are simply positions.
	 */
	class PostAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return posts.size();
		}

		@Override
		public Object getItem(int position) {
			return posts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			PostViewHolder holder;
			if (convertView == null) {
				holder = new PostViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.sns_posts_normal_item, null);
				holder.userHeadImage = (SmartImageView) convertView
						.findViewById(R.id.sns_normal_post_item_head);
				holder.userHeadImage.setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon);
				holder.userNameView = (TextView) convertView
						.findViewById(R.id.sns_normal_post_item_username);
				holder.userSexIcon = (ImageView) convertView
						.findViewById(R.id.sns_normal_post_item_usersex);
				holder.locationView = (TextView) convertView
						.findViewById(R.id.sns_normal_post_item_locationinfo);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.sns_normal_post_item_time);
				holder.bigImage = (SmartImageView) convertView
						.findViewById(R.id.sns_normal_post_item_bigImg);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.sns_normal_post_item_content);
				holder.likeIcon = (ImageView) convertView
						.findViewById(R.id.sns_normal_post_item_zhan_img);
				holder.likeCountView = (TextView) convertView
						.findViewById(R.id.sns_normal_post_item_zhan_count);
				holder.commentLayout = (LinearLayout) convertView
						.findViewById(R.id.sns_normal_post_item_comment);
				holder.commentCountView = (TextView) convertView
						.findViewById(R.id.sns_normal_post_item_comment_count);
				holder.scanCountView = (TextView) convertView
						.findViewById(R.id.sns_normal_post_item_scan_count);
				convertView.setTag(holder);
			} else {
				holder = (PostViewHolder) convertView.getTag();
			}
			
			final SnsAdapterBean bean = posts.get(position);
			// A null entry returns the view as it is, without rebinding any field.
			if (bean == null) {
				return convertView;
			}
			
			// 设置用户信息
			UserInfo currentUserInfo = UserInfoDao.getCurrentUser();
			// When no user is signed in, the author check below compares the creator's id against
			// -2.
			long myUserId = currentUserInfo != null ? currentUserInfo.getUserId() : -2;
			// A post counts as anonymous if it has no creator, or if it is marked anonymous and
			// the viewer is not its creator; authors still see their own anonymous posts with full
			// details.
			final boolean anonymous = bean.getCreator() == null
					|| (bean.isAnonymous() && bean.getCreator().getUserId() != myUserId);
			final SnsUserBean user = bean.getCreator();
			if (anonymous) {
				// 当前用户不是作者本人且匿名
				// 显示匿名头像和用户名，隐藏位置和性别图标
				holder.userHeadImage
						.setImageResource(R.drawable.default_usericon);
				holder.userNameView.setText(R.string.sns_anonymous_user_name);
				// INVISIBLE keeps the location view's space in the layout, while the gender icon
				// is removed with GONE.
				holder.locationView.setVisibility(View.INVISIBLE);
				holder.userSexIcon.setVisibility(View.GONE);
			} else {
				holder.userHeadImage.loadCircleImage(user.getImage());
				holder.userNameView.setText(user.getUserName());
				holder.locationView.setVisibility(View.VISIBLE);
				holder.userSexIcon.setVisibility(View.VISIBLE);
				if (user.isGirl()) {
					holder.userSexIcon.setBackgroundResource(R.drawable.icn_girl);
				} else {
					holder.userSexIcon.setBackgroundResource(R.drawable.icn_boy);
				}
				holder.locationView.setText(user.getAddress());
			}
			
			// The listener is set again on every bind because the row may be recycled, and it
			// captures this post's anonymous flag and user.
			holder.userHeadImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (!anonymous) {
						startActivity(new Intent(getBaseContext(),
								SnsUserHomepageActivity.class)
								.putExtra(SnsUserHomepageActivity.userBeanKey,
										user));
					}
				}
			});

			holder.timeView.setText(StringUtils.getTimeAgo(bean
					.getCreateTime()));// 时间初始化ok

			// 初始化图片
			if (bean.getSmallPicUrl().size() > 0
					&& !StringUtils.isBlank(bean.getSmallPicUrl().get(0))) {
				holder.bigImage.setVisibility(View.VISIBLE);
				holder.bigImage.loadImage(bean.getSmallPicUrl().get(0));
			} else {
				holder.bigImage.setVisibility(View.GONE);
			}
			
			//初始化帖子描述
			if (!StringUtils.isBlank(bean.getDescription())) {
				String desc = bean.getDescription();
				// Long descriptions are cut to 32 characters plus "...", so a 40-character text
				// shows 35 characters.
				if (desc.length() > 32) {
					desc = desc.substring(0, 32) + "...";
				}

				if (!StringUtils.isBlank(bean.getDescriptionClassify())) {
					SpannableString ss = new SpannableString(
							bean.getDescriptionClassify() + " | " + desc);
					// Both spans cover the category label plus the three-character " | "
					// separator. For the label "AB", they cover positions 0 to 5, "AB | ". The
					// size span of 1 keeps the normal size, and the color span applies the theme
					// color.
					ss.setSpan(
							new RelativeSizeSpan(1f),
							0,
							bean.getDescriptionClassify().length() + 3,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.main_theme)), 0, bean
									.getDescriptionClassify().length() + 3,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.contentView.setText(ss);
				} else {
					holder.contentView.setText(desc);
				}
			} else {
				holder.contentView.setText("");
			}
			
			// 初始化是否点赞
			if (bean.isLike()) {
				holder.likeIcon.setBackgroundResource(R.drawable.btn_zan_pre);
				holder.likeCountView.setTextColor(getResources().getColor(
						R.color.sns_liked_txt_color));
			} else {
				holder.likeIcon.setBackgroundResource(R.drawable.btn_zan);
				holder.likeCountView.setTextColor(getResources().getColor(
						R.color.main_light_grey));
			}
			
			// 初始化赞数量
			if (bean.getLikeCount() > 10000) {
				holder.likeCountView.setText("1万+");
			} else {
				holder.likeCountView.setText(bean.getLikeCount() + "");
			}
			
			// 评论数
			holder.commentCountView.setText(bean.getCommentCount() + "");
			// 浏览数
			if (bean.getLookCount() > 10000) {
				holder.scanCountView.setText("1万+");
			} else {
				holder.scanCountView.setText(bean.getLookCount() + "");
			}
			
			//评论事件监听器
			holder.commentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					clickedPosition = position;
					startActivityForResult(new Intent(getBaseContext(),
							SnsPostsDetailActivity.class).putExtra("fromComment", true)
							.putExtra("data", bean),detailRequestCode);
				}
			});
			
			//点击帖子详情
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fills in a missing category id from this screen's catId, which changes the
					// bean held in posts.
					if(bean.getCatId()==0)
						bean.setCatId(catId);
					clickedPosition = position;
					startActivityForResult(new Intent(getBaseContext(),
							SnsPostsDetailActivity.class).putExtra("data", bean),detailRequestCode);
				}
			});
			
			return convertView;
		}
		
		/**
		 * Holds one row's child views so that recycled rows skip the findViewById lookups.
		 */
		class PostViewHolder {
			SmartImageView userHeadImage;
			TextView userNameView;
			ImageView userSexIcon;
			TextView locationView;
			TextView timeView;
			SmartImageView bigImage;
			TextView contentView;
			ImageView likeIcon;
			TextView likeCountView;
			TextView commentCountView;
			TextView scanCountView;
			LinearLayout commentLayout;

		}
	}
}
