/*
 * Shows each room the user belongs to as a title row, its members and an exit row, above a banner
 * for the latest unread family invitation. Server replies arrive in onRequestSuccess keyed by
 * event code: 70006 rebuilds the room list, 70002 updates the banner, 70005 starts a new member
 * fetch, 70003/70004 mark lastMsgId read, and 70012 reports the result of leaving a room.
 * MemberListAdapter passes row clicks back to handleMemberClick, which either opens member details
 * or asks the user to confirm leaving. roomMembers, targetRoomId, targetUserId and targetUserType
 * carry state from a click to the later 70012 reply. Each request is tagged with a millisecond
 * timestamp that is recorded in pendingRequestIds.
 */
package com.syvovio.smarthome.phone.member;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.member.MemberListAdapter.ListItem;
import com.syvovio.smarthome.phone.member.bean.DeleteMemberVo;
import com.syvovio.smarthome.phone.member.bean.MemberInfo;
import com.syvovio.smarthome.phone.member.bean.MemberMessageInfo;
import com.syvovio.smarthome.phone.member.bean.RoomMember;
import com.syvovio.smarthome.phone.member.bean.RoomMemberVo;
import com.syvovio.smarthome.phone.member.bean.UnreadMemberMessageVo;
import com.syvovio.smarthome.phone.member.bean.UnreadMemberMsgs;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.CommonListFragment;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MembersOfFamilyFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = MembersManageActivity.class.getSimpleName();
	private CommonListFragment memberList;
	private Activity activity;
	private MemberListAdapter adapter;
	private RelativeLayout titleLayout;
	private SmartImageView unreadAvatar;
	private TextView unreadTitle;
	private TextView unreadCountText;
	private TextView familyNameText;
	private TextView noDataText;
	private TextView dividerView;
	/**
	 * This is the last list given to showRoomMembers, and stays null until then. handleMemberClick
	 * and the 70012 branch read it without a null check.
	 */
	private List<RoomMember> roomMembers;
	
	private UnreadMemberMsgs unreadMsgs;
	private MemberRequest memberRequest;
	/**
	 * Sequences of issued requests; this class only ever adds to it.
	 */
	private Set<Long> pendingRequestIds = new HashSet<Long>();
	private Long targetUserId;
	private int targetRoomId = 0;
	private int targetUserType = 0;
	/**
	 * Set from outside through setLastMsgId; a value of 0 or less skips marking read on
	 * 70003/70004.
	 */
	private Long lastMsgId = 0l;

	public MembersOfFamilyFragment() {
		// Required empty public constructor
		mobclickAgentPageName = "MembersOfFamilyFragment";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// Created before any request can be sent; every later request goes through this instance.
		memberRequest = new MemberRequest(activity);
        View view = LayoutInflater.from(getActivity()).
   			 	inflate(R.layout.member_of_family_fragment, null);
        initViews(view);
        return view;
	}

	/**
	 *  view初始化
	 */
	private void initViews(View view) {
		// The list fragment must already be attached under this id when the view is built.
		// Dividers are turned off because the adapter draws its own.
		memberList = (CommonListFragment) getFragmentManager().findFragmentById(R.id.members_of_list);
		memberList.getListView().setDivider(null);
		titleLayout = (RelativeLayout)view.findViewById(R.id.member_of_message_title_layout);
		titleLayout.setOnClickListener(this);
		unreadAvatar = (SmartImageView) view.findViewById(R.id.member_of_message_img);
		unreadAvatar.setDefultDownLoadAndFailureImage(R.drawable.default_usericon,
				R.drawable.default_usericon).loadImage("", 50 * ScreenUtils.getDensity() * 2);
		unreadTitle = (TextView) view.findViewById(R.id.member_of_message_title);
		familyNameText = (TextView) view.findViewById(R.id.member_of_message_family);
		unreadCountText = (TextView) view.findViewById(R.id.message_of_count);
		// Placeholder that showUnreadMessages replaces or hides.
		unreadCountText.setText("1");
		noDataText = (TextView) view.findViewById(R.id.no_data);
		dividerView = (TextView) view.findViewById(R.id.top_diviler);
		// viewMode 2 makes the adapter route member and exit clicks to handleMemberClick here.
		adapter = new MemberListAdapter(activity,this,2);
        ArrayList<ListItem> itemList = new ArrayList<MemberListAdapter.ListItem>();
        adapter.setListContentData(itemList);
        memberList.setListAdapter(adapter);
		
	}
	/**
	 * An empty message array hides the banner and clears the tab badge. Otherwise the banner shows
	 * the first message with readFlag 0, or the first message if all are read.
	 */
	public void showUnreadMessages(UnreadMemberMsgs msgs){
		unreadMsgs = msgs;
		if (msgs.getMsgs().length>0) {
			if (getActivity()!=null) {
				((MembersManageActivity)getActivity()).onTabSelected(1,true);
				
			}
			MemberMessageInfo[] msgArray = msgs.getMsgs();
			MemberMessageInfo msg = null;
			if (msgArray.length>0) {
				msg = msgArray[0];
				for (int i=0;i<msgArray.length;i++) {
					if (msgArray[i].getReadFlag() == 0) {
						msg = msgArray[i];
						break;
					}
				}
				unreadAvatar.setDefultDownLoadAndFailureImage(R.drawable.default_usericon,
						R.drawable.default_usericon).loadImage(
								msg.getSenderHeadUrl(), 50 * ScreenUtils.getDensity() * 2);
				String typeName = msg.getSenderTypeName();
				String title = null;
				String name = null;
				if (msg.getSenderName()==null || "null".equalsIgnoreCase(msg.getSenderName())) {
					title = typeName + "  " + activity.getResources().getString(R.string.invitation_to_join_family);
				}else {
					String text = msg.getSenderName();
					// Long sender names are cut to 9 characters plus "..."; for example, a
					// 12-character name shows its first 9 characters followed by "...".
					name = msg.getSenderName().length()>9?(text.substring(0, 9)+"..."):text;
					title = typeName + "  " + name +"  " + activity.getResources().getString(R.string.invitation_to_join_family);
				}
				unreadTitle.setText(title);
				familyNameText.setText(msg.getRoomName());
			}
			// The badge shows the server's unread count, not the number of messages in the array.
			if (msgs.getUnreadCount()>0) {
				unreadCountText.setVisibility(View.VISIBLE);
				unreadCountText.setText(msgs.getUnreadCount()+"");
			}else {
				unreadCountText.setVisibility(View.GONE);
			}
			titleLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
		}else{
			if (getActivity()!=null) {
				((MembersManageActivity)getActivity()).onTabSelected(1,false);
			}
			titleLayout.setVisibility(View.GONE);
			unreadCountText.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}
	}
	/**
	 * Each room becomes a title (userId 0, roomId -1), one type-1 row per member carrying the room
	 * id, and an exit row carrying the current user's id, or -1 with no logged-in user. Example:
	 * rooms with 3 and 1 members give 5 + 3 = 8 rows.
	 */
	public void showRoomMembers(List<RoomMember> membersList) {
		this.roomMembers = membersList;
		UserInfo userInfo = UserInfoDao.getCurrentUser();
		long selfId = -1;
		if(userInfo != null){
			selfId = userInfo.getUserId();
		}

		List<ListItem> itemList = new ArrayList<MemberListAdapter.ListItem>();
		for(int i=0;i<membersList.size();i++){
			RoomMember member = membersList.get(i);
			itemList.add(new ListItem(0, Long.parseLong("0"), member.getRoomName(), "", "", ""));
			MemberInfo info[] = member.getMembers();
			for(int j=0;j<info.length;j++){
				itemList.add(new ListItem(1,info[j].getUserId(),member.getRoomId(), member.getRoomName(), info[j].getTrueName(), info[j].getUserTypeName(), info[j].getHeadUrl()));
			}
			
			itemList.add(new ListItem(2, Long.valueOf(selfId), member.getRoomId(), member.getRoomName(), "", "", ""));
		}
		// Each room adds at least two rows, so the list is empty only when membersList is empty.
		if (itemList.size()==0) {
			noDataText.setVisibility(View.VISIBLE);
		}else {
			noDataText.setVisibility(View.GONE);
		}
        adapter.setListContentData(itemList);
        adapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==titleLayout.getId()) {
			Intent intent = new Intent(activity,NewFamilyMessageActivity.class);
			intent.putExtra("com.syvovio.smarthome.phone.member.membermanage.memmsg", unreadMsgs);
			activity.startActivityForResult(intent, 1);
		}
		
	}
	/**
	 * Finds the clicked member by matching both roomId and userId. The break leaves only the inner
	 * loop. For an exit row the userId is the current user's, so the lookup finds the user's own
	 * entry and its user type. If nothing matches, info stays null and targetUserType keeps its
	 * earlier value.
	 */
	public void handleMemberClick(View view, Long userId,int position,boolean needExit,int roomId){
		String memberRoom = "";
		int memberRoomId = 0;
		MemberInfo info = null;
		for(int i=0;i<roomMembers.size();i++){
			RoomMember member = roomMembers.get(i);
			MemberInfo memberInfo[] = member.getMembers();
			if (member.getRoomId()==roomId) {
				for(int j=0;j<memberInfo.length;j++){
					if (userId!=null && userId.equals(memberInfo[j].getUserId())) {
						
						info = memberInfo[j];
						
						memberRoom = member.getRoomName();
						memberRoomId = member.getRoomId();
						targetUserType = info.getUserTypeId();
						break;
					}
					
				}
			}
		}
		if (needExit) {
			// Stored in fields because the confirm listener runs later and sends these values with
			// the delete request.
			targetRoomId = roomId;
			targetUserId = userId;
			DialogInterface.OnClickListener conmfirmListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Long sequence = System.currentTimeMillis();
                    pendingRequestIds.add(sequence);
        			 showProgressDialog("",false);
					// The reply comes back as event 70012, which closes the progress dialog.
					memberRequest.deleteMember(70012, targetRoomId, targetUserId, targetUserType,sequence);
					dialog.cancel();
				}
			};
			DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			};
			DialogUtils.showConfirmDialog(activity,
							 null,
							 getResources().getString(R.string.exit_family_text),
							 getResources().getString(R.string.exit_family_confirm), 
							 getResources().getString(R.string.exit_family_cancel), 
							 conmfirmListener,
							 cancelListener).show();
		} else {
			// Without a match in roomMembers, the click opens nothing.
			if (info != null) {
				Intent intent = new Intent(activity, MemberInformationActivity.class);
				intent.putExtra("com.syvovio.smarthome.phone.member.membermanage.member", info);
				intent.putExtra("memberType", 4);
				intent.putExtra("memberRoom", memberRoom);
				intent.putExtra("memberRoomId", memberRoomId);
				activity.startActivity(intent);
			}
		}
		
	}
	@Override
	protected void onRequestSuccess(BaseTask task) {
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
			case 70006:
				// Rooms where the user type is 2 or 3, or the room id is 0, are left out of the
				// displayed list, but every room is still stored in AppState.
				RoomMemberVo roomMemberVo = (RoomMemberVo) task.getData();
				RoomMember roomMembers[] = roomMemberVo.getRoomMembers();
				List<RoomMember> membersList = new ArrayList<RoomMember>();
				List<RoomMember> noFamilyMembersList = new ArrayList<RoomMember>();
				for(int i=0;i<roomMembers.length;i++){
					RoomMember roomMember = roomMembers[i];
					if (roomMember.getUserTypeId()!=2 
							&& roomMember.getUserTypeId()!=3
							&& roomMember.getRoomId()!=0) {
						membersList.add(roomMember);
					}
					noFamilyMembersList.add(roomMember);
				}
				AppState.getInstance().setRoomMembers(noFamilyMembersList);
				showRoomMembers(membersList);
				dismissProgressDialog();
				break;
			// Starts a new member fetch; its 70006 reply rebuilds the list.
			case 70005:
					Long sequence = System.currentTimeMillis();
	                pendingRequestIds.add(sequence);
	     		    memberRequest.getRoomMembers(sequence);
				break;
			case 70002:
				UnreadMemberMessageVo msgsVo = (UnreadMemberMessageVo) task.getData();
				UnreadMemberMsgs[] msgs = msgsVo.getUnreadMemberMsgs();
				for (int i=0;i<msgs.length;i++) {
					UnreadMemberMsgs msg = msgs[i];
					// Only groups with msgType 2 reach the banner; if several match, the last one
					// processed is what remains shown.
					if (msg.getMsgType() == 2) {
						showUnreadMessages(msg);
					}
				}
				dismissProgressDialog();
				break;
			case 70003:
			case 70004:
				if (lastMsgId>0) {
					requestMarkRead(lastMsgId);
				}
				break;
			case 70012:
				dismissProgressDialog();
				DeleteMemberVo deleteMemberVo = (DeleteMemberVo) task.getData();
				DialogUtils.showShortToast(activity, deleteMemberVo.getApplyMsg());
				// Drops the left room from the cached list, then publishes the list to AppState
				// and redraws it.
				for(int i=0;i<this.roomMembers.size();i++){
					RoomMember member = this.roomMembers.get(i);
					if(member.getRoomId() == targetRoomId){
						this.roomMembers.remove(i);
					}
				}
				AppState.getInstance().setRoomMembers(this.roomMembers);
			    showRoomMembers(this.roomMembers);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onRequestFailed(BaseTask task) {
		// Only 70002, 70006 and 70012 are handled; other failures are ignored. A failed exit shows
		// its own toast instead of the base handling.
		switch (task.getEvent()) {
		case 70002:
		case 70006:
			super.onRequestFailed(task);
			dismissProgressDialog();
			break;
		case 70012:
			dismissProgressDialog();
			DialogUtils.showShortToast(activity, activity.getResources().getString(R.string.member_exit_faild));
			break;
		default:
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
		case 70012:
			dismissProgressDialog();
			super.onRequestError(task);
			break;
		default:
			break;
	}
	}
	/**
	 * Both requests share one sequence. The unread fetch that follows produces a 70002 reply,
	 * which refreshes the banner.
	 */
	private void requestMarkRead(Long msgId) {
		Long pMsgIds[] = new Long[1];
		pMsgIds[0] = msgId;
		Long sequence = System.currentTimeMillis();
		pendingRequestIds.add(sequence);
		memberRequest.submitMessagesRead(pMsgIds, 2, sequence); 
		memberRequest.getUnreadMemberMessages(sequence);
	}
	public void setLastMsgId(Long lastMsgId){
		this.lastMsgId = lastMsgId;
	}
}
