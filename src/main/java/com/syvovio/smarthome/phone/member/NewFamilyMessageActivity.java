/*
 * Shows the unread family-invitation messages passed in by the caller. The user can accept one
 * directly or open a detail screen, and the id of the last accepted message is returned on close.
 * Messages arrive as a serialized extra and are copied into list items whose state decides what an
 * item click opens. The accept button sends a reply request tagged with a timestamp, and all three
 * response callbacks drop tasks whose timestamp this screen did not record. The submitting flag
 * blocks a second accept until a success, failure or error callback for that event clears it.
 */
package com.syvovio.smarthome.phone.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.bean.BaseResponse;
import com.syvovio.smarthome.phone.member.bean.MemberMessageInfo;
import com.syvovio.smarthome.phone.member.bean.UnreadMemberMsgs;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewFamilyMessageActivity extends TitleBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**	当前类的TAG */
	private static final String TAG = NewFamilyMessageActivity.class.getSimpleName();
	
	/** 未读消息列表类型*/
	private UnreadMemberMsgs unreadMsgs;

	/** 家庭成员数据管理对象*/
	private MemberRequest memberRequester;

	/** 未读消息*/
	private ListView listView;
	/** 邀请列表*/
	private List<NewFamilyMessageAdapter.FamilyMessageItem> listItems;
	/** 邀请列表适配器*/
	private NewFamilyMessageAdapter messageAdapter;
	
	/** 当前点击接受的消息*/
	private MemberMessageInfo selectedMsg;
	/** 记录本页面发起请求的时间戳，用于过滤不属于本页面的响应*/
	private Set<Long> pendingRequestIds = new HashSet<Long>();

	/** 记录已经处理的msgId，关闭本页面时返回给上一页面*/
	private Long readMsgId = null;
	/**  提交中  */
	private boolean submitting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_family_message);
		showTitleWithLeftIcon(this.getResources().getString(R.string.title_activity_new_family_message), R.drawable.title_btn_back_selector);

		// 初始化服务调用
		memberRequester = new MemberRequest(this);
		
		Intent intent = getIntent();
		// 获取传递过来的当前用户的未读消息
		unreadMsgs = (UnreadMemberMsgs) intent.getSerializableExtra("com.syvovio.smarthome.phone.member.membermanage.memmsg");
		
		initViews();
	}
	
	/**
	 *	初始化视图 
	 */
	private void initViews(){
		
		listView = (ListView) findViewById(R.id.join_family_msg_list);
		listView.setOnItemClickListener(this);
		messageAdapter = new NewFamilyMessageAdapter(this, this);
		
		listItems = new ArrayList<NewFamilyMessageAdapter.FamilyMessageItem>();
		
		if(unreadMsgs != null){
			MemberMessageInfo[] msgs = unreadMsgs.getMsgs();
			// Each message becomes one list item keyed by its invite message id, and its accept
			// flag becomes the item state that onItemClick passes on as action_id.
			for(int i = 0 ; i < msgs.length ; i++){
				MemberMessageInfo afm = msgs[i];
				listItems.add(new NewFamilyMessageAdapter.FamilyMessageItem(afm.getInviteMsgId(), afm.getRoomName(), afm.getSenderName(), afm.getAcceptFlag(), afm.getSenderHeadUrl(), afm.getSenderTypeName()));
			}
		}
		
		messageAdapter.setListContentData(listItems); 
		
		listView.setAdapter(messageAdapter);
	}
	
	
	/**
	 * Scans every message for the matching invite id without breaking, so the last match wins;
	 * ainfo is put into the intent whether or not a match was found.
	 */
	public void onItemAction(View v, int position, int action_id, Long userId) {
		MemberMessageInfo ainfo = null;
		
		if(unreadMsgs != null){
			MemberMessageInfo[] msgs = unreadMsgs.getMsgs();
			for(int i = 0 ; i < msgs.length ; i++){
				if(msgs[i].getInviteMsgId().equals(userId)){
					ainfo = msgs[i];
				}
			}
		}
		
		// State 0 opens the join detail screen with request code 1 so onActivityResult can apply
		// the outcome; any other state opens the member info screen without awaiting a result.
		if(action_id == 0){
			// 未处理的邀请：打开邀请详情页面，等待返回处理结果
			Intent intent = new Intent(this, NewFamilyJoinInfoActivity.class);
			intent.putExtra("com.syvovio.smarthome.phone.member.membermanage.memmsginfo", ainfo);
			startActivityForResult(intent, 1);
		}else{
			Intent intent = new Intent(this, MessageMemberInfoActivity.class);
			intent.putExtra("com.syvovio.smarthome.phone.member.membermanage.memmsginfo", ainfo);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// 点击接受按钮，tag中保存的是邀请消息编号
		Long inviteMsgId = Long.parseLong(v.getTag().toString());
		selectedMsg = null;
		if (this.unreadMsgs != null) {
			MemberMessageInfo[] msgs = this.unreadMsgs.getMsgs();
			for (int i = 0; i < msgs.length; i++) {
				if (inviteMsgId.equals(msgs[i].getInviteMsgId())) {
					selectedMsg = msgs[i];
				}
			}
		}

		// A tag matching no message leaves selectedMsg null, and the click does nothing.
		if(selectedMsg != null){
			// 避免多次连续点击
			if(!submitting){
				// When data is not ready, only a toast is shown and submitting stays false, so the
				// user can try again.
				if (AppState.getInstance().isDataReady()) {
					showProgressDialog(getString(R.string.accept_ing), null);
					submitting = true;
					
					// 设置本页面关闭后返回新的数据
					readMsgId = selectedMsg.getInviteMsgId();
					
					// The current time doubles as the request id: it is passed to replyInvite and
					// later matched against task.getTimestamp().
					Long timestamp = System.currentTimeMillis();
					pendingRequestIds.add(timestamp);
					memberRequester.replyInvite(70003, this.selectedMsg.getRoomId(),
							this.selectedMsg.getUserTypeId(), 1, this.selectedMsg.getInviteMsgId(), timestamp);
				} else {
					DialogUtils.showLongToast(this, R.string.msg_network_off);
				}
			}else{
				DialogUtils.showShortToast(this, getResources().getString(R.string.cannot_continuous_click));
			}
		}
	}
	
	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Filtering happens before super is called, so the base class sees only this screen's
		// tasks.
		if (!pendingRequestIds.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
			case 70003:
				dismissProgressDialog();
				submitting = false;
				
				@SuppressWarnings("unused")
				BaseResponse baseResp = (BaseResponse)task.getData();
				DialogUtils.showShortToast(NewFamilyMessageActivity.this, R.string.invitation_join_success);
				
				// 更新列表项状态为已接受
				updateItemStatus(selectedMsg.getInviteMsgId(), 1);
				
				break;
			case 70005:
				
				// 通知成员管理页面在恢复时刷新我的成员列表
				MembersManageActivity.getInstance().setNeedMemberRefresh(true);
				
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!pendingRequestIds.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		// Only events 70003 and 70004 clear submitting, which re-enables the accept button; 70005
		// gets base handling only, and other events are swallowed.
		switch (task.getEvent()) {
			case 70003:
			case 70004:
				super.onRequestFailed(task);
				
				submitting = false;
				break;
			case 70005: 
				
				super.onRequestFailed(task);
				
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onRequestError(BaseTask task) {
		if (!pendingRequestIds.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		// Mirrors onRequestFailed: the same events reach the base class, and the same ones clear
		// submitting.
		switch (task.getEvent()) {
			case 70003: 
			case 70004:
				super.onRequestError(task);
				
				submitting = false;
				break;
			case 70005:
				
				super.onRequestError(task);
				
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the startActivityForResult call in onItemAction.
		switch (requestCode) {
			case 1:
				if(resultCode == Activity.RESULT_OK){
					//从确认页面返回，赋值给本页，后续跳转使用
					int subType = data.getIntExtra("submitType", 0);
					Long inviteMsgId = data.getLongExtra("inviteMsgId", 0l);
					
					if(subType == 1){
						this.readMsgId = inviteMsgId;
						
						updateItemStatus(inviteMsgId, 1);
						
					}else if(subType == 2){
						updateItemStatus(inviteMsgId, 2);
					}
				}
			break;
		}
	}
	
	/**
	 * 更新需要的状态
	 * @param userId
	 * @param state 1 已接受，  2 已拒绝 
	 */
	private void updateItemStatus(Long userId, int state){
		// Updates only the first item whose id matches, then hands the list back to the adapter
		// and notifies it so the row redraws.
		if(listItems!= null){
			
			for(int i = 0 ; i < listItems.size() ; i++){
				if((listItems.get(i)).userId.equals(userId)){
					(listItems.get(i)).setState(state);
					break;
				}
			}
			messageAdapter.setListContentData(listItems); 
			messageAdapter.notifyDataSetChanged();
		}
		
		Long[] userIds = new Long[1];
		userIds[0] = userId;
		// Only acceptance flags the member management screen; a rejection just updates the row.
		if (1 == state) { // 我已经接受，通知成员管理页面刷新
			
			MembersManageActivity.getInstance().setNeedOwnerRefresh(true);
			
		} 
	}
	
	@Override
	protected void onLeftClick() {
		
		// 设置返回数据
		Intent intent = new Intent();
		// Both exit paths return RESULT_OK with readedMsgId, which is null if nothing was
		// accepted.
		intent.putExtra("readedMsgId", readMsgId);
		
		setResult(Activity.RESULT_OK, intent);
		
		finish();
	}
	
	@Override
	public void onBackPressed() {
		
		// 设置返回数据
		Intent intent = new Intent();
		intent.putExtra("readedMsgId", readMsgId);
		
		setResult(Activity.RESULT_OK, intent);
		
		finish();
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Ignores positions outside listItems; otherwise the item's state and id drive
		// onItemAction.
		if(listItems != null && listItems.size() > position){
			onItemAction(view, position, listItems.get(position).state, listItems.get(position).userId);
		}
	}

}
