/*
 * Shows the detail screen for one community activity and lets the user join it, comment on it,
 * vote in it and share it. When the window first gains focus it requests the activity detail, then
 * binds the header (top image, dates, title, join buttons, joined-user avatars, pictures), and
 * finally loads either a comment list or a vote list, chosen by the activity type. Most requests
 * carry a millisecond timestamp that is also stored in pendingRequestTimes, and the result
 * callbacks act on most events only when that timestamp is found there. Pull-to-refresh reloads
 * the whole detail, and load-more pages on using the order time of the last list item. The two
 * inner adapters render the shared comments and votes lists, and row taps feed reply state back to
 * the Enter-key handler that posts comments.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.MainActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.sns.bean.ActJoinResultVo;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.SectionBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.sns.bean.SnsVoteBean;
import com.syvovio.smarthome.phone.sns.bean.SnsVotingBean;
import com.syvovio.smarthome.phone.sns.request.SnsActivityApi;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.SharePresenter;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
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
 * The activity is its own refresh, load-more and share listener, so the pull list calls back into
 * onRefresh and onLoadMore, and SharePresenter calls back into onSelected after a share.
 */
public class SnsActDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SharePresenter.ShareListener, PullRefreshListView.OnLoadMoreListener,
        PullRefreshListView.OnRefreshListener {
    /**
     * Community fields are read once in onCreate from the saved current community, and are later
     * sent with every posted comment and copied into buildCurrentUser; the join button instead
     * rereads the community when it is clicked.
     */
    private Community community;
    private int comId;
    private String comName;
    private String cityName;
    private String cityCode;
    private TextView titleCenterText;
    private View titleBackground;
    /**
     * Set on the first call of onWindowFocusChanged so the detail request is sent once, even
     * though focus changes many times during the screen's life.
     */
    private boolean dataRequested;
    private PullRefreshListView listView;
    /**
     * Written by the layout listener on the comment box. True while the box sits higher on screen
     * than the lowest position seen so far, which is taken to mean the soft keyboard is up.
     */
    protected boolean keyboardShown;
    private LinearLayout userImagesLayout;
    private TextView userNumView;
    private TextView commentTipsView;
    /**
     * Id from the launching intent, or the id of the passed bean when the extra is missing. It is
     * used for the detail, joined-user, vote, join and share-count requests.
     */
    private long actId;
    /**
     * Id taken from the loaded detail in the success handler. Comment list requests use this one,
     * so they can only run after the detail has arrived.
     */
    private long activityId;
    private SmartImageView topImage;
    private TextView dateText;
    private TextView tipsText;
    private String title = "";
    /**
     * Reply target of the next comment: a row tap in CommentAdapter sets it together with
     * replyUser and commentMode 2, and resetCommentInput puts it back to 0.
     */
    private long replyCommentId;
    private long replyUserId;
    private SnsUserBean replyUser;
    private CommentBean replyComment;
    private int replyStatus;
    /**
     * 2 means the next Enter posts a reply to replyUser. resetCommentInput sets 1, and then the
     * Enter handler sends replyUserId 0.
     */
    private int commentMode;
    private long commentActId;
    private String commentContent;
    private EditText commentEdit;
    private LinearLayout actImagesLayout;
    private long activityType;
    private LayoutInflater inflater;
    /**
     * Issues the server calls; each call carries an event code and, for most, a timestamp, and its
     * result comes back through onRequestSuccess, onRequestFailed or onRequestError carrying the
     * same values.
     */
    private SnsActivityApi snsRequest = new SnsActivityApi();
    /**
     * Tells the list result handlers whether to replace the list (true) or append to it (false).
     * onLoadMore sets it to false, while onRefresh and the vote result handler set it back to
     * true.
     */
    private boolean isRefresh = true;
    private View headerView;
    /**
     * Pixel height of the top image kept hidden under the title bar. It is handed to the list view
     * and used in the fling alpha math.
     */
    private int headHideHeight;
    private Button joinButton;
    private ProgressBar progressBar;
    /**
     * Comment total shown in the header tips. It is seeded from the detail and increased locally
     * after each successful post.
     */
    private int comment_count;
    private int pageNo;
    /**
     * Activity type values 1, 2 and 3 match the literal cases switched on in setupFooterByType and
     * onLoadMore: comment, vote and signup, as the trailing comments say.
     */
    private final int activityTypeComment = 1; // 评论
    private final int activityTypeVote = 2; // 投票
    private final int activityTypeSignup = 3; // 报名
    /**
     * Both lists are owned by the activity and read directly by the adapters, so every change must
     * be followed by notifyDataSetChanged on the matching adapter.
     */
    private List<CommentBean> comments = new ArrayList<CommentBean>();
    private List<SnsVoteBean> votes = new ArrayList<SnsVoteBean>();
    private CommentAdapter commentAdapter;
    private VoteAdapter voteAdapter;
    private TextView emptyText;
    private View emptyFootView;
    private View emptyInfoLayout;
    private View errorInfoLayout;
    /**
     * State value from the detail. 1 and 3 disable the join and vote buttons and label them as not
     * started or ended.
     */
    private int activityState;
    private Button joinVoteButton;
    private LinearLayout bottomLayout;
    private String h5Url = "";
    /**
     * Timestamps of the requests this screen sent. No entry is removed, so the callbacks keep
     * accepting any result whose timestamp was ever stored here.
     */
    private Set<Long> pendingRequestTimes = new HashSet<Long>();
    private int memberCount;
    private String shareUrl = "";
    private LinearLayout userListLayout;
    private String listPicUrl = "";
    private long listType;
    private String shareContent = "";
    final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share",
            RequestType.SOCIAL);
    /**
     * Comment source id 1, sent unchanged with every comment list request and every comment post.
     */
    private long commentSource_id_1 = 1;
    private List<SnsUserBean> joinUsers = new ArrayList<SnsUserBean>();
    /**
     * Number of joined users whose avatars were last drawn. showJoinUsers rebuilds the avatar row
     * only when this is 0 or differs from the new list size.
     */
    private int joinUserCount = 0;
    private String actTitle = "";
    /**
     * Latest detail bean. It is passed to the vote comment screen when a vote's comment area is
     * tapped.
     */
    private SnsAdapterBean actBean = new SnsAdapterBean();
    /**
     * Sent unchanged as the cursor argument of every comment list request.
     */
    private long cursorTime = -1;
    /**
     * Vote whose comment screen was opened last. The success handler for event 110145 adds one to
     * that vote's comment count.
     */
    private long selectedVoteId;
    /**
     * From the intent. When false, signup activities (type 3) get a disabled join button and a
     * toast in bindActDetail.
     */
    private boolean hasCarAuth;
    private ServiceBridge requestHelper = new ServiceBridge();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks ActivityStack to finish the entry registered under this class name before this
        // instance adds itself; onDestroy removes this instance again.
        ActivityStack.getInstance().finishActivity(SnsActDetailActivity.class.getName());
        ActivityStack.getInstance().addFinishingActivity(this);
        // Android requires window features to be requested before setContentView, otherwise the
        // call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sns_act_detail_activity);
        Intent intent = getIntent();
        actId = intent.getLongExtra("actId", 0);
        hasCarAuth = intent.getBooleanExtra("is_has_car_auth", false);

        // When the intent has no actId extra, the serialized bean in the data extra must be
        // present, because its id is then read without a null check.
        SnsAdapterBean bean = (SnsAdapterBean) intent.getSerializableExtra("data");
        if (actId == 0) {
            actId = bean.getId();
        }
        voteAdapter = new VoteAdapter();
        commentAdapter = new CommentAdapter();
        initTitleBar();

        // Default empty-list footer. setupFooterByType swaps in a comment-specific layout for
        // comment and signup activities, and all later footer calls use whichever view the field
        // holds at that moment.
        emptyFootView = getLayoutInflater().inflate(R.layout.list_empty_foot_view, null);
        emptyInfoLayout = emptyFootView.findViewById(R.id.empty_info_layout);
        errorInfoLayout = emptyFootView.findViewById(R.id.error_info_layout);
        emptyText = (TextView) emptyFootView.findViewById(R.id.list_empty_txt_view);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        joinVoteButton = (Button) findViewById(R.id.join_btn_vote);
        joinButton = (Button) findViewById(R.id.join_act_btn);
        inflater = getLayoutInflater();
        commentEdit = (EditText) findViewById(R.id.editcomment);
        listView = (PullRefreshListView) findViewById(R.id.act_detail_list);
        headerView = LayoutInflater.from(this).inflate(R.layout.sns_act_detail_list_headeriview, null);
        userImagesLayout = (LinearLayout) headerView.findViewById(R.id.userimages);
        actImagesLayout = (LinearLayout) headerView.findViewById(R.id.act_images_list);
        userListLayout = (LinearLayout) headerView.findViewById(R.id.userlist_layout);
        // 显示数据
        topImage = (SmartImageView) headerView.findViewById(R.id.act_top_image);
        dateText = (TextView) headerView.findViewById(R.id.act_date);
        tipsText = (TextView) headerView.findViewById(R.id.act_tips);
        commentTipsView = (TextView) headerView.findViewById(R.id.comment_tips);
        userNumView = (TextView) headerView.findViewById(R.id.user_num);

        // A saved current community is required here; its city and community values stay fixed for
        // this screen.
        community = PreferencesUtil.getCurCommunity(SnsActDetailActivity.this);
        cityCode = community.getCityCode();
        cityName = community.getCityName();
        comId = community.getComId();
        comName = community.getComName();
        headHideHeight = getResources().getDimensionPixelSize(R.dimen.sns_head_Img_hide_height);
        listView.setHeadHideHeight(headHideHeight);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.addSubHeadView(headerView);
        // Passes 10000 ms to the list's refresh interval setting.
        listView.setRefreshInterval(10000);
        // Fades the title bar in as the top image scrolls away. totalH is the image height minus
        // the hidden part, and alpha grows as less of the image is visible, scaled so that it
        // reaches 255 once the visible part has shrunk to the title height. Example: image 600,
        // hidden 100, title 100 gives totalH 500; 300 visible gives (500-300)*255/400 = 127, 100
        // visible gives 255, and a fully visible image gives 0.
        listView.setOnFlingListener(new PullRefreshListView.OnFlyingListener() {

            @Override
            public void onFling() {
                Rect topImgRect = new Rect();
                int[] positionInWindow = new int[2];
                headerView.getLocationOnScreen(positionInWindow);
                topImage.getGlobalVisibleRect(topImgRect);
                int totalH = topImage.getMeasuredHeight() - headHideHeight;
                // Returns before any alpha is computed when the measured image height equals
                // headHideHeight, which leaves nothing to scale.
                if (totalH == 0)
                    return;
                int topImgShowH = topImgRect.bottom - topImgRect.top;
                // The visible rect can report the full height even after the header has scrolled
                // more than headHideHeight above the screen, so that case is treated as nothing
                // visible, which drives the title to full opacity.
                if (topImgShowH >= totalH && positionInWindow[1] + headHideHeight < 0) {
                    topImgShowH = 0;
                }
                int alpha = (totalH - topImgShowH) * 255 / (totalH - getResources().getDimensionPixelSize(R.dimen.title_height));
                // Clamps alpha into the 0 to 255 range a drawable accepts, because the formula can
                // exceed 255 when less than the title height is visible and can go below 0 in
                // other cases.
                if (alpha > 255) {
                    alpha = 255;
                }
                if (alpha <= 0) {
                    alpha = 0;
                }
                titleBackground.getBackground().setAlpha(alpha);
            }
        });

        // The button and the whole user row open the same full user list, passing actId and the
        // current memberCount.
        Button userListMore = (Button) headerView.findViewById(R.id.userlist_btn);
        userListMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SnsActDetailActivity.this, SnsActUserListActivity.class);
                intent.putExtra("activityId", actId);
                intent.putExtra("userNum", memberCount);
                startActivity(intent);
            }
        });

        userListLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SnsActDetailActivity.this, SnsActUserListActivity.class);
                intent.putExtra("activityId", actId);
                intent.putExtra("userNum", memberCount);
                startActivity(intent);
            }
        });

        // 获取键盘是否弹出
        commentEdit.requestFocus();
        // Keyboard detection: maxY records the lowest on-screen y the comment box has reached.
        // When a later layout places the box higher, for example at 1100 after it has been at
        // 1700, the keyboard is assumed to be pushing it up.
        commentEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private int maxY;

            @Override
            public void onGlobalLayout() {
                int[] loc = new int[2];
                commentEdit.getLocationOnScreen(loc);
                if (maxY < loc[1]) {
                    maxY = loc[1];
                }
                if (loc[1] < maxY) {
                    keyboardShown = true;
                } else {
                    keyboardShown = false;
                }

            }
        });

        // A tap while the keyboard is down returns the input to commenting on the activity, so a
        // reply target picked earlier is not kept by accident.
        commentEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (keyboardShown == false) {
                    resetCommentInput();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeFinishingActivity(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first focus gain sends the detail request and shows the progress dialog; later
        // focus changes are only passed on to super.
        if (!dataRequested) {
            dataRequested = true;
            showProgressDialog(getString(R.string.sns_get_act_detail_tip));
            long requestTimestamp = System.currentTimeMillis();
            pendingRequestTimes.add(requestTimestamp);
            snsRequest.loadActivityDetail(110120, actId, requestTimestamp);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds the title bar. Its background starts at alpha 0 so the top image shows through until
     * onFling raises it, and both the inner text views and their outer layouts get the same
     * handlers so a tap anywhere in either area counts.
     */
    private void initTitleBar() {
        titleBackground = findViewById(R.id.title_background);
        titleBackground.setBackgroundResource(R.color.main_theme);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        titleBackground.getBackground().setAlpha(0);
        LinearLayout titleBarRight = (LinearLayout) findViewById(R.id.title_btn_right_outer);
        LinearLayout titleBarLeft = (LinearLayout) findViewById(R.id.title_btn_left_outer);
        TextView titleRightBtn = (TextView) findViewById(R.id.title_btn_right);
        TextView titleLeftBtn = (TextView) findViewById(R.id.title_btn_left);
        titleLeftBtn.setBackgroundResource(R.drawable.title_back_white);
        titleRightBtn.setTextColor(getResources().getColor(R.color.white));
        titleRightBtn.setText(getString(R.string.sns_share));
        titleCenterText = (TextView) findViewById(R.id.title_text_center);
        titleCenterText.setTextColor(getResources().getColor(R.color.white));
        titleCenterText.setText(getString(R.string.sns_function_act_detail_title));
        ImageView iconRight = (ImageView) findViewById(R.id.title_icon_center);
        iconRight.setVisibility(View.GONE);
        titleLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });
        titleBarRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Switches the input back to commenting on the activity: mode 1 and reply comment id 0, with
     * the default hint restored.
     */
    private void resetCommentInput() {
        commentEdit.setHint("评论活动");
        if (replyComment != null)
            replyUser = replyComment.getUser();
        replyCommentId = 0;
        commentMode = 1;
    }

    /**
     * Picks the list content from the activity type. Types 1 and 3 get the comment-specific empty
     * footer and load comments, type 2 loads votes, and any other type leaves the list without an
     * adapter.
     */
    private void setupFooterByType(SnsAdapterBean data) {
        switch ((int) data.getActivityType()) {
            case 1:// 评论
            case 3:
                // The old footer must be detached before the field is pointed at the new view,
                // because later removeFooterView calls only know the new reference.
                listView.removeFooterView(emptyFootView);
                emptyFootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.sns_comment_item_null_hint, null);
                ((TextView) emptyFootView.findViewById(R.id.null_titile)).setTextColor(getResources().getColor(
                        R.color.main_middle_grey));
                ((TextView) emptyFootView.findViewById(R.id.comment)).setTextColor(getResources().getColor(R.color.main_light_grey));

                emptyInfoLayout = emptyFootView.findViewById(R.id.null_hint_layout);
                errorInfoLayout = emptyFootView.findViewById(R.id.error_info_layout);
                loadComments();
                break;
            case 2:// 投票
                loadVotes();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the member label, choosing the vote wording for type 2 and the other wording otherwise,
     * then redraws the avatar row when the list size changed. At most five avatars (indices 0 to
     * 4) are added; the loop returns at the sixth, so 8 users show 5 avatars. The first avatar has
     * no left margin and every avatar opens that user's home page.
     */
    private void showJoinUsers(List<SnsUserBean> users) {
        if (activityType == 2) {
            userNumView.setText(getString(R.string.sns_act_detail_userlist_tip_1) + memberCount
                    + getString(R.string.sns_act_detail_userlist_tip_2));
        } else {
            userNumView.setText(getString(R.string.sns_act_detail_userlist_tip_3) + memberCount
                    + getString(R.string.sns_act_detail_userlist_tip_4));
        }
        // A stored count of 0 always triggers a redraw, so an empty first result still clears the
        // row and sets the count to 0.
        if (joinUserCount == 0 || joinUserCount != users.size()) {
            joinUserCount = users.size();
            // 添加头像
            userImagesLayout.removeAllViews();
            for (final SnsUserBean user : users) {
                final int temp = users.indexOf(user);
                if (temp <= 4) {
                    SmartImageView userImage = new SmartImageView(this);
                    LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(
                            (int) getResources().getDimension(R.dimen.useriamge_shape), (int) getResources().getDimension(
                                    R.dimen.useriamge_shape));
                    if (temp == 0)
                        imgLayout.leftMargin = 0;
                    else
                        imgLayout.leftMargin = (int) getResources().getDimension(R.dimen.useriamge_margin);
                    imgLayout.topMargin = (int) getResources().getDimension(R.dimen.useriamge_topmargin);
                    userImage.setLayoutParams(imgLayout);
                    userImage.loadCircleImage(user.getImage());
                    userImagesLayout.addView(userImage);
                    userImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            startActivity(new Intent(SnsActDetailActivity.this, SnsUserHomepageActivity.class).putExtra(
                                    SnsUserHomepageActivity.userBeanKey, user));
                        }
                    });

                } else {
                    return;
                }
            }
        }
    }

    /**
     * 绑定活动数据
     */
    private void bindActDetail(SnsAdapterBean data) {
        long requestTimestamp;
        pageNo = 1;
        memberCount = data.getMemberCount();
        activityType = data.getActivityType();
        requestTimestamp = System.currentTimeMillis();
        pendingRequestTimes.add(requestTimestamp);
        snsRequest.loadJoinedUsers(110127, actId, pageNo, 20, 0, requestTimestamp);
        // The join request uses the text in the comment box as the apply reason, then clears the
        // box. It is sent without a pending timestamp, and its result is handled before the
        // timestamp check in the callbacks.
        joinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Community curCommunity = PreferencesUtil.getCurCommunity(SnsActDetailActivity.this);
                String cityCode = curCommunity.getCityCode();
                String cityName = curCommunity.getCityName();
                long comId = curCommunity.getComId();
                String comName = curCommunity.getComName();
                String applyReason = commentEdit.getText().toString();
                snsRequest.joinActivity(110121, actId, applyReason, comName, comId, cityName, cityCode);
                commentEdit.setText("");
            }
        });

        joinVoteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SnsActDetailActivity.this, SnsActJoinActivity.class);
                intent.putExtra("activityId", actId);
                startActivity(intent);
            }
        });
        // Button state is decided in order and the last matching rule wins: no car permission
        // disables signup for type 3; otherwise a joined user sees a joined label, then state 3
        // (ended) and state 1 (not started) override both buttons.
        if (activityType == 3 && !hasCarAuth) {
        	joinButton.setClickable(false);
        	joinButton.setText("我要报名");
            joinButton.setBackgroundResource(R.drawable.btn_act_detail_join_gray_shape);
            DialogUtils.showLongToast(this, "你暂未开通车行权限，不能报名");
        } else {

            joinButton.setClickable(true);
        	if (data.isJoined()) {
        		joinButton.setText("已报名");
        		joinButton.setBackgroundResource(R.drawable.btn_act_detail_join_gray_shape);
        		joinButton.setClickable(false);
        		joinVoteButton.setText("已参加");
        		joinVoteButton.setClickable(false);
        		joinVoteButton.setBackgroundResource(R.drawable.btn_act_detail_join_gray_shape);
        	} else {
        		joinButton.setText("我要报名");
        	}
        	if (activityState == 3) {
        		joinButton.setText("已结束");
        		joinButton.setBackgroundResource(R.drawable.btn_act_detail_join_gray_shape);
        		joinButton.setClickable(false);
        		joinVoteButton.setText("已结束");
        		joinVoteButton.setClickable(false);
        		joinVoteButton.setBackgroundResource(R.drawable.btn_act_detail_join_gray_shape);
        	}
        	if (activityState == 1) {
        		joinButton.setText("未开始");
        		joinButton.setBackgroundResource(R.drawable.btn_act_detail_join_gray_shape);
        		joinButton.setClickable(false);
        		joinVoteButton.setText("未开始");
        		joinVoteButton.setClickable(false);
        		joinVoteButton.setBackgroundResource(R.drawable.btn_act_detail_join_gray_shape);
        	}
        }

        // 设置头条图片
        topImage.loadImage(data.getHeadBg());

        // Shows the start and end times as one range, both formatted with the dotted date format.
        dateText.setText("活动时间：" + DateUtils.formatMillis(data.getStartTime(), DateUtils.dotDateFormat) + "-"
                + DateUtils.formatMillis(data.getEndTime(), DateUtils.dotDateFormat));
        title = data.getTitle();
        // Titles longer than 8 characters show their first 7 plus an ellipsis, so a 10-character
        // title shows 7 characters and "..."; a title of exactly 8 characters is shown whole. The
        // detail must supply a non-null title.
        if (title.length() > 8) {
            String shortTitle = title.substring(0, 7);
            tipsText.setText(shortTitle + "...");
        } else {
            tipsText.setText(title);
        }

        // Vote activities hide the comment input bar and show the join vote button; every other
        // type shows the comment count and gets the Enter-key posting handler.
        if (activityType == 2) {
            commentTipsView.setText(getString(R.string.sns_act_detail_status));
            bottomLayout.setVisibility(View.INVISIBLE);
            joinVoteButton.setVisibility(View.VISIBLE);
        } else {
            comment_count = data.getCommentCount();
            commentTipsView.setText(getString(R.string.sns_post_detail_comment) + comment_count);
            // Posts on the Enter key. Both the key down and the key up of one press reach this
            // listener, and the 2000 ms window since lastCommentTime lets only the first one
            // through. Blank text or text under 2 characters only shows a toast.
            commentEdit.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        long nowTime = System.currentTimeMillis();
                        if (lastCommentTime == 0 || (nowTime - lastCommentTime) > 2000) {
                            lastCommentTime = nowTime;
                            commentContent = commentEdit.getText().toString();
                            if (StringUtils.isBlank(commentContent)) {
                                DialogUtils.showShortToast(SnsActDetailActivity.this,
                                        getString(R.string.sns_act_detail_null_comment));
                            } else if (commentContent.length() < 2) {
                                DialogUtils.showLongToast(SnsActDetailActivity.this, "回复内容至少2个字哦~");
                            } else {
                                commentActId = actId;
                                // In reply mode the text sent is the reply label, the target's
                                // user name and a colon followed by the typed text, and the
                                // target's user id is sent as replyUserId; other modes send
                                // replyUserId 0.
                                if (commentMode == 2) {
                                    replyUserId = replyUser.getUserId();
                                    commentContent = getString(R.string.sns_post_detail_replay) + replyUser.getUserName() + "： "
                                            + commentContent;
                                } else {
                                    replyUserId = 0;
                                }
                                replyStatus = 0;
                                showProgressDialog(null);
                                // nowTime serves both as the throttle time and as the request tag,
                                // so the result handler for event 110133 will accept this post's
                                // result.
                                pendingRequestTimes.add(nowTime);

                                snsRequest.postComment(110133, commentMode, commentContent,
                                        commentSource_id_1, commentActId, replyUserId, replyCommentId, replyStatus, comId, comName,
                                        cityCode, cityName, nowTime);
                                hideInputMethod();
                            }
                            // Returning false leaves the Enter event to the edit box's normal
                            // handling.
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
    }

    private void onShareClick() {
        showShareDialog();
    }

    /**
     * Opens the share dialog only when a user is logged in. The share text and the link are both
     * the activity's h5 URL, the title is the activity title, and the list picture is the image.
     */
    private void showShareDialog() {
        UserInfo me = UserInfoDao.getCurrentUser();
        if (me != null) {
            shareContent = shareUrl;
            SharePresenter dialog = new SharePresenter(this, this.title, shareContent, listPicUrl, shareUrl, socialService, false,
                    false);
            dialog.setListener(this);
            dialog.show();
        }
    }

    /**
     * Time of the last accepted Enter press, 0 until the first one. Used by the 2000 ms throttle
     * in the key listener.
     */
    private long lastCommentTime = 0;

    /**
     * The adapter is set only when the list has none, so a later reload does not reattach it. It
     * requests page 1 with 10 per page and score 0, keyed by activityId from the detail.
     */
    private void loadComments() {
        if (listView.getAdapter() == null) {
            listView.setAdapter(commentAdapter);
        }
        pageNo = 1;
        long requestTimestamp = System.currentTimeMillis();
        pendingRequestTimes.add(requestTimestamp);
        snsRequest.loadCommentList(110132, commentSource_id_1, activityId, pageNo, 10, 0,
                requestTimestamp, cursorTime);
    }

    /**
     * 绑定活动图片
     */
    private void showActImages(SnsAdapterBean bean) {
        actImagesLayout.removeAllViews();
        actImagesLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < bean.getSmallPicUrl().size(); i++) {
            // 图片设置
            SmartImageView img = new SmartImageView(this);
            LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imgLayout.topMargin = 0;
            if (i == bean.getSmallPicUrl().size() - 1) {
                imgLayout.bottomMargin = (int) getResources().getDimension(R.dimen.image_margin);
            }
            img.setLayoutParams(imgLayout);
            img.setOnLoadCompleteListener(new SmartImageView.onLoadCompleteListener() {

                @Override
                public void onLoadComplete(View view, String url, Bitmap loadedBitmap) {
                    // Resizes the view to keep the bitmap's aspect ratio at the measured width: a
                    // 1080-pixel-wide view showing an 800 by 600 bitmap gets height 600*1080/800 =
                    // 810.
                    int screenWidth = view.getMeasuredWidth();
                    LinearLayout.LayoutParams imgparams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    int picWidth = loadedBitmap.getWidth();
                    int picHeight = loadedBitmap.getHeight();
                    imgparams.height = picHeight * screenWidth / picWidth;
                    view.setLayoutParams(imgparams);
                }
            });
            img.loadImage(bean.getSmallPicUrl().get(i), bean.getSmallPicUrl(), bean.getRealPicList(), true);
            actImagesLayout.addView(img);
        }
    }

    /**
     * 加载投票
     */
    private void loadVotes() {
        if (listView.getAdapter() == null) {
            listView.setAdapter(voteAdapter);
        }
        pageNo = 1;
        long requestTimestamp = System.currentTimeMillis();
        pendingRequestTimes.add(requestTimestamp);
        snsRequest.loadVotingList(110124, actId, 20, pageNo, 0, requestTimestamp);
        joinVoteButton.setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.bottom_layout)).setVisibility(View.INVISIBLE);
    }

    /**
     * Updates the screen without reloading: the join button becomes a disabled joined button, the
     * member count grows by one and the current user is put first among the avatars. Because the
     * list size changed, showJoinUsers redraws the row.
     */
    private void onActivityJoinSucceed() {
        // 报名成功后，更新报名按钮和报名用户
        joinButton.setText(getString(R.string.sns_act_detail_joined_btn));
        joinButton.setBackgroundResource(R.drawable.btn_act_detail_join_gray_shape);
        joinButton.setClickable(false);
        memberCount++;
        joinUsers.add(0, buildCurrentUser());
        showJoinUsers(joinUsers);
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (110121 == task.getEvent()) {
            onActivityJoinSucceed();
            String btnstr1 = "";
            String ss = "";
            final ActJoinResultVo joinResult = (ActJoinResultVo) task.getData();
            if (joinResult != null) {
                // Association id 1 or 2 picks the dialog message and its negative-button label;
                // any other id gives a plain success toast.
                if (joinResult.getAssociationId() == 1) {
                    btnstr1 = "取消";
                    ss = "报名成功，去优选生活逛逛吧！";
                } else if (joinResult.getAssociationId() == 2) {
                    btnstr1 = "稍后再发";
                    ss = "报名成功，去交流广场点点活动版块发帖吧！";
                }
            }
            if (joinResult.getAssociationId() == 1 || joinResult.getAssociationId() == 2) {
                DialogUtils.showAppDialog(this, "", ss, btnstr1, getResources().getString((R.string.perform)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button of the dialog leaves this screen. Id 2 opens
                                // a new post in a section with category 1 and type 1 marked as an
                                // activity post; id 1 opens MainActivity with toEcMainView set to
                                // 2.
                                if (joinResult.getAssociationId() == 2) {
                                    Intent intent = new Intent(SnsActDetailActivity.this, SnsNormalPostActivity.class);
                                    SectionBean sectionBean = new SectionBean();
                                    sectionBean.setCatId(1);
                                    sectionBean.setTypeId(1);
                                    sectionBean.setTitle(getString(R.string.sns_fragment_section_activity));
                                    intent.putExtra(SnsFragment.sectionBeanKey, sectionBean);
                                    intent.putExtra("isActivityblog", 1);
                                    startActivity(intent);
                                    SnsActDetailActivity.this.finish();
                                } else if (joinResult.getAssociationId() == 1) {
                                    Intent intent = new Intent(SnsActDetailActivity.this, MainActivity.class);
                                    intent.putExtra("toEcMainView", 2);
                                    startActivity(intent);
                                    SnsActDetailActivity.this.finish();
                                }
                                dialog.dismiss();
                            }
                        });
            } else {
                DialogUtils.showLongToast(this, "报名成功");
            }
        } else if (110122 == task.getEvent()) {
            onRefresh();
        } else {
            if (task.getEvent() == 110145) {
                // Adds one to the comment count of the vote whose comment screen was opened last,
                // found by id, then redraws the vote list.
                for (int i = 0; i < votes.size(); i++) {
                    SnsVoteBean vote = votes.get(i);
                    if (vote.getVoteId() == selectedVoteId) {
                        votes.get(i).setCommentCount(vote.getCommentCount() + 1);
                        break;
                    }
                }
                voteAdapter.notifyDataSetChanged();
            }
            if (pendingRequestTimes.contains(task.getTimestamp())) {
                super.onRequestSuccess(task);
                switch (task.getEvent()) {
                    // Detail result. Fields are set before bindActDetail, which reads
                    // activityState, and before setupFooterByType, whose comment load needs
                    // activityId. Because onRefresh also ends here, every refresh rebinds the
                    // header and reloads the joined users and the first list page.
                    case 110120:
                        // 获得活动详情的回调数据
                        SnsAdapterBean data = (SnsAdapterBean) task.getData();
                        actBean = data;
                        // 活动详情拿过来后，则转圈应该取消
                        progressBar.setVisibility(View.INVISIBLE);
                        dismissProgressDialog();
                        listView.removeFooterView(emptyFootView);
                        if (data != null) {
                            // 判断活动的类型，是投票还是评论
                            listType = data.getActivityType();
                            // 这里获取活动详情里的创建活动人的id
                            replyUserId = data.getCreator().getUserId();
                            activityState = data.getActivityState();
                            h5Url = data.getH5Url();
                            actTitle = data.getTitle();
                            activityId = data.getId();
                            shareUrl = data.getH5Url();
                            listPicUrl = data.getListPic();
                            bindActDetail(data);
                            showActImages(data);
                            setupFooterByType(data);
                        }
                        break;
                    case 110124:
                        ArrayList<SnsVoteBean> data3 = (ArrayList<SnsVoteBean>) task.getData();
                        listView.removeFooterView(emptyFootView);
                        // A non-empty page replaces the votes on refresh and is appended on
                        // load-more; an empty or missing page leaves the list as it was.
                        if (data3 != null && data3.size() > 0) {// 下拉列表
                            if (isRefresh) {
                                votes.clear();
                                votes.addAll(data3);
                            } else {
                                for (SnsVoteBean list : data3) {
                                    votes.add(list);
                                }
                            }
                        }
                        voteAdapter.notifyDataSetChanged();
                        listView.removeFooterView(emptyFootView);
                        // With no votes at all the non-selectable empty footer is added, showing
                        // the no-vote text.
                        if (votes.size() < 1) {
                            listView.addFooterView(emptyFootView, null, false);
                            emptyText.setText(getString(R.string.sns_null_vote_tip));
                            emptyInfoLayout.setVisibility(View.VISIBLE);
                            errorInfoLayout.setVisibility(View.GONE);
                        }
                        // 如果返回的数据长度为0，则传入true，显示没有更多了
                        if (data3.size() == 0 && !isRefresh) {
                            listView.onLoadingComplete(true);
                        } else {
                            listView.onLoadingComplete();
                        }
                        // Resets the mode so the next result replaces the list unless onLoadMore
                        // sets it again.
                        isRefresh = true;
                        progressBar.setVisibility(View.GONE);
                        break;

                    case 110132:
                        progressBar.setVisibility(View.GONE);
                        List<CommentBean> data1 = (List<CommentBean>) task.getData();
                        // Same replace-or-append rule as the vote page: refresh replaces the
                        // comments, load-more appends, and an empty page changes nothing.
                        if (data1 != null && data1.size() > 0) {// 下拉列表
                            if (isRefresh) {
                                comments.clear();
                                comments.addAll(data1);
                            } else {
                                for (CommentBean comment : data1) {
                                    comments.add(comment);
                                }
                            }
                        }
                        // 当返回的值是空时
                        listView.removeFooterView(emptyFootView);
                        if (comments.size() < 1) {
                            listView.addFooterView(emptyFootView, null, false);
                            emptyInfoLayout.setVisibility(View.VISIBLE);
                            errorInfoLayout.setVisibility(View.GONE);
                        }
                        commentAdapter.notifyDataSetChanged();
                        // 如果返回的数据长度为0，则传入true，显示没有更多了
                        if (data1.size() == 0 && !isRefresh) {
                            listView.onLoadingComplete(true);
                        } else {
                            listView.onLoadingComplete();
                        }
                        break;
                    case 110133:
                        // Post result. Code 5010 and the gag flag each show only a toast;
                        // otherwise the new comment is built locally from the current user and the
                        // sent text and put at the top, without reloading the list.
                        SnsCommentResponse response = (SnsCommentResponse) task.getData();
                        dismissProgressDialog();
                        if (response != null)
                            if (response.getCodeValue() == 5010) {// 敏感词
                                DialogUtils.showLongToast(this, "评论内容不合法");
                            } else if (response.getIsGag() == 1) {// 禁言
                                DialogUtils.showLongToast(this, getResources().getString(R.string.sns_comment_gag));
                            } else {// 评论成功
                                CommentBean newCommentBean = new CommentBean();
                                SnsUserBean user = buildCurrentUser();
                                StringBuilder name = new StringBuilder(user.getUserName());
                                // When the display name equals the phone number, characters 3 to 6
                                // are masked, so 12345678901 shows as 123****8901.
                                if (name.toString().equals(user.getCellPhone()))
                                    name = name.replace(3, 7, "****");
                                user.setUserName(name.toString());
                                newCommentBean.setUser(user);
                                newCommentBean.setContent(commentContent);
                                // 设置时间成当前时间
                                newCommentBean.setCreateTime(System.currentTimeMillis() + AppState.getInstance().getTimeOffset());
                                // The empty footer is removed only when the list was empty, since
                                // only then could it be attached.
                                if (comments.size() == 0)
                                    listView.removeFooterView(emptyFootView);
                                // 添加到头部
                                comments.add(0, newCommentBean);
                                listView.setSelection(0);
                                commentAdapter.notifyDataSetChanged();
                                commentTipsView.setText("评论" + (++comment_count));

                                listView.onLoadingComplete();
                                hideInputMethod();
                                commentEdit.setText("");
                                commentEdit.setHint("");
                                dismissProgressDialog();
                                // A score of 0 shows the plain success toast; any other score
                                // shows the score toast with that number.
                                int score = response.getScore();
                                if (score == 0)
                                    DialogUtils.showLongToast(SnsActDetailActivity.this,
                                            getString(R.string.sns_act_detail_comment_success));
                                else
                                    DialogUtils.showScoreToast(SnsActDetailActivity.this,
                                            getString(R.string.sns_act_detail_comment_success), score);
                            }
                        break;

                    case 110123:
                        // The vote result carries the row position sent with the request. That row
                        // is marked as voted and its count raised by one locally.
                        SnsVotingBean votingBean = (SnsVotingBean) task.getData();
                        int position = votingBean.getPosition();
                        votes.get(position).setHaveVote(1);
                        votes.get(position).setVoteNum(votes.get(position).getVoteNum() + 1);
                        voteAdapter.notifyDataSetChanged();
                        DialogUtils.showShortToast(this, getString(R.string.sns_act_detail_vote_success));
                        break;

                    case 110127:
                        // Replaces the joined-user list completely, then redraws through
                        // showJoinUsers.
                        joinUsers.clear();
                        joinUsers.addAll((List<SnsUserBean>) task.getData());
                        showJoinUsers(joinUsers);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Join failures are handled without the timestamp check: code 5001 on a signup activity shows
     * only the can't-join toast and skips super, while any other join failure goes to super. Other
     * events are handled only when their timestamp is stored here.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {
        if (task.getEvent() == 110121) {
            if ((task.getCode().equals("5001")) && activityType == 3) {
                DialogUtils.showLongToast(this, getString(R.string.sns_can_not_join_act));
                return;
            }
            super.onRequestFailed(task);
        } else if (pendingRequestTimes.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 110120:
                    // 转圈结束
                    dismissProgressDialog();
                    progressBar.setVisibility(View.INVISIBLE);
                    super.onRequestFailed(task);
                    // Code 5008 on the detail request closes the screen after super has run.
                    if (task.getCode().equals("5008")) {
                        finish();
                        return;
                    }
                    listView.removeFooterView(emptyFootView);
                    // The empty footer is shown when either list is empty; it is always removed
                    // first so it is never added twice.
                    if (comments.size() == 0 || votes.size() == 0) {
                        listView.removeFooterView(emptyFootView);
                        listView.addFooterView(emptyFootView, null, false);
                        emptyInfoLayout.setVisibility(View.VISIBLE);
                        errorInfoLayout.setVisibility(View.GONE);
                    } else {
                        listView.removeFooterView(emptyFootView);
                    }
                    listView.onLoadingComplete();
                    break;
                case 110124:
                    super.onRequestFailed(task);
                    listView.removeFooterView(emptyFootView);
                    if (votes.size() == 0) {
                        listView.removeFooterView(emptyFootView);
                        listView.addFooterView(emptyFootView, null, false);
                        emptyInfoLayout.setVisibility(View.VISIBLE);
                        errorInfoLayout.setVisibility(View.GONE);
                    } else {
                        listView.removeFooterView(emptyFootView);
                    }
                    listView.onLoadingComplete();
                    break;
                case 110132:
                    super.onRequestFailed(task);
                    listView.removeFooterView(emptyFootView);
                    if (comments.size() == 0) {
                        listView.removeFooterView(emptyFootView);
                        listView.addFooterView(emptyFootView, null, false);
                        emptyInfoLayout.setVisibility(View.VISIBLE);
                        errorInfoLayout.setVisibility(View.GONE);
                    } else {
                        listView.removeFooterView(emptyFootView);
                    }
                    listView.onLoadingComplete();
                    break;
                // The post failure also dismisses its progress dialog, then falls through to the
                // shared super call for posts, votes and joined users.
                case 110133:
                    dismissProgressDialog();
                case 110123:
                case 110127:
                    super.onRequestFailed(task);
                default:
                    break;
            }
        }
    }

    /**
     * Same routing as onRequestFailed: join errors go straight to super, and other errors only
     * count when their timestamp was stored. Unlike the failure path, there is no special code
     * check here.
     */
    @Override
    protected void onRequestError(BaseTask task) {
        if (task.getEvent() == 110121) {
            super.onRequestError(task);
        } else if (pendingRequestTimes.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 110120:
                    // 转圈结束
                    dismissProgressDialog();
                    progressBar.setVisibility(View.INVISIBLE);
                    super.onRequestError(task);
                    listView.removeFooterView(emptyFootView);
                    if (comments.size() == 0 || votes.size() == 0) {
                        listView.removeFooterView(emptyFootView);
                        listView.addFooterView(emptyFootView, null, false);
                        emptyInfoLayout.setVisibility(View.VISIBLE);
                        errorInfoLayout.setVisibility(View.GONE);
                    } else {
                        listView.removeFooterView(emptyFootView);
                    }
                    listView.onLoadingComplete();
                    break;
                case 110124:
                    super.onRequestError(task);
                    listView.removeFooterView(emptyFootView);
                    if (votes.size() == 0) {
                        listView.removeFooterView(emptyFootView);
                        listView.addFooterView(emptyFootView, null, false);
                        emptyInfoLayout.setVisibility(View.VISIBLE);
                        errorInfoLayout.setVisibility(View.GONE);
                    } else {
                        listView.removeFooterView(emptyFootView);
                    }
                    listView.onLoadingComplete();
                    break;
                case 110132:
                    super.onRequestError(task);
                    listView.removeFooterView(emptyFootView);
                    if (comments.size() == 0) {
                        listView.removeFooterView(emptyFootView);
                        listView.addFooterView(emptyFootView, null, false);
                        emptyInfoLayout.setVisibility(View.VISIBLE);
                        errorInfoLayout.setVisibility(View.GONE);
                    } else {
                        listView.removeFooterView(emptyFootView);
                    }
                    listView.onLoadingComplete();
                    break;
                // Post and vote errors dismiss the progress dialog, then fall through to the super
                // call they share with the joined-user error.
                case 110133:
                case 110123:
                    dismissProgressDialog();
                case 110127:
                    super.onRequestError(task);
                default:
                    break;
            }
        }
    }

    /**
     * Renders the comments list; the item id is the row position. Tapping a row makes the next
     * post a reply to that comment.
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

        private class CommentViewHolder {
            SmartImageView avatar;
            TextView nameText;
            SmartImageView sexImage;
            TextView timeText;
            TextView contentText;
            TextView addressText;

            CommentViewHolder(View v) {
                avatar = (SmartImageView) v.findViewById(R.id.user_image);
                nameText = (TextView) v.findViewById(R.id.user_name);
                sexImage = (SmartImageView) v.findViewById(R.id.sex_image);
                timeText = (TextView) v.findViewById(R.id.timetonow);
                contentText = (TextView) v.findViewById(R.id.comment_content);
                addressText = (TextView) v.findViewById(R.id.user_address);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CommentBean comment = (CommentBean) getItem(position);
            CommentViewHolder holder;
            // Inflates a row only when none is recycled; recycled rows hand back their holder
            // through the tag set at the end of this method.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sns_comment_item, parent, false);
                holder = new CommentViewHolder(convertView);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            holder.nameText.setText(comment.getUser().getUserName());
            holder.avatar.loadCircleImage(comment.getUser().getImage());
            holder.timeText.setText(comment.getDate());
            holder.contentText.setText(comment.getContent());
            // A dummy user with a blank community name shows a fixed demo-community label; every
            // other user shows their own community name.
            if (comment.getUser().isDummy() && StringUtils.isBlank(comment.getUser().getComName())) {
                holder.addressText.setText("示范社区");
            } else {
                holder.addressText.setText(comment.getUser().getComName());
            }
            // Sex 1 gets the boy icon and any other value gets the girl icon.
            if (comment.getUser().getSex() == 1) {
                holder.sexImage.setImageResource(R.drawable.icn_boy);
            } else {
                holder.sexImage.setImageResource(R.drawable.icn_girl);
            }
            holder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SnsActDetailActivity.this, SnsUserHomepageActivity.class).putExtra(
                            SnsUserHomepageActivity.userBeanKey, comment.getUser()));
                }
            });
            // Tapping a row clears the box, sets the reply hint and stores the reply user, comment
            // id and mode 2, then opens the keyboard, so the next Enter sends a reply.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    commentEdit.setText("");
                    commentEdit.setHint(getString(R.string.sns_post_detail_replay) + comment.getUser().getUserName() + "：");
                    replyUser = comment.getUser();
                    replyCommentId = comment.getId();
                    commentMode = 2;
                    showInputMethod(commentEdit);
                }
            });
            convertView.setTag(holder);
            return convertView;
        }
    };

    /**
     * Renders the votes list with a vote button, share links and a comment entry on each row; the
     * item id is the row position.
     */
    class VoteAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return votes.size();
        }

        @Override
        public Object getItem(int position) {
            return votes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class VoteViewHolder {
            SmartImageView avatar;
            TextView nameText;
            SmartImageView sexImage;
            TextView addressText;
            TextView timeText;

            SmartImageView numImage;
            TextView numText;
            TextView numTipsText;

            TextView contentText;

            SmartImageView voteImage;
            Button voteButton;
            RelativeLayout commentLayout;
            TextView commentCountText;

            VoteViewHolder(View v) {
                avatar = (SmartImageView) v.findViewById(R.id.vote_userhead);
                nameText = (TextView) v.findViewById(R.id.vote_username);
                sexImage = (SmartImageView) v.findViewById(R.id.sex_image);
                addressText = (TextView) v.findViewById(R.id.vote_useraddress);
                timeText = (TextView) v.findViewById(R.id.vote_timetonow);
                numImage = (SmartImageView) v.findViewById(R.id.vote_num_image);
                numText = (TextView) v.findViewById(R.id.vote_num);
                numTipsText = (TextView) v.findViewById(R.id.vote_num_tips);
                contentText = (TextView) v.findViewById(R.id.usertips);
                voteImage = (SmartImageView) v.findViewById(R.id.vote_iamge);
                voteButton = (Button) v.findViewById(R.id.vote_btn);
                commentLayout = (RelativeLayout) v.findViewById(R.id.vote_comment_layout);
                commentCountText = (TextView) v.findViewById(R.id.sns_normal_post_detail_comment_count);
            }
        }

        @SuppressWarnings("deprecation")
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SnsVoteBean vote = (SnsVoteBean) getItem(position);
            VoteViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sns_act_vote_item, parent, false);
                holder = new VoteViewHolder(convertView);
            } else {
                holder = (VoteViewHolder) convertView.getTag();
            }
            holder.avatar.loadCircleImage(vote.getUser().getImage());
            holder.nameText.setText(vote.getUser().getUserName());
            // A dummy user with a blank community name shows the demo-community label; other users
            // show their address rather than their community name.
            if (vote.getUser().isDummy() && StringUtils.isBlank(vote.getUser().getComName())) {
                holder.addressText.setText("示范社区");
            } else {
                holder.addressText.setText(vote.getUser().getAddress());
            }
            holder.timeText.setText(StringUtils.getTimeAgo(vote.getCreateTime()));
            // 设置性别
            if (vote.getUser().getSex() == 1) {
                holder.sexImage.setImageResource(R.drawable.icn_boy);
            } else {
                holder.sexImage.setImageResource(R.drawable.icn_girl);
            }
            holder.contentText.setText(vote.getVoteContent());
            holder.voteImage.loadImage(vote.getVoteImage(), true);
            holder.numText.setText(Integer.toString(vote.getVoteNum()));
            holder.numTipsText.setText(getString(R.string.ec_confirmation_of_order_total_all) + vote.getVoteNum()
                    + getString(R.string.sns_act_detail_vote_num_tips1));
            holder.numImage.setImageResource(R.drawable.icn_vote);
            holder.commentCountText.setText("" + vote.getCommentCount());
            // A vote the user already cast gets a disabled voted button. Otherwise a tap sends the
            // vote with this row's position, so the success handler can update the right row;
            // states 1 and 3 still disable the button.
            if (vote.getHaveVote() == 1) {
                holder.voteButton.setClickable(false);
                holder.voteButton.setText(getString(R.string.sns_act_detail_voted_btn));
                holder.voteButton.setBackgroundResource(R.drawable.btn_act_detail_join_gray_shape);
            } else {
                holder.voteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long requestTimestamp = System.currentTimeMillis();
                        pendingRequestTimes.add(requestTimestamp);
                        snsRequest.loadVoting(110123, vote.getVoteId(), position, requestTimestamp);
                    }
                });
                if (activityState == 1 || activityState == 3) {
                    holder.voteButton.setClickable(false);
                    holder.voteButton.setBackgroundResource(R.drawable.btn_act_detail_join_gray_shape);
                } else {
                    holder.voteButton.setClickable(true);
                    holder.voteButton.setBackgroundResource(R.drawable.btn_vote_blue_shape);
                }
                holder.voteButton.setText(getString(R.string.sns_act_detail_vote_btn));
            }
            convertView.setTag(holder);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SnsActDetailActivity.this, SnsUserHomepageActivity.class).putExtra(
                            SnsUserHomepageActivity.userBeanKey, vote.getUser()));
                }
            });
            
            // Both share views open the activity's share dialog, not one for the single vote.
            convertView.findViewById(R.id.share_icon).setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showShareDialog();
				}
			});
            
            convertView.findViewById(R.id.share_tips).setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showShareDialog();
				}
			});
            
            // Opens the vote's comment screen with the whole detail bean and the vote id, and
            // records selectedVoteId so the event 110145 result raises the right count.
            convertView.findViewById(R.id.vote_comment_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SnsActDetailActivity.this, SnsVoteCommentActivity.class);
                    intent.putExtra("fromComment", true);
                    intent.putExtra("voteBean", actBean);
                    intent.putExtra("voteId", vote.getVoteId());
                    selectedVoteId = vote.getVoteId();
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Moves to the next page in append mode, then picks the request by the activity type taken
     * from the detail. With an empty list nothing is requested and the loading state ends at once.
     */
    @Override
    public void onLoadMore() {
        pageNo++;
        isRefresh = false;
        switch ((int) listType) {
            case 1:
            case 3:
                // 表示取最后一个元素取出时间戳
                if (comments.size() > 0) {
                    // 自带可以取最新的评论
                    if (comments.get(0).getOrderTime() == 0) {
                        isRefresh = true;
                        pageNo = 1;
                        long reqTime = System.currentTimeMillis();
                        pendingRequestTimes.add(reqTime);
                        snsRequest.loadCommentList(110132, commentSource_id_1, activityId, pageNo,
                                10, 0, reqTime, cursorTime);

                    } else {
                        long reqTime = System.currentTimeMillis();
                        pendingRequestTimes.add(reqTime);
                        long score = comments.get(comments.size() - 1).getOrderTime();
                        snsRequest.loadCommentList(110132, commentSource_id_1, activityId, pageNo,
                                10, score, reqTime, cursorTime);
                    }
                } else {
                    listView.onLoadingComplete();
                    progressBar.setVisibility(View.GONE);
                }

                break;
            case 2:
                if (votes.size() > 0) {
                    // Votes page on using the last vote's order time as the cursor, asking for 10
                    // per page while the first page asked for 20.
                    long num = votes.get(votes.size() - 1).getOrderTime();
                    long reqTime = System.currentTimeMillis();
                    pendingRequestTimes.add(reqTime);
                    snsRequest.loadVotingList(110124, actId, 10, pageNo, num, reqTime);
                } else {
                    listView.onLoadingComplete();
                    progressBar.setVisibility(View.GONE);
                }
            default:
                break;
        }
    }

    /**
     * Refresh reloads the whole detail, not only the list. Its success path rebinds the header and
     * reloads the joined users and the first list page, and the title progress bar shows until a
     * list result or a failure hides it.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        // 底部转圈，表示已经提交
        progressBar.setVisibility(View.VISIBLE);

        long requestTimestamp = System.currentTimeMillis();
        pendingRequestTimes.add(requestTimestamp);
        snsRequest.loadActivityDetail(110120, actId, requestTimestamp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the social service's single-sign-on handler for this request
        // code, when one exists, so share logins that return here can finish.
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 构造当前用户.
     */
    private SnsUserBean buildCurrentUser() {
        UserInfo user = UserInfoDao.getCurrentUser();
        SnsUserBean userBean = new SnsUserBean();
        userBean.setComName(comName);
        userBean.setCityCode(cityCode);
        userBean.setComId(comId);
        if (user != null) {
            userBean.setSex(user.getSex());
            userBean.setUserName(user.getNickName());
            userBean.setImage(user.getHeadUrl());
            userBean.setUserId(user.getUserId());
            userBean.setCellPhone(user.getCellPhone());
        }
        return userBean;
    }

    /**
     * Called back by SharePresenter; reports a share of this activity through ServiceBridge with
     * event code 110158 and 0 as the last argument.
     */
    @Override
    public void onSelected() {
        requestHelper.shareCount(110158, actId, 0);
    }
}
