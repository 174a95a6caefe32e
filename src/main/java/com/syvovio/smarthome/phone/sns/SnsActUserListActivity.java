/*
 * Shows the paged list of users who joined one activity, whose id arrives in the "activityId"
 * intent extra. onResume loads the first page when the list is empty, onRefresh restarts from page
 * 1, and onLoadMore asks for the next page using the order time of the last loaded user as a
 * cursor. Each request is tagged with the current time, which is recorded in pendingTimestamps,
 * and the response callbacks ignore any task whose timestamp is not in that set. The refreshing
 * flag decides whether a successful page replaces or extends users, which the inner adapter
 * renders directly. One footer view is added or removed to show an empty or error hint.
 */
package com.syvovio.smarthome.phone.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.sns.bean.SnsUserBean;
import com.syvovio.smarthome.phone.sns.request.SnsActivityApi;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SnsActUserListActivity extends TitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullRefreshListView.OnLoadMoreListener, PullRefreshListView.OnRefreshListener {
    private PullRefreshListView listView;
    private LayoutInflater inflater;
    private UserAdapter adapter;
    private View footerView;
    private View emptyLayout;
    private View errorLayout;
    /**
     * Starts true so the first page loaded from onResume replaces the list; onLoadMore sets it
     * false and onRefresh sets it back to true.
     */
    private boolean refreshing = true;
    /**
     * Backing list of UserAdapter, read directly by getCount and getItem, so it must only change
     * before notifyDataSetChanged is called.
     */
    private List<SnsUserBean> users = new ArrayList<>();
    /**
     * Page number sent with the next request; it is reset to 1 on refresh and incremented after
     * every successful response.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Cursor sent with load-more and refresh requests; onResume sends 0L instead.
     */
    private long lastOrderTime;
    private long activityId;
    private SnsActivityApi requester = new SnsActivityApi();
    // timestamps of requests sent by this screen, used to filter responses
    private Set<Long> pendingTimestamps = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sns_act_user_list);
        Intent intent = this.getIntent();
        // The default of -1 marks a missing extra, which shows a toast and finishes the screen.
        this.activityId = intent.getLongExtra("activityId", -1L);
        if(this.activityId == -1L) {
            DialogUtils.showLongToast(this, this.getString(R.string.sns_act_userlist_failed));
            this.finish();
        }

        int userNum = intent.getIntExtra("userNum", 0);
        // The title first shows the count passed by the caller; a successful response replaces it
        // with the server's total.
        this.showTitleWithLeftIcon(this.getString(R.string.sns_act_userlist_join_tip) + "(" + Integer.toString(userNum) + ")", R.drawable.title_back_white);
        this.listView = (PullRefreshListView)this.findViewById(R.id.sns_act_user_list);
        this.listView.setRefreshInterval(10000L);
        this.inflater = this.getLayoutInflater();
        // One footer is inflated and reused for both the empty and the error hint; the callbacks
        // toggle which of its two layouts is visible.
        this.footerView = this.getLayoutInflater().inflate(R.layout.list_empty_foot_view, null);
        this.emptyLayout = this.footerView.findViewById(R.id.empty_info_layout);
        this.errorLayout = this.footerView.findViewById(R.id.error_info_layout);
        this.pageSize = 20;
        this.setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when nothing is shown yet, so returning to this screen keeps the pages
        // already loaded.
        if(this.users == null || this.users.size() == 0) {
            this.pageIndex = 1;
            this.lastOrderTime = System.currentTimeMillis();
            this.showProgressDialog(this.getString(R.string.sns_get_user_list_tip));
            // The request time is both recorded as pending and passed as the request tag, so the
            // response can be matched in the callbacks.
            long url = System.currentTimeMillis();
            this.pendingTimestamps.add(url);
            this.requester.loadJoinedUsers(110127, this.activityId, this.pageIndex, this.pageSize, 0L, url);
        }

    }

    private void setupList() {
        this.listView.setOnItemClickListener(this);
        this.listView.setOnRefreshListener(this);
        this.listView.setOnLoadMoreListener(this);
        this.adapter = new UserAdapter();
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void onLoadMore() {
        // A false flag makes onRequestSuccess append the page instead of replacing the list.
        this.refreshing = false;
        // With users present, the cursor becomes the last user's order time; on an empty list the
        // previous lastOrderTime is kept.
        if(this.users.size() > 0) {
            SnsUserBean temp = this.users.get(this.users.size() - 1);
            this.lastOrderTime = temp.getOrderTime();
        }

        long url1 = System.currentTimeMillis();
        this.pendingTimestamps.add(url1);
        this.requester.loadJoinedUsers(110127, this.activityId, this.pageIndex, this.pageSize, this.lastOrderTime, url1);
    }

    @Override
    public void onRefresh() {
        this.refreshing = true;
        // A refresh restarts at page 1 with the current time as cursor, and its result replaces
        // the whole list.
        this.pageIndex = 1;
        this.lastOrderTime = System.currentTimeMillis();
        long url = System.currentTimeMillis();
        this.pendingTimestamps.add(url);
        this.requester.loadJoinedUsers(110127, this.activityId, this.pageIndex, this.pageSize, this.lastOrderTime, url);
    }

    @Override
    protected void onRequestSuccess(BaseTask response) {
        // Responses to requests not sent by this screen are dropped before the base class sees
        // them.
        if(this.pendingTimestamps.contains(response.getTimestamp())) {
            super.onRequestSuccess(response);
            switch(response.getEvent()) {
                case 110127:
                    // The page counter advances even when the page is empty; after the first load
                    // it is 2, so the next load-more asks for page 2.
                    ++this.pageIndex;
                    this.dismissProgressDialog();
                    List partDatas = (List)response.getData();
                    if(partDatas != null && partDatas.size() > 0) {
                        this.listView.removeFooterView(this.footerView);
                        // The title count comes from the first user in the page, which carries the
                        // server's total of joined users.
                        this.showTitleWithLeftIcon(this.getString(R.string.sns_act_userlist_join_tip) + "(" + ((SnsUserBean)partDatas.get(0)).getUserTotalCount() + ")", R.drawable.title_back_white);
                        if(this.refreshing) {
                            this.users.clear();
                            this.users.addAll(partDatas);
                        } else if(this.users != null && partDatas != null) {
                            for(int i = 0; i < partDatas.size(); ++i) {
                                ((List)this.users).add(partDatas.get(i));
                            }
                        }
                    }

                    this.adapter.notifyDataSetChanged();
                    // The footer is removed before it may be added again, so it is never attached
                    // twice; it shows the empty hint only when no users remain.
                    this.listView.removeFooterView(this.footerView);
                    if(this.users.size() < 1) {
                        this.listView.addFooterView(this.footerView, null, false);
                        this.emptyLayout.setVisibility(View.VISIBLE);
                        this.errorLayout.setVisibility(View.GONE);
                    }

                    // Only an empty page returned to a load-more passes true to onLoadingComplete;
                    // refreshes and non-empty pages use the no-argument form.
                    if(partDatas.size() == 0 && !this.refreshing) {
                        this.listView.onLoadingComplete(true);
                    } else {
                        this.listView.onLoadingComplete();
                    }
            }

        }
    }

    @Override
    protected void onRequestError(BaseTask request) {
        // On an error, the error layout is shown when nothing is loaded; otherwise the footer is
        // only removed so the existing rows stay visible.
        if(this.pendingTimestamps.contains(request.getTimestamp())) {
            switch(request.getEvent()) {
                case 110127:
                    super.onRequestError(request);
                    this.dismissProgressDialog();
                    if(this.users.size() == 0) {
                        this.listView.removeFooterView(this.footerView);
                        this.listView.addFooterView(this.footerView, null, false);
                        this.emptyLayout.setVisibility(View.GONE);
                        this.errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.listView.removeFooterView(this.footerView);
                    }

                    this.listView.onLoadingComplete();
            }

        }
    }

    @Override
    protected void onRequestFailed(BaseTask request) {
        // On a failure the empty hint, not the error layout, is shown when nothing is loaded.
        if(this.pendingTimestamps.contains(request.getTimestamp())) {
            switch(request.getEvent()) {
                case 110127:
                    super.onRequestFailed(request);
                    this.dismissProgressDialog();
                    if(this.users.size() == 0) {
                        this.listView.removeFooterView(this.footerView);
                        this.listView.addFooterView(this.footerView, null, false);
                        this.emptyLayout.setVisibility(View.VISIBLE);
                        this.errorLayout.setVisibility(View.GONE);
                    } else {
                        this.listView.removeFooterView(this.footerView);
                    }

                    this.listView.onLoadingComplete();
            }

        }
    }

    /**
     * Row clicks are handled by the listener that getView attaches to each row view.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Reads the activity's users list directly, so its count always follows that list.
     */
    class UserAdapter extends BaseAdapter {
        UserAdapter() {
        }

        @Override
        public int getCount() {
            return SnsActUserListActivity.this.users.size();
        }

        @Override
        public Object getItem(int position) {
            return SnsActUserListActivity.this.users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the item id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final SnsUserBean user = (SnsUserBean)this.getItem(position);
            ViewHolder holder = null;
            // A new row inflates the layout and builds a holder; a recycled row reuses the holder
            // stored in its tag.
            if(view == null) {
                view = SnsActUserListActivity.this.inflater.inflate(R.layout.sns_act_userlist_item, parent, false);
                holder = new ViewHolder(view);
            } else {
                holder = (ViewHolder)view.getTag();
            }

            // A sex value of 1 shows the boy icon; every other value shows the girl icon.
            if(user.getSex() == 1) {
                holder.genderIcon.setImageResource(R.drawable.icn_boy);
            } else {
                holder.genderIcon.setImageResource(R.drawable.icn_girl);
            }

            holder.avatarImage.loadCircleImage(user.getImage());
            String address = user.getAddress();
            // Addresses longer than 12 characters are cut to 12 plus "...", so a 20-character
            // address shows its first 12 characters and the dots.
            if(address.length() > 12) {
                address = address.substring(0, 12) + "...";
            }

            holder.addressView.setText(address);
            String name = user.getUserName();
            // Names longer than 8 characters are cut to 8 plus "...".
            if(name.length() > 8) {
                name = name.substring(0, 8) + "...";
            }

            holder.nameView.setText(name);

            // The click listener is set again on every bind because recycled rows must open the
            // homepage of the user now bound to them.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnsActUserListActivity.this.startActivity((new Intent(SnsActUserListActivity.this, SnsUserHomepageActivity.class))
                            .putExtra(SnsUserHomepageActivity.userBeanKey, user));
                }
            });

            view.setTag(holder);
            return view;
        }

        /**
         * Caches the row's four child views so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            SmartImageView avatarImage;
            TextView nameView;
            SmartImageView genderIcon;
            TextView addressView;

            ViewHolder(View v) {
                this.avatarImage = (SmartImageView)v.findViewById(R.id.userimage);
                this.nameView = (TextView)v.findViewById(R.id.username);
                this.genderIcon = (SmartImageView)v.findViewById(R.id.seximage);
                this.addressView = (TextView)v.findViewById(R.id.useraddress);
            }
        }
    }
}
