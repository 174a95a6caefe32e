/*
 * Shows a paged feed of community-circle rows for one circle type and keeps the counts on those
 * rows current as other requests finish. onListViewReady wires the adapter and the load-more and
 * item-click listeners, reads the current community id and starts the first load. loadData fetches
 * page one, and the load-more listener fetches the next page after the last row's order time.
 * Results come back through onRequestSuccess, onRequestFailed and onRequestError, keyed by event
 * code: list responses replace or extend items depending on the refreshing flag, while detail,
 * comment, like and join responses patch one matching row through updateItemFromResponse. items is
 * handed to the adapter, and each change to it is followed by notifyDataSetChanged.
 */
package com.syvovio.smarthome.phone.sns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.sns.bean.ActJoinResultVo;
import com.syvovio.smarthome.phone.sns.bean.SnsAdapterBean;
import com.syvovio.smarthome.phone.sns.bean.SnsCommentResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsCommunityCircleListBean;
import com.syvovio.smarthome.phone.sns.bean.SnsFavorResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailResponse;
import com.syvovio.smarthome.phone.sns.bean.SnsPostDetailVo;
import com.syvovio.smarthome.phone.sns.bean.SnsPostTextResponse;
import com.syvovio.smarthome.phone.sns.request.SnsRequestBridge;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.StringUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 社区圈
 */

public class SnsCommunityCircleFragment extends BaseListFragment {
    /**
     * Rows shown by the list; handed to the adapter at creation, read by index on a row click and
     * when the last order time is taken.
     */
    private ArrayList<SnsAdapterBean> items = new ArrayList<SnsAdapterBean>();

    private SnsFeedAdapter adapter;
    private SnsRequestBridge dataRequest = new SnsRequestBridge();
    /**
     * Collects the id of each list request, which is the send time in milliseconds.
     */
    private Set<Long> pendingRequestIds = new HashSet<Long>();

    /**
     * Set by loadData and cleared by the next matching list response, failure or error; while set,
     * the next matching list response replaces items instead of appending to them.
     */
    private boolean refreshing;
    private int circleType;
    /**
     * Read from the current community in preferences before the first load and sent with every
     * list request after that.
     */
    private int communityId;

    /**
     * Kept so the response callbacks can end the loading state and move the footer.
     */
    private PullRefreshListView listView3;

    /**
     * circleType is compared with the type echoed back in each list response. Responses for
     * another circle type are ignored. It is kept in the arguments, so a fragment the system
     * recreates keeps it.
     */
    public SnsCommunityCircleFragment(int circleType) {
        this.circleType = circleType;
        Bundle args = new Bundle();
        args.putInt("circleType", circleType);
        setArguments(args);
        mobclickAgentPageName = "SnsCommunityCirclrFragment";
    }

    /**
     * The system recreates the fragment with this constructor and then its arguments, from which
     * onListViewReady takes circleType; without arguments it stays 0, so only list responses of
     * type 0 are accepted.
     */
    public SnsCommunityCircleFragment() {
        mobclickAgentPageName = "SnsCommunityCirclrFragment";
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

        listView3 = listView;
        if (getArguments() != null) {
            circleType = getArguments().getInt("circleType");
        }
        adapter = new SnsFeedAdapter(getActivity(), items, null, false, true);
        listView.setAdapter(adapter);
        // With the head view removed, click positions are used directly as indexes into items.
        listView.removeHeaderView(listView.getHeadView());

        listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Two requests sent in the same millisecond get the same id, and the set holds it
                // once.
                long requestId = System.currentTimeMillis();
                pendingRequestIds.add(requestId);
                // Next page: the page number comes from StringUtils.getPageCount with page size 10
                // and the number of rows already loaded, and the last row's order time is sent
                // with it.
                dataRequest.requestCommunityCircleList(110104,circleType,communityId,StringUtils.getPageCount(10, items.size()), 10, getLastOrderTime(items), requestId);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent destIntent = new Intent();
                SnsAdapterBean bean = items.get(position);
                // Each type picks a detail screen, with 3 and 5 sharing one; any other type
                // returns before an Intent is started, so a click on such a row does nothing.
                switch (bean.getTypeId()) {
                    case 1:
                        destIntent.setClass(getActivity(), SnsActDetailActivity.class);
                        // Type 1 also passes the first small picture URL, or null when there is
                        // none.
                        destIntent.putExtra("SHAREIMAGE",bean.getSmallPicUrl().size() > 0 ? bean.getSmallPicUrl().get(0) : null);
                        break;

                    case 2:
                        destIntent.setClass(getActivity(), SnsSelfDetailActivity.class);
                        break;

                    case 3:
                    case 5:
                        destIntent.setClass(getActivity(), SnsPostsDetailActivity.class);
                        break;

                    case 4:
                        destIntent.setClass(getActivity(), SnsTopicDetailActivity.class);
                        break;
                    default:
                        return;
                }

                // The whole bean goes to the detail screen under the key data, so it must stay
                // Serializable or Parcelable for putExtra to accept it.
                destIntent.putExtra("data", bean);
                startActivity(destIntent);
            }
        });

        // 初始拉取第一页数据
        communityId = PreferencesUtil.getCurCommunity(getActivity()).getComId();
        // communityId must already be set at this point, because the first request reads it.
        loadData();
    }

    /**
     * Starts a refresh of page 1 with 10 rows and order time 0. Rows already shown stay until the
     * response arrives, and a failure keeps them.
     */
    public void loadData() {
        refreshing = true;
        long requestId = System.currentTimeMillis();
        pendingRequestIds.add(requestId);
        dataRequest.requestCommunityCircleList(110104, circleType,communityId, 1, 10, 0L, requestId);
    }

    /**
     * Returns the order time the next-page request sends; the list must hold at least one row, as
     * get(size - 1) on an empty list throws IndexOutOfBoundsException.
     */
    private long getLastOrderTime(ArrayList<SnsAdapterBean> items) {
        return items.get(items.size() - 1).getOrderTime();
    }

    /**
     * Picks a branch by the response's runtime class and updates the one row whose id the response
     * names. Null, an unhandled class or an id the adapter does not hold leave the list untouched.
     * Each branch copies some counts from the server, bumps others locally and then redraws.
     */
    private void updateItemFromResponse(Object rsp) {
        if (rsp == null) {
            return;
        }

        if (rsp instanceof SnsCommentResponse) {
            SnsCommentResponse commentRsp = (SnsCommentResponse) rsp;
            SnsAdapterBean orignItem = adapter.getItemById(commentRsp.getGid());
            if (orignItem != null) {
                // The comment count comes from the server, but the topic join count grows by one
                // per comment response, so two responses for the same row add 2.
                orignItem.setCommentCount(commentRsp.getTotalCount());
                orignItem.setTopicJoinCount(orignItem.getTopicJoinCount() + 1);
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
                // The joined count is narrowed to int by the cast before it is stored.
                orignItem.setMemberCount((int) joinRsp.getJoinedUserCount());
                adapter.notifyDataSetChanged();
            }
        } else if (rsp instanceof SnsPostDetailVo) {
            SnsPostDetailVo post = (SnsPostDetailVo) rsp;
            SnsAdapterBean orignItem = adapter.getItemById(post.getGid());
            if (orignItem != null) {
                // The stored look count is one above the response's value, e.g. a response with 41
                // gives 42.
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
        } else if (rsp instanceof SnsPostTextResponse) {
            SnsPostTextResponse latestData = (SnsPostTextResponse) rsp;
            SnsAdapterBean orignItem = adapter.getItemById(latestData.getTopicId());
            if (orignItem != null) {
                // A posted text counts as one more topic join on the row whose id equals the
                // response's topic id.
                orignItem.setTopicJoinCount(orignItem.getTopicJoinCount() + 1);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Only anonymous rows change, and they show user info only when their creator is the current
     * user. With nobody signed in the id is -1, so only a creator id of -1 would match.
     */
    private void updateUserVisibility(ArrayList<SnsAdapterBean> items){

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

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // The base handler runs first for every event, before the rows or their counts change.
        super.onRequestSuccess(task);
        switch (task.getEvent()) {

            case 110104:
                // Event 110104 may carry a list for another circle type; such a response is
                // dropped whole, and refreshing and the loading state stay as they are.
                if(((SnsCommunityCircleListBean)task.getData()).getType() == circleType){
                    ArrayList<SnsAdapterBean> data = ((SnsCommunityCircleListBean)task.getData()).getList();
                    // The rows are cleared only now, and only once per refresh, so the first page
                    // replaces them and later pages append.
                    if (refreshing) {
                        items.clear();
                        refreshing = false;
                    }
                    // Visibility is set before the rows are added and drawn.
                    updateUserVisibility(data);
                    items.addAll(data);
                    adapter.notifyDataSetChanged();
                    // An empty page passes true to onLoadingComplete, after a refresh as well as
                    // after a load more.
                    if (data.size() == 0) {
                        listView3.onLoadingComplete(true);
                    } else {
                        listView3.onLoadingComplete();
                    }
                    // The footer is removed every time and added back only while items is empty,
                    // so it appears at most once. Example: a refresh returning 0 rows clears
                    // items, adds the footer, shows the empty view and hides the error view.
                    listView3.removeFooterView(footView);
                    if (items.size() == 0) {
                        listView3.addFooterView(footView, null, false);
                        emptyView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    }
                }
                break;

            case 110114:
                SnsPostDetailResponse postRes = (SnsPostDetailResponse) task.getData();
                // Only the post inside the detail response is applied; a response without one
                // changes nothing.
                SnsPostDetailVo data = postRes.getSnsBlog();
                if (data != null) {
                    updateItemFromResponse(data);
                }
                break;

            case 110116:
            case 110121:
            case 110122:
            case 110125:
            case 110130:
            case 110131:
            case 110133:
            case 110145:
                // These events pass their payload on as it is; updateItemFromResponse ignores null
                // and any class it does not handle.
                updateItemFromResponse(task.getData());
                break;

            case 110128: {
                SnsAdapterBean snsAdapterBean = (SnsAdapterBean) task.getData();
                if (snsAdapterBean != null) {
                    updateItemFromResponse(snsAdapterBean);
                }
                break;
            }

            case 110152: {
                SnsPostTextResponse snsPostTextResponse = (SnsPostTextResponse) task.getData();
                if (snsPostTextResponse != null) {
                    updateItemFromResponse(snsPostTextResponse);
                }
                break;
            }
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        // Only list failures are handled; for any other event nothing runs, including the base
        // handler.
        switch (task.getEvent()) {
            case 110104:
                super.onRequestFailed(task);
                listView3.onLoadingComplete();
                listView3.removeFooterView(footView);
                // With nothing loaded, a failure shows the empty view, while onRequestError shows
                // the error view; rows already shown are kept in both cases.
                if (items.size() == 0) {
                    listView3.addFooterView(footView, null, false);
                    emptyView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
                // Cleared so that a later load-more response appends instead of clearing the rows.
                refreshing = false;
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        // Handled like onRequestFailed, but an empty list shows the error view instead of the
        // empty view.
        switch (task.getEvent()) {
            case 110104:
                super.onRequestError(task);
                listView3.onLoadingComplete();
                listView3.removeFooterView(footView);
                if (items.size() == 0) {
                    listView3.addFooterView(footView, null, false);
                    emptyView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
                refreshing = false;
                break;
        }
    }

}
