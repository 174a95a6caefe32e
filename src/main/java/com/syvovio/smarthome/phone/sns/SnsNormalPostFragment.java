/*
 * Shows a paged list of posts filtered by post type, topic, search key, source type and filter
 * mode, and patches counts on shown rows as detail, comment, like and join responses arrive.
 * onListViewReady restores the filters from the arguments, wires the adapter and listeners and
 * calls loadData. List responses, event 110106, replace the rows on refresh or append them on load
 * more; after a load more, scrolling inside the host activity's tab scroll view is turned back on
 * 150 ms later. The refreshing flag ties a request to its response and is read several times in
 * onRequestSuccess before it is reset.
 */
package com.syvovio.smarthome.phone.sns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseScrollTabActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.sns.bean.ActJoinResultVo;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailVo;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SnsNormalPostFragment extends BaseListFragment {

    /**
     * Kept so the response callbacks can end the loading state and move the footer.
     */
    private PullRefreshListView listView4;

    private ArrayList<SnsAdapterBean> items = new ArrayList<SnsAdapterBean>();

    private SnsFeedAdapter adapter;
    private SnsRequestBridge dataRequest = new SnsRequestBridge();
    /**
     * Collects the id of each list request, which is the send time in milliseconds; ids sent in
     * the same millisecond collapse into one entry.
     */
    private Set<Long> pendingRequestIds = new HashSet<Long>();

    /**
     * Set by loadData; onRequestSuccess reads it three times before clearing it at the end, and
     * failure or error clear it too.
     */
    private boolean refreshing;
    /**
     * These fields are sent unchanged with every list request, so each fragment keeps one filter
     * for its whole life; they are kept in the arguments, so a fragment the system recreates
     * keeps them too.
     */
    private int postType;
    private int filterMode = 0;
    private long topicId;
    private String queryKey;
    private int sourceType;

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs enableScrollTask
     * after a load more.
     */
    private Handler handler=new Handler();

    public SnsNormalPostFragment(int postType,long topicId,String queryKey,int sourceType,int filterMode) {
        this.postType = postType;
        mobclickAgentPageName = "SnsNormalPostFragment";
        this.topicId = topicId;
        this.queryKey = queryKey;
        this.sourceType = sourceType;
        this.filterMode = filterMode;
        Bundle args = new Bundle();
        args.putInt("postType", postType);
        args.putLong("topicId", topicId);
        args.putString("queryKey", queryKey);
        args.putInt("sourceType", sourceType);
        args.putInt("filterMode", filterMode);
        setArguments(args);
    }

    /**
     * The system recreates the fragment with this constructor and then its arguments, from which
     * onListViewReady takes the filters; without arguments all filters keep their defaults,
     * including a null queryKey.
     */
    public SnsNormalPostFragment() {
        mobclickAgentPageName = "SnsNormalPostFragment";
    }

    @SuppressLint("InflateParams")
    @Override
    public ViewGroup createContentView(LayoutInflater inflater) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.sns_community_circle_activity, null);
        return viewGroup;
    }

    @Override
    protected void onListViewReady(PullRefreshListView listView) {
        super.onListViewReady(listView);

        listView4 = listView;
        if (getArguments() != null) {
            postType = getArguments().getInt("postType");
            topicId = getArguments().getLong("topicId");
            queryKey = getArguments().getString("queryKey");
            sourceType = getArguments().getInt("sourceType");
            filterMode = getArguments().getInt("filterMode");
        }
        adapter = new SnsFeedAdapter(getActivity(), items, null, false);
        listView.setAdapter(adapter);
        listView.setRefreshInterval(10000L);

        // With the head view removed, click positions are used directly as indexes into items.
        listView.removeHeaderView(listView.getHeadView());
        listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                long requestId = System.currentTimeMillis();
                pendingRequestIds.add(requestId);
                // Next page of 20: the page number comes from StringUtils.getPageCount(20,
                // items.size()) and the last row's order time is sent; items must hold at least
                // one row here, or get(-1) throws IndexOutOfBoundsException.
                dataRequest.requestSecondHandList(110106,queryKey,sourceType,topicId,StringUtils.getPageCount(20, items.size()), 20, items.get(items.size() -1).getOrderTime(), requestId,postType,filterMode);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent destIntent = new Intent();
                SnsAdapterBean bean = items.get(position);
                // Type 4 opens the topic detail and every other type the post detail, so a click
                // on any row starts an activity.
                if(bean.getTypeId()==4){
                    destIntent.setClass(getActivity(), SnsTopicDetailActivity.class);
                }else{
                    destIntent.setClass(getActivity(), SnsPostsDetailActivity.class);
                }
                // The bean must stay Serializable or Parcelable for putExtra to accept it.
                destIntent.putExtra("data", bean);
                startActivity(destIntent);
            }
        });

        // 初始拉取第一页数据
        loadData();
    }

    /**
     * Refresh: page 1 of 20 with order time 0 and the same filters; rows already shown stay until
     * the response replaces them.
     */
    public void loadData() {
        refreshing = true;
        long requestId = System.currentTimeMillis();
        pendingRequestIds.add(requestId);
        dataRequest.requestSecondHandList(110106,queryKey,sourceType,topicId, 1, 20, 0L, requestId, postType,filterMode );
    }

    /**
     * Looks up the row by the id in the response and updates it, as in the circle feed but with
     * fewer cases: a comment response only sets the comment count, and posted-text responses are
     * not handled. Null, other classes and ids the adapter does not hold change nothing.
     */
    private void updateItemFromResponse(Object rsp) {
        if (rsp == null) {
            return;
        }

        if (rsp instanceof SnsCommentResponse) {
            SnsCommentResponse commentRsp = (SnsCommentResponse) rsp;
            SnsAdapterBean orignItem = adapter.getItemById(commentRsp.getGid());
            if (orignItem != null) {
                orignItem.setCommentCount(commentRsp.getTotalCount());
                adapter.notifyDataSetChanged();
            }
        } else if (rsp instanceof SnsFavorResponse) {
            SnsFavorResponse favorRsp = (SnsFavorResponse) rsp;
            SnsAdapterBean orignItem = adapter.getItemById(favorRsp.getGid());
            if (orignItem != null) {
                orignItem.setLike(true);
                orignItem.setLikeCount(favorRsp.getFavorCount());
                adapter.notifyDataSetChanged();
            }
        } else if (rsp instanceof ActJoinResultVo) {
            ActJoinResultVo joinRsp = (ActJoinResultVo) rsp;
            SnsAdapterBean orignItem = adapter.getItemById(joinRsp.getActivityId());
            if (orignItem != null) {
                orignItem.setMemberCount((int) joinRsp.getJoinedUserCount());
                adapter.notifyDataSetChanged();
            }
        } else if (rsp instanceof SnsPostDetailVo) {
            SnsPostDetailVo post = (SnsPostDetailVo) rsp;
            SnsAdapterBean orignItem = adapter.getItemById(post.getGid());
            if (orignItem != null) {
                // The stored look count is one above the response's value, e.g. 41 becomes 42.
                orignItem.setLookCount(post.getLookCount() + 1);
                orignItem.setLikeCount(post.getFavorCount());
                adapter.notifyDataSetChanged();
            }
        } else if (rsp instanceof SnsAdapterBean) {

            SnsAdapterBean latestData = (SnsAdapterBean) rsp;
            SnsAdapterBean orignItem = adapter.getItemById(latestData.getId());
            if (orignItem != null) {
                orignItem.setLookCount(latestData.getLookCount() + 1);
                orignItem.setLikeCount(latestData.getLikeCount());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        super.onRequestSuccess(task);
        switch (task.getEvent()) {

            case 110106:
                // The payload is cast unchecked to a list of rows.
                ArrayList<SnsAdapterBean> data = (ArrayList<SnsAdapterBean>) task.getData();
                // Only the first row's type is compared with postType; a mismatch drops the whole
                // response through return, before refreshing or the loading state are touched. An
                // empty or null list passes this check.
                if(data!=null&&!data.isEmpty()&& data.get(0).getType()!=postType)
                    return;
                // refreshing is not reset here, because it is read twice more below.
                if (refreshing) {
                    items.clear();
                }
                markAnonymousUsers(data);
                items.addAll(data);
                adapter.notifyDataSetChanged();
                // Only an empty load-more page passes true; an empty refresh calls the plain form.
                // Example: a refresh with 0 rows clears items, shows the empty view and posts no
                // scroll task, while a load more with 0 rows passes true and posts it.
                if (!refreshing && data.size() == 0) {
                    listView4.onLoadingComplete(true);
                } else {
                    listView4.onLoadingComplete();
                }
                // The footer is removed every time and added back only while items is empty, so it
                // appears at most once.
                listView4.removeFooterView(footView);
                if (items.size() == 0) {
                    listView4.addFooterView(footView, null, false);
                    emptyView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
                if(!refreshing){
                    // 加载更多后延时150ms恢复外层滚动视图的内部滚动
                    handler.postDelayed(enableScrollTask,150);
                }
                // Cleared last, after every read above.
                refreshing = false;
                break;

            case 110114:
                SnsPostDetailResponse postRes = (SnsPostDetailResponse) task.getData();
                // Only the post inside the detail response is applied; a response without one
                // changes nothing.
                SnsPostDetailVo data2 = postRes.getSnsBlog();
                if (data2 != null) {
                    updateItemFromResponse(data2);
                }
                break;

            case 110116:
            case 110125:
                // These events pass their payload on as it is; null and unhandled classes are
                // ignored.
                updateItemFromResponse(task.getData());
                break;
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Only list failures are handled; for any other event nothing runs, including the base
        // handler.
        switch (task.getEvent()) {
            case 110106:
                super.onRequestFailed(task);
                listView4.onLoadingComplete();
                listView4.removeFooterView(footView);
                // With nothing loaded, a failure shows the empty view, while onRequestError shows
                // the error view; rows already shown are kept in both cases.
                if (items.size() == 0) {
                    listView4.addFooterView(footView, null, false);
                    emptyView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
                refreshing = false;
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // Handled like onRequestFailed, but an empty list shows the error view instead of the
        // empty view.
        switch (task.getEvent()) {
            case 110106:
                super.onRequestError(task);
                listView4.onLoadingComplete();
                listView4.removeFooterView(footView);
                if (items.size() == 0) {
                    listView4.addFooterView(footView, null, false);
                    emptyView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
                refreshing = false;
                break;
        }
    }



    /**
     * Turns inner scrolling of the host's tab scroll view back on; it does nothing once the
     * fragment has no activity, and the host must be a BaseScrollTabActivity or the cast throws
     * ClassCastException.
     */
    Runnable enableScrollTask=new Runnable() {
        @Override
        public void run() {

            if(getActivity()!=null&&((BaseScrollTabActivity)getActivity()).getTabScrollView()!=null) {
                ((BaseScrollTabActivity) getActivity()).getTabScrollView().setInsideNeedScroll(true);
            }
        }
    };

    /**
     * 处理匿名用户显示：自己可以看到发表的内容
     */
    private void markAnonymousUsers(ArrayList<SnsAdapterBean> items) {
        // With nobody signed in the id is -1, so an anonymous row shows its creator only if that
        // creator's id is -1; rows that are not anonymous keep their current setting.
        UserInfo user = UserInfoDao.getCurrentUser();
        long userId = user != null ? user.getUserId() : -1;
        for (SnsAdapterBean item : items) {
            if (item.isAnonymous()) {
                if (item.getCreator().getUserId() == userId) {
                    item.setShowUserInfo(true);
                } else {
                    item.setShowUserInfo(false);
                }
            }
        }
    }
}
