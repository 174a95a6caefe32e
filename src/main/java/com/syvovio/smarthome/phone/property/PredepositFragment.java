/*
 * Shows a paged list of one room's pre-deposit records (type 1) or deduction records (type 2)
 * inside a tab scroll host. The constructor packs type, community id and room id into the
 * arguments, createContentView reads them back, onResume sends the first-page request once, and
 * load-more sends follow-up requests keyed by the last shown item's id. Each request is tagged
 * with a timestamp kept in requestTimestamps, and the success, error and failure callbacks ignore
 * any task whose timestamp is not in that set before switching on type and event code. One adapter
 * serves both modes, choosing the amount field by type.
 */
package com.syvovio.smarthome.phone.property;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseScrollTabActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.property.bean.PredepositBean;
import com.syvovio.smarthome.phone.property.bean.PredepositDeductionVo;
import com.syvovio.smarthome.phone.property.bean.PredepositVo;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import com.syvovio.smarthome.phone.property.bean.UserRoom;
import com.syvovio.smarthome.phone.sns.BaseListFragment;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.ScrollViewWithTabInside;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 预存的Fragment
 * 
 */
public class PredepositFragment extends BaseListFragment {

    /**
     * Log tag used when a response from a request not started here is ignored.
     */
    private static final String TAG = PredepositFragment.class.getSimpleName();
    private PredepositAdapter adapter;

    /**
     * Both ids stay 0 when no community is given or the room index is out of range; every request
     * sends them as they are.
     */
    private long comId;
    private long roomId;
    /**
     * Holds the last first-page deduction result; setUserVisibleHint reads it to decide whether
     * inner scrolling is needed.
     */
    private PredepositDeductionVo deductionVo;

    private PullRefreshListView listView2;
    private PropertyTaskRunner requester;
    private View errorView2;
    private View noDataView;

    // 当前页
    private int pageIndex = 1;
    // 每页有多少个
    private int pageSize = 20;
    // 总页数
    private int pageTotal = 0;
    /**
     * Holds the last first-page pre-deposit result, read the same way as deductionVo.
     */
    private PredepositVo predepositVo;
    private ScrollViewWithTabInside scrollHost;
    /**
     * Timestamps of requests this fragment started; a callback handles a task only when its
     * timestamp is in this set.
     */
    private Set<Long> requestTimestamps;
    /**
     * 1为预存2为抵扣
     */
    private int type;

    /**
     * Makes onResume send the first-page request once per instance, so later resumes do not reload
     * the list.
     */
    private boolean firstLoad = true;

    /**
     * The room id is taken only when the index is inside the room list; for example, index 2 with
     * two rooms fails size() > 2 and leaves roomId at 0.
     */
    public PredepositFragment(int type, UserCommunity community, int currentRoomIndex) {
        this.requestTimestamps = new HashSet<Long>();
        this.adapter = new PredepositAdapter();
        this.requester = new PropertyTaskRunner();
        this.type = type;
        if(community != null) {
            this.comId = community.getComId();
            if(community.getMyRooms() != null && community.getMyRooms().size() > currentRoomIndex) {
                this.roomId = community.getMyRooms().get(currentRoomIndex).getRoomId();
            }
        }
        // Stores the resolved values so an instance built with the no-argument constructor can
        // recover them in createContentView.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putLong("comId", comId);
        args.putLong("roomId", roomId);
        setArguments(args);
    }

    /**
     * The system recreates the fragment with this constructor and then its arguments, from which
     * createContentView takes type, comId and roomId.
     */
    public PredepositFragment() {
        this.requestTimestamps = new HashSet<Long>();
        this.adapter = new PredepositAdapter();
        this.requester = new PropertyTaskRunner();
    }
    
    @Override
    public ViewGroup createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.prestroe_detail_fragment, null);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            comId = getArguments().getLong("comId");
            roomId = getArguments().getLong("roomId");
        }
        // Casts the host to BaseScrollTabActivity, so the fragment must live in such an activity
        // or this throws ClassCastException.
        scrollHost = ((BaseScrollTabActivity) getActivity()).getTabScrollView();
        bindViews(view);
        return (ViewGroup) view;
    }

    @Override
    protected void onListViewReady(PullRefreshListView lv) {
        super.onListViewReady(lv);
        this.listView2 = lv;
        // Load-more sends the pageIndex left by the last success along with the id of the last
        // adapter item, so the adapter must already hold at least one item; the list is shown only
        // after a non-empty first page.
        this.listView2.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
            
            @Override
            public void onLoadMore() {
                long timestamp = System.currentTimeMillis();
                requestTimestamps.add(timestamp);
                // Event 190013 marks a pre-deposit load-more and 190014 a deduction load-more; the
                // success and error handlers match on these codes.
                if (type == 1) {
                    requester.requestPredepositList(
                            190013, timestamp,
                            pageIndex, pageSize, comId, roomId, adapter.getItems()
                                    .get(adapter.getItems().size() - 1).getId());
                } else if (type == 2) {
                    requester.requestPredepositDeductionList(
                            190014, timestamp,
                            pageIndex, pageSize, comId, roomId, adapter.getItems()
                                    .get(adapter.getItems().size() - 1).getId());
                }                
            }
        });
        this.listView2.setAdapter(adapter);
        this.listView2.removeHeaderView(this.listView2.getHeadView());
    }

    private void bindViews(View view) {
        TextView tvBeforePre = (TextView) view.findViewById(R.id.before_pre_money);
        TextView tvNow = (TextView) view.findViewById(R.id.now_money);
        TextView tvAfterPre = (TextView) view.findViewById(R.id.after_pre_money);
        
        noDataView = view.findViewById(R.id.no_data);
        errorView2 = view.findViewById(R.id.error_network);
        
		// Relabels the three column headers for the mode; a type other than 1 or 2 keeps the
		// layout's own text.
		if (type == 1) {
			tvBeforePre.setText("预存前余额");
			tvNow.setText("预存金额");
			tvAfterPre.setText("预存后余额");
		} else if (type == 2) {
			tvBeforePre.setText("抵扣前余额");
			tvNow.setText("抵扣金额");
			tvAfterPre.setText("抵扣后余额");
		}
    }

    @Override
    public void onResume() {
        super.onResume();
        
        if(firstLoad) {
            firstLoad = false;
            // The timestamp is stored before the request is sent so that its callback is
            // recognised.
            long timestamp = System.currentTimeMillis();
            this.requestTimestamps.add(timestamp);
            showProgressDialog("");
            // Event 190011 and 190012 mark first-page requests; -1L is passed where load-more
            // passes the last item id.
            if (type == 1) {
                this.requester.requestPredepositList(
                        190011, timestamp, pageIndex,
                        pageSize, comId, roomId, -1L);
            } else if (type == 2) {
                this.requester.requestPredepositDeductionList(
                        190012, timestamp, pageIndex,
                        pageSize, comId, roomId, -1L);
            }
        }        
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only after the list and scroll host exist; when the current mode has no rows it
        // turns inner scrolling off, and it never turns it back on.
        if (isVisibleToUser && listView2 != null && (scrollHost != null)) {
            if (type == 1 && (predepositVo == null || predepositVo.getPredepositList() == null || predepositVo.getPredepositList().size() == 0)) {
                scrollHost.setInsideNeedScroll(false);
            } else if (type == 2 && (deductionVo == null || deductionVo.getPredepositDeductionList() == null || deductionVo.getPredepositDeductionList().size() == 0)) {
                scrollHost.setInsideNeedScroll(false);
            }
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Stale or foreign responses are logged and dropped; a response whose event does not match
        // the current type is ignored silently.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        } else if (type == 1  && task.getEvent() == 190011) {
            this.dismissProgressDialog();
            predepositVo = (PredepositVo) task.getData();
            if (predepositVo == null || predepositVo.getPredepositList() == null || predepositVo.getPredepositList().size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                errorView2.setVisibility(View.GONE);
                
                TextView emptyView = (TextView) noDataView.findViewById(R.id.empty);
                emptyView.setText("亲，您的房间暂时没有充值记录");
                listView2.setVisibility(View.GONE);
                scrollHost.setInsideNeedScroll(false);
            } else {
                noDataView.setVisibility(View.GONE);
                listView2.setVisibility(View.VISIBLE);
                errorView2.setVisibility(View.GONE);
                // The next page is the server's page plus one; for example, page 1 returned makes
                // the next load-more ask for page 2.
                this.pageIndex = predepositVo.getPageIndex() + 1;
                this.pageTotal = predepositVo.getPageTotal();
                adapter.setItems(predepositVo.getPredepositList());
                // The true form of onLoadingComplete is used only when the server reports a single
                // page whose rows fit pageSize; for example, 12 rows with pageTotal 1 take it,
                // while 20 rows with pageTotal 3 take the no-argument form.
                if(predepositVo.getPredepositList().size() <= pageSize && pageTotal == 1) {
                    listView2.onLoadingComplete(true);
                } else {
                    listView2.onLoadingComplete();
                }
            }
        } else if (type == 1 && task.getEvent() == 190013) {
            PredepositVo vo = (PredepositVo) task.getData();
            // pageIndex advances from the returned page even when that page is empty.
            this.pageIndex = vo.getPageIndex() + 1;
            this.pageTotal = vo.getPageTotal();
            // An empty page ends loading with true; a non-empty page is appended below the
            // existing rows.
            if (vo == null || vo.getPredepositList() == null || vo.getPredepositList().size() == 0) {
                listView2.onLoadingComplete(true);
            } else {
                listView2.onLoadingComplete();
                adapter.appendItems(vo.getPredepositList());
            }
        } else if(type == 2 && task.getEvent() == 190012) {
            this.dismissProgressDialog();
            deductionVo = (PredepositDeductionVo) task.getData();
            // The deduction branch mirrors the pre-deposit one but does not touch errorView2.
            if (deductionVo == null || deductionVo.getPredepositDeductionList() == null || deductionVo.getPredepositDeductionList().size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                TextView emptyView = (TextView) noDataView.findViewById(R.id.empty);
                emptyView.setText("亲，您的房间暂时没有抵扣记录");
                listView2.setVisibility(View.GONE);
                scrollHost.setInsideNeedScroll(false);
            } else {
                noDataView.setVisibility(View.GONE);
                listView2.setVisibility(View.VISIBLE);
                this.pageIndex = deductionVo.getPageIndex() + 1;
                this.pageTotal = deductionVo.getPageTotal();
                adapter.setItems(deductionVo.getPredepositDeductionList());
                if(deductionVo.getPredepositDeductionList().size() <= pageSize && pageTotal == 1) {
                    listView2.onLoadingComplete(true);
                } else {
                    listView2.onLoadingComplete();
                }
            }
        } else if(type == 2 && task.getEvent() == 190014) {
            PredepositDeductionVo vo = (PredepositDeductionVo) task.getData();
            this.pageIndex = vo.getPageIndex() + 1;
            this.pageTotal = vo.getPageTotal();
            if (vo == null || vo.getPredepositDeductionList() == null || vo.getPredepositDeductionList().size() == 0) {
                listView2.onLoadingComplete(true);
            } else {
                listView2.onLoadingComplete();
                adapter.appendItems(vo.getPredepositDeductionList());
            }
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        if(!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        } else if ((type == 1 && task.getEvent() == 190011) || (type == 2 && task.getEvent() == 190012)) {
            super.onRequestError(task);
            if(!AppState.getInstance().isDataReady()) {
                errorView2.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                listView2.setVisibility(View.GONE);
                scrollHost.setInsideNeedScroll(false);
            }
        } else if ((type == 2 && task.getEvent() == 190014) || (type == 1 && task.getEvent() == 190013)) {
            // For a load-more error, the loading state is closed before the base handling so the
            // list can retry.
            this.listView2.onLoadingComplete();
            super.onRequestError(task);
        }
    }

    @Override
    protected void onRequestFailed(BaseTask task) {
        if(!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        } else if ((type == 1 && task.getEvent() == 190011) || (type == 2 && task.getEvent() == 190012)) {
            // A first-page failure shows the empty view with the recharge message rather than the
            // error view.
            super.onRequestFailed(task);
            noDataView.setVisibility(View.VISIBLE);
            errorView2.setVisibility(View.GONE);
            
            TextView emptyView = (TextView) noDataView.findViewById(R.id.empty);
            emptyView.setText("亲，您的房间暂时没有充值记录");
            listView2.setVisibility(View.GONE);
            scrollHost.setInsideNeedScroll(false);
        } else if ((type == 2 && task.getEvent() == 190014) || (type == 1 && task.getEvent() == 190013)){
            this.listView2.onLoadingComplete();
            super.onRequestFailed(task);
        }
    }

    /**
     * items stays null until the first setItems, and getCount reports 0 until then.
     */
    class PredepositAdapter extends BaseAdapter {

        private List<PredepositBean> items;

        @Override
        public Object getItem(int position) {
            return getBean(position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Copies the given rows into the adapter's own list, created once and then cleared and
         * refilled; a null argument makes addAll throw.
         */
        public void setItems(List<PredepositBean> items) {
            if (this.items == null) {
                this.items = new ArrayList<PredepositBean>();
            }
            this.items.clear();
            this.items.addAll(items);

            notifyDataSetChanged();
        }

        public List<PredepositBean> getItems() {
            return this.items;
        }

        /**
         * Needs an earlier setItems, because items is null before that.
         */
        public void appendItems(List<PredepositBean> items) {
            this.items.addAll(items);

            notifyDataSetChanged();
        }

        public PredepositBean getBean(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PredepositHolder holder = null;
            // A new row inflates the item layout and keeps a holder in its tag; a recycled row
            // reuses the holder it already carries.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.pre_deatil_item_layout, null);
                holder = new PredepositHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PredepositHolder) convertView.getTag();
            }

            // 转化时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            holder.timeView.setText(dateFormat.format(getBean(position).getPredepositDate()));
            // Amounts are shown after a yuan sign using the bean values' default string form.
            holder.beforeView.setText("￥" + getBean(position).getAmountBefore());
            holder.afterView.setText("￥" + getBean(position).getAmountAfter());
            // The middle column shows getAmount for pre-deposits and getDeductionAmount for
            // deductions.
            if (type == 1) {
                holder.nowView.setText("￥" + getBean(position).getAmount());
            } else if (type == 2) {
                holder.nowView.setText("￥" + getBean(position).getDeductionAmount());
            }

            return convertView;
        }

        /**
         * Caches the row's four text views so recycled rows skip findViewById.
         */
        class PredepositHolder {
            TextView timeView;
            TextView beforeView;
            TextView nowView;
            TextView afterView;

            public PredepositHolder(View cellView) {
                timeView = (TextView) cellView.findViewById(R.id.tv_pre_time);
                beforeView = (TextView) cellView.findViewById(R.id.tv_before_money);
                nowView = (TextView) cellView.findViewById(R.id.tv_now_money);
                afterView = (TextView) cellView.findViewById(R.id.tv_after_money);
            }
        }
    }
}
