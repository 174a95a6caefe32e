/*
 * Shows one post in full: a header with the author, description, price, image pager and like,
 * collect and tip controls, then a paged comment list and a reply box. onCreate reads the post id
 * from the intent and requests the detail. A successful detail fills the header through
 * bindDetail, then loadDetail asks for the first comment page; onLoadMore and onRefresh continue
 * or restart that chain. Each request carries a millisecond timestamp kept in requestTimestamps,
 * and responses whose timestamp was not recorded are ignored, except tip payment (110138) and like
 * (110130), which are matched by event code alone. The refreshing flag decides whether a comment
 * page replaces or extends the lists.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.ec.bean.CommonViewPagerDataBean;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsTipMoneyResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.sns.request.BlogTask;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.SharePresenter;
import com.syvovio.smarthome.phone.utils.SharePresenter.ShareListener;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.utils.TipBoardActivity;
import com.syvovio.smarthome.phone.widgets.EcViewPager;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView.OnRefreshListener;
import com.syvovio.smarthome.phone.widgets.SmartImageView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 品格生活详情页
 */
public class SnsSelfDetailActivity extends TitleBarActivity implements OnClickListener,
		OnItemClickListener,ShareListener,PullRefreshListView.OnLoadMoreListener,
		OnRefreshListener {

	/**
	 * Post id taken from the intent's "data" bean; it stays 0 when no bean is passed, and every
	 * request for this page sends it.
	 */
	private long detailId;

	/**
	 * Passed as the type argument of the like, comment and comment-list requests.
	 */
	private long sortType = 2;

	private TextView descriptionView;

	private TextView remarkView;

	private TextView commentCountView;

	private PullRefreshListView listView;

	private CommentAdapter adapter;

	private LayoutInflater inflater;

	/**
	 * Comments the current user may see, which back the adapter; allComments keeps every comment
	 * the server returned, privacy-filtered or not, and is used for the paging cursor.
	 */
	private List<CommentBean> comments = new ArrayList<CommentBean>();
	private List<CommentBean> allComments = new ArrayList<CommentBean>();

	/**
	 * True while a first-page load is pending, so the next comment page replaces both lists
	 * instead of being appended.
	 */
	private boolean refreshing = true;

	private int page;
	private int pageSize;

	/**
	 * Order time of the last server comment loaded so far, sent as the cursor for the next page; 0
	 * asks for the first page.
	 */
	private long lastOrderTime;

	private BlogTask requester = new BlogTask();

	private EditText replyEdit;
	private Button replyButton;

	private EcViewPager imagePager;

	private SmartImageView userImage;

	/**
	 * Author of the comment being answered; used only when replyType is 2.
	 */
	private SnsUserBean replyUser;

	private CommentBean selectedComment;

	private long targetUserId;

	/**
	 * Id of the comment being answered; 0 means the reply targets the post itself.
	 */
	private long replyToId;

	/**
	 * 2 means a reply to a tapped comment; any other value, including the initial 0, is sent as a
	 * comment on the post.
	 */
	private int replyType;

	/**
	 * Set by the global layout listener on the reply box: true while the box sits above the lowest
	 * position it has been seen at.
	 */
	protected boolean keyboardVisible;
	private CheckBox privCheck;
	private TextView userNameView;
	private SmartImageView sexImage;
	private View headerView;
	private TextView userAddressView;
	private TextView timeView;

	private int comId;
	private String cityCode;
	/**
	 * Privacy flag sent with a comment: taken from the checkbox for a post comment, or copied from
	 * the answered comment for a reply.
	 */
	private int privFlag;
	private String replyContent;
	private String comName;
	private String cityName;
	private int commentCount;
	private int likeCount;
	private SmartImageView zanButton;
	private TextView zanCountView;
	private View nullHintLayout;
	private View errorInfoLayout;
	private View nullCommentView;
	private TextView priceView;
	private TextView unitView;
	private SnsUserBean creatorUser;
	private RelativeLayout publicCheckLayout;
	private long creatorId;
	private long postId;
	private int classTypeId;

	private String titleHint = "";
	private String contentHint = "";

	private String shareUrl = "";
	private String shareImageUrl = null;
	private String shareDesc="";
	final UMSocialService shareService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	private Community community;
	/**
	 * Id of the user who receives a tip; -1 until bindDetail runs, and the tip button refuses to
	 * act while it is -1.
	 */
	private long tipTargetId = -1;
	private RelativeLayout tipLayout;
     /**
      * Time of the last wallet-balance request, used by requestTip to ignore taps less than one
      * second apart.
      */
     private long lastTipTime = 0;
     
     private SmartImageView collectImage;
     private RelativeLayout collectLayout;
     private boolean collected=false;
     private SnsUserBean creator;
     /**
      * Timestamps of every request this activity sent; the response callbacks check a task's
      * timestamp against this set before handling it.
      */
     private Set<Long> requestTimestamps = new HashSet<Long>();
 	/**
 	 * Passed unchanged to every comment-list request.
 	 */
 	private long lastRequestId = -1;
     private ServiceBridge statsReporter = new ServiceBridge();
     /**
      * 1 when the post creator is marked dummy; the tip then goes to adminId instead of the
      * creator, and the value is sent as the tip type.
      */
     private int isDummy;
     private long adminId;
     /**
      * Creator passed in with the intent bean; unless fromAboutMe is set, it replaces the creator
      * returned with the detail before the header is bound.
      */
     private SnsUserBean intentCreator;
     private boolean fromAboutMe;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes activities registered under this class name before registering this one;
		// onDestroy removes the registration again.
		ActivityStack.getInstance().finishActivity(
				SnsSelfDetailActivity.class.getName());
		ActivityStack.getInstance().addFinishingActivity(this);
		
		setContentView(R.layout.sns_self_detail_activity);
		showTitleWithRightText(getString(R.string.sns_post_detail),
				R.drawable.title_back_white, getString(R.string.sns_share));
		inflater = getLayoutInflater();
		Intent intent= getIntent();
		SnsAdapterBean bean= (SnsAdapterBean) intent.getSerializableExtra("data");
		fromAboutMe= intent.getBooleanExtra("fromAboutMe", false);
		if (bean != null) {
			detailId = bean.getId();
			intentCreator=bean.getCreator();
		}
		pageSize = 20;

		listView = (PullRefreshListView) this.findViewById(R.id.self_detail_list);
		// The list is given a refresh interval of 10000 ms.
		listView.setRefreshInterval(10000L);
        adapter = new CommentAdapter();
		listView.setAdapter(adapter);

		headerView = LayoutInflater.from(this).inflate(
				R.layout.sns_self_detail_headview, null);

		
		publicCheckLayout= (RelativeLayout) findViewById(R.id.public_check);
		descriptionView = (TextView) headerView
				.findViewById(R.id.self_describ);
		remarkView = (TextView) headerView.findViewById(R.id.self_beizhu);

		commentCountView = (TextView) headerView.findViewById(R.id.comment_left);
		priceView = (TextView) headerView.findViewById(R.id.self_price);
		unitView = (TextView) headerView.findViewById(R.id.self_unit);
		collectImage= (SmartImageView) headerView.findViewById(R.id.collect_img);//收藏图标
		collectLayout= (RelativeLayout) headerView.findViewById(R.id.collect_layout);
		collectLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// collected is not flipped here; the 110147 success case flips it, so the icon
				// only changes after the server accepts.
				long timestamp= System.currentTimeMillis();
				requestTimestamps.add(timestamp);
                SnsRequestBridge bridge = new SnsRequestBridge();
				// Sends 0 to cancel when the post is already collected and 1 to collect it
				// otherwise.
				int collectType=0;
				if(collected){//已经收藏
						collectType=0;//取消收藏
				}else{
					collectType=1;
				}
		    	bridge.postCollect(110147,detailId,collectType,timestamp);
			}
		});
		tipLayout= (RelativeLayout) headerView.findViewById(R.id.tip_layout);//打赏图标
		tipLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tipping needs a logged-in user and a loaded detail, since tipTargetId stays -1
				// until bindDetail; authors cannot tip their own post.
				if(UserInfoDao.getCurrentUser()!=null&&tipTargetId!=-1){
					if(UserInfoDao.getCurrentUser().getUserId()==tipTargetId){
						DialogUtils.showLongToast(SnsSelfDetailActivity.this,"亲，不能打赏自己发布的帖子喔");
					}else{
						requestTip();
					}
				}else{
					DialogUtils.showLongToast(SnsSelfDetailActivity.this,"啊哦，打赏出现错误");
				}
			}
		});

		imagePager = (EcViewPager) headerView
				.findViewById(R.id.self_detail_imageview);
	    imagePager.setScale(false);
	    imagePager.setImageHit(false);
	    imagePager.setViewBigImgAble(true);

		userImage = (SmartImageView) headerView.findViewById(R.id.user_image);
		sexImage = (SmartImageView) headerView.findViewById(R.id.sex_image);
		userNameView = (TextView) headerView.findViewById(R.id.user_name);
		userAddressView = (TextView) headerView
				.findViewById(R.id.user_address);
		timeView = (TextView) headerView.findViewById(R.id.timetonow);
		zanCountView= (TextView) headerView.findViewById(R.id.zan_num);//点赞次数
		zanButton= (SmartImageView) headerView.findViewById(R.id.btn_zan);//点赞
		zanButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The like request carries no timestamp, so its responses are handled by event
				// code alone.
				requester.submitFavor(110130, detailId, sortType);
				
			}
		});

		nullCommentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.sns_comment_item_null_hint,
				null);
		((TextView) nullCommentView.findViewById(R.id.null_titile))
				.setTextColor(getResources().getColor(
						R.color.main_middle_grey));
		((TextView) nullCommentView.findViewById(R.id.comment))
				.setTextColor(getResources().getColor(
						R.color.main_light_grey));
		nullHintLayout = nullCommentView
				.findViewById(R.id.null_hint_layout);
		errorInfoLayout = nullCommentView
				.findViewById(R.id.error_info_layout);

		// The current community's ids and names go out with every comment and label the locally
		// inserted comment after a successful post.
		community= PreferencesUtil.getCurCommunity(this);
		cityCode=community.getCityCode();
		cityName=community.getCityName();
		comId=community.getComId();
		comName=community.getComName();
		
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		listView.addSubHeadView(headerView);

		// The dialog stays up until the detail request succeeds or errors.
		showProgressDialog(getString(R.string.sns_get_self_detail_tip));
		long timestamp=System.currentTimeMillis();
		requestTimestamps.add(timestamp);
		requester.loadProductDetail(110128, detailId,timestamp);
		privCheck=(CheckBox) findViewById(R.id.check);
		replyEdit = (EditText) this.findViewById(R.id.sns_replay);
		replyEdit.requestFocus();
		replyEdit.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					// Largest screen y seen for the reply box. Example: the box is first laid out
					// at y=1800; when the keyboard pushes it to y=1100, 1100 < 1800 so
					// keyboardVisible becomes true, and back at 1800 it turns false.
					private int lastBottom;

					@Override
					public void onGlobalLayout() {
						int[] location = new int[2];
						replyEdit.getLocationOnScreen(location);
						if (lastBottom < location[1]) {
							lastBottom = location[1];
						}
						if (location[1] < lastBottom) {
							keyboardVisible = true;
						} else {
							keyboardVisible = false;
						}
					}
				});
		replyEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the box shows the privacy checkbox again; if the keyboard is closed and
				// nothing is typed, resetReply drops any pending reply to a comment.
				publicCheckLayout.setVisibility(View.VISIBLE);
				if (!keyboardVisible
						&& StringUtils.isBlank(replyEdit.getText().toString())) {
					resetReply();
				}
			}
		});

		replyButton = (Button) this.findViewById(R.id.sns_replay_bt);
		replyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kept in a field because the comment success handler reuses it to build the
				// comment shown at the top of the list.
				replyContent = replyEdit.getText().toString();
				if (StringUtils.isBlank(replyContent)) {
					DialogUtils.showShortToast(SnsSelfDetailActivity.this,
							getString(R.string.sns_act_detail_null_comment));
				} else if(replyContent.length() < 2){
					DialogUtils.showLongToast(SnsSelfDetailActivity.this, "回复内容至少2个字哦~");
				}else{

					// A reply to a comment is addressed to that comment's author and gets the
					// reply string and author name in front of the text.
					if (replyType == 2) {

						if (replyUser == null) {
							return;
						}
						targetUserId = replyUser.getUserId();
						replyContent = getString(R.string.sns_post_detail_replay)
								+ replyUser.getUserName() + "： " + replyContent;
					}else{
						if (privCheck.isChecked()) {
							privFlag = 1;
						} else {
							privFlag = 0;
						}
						// Returns silently when the detail has not been bound yet, because the
						// comment must be addressed to the post creator.
						if(creator==null){
							return;
						}
						targetUserId = creator.getUserId();
					}
					showProgressDialog(null);
					long timestamp=System.currentTimeMillis();
					requestTimestamps.add(timestamp);
					requester.submitComment(
							110131,
							replyType,replyContent,
							sortType, detailId,
							targetUserId, replyToId,privFlag,
							comId, comName,cityCode,cityName,timestamp);
				}
			}
		});

		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeFinishingActivity(this);
	}
	/**
	 * Switches the reply box back to commenting on the post: clears the text, restores the default
	 * hint, resets replyToId to 0 and replyType to 1.
	 */
	private void resetReply() {
		replyEdit.setHint(getString(R.string.sns_post_detail_comment_hint));
		replyEdit.setText("");
		if(selectedComment!=null){
			replyUser=(selectedComment.getUser());
		}
		replyToId = 0;
		replyType = 1;
	}

	/**
	 * Fills the header from a loaded post and records the creator used for tips and post comments;
	 * detail's note, description, price and unit must be non-null.
	 */
	private void bindDetail(final SnsAdapterBean detail) {

		String remark = detail.getNote();
		// Notes of 60 or more characters are cut to their first 59; a 75-character note shows
		// characters 0 to 58.
		if (remark.length() >= 60) {
			remark = remark.substring(0, 59);
		}
		remarkView.setText(getString(R.string.sns_self_detail_remark) + remark);
		
		creator=detail.getCreator();
		tipTargetId=creator.getUserId();
		userImage.loadCircleImage(creator.getImage());
		userImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SnsSelfDetailActivity.this, SnsUserHomepageActivity.class)
				.putExtra(SnsUserHomepageActivity.userBeanKey, detail.getCreator()));
				
			}
		});
		if(creator.getSex()==1){
            sexImage.setImageResource(R.drawable.icn_boy);
		}else{
			sexImage.setImageResource(R.drawable.icn_girl);
		}
		userNameView.setText(creator.getUserName());
		userAddressView.setText(creator.getAddress());
		timeView.setText(StringUtils.getTimeAgo(detail.getCreateTime()));
		
		
		 String title= getString(R.string.sns_self_detail_title);
		 if(!StringUtils.isBlank(title)&&!StringUtils.isBlank(title)){
			 String content=detail.getDescription();
			// Descriptions of 144 or more characters are cut to 143; the cut text is also the
			// share description.
			if (content.length() >= 144) {
				content = content.substring(0, 143);
			}
			shareDesc=content;
			 SpannableString sp = new SpannableString(title+" | "+content);
			 // The spans cover the title plus " |", that is title.length()+2 characters; for a
			 // 4-character title they cover indices 0 to 5. The size span of 1.0f keeps the normal
			 // size, and the colour span paints that prefix in the theme colour.
			 sp.setSpan(new RelativeSizeSpan(1.0f), 0, title.length()+2,
					 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
			 sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_theme)), 0, title.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 descriptionView.setText(sp);
		 }

		// An already liked post shows the pressed icon and disables the button so it cannot be
		// liked again.
		if(detail.isLike()){
			zanButton.setImageResource(R.drawable.btn_zan_pre);
			zanButton.setClickable(false);
			zanCountView.setTextColor(getResources().getColor(R.color.sns_liked_txt_color));
		}
		likeCount= detail.getLikeCount();
		// Counts above 10000 show "1万+"; exactly 10000 still shows the number.
		if(likeCount>10000){
			zanCountView.setText("1万+");
		}else{
			zanCountView.setText(likeCount+"");
		}
		
		commentCount= detail.getCommentCount();
		commentCountView.setText(commentCount + "");

		priceView.setText(detail.getPrice().trim());
		unitView.setText("元/"+detail.getUnit().trim());
	    setImages(detail.getSmallPicUrl(),detail.getRealPicList());
	}
    /**
     * Separate bridge for the wallet-balance requests that start a tip.
     */
    private SnsRequestBridge tipRequesterBridge = new SnsRequestBridge();
	/**
	 * Asks for the user's wallet balance, at most once per second. Example: after a request at
	 * 5000 ms, a tap at 5800 is dropped and a tap at 6200 is sent. The timestamp is recorded even
	 * when the tap is dropped.
	 */
	private void requestTip() {
		
		long timestamp= System.currentTimeMillis();
		requestTimestamps.add(timestamp);
		if (lastTipTime == 0 || timestamp - lastTipTime > 1000) {
			lastTipTime = timestamp;
			tipRequesterBridge.getUserMoney(110137,timestamp);
		}
	}
	
	@Override
	protected void onRightClick() {
		if(UserInfoDao.getCurrentUser()!=null){
			shareUrl =ServerConfig.host+"/h5app/post_share/?userId="+creatorId+"&gid="+postId+"&classTypeId="+classTypeId;
			SharePresenter sharePresenter=new SharePresenter(this,"品格生活，你点我帮",shareDesc,shareImageUrl,shareUrl,shareService,false,false);
			sharePresenter.setListener(this);
			sharePresenter.show();
		}	
	}
	/**
	 * Pairs each small picture with the large picture at the same index, so bigPics needs at least
	 * as many entries as pics; the first small picture becomes the share image.
	 */
	private void setImages(List<String> pics,List<String> bigPics) {

		List<CommonViewPagerDataBean> datas = new ArrayList<CommonViewPagerDataBean>();
		if(!pics.isEmpty()){
			shareImageUrl=pics.get(0);
		}

		
		for (int i = 0; i < pics.size(); i++) {
			CommonViewPagerDataBean bean = new CommonViewPagerDataBean();
			bean.setUrl(pics.get(i));
			bean.setBigUrl(bigPics.get(i));
			datas.add(bean);
		}
		imagePager.update(datas);
	}

	@Override
	public void onLoadMore() {
		refreshing = false;
		page++;
		if (comments.size() > 0) {
				// A first visible comment with order time 0 makes the load restart through
				// onRefresh instead of paging.
				if(comments.get(0).getOrderTime()==0){
				    onRefresh();
			     }else{
				    // The cursor comes from the unfiltered list, because hidden private comments
				    // can be later than the last visible one.
				    lastOrderTime = allComments.get(allComments.size() - 1).getOrderTime();
				    long timestamp=System.currentTimeMillis();
					requestTimestamps.add(timestamp);
			    	requester.loadCommentList(
						110129,
							sortType, detailId,
							page, pageSize, lastOrderTime,timestamp,lastRequestId);
		           } 
		} else {
			adapter.notifyDataSetChanged();
			listView.onLoadingComplete();
		}
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		long timestamp=System.currentTimeMillis();
		requestTimestamps.add(timestamp);
		requester.loadProductDetail(110128, detailId,timestamp);

	}

	/**
	 * Rows handle their own taps through listeners set in CommentAdapter.getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	protected void onRequestSuccess(BaseTask task) {
		if(task.getEvent()==110138){//打赏请求
			DialogUtils.showShortToast(SnsSelfDetailActivity.this,"支付成功");
            TipBoardActivity.closeWithFade();
		}else if(task.getEvent()==110130){//点赞
			SnsFavorResponse response= (SnsFavorResponse) task.getData();

			if (response != null) {
				// The like count is increased locally rather than read back, and the button is
				// locked in the liked state.
				likeCount=likeCount+1;
				if(likeCount>10000){
					zanCountView.setText("1万+");
				}else{
				    zanCountView.setText(likeCount+"");
				}

				zanButton.setImageResource(R.drawable.btn_zan_pre);
				zanButton.setClickable(false);
				zanCountView.setTextColor(getResources().getColor(R.color.sns_liked_txt_color));
				int score = response.getScore();
				// A score of 0 gives a plain toast; otherwise the score toast shows the points
				// earned.
				if(score==0){
					DialogUtils.showLongToast(this, "点赞成功");
				}else{
					DialogUtils.showScoreToast(this,"点赞成功",score);
				}
			}
		}else if(requestTimestamps.contains(task.getTimestamp())){
			super.onRequestSuccess(task);
			switch (task.getEvent()) {
				case 110128://获得品格生活帖子的详细信息
					SnsAdapterBean bean=(SnsAdapterBean) task.getData();

					if(bean.getCollect()==0){
						collected=false;
						collectImage.setImageResource(R.drawable.icon_shoucang1);//未被收藏图
					}else{
						collected=true;
						collectImage.setImageResource(R.drawable.icon_shoucang2);//已收藏图
					}
					 // Dummy status, admin id and the share ids are read before the creator is
					 // replaced, so they always come from the server's creator.
					 isDummy= bean.getCreator().isDummy()?1:0;
					 if(isDummy==1){
						 adminId=bean.getCreator().getAdminId();
					 }
					 creatorId=bean.getCreator().getUserId();
					 postId=bean.getId();
					 classTypeId=bean.getClassTypeId();

					dismissProgressDialog();
					// Unless the page was opened from the about-me screen, the header shows the
					// creator passed in with the intent.
					if(!fromAboutMe){
						bean.setCreator(intentCreator);
					}
					creatorUser= bean.getCreator();
					bindDetail(bean);
					// The first comment page is requested only after the header is bound.
					loadDetail();
					break;
				case 110129://获取评论
					List<CommentBean> commentBeans = (List<CommentBean>) task.getData();
					List<CommentBean> resultBeans= new ArrayList<CommentBean>();
					// -1 when nobody is logged in.
					long userId = -1;
					UserInfo bean1 = UserInfoDao.getCurrentUser();
					if (bean1 != null) {
						userId = bean1.getUserId();
					}
					for(CommentBean commentBean:commentBeans){
						// Public comments (flag 0) are always shown; a private one is shown only
						// to its writer, the post creator or its receiver.
						if(commentBean.getPrivFlag()==0){
							resultBeans.add(commentBean);
						}else{
								if(commentBean.getUser()!=null&&commentBean.getUser().getUserId()==userId){
									resultBeans.add(commentBean);
								}else if(creatorUser!=null&&userId == creatorUser.getUserId()){
									resultBeans.add(commentBean);
								}else if(commentBean.getReciverId()==userId){
									resultBeans.add(commentBean);
								}
						    }
					}
					if (refreshing) {
						comments.clear();
						comments.addAll(resultBeans);
						allComments.clear();
						allComments.addAll(commentBeans);
					} else {
						for (CommentBean commentBean : resultBeans) {
							comments.add(commentBean);
						}
						for (CommentBean commentBean : commentBeans) {
							allComments.add(commentBean);
						}
					}
					// When filtering leaves fewer than 10 visible comments and the server sent a
					// full page of 20, the next page is fetched at once. Example: 20 returned, 15
					// private, 5 visible, so onLoadMore runs again.
					if(comments.size()<10&&commentBeans.size()==20){
						onLoadMore();
					}else{
						// The empty footer is removed first so it is never added twice, then added
						// back only when no comment is visible.
						listView.removeFooterView(nullCommentView);
						if (comments.size() < 1) {
							listView.addFooterView(nullCommentView, null, false);
							nullHintLayout.setVisibility(View.VISIBLE);
							errorInfoLayout.setVisibility(View.GONE);
						} 

						adapter.notifyDataSetInvalidated();
						adapter.notifyDataSetChanged();
						// An empty server page is reported to the list as the last page.
						if (commentBeans.size() == 0) {
							listView.onLoadingComplete(true);
						} else {
							listView.onLoadingComplete();
						}
						listView.postInvalidate();
						refreshing = false;
					}
					break;

				case 110131://评论
					SnsCommentResponse response = (SnsCommentResponse) task.getData();
					dismissProgressDialog();
					if (response != null) {
						// Code 5010 rejects the content; an isGag value of 1 means the user may
						// not comment; otherwise the comment is shown locally without reloading.
						if (response.getCodeValue() == 5010) {
							DialogUtils.showLongToast(this,"评论内容不合法");
						} else {
							if(response.getIsGag()==1){
								DialogUtils.showLongToast(this,getResources().getString(R.string.sns_comment_gag));
							}else{
								dismissProgressDialog();
								CommentBean commentBean = new CommentBean();
								UserInfo user = UserInfoDao.getCurrentUser();

								SnsUserBean userBean = new SnsUserBean();
								userBean.setComName(comName);
								userBean.setCityCode(cityCode);
								userBean.setComId(comId);
								if(user!=null) {
									userBean.setSex(user.getSex());
									StringBuilder userName=new StringBuilder(user.getNickName());
									// A nickname equal to the user's phone number has characters 3
									// to 6 masked; for an 11-digit number the fourth to seventh
									// digits become ****.
									if(userName.toString().equals(user.getCellPhone())){
										userName.replace(3,7,"****");
									}
									userBean.setUserName(userName.toString());
									userBean.setImage(user.getHeadUrl());
								}
								commentBean.setUser(userBean);
								commentBean.setContent(replyContent);
								// The local time is shifted by the app's time offset so the new
								// comment's create time is on the same clock as server comments.
								commentBean.setCreateTime(System.currentTimeMillis()+AppState.getInstance().getTimeOffset());
								// The empty footer is dropped before the first comment is added;
								// the new comment goes into comments only, not into allComments.
								if(comments.size()==0){
									listView.removeFooterView(nullCommentView);
								}
								comments.add(0, commentBean);
								listView.setSelection(0);
								adapter.notifyDataSetChanged();
								listView.onLoadingComplete();
								replyEdit.setText("");
								replyEdit.setHint(getString(R.string.sns_post_detail_comment_hint));
								privCheck.setChecked(false);
								hideInputMethod();
								commentCount=commentCount+1;
								commentCountView.setText(commentCount + "");
								int score = response.getScore();
								if(score==0){
									DialogUtils
											.showLongToast(
													this,
													getString(R.string.sns_act_detail_comment_success));
								}else{
									DialogUtils
											.showScoreToast(
													this,
													getString(R.string.sns_act_detail_comment_success),
													score);
								}

							}
						}
					}
					break;
				case 110137://打赏信息获取
					SnsTipMoneyResponse response1= (SnsTipMoneyResponse) task.getData();
					if(response1!=null){
						String leaveMoney= response1.getMoney();
						// Tips on a dummy creator's post go to the admin id taken from the detail
						// response.
						if(isDummy==1){
							tipTargetId=adminId;
						}
						Intent intent= new Intent(this,TipBoardActivity.class);
						intent.putExtra("leave",leaveMoney);
						intent.putExtra("creatorId", tipTargetId);
						intent.putExtra("tipType", isDummy);
						startActivity(intent);
					    overridePendingTransition(android.R.anim.fade_in,
					    		android.R.anim.fade_out);
						    }
					break;
				case 110147://收藏请求
					// The request always asked for the opposite of the current state, so success
					// flips the flag and icon.
					collected=!collected;
					if(collected){//已收藏
						DialogUtils.showLongToast(this, "收藏成功");
						collectImage.setImageResource(R.drawable.icon_shoucang2);
						
					}else{
						DialogUtils.showLongToast(this, "取消收藏");
						collectImage.setImageResource(R.drawable.icon_shoucang1);
					}
					
					break;
				default:
					break;
			}
		}

	}
	@Override
	protected void onRequestError(BaseTask task) {
		// Tip payment and like errors go straight to the base handler without a timestamp check.
		if(task.getEvent()==110138){//打赏
			super.onRequestError(task);
		}else if(task.getEvent()==110130){//点赞
			super.onRequestError(task);
		}else if(requestTimestamps.contains(task.getTimestamp())){
			switch (task.getEvent()) {
				case 110128://获取品格生活详细信息请求
					dismissProgressDialog();
					super.onRequestError(task);
					// With no comments to show, the footer switches to the error layout; otherwise
					// the footer is removed.
					if(comments.size()==0){
						listView.removeFooterView(nullCommentView);
						listView.addFooterView(nullCommentView, null, false);
						nullHintLayout.setVisibility(View.GONE);
						errorInfoLayout.setVisibility(View.VISIBLE);
					}else{
						listView.removeFooterView(nullCommentView);
					}
					adapter.notifyDataSetChanged();
					listView.onLoadingComplete();
					break;
				case 110129://获取某条品格生活信息后的评论
					super.onRequestError(task);
					if(comments.size()==0){
						listView.removeFooterView(nullCommentView);
						listView.addFooterView(nullCommentView, null, false);
						nullHintLayout.setVisibility(View.GONE);
						errorInfoLayout.setVisibility(View.VISIBLE);
					}else{
						listView.removeFooterView(nullCommentView);
					}
					adapter.notifyDataSetChanged();
					listView.onLoadingComplete();
					break;
				case 110131://评论品格生活
					dismissProgressDialog();
					super.onRequestError(task);
					break;
				// Both cases fall through to default after the base handler.
				case 110137://打赏信息获取
				case 110147://收藏请求
					super.onRequestError(task);
				default:
					break;
			}
		}
	}
	@Override
	protected void onRequestFailed(BaseTask task) {
		if(task.getEvent()==110138){//打赏
			super.onRequestFailed(task);
		}else if(task.getEvent()==110130){//点赞
			super.onRequestFailed(task);
		}else if(requestTimestamps.contains(task.getTimestamp())){
			switch (task.getEvent()) {
				case 110128://获取品格生活详细信息请求
					super.onRequestFailed(task);

					// Failure code "5008" on the detail request closes the page.
					if(task.getCode().equals("5008")){
						finish();
					}
					break;

				case 110129://获取某条品格生活信息后的评论（分页的）
					super.onRequestFailed(task);
					// Unlike the error path, a failed comment load shows the empty hint, not the
					// error layout.
					if(comments.size()==0){
						listView.removeFooterView(nullCommentView);
						listView.addFooterView(nullCommentView, null, false);
						nullHintLayout.setVisibility(View.VISIBLE);
						errorInfoLayout.setVisibility(View.GONE);
					}else{
						listView.removeFooterView(nullCommentView);
					}
					adapter.notifyDataSetChanged();
					listView.onLoadingComplete();
					break;
				case 110137://打赏信息获取
					// A failed balance request shows only this toast and skips the base handler.
					DialogUtils.showLongToast(this, "获取钱包余额失败");
					break;
				case 110131://评论
					// Falls through to the collect case so both reach the base handler.
					dismissProgressDialog();
				case 110147://收藏请求
					super.onRequestFailed(task);
				default:
					break;
				}
		}
	}
	/**
	 * Starts comments from scratch: page 1, cursor 0 and refreshing set, so the result replaces
	 * both lists.
	 */
	private void loadDetail() {
		refreshing = true;
		page = 1;
		lastOrderTime = 0;
		long timestamp=System.currentTimeMillis();
		requestTimestamps.add(timestamp);
		requester.loadCommentList(
				110129, sortType,
				detailId, page, pageSize, lastOrderTime,timestamp,lastRequestId);
	}
	
	/**
	 * Adapter over the visible comments; item ids are list positions.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final CommentBean comment = (CommentBean) getItem(position);
			CommentViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sns_comment_item,
						parent, false);
				viewHolder = new CommentViewHolder(convertView);
			} else {
				// The holder is stored as the row's tag, so a recycled row reuses it.
				viewHolder = (CommentViewHolder) convertView.getTag();
			}
			
			viewHolder.userNameView.setText(comment.getUser().getUserName());
			viewHolder.userImage.loadCircleImage(comment.getUser().getImage());
			viewHolder.userImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SnsSelfDetailActivity.this,SnsUserHomepageActivity.class)
					.putExtra(SnsUserHomepageActivity.userBeanKey, comment.getUser()));	
				}
			});
			viewHolder.timeView.setText(comment.getDate());
			viewHolder.commentContent.setText(comment.getContent());
			// A dummy author with no community name is shown with the placeholder "示例小区".
			if(comment.getUser().isDummy() && StringUtils.isBlank(comment.getUser().getComName())){
				viewHolder.userAddressView.setText("示例小区");
			}else{
				viewHolder.userAddressView.setText(comment.getUser().getComName());
			}
			// Only the last row hides its divider.
			if (position != comments.size() - 1) {
				viewHolder.divider.setVisibility(View.VISIBLE);
			} else {
				viewHolder.divider.setVisibility(View.GONE);
			}
			if(comment.getUser().getSex()==1){
	            viewHolder.sexImage.setImageResource(R.drawable.icn_boy);
			}else{
				viewHolder.sexImage.setImageResource(R.drawable.icn_girl);
			}
			convertView.setTag(viewHolder);
			// Tapping a row switches the reply box to answer this comment: replyType 2, its id as
			// replyToId, its privacy flag copied, the privacy checkbox hidden and the keyboard
			// shown.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					replyEdit.setText("");
					replyEdit.setHint(getString(R.string.sns_post_detail_replay)+ comment.getUser().getUserName() + "：");
					replyUser = comment.getUser();
					replyToId = comment.getId();
					privFlag = comment.getPrivFlag();
					replyType = 2;
					publicCheckLayout.setVisibility(View.GONE);
					showInputMethod(replyEdit);
				}
			});
			return convertView;
		}

		private class CommentViewHolder {

			SmartImageView userImage;
			TextView userNameView;
			TextView timeView;
			SmartImageView sexImage;
			TextView commentContent;
			TextView userAddressView;
			View divider;

			CommentViewHolder(View convertView) {
				userImage = (SmartImageView) convertView
						.findViewById(R.id.user_image);
				userNameView = (TextView) convertView
						.findViewById(R.id.user_name);
				sexImage = (SmartImageView) convertView
						.findViewById(R.id.sex_image);
				timeView = (TextView) convertView
						.findViewById(R.id.timetonow);
				commentContent = (TextView) convertView
						.findViewById(R.id.comment_content);
				userAddressView = (TextView) convertView
						.findViewById(R.id.user_address);
				divider = convertView.findViewById(R.id.divider);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the activity result to the Umeng SSO handler for this request code, if one exists,
		// so a login started during sharing can finish.
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
    
	@Override
	public void onSelected() {
		statsReporter.shareCount(110158,detailId,0);
	}

}
