/*
 * Shows the comments on a vote or post, lets the user post a new comment or reply to a listed one,
 * and keeps the local list in step with paged server results. Requests go out through
 * SnsRequestBridge, and the answers come back through onRequestSuccess, onRequestFailed and
 * onRequestError. Those methods tell the event codes apart: the one given to sendComment and the
 * one given to the comment-list request. They ignore any task whose timestamp is not in
 * pendingTimestamps. The reply target fields are set either by resetInput or by tapping a row, and
 * the send button reads them. A comment that posts successfully is built locally and put at the
 * top, so the list is not reloaded.
 */
package com.syvovio.smarthome.phone.sns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsTotleCommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 评论
 * 
 */
public class SnsVoteCommentActivity extends TitleBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullRefreshListView.OnLoadMoreListener,
		PullRefreshListView.OnRefreshListener {

	private PullRefreshListView listView;
	private Button replyButton;
	private EditText replyEdit;
	private View emptyFooterView;
	private View nullHintLayout;
	private View errorInfoLayout;
	/**
	 * Backing list for CommentAdapter, newest first. A refresh replaces it, a load-more appends to
	 * it, and a successful post inserts at index 0.
	 */
	private ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
	private SnsRequestBridge snsRequest = new SnsRequestBridge();
	private CommentAdapter adapter;
	private SnsAdapterBean voteBean = new SnsAdapterBean();
	private String replyContent;
	/**
	 * Worked out by the layout listener on the reply box, not by asking the input method.
	 */
	protected boolean keyboardShown;
	/**
	 * Smallest on-screen Y the reply box has reached; 0 means not measured yet.
	 */
	private int inputTopY;
	private boolean needFocusInput = true;
	private Handler handler;
	private SnsUserBean targetUser;
	private long targetCommentId;
	/**
	 * 1 means a plain comment aimed at the vote's creator (resetInput), and 2 means a reply to a
	 * listed comment (row tap).
	 */
	private int replyType;
	/**
	 * Holds the timestamp of every request sent here; callbacks whose task timestamp is not in
	 * this set are dropped.
	 */
	private Set<Long> pendingTimestamps = new HashSet<Long>();
	/**
	 * Set by refreshComments so the next list response clears the old comments before adding the
	 * new ones.
	 */
	private boolean isRefreshing;
	/**
	 * Both start at 0 but are overwritten from the intent, where a missing extra gives -1.
	 */
	private long voteId = 0; // 投票 ID
	private long topicBlogId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Asks ActivityStack to finish the posts-detail screen before registering this one;
		// onDestroy removes the registration.
		ActivityStack.getInstance().finishActivity(
				SnsPostsDetailActivity.class.getName());
		ActivityStack.getInstance().addFinishingActivity(this);

		setContentView(R.layout.activity_sns_vote_comment);
		showTitleWithLeftIcon("评论", R.drawable.title_back_white);
		setRightButtonVisible(false);

		handler = new Handler();

		listView = (PullRefreshListView) findViewById(R.id.listview);
		listView.setRefreshInterval(10 * 1000);

		// Inflated once and reused as the list footer for both the empty and the error state;
		// which inner layout is visible decides the message.
		emptyFooterView = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.sns_comment_item_null_hint, null);
		((TextView) emptyFooterView.findViewById(R.id.null_titile))
				.setTextColor(getResources().getColor(
						R.color.main_middle_grey));
		((TextView) emptyFooterView.findViewById(R.id.comment))
				.setTextColor(getResources().getColor(
						R.color.main_light_grey));
		nullHintLayout = emptyFooterView.findViewById(R.id.null_hint_layout);
		errorInfoLayout = emptyFooterView.findViewById(R.id.error_info_layout);

		replyEdit = (EditText) findViewById(R.id.sns_replay);
		replyEdit.requestFocus();
		// Detects the keyboard from the box's screen Y. lastBottomY keeps the largest Y seen and
		// inputTopY the smallest. For example, the box at 1800 with the keyboard hidden and at
		// 1000 with it shown gives lastBottomY 1800, so Y 1000 sets keyboardShown.
		replyEdit.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					private int lastBottomY;

					@Override
					public void onGlobalLayout() {
						int[] location = new int[2];
						replyEdit.getLocationOnScreen(location);
						if (lastBottomY < location[1]) {
							lastBottomY = location[1];
						}
						if (inputTopY > location[1] || inputTopY == 0) {
							inputTopY = location[1];
						}
						if (location[1] < lastBottomY) {
							keyboardShown = true;
						} else {
							keyboardShown = false;
						}
					}
				});
		replyEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping an empty box while the keyboard is hidden drops any pending reply target
				// and returns to plain comment mode.
				if (!keyboardShown
						&& StringUtils
								.isBlank(replyEdit.getText().toString())) {
					resetInput();
				}
			}
		});
		replyButton = (Button) findViewById(R.id.sns_replay_bt);
		replyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(replyEdit.getText().toString())) {
					DialogUtils.showLongToast(getBaseContext(),
							R.string.sns_post_detail_comment_null_hint);
				} else {
					if (voteBean == null) {
						return;
					}
					replyContent = replyEdit.getText().toString();
					// The length check uses the typed text only, before any reply prefix is added.
					if(replyContent.length() < 2){
						DialogUtils.showLongToast(SnsVoteCommentActivity.this,
								"回复内容至少2个字哦~");
						return;
					}
					// In reply mode the hint holds the reply label plus the target's name, and it
					// becomes the start of the sent text, so the posted content names whom it
					// answers.
					if (replyType == 2) {
						replyContent = replyEdit.getHint().toString()
								+ replyContent;
					}
					Community community = PreferencesUtil
							.getCurCommunity(getBaseContext());
					showProgressDialog(null);
					// The request is tagged with this timestamp so that onRequestSuccess and the
					// failure handlers accept its result.
					long timestamp = System.currentTimeMillis();
					pendingTimestamps.add(timestamp);
					snsRequest.sendComment(110145, replyType, replyContent,
							voteBean.getCatId(), voteBean.getId(),
							targetUser.getUserId(), targetCommentId, community,
							timestamp, voteId, topicBlogId, -1);
				}
			}
		});
		// The list's callbacks go through these anonymous listeners, not through the activity's
		// own empty onRefresh and onLoadMore.
		listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshComments();
			}
		});
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadMoreComments();
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			// Replaces the default voteBean, so it can be null if the extra is missing; the click
			// and request paths check for that.
			voteBean = (SnsAdapterBean) intent.getSerializableExtra("voteBean");
			voteId = intent.getLongExtra("voteId", -1);
			topicBlogId = intent.getLongExtra("topicBlogId", -1);
			// When a vote id was passed, the category id is forced to 1 before any request uses
			// it.
			if (voteId != -1) {
				voteBean.setCatId(1);
			}
		}
		// Runs after voteBean is read, so targetUser starts as the vote's creator.
		resetInput();

		adapter = new CommentAdapter();
		listView.setAdapter(adapter);

		refreshComments();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeFinishingActivity(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch above the reply box hides the keyboard.
		if (ev.getY() < inputTopY) {
			hideInputMethod();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Intent intent = getIntent();
		if (intent != null) {
			// Runs on every focus change. needFocusInput makes the keyboard open only once, and
			// only when the launching intent set fromComment. The 100 ms delay lets the window
			// settle first.
			voteBean = (SnsAdapterBean) intent.getSerializableExtra("voteBean");
			if (needFocusInput && intent.getBooleanExtra("fromComment", false)) {
				needFocusInput = false;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						showInputMethod(replyEdit);
					}
				}, 100);
			}
		}
	}

	@Override
	protected void onRightClick() {
	}

	/**
	 * Returns to plain comment mode. If voteBean is null, targetUser keeps whatever it held
	 * before.
	 */
	private void resetInput() {
		replyEdit.setText("");
		replyEdit.setHint(R.string.sns_post_detail_comment_hint);
		if (voteBean != null) {
			targetUser = voteBean.getCreator();
		}
		targetCommentId = 0;
		replyType = 1;
	}

	/**
	 * Only pages once something is loaded. It passes the last comment's order time along with the
	 * page number and a page size of 20.
	 */
	protected void loadMoreComments() {
		long timestamp = System.currentTimeMillis();
		if (voteBean != null && comments.size() > 0) {
			timestamp = System.currentTimeMillis();
			pendingTimestamps.add(timestamp);
			snsRequest.requestCommunityCirclePostCommentList(110148,
					voteBean.getCatId(), voteBean.getId(),
					StringUtils.getPageCount(20, comments.size()), 20,
					comments.get(comments.size() - 1).getOrderTime(),
					timestamp, voteId, topicBlogId);
		}
	}

	/**
	 * The flag is set before the request so that the response clears the list; page 1 with order
	 * time 0 asks for the newest 20.
	 */
	protected void refreshComments() {
		isRefreshing = true;
		if (voteBean != null) {
			long timestamp = System.currentTimeMillis();
			pendingTimestamps.add(timestamp);
			snsRequest.requestCommunityCirclePostCommentList(110148,
					voteBean.getCatId(), voteBean.getId(), 1, 20, 0, timestamp, voteId, topicBlogId);
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Results of requests not sent by this screen are ignored.
		if (!pendingTimestamps.contains(task.getTimestamp())) {
			return;
		}
		switch (task.getEvent()) {
		case 110145:
			dismissProgressDialog();
			SnsCommentResponse response = (SnsCommentResponse) task.getData();
			if (response != null) {
				// A code value of 5010 or a gag flag shows a toast and stops; the typed text and
				// list stay as they are.
				if (response.getCodeValue() == 5010) {
					DialogUtils.showLongToast(SnsVoteCommentActivity.this, "评论内容不合法");
					return;
				}
				if (response.getIsGag() == 1) {
					DialogUtils.showLongToast(SnsVoteCommentActivity.this,
							getResources().getString(R.string.sns_comment_gag));
					return;
				}
				// Builds the new comment from the current user's stored profile instead of
				// reloading the list.
				CommentBean comment = new CommentBean();
				SnsUserBean user = buildCurrentUser();
				// When the nickname equals the phone number, characters 3 to 6 are masked:
				// "12345678901" becomes "123****8901".
				StringBuilder phone = new StringBuilder(user.getUserName());
				user.setUserName((phone.toString().equals(user.getCellPhone())) ? phone
						.replace(3, 7, "****").toString() : phone.toString());
				comment.setUser(user);
				comment.setAddress(user.getCityName() + "，" + user.getComName());
				comment.setContent(replyContent);
				// Uses the device clock adjusted by the app's time offset.
				comment.setCreateTime(System.currentTimeMillis()
						+ AppState.getInstance().getTimeOffset());
				// The empty-state footer must go before the first comment is inserted.
				if (comments.size() == 0) {
					listView.removeFooterView(emptyFooterView);
				}
				comments.add(0, comment);
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
				listView.onLoadingComplete();
				hideInputMethod();
				replyEdit.setText("");
				replyEdit.setHint("");
				// A positive score shows the score toast; zero or less shows the plain success
				// toast.
				int score = response.getScore();
				if (score > 0) {
					DialogUtils.showScoreToast(
							SnsVoteCommentActivity.this,
							getString(R.string.sns_act_detail_comment_success),
							score);
				} else {
					DialogUtils.showLongToast(
							SnsVoteCommentActivity.this,
							getString(R.string.sns_act_detail_comment_success));
				}
			}
			break;
		case 110148:
			SnsTotleCommentBean totleCommentBean = (SnsTotleCommentBean) task
					.getData();
			// The page is appended after the optional clear, so load-more keeps earlier pages.
			ArrayList<CommentBean> temp = totleCommentBean.getList();
			if (isRefreshing) {
				comments.clear();
			}
			// isRefreshing is cleared here; the check below reads the value from before.
			boolean wasRefreshing = isRefreshing;
			isRefreshing = false;
			comments.addAll(temp);
			// The footer is always removed first and added back only when the list is empty, so it
			// is never attached twice.
			listView.removeFooterView(emptyFooterView);
			if (comments.size() == 0) {
				listView.addFooterView(emptyFooterView, null, false);
				nullHintLayout.setVisibility(View.VISIBLE);
				errorInfoLayout.setVisibility(View.GONE);
			} else {
				listView.setSelection(0);
			}
			adapter.notifyDataSetChanged();
			// An empty page after a load-more passes true to onLoadingComplete; any other result
			// uses the plain call.
			if (!wasRefreshing && temp.size() == 0) {
				listView.onLoadingComplete(true);
			} else {
				listView.onLoadingComplete();
			}
			// 更新评论数
			voteBean.setCommentCount(totleCommentBean.getTotleCount());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		// For list requests this ends the loading state and shows the error footer only when no
		// comments are on screen; comments already loaded stay.
		if (!pendingTimestamps.contains(task.getTimestamp())) {
			return;
		}
		switch (task.getEvent()) {
		case 110145:
			// Send failures are left to the base activity's handling.
			super.onRequestFailed(task);
			break;
		case 110148:
			listView.onLoadingComplete();
			listView.removeFooterView(emptyFooterView);
			if (comments.size() == 0) {
				listView.addFooterView(emptyFooterView, null, false);
				nullHintLayout.setVisibility(View.GONE);
				errorInfoLayout.setVisibility(View.VISIBLE);
			}
			super.onRequestFailed(task);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestError(BaseTask task) {
		// Mirrors onRequestFailed: list errors show the error footer only on an empty list.
		if (!pendingTimestamps.contains(task.getTimestamp())) {
			return;
		}
		switch (task.getEvent()) {
		case 110145:
			super.onRequestError(task);
			break;
		case 110148:
			listView.onLoadingComplete();
			listView.removeFooterView(emptyFooterView);
			if (comments.size() == 0) {
				listView.addFooterView(emptyFooterView, null, false);
				nullHintLayout.setVisibility(View.GONE);
				errorInfoLayout.setVisibility(View.VISIBLE);
			}
			super.onRequestError(task);
			break;
		default:
			break;
		}
	}

	/**
	 * Linear search over the loaded comments only. It returns null when the target comment is on a
	 * page not yet fetched, and the row then shows plain content.
	 */
	public SnsUserBean findUserByCommentId(long id) {
		for (CommentBean comment : comments) {
			if (comment.getId() == id) {
				return comment.getUser();
			}
		}
		return null;
	}

	/**
	 * Row taps are handled by the click listener that getView sets on each row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Draws comments one row per entry; getItemId returns the position, so ids are not stable
	 * across list changes.
	 */
	class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CommentBean comment = comments.get(position);
			CommentViewHolder holder;
			// New rows store a CommentViewHolder in their tag, and recycled rows reuse it.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(
						R.layout.sns_comment_item, null);
				holder = new CommentViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			// The first row gets a negative top padding of 7 dp scaled by density; other rows
			// reset it because a recycled view may still carry it.
			if (position == 0) {
				convertView.setPadding(0,
						(int) (-7 * ScreenUtils.getDensity()), 0, 0);
			} else {
				convertView.setPadding(0, 0, 0, 0);
			}
			holder.helpLayout.setVisibility(View.GONE);
			// Every row but the last shows a divider.
			if (position < comments.size() - 1) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}
			holder.nameView.setText(comment.getUser().getUserName());
			holder.avatar
					.setDefultDownLoadAndFailureImage(
							R.drawable.default_usericon,
							R.drawable.default_usericon).loadCircleImage(
							comment.getUser().getImage());
			holder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(
							getBaseContext(),
							SnsUserHomepageActivity.class).putExtra(
							SnsUserHomepageActivity.userBeanKey,
							comment.getUser()));
				}
			});
			holder.timeView.setText(comment.getDate());
			if (comment.getTargetId() == 0) {
				holder.contentView.setText(comment.getContent());
			} else {
				// A reply to a loaded comment is prefixed with the target's name.
				SnsUserBean user = findUserByCommentId(comment.getTargetId());
				if (user == null) {
					holder.contentView.setText(comment.getContent());
				} else {
					// "回复@" is three characters, so the span runs from index 2 (the "@") to name
					// length + 3. For the name "Ann" that is 2 to 6, which covers "@Ann".
					SpannableString layout = new SpannableString("回复@"
							+ user.getUserName() + ": " + comment.getContent());
					// highlight "@" plus the user name
					layout.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.main_theme)),
							2,
							user.getUserName().length() + 3,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.contentView.setText(layout);
				}
			}
			// A dummy user with a blank address gets a fixed placeholder address.
			if (comment.getUser().isDummy()
					&& StringUtils.isBlank(comment.getAddress())) {
				holder.addressView.setText("示例小区");
			} else {
				holder.addressView.setText(comment.getAddress());
			}
			if (comment.getUser().isGirl()) {
				holder.sexImage
						.setBackgroundResource(R.drawable.icn_girl);
			} else {
				holder.sexImage
						.setBackgroundResource(R.drawable.icn_boy);
			}
			// Tapping a row switches to reply mode. The hint becomes the reply label plus the
			// name, and the send button later prepends that hint.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					replyEdit.setText("");
					replyEdit.setHint(getString(R.string.sns_post_detail_replay)
							+ comment.getUser().getUserName() + "：");
					targetUser = comment.getUser();
					targetCommentId = comment.getId();
					replyType = 2;
					showInputMethod(replyEdit);
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so getView avoids repeated lookups; helpLayout is always
		 * hidden here.
		 */
		class CommentViewHolder {
			TextView contentView;
			TextView timeView;
			TextView nameView;
			TextView addressView;
			SmartImageView sexImage;
			SmartImageView avatar;
			View divider;
			LinearLayout helpLayout;

			public CommentViewHolder(View convertView) {
				avatar = (SmartImageView) convertView.findViewById(R.id.user_image);
				nameView = (TextView) convertView
						.findViewById(R.id.user_name);
				sexImage = (SmartImageView) convertView
						.findViewById(R.id.sex_image);
				timeView = (TextView) convertView.findViewById(R.id.timetonow);
				contentView = (TextView) convertView
						.findViewById(R.id.comment_content);
				addressView = (TextView) convertView
						.findViewById(R.id.user_address);
				divider = convertView.findViewById(R.id.divider);
				helpLayout = (LinearLayout) convertView
						.findViewById(R.id.comment_help_layout);
			}
		}
	}

	/**
	 * Fills community fields first, then profile fields; either group stays unset when its source
	 * returns null.
	 */
	private SnsUserBean buildCurrentUser() {
		Community community = PreferencesUtil.getCurCommunity(this);
		SnsUserBean snsUserBean = new SnsUserBean();
		if (community != null) {
			// 添加用户小区信息
			String cityCode = community.getCityCode();
			String cityName = community.getCityName();
			int comId = community.getComId();
			snsUserBean.setComName(community.getComName());
			snsUserBean.setCityCode(cityCode);
			snsUserBean.setCityName(cityName);
			snsUserBean.setComId(comId);
		}
		// sns同步用户信息
		UserInfo currentUser = UserInfoDao.getCurrentUser();
		if (currentUser != null) {
			snsUserBean.setSex(currentUser.getSex());
			snsUserBean.setUserName(currentUser.getNickName());
			snsUserBean.setImage(currentUser.getHeadUrl());
			snsUserBean.setUserId(currentUser.getUserId());
			snsUserBean.setCellPhone(currentUser.getCellPhone());
		}

		return snsUserBean;
	}

	/**
	 * Empty; the list's refresh and load-more go through the listeners set in onCreate.
	 */
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onClick(View v) {

	}
}
