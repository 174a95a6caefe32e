/*
 * Two fields hold the screen's state: ownerRooms, refilled from each event-70006 result, and
 * unreadMsgs, reset from each event-70002 result. onRequestSuccess filters the results into these
 * fields, and showOwnerRooms turns the rooms into rows for MemberListAdapter. The adapter calls
 * back into openMemberInfo, which finds the clicked member again in ownerRooms. onCreateView must
 * run before any result arrives, because the handlers write to the views it finds.
 */
package com.syvovio.smarthome.phone.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.member.MemberListAdapter.ListItem;
import com.syvovio.smarthome.phone.member.bean.MemberInfo;
import com.syvovio.smarthome.phone.member.bean.OwnerRoomInfo;
import com.syvovio.smarthome.phone.member.bean.RoomMember;
import com.syvovio.smarthome.phone.member.bean.RoomMemberVo;
import com.syvovio.smarthome.phone.member.bean.UnreadMemberMessageVo;
import com.syvovio.smarthome.phone.member.bean.UnreadMemberMsgs;

import java.util.ArrayList;
import java.util.List;

/**
 * "I am the owner": the rooms the user owns or keeps as agent (user types 2 and 3), with their
 * members, and the requests of new members (message type 1). MembersManageActivity requests the
 * lists; the answers reach this fragment as events. From here the owner adds a member to one of
 * those rooms, and a user applies to keep a room as agent owner.
 */
public class MembersOwnerFragment extends BaseFragment implements View.OnClickListener {
	private Activity activity;
	private MemberListAdapter adapter;
	/**
	 * Owner or agent rooms from the latest 70006 result, in the order received; the list is
	 * cleared and refilled but never replaced by another list.
	 */
	private List<RoomMember> ownerRooms = new ArrayList<RoomMember>();
	/**
	 * The last non-empty group of type-1 messages, or null; the message row opens its screen only
	 * while this field is set.
	 */
	private UnreadMemberMsgs unreadMsgs;
	private View messageLayout;
	private TextView messageTitle;
	private TextView noDataText;
	private View addMemberButton;
	private View applyAgentButton;

	public MembersOwnerFragment() {
		mobclickAgentPageName = "MembersOwnerFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.member_owner_fragment, container, false);
		messageLayout = view.findViewById(R.id.member_message_title_layout);
		messageLayout.setOnClickListener(this);
		messageTitle = (TextView) view.findViewById(R.id.member_message_title);
		noDataText = (TextView) view.findViewById(R.id.no_data);
		addMemberButton = view.findViewById(R.id.owner_add_member);
		addMemberButton.setOnClickListener(this);
		applyAgentButton = view.findViewById(R.id.apply_agent_owner);
		applyAgentButton.setOnClickListener(this);
		ListView listView = (ListView) view.findViewById(R.id.members_list);
		// Mode 1 sends member clicks to openMemberInfo.
		adapter = new MemberListAdapter(activity, this, 1);
		// Starts with an empty row list so the ListView has data before the first result arrives.
		adapter.setListContentData(new ArrayList<ListItem>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		return view;
	}

	/**
	 * Emits one title row per room, each followed by one row per member. Two rooms, the first with
	 * two members and the second with a null member list, give four rows: title, member, member,
	 * title. With no rooms the row list is empty, so the no-data text shows and the add button
	 * hides.
	 */
	private void showOwnerRooms() {
		List<ListItem> items = new ArrayList<ListItem>();
		for (RoomMember room : ownerRooms) {
			// Title rows carry user id 0; member rows carry the room id that openMemberInfo later
			// matches.
			items.add(new ListItem(ListItem.TYPE_TITLE, 0L, room.getRoomName(), "", "", ""));
			if (room.getMembers() != null) {
				for (MemberInfo member : room.getMembers()) {
					items.add(new ListItem(ListItem.TYPE_MEMBER, member.getUserId(), room.getRoomId(),
							room.getRoomName(), member.getTrueName(), member.getUserTypeName(), member.getHeadUrl()));
				}
			}
		}
		noDataText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		addMemberButton.setVisibility(ownerRooms.isEmpty() ? View.GONE : View.VISIBLE);
		adapter.setListContentData(items);
		// Without this call the ListView keeps drawing the old rows.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the member's information as the owner sees it. The member's own type decides what
	 * the screen offers: an agent owner (3) can be revoked (member type 1), a family member or
	 * tenant removed (0), the owner (2) neither.
	 */
	public void openMemberInfo(View view, Long userId, int position, int roomId) {
		for (RoomMember room : ownerRooms) {
			// Searches by room id first, then by user id; if nothing matches, the method returns
			// without opening anything.
			if (room.getRoomId() != roomId || room.getMembers() == null) {
				continue;
			}
			for (MemberInfo member : room.getMembers()) {
				// The null check keeps equals from being called on a null userId; the first match
				// opens the screen and ends the search.
				if (userId != null && userId.equals(member.getUserId())) {
					Intent intent = new Intent(activity, MemberInformationActivity.class);
					intent.putExtra("com.syvovio.smarthome.phone.member.membermanage.member", member);
					int type = member.getUserTypeId();
					// Every type other than 2 and 3 yields 0; for example, user type 1 gives
					// member type 0.
					intent.putExtra("memberType", type == 3 ? 1 : type == 2 ? 2 : 0);
					intent.putExtra("memberRoom", room.getRoomName());
					intent.putExtra("memberRoomId", room.getRoomId());
					activity.startActivity(intent);
					return;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on the message row do nothing while unreadMsgs is null; the screen is started
		// with request code 1.
		if (v == messageLayout && unreadMsgs != null) {
			Intent intent = new Intent(activity, NewMembersMessageActivity.class);
			intent.putExtra("com.syvovio.smarthome.phone.member.membermanage.memmsg", unreadMsgs);
			activity.startActivityForResult(intent, 1);
		} else if (v == addMemberButton) {
			// Copies six fields of each owner room, in ownerRooms order, into a new OwnerRoomInfo
			// list for the add-member screen.
			ArrayList<OwnerRoomInfo> rooms = new ArrayList<OwnerRoomInfo>();
			for (RoomMember room : ownerRooms) {
				OwnerRoomInfo info = new OwnerRoomInfo();
				info.setRoomId(room.getRoomId());
				info.setRoomName(room.getRoomName());
				info.setRoomCode(room.getRoomCode());
				info.setPmName(room.getPmName());
				info.setPmPhone(room.getPmPhone());
				info.setUserTypeId(room.getUserTypeId());
				rooms.add(info);
			}
			Intent intent = new Intent(activity, OwnerAddMemberActivity.class);
			intent.putExtra("com.syvovio.smarthome.phone.member.membermanage.ownerroom", rooms);
			activity.startActivity(intent);
		} else if (v == applyAgentButton) {
			activity.startActivity(new Intent(activity, ApplyAgentOwnerActivity.class));
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		super.onRequestSuccess(task);
		switch (task.getEvent()) {
		case 70006:
			// Clears the list first so no room from an earlier result remains; a null array leaves
			// it empty, and showOwnerRooms then shows the no-data text.
			ownerRooms.clear();
			RoomMember[] rooms = ((RoomMemberVo) task.getData()).getRoomMembers();
			if (rooms != null) {
				for (RoomMember room : rooms) {
					// Keeps only user types 2 and 3, so rooms of types 1, 2 and 3 give two owner
					// rooms.
					if (room.getUserTypeId() == 2 || room.getUserTypeId() == 3) {
						ownerRooms.add(room);
					}
				}
			}
			showOwnerRooms();
			break;
		case 70002:
			// Reset first, so a result with no matching group hides the message row.
			unreadMsgs = null;
			UnreadMemberMsgs[] msgs = ((UnreadMemberMessageVo) task.getData()).getUnreadMemberMsgs();
			if (msgs != null) {
				for (UnreadMemberMsgs msg : msgs) {
					// The loop does not stop at a match, so when two groups qualify the later one
					// wins.
					if (msg.getMsgType() == 1 && msg.getMsgs() != null && msg.getMsgs().length > 0) {
						unreadMsgs = msg;
					}
				}
			}
			if (unreadMsgs != null) {
				// Index 0 exists because a group is chosen only when its message array is
				// non-empty.
				messageTitle.setText(unreadMsgs.getMsgs()[0].getSenderName());
			}
			messageLayout.setVisibility(unreadMsgs != null ? View.VISIBLE : View.GONE);
			// Skipped while the fragment is detached; otherwise it casts the host to
			// MembersManageActivity and passes 0 and whether unread messages exist.
			if (getActivity() != null) {
				((MembersManageActivity) getActivity()).onTabSelected(0, unreadMsgs != null);
			}
			break;
		default:
			break;
		}
	}
}
