/*
 * Shows the user's saved communities from the shared AppState list, lets the user pick the current
 * one, and opens screens to add communities (city selection) or edit and delete them (swipe
 * screen). onCreate fills the list from local state at once, then asks the server for the user's
 * community list with event 11002. The success handler writes the server list into AppState and
 * redraws. Both child screens come back through onActivityResult, which re-reads AppState. Only
 * replies whose timestamp this instance recorded are handled.
 */
package com.syvovio.smarthome.phone.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.bean.Community;
import com.syvovio.smarthome.phone.community.bean.CommunityVo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommunityManagementActivity extends TitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CommunityRequester requestManager = new CommunityRequester();
    /**
     * Timestamps of requests sent by this instance. A reply is handled only if its task timestamp
     * is in this set, and entries are never removed.
     */
    private Set<Long> requestTimestamps = new HashSet<Long>();

    private Button bottomButton;
    private ListView communityList;
    private TextView nullHintView;
    private CommunityAdapter adapter;
    /**
     * Last server reply for the user's community list, set only in the success handler.
     */
    private CommunityVo myCommunityVo;
    /**
     * Starts empty so the adapter can be built in initViews; refreshCommunityList later replaces
     * it with the AppState list.
     */
    private List<Community> communities = new ArrayList<Community>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.community_layout);
        this.showTitleWithIcons(getString(R.string.community_title),
                R.drawable.title_btn_back_selector, R.drawable.title_btn_del_selector);
        initViews();
        // The local list is shown before the server replies, so the screen has content while the
        // request is outstanding.
        refreshCommunityList();

        //请求社区列表对本地列表进行刷新
        long timestamp = System.currentTimeMillis();
        requestTimestamps.add(timestamp);
        // The timestamp is recorded before the call so the reply can be matched in the request
        // callbacks.
        requestManager.getUserCommunityList(null, 11002, timestamp);
	}

    @Override
    protected void onRightClick() {
        // The edit/delete screen opens only when at least one community exists. Request code 10
        // makes onActivityResult reload the list on return.
        if (AppState.getInstance().getCommunities().size() > 0) {
            Intent intent = new Intent(this, CommunitySwipeActivity.class);
            startActivityForResult(intent, 10);
        } else {
            DialogUtils.showLongToast(this, "小区列表为空，请添加小区！");
        }
    }

	private void initViews() {
        bottomButton = (Button) findViewById(R.id.bottom_bt);
        bottomButton.setOnClickListener(this);

        communityList = (ListView) findViewById(R.id.repairs_list);
        communityList.setOnItemClickListener(this);
        nullHintView = (TextView) findViewById(R.id.null_hint);
        adapter = new CommunityAdapter(this, getLayoutInflater(), communities);
        communityList.setAdapter(adapter);
	}
	


    /**
     * Rebinds the adapter to the AppState list, switches between the list and the empty hint, and
     * re-saves the current community.
     */
    private void refreshCommunityList() {
        communities = AppState.getInstance().getCommunities();
        if (communities.isEmpty()) {
            communityList.setVisibility(View.GONE);
            nullHintView.setVisibility(View.VISIBLE);
        } else {
            communityList.setVisibility(View.VISIBLE);
            nullHintView.setVisibility(View.GONE);
        }
        //用最新的小区数据重新保存当前选择的小区
        int curId= PreferencesUtil.getCurCommunity(this).getComId();
        for(Community community:AppState.getInstance().getCommunities()) {
            if (curId!=community.getComId()) {
                continue;
            }
            PreferencesUtil.saveCurCommunity(this,community);
        }
        adapter.setCommunities(communities);
        adapter.notifyDataSetChanged();
    }

    //进入新增小区界面
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_bt:
                // Request code 11 sends the return through onActivityResult to a reload.
                Intent intent = new Intent(this, CitySelectActivity.class);
                startActivityForResult(intent, 11);
                break;
            default:
                break;
        }
    }
	
	//添加或者编辑/删除小区完毕之后，刷新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code and data are not checked, so returning from either child screen reloads from
        // AppState whatever the result code.
        switch (requestCode) {
            case 10:
            case 11:
                refreshCommunityList();
                break;
            default:
        }
    }

    @Override
    protected void onRequestSuccess(BaseTask task) {
        // Replies to requests this instance did not send are logged and dropped.
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.debug("CommunityManagementActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 11002:
                //调用get_user_community_list的成功返回
                myCommunityVo = (CommunityVo)task.getData();
                // An empty server list does not clear local data. With local communities present
                // the list is just redrawn from AppState; with none, the user is asked to add one.
                if (myCommunityVo.getMyComs().isEmpty()) {
                    if (AppState.getInstance().getCommunities().isEmpty()) {
                        DialogUtils.showLongToast(this, "小区列表为空，请添加小区！");
                    } else {
                        refreshCommunityList();
                    }
                } else {
                    // A non-empty server list always replaces the AppState list. When the count
                    // changed, the activity is passed to updateCommunities; when it matched, null
                    // is passed. Either way the list is redrawn.
                    if (myCommunityVo.getMyComs().size() != AppState.getInstance().getCommunities().size()) {
                        //个数不一致，社区个数变化，更新本地列表
                        AppState.getInstance().updateCommunities(this,myCommunityVo.getMyComs());
                        refreshCommunityList();
                    } else {
                        //个数一致，仍更新本地列表
                        AppState.getInstance().updateCommunities(null,myCommunityVo.getMyComs());
                        refreshCommunityList();
                    }
                }
                break;
            default:
                break;
        }

    }
    @Override
    protected void onRequestError(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.debug("CommunityManagementActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 11002:
                //调用get_user_community_list的异常返回
                super.onRequestError(task);
                break;
            default:
        }
    }
    @Override
    protected void onRequestFailed(BaseTask task) {
        if (!requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.debug("CommunityManagementActivity", "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 11002:
                //调用get_user_community_list的失败返回
                super.onRequestFailed(task);
                break;
            default:
        }
    }
    /**
     * 切换小区，更改当前小区
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a community that differs from the saved current one (by Community.equals) is saved,
        // and the adapter is then notified so the rows redraw.
        Community community = (Community) adapter.getItem(position);
        if (!community.equals(PreferencesUtil.getCurCommunity(this))) {
            PreferencesUtil.saveCurCommunity(this, community);
            adapter.notifyDataSetChanged();
        }

    }
    @Override
    protected void onDestroy() {
        // Clears the requester's pending-request set before the activity is torn down.
        requestManager.clearRequestingSet();
        super.onDestroy();
    }
}
