/*
 * Shows the sender of one member message, passed in as a serialized MemberMessageInfo extra, and
 * hides the ID card row, the delete button and the owner-agent row. On creation it fills the views
 * and then reports that message as read through submitMessagesRead, recording the request
 * timestamp. Response callbacks drop any task whose timestamp this page did not record. A
 * successful event 70005 sets the member-refresh flag on MembersManageActivity, so its list
 * reloads on the next resume.
 */
package com.syvovio.smarthome.phone.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.member.bean.MemberMessageInfo;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.HashSet;
import java.util.Set;

public class MessageMemberInfoActivity extends TitleBarActivity {
	/**	当前类的TAG */
	private static final String TAG = MessageMemberInfoActivity.class.getSimpleName();
	
	/**	源对象*/
	private MemberMessageInfo memberInfo;
	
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
	/** 身份证号*/
	private LinearLayout idCardLayout;	
	/** 从本户删除，该部分布局不可见*/
	private Button deleteButton;	
	/** 	我是主人按钮，该部分不可见*/
	private LinearLayout agentOwnerLayout;
	/** 家庭成员数据管理对象*/
	private MemberRequest memberRequester;

	/** 记录本页面发起请求的时间戳，用于过滤不属于本页面的响应*/
	private Set<Long> pendingRequestIds = new HashSet<Long>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_information);
		showTitleWithLeftIcon(this.getResources().getString(R.string.title_activity_member_information), R.drawable.title_btn_back_selector);
		// 初始化服务调用
		memberRequester = new MemberRequest(this);
		
		Intent intent = getIntent();
		// 获取传递过来的源对象值
		memberInfo = (MemberMessageInfo) intent.getSerializableExtra("com.syvovio.smarthome.phone.member.membermanage.memmsginfo");
		initViews();
		requestMemberInfo(); // 发起请求	
	}
	/**
	 * 	初始化视图
	 */
	private void initViews(){
		avatarView = (SmartImageView) findViewById(R.id.member_img);
		nameView = (TextView) findViewById(R.id.member_name);
		roleView = (TextView)findViewById(R.id.member_role);
		phoneView = (TextView)findViewById(R.id.member_phone);
		familyView = (TextView)findViewById(R.id.member_family);
		idCardLayout = (LinearLayout) findViewById(R.id.layout_idcard);
		deleteButton = (Button) findViewById(R.id.delete_from_family);
		agentOwnerLayout =  (LinearLayout) findViewById(R.id.agent_owner_btn);
		agentOwnerLayout.setVisibility(View.GONE);
		//隐藏不用显示的内容
		idCardLayout.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		//获取当前源对象数据：显示在UI上
		if (this.memberInfo != null) {
			// The requested image size is density × 50 × 2, so a density of 2 asks for 200; the
			// default user icon is used both while loading and on failure.
			avatarView.setDefultDownLoadAndFailureImage(R.drawable.default_usericon, R.drawable.default_usericon)
					.loadImage(memberInfo.getSenderHeadUrl(), ScreenUtils.getDensity()*50 * 2);
			roleView.setText(memberInfo.getSenderTypeName());
			
			String name = memberInfo.getSenderName();
			// The comparison ignores case, so a name stored as "null" or "NULL" shows as an empty
			// string, the same as a real null.
			if (name != null && !"null".equalsIgnoreCase(name)) {
				nameView.setText(name);
			} else {
				nameView.setText("");
			}
			
			phoneView.setText(memberInfo.getSenderPhone());
			familyView.setText(memberInfo.getRoomName());
		}
	}
	/**
	 * 	发起服务查询请求
	 */
	private void requestMemberInfo(){
		if (this.memberInfo != null) {
			// 用户类型为2或3时类型参数为1，否则为2
			int type = 2;
			// Sender types 2 and 3 map to type 1, and every other value maps to 2; for example,
			// type 3 sends 1 and type 4 sends 2.
			if (this.memberInfo.getUserTypeId() == 2 || this.memberInfo.getUserTypeId() == 3 ) {
					type = 1;
			}
			
			Long timestamp = System.currentTimeMillis();
			pendingRequestIds.add(timestamp);
			// The call takes an array, which here holds only this message's invite id.
			Long[] ids = new Long[1];
			ids[0] = this.memberInfo.getInviteMsgId();
			memberRequester.submitMessagesRead(ids, type, timestamp);
		}
	}
	
	@Override
	protected void onRequestSuccess(BaseTask task) {
		
		// Responses to requests that other pages started arrive through the same callbacks, so
		// only timestamps recorded here are handled.
		if (!pendingRequestIds.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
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
		// Failures and errors for this page's own requests get no handling beyond this filter, and
		// the parent handler is not called for them.
		if (!pendingRequestIds.contains(task.getTimestamp())) {
			LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
			return;
		}
		switch (task.getEvent()) {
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
			default:
				break;
		}
	}
}
