/*
 * Shows one pending family invitation, passed in as a serialized MemberMessageInfo, and lets the
 * user accept it, refuse it or dial the sender's number. Accept and refuse each send replyInvite
 * with event code 70004 and a reply of 1 or 2. The submitting flag keeps a second reply from
 * starting while one is in flight. On success the page returns RESULT_OK with "submitType" and
 * "inviteMsgId" and closes; on failure or error, submitType goes back to 0. Leaving through the
 * title back icon or the back key also returns RESULT_OK with the current submitType and
 * inviteMsgId, for the list page to act on.
 */
package com.syvovio.smarthome.phone.member;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.member.bean.MemberMessageInfo;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.HashSet;
import java.util.Set;

public class NewFamilyJoinInfoActivity extends TitleBarActivity implements View.OnClickListener {
	/** 记录本页面发起请求的时间戳，用于过滤不属于本页面的响应*/
	private Set<Long> pendingRequestIds = new HashSet<Long>();

	private static final String TAG = NewFamilyJoinInfoActivity.class.getSimpleName();
	
	/** 图标*/
	private SmartImageView avatarView;
	/** 姓名*/
	private TextView nameView;
	/** 用户类型，成员、亲友*/
	private TextView roleView;
	/** 手机号码*/
	private TextView phoneView;
	/** 家庭*/
	private TextView familyView;

	/** 家庭成员数据管理对象*/
	private MemberRequest memberRequester;

	/** 同意申请按钮*/
	private Button joinButton;	
	/** 不同意申请按钮*/
	private Button refuseButton;
	/** 拨打电话*/
	private LinearLayout callOwnerLayout;
	
	/** 本次提交的类型  同意 1 拒绝 2*/
	private int submitType = 0;
	
	/** 详情的对象 */
	private MemberMessageInfo memberInfo = null;
	
	/** 是否正在提交，避免多次连续点击 */
	private boolean submitting = false;
	
	/**
	 * Set when a reply is sent and cleared on success; after a failed reply it still holds the id
	 * while submitType is back at 0.
	 */
	private Long inviteMsgId = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_family_join_info);
		showTitleWithLeftIcon(this.getResources().getString(R.string.title_activity_new_family_join_info), R.drawable.title_btn_back_selector);
		// 初始化服务调用
		memberRequester = new MemberRequest(this);
		Intent intent = getIntent();
		// 获取传递过来的邀请的未读请求消息对象值
		memberInfo = (MemberMessageInfo) intent
				.getSerializableExtra("com.syvovio.smarthome.phone.member.membermanage.memmsginfo");
		
		initViews();
	}
	
	/**
	 *	初始化 
	 */
	private void initViews(){
		avatarView = (SmartImageView) findViewById(R.id.member_img);
		nameView = (TextView) findViewById(R.id.member_name);
		roleView = (TextView)findViewById(R.id.member_role);
		phoneView = (TextView)findViewById(R.id.member_phone);
		
		callOwnerLayout= (LinearLayout)findViewById(R.id.call_owner_phone);
		callOwnerLayout.setOnClickListener(this);
		
		familyView = (TextView)findViewById(R.id.member_family);
		//未读消息 加入家庭按钮
		joinButton = (Button) findViewById(R.id.join_family);
		joinButton.setOnClickListener(this);
		refuseButton = (Button) findViewById(R.id.refused_join_family);
		refuseButton.setOnClickListener(this);
		
		//获取当前源对象数据：显示在UI上
		if (this.memberInfo != null) {
			avatarView.setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon)
					.loadImage(memberInfo.getSenderHeadUrl(), ScreenUtils.getDensity()*50 * 2);

			String name = memberInfo.getSenderName();
			// A null name, or "null" in any letter case, leaves the name view untouched.
			if (name != null && !"null".equalsIgnoreCase(name)) {
				// Names longer than 13 characters are cut to the first 13 plus "...", so a
				// 20-character name shows as 16 characters; a name of 13 or fewer is shown whole.
				if(name.length() > 13){
					name = name.substring(0, 13) + "...";
				}
				nameView.setText(name);
			} 
			roleView.setText(memberInfo.getSenderTypeName());
			phoneView.setText(memberInfo.getSenderPhone());
			familyView.setText(memberInfo.getRoomName());
		}
	}
	
	//当前点击的view：可能是“加入家庭”按钮、“拒绝加入家庭”按钮和拨打电话
	@Override
	public void onClick(View v) {
		if(v.getId() == joinButton.getId()){
			//加入家庭
			// 避免多次连续点击
			if(!submitting){
				if (AppState.getInstance().isDataReady()) {
					showProgressDialog(getString(R.string.accept_ing), null);
					// The 70004 success, failure and error handlers clear this flag again.
					submitting = true;
					// 设置本页面关闭后返回新的数据
					inviteMsgId = memberInfo.getInviteMsgId();
					Long timestamp = System.currentTimeMillis();
					pendingRequestIds.add(timestamp);
					// The event code 70004 passed here is the one the response handlers below
					// switch on; the reply value 1 matches submitType 1, accept.
					memberRequester.replyInvite(70004, memberInfo.getRoomId(),
							memberInfo.getUserTypeId(), 1, memberInfo.getInviteMsgId(), timestamp);
					// The success handler reads this value to choose the toast.
					submitType = 1;
				} else {
					DialogUtils.showLongToast(this, R.string.msg_network_off);
				}
			}else{
				DialogUtils.showShortToast(this, getResources().getString(R.string.cannot_continuous_click));
			}
		}else if(v.getId() == refuseButton.getId()){
			//拒绝加入
			// 避免多次连续点击
			if(!submitting){
				if (AppState.getInstance().isDataReady()) {
					showProgressDialog(getString(R.string.accept_ing), null);
					submitting = true;
					// 设置本页面关闭后返回新的数据
					inviteMsgId = memberInfo.getInviteMsgId();
					Long timestamp = System.currentTimeMillis();
					pendingRequestIds.add(timestamp);
					// Same request as for the join button, but with reply 2, which the handlers
					// and the list page treat as a refusal.
					memberRequester.replyInvite(70004, memberInfo.getRoomId(),
							memberInfo.getUserTypeId(), 2, memberInfo.getInviteMsgId(), timestamp);
					submitType = 2;
				} else {
					DialogUtils.showLongToast(this, R.string.msg_network_off);
				}
			}else{
				DialogUtils.showShortToast(this, getResources().getString(R.string.cannot_continuous_click));
			}
		}else if (v.getId() == callOwnerLayout.getId()) {
			try {
				// The number is taken from the displayed text, so it is whatever the phone view
				// shows, and it may be empty.
				String phoneNumber = phoneView.getText().toString();
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phoneNumber));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtils.showShortToast(this, getResources().getString(R.string.call_by_phone_error));
			}
		}
	}
	
	
	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Only responses whose timestamps this page recorded are handled; all others are logged
		// and dropped.
		if (!pendingRequestIds.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
			case 70004:
				
				dismissProgressDialog();
				submitting = false;
				// At this point submitType is 1 for accept or 2 for refuse, set by the button that
				// started the reply.
				if(1 == submitType){
					DialogUtils.showShortToast(NewFamilyJoinInfoActivity.this, R.string.invitation_join_success);
				}else{
					DialogUtils.showShortToast(NewFamilyJoinInfoActivity.this, R.string.invitation_reject_success);
				}
				// 设置返回数据
				Intent intent = new Intent();
				intent.putExtra("submitType", submitType);
				// The id is read from memberInfo rather than from the inviteMsgId field, which is
				// cleared just below.
				intent.putExtra("inviteMsgId", memberInfo.getInviteMsgId());
				
				setResult(Activity.RESULT_OK, intent);
				
				inviteMsgId = null;// 设置为null
				
				finish();
				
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
		switch (task.getEvent()) {
			case 70004:
				super.onRequestFailed(task);
				
				// Clearing both values lets the user try again, and a return after this reports
				// submitType 0, for which NewFamilyMessageActivity changes no row.
				submitting = false;
				submitType = 0;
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
		switch (task.getEvent()) {
			case 70004: 
				super.onRequestError(task);
				
				submitting = false;
				submitType = 0;
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onLeftClick() {
		
		// 设置返回数据
		Intent intent = new Intent();
		// RESULT_OK is set even when nothing was submitted; the receiver tells the cases apart by
		// submitType, where 0 means no change.
		intent.putExtra("submitType", submitType);
		intent.putExtra("inviteMsgId", inviteMsgId);
		
		setResult(Activity.RESULT_OK, intent);
		
		finish();
	}
	
	@Override
	public void onBackPressed() {
		
		// 设置返回数据
		Intent intent = new Intent();
		// Gives the same result as onLeftClick, so both ways of leaving behave alike.
		intent.putExtra("submitType", submitType);
		intent.putExtra("inviteMsgId", inviteMsgId);
		
		setResult(Activity.RESULT_OK, intent);
		
		finish();
		
	}
}
