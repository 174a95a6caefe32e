/*
 * Shows one family member's details and lets the user remove the member or revoke the member's
 * agent role, each after a confirm dialog. onCreate reads the member bean, member type, room name
 * and room id from the intent. initViews hides the id-card row, delete button and agent section
 * based on memberType and the current user's id from UserInfoDao. Both actions call
 * MemberRequest.deleteMember with different event codes (70011 and 70010) and record the request
 * timestamp in pendingTimestamps, and the callbacks ignore tasks without a recorded timestamp. On
 * success both set the refresh flag on MembersManageActivity; removal closes the screen, while
 * revoking updates the shown role in place.
 */
package com.syvovio.smarthome.phone.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.member.bean.DeleteMemberVo;
import com.syvovio.smarthome.phone.member.bean.MemberInfo;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.HashSet;
import java.util.Set;

public class MemberInformationActivity extends TitleBarActivity implements View.OnClickListener{

	/** TAG */
	private static final String TAG = MemberInformationActivity.class.getSimpleName();

	private MemberRequest requester;

	private SmartImageView avatarImage;

	private TextView nameView;

	private TextView roleView;

	private TextView phoneView;

	private TextView idCardView;

	private TextView familyView;

	private LinearLayout  idCardLayout;

	private Button deleteButton;
	
	private LinearLayout agentOwnerLayout;
	
	private Button cancelAgentButton;
	
	/**
	 * Defaults to -1. The values 4, 1, 2 and 0 each select a set of hidden controls in initViews,
	 * and any other value hides all three.
	 */
	private int memberType;
	
	private String memberRoom;
	
	/**
	 * Defaults to 0 and is passed as the room parameter of both deleteMember calls.
	 */
	private int memberRoomId;
	
	private MemberInfo member;
	
	/**
	 * Holds the timestamps of requests started here; the callbacks check each task against it.
	 */
	private Set<Long> pendingTimestamps = new HashSet<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_information);
        this.showTitleWithLeftIcon(this.getString(R.string.title_activity_member_information), R.drawable.title_btn_back_selector);
		requester = new MemberRequest(this);
        
		
		Intent intent = getIntent();
		memberType = intent.getIntExtra("memberType",-1);
		memberRoom = intent.getStringExtra("memberRoom");
		memberRoomId = intent.getIntExtra("memberRoomId",0);
		// Read with a fully qualified key. If it is absent, the detail views keep their layout
		// defaults.
		member = (MemberInfo) getIntent().getSerializableExtra("com.syvovio.smarthome.phone.member.membermanage.member");
		initViews();
	}
 
	private void initViews(){
		this.avatarImage = (SmartImageView) this.findViewById(R.id.member_img);
		nameView = (TextView) findViewById(R.id.member_name);
		roleView = (TextView) findViewById(R.id.member_role);
		phoneView = (TextView) findViewById(R.id.member_phone);
		idCardView = (TextView) findViewById(R.id.member_id_card);
		familyView = (TextView) findViewById(R.id.member_family);
		idCardLayout = (LinearLayout) findViewById(R.id.layout_idcard);
		deleteButton = (Button) findViewById(R.id.delete_from_family);
		deleteButton.setOnClickListener(this);
		agentOwnerLayout = (LinearLayout) findViewById(R.id.agent_owner_btn);
		cancelAgentButton = (Button) findViewById(R.id.cancel_agent_owner);
		cancelAgentButton.setOnClickListener(this);
		
		// Stays -1 when UserInfoDao has no current user.
		long memberId = -1L;
		UserInfo userInfo = UserInfoDao.getCurrentUser();
		if (userInfo != null) {
			memberId = userInfo.getUserId();
		}
		// With 4, the id card, delete button and agent section are hidden. With 1, delete is
		// hidden, and the agent section is hidden only when the member is the current user. With
		// 2, agent and delete are hidden. With 0, only the agent section is hidden.
		if (memberType == 4) {
			idCardLayout.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			agentOwnerLayout.setVisibility(View.GONE);
		} else if (memberType == 1) {
			// Long.equals is given the autoboxed memberId, so ids are compared by value.
			if (member != null && member.getUserId() != null
					&& member.getUserId().equals(memberId)) {
				agentOwnerLayout.setVisibility(View.GONE);
			}
			deleteButton.setVisibility(View.GONE);
		} else if (memberType == 2) {
			agentOwnerLayout.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else if (memberType == 0) {
			agentOwnerLayout.setVisibility(View.GONE);
		} else { // 隐藏
			idCardLayout.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			agentOwnerLayout.setVisibility(View.GONE);
		}
		if (member != null) {
			avatarImage.setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon)
			.loadImage(member.getHeadUrl(), 50*ScreenUtils.getDensity()*2);
			roleView.setText(member.getUserTypeName());
			// A literal "null" string, in any case, is treated like a missing name and shown as
			// blank.
			if (member.getTrueName() != null && !"null".equalsIgnoreCase(member.getTrueName())) {
				nameView.setText(member.getTrueName());
			} else {
				nameView.setText("");
			}
			phoneView.setText(member.getCellPhone());
			idCardView.setText(member.getUserIdentifyCode());
			familyView.setText(memberRoom);
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, and the clicked view's id selects the action.
		if (v.getId() == deleteButton.getId()) {
			DialogUtils.showConfirmDialog(
					this,
					null,	
					getResources().getString(
							R.string.delete_family_member_text),
					getResources().getString(R.string.exit_family_confirm),
					getResources().getString(R.string.exit_family_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The timestamp is recorded before the request, so the matching
							// callback passes the filter.
							Long currentTimestamp = System.currentTimeMillis();
							pendingTimestamps.add(currentTimestamp);
							// Event 70011 marks this as member removal. member is dereferenced
							// here, so this path relies on the member extra being present.
							requester.deleteMember(
									70011,
									memberRoomId, member.getUserId(),
									member.getUserTypeId(), currentTimestamp);
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		} else if (v.getId() == cancelAgentButton.getId()) {
			DialogUtils.showConfirmDialog(
					this,
					null,	
					getResources().getString(
							R.string.dropped_family_agent_text),
					getResources().getString(R.string.exit_family_confirm),
					getResources().getString(R.string.exit_family_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Long currentTimestamp = System.currentTimeMillis();
							pendingTimestamps.add(currentTimestamp);
							// The same request method is used with event 70010; only the event
							// code differs from removal.
							requester.deleteMember(
									70010,
									memberRoomId, member.getUserId(),
									member.getUserTypeId(), currentTimestamp);
							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// Unlike the other handlers, super.onRequestSuccess runs only for tasks this screen
		// started.
		if (!this.pendingTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        }else {
    		Long currentTimestamp = System.currentTimeMillis();
        	super.onRequestSuccess(task);
			switch (task.getEvent()) {
			case 70011: // 删除家庭成员
				DialogUtils.showShortToast(
						this,
						((DeleteMemberVo) task.getData()).getApplyMsg());
				MembersManageActivity.getInstance().setNeedOwnerRefresh(true);
				// After a removal the screen closes, because the member no longer belongs to the
				// room.
				this.finish();
				break;
			case 70010: // 取消管理员权限.
				DialogUtils.showShortToast(
						this,
						((DeleteMemberVo) task.getData()).getApplyMsg());
				MembersManageActivity.getInstance().setNeedOwnerRefresh(true);
				// After revoking the agent role the screen stays open and its views are updated in
				// place.
				resetToFamilyRole();
				break;
			default:
				break;
			}
        }
	
	}
	
	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!this.pendingTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        }else {
			// Failures show an event-specific toast and do not call the base handler.
			switch (task.getEvent()) {
			case 70011: 
				DialogUtils.showShortToast(
						this, 	getResources().getString(
								R.string.member_delete_faild));
				break;
			case 70010: // 取消管理员权限.
				DialogUtils.showShortToast(
						this,
						getResources().getString(
										R.string.member_cancel_agent_owner_faild));
				break;
			default:
				break;
			}
        }
	
	}
	
	@Override
	protected void onRequestError(BaseTask task) {
		if (!this.pendingTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
        }else {
			switch (task.getEvent()) {
			case 70011: 
			case 70010:
				// Errors go to the base handler only for the two events this screen sends.
				super.onRequestError(task);
				break;
			default:
				break;
			}
        }
	
	}
	
	/**
	 * resetToFamilyRole 注释：重置为普通成员
	 */
	private void resetToFamilyRole() {
		// Only the local bean and views change; no request is sent. The delete button is shown and
		// the agent section hidden, leaving removal as the remaining action.
		member.setUserTypeId(4);
		roleView.setText(getResources().getString(R.string.role_family));
		agentOwnerLayout.setVisibility(View.GONE);
		deleteButton.setVisibility(View.VISIBLE);
	}
}
