/*
 * Shows one topic: a header with the topic's HTML body in a WebView and its related-post count,
 * above a pull-to-refresh list of the users' posts that joined it. onRefresh sends the detail
 * request and the first list page under one millisecond timestamp, and onLoadMore asks for the
 * next page starting from the last row's orderTime. Every request made here records its timestamp
 * in pendingTimestamps, and the success, error and failure handlers drop any task whose timestamp
 * was not recorded. refreshTimestamp tells a refresh result, which replaces the list, from a
 * load-more result, which appends to it. Row taps store favorGid or commentTargetGid, and the
 * handlers later use that gid to find the row to update.
 */
package com.syvovio.smarthome.phone.sns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.bridge.ServiceBridge;
import com.syvovio.smarthome.phone.network.ServerConfig;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPicVo;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailVo;
import com.syvovio.smarthome.phone.sns.bean.SnsTopicListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.sns.bean.SnsUserVo;
import com.syvovio.smarthome.phone.sns.bean.TopicJoinedBean;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.SharePresenter;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.ShowAllItemsGridView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as its own share listener and as the list's refresh and load-more listener, so the list
 * widget and SharePresenter call straight back into this activity.
 */
public class SnsTopicDetailActivity extends TitleBarActivity implements SharePresenter.ShareListener,
        PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener{
    private ArrayList<TopicJoinedBean> topicList = new ArrayList<TopicJoinedBean>();
    /**
     * Sent as the page size with every list request, on both refresh and load-more.
     */
    private final int pageSize = 10;               // 一页数据请求条数
    private WebView webView;
    private TextView discountText;
    private PullRefreshListView listView;
    private TopicListAdapter adapter;
    private SnsRequestBridge snsRequestManager = new SnsRequestBridge();
    private ImageGridAdapter imageAdapter;
    /**
     * Each request sent from this activity adds its millisecond timestamp here, and a task whose
     * timestamp is not in this set is ignored by all three result handlers.
     */
    private Set<Long> pendingTimestamps = new HashSet<Long>();
    private Button joinButton;
    /**
     * Replaced in initListView by the "data" extra, and its getId is the topic id sent with the
     * detail, list and favor requests.
     */
    private SnsAdapterBean adapterBean = new SnsAdapterBean();
    /**
     * Filled from the detail response's gid, so it stays 0 until that response arrives; the
     * publish screen and the share count both receive it.
     */
    private long topicId;
    private String listPic;         //分享图片
    private String shortContent;    //分享文字
    private long blogGid;           //分享博客gid
    private String topicName;
    private long userId;            // 用户id
    private int classTypeId;        //博客类型
    /**
     * Request code for the publish screen, and onActivityResult refreshes only on this code with
     * RESULT_OK.
     */
    private int shareRequestCode = 9527;
    /**
     * Gid of the row whose favor icon was tapped last, matched against rows when a 110155 result
     * arrives.
     */
    private long favorGid;          // 点赞的gid
    /**
     * Gid of the row whose comment area was tapped last, matched when a 110145 comment count
     * arrives.
     */
    private long commentTargetGid; // 回复的目标id
    private View nullHintView;
    private View nullHintLayout;
    private View errorInfoLayout;
    private LinearLayout joinCountLayout;
    private View headerView;

    /**
     * Set by onRefresh and onLoadMore. A 110154 list whose timestamp matches refreshTimestamp
     * replaces the list; any other appends to it.
     */
    private boolean refreshing = true;      //是否为刷新操作，否则为加载更多
    /**
     * Timestamp of the latest onRefresh, and a list result carrying exactly this value replaces
     * the list.
     */
    private long refreshTimestamp;

    /**
     * Passed to SharePresenter for sharing, and asked in onActivityResult for an SSO handler
     * matching the request code.
     */
    final UMSocialService socialService = UMServiceFactory
            .getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    private ServiceBridge topicStatsController = new ServiceBridge();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_topic_detail);
        showTitleWithRightText("话题详情", R.drawable.title_back_white, getString(R.string.sns_share));
        listView = (PullRefreshListView) findViewById(R.id.topic_detail_list);
        joinButton = (Button) findViewById(R.id.join_btn);
        // Opens the publish screen for this topic, and its result comes back through
        // onActivityResult under shareRequestCode.
        joinButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SnsTopicDetailActivity.this, SnsTopicPublishActivity.class);
                intent.putExtra("ID", topicId);
                startActivityForResult(intent, shareRequestCode);

            }
        });

        listView.setRefreshInterval(5000L);
        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);

        // One footer view is built once and reused, and its two inner layouts switch between the
        // empty hint and the error message.
        nullHintView = LayoutInflater.from(getBaseContext()).inflate(R.layout.sns_comment_item_null_hint, null);
        ((TextView) nullHintView.findViewById(R.id.null_titile)).setTextColor(getResources().getColor(R.color.main_middle_grey));
        ((TextView) nullHintView.findViewById(R.id.comment)).setTextColor(getResources().getColor(R.color.main_light_grey));
        ((TextView) nullHintView.findViewById(R.id.null_titile)).setText("暂无人参与");
        ((TextView) nullHintView.findViewById(R.id.comment)).setText("");
        nullHintLayout = nullHintView.findViewById(R.id.null_hint_layout);
        errorInfoLayout = nullHintView.findViewById(R.id.error_info_layout);

        // Builds the header first so discountText, webView and joinCountLayout exist before
        // initListView starts the first refresh.
        initHeaderView();

        initListView();
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.sns_topic_detail_header, null);
        joinCountLayout = (LinearLayout) headerView.findViewById(R.id.joincount_layout);
        webView = (WebView) headerView.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        discountText = (TextView) headerView.findViewById(R.id.discount_tv);
        // Header views are attached through the list's own addSubHeadView, not a plain ListView
        // header.
        listView.addSubHeadView(headerView);
    }

    private void initListView() {
        adapter = new TopicListAdapter();
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            // When an intent exists, the "data" extra replaces the default bean created with the
            // field.
            adapterBean = (SnsAdapterBean) intent.getSerializableExtra("data");

        }
        // First load, which uses the same path as a pull-to-refresh.
        onRefresh();
    }

    @Override
    protected void onRightClick() {
        shareTopic();

    }

    /**
     * Shares only when a user is logged in. The URL carries the user id, blogGid and classTypeId
     * from the latest detail response, plus the current time. Title, text and picture come from
     * the same response.
     */
    private void shareTopic() {
        if (UserInfoDao.getCurrentUser() != null) {
            userId = UserInfoDao.getCurrentUser().getUserId();
            // The time parameter changes on every call, so two shares never build the same URL.
            String url = ServerConfig.host + "/h5app/topic_share/?userId=" + userId + "&gid=" + blogGid + "&classTypeId=" + classTypeId + "&time=" + System.currentTimeMillis() + "&source=share";
            String title = topicName;
            String content = shortContent;
            String picUrl = listPic;
            SharePresenter mShare = new SharePresenter(this, title, content, picUrl, url, socialService, false, false);
            mShare.setShareListener(this);
            mShare.show();
        }
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        long timestamp = System.currentTimeMillis();
        pendingTimestamps.add(timestamp);
        // Pages by cursor: the last loaded row's orderTime marks where the next page starts.
        long orderTime = topicList.get(topicList.size() - 1).getOrderTime();
        snsRequestManager.requestTopicList(110154, adapterBean.getId(), pageSize, orderTime, timestamp);

    }

    @Override
    public void onRefresh() {
        refreshing = true;
        long timestamp = System.currentTimeMillis();
        refreshTimestamp = timestamp;
        pendingTimestamps.add(timestamp);
        // The detail request is scoped by the city code of the community stored in preferences.
        String areaCode = PreferencesUtil.getCurCommunity(this).getCityCode();
        //请求话题详情
        snsRequestManager.getPostDetail(110151, adapterBean.getId(), areaCode, timestamp);
        //请求参与者列表
        snsRequestManager.requestTopicList(110154, adapterBean.getId(), pageSize, 0L, timestamp);
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (task.getEvent() == 110145) {
            SnsCommentResponse response = (SnsCommentResponse) task.getData();
            for (int i = 0; i < topicList.size(); i++) {
                if (topicList.get(i).getGid() == commentTargetGid) {
                    topicList.get(i).setCommentCount(response.getTotalCount());
                    break;
                }
            }
            adapter.notifyDataSetChanged();

        }
        // Every event handled after this point must carry a timestamp recorded by this activity.
        if (task == null || !pendingTimestamps.contains(task.getTimestamp())) {
            return;
        }
        switch (task.getEvent()) {
            case 110151:

                SnsPostDetailResponse response = (SnsPostDetailResponse) task.getData();
                SnsPostDetailVo topicDetail = response.getSnsBlog();
                // The header count shows the topic's related-post count as plain text.
                discountText.setText("" + topicDetail.getRelatedBlogsCount());
                // The topic's gid fills both topicId, used for publishing and the share count, and
                // blogGid, used in the share URL.
                topicId = topicDetail.getGid();
                listPic = topicDetail.getListPic();
                blogGid = topicDetail.getGid();
                classTypeId = topicDetail.getClassTypeId();
                // Html.fromHtml strips the markup so the share text is plain. A 40-character body
                // is cut to its first 15 characters, and a 10-character one is kept whole.
                Spanned spanned = Html.fromHtml(topicDetail.getBlogContent());
                if (spanned.toString().length() > 15) {
                    shortContent = spanned.toString().substring(0, 15);
                } else {
                    shortContent = spanned.toString();
                }
                topicName = topicDetail.getTopicName();
                // The header shows the raw HTML with an empty base URL, UTF-8 text and about:blank
                // as the history URL.
                webView.loadDataWithBaseURL("", topicDetail.getBlogContent(), "text/html", "UTF-8", "about:blank");

                break;
            case 110154:
                SnsTopicListResponse listResponse = (SnsTopicListResponse) task.getData();
                ArrayList<TopicJoinedBean> topicListData = listResponse.getTopicJoined();
                // Say a refresh at T1 sets refreshTimestamp to T1 and a load-more at T2 follows.
                // The T1 result replaces the list, and the T2 result, since T2 is not T1, appends.
                boolean refreshResult = task.getTimestamp() == refreshTimestamp;
                if (refreshResult) {
                    topicList.clear();
                    topicList.addAll(topicListData);
                    listView.onLoadingComplete();
                } else {
                    // An empty load-more page is the only case here that passes true to
                    // onLoadingComplete.
                    if (topicListData.size() == 0) {
                        listView.onLoadingComplete(true);
                    } else {
                        for (TopicJoinedBean bean : topicListData) {
                            topicList.add(bean);
                            listView.onLoadingComplete();
                        }
                    }
                }
                // Removing the footer first keeps it attached at most once. It is added back only
                // when the list is empty, showing the empty hint and hiding the error.
                listView.removeFooterView(nullHintView);
                if (topicList.size() == 0) {
                    listView.addFooterView(nullHintView, null, false);
                    nullHintLayout.setVisibility(View.VISIBLE);
                    errorInfoLayout.setVisibility(View.GONE);
                } else if (refreshResult) {
                    listView.setSelection(0);
                }
                // The join-count part of the header shows only while the list has rows.
                if (topicList.size() == 0) {
                    joinCountLayout.setVisibility(View.GONE);
                } else {
                    joinCountLayout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();

                break;
            case 110155:
                // Marks the row matching favorGid as favored and copies the server's new favor
                // count into it. A nonzero score changes the toast to the score variant.
                SnsFavorResponse favorResponse = (SnsFavorResponse) task.getData();
                for (int i = 0; i < topicList.size(); i++) {
                    if (topicList.get(i).getGid() == favorGid) {
                        topicList.get(i).setFavorFlag(1);
                        topicList.get(i).setFavorCount(favorResponse.getFavorCount());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                if (favorResponse.getScore() == 0) {
                    DialogUtils.showLongToast(this, "点赞成功");
                } else {
                    DialogUtils.showScoreToast(this, "点赞成功", favorResponse.getScore());
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // Error results pass through the same timestamp check. For a list result, the footer
        // switches to its error layout when no rows are loaded yet, and existing rows stay on
        // screen.
        if (task == null || !pendingTimestamps.contains(task.getTimestamp())) {
            return;
        }
        switch (task.getEvent()) {
            case 110151:
            case 110155:
                super.onRequestError(task);
                break;

            case 110154:
                super.onRequestError(task);
                listView.onLoadingComplete();
                listView.removeFooterView(nullHintView);
                if (topicList.size() == 0) {
                    listView.addFooterView(nullHintView, null, false);
                    nullHintLayout.setVisibility(View.GONE);
                    errorInfoLayout.setVisibility(View.VISIBLE);
                    joinCountLayout.setVisibility(View.GONE);
                } else {
                    joinCountLayout.setVisibility(View.VISIBLE);
                }

                break;
        }

    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Mirrors onRequestError for failed requests: the detail and favor events only call the
        // base class, and a list failure also resets loading and shows the error footer when the
        // list is empty.
        if (task == null || !pendingTimestamps.contains(task.getTimestamp())) {
            return;
        }
        switch (task.getEvent()) {
            case 110151:
            case 110155:
                super.onRequestFailed(task);
                break;
            case 110154:
                super.onRequestFailed(task);
                listView.onLoadingComplete();
                listView.removeFooterView(nullHintView);
                if (topicList.size() == 0) {
                    listView.addFooterView(nullHintView, null, false);
                    nullHintLayout.setVisibility(View.GONE);
                    errorInfoLayout.setVisibility(View.VISIBLE);
                    joinCountLayout.setVisibility(View.GONE);
                } else {
                    joinCountLayout.setVisibility(View.VISIBLE);
                }

                break;
        }

    }

    /**
     * Fills a post's picture grid with square cells whose side is computed from the grid's
     * measured width, its column count and its horizontal spacing.
     */
    class ImageGridAdapter extends BaseAdapter {
        private ArrayList<String> imageUrls = new ArrayList<String>();
        private ShowAllItemsGridView gridView;

        public ImageGridAdapter(ShowAllItemsGridView gridView, ArrayList<String> imageUrls) {
            super();
            this.gridView = gridView;
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder imageHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.sns_post_detail_grid_item, null);
                imageHolder = new ImageHolder();
                imageHolder.image = (SmartImageView) convertView.findViewById(R.id.img);
                convertView.setTag(imageHolder);
            } else {
                imageHolder = (ImageHolder) convertView.getTag();
            }
            int horizontalSpacing = 0;
            try {
                // API 16 and newer offer a getter for the spacing, while older levels read
                // GridView's private field through reflection. Any exception leaves the spacing at
                // 0.
                if (Build.VERSION.SDK_INT >= 16) {
                    horizontalSpacing = gridView.getHorizontalSpacing();
                } else {
                    // older platforms lack the getter, so read the private field
                    Field mHS = GridView.class.getDeclaredField("mHorizontalSpacing");
                    mHS.setAccessible(true);
                    horizontalSpacing = mHS.getInt(gridView);
                }

            } catch (Throwable e) {
            }
            ViewGroup.LayoutParams params = imageHolder.image.getLayoutParams();
            // Splits the measured width, minus the gaps between columns, evenly among the columns.
            // With 300 px, 3 columns and 6 px spacing, (300 − 6·2) / 3 = 96, so each cell is 96 ×
            // 96.
            params.height = (gridView.getMeasuredWidth() - horizontalSpacing * (gridView.getNumColumns() - 1)) / (gridView.getNumColumns());
            params.width = params.height;
            imageHolder.image.loadImage(imageUrls.get(position), imageUrls, imageUrls);
            return convertView;
        }

        class ImageHolder {
            SmartImageView image;
        }
    }

    /**
     * 话题参与者列表
     */
    class TopicListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return topicList.size();
        }

        @Override
        public Object getItem(int position) {
            return topicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TopicItemHolder holder;
            if (convertView == null) {
                holder = new TopicItemHolder();
                convertView = getLayoutInflater().inflate(R.layout.sns_topic_list_item, null);
                holder.headImage = (SmartImageView) convertView.findViewById(R.id.sns_normal_post_item_head);
                holder.headImage.setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon);
                holder.nameText = (TextView) convertView.findViewById(R.id.sns_normal_post_item_username);
                holder.sexIcon = (ImageView) convertView.findViewById(R.id.sns_normal_post_item_usersex);
                holder.locationText = (TextView) convertView.findViewById(R.id.sns_normal_post_item_locationinfo);
                holder.timeText = (TextView) convertView.findViewById(R.id.sns_normal_post_item_time);
                holder.imageGrid = (ShowAllItemsGridView) convertView.findViewById(R.id.grid_images);
                holder.contentText = (TextView) convertView.findViewById(R.id.sns_normal_post_item_content);
                holder.zanIcon = (ImageView) convertView.findViewById(R.id.sns_normal_post_item_zhan_img);
                holder.zanCountText = (TextView) convertView.findViewById(R.id.sns_normal_post_item_zhan_count);
                holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.sns_normal_post_item_comment);
                holder.commentCountText = (TextView) convertView.findViewById(R.id.sns_normal_post_item_comment_count);
                holder.scanCountText = (TextView) convertView.findViewById(R.id.sns_normal_post_item_scan_count);
                holder.topTag = (TextView) convertView.findViewById(R.id.post_tag_top);
                holder.wonderTag = (TextView) convertView.findViewById(R.id.post_tag_wonder);
                convertView.setTag(holder);
            } else {
                holder = (TopicItemHolder) convertView.getTag();
            }
            final TopicJoinedBean topic = topicList.get(position);
            // The "wonder" tag is always hidden, and the top tag shows only when stickFlag is 1.
            holder.wonderTag.setVisibility(View.GONE);
            if (topic.getStickFlag() == 1) {
                holder.topTag.setVisibility(View.VISIBLE);
            } else {
                holder.topTag.setVisibility(View.GONE);
            }
            holder.headImage.loadCircleImage(topic.getJoinedUser().getUserHeadUrl());
            holder.nameText.setText(topic.getJoinedUser().getNickName());
            // A sex value of 2 shows the girl icon, and any other value shows the boy icon.
            if (topic.getJoinedUser().getSex() == 2) {
                holder.sexIcon.setBackgroundResource(R.drawable.icn_girl);
            } else {
                holder.sexIcon.setBackgroundResource(R.drawable.icn_boy);
            }
            String locationInfo = topic.getJoinedUser().getComName();
            holder.locationText.setText(locationInfo);
            String timeAgo = StringUtils.getTimeAgo(topic.getCreateTime());
            holder.timeText.setText(timeAgo);
            ArrayList<String> images = new ArrayList<String>();
            // Each bind builds a new URL list and a new ImageGridAdapter, so a recycled row never
            // shows the previous post's pictures.
            for (SnsPicVo imgVo : topic.getDetailPics()) {
                images.add(imgVo.getPicUrl());
            }
            imageAdapter = new ImageGridAdapter(holder.imageGrid, images);
            holder.imageGrid.setAdapter(imageAdapter);
            String content = topic.getContent();
            holder.contentText.setText(content);

            // Counts above 10000 show a capped label, so 10000 itself still shows as a number.
            if (topic.getFavorCount() > 10000) {
                holder.zanCountText.setText("1万+");
            } else {
                holder.zanCountText.setText("" + topic.getFavorCount());
            }

            holder.commentCountText.setText("" + topic.getCommentCount());

            // A favor tap records a new timestamp so its result passes the check. It also stores
            // this row's gid in favorGid for the success handler to find.
            holder.zanIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    long timestamp = System.currentTimeMillis();
                    pendingTimestamps.add(timestamp);
                    favorGid = topic.getGid();
                    snsRequestManager.topicFavor(110155, adapterBean.getId(), adapterBean.getCatId(), topic.getGid(), timestamp);
                }
            });

            // This runs after setOnClickListener, which makes the view clickable. Setting
            // clickable afterwards is what disables the icon on rows already favored.
            if (topic.getFavorFlag() == 0) {
                holder.zanIcon.setBackgroundResource(R.drawable.btn_zan);
                holder.zanIcon.setClickable(true);
            } else {
                holder.zanIcon.setBackgroundResource(R.drawable.btn_zan_pre);
                holder.zanIcon.setClickable(false);
            }


            // Opens the comment screen with a bean holding this row's author id, the topic's catId
            // and id, and this row's gid as topicBlogId. It also remembers that gid for the later
            // 110145 count.
            holder.commentLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SnsTopicDetailActivity.this, SnsVoteCommentActivity.class);
                    intent.putExtra("fromComment", true);
                    SnsAdapterBean bean = new SnsAdapterBean();

                    SnsUserBean userBean = new SnsUserBean();
                    userBean.setUserId(topic.getJoinedUser().getUserId());
                    bean.setCreator(userBean);
                    bean.setCatId(adapterBean.getCatId());
                    bean.setId(adapterBean.getId());
                    bean.setTopicBlogId(adapterBean.getId());
                    intent.putExtra("voteBean", bean);
                    intent.putExtra("topicBlogId", topic.getGid());
                    commentTargetGid = topic.getGid();
                    startActivity(intent);

                }
            });

            // Copies the joined user's fields into the bean the homepage screen expects, and a
            // dummyFlag of 1 becomes true.
            holder.headImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SnsUserBean bean = new SnsUserBean();
                    SnsUserVo vo = topic.getJoinedUser();
                    bean.setUserId(vo.getUserId());
                    bean.setAdminId(vo.getAdminId());
                    bean.setCityCode(vo.getCityCode());
                    bean.setCityName(vo.getCityName());
                    bean.setComId(vo.getComId());
                    bean.setComName(vo.getComName());
                    bean.setDummy(vo.getDummyFlag() == 1);
                    bean.setSex(vo.getSex());
                    bean.setOrderTime(vo.getOrderTime());
                    bean.setImage(vo.getUserHeadUrl());
                    bean.setUserName(vo.getNickName());
                    startActivity(new Intent(SnsTopicDetailActivity.this, SnsUserHomepageActivity.class)
                            .putExtra(SnsUserHomepageActivity.userBeanKey, bean));
                }
            });

            return convertView;
        }

        class TopicItemHolder {
            SmartImageView headImage;
            TextView nameText;
            TextView topTag;
            TextView wonderTag;
            ImageView sexIcon;
            TextView locationText;
            TextView timeText;
            ShowAllItemsGridView imageGrid;
            TextView contentText;
            ImageView zanIcon;
            TextView zanCountText;
            LinearLayout commentLayout;
            TextView commentCountText;
            TextView scanCountText;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
                requestCode);

        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if (requestCode == shareRequestCode && resultCode == RESULT_OK) {   //刷新页面
            onRefresh();
        }

    }

    @Override
    public void onSelected() {
        topicStatsController.shareCount(110158, topicId, 0);

    }
}
