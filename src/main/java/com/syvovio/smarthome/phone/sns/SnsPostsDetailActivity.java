/*
 * Shows one community post with its pictures, optional linked product and comment list, and lets
 * the user like, collect, comment, reply, tip the author, reward a helpful comment and share.
 * onCreate binds the post passed in the launching intent, then loadPostDetail fetches fresh
 * details from SnsRequestBridge. That response fills the post, starts the first comment page and
 * an optional product lookup, and rebinds the header. Every request carries a millisecond
 * timestamp stored in pendingRequestIds, and the three result callbacks ignore tasks whose
 * timestamp is not in that set. Reply state (targetUser, replyToId, replyType) is shared between
 * the send button, the comment rows and resetReplyState.
 */
package com.syvovio.smarthome.phone.sns;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.EmptyActivity;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.UserLoginActivity;
import com.syvovio.smarthome.phone.base.ActivityStack;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.ec.GroupPurchaseWareInfoActivity;
import com.syvovio.smarthome.phone.ec.WareInfoActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.sns.bean.CommentBean;
import com.syvovio.smarthome.phone.sns.bean.PostGoodBean;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPicVo;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailVo;
import com.syvovio.smarthome.phone.sns.bean.SnsTipMoneyResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsTotleCommentBean;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DateUtils;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.utils.SharePresenter;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.utils.TipBoardActivity;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.ShowAllItemsGridView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SnsPostsDetailActivity extends TitleBarActivity implements SharePresenter.ShareListener {

    private ArrayList<String> picUrls = new ArrayList<String>();

    private ArrayList<String> originalPicUrls = new ArrayList<String>();

    private ArrayList<CommentBean> comments = new ArrayList<CommentBean>();

    private PullRefreshListView listView;

    /**
     * Smallest screen y seen for the reply box, so it is its highest position, reached while the
     * soft keyboard pushes it up; 0 until the first layout pass.
     */
    private int keyboardTop;

    private SnsRequestBridge requester = new SnsRequestBridge();

    private SnsAdapterBean post = new SnsAdapterBean();

    private SmartImageView headImage;

    private TextView userNameText;
    private ImageView sexImage;
    private TextView locationText;
    private TextView timeText;
    private TextView contentText;
    private ImageView likeImage;
    private TextView likeCountText;
    private TextView commentCountText;
    private ShowAllItemsGridView imageGrid;

    /**
     * Timestamps of requests started here; results whose timestamp is missing are dropped. Entries
     * are only added, so every result of any request sent by this instance still passes the check.
     */
    private Set<Long> pendingRequestIds = new HashSet<Long>();

    private View nullHintView;
    private View nullHintLayout;
    private View errorLayout;
    private EditText replyEdit;
    private Button replyButton;

    /**
     * Reply target: replyType 1 with replyToId 0 comments on the post as its creator, and
     * replyType 2 replies to the comment whose id is in replyToId.
     */
    private SnsUserBean targetUser;
    private long replyToId;
    private int replyType;

    /**
     * Set by loadPostDetail and cleared by the next comment-list result, which then replaces the
     * list instead of appending to it.
     */
    private boolean refreshing;

    private CommentAdapter commentAdapter;
    private GridAdapter gridAdapter;

    private Handler handler;

    /**
     * Makes the delayed keyboard opening in onWindowFocusChanged happen at most once.
     */
    private boolean firstFocus = true;

    protected boolean keyboardShown;

    protected String replyContent;

    private ServiceBridge actionRequester = new ServiceBridge();

    /**
     * Stays -1 until bindPostDetail runs; the tip button refuses to tip while it is -1. For posts
     * with dummyFlag 1 the tip result overwrites it with adminId.
     */
    private long creatorId = -1;

    private RelativeLayout tipLayout;
    private boolean fromAboutMe;//是否是我的消息进来，不一样的bean

    /*分享相关*/
    private String shareImageUrl = "";
    private String shareUrl = "";
    private String shareSubtitle = "";
    private String shareContent = "";
    /**
     * Static, so the last truncated description stays readable from other classes after this
     * screen closes.
     */
    public static String shareDescription;

    private UMSocialService shareClient = UMServiceFactory.getUMSocialService(
            "com.umeng.share", RequestType.SOCIAL);

    private long currentUserId;
    /**
     * Copied from the post author's data in the detail response; value 1 sends tips to adminId
     * instead of creatorId.
     */
    private int dummyFlag;
    private long adminId;
    private long shareUserId;
    private long gid;
    private int classTypeId;

    private LinearLayout ecGoodsLayout;
    private View headDivider;
    private TextView realPriceText;
    private TextView nowPriceText;
    private PostGoodBean.GoodBean goodBean;
    private SmartImageView goodsImage;
    private TextView goodsDescText;

    private SmartImageView collectImage;
    private RelativeLayout collectLayout;
    private boolean collected = false;
    /**
     * Passed as the cursor argument of every comment-list request; nothing in this class assigns
     * it another value.
     */
    private long cursorId = -1;

    private RelativeLayout helpLayout;
    private TextView helpScoreText;
    private TextView stopTimeText;

    private boolean fromPopup = false;

    /**
     * Time of the last tip-balance request, used by tipAuthor to drop taps within one second.
     */
    private long lastTipTime = 0;
    private List<String> productIds = new ArrayList<String>();

    private RelativeLayout phoneCheckLayout;
    private CheckBox phoneCheckBox;

    private boolean isOwner = false;
    /**
     * Position of the comment whose reward was confirmed, read back when the reward result
     * arrives.
     */
    private int rewardIndex;

    /**
     * Builds the header once, wires every click and list listener, then binds any post passed as
     * the "data" extra so the screen shows it before the network detail returns.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before addFinishingActivity(this), so the by-name finish request is made before
        // this instance is registered; onDestroy removes the registration.
        ActivityStack.getInstance().finishActivity(
                SnsPostsDetailActivity.class.getName());
        ActivityStack.getInstance().addFinishingActivity(this);
        setContentView(R.layout.sns_posts_detail_activity);
        showTitleWithRightText(getString(R.string.sns_post_detail),
                R.drawable.title_back_white,
                getString(R.string.sns_share));

        currentUserId = UserInfoDao.getCurrentUser().getUserId();
        shareUserId = currentUserId;
        handler = new Handler();
        listView = (PullRefreshListView) findViewById(R.id.listview);

        View head = getLayoutInflater().inflate(
                R.layout.sns_posts_detail_head, null);
        phoneCheckLayout= (RelativeLayout) findViewById(R.id.phone_check);
        phoneCheckBox = (CheckBox) findViewById(R.id.check);

        // The post header is added as a list header, so it scrolls together with the comments.
        listView.addSubHeadView(head);
        listView.setRefreshInterval(10 * 1000);

        ecGoodsLayout = (LinearLayout) head.findViewById(R.id.ec_goods_layout);
        ecGoodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodBean != null) {
                    if (!UserInfoDao.isLoggedIn()) {
                        startActivity(new Intent(SnsPostsDetailActivity.this, UserLoginActivity.class));
                        return;
                    }
                    // activityType picks the product screen: 1 opens the ware screen with only the
                    // commodity id, 2 adds the activity id, 3 opens the group-purchase screen with
                    // both ids, and any other number falls back to the plain ware screen.
                    int type = Integer.parseInt(goodBean.getActivityType());
                    String activityId = goodBean.getActivityId();
                    String commodityId = goodBean.getCommodityId();
                    if (type == 1) {
                        Intent intent = new Intent(SnsPostsDetailActivity.this, WareInfoActivity.class);
                        intent.putExtra("KEY_WARE_INFO_ID", commodityId);
                        startActivity(intent);
                    } else if (type == 2) {
                        Intent intent = new Intent(SnsPostsDetailActivity.this, WareInfoActivity.class);
                        intent.putExtra("KEY_WARE_INFO_ID", commodityId);
                        intent.putExtra("KEY_ACTIVITY_ID", activityId);
                        startActivity(intent);
                    } else if (type == 3) {
                        Intent intent = new Intent(SnsPostsDetailActivity.this, GroupPurchaseWareInfoActivity.class);
                        intent.putExtra("GroupPurchaseWareId", commodityId);
                        intent.putExtra("GroupPurchaseActivityId", activityId);
                        startActivity(intent);
                    } else {//默认
                        Intent intent = new Intent(SnsPostsDetailActivity.this, WareInfoActivity.class);
                        intent.putExtra("KEY_WARE_INFO_ID", commodityId);
                        startActivity(intent);
                    }
                }
            }
        });
        headDivider = head.findViewById(R.id.headview_divider);

        helpLayout = (RelativeLayout) head.findViewById(R.id.help_layout);
        helpScoreText = (TextView) head.findViewById(R.id.help_score);
        stopTimeText = (TextView) head.findViewById(R.id.stop_time);

        headImage = (SmartImageView) head
                .findViewById(R.id.sns_normal_post_detail_head);
        userNameText = (TextView) head
                .findViewById(R.id.sns_normal_post_detail_username);
        sexImage = (ImageView) head
                .findViewById(R.id.sns_normal_post_detail_usersex);
        locationText = (TextView) head
                .findViewById(R.id.sns_normal_post_detail_locationinfo);
        timeText = (TextView) head
                .findViewById(R.id.sns_normal_post_detail_time);
        imageGrid = (ShowAllItemsGridView) head
                .findViewById(R.id.sns_normal_post_detail_gridview);
        contentText = (TextView) head
                .findViewById(R.id.sns_normal_post_detail_content);
        likeImage = (ImageView) head
                .findViewById(R.id.sns_normal_post_detail_zhan_img);
        likeCountText = (TextView) head
                .findViewById(R.id.sns_normal_post_detail_zhan_count);
        commentCountText = (TextView) head
                .findViewById(R.id.sns_normal_post_detail_comment_count);
        //读取商品信息View
        realPriceText = (TextView) head.findViewById(R.id.real_price);
        nowPriceText = (TextView)head.findViewById(R.id.now_price);
        goodsDescText = (TextView)head.findViewById(R.id.goods_describ);
        goodsImage = (SmartImageView) head.findViewById(R.id.goods_img);

        collectImage = (SmartImageView) head.findViewById(R.id.collect_img);
        collectLayout = (RelativeLayout) head.findViewById(R.id.collect_layout);
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(post != null){
                    long requestId = System.currentTimeMillis();
                    pendingRequestIds.add(requestId);
                    // The request asks for the opposite of the current state; collected itself is
                    // flipped only when the success result returns.
                    int operationType = collected ? 0 : 1;//0为取消收藏，1为添加收藏
                    requester.postCollect(110146, post.getId(), operationType, requestId);
                }
            }
        });

        tipLayout = (RelativeLayout) head.findViewById(R.id.tip_layout);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tipping needs a known author: creatorId is -1 until the post has been bound.
                // shareUserId is reset to the viewer on each tap.
                if (UserInfoDao.getCurrentUser() != null && creatorId != -1) {
                    shareUserId = currentUserId;
                    if (currentUserId == creatorId) {
                        DialogUtils.showLongToast(SnsPostsDetailActivity.this , "亲，不能打赏自己发布的帖子喔");
                    } else {
                        tipAuthor();
                    }
                } else {
                    DialogUtils.showLongToast(SnsPostsDetailActivity.this, "啊哦，打赏出现错误");
                }

            }
        });

        // Footer reused for both the empty-comments hint and the load-error message; the result
        // handlers switch which inner layout is visible.
        nullHintView = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.sns_comment_item_null_hint, null);
        ((TextView) nullHintView.findViewById(R.id.null_titile))
                .setTextColor(getResources().getColor(
                        R.color.main_middle_grey));
        ((TextView) nullHintView.findViewById(R.id.comment))
                .setTextColor(getResources().getColor(
                        R.color.main_light_grey));
        nullHintLayout = nullHintView.findViewById(R.id.null_hint_layout);
        errorLayout = nullHintView.findViewById(R.id.error_info_layout);

        replyEdit = (EditText) findViewById(R.id.sns_replay);
        replyEdit.requestFocus();
        // Detects the soft keyboard from where the reply box sits: lastTop keeps its lowest
        // position (keyboard hidden) and keyboardTop its highest. Example: box at y 1800 when the
        // keyboard is hidden and 1100 while it is up gives lastTop 1800, keyboardTop 1100, and
        // keyboardShown true whenever the box is above 1800.
        replyEdit.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private int lastTop;

                    @Override
                    public void onGlobalLayout() {
                        int[] pos = new int[2];
                        replyEdit.getLocationOnScreen(pos);
                        if (lastTop < pos[1]) {
                            lastTop = pos[1];
                        }

                        if (keyboardTop > pos[1] || keyboardTop == 0) {
                            keyboardTop = pos[1];
                        }

                        if (pos[1] < lastTop) {
                            keyboardShown = true;
                        } else {
                            keyboardShown = false;
                        }
                    }
                });
        replyEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on an empty box while no keyboard is showing drops any pending reply
                // target, so the next send comments on the post itself.
                if (!keyboardShown) {
                    if (StringUtils.isBlank(replyEdit.getText().toString())) {
                        resetReplyState();
                    }
                }
            }
        });
        replyButton = (Button) findViewById(R.id.sns_replay_bt);
        replyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank text is refused first; then content shorter than two characters is
                // refused. Both checks run on the typed text, before the reply hint is prefixed.
                if (StringUtils.isBlank(replyEdit.getText().toString())) {
                    DialogUtils.showLongToast(getBaseContext(),
                            R.string.sns_post_detail_comment_null_hint);
                    return;
                }

                if (post == null) {
                    return;
                }

                replyContent = replyEdit.getText().toString();
                if(replyContent.length()<2){
                    DialogUtils.showLongToast(SnsPostsDetailActivity.this,"回复内容至少2个字哦~");
                    return;
                }
                if (replyType == 2) {
                    // For replies the hint, such as the reply label plus the user name and a
                    // colon, is prefixed, so the stored comment names whom it answers.
                    replyContent = replyEdit.getHint().toString() + replyContent;
                }
                Community curCommunity = PreferencesUtil
                        .getCurCommunity(getBaseContext());
                showProgressDialog(null);
                long requestId = System.currentTimeMillis();
                pendingRequestIds.add(requestId);
                // Only category 16 posts send the phone checkbox state, 1 when checked and 0
                // otherwise; other categories send -1 in that argument.
                if(post.getCatId() == 16){
                    int phonePicture = phoneCheckBox.isChecked()?1:0;
                    requester.sendComment(110125, replyType, replyContent, post.getCatId(),
                            post.getId(), targetUser.getUserId(), replyToId, curCommunity, requestId, -1, -1,phonePicture);
                }else{
                    requester.sendComment(110125, replyType, replyContent, post.getCatId(),
                            post.getId(), targetUser.getUserId(), replyToId, curCommunity, requestId, -1, -1,-1);
                }


            }
        });

        gridAdapter = new GridAdapter();
        imageGrid.setAdapter(gridAdapter);

        commentAdapter = new CommentAdapter();
        listView.setAdapter(commentAdapter);

        // Pull-to-refresh reloads the whole post; the new comment page is requested from the
        // detail result, not from here.
        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadPostDetail();
            }
        });
        listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadMoreComments();
            }
        });

        likeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (post != null) {
                    // Likes only while not yet liked; there is no unlike request, and a success
                    // also makes the icon unclickable.
                    if (!post.isLike()) {
                        long requestId = System.currentTimeMillis();
                        pendingRequestIds.add(requestId);
                        requester.zanPost(110116,
                                post.getCatId(), post.getId(), -1, requestId);
                        Log.i("GW", "bean " + post.getCatId());
                    }
                }
            }
        });

        if (getIntent() != null) {
            // Replaces the default bean, and may leave post null if the extra is missing; every
            // later use checks post for null first.
            post = (SnsAdapterBean) getIntent().getSerializableExtra("data");
            if (post != null) {
                bindPostDetail();
                resetReplyState();
            }
            // Read before the detail response arrives, which is where these flags decide whether
            // the creator is rebuilt from the server data.
            fromAboutMe = getIntent().getBooleanExtra("fromAboutMe",false);
            fromPopup = getIntent().getBooleanExtra("KEY_FROM_POP",false);
        }


        loadPostDetail();

    }


    /**
     * 打赏作者
     */
    private void tipAuthor() {
        // The timestamp is recorded even when the request is skipped. Example: taps at t, t+600
        // and t+1200 ms send a request at t and at t+1200, because 600 is not more than 1000.
        long requestId = System.currentTimeMillis();
        pendingRequestIds.add(requestId);
        // 避免打赏接口多次请求
        if (lastTipTime == 0 || requestId - lastTipTime > 1000) {
            lastTipTime = requestId;
            requester.getUserMoney(110137, requestId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeFinishingActivity(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch above the reply box's highest recorded position hides the keyboard; before the
        // first layout keyboardTop is 0, so no touch does.
        if (ev.getY() < keyboardTop) {
            hideInputMethod();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only screens opened with the fromComment extra open the keyboard, once, 100 ms after the
        // window first gains focus.
        if (firstFocus && getIntent().getBooleanExtra("fromComment", false)) {
            firstFocus = false;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showInputMethod(replyEdit);
                }
            }, 100);
        }
    }

    @Override
    protected void onRightClick() {
        share();
    }

    /**
     * 分享
     */
    private void share() {
        // Needs a logged-in user. The share link uses gid and classTypeId from the last detail
        // response, which are 0 before it arrives, and the first picture is the share image, or
        // null when there are none.
        if (UserInfoDao.getCurrentUser() == null) {
            return;
        }
        shareImageUrl = ServerConfig.webUrl;
        shareUrl = ServerConfig.host + "/h5app/post_share/?userId=" + shareUserId +
                "&gid=" + gid + "&classTypeId=" + classTypeId;
        String imageUrl = picUrls.isEmpty() ? null : picUrls.get(0);
        SharePresenter sharePresenter = new SharePresenter(this, "品格生活，你点我帮",
                shareContent, imageUrl, shareUrl, shareClient,
                false, true);
        sharePresenter.setListener(this);
        sharePresenter.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes sign-in results of the share library back to the handler registered for this
        // request code; other request codes find no handler and are ignored.
        UMSsoHandler ssoHandler = shareClient.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Returns to the default mode of commenting on the post itself: the creator becomes the
     * target, replyToId goes to 0 and replyType to 1.
     */
    private void resetReplyState() {
        replyEdit.setText("");
        replyEdit.setHint(R.string.sns_post_detail_comment_hint);
        if (post != null) {
            targetUser = post.getCreator();
        }
        replyToId = 0;
        replyType = 1;
    }

    /**
     * Pushes the current post bean into the header views. It runs once from onCreate with the
     * intent bean and again after every detail response.
     */
    private void bindPostDetail() {
        if (post == null) {
            return;
        }
        long userId = -1;
        UserInfo user = UserInfoDao.getCurrentUser();
        if (user != null) {
            userId = user.getUserId();
        }
        final SnsUserBean creator = post.getCreator();
        creatorId = creator.getUserId();
        // The phone checkbox only applies when someone other than the author comments on a
        // category 16 post.
        if(creatorId == userId){
            isOwner = true;
            phoneCheckLayout.setVisibility(View.GONE);
        }else {
            isOwner = false;
            if(post.getCatId() == 16){
                phoneCheckLayout.setVisibility(View.VISIBLE);
            }else{
                phoneCheckLayout.setVisibility(View.GONE);
            }
        }

        // The real avatar, name, sex and address are shown only for non-anonymous posts or to the
        // author; otherwise a fixed anonymous name and default icon appear.
        if (creator != null && (!post.isAnonymous() || creatorId == userId)) {
            headImage
                    .setDefultDownLoadAndFailureImage(
                            R.drawable.default_usericon,
                            R.drawable.default_usericon).loadCircleImage(
                    creator.getImage());
            headImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getBaseContext(),
                            SnsUserHomepageActivity.class).putExtra(
                            SnsUserHomepageActivity.userBeanKey, creator));
                }
            });
            userNameText.setText(creator.getUserName());
            if (creator.isGirl()) {
                sexImage.setBackgroundResource(R.drawable.icn_girl);
            } else {
                sexImage.setBackgroundResource(R.drawable.icn_boy);
            }
            locationText.setText(creator.getAddress());
        } else {
            userNameText.setText(R.string.sns_anonymous_user_name);
            headImage.setImageResource(R.drawable.default_usericon);
        }

        timeText.setText(StringUtils.getTimeAgo(post.getCreateTime()));
        gridAdapter.notifyDataSetChanged();

        if (!StringUtils.isBlank(post.getDescription())) {
            // Share text keeps at most the first 40 characters of the width-normalized
            // description. Example: a 55-character text keeps characters 0 to 39.
            int maxLength = 40;
            String content = SnsFeedAdapter.toHalfWidth(post.getDescription());
            if (content.length() > maxLength) {
                shareContent = content.substring(0, maxLength);
                shareDescription = shareContent;
            } else {
                shareContent = content;
                shareDescription = shareContent;
            }
            if (!StringUtils.isBlank(post.getDescriptionClassify())) {
                SpannableString ss = new SpannableString(SnsFeedAdapter.toHalfWidth(
                        post.getDescriptionClassify()
                                + " | " + content));
                // The span covers the normalized classify text plus the " | " separator. For
                // example, "Help" gives a span of 0..7. A relative size of 1 keeps the normal
                // size.
                int spanEnd = ss.length() - content.length();
                ss.setSpan(
                        new RelativeSizeSpan(1),
                        0,
                        spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.main_theme)),
                        0,
                        spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                contentText.setText(ss);

            } else {
                contentText.setText(content);
            }
        }
        if (post.isLike()) {
            likeImage.setBackgroundResource(R.drawable.btn_zan_pre);
            likeCountText.setTextColor(getResources().getColor(
                    R.color.sns_liked_txt_color));
        } else {
            likeImage.setBackgroundResource(R.drawable.btn_zan);
            likeCountText.setTextColor(getResources().getColor(
                    R.color.app_main_gray));
        }
        // Counts above 10000 show a fixed capped label. Example: 10001 shows the label, while
        // 10000 still shows "10000".
        if (post.getLikeCount() > 10000) {
            likeCountText.setText("1万+");
        } else {
            likeCountText.setText("" + post.getLikeCount());
        }
        commentCountText.setText("" + post.getCommentCount());
        // Category 16 posts also show the reward points and the deadline in dotted date format.
        if(post.getCatId() == 16){
            headDivider.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.VISIBLE);
            helpScoreText.setText(""+post.getRewardPoints());
            stopTimeText.setText(DateUtils.formatMillis(post.getDeadLine(), DateUtils.dotDateFormat));
        }else{
            helpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the next page of 20 after the last loaded comment, passing that comment's order
     * time. Nothing is sent while the list is empty, because a first page comes only from a detail
     * result.
     */
    protected void loadMoreComments() {
        long requestId = System.currentTimeMillis();
        if (post != null && comments.size() > 0) {
            requestId = System.currentTimeMillis();
            pendingRequestIds.add(requestId);
            requester.requestCommunityCirclePostCommentList(110105,
                    post.getCatId(),
                    post.getId(),
                    StringUtils.getPageCount(20,
                            comments.size()), 20,
                    comments.get(comments.size() - 1).getOrderTime(),
                    requestId, cursorId, -1);
        }
    }

    /**
     * Marks the next comment result as a refresh even when post is null and nothing is sent.
     */
    protected void loadPostDetail() {
        refreshing = true;
        long requestId = System.currentTimeMillis();
        if (post != null) {
            requestId = System.currentTimeMillis();
            pendingRequestIds.add(requestId);
            String cityCode = PreferencesUtil.getCurCommunity(this)
                    .getCityCode();
            requester.getPostDetail(110114, post.getId(),
                    cityCode, requestId);
        }
    }

    /**
     * Dispatches each result by its event code after checking that its timestamp belongs to this
     * screen. The detail result triggers the comment and product requests, so their results always
     * follow it.
     */
    @Override
    protected void onRequestSuccess(BaseTask task) {
        // No request in this class uses this code, so it skips the timestamp check; it closes the
        // tip board after a payment.
        if (task.getEvent() == 110138) {
            DialogUtils.showShortToast(this,"支付成功");
            TipBoardActivity.closeWithFade();
            return;
        }
        if (!pendingRequestIds.contains(task.getTimestamp())) {
            return;
        }

        switch (task.getEvent()) {
            case 110114:

                // Copies the server detail into the existing post bean. The look count gets one
                // added, and the creator is rebuilt only for the about-me and popup entry points.
                SnsPostDetailVo snsPostDetailVo = ((SnsPostDetailResponse) task.getData()).getSnsBlog();
                if(snsPostDetailVo.getCollect() == 0){
                    collected = false;
                    collectImage.setImageResource(R.drawable.icon_shoucang1);
                }else{
                    collected = true;
                    collectImage.setImageResource(R.drawable.icon_shoucang2);
                }
                dummyFlag = snsPostDetailVo.getBlogUser().getDummyFlag();
                gid = snsPostDetailVo.getGid();
                classTypeId = snsPostDetailVo.getClassTypeId();
                if (dummyFlag == 1) {//虚拟用户的帖子打赏给 adminId
                    adminId = snsPostDetailVo.getBlogUser().getAdminId();
                }

                if (post == null){
                    post = new SnsAdapterBean();
                }
                post.setCommentCount(snsPostDetailVo.getCommentCount());
                post.setCreateTime(snsPostDetailVo.getCreateTime());
                post.setSpecialBlogFlag(snsPostDetailVo.getSpecialBlogFlag());
                post.setRelatedBlogsCount(snsPostDetailVo.getRelatedBlogsCount());
                post.setDeadLine(snsPostDetailVo.getDeadLine());
                post.setRewardPoints(snsPostDetailVo.getRewardPoints());
                post.setDescription(snsPostDetailVo.getBlogContent());
                if (!StringUtils.isBlank(snsPostDetailVo.getBlogGuideTitle())) {
                    post.setDescriptionClassify(snsPostDetailVo.getBlogGuideTitle());
                }

                post.setLike(snsPostDetailVo.getFavorFlag() == 1 ? true : false);
                post.setLikeCount(snsPostDetailVo.getFavorCount());
                post.setLookCount(snsPostDetailVo.getLookCount()+1);

                // Both picture lists are rebuilt in step, so each index in picUrls matches the
                // same index in originalPicUrls for the grid preview.
                picUrls.clear();
                originalPicUrls.clear();
                for (SnsPicVo picVo : snsPostDetailVo.getDetailPics()) {
                    picUrls.add(picVo.getPicUrl());
                    originalPicUrls.add(picVo.getOrgPicUrl());
                }
                if(fromAboutMe || fromPopup){
                    SnsUserBean snsUserBean = new SnsUserBean(snsPostDetailVo.getBlogUser());
                    post.setCreator(snsUserBean);
                }
                post.setCatId(snsPostDetailVo.getCatId());

                // Only the first product id is looked up; an absent list clears the old ids so no
                // product is requested.
                if(snsPostDetailVo.getProducts() == null){
                    productIds.clear();
                }else{
                    productIds = snsPostDetailVo.getProducts();
                }
                if(!productIds.isEmpty()){
                    long requestId = System.currentTimeMillis();
                    pendingRequestIds.add(requestId);
                    requester.requestPostGoodInfo(110149,
                            productIds.get(0),
                            requestId);
                }
                //请求评论
                long requestId = System.currentTimeMillis();
                pendingRequestIds.add(requestId);
                // Always asks for page 1 with order time 0. Because refreshing is still set from
                // loadPostDetail, this result replaces the list.
                requester.requestCommunityCirclePostCommentList(110105,
                        post.getCatId(), post.getId(), 1, 20,
                        0, requestId, cursorId,-1);


                bindPostDetail();
                break;

            case 110105:
                SnsTotleCommentBean tclBean = ((SnsTotleCommentBean) task
                        .getData());
                ArrayList<CommentBean> listComments = tclBean.getList();
                if (refreshing) {
                    comments.clear();
                }
                refreshing = false;
                // Refresh results replace the list and load-more results append. The footer is
                // removed first so it is never added twice.
                comments.addAll(listComments);

                listView.removeFooterView(nullHintView);
                if (comments.size() == 0) {
                    listView.addFooterView(nullHintView, null, false);
                    nullHintLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                } else {
                    listView.setSelection(0);
                }
                commentAdapter.notifyDataSetChanged();
                // refreshing is already false here, so the boolean completion runs exactly when
                // the page came back empty, as at the end of the comments.
                if (refreshing || listComments.size() != 0) {
                    listView.onLoadingComplete();
                } else {
                    listView.onLoadingComplete(true);
                }
                commentCountText.setText("" + tclBean.getTotleCount());
                // The total from the list result also corrects the count kept in the bean returned
                // by finish.
                post.setCommentCount(tclBean.getTotleCount());
                break;
            case 110116:
                SnsFavorResponse response = (SnsFavorResponse) task.getData();
                if(response != null){
                    likeImage.setBackgroundResource(R.drawable.btn_zan_pre);
                    likeImage.setClickable(false);
                    post.setLikeCount(response.getFavorCount());
                    post.setLike(true);
                    if (response.getFavorCount() > 10000) {
                        likeCountText.setText("1万+");
                    } else {
                        likeCountText.setText("" + post.getLikeCount());
                    }
                    likeCountText.setTextColor(getResources().getColor(R.color.sns_liked_txt_color));
                    if(response.getScore()==0){
                        DialogUtils.showLongToast(this, "点赞成功");
                    }else{
                        DialogUtils.showScoreToast(this, "点赞成功", response.getScore());
                    }
                }

                break;
            case 110125:
                dismissProgressDialog();

                SnsCommentResponse snsCommentResponse = ((SnsCommentResponse) task.getData());
                if(snsCommentResponse != null ){
                    // Code 5010 and the gag flag each stop here with a toast, leaving the typed
                    // text and reply target in place.
                    if(snsCommentResponse.getCodeValue() == 5010){
                        DialogUtils.showLongToast(this, "评论内容不合法");
                        return;
                    }

                    if(snsCommentResponse.getIsGag()==1){
                        DialogUtils.showLongToast(this,getResources()
                                .getString(R.string.sns_comment_gag));
                        return;
                    }
                    // A reload brings the new comment in with the refreshed list. The count shown
                    // next is the stored one until that reload answers.
                    loadPostDetail();
                    hideInputMethod();
                    resetReplyState();
                    commentCountText.setText("" + post.getCommentCount());
                    int score = snsCommentResponse.getScore();
                    if(score == 0){
                        DialogUtils.showLongToast(this, "评论成功");
                    }else{
                        DialogUtils.showScoreToast(this, "评论成功", score);
                    }

                }
                break;
            case 110137:
                SnsTipMoneyResponse s = (SnsTipMoneyResponse) task.getData();
                if(s !=null){
                    String money = s.getMoney();
                    // For dummyFlag 1 the tip goes to adminId. This overwrites creatorId, so later
                    // own-post checks compare against adminId.
                    if(dummyFlag == 1){
                        creatorId = adminId;
                    }
                    Intent tipIntent = new Intent(this, TipBoardActivity.class);
                    tipIntent.putExtra("leave", money);
                    tipIntent.putExtra("creatorId", creatorId);
                    tipIntent.putExtra("tipType",dummyFlag);
                    startActivity(tipIntent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            case 110146:
                    // The server reply is not read; the local flag flips on every success,
                    // matching the operation sent from the current state.
                    collected = !collected;
                    if(collected){
                        DialogUtils.showLongToast(this, "收藏成功");
                        collectImage.setImageResource(R.drawable.icon_shoucang2);
                    }else{
                        DialogUtils.showLongToast(this, "取消收藏");
                        collectImage.setImageResource(R.drawable.icon_shoucang1);
                    }
                break;
            case 110149:
                PostGoodBean goodBean = (PostGoodBean) task.getData();
                if(goodBean !=null){
                    ecGoodsLayout.setVisibility(View.VISIBLE);
                    headDivider.setVisibility(View.VISIBLE);
                    this.goodBean = goodBean.getData();
                    if(this.goodBean!=null){
                        // Type "1" shows only the plain price. Other types show the activity price
                        // with the regular price struck through next to it.
                        if(this.goodBean.getActivityType().equals("1")){
                            nowPriceText.setText("￥"+this.goodBean.getPrice());
                            realPriceText.setVisibility(View.INVISIBLE);
                        }else{
                            nowPriceText.setText("￥"+this.goodBean.getActivityPrice());
                            realPriceText.setText("￥"+this.goodBean.getPrice());
                            realPriceText.getPaint().setFlags(realPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        goodsDescText.setText(this.goodBean.getCommodityName());
                        goodsImage.loadImage(this.goodBean.getHeadUrl());
                    }
                }

                break;
            case 110157:
                DialogUtils.showLongToast(this, "奖励成功");
                // Marks the comment remembered from the confirm dialog as accepted, so its row
                // shows the fixed accepted badge. Execution then runs into default.
                comments.get(rewardIndex).setAcceptFlag(1);
                commentAdapter.notifyDataSetChanged();
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Returns the refreshed post bean to the caller under "resultData" on every close,
        // including the deleted-post exit.
        setResult(RESULT_OK, new Intent().putExtra("resultData", post));
        super.finish();
    }

    /**
     * Failures are matched to this screen's requests by timestamp like successes; most cases end
     * in the base class handling.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {
        if (task.getEvent() == 110138) {
            super.onRequestFailed(task);
            return;
        }
        if (!pendingRequestIds.contains(task.getTimestamp())) {
            return;
        }
        switch (task.getEvent()) {
            case 110114:
                super.onRequestFailed(task);
                listView.onLoadingComplete();
                // Codes 5008 and 5050 replace this screen with an empty page whose text says the
                // post was deleted.
                if (task.getCodeValue() == 5008 || task.getCodeValue() == 5050) {
                    Intent intent = new Intent(this, EmptyActivity.class);
                    intent.putExtra(EmptyActivity.titleExtraKey, "帖子详情");
                    intent.putExtra(EmptyActivity.contentExtraKey, "该帖子已删除");
                    startActivity(intent);
                    finish();
                }
                break;

            // Shows the error footer only when no comments are loaded, then falls through to the
            // base failure handling below.
            case 110105:
                listView.onLoadingComplete();
                listView.removeFooterView(nullHintView);
                if (comments.size() == 0) {
                    listView.addFooterView(nullHintView, null, false);
                    nullHintLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            case 110116:
            case 110125:
            case 110146:
            case 110157:
                super.onRequestFailed(task);
                break;
            // A failed balance lookup shows its own toast and skips the base handling.
            case 110137:
                DialogUtils.showLongToast(this, "获取钱包余额失败");
                break;
        }
    }

    /**
     * Handles request errors, as opposed to failures. Cases fall through, so comment-list errors
     * also run the completion and base handling below.
     */
    @Override
    protected void onRequestError(BaseTask task) {
        if (task.getEvent() == 110138) {
            super.onRequestError(task);
            return;
        }
        if (!pendingRequestIds.contains(task.getTimestamp())) {
            return;
        }

        switch (task.getEvent()) {
            case 110105:
                listView.onLoadingComplete();
                listView.removeFooterView(nullHintView);
                if (comments.size() == 0) {
                    listView.addFooterView(nullHintView, null, false);
                    nullHintLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            case 110114:

                listView.onLoadingComplete();
            case 110116:
            case 110125:
            case 110137:
            case 110146:
            case 110157:
                super.onRequestError(task);
                break;
        }
    }

    /**
     * Renders the comment rows from the shared comments list. Each row can start a reply or, for
     * the post owner on category 16, reward its author.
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

        @SuppressLint({"InflateParams", "NewApi"})
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final CommentBean comment = comments.get(position);
            CommentViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.sns_comment_item, null);
                holder = new CommentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            if (position == 0) {
                // Pulls the first row up by 7 dp. Example: density 2 gives a top padding of -14
                // px; other rows reset to 0 because rows are recycled.
                convertView.setPadding(0,
                        -(int) (7 * ScreenUtils.getDensity()), 0, 0);
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }
            if (position < comments.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            holder.userName.setText(comment.getUser().getUserName());
            holder.userImage
                    .setDefultDownLoadAndFailureImage(
                            R.drawable.default_usericon,
                            R.drawable.default_usericon).loadCircleImage(
                    comment.getUser().getImage());
            holder.userImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getBaseContext(),
                            SnsUserHomepageActivity.class).putExtra(
                            SnsUserHomepageActivity.userBeanKey,
                            comment.getUser()));
                }
            });
            holder.timeText.setText(comment.getDate());
            if (comment.getTargetId() == 0) {
                holder.contentText.setText(comment.getContent());
            } else {
                // Looks up a loaded comment whose id equals the target id and shows that comment's
                // user as the reply target; with no match the plain content is shown.
                SnsUserBean targetUser = findCommentUser(comment
                        .getTargetId());
                if (targetUser == null) {
                    holder.contentText.setText(comment.getContent());
                } else {
                    SpannableString ss = new SpannableString("回复@"
                            + targetUser.getUserName() + ": "
                            + comment.getContent());
                    // The prefix starts with two characters and then "@", so the color spans from
                    // index 2 to name length + 3. Example: name "Ann" colors indices 2 to 6, which
                    // is "@Ann".
                    ss.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.main_theme)), 2,
                            targetUser.getUserName().length() + 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentText.setText(ss);
                }

            }
            // Dummy users with no address get a fixed community name instead of an empty field.
            if(comment.getUser().isDummy() && StringUtils.isBlank(comment.getAddress())){
                holder.addressText.setText("和美小区");
            }else{
                holder.addressText.setText(
                        comment.getAddress());
            }

            if (comment.getUser().isGirl()) {
                holder.sexImage.setBackgroundResource(R.drawable.icn_girl);
            } else {
                holder.sexImage.setBackgroundResource(R.drawable.icn_boy);
            }

            // 点击奖励按钮，确认后将悬赏积分奖励给该评论者
            holder.rewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows the post's reward points; the confirm button sends the
                    // adopt request and remembers this row's position for the result.
                    if(currentUserId == comment.getUser().getUserId()){
                        DialogUtils.showLongToast(SnsPostsDetailActivity.this, "不能奖励自己哦");
                        return;
                    }
                    DialogUtils.showAppDialog(SnsPostsDetailActivity.this,
                            "",
                            "确定将悬赏积分"+post.getRewardPoints()+"分奖励给该用户",
                            "取消",
                            getResources().getString(R.string.perform),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    long requestId = System.currentTimeMillis();
                                    pendingRequestIds.add(requestId);
                                    requester.helpAdopt(110157,
                                            comment.getId(), requestId);
                                    rewardIndex = position;
                                }
                            }
                    );
                }
            });


            // Owner view of a category 16 post: the phone number shows when the comment's flag is
            // 1, and the reward button is an inert badge once accepted, active while a deadline is
            // set, and a disabled icon otherwise.
            if(isOwner && post.getCatId() == 16){
                holder.rewardedLayout.setVisibility(View.GONE);
                holder.helpLayout.setVisibility(View.VISIBLE);

                if(comment.getShowPhoneFlag() == 0){//1:显示,0:隐藏
                    holder.phoneText.setVisibility(View.GONE);
                    holder.phoneImage.setVisibility(View.GONE);
                }else{
                    holder.phoneText.setVisibility(View.VISIBLE);
                    holder.phoneImage.setVisibility(View.VISIBLE);
                    holder.phoneText.setText(comment.getCellPhone());
                }

                if(comment.getAcceptFlag() == 1){
                    holder.rewardButton.setVisibility(View.VISIBLE);
                    holder.rewardButton.setBackgroundResource(R.drawable.icon_yjl);
                    holder.rewardButton.setClickable(false);
                }else{
                    // An accepted comment shows a fixed badge. Otherwise the reward button is
                    // clickable only while the post has a deadline set.
                    if(post.getDeadLine() > 0){
                        holder.rewardButton.setVisibility(View.VISIBLE);
                        holder.rewardButton.setBackgroundResource(R.drawable.icon_jl);
                        holder.rewardButton.setClickable(true);
                    }else{
                        holder.rewardButton.setVisibility(View.VISIBLE);
                        holder.rewardButton.setBackgroundResource(R.drawable.icon_jl_dis);
                        holder.rewardButton.setClickable(false);
                    }
                }
            }else{
                // Every other viewer sees only the rewarded layout, and only on accepted comments,
                // with that comment's points.
                holder.helpLayout.setVisibility(View.GONE);
                holder.phoneText.setVisibility(View.GONE);
                holder.phoneImage.setVisibility(View.GONE);
                holder.rewardButton.setVisibility(View.GONE);

                if(comment.getAcceptFlag()==0){
                    holder.rewardedLayout.setVisibility(View.GONE);
                }else{
                    holder.rewardedLayout.setVisibility(View.VISIBLE);
                    holder.rewardedScoreText.setText(""+comment.getRewardPoints());
                }
            }

            // Tapping a row switches to reply mode for that comment's author; the hint set here is
            // later prefixed to the sent text.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    replyEdit.setText("");
                    replyEdit.setHint(getString(R.string.sns_post_detail_replay)
                            + comment.getUser().getUserName() + "：");
                    targetUser = comment.getUser();
                    replyToId = comment.getId();
                    replyType = 2;
                    showInputMethod(replyEdit);
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip the lookups.
         */
        class CommentViewHolder {
            SmartImageView userImage;
            TextView userName;
            SmartImageView sexImage;
            TextView timeText;
            TextView contentText;
            TextView addressText;
            View divider;
            LinearLayout helpLayout;
            SmartImageView phoneImage;
            TextView phoneText;
            SmartImageView rewardButton;
            LinearLayout rewardedLayout;
            TextView rewardedScoreText;

            public CommentViewHolder(View v) {
                userImage = (SmartImageView) v.findViewById(R.id.user_image);
                userName = (TextView) v.findViewById(R.id.user_name);
                sexImage = (SmartImageView) v.findViewById(R.id.sex_image);
                timeText = (TextView) v.findViewById(R.id.timetonow);
                contentText = (TextView) v.findViewById(R.id.comment_content);
                addressText = (TextView) v.findViewById(R.id.user_address);
                divider = v.findViewById(R.id.divider);
                helpLayout = (LinearLayout) v.findViewById(R.id.comment_help_layout);
                phoneImage = (SmartImageView) v.findViewById(R.id.phone_image);
                phoneText = (TextView) v.findViewById(R.id.help_phone);
                rewardButton = (SmartImageView) v.findViewById(R.id.reward_btn);
                rewardedLayout = (LinearLayout) v.findViewById(R.id.help_already_layout);
                rewardedScoreText = (TextView) v.findViewById(R.id.already_help_score_tv);
            }
        }
    }

    /**
     * Feeds picUrls to the header picture grid as square cells.
     */
    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return picUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "NewApi"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.sns_post_detail_grid_item, null);
                holder = new GridViewHolder();
                holder.image = (SmartImageView) convertView
                        .findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            // 宽度
            int hSpacing = 0;
            try {
                // Before Jelly Bean the spacing is read from the GridView's private field by
                // reflection; any failure leaves it 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    hSpacing = imageGrid.getHorizontalSpacing();
                } else {
                    Field horizontalSpacing = imageGrid.getClass()
                            .getDeclaredField("mHorizontalSpacing");
                    horizontalSpacing.setAccessible(true);
                    hSpacing = horizontalSpacing.getInt(imageGrid);
                }
            } catch (Throwable t) {
                hSpacing = 0;
            }

            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            // Square side = (grid width − spacing × (columns − 1)) / columns. Example: width 900,
            // spacing 15 and 3 columns give (900 − 30) / 3 = 290.
            params.height = params.width = (imageGrid.getMeasuredWidth() - hSpacing
                    * (imageGrid.getNumColumns() - 1))
                    / imageGrid.getNumColumns();
            // Passing both URL lists lets the image open a preview of all pictures at their
            // original size.
            holder.image.loadImage(picUrls.get(position), picUrls,
                    originalPicUrls);
            return convertView;
        }

        class GridViewHolder {
            SmartImageView image;
        }
    }

    /**
     * Linear search over loaded comments by comment id; returns null when the comment is not
     * loaded.
     */
    public SnsUserBean findCommentUser(long targetUserId) {
        for (CommentBean u : comments) {
            if (u.getId() == targetUserId) {
                return u.getUser();
            }
        }
        return null;
    }

    /**
     * Share callback registered in share() with setListener(this); it reports the share of this
     * post's id to the service.
     */
    @Override
    public void onSelected() {
        long id = post.getId();
        actionRequester.shareCount(110158, id, 0);
    }
}
