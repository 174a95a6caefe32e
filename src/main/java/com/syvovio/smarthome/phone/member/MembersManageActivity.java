/*
 * Hosts the family member screen as two tabs, one for the owner fragment and one for the members
 * fragment, and loads their data through a MemberRequest. The first onResume after onCreate
 * requests both the room members and the unread member messages under one progress dialog. Later
 * resumes re-request room members only when another page has set a refresh flag through the static
 * instance that getInstance returns. A result for request code 1 carries a "readedMsgId" extra,
 * which is handed to the members fragment before the members are fetched again. The progress
 * dialog is closed when event 70002 or 70006 completes, fails or errors.
 */
package com.syvovio.smarthome.phone.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.base.TabActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.utils.DialogUtils;

import java.util.HashSet;
import java.util.Set;

public class MembersManageActivity extends TabActivity {
	/**	当前类的TAG */
	private static final String TAG2 = MembersManageActivity.class.getSimpleName();

    private MembersOwnerFragment ownerFragment;
	private MembersOfFamilyFragment membersFragment;
	private MemberRequest memberRequester;
	
	/** 记录本页面发起请求的时间戳，用于过滤不属于本页面的响应*/
	private Set<Long> pendingRequestIds = new HashSet<Long>();
	/** 标识是否首次加载，标识用户第一次进入家庭成员管理页面*/
	private boolean firstLaunch = false;
	
	/** 标记是否需要刷新我是主人的列表*/
	private boolean needOwnerRefresh = false;
	/** 标记是否需要刷新我的成员的列表*/
	private boolean needMemberRefresh = false;
	
	/** 当前实例，供其他页面设置刷新标记；销毁时置为null */
	private static MembersManageActivity sInstance;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		showTitleWithLeftIcon(this.getResources().getString(R.string.title_activity_members_manage), R.drawable.title_btn_back_selector);

		// 初始化服务调用模块
		memberRequester = new MemberRequest(this);
		ownerFragment = new MembersOwnerFragment();
		membersFragment = new MembersOfFamilyFragment();
		
		addTab(ownerFragment, getResources().getString(R.string.i_am_owner));
		addTab(membersFragment, getResources().getString(R.string.my_members));
		
		setupViewPager();
		
		// Set last so that the first onResume, which follows onCreate, does the full load with a
		// progress dialog.
		firstLaunch = true;
		// Other pages reach this activity through getInstance to set its refresh flags; onDestroy
		// clears it again.
		sInstance = this;
	}
	
	
	/**
	 * <pre>
	 * 请求成员列表。
	 * </pre>
	 */
	public void requestMemberList(){
		
		// When data is not ready, no request is sent and no dialog is opened; only a toast is
		// shown.
		if (AppState.getInstance().isDataReady()) {
			showProgressDialog((String) null, (String) null);
			// Both requests share this one timestamp, so a single entry in pendingRequestIds
			// covers both responses.
			Long timestamp = System.currentTimeMillis();
			pendingRequestIds.add(timestamp);
			memberRequester.getRoomMembers(timestamp);
			memberRequester.getUnreadMemberMessages(timestamp);
		} else {
			DialogUtils.showLongToast(this, R.string.msg_network_off);
		}
        
	}
	

	/**
	 * 设置指定Tab的小红点状态
	 * @param position Tab位置
	 * @param isSelected 状态
	 */
	public void onTabSelected(int position, boolean isSelected) {
		setTabDot(position, isSelected);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume runs the full load; each later resume sends only what the flags ask
        // for.
        if (firstLaunch) {
            requestMemberList();
            firstLaunch = false;
        } else {
        	if (AppState.getInstance().isDataReady()) {
				// A timestamp is recorded even when neither flag is set and no request goes out.
				Long timestamp = System.currentTimeMillis();
				pendingRequestIds.add(timestamp);
				if (needOwnerRefresh) {
					// 刷新我是主人的列表
					memberRequester.getRoomMembers(timestamp);
				}
				if (needMemberRefresh) {
					// 刷新我的成员的列表
					memberRequester.getRoomMembers(timestamp);
				}

				// Both flags are cleared after the check, so a flag set by another page triggers
				// one reload at most; when data is not ready the flags stay set for the next
				// resume.
				needOwnerRefresh = false; // 刷新完毕后，置为false
				needMemberRefresh = false;
			} else {
				DialogUtils.showLongToast(this, R.string.msg_network_off);
			}
        }
    }
	
	@Override
	protected void onRequestSuccess(BaseTask task) {
        // Only these two events close the dialog; any other event falls through with no action,
        // and the parent handler is not called.
        switch (task.getEvent()) {
            case 70002:
        	case 70006:
                dismissProgressDialog();
                break;
        }
	}

    @Override
    protected void onRequestFailed(BaseTask task) {
        // The parent handler runs only for these two events, so other failures get no handling
        // here.
        switch (task.getEvent()) {
            case 70002:
        	case 70006:
                super.onRequestFailed(task);
                dismissProgressDialog();
                break;
        }
    }

    @Override
    protected void onRequestError(BaseTask task) {
        switch (task.getEvent()) {
            case 70002:
        	case 70006:
                super.onRequestError(task);
                dismissProgressDialog();
                break;
        }
    }


	@Override
	protected void onNetworkON() {
	
	}

	@Override
	protected void onNetworkOFF() {
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			//从未读请求intent返回，从intent获取刚才处理过的消息编号
			case 1:
				if(resultCode == Activity.RESULT_OK){
					// A missing or null extra yields 0, and that 0 is still passed to the members
					// fragment.
					Long msgId = data.getLongExtra("readedMsgId", 0L);
					
					// 刷新“我的成员”
					Long timestamp = System.currentTimeMillis();
					pendingRequestIds.add(timestamp);
					membersFragment.setLastMsgId(msgId);
					memberRequester.getRoomMembers(timestamp);
				}
			break;
		}
	}
	
	/**
	 * 设置需要我是主人列表的刷新
	 * @param need 是否需要刷新
	 */
	public void setNeedOwnerRefresh(boolean need){
		needOwnerRefresh = need;
	}
		
	/**
	 * 设置需要我的成员列表的刷新
	 * @param need 是否需要刷新
	 */
	public void setNeedMemberRefresh(boolean need){
		needMemberRefresh = need;
	}
	
	/**
	 * 返回本实例对象
	 * @return 当前实例，可能为null
	 */
	public static MembersManageActivity getInstance(){
		return sInstance;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cleared so that getInstance returns null once this screen is gone.
		sInstance = null;
	}


}
