/*
 * Lets the user tick communities and delete them with one server request. The rows mirror the
 * app-wide community list held by AppState, and a row can only be ticked when its canDelete flag
 * is 1 and it is not the community currently saved in preferences. The select-all box and its
 * label track whether every such row is ticked. Confirming a delete sends the ticked ids as event
 * 11003 tagged with a timestamp, the response handlers act only on timestamps this screen issued,
 * and on success the sent ids are removed from AppState's list before the screen closes.
 */
package com.syvovio.smarthome.phone.community;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 小区列表管理页面：勾选并删除小区
 */
public class CommunitySwipeActivity extends TitleBarActivity {

    private static final String TAG = CommunitySwipeActivity.class.getSimpleName();

    private CommunitySwipeAdapter adapter;
    private CommunityRequester requestManager = new CommunityRequester();
    /**
     * Holds only the timestamps of delete requests started from this screen; a response whose
     * timestamp is not here is logged and ignored.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();
    /**
     * The ids sent with each delete request, keyed by the request's timestamp.
     */
    private Map<Long, Integer[]> sentComIds = new HashMap<Long, Integer[]>();
    private ListView listView;
    private TextView selectAllText;
    private CheckBox selectAllBox;
    /**
     * The adapter is built on this same list object, so it is refilled in place with clear/addAll
     * rather than reassigned; a new list would leave the adapter showing the old one.
     */
    private List<Community> communities = new ArrayList<Community>();
    /**
     * This is refilled on every delete click to collect the checked ids.
     */
    private ArrayList<Integer> checkedComIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_swipe_layout);
        showTitleWithIcons("", R.drawable.title_btn_back_selector, R.drawable.title_btn_del_selector);
        initViews();
        loadCommunities();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Nothing happens when no row is ticked: no dialog and no request. The ids are copied into an
     * array that the confirm listener captures, so later ticks do not change what gets sent.
     */
    @Override
    protected void onRightClick() {
        // 删除小区
        checkedComIds.clear();
        for (int k = 0; k < communities.size(); k++) {
            if (communities.get(k).isCheck()) {
                checkedComIds.add(communities.get(k).getComId());
            }
        }
        if (!checkedComIds.isEmpty()) {
            final Integer[] comIds = new Integer[checkedComIds.size()];
            for (int k = 0; k < checkedComIds.size(); k++) {
                comIds[k] = checkedComIds.get(k);
            }

            DialogUtils.showConfirmDialog(this, null, getString(R.string.community_delete_hint),
                    getString(R.string.common_dialog_btn_sure), getString(R.string.common_dialog_btn_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same timestamp tags the request and keys sentComIds, which lets
                            // onRequestSuccess look up which ids this particular request sent.
                            long timestamp = System.currentTimeMillis();
                            requestTimestamps.add(timestamp);
                            sentComIds.put(timestamp, comIds);
                            requestManager.deleteUserCommunityList(comIds, 11003, timestamp);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Copies the shared list, then clears every deletable row's tick and the select-all box, so
     * the screen always opens with nothing selected.
     */
    private void loadCommunities() {
        communities.clear();
        communities.addAll(AppState.getInstance().getCommunities());
        adapter.notifyDataSetChanged();
        setAllChecked(false);
        selectAllBox.setChecked(false);
    }

    private void initViews() {
        selectAllText = (TextView) findViewById(R.id.tv_all);
        selectAllBox = (CheckBox) findViewById(R.id.cb_all);
        // The click arrives after the box has already toggled, so isChecked() gives the new state:
        // ticked selects every deletable row, unticked clears them.
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllBox.isChecked()) {
                    setAllChecked(true);
                    selectAllText.setText(getString(R.string.community_cancel_all));
                } else {
                    setAllChecked(false);
                    selectAllText.setText(getString(R.string.community_delete_all));
                }
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        adapter = new CommunitySwipeAdapter(this, communities);
        listView.setAdapter(adapter);
        // Rows that cannot be deleted ignore taps entirely, so their checkbox and bean flag never
        // change.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
                // canDelete为0 不能删除 canDelete为1 可以删除
                /*当前选中的小区不能删除*/
                if (communities.get(position).getCanDelete() == 1 && communities.get(position).getComId() != PreferencesUtil.getCurCommunity(CommunitySwipeActivity.this).getComId()) {
                    // Toggles the row's checkbox view and copies its new state into the bean,
                    // which is the state the delete click reads.
                    checkBox.toggle();
                    communities.get(position).setCheck(checkBox.isChecked());
                    if (isAllChecked()) {
                        selectAllBox.setChecked(true);
                        selectAllText.setText(getString(R.string.community_cancel_all));
                    } else {
                        selectAllBox.setChecked(false);
                        selectAllText.setText(getString(R.string.community_delete_all));
                    }
                }
            }
        });
    }

    /**
     * Skips rows that cannot be deleted, so a list that is empty or holds only such rows counts as
     * all checked. Example: rows [current community, A ticked, B unticked and deletable] return
     * false at B.
     */
    public boolean isAllChecked() {
        for (int i = 0; i < communities.size(); i++) {
            // 判断小区是否可以被删除
            /*当前选中的小区不能删除*/
            if (!communities.get(i).isCheck() && communities.get(i).getCanDelete() == 1 && communities.get(i).getComId() != PreferencesUtil.getCurCommunity(CommunitySwipeActivity.this).getComId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Changes only deletable rows that are not the current community, then redraws the list so
     * each checkbox view matches its bean.
     */
    private void setAllChecked(boolean isAllChecked) {
        for (int i = 0; i < communities.size(); i++) {
            // 判断小区是否可以被删除
            /*当前选中的小区不能删除*/
            if (communities.get(i).getCanDelete() == 1 && communities.get(i).getComId() != PreferencesUtil.getCurCommunity(CommunitySwipeActivity.this).getComId()) {
                communities.get(i).setCheck(isAllChecked);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * For event 11003, each sent id is matched against AppState's list, not the local copy, and
     * matching entries are removed by index. A success toast follows and the screen finishes, so
     * no refresh of this list is needed.
     */
    @Override
    protected void onRequestSuccess(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        } else {
            switch (task.getEvent()) {
                case 11003:

                    List<Community> coms = AppState.getInstance().getCommunities();
                    Integer[] sent = sentComIds.get(task.getTimestamp());
                    for (int i = 0; i < coms.size(); i++) {
                        for (int j = 0; j < sent.length; j++) {
                            if (sent[j].equals(coms.get(i).getComId())) {
                                AppState.getInstance().getCommunities().remove(i);
                            }
                        }
                    }
                    DialogUtils.showLongToast(getBaseContext(), R.string.community_del_success);
                    finish();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only a failure of this screen's delete request reaches the base class handling; other events
     * are ignored.
     */
    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        } else {
            switch (task.getEvent()) {
                case 11003:
                    super.onRequestFailed(task);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same filtering as onRequestFailed: errors for timestamps this screen issued are passed to
     * the base class, and only for event 11003.
     */
    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        } else {
            switch (task.getEvent()) {
                case 11003:
                    super.onRequestError(task);
                    break;
                default:
                    break;
            }
        }
    }

}
