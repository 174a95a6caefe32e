/*
 * Shows a paged, pull-to-refresh list of community help posts for the community saved in
 * preferences, and keeps each row's counters in step with the results of other requests. onCreate
 * wires up the list and then calls onRefresh. onRefresh and onLoadMore send list requests tagged
 * with the current time, and onRequestSuccess accepts a list response only when its tag is in
 * pendingTimestamps. A refresh replaces the items and a load-more appends to them;
 * convertToAdapterBeans maps server beans to row beans and remaps the type ids that bindItemClick
 * later uses to pick a detail screen. Responses to other events go through applyUpdate, which
 * finds the matching row by id and patches its counters in place.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.HomeTabs;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.sns.bean.ActJoinResultVo;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsHelpBean;
import com.syvovio.smarthome.phone.sns.bean.SnsHelpListResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailVo;
import com.syvovio.smarthome.phone.sns.bean.SnsPostTextResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as both listeners of its own list view, so pull-down gestures land in onRefresh and
 * scroll-to-end gestures land in onLoadMore.
 */
public class SnsComHelpListActivity extends TitleBarActivity implements PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener {
    private SnsRequestBridge requester = new SnsRequestBridge();
    // timestamps of requests sent by this screen, used to filter responses
    private Set<Long> pendingTimestamps = new HashSet<>();
    private PullRefreshListView listView;
    private SnsFeedAdapter adapter;
    private View nullHintLayout;
    private View emptyFooterView;
    private View errorInfoLayout;
    private long communityId;
    private final int pageSize = 10;
    private ArrayList<SnsAdapterBean> items = new ArrayList<>();
    /**
     * Tells the list handler whether a response replaces the rows (refresh) or is appended (load
     * more). It starts true, so the first response, from the onRefresh call in onCreate, replaces
     * the empty list.
     */
    private boolean refreshing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sns_function_main_activity);
        this.showTitleWithLeftIcon("小区邻里互助贴", R.drawable.title_btn_back_selector);
        ((RelativeLayout) this.findViewById(R.id.null_hint_layout)).setVisibility(View.GONE);
        // Read once at creation and sent with every list request, so a community change made
        // elsewhere only shows after this screen is created again.
        this.communityId = PreferencesUtil.getCurCommunity(this).getComId();
        this.listView = (PullRefreshListView) this.findViewById(R.id.function_listview);
        this.listView.setOnRefreshListener(this);
        this.listView.setOnLoadMoreListener(this);
        // Inflated once and reused as the empty-state footer. Its two child panels, the no-data
        // hint and the error info, are toggled so that only one is visible at a time.
        this.emptyFooterView = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.sns_comment_item_null_hint, null);
        ((TextView)this.emptyFooterView.findViewById(R.id.null_titile)).setTextColor(this.getResources().getColor(R.color.main_middle_grey));
        ((TextView)this.emptyFooterView.findViewById(R.id.comment)).setTextColor(this.getResources().getColor(R.color.main_light_grey));
        ((TextView)this.emptyFooterView.findViewById(R.id.null_titile)).setText("暂无相关信息");
        ((TextView)this.emptyFooterView.findViewById(R.id.comment)).setText("");
        this.nullHintLayout = this.emptyFooterView.findViewById(R.id.null_hint_layout);
        this.errorInfoLayout = this.emptyFooterView.findViewById(R.id.error_info_layout);
        // The adapter is given the same items list that the response handlers fill, and each
        // change to it is followed by notifyDataSetChanged.
        this.adapter = new SnsFeedAdapter(this, this.items, null, false);
        this.listView.setAdapter(this.adapter);
        this.bindItemClick();
        // Loads the first page straight away; no list request is sent before this call.
        this.onRefresh();
    }

    /**
     * Opens the detail screen that matches a row's type id. Ids 4 and 5 exist only because
     * convertToAdapterBeans remaps some type-3 posts. Ids 3 and 5 share one screen, and any other
     * id returns without starting an activity.
     */
    private void bindItemClick() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Reports the tap with a 1-based position, so the first row is reported as 1.
                SnsComHelpListActivity.this.onReportEvent(HomeTabs.HomeTab.EVENT_SNS, "帖子位置" + (position + 1));
                // When the list is empty, the only row is the empty-state footer, which is added
                // as non-selectable. This guard stops a lookup in the empty list.
                if (!SnsComHelpListActivity.this.items.isEmpty()) {
                    SnsAdapterBean bean = SnsComHelpListActivity.this.items.get(position);
                    Intent intent = new Intent();
                    switch (bean.getTypeId()) {
                        case 1:
                            intent.setClass(SnsComHelpListActivity.this, SnsActDetailActivity.class);
                            // Passes the first small picture when there is one. convertToAdapterBeans
                            // leaves the list empty when the post has no list picture.
                            if (!bean.getSmallPicUrl().isEmpty()) {
                                intent.putExtra("SHAREIMAGE", bean.getSmallPicUrl().get(0));
                            }
                            break;
                        case 2:
                            intent.setClass(SnsComHelpListActivity.this, SnsSelfDetailActivity.class);
                            break;
                        case 3:
                        case 5:
                            intent.setClass(SnsComHelpListActivity.this, SnsPostsDetailActivity.class);
                            break;
                        case 4:
                            intent.setClass(SnsComHelpListActivity.this, SnsTopicDetailActivity.class);
                            break;
                        default:
                            return;
                    }

                    // The whole row bean goes to the detail screen under the "data" key, whichever
                    // screen was picked above.
                    intent.putExtra("data", bean);
                    SnsComHelpListActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        this.refreshing = true;
        // The current time is used both as the paging time and as the request tag, so a refresh
        // asks for posts up to now and its response can be matched in onRequestSuccess.
        long url = System.currentTimeMillis();
        this.pendingTimestamps.add(url);
        // 110156 is the event id that onRequestSuccess, onRequestError and onRequestFailed match
        // on. The literal 10 is the page size.
        this.requester.requestComHelpList(110156, 10, url, this.communityId, url);
    }

    @Override
    public void onLoadMore() {
        // The flag is cleared before the empty check, so it reads false even when no request is
        // sent.
        this.refreshing = false;
        long url = System.currentTimeMillis();
        // With no rows there is no last order time to page from, so no request is made.
        if (this.items.size() != 0) {
            SnsAdapterBean bean = this.items.get(this.items.size() - 1);
            // Paging continues from the last row's order time. For example, if the last shown row
            // has order time 1000, the next page is requested from 1000, while the tag is still
            // the current time.
            long timeStamp = bean.getOrderTime();
            this.pendingTimestamps.add(url);
            this.requester.requestComHelpList(110156, 10, timeStamp, this.communityId, url);
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Only the 110156 branch checks the request tag. The counter-update events are applied to
        // whatever rows match, whichever screen sent them.
        if (task != null) {
            ArrayList<SnsAdapterBean> newItems;
            switch (task.getEvent()) {
                case 110114:
                    // A post-detail response is unwrapped to its blog value object, and
                    // applyUpdate then takes its SnsPostDetailVo branch.
                    SnsPostDetailVo snsBlogVO = ((SnsPostDetailResponse) task.getData()).getSnsBlog();
                    if (snsBlogVO != null) {
                        this.applyUpdate(snsBlogVO);
                    }
                    break;
                case 110116:
                case 110125:
                case 110145:
                    // These results are passed as they are, and applyUpdate picks a branch by
                    // their runtime type.
                    this.applyUpdate(task.getData());
                    break;
                case 110152:
                    SnsPostTextResponse snsTextPostData = (SnsPostTextResponse)task.getData();
                    if(snsTextPostData != null) {
                        this.applyUpdate(snsTextPostData);
                    }
                    break;
                case 110156:
                    // Drops list responses whose tag this screen never recorded.
                    if (this.pendingTimestamps.contains(task.getTimestamp())) {
                        newItems = this.convertToAdapterBeans(((SnsHelpListResponse) task.getData()).getBlogList());
                        if (this.refreshing) {
                            this.items.clear();
                            this.items.addAll(newItems);
                            this.listView.onLoadingComplete();
                        } else if (newItems.size() == 0) {
                            this.listView.onLoadingComplete(true);
                        } else {
                            this.items.addAll(newItems);
                            this.listView.onLoadingComplete();
                        }

                        // The footer is removed before it can be added back, so it is never
                        // attached twice across repeated responses.
                        this.listView.removeFooterView(this.emptyFooterView);
                        // The footer with the no-data hint shows only when no rows are left after
                        // the update, whether from a refresh or from a load-more that had nothing
                        // to start with.
                        if (this.items.size() == 0) {
                            this.listView.addFooterView(this.emptyFooterView, null, false);
                            this.nullHintLayout.setVisibility(View.VISIBLE);
                            this.errorInfoLayout.setVisibility(View.GONE);
                        } else if (this.refreshing) {
                            // A non-empty refresh result scrolls back to the first row.
                            this.listView.setSelection(0);
                        }

                        this.adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // Skips errors for requests that this screen did not send, or tasks that are null.
        if (task != null && this.pendingTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 110156:
                    // The base class handles the error first; the list's loading state is then
                    // ended so the pull or load indicator stops.
                    super.onRequestError(task);
                    this.listView.onLoadingComplete();
                    this.listView.removeFooterView(this.emptyFooterView);
                    // The error panel replaces the list only when there is nothing to show. Rows
                    // that are already loaded stay visible after a failed refresh or load-more.
                    if (this.items.size() == 0) {
                        this.listView.addFooterView(this.emptyFooterView, null, false);
                        this.nullHintLayout.setVisibility(View.GONE);
                        this.errorInfoLayout.setVisibility(View.VISIBLE);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Mirrors onRequestError for failed requests, with the same tag filter and empty-state
        // handling.
        if (task != null && this.pendingTimestamps.contains(task.getTimestamp())) {
            switch (task.getEvent()) {
                case 110156:
                    super.onRequestFailed(task);
                    this.listView.onLoadingComplete();
                    this.listView.removeFooterView(this.emptyFooterView);
                    if (this.items.size() == 0) {
                        this.listView.addFooterView(this.emptyFooterView, null, false);
                        this.nullHintLayout.setVisibility(View.GONE);
                        this.errorInfoLayout.setVisibility(View.VISIBLE);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Returns a new list, which is empty when the input is null or empty, so callers can read its
     * size without a null check.
     */
    private ArrayList<SnsAdapterBean> convertToAdapterBeans(List<SnsHelpBean> topicBeans) {
        ArrayList<SnsAdapterBean> beans = new ArrayList<>();
        if (topicBeans != null && !topicBeans.isEmpty()) {
            for (SnsHelpBean item : topicBeans) {
                SnsAdapterBean bean = new SnsAdapterBean();
                bean.setId(item.getGid());
                bean.setCatId(item.getCatId());
                bean.setTypeId(item.getClassTypeId());
                ArrayList<String> picList = new ArrayList<>();
                // The single list picture is wrapped in a list, or the list stays empty when there
                // is none. The click handler relies on that empty list.
                if (item.getListPic() != null) {
                    picList.add(item.getListPic());
                }

                bean.setSmallPicUrl(picList);
                bean.setCommentCount(item.getCommentCount());
                bean.setCreateTime(item.getCreateTime());
                bean.setOrderTime(item.getOrderTime());
                // Only a favor flag of 1 counts as liked; every other value maps to false.
                bean.setLike(item.getFavorFlag() == 1);
                bean.setLikeCount(item.getFavorCount());
                bean.setDescriptionClassify(item.getBlogGuideTitle());
                bean.setAnonymousFlag(item.getBlogAnonymousFlag());
                bean.setLookCount(item.getLookCount());
                // Type 3 is the only class type with extra fields. Every other type keeps its
                // server type id and gets just a description and a creator.
                switch (item.getClassTypeId()) {
                    case 3:
                        // A type-3 post in category 16 becomes type 5 and carries a deadline and
                        // reward points.
                        if (item.getCatId() == 16L) {
                            bean.setDeadLine(item.getDeadLine());
                            bean.setRewardPoints(item.getRewardPoints());
                            bean.setTypeId(5);
                        }

                        // Checked after the category rule, so a special-flag-3 post ends up as
                        // type 4 even when it is also in category 16. For example, catId 16 with
                        // flag 3 gives type 4, with the deadline and reward still set.
                        if (item.getSpecialBlogFlag() == 3) {
                            bean.setTopicJoinCount(item.getTopicJoinCount());
                            bean.setTopicName(item.getTopicName());
                            bean.setTypeId(4);
                        }

                        bean.setComStickFlag(item.getComStickFlag());
                        bean.setDescription(item.getBlogContent());
                        bean.setCreator(new SnsUserBean(item.getBlogUser()));
                        break;
                    default:
                        bean.setDescription(item.getBlogContent());
                        bean.setCreator(new SnsUserBean(item.getBlogUser()));
                }

                beans.add(bean);
            }
        }

        return beans;
    }

    /**
     * Dispatches on the runtime type of the result and patches the row whose id matches. When
     * getItemById finds no row, such as a post that has not been loaded, the result is ignored and
     * nothing is redrawn.
     */
    private void applyUpdate(Object data) {
        if (data != null) {
            SnsAdapterBean targetBean;
            SnsCommentResponse commentResp;
            if (data instanceof SnsCommentResponse) {
                commentResp = (SnsCommentResponse) data;
                targetBean = this.adapter.getItemById(commentResp.getGid());
                if (targetBean != null) {
                    // The comment count is replaced by the server's total, while the topic join
                    // count is raised by one locally.
                    targetBean.setCommentCount(commentResp.getTotalCount());
                    targetBean.setTopicJoinCount(targetBean.getTopicJoinCount() + 1);
                    this.adapter.notifyDataSetChanged();
                }
            } else {
                SnsFavorResponse favResp;
                if (data instanceof SnsFavorResponse) {
                    favResp = (SnsFavorResponse) data;
                    targetBean = this.adapter.getItemById(favResp.getGid());
                    if (targetBean != null) {
                        // A favor result always marks the row liked and takes the like count from
                        // the server.
                        targetBean.setLike(true);
                        targetBean.setLikeCount(favResp.getFavorCount());
                        this.adapter.notifyDataSetChanged();
                    }
                } else {
                    ActJoinResultVo actJoinResp;
                    if (data instanceof ActJoinResultVo) {
                        actJoinResp = (ActJoinResultVo) data;
                        targetBean = this.adapter.getItemById(actJoinResp.getActivityId());
                        if (targetBean != null) {
                            // The joined-user count is narrowed to int for the member field.
                            targetBean.setMemberCount((int) actJoinResp.getJoinedUserCount());
                            this.adapter.notifyDataSetChanged();
                        }
                    } else {
                        SnsPostDetailVo vo;
                        if (data instanceof SnsPostDetailVo) {
                            vo = (SnsPostDetailVo) data;
                            targetBean = this.adapter.getItemById(vo.getGid());
                            if (targetBean != null) {
                                // The look count is one more than the detail value, so a detail
                                // reporting 7 views shows 8 in the row.
                                targetBean.setLookCount(vo.getLookCount() + 1);
                                targetBean.setLikeCount(vo.getFavorCount());
                                this.adapter.notifyDataSetChanged();
                            }
                        } else if (data instanceof SnsAdapterBean) {
                            SnsAdapterBean sourceBean = (SnsAdapterBean) data;
                            targetBean = this.adapter.getItemById(sourceBean.getId());
                            if (targetBean != null) {
                                // Same rule as for the post detail, but the values come from a row
                                // bean: the look count plus one, and its like count.
                                targetBean.setLookCount(sourceBean.getLookCount() + 1);
                                targetBean.setLikeCount(sourceBean.getLikeCount());
                                this.adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (data instanceof SnsPostTextResponse) {
                                SnsPostTextResponse textResp = (SnsPostTextResponse)data;
                                // Text-post results are matched by topic id rather than post id,
                                // and only add one to the topic join count.
                                SnsAdapterBean bean = this.adapter.getItemById(textResp.getTopicId());
                                if (bean != null) {
                                    bean.setTopicJoinCount(bean.getTopicJoinCount() + 1);
                                    this.adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }

        }
    }
}
