/*
 * Turns a flat list of ListItem rows into a sectioned member list with three row kinds: room
 * title, member and exit-family. The rows are held in the inherited itemContents and read back by
 * position. getItemViewType reports each row's itemType, so the list recycles a view only for
 * another row of the same kind. getView fills a holder cached in the view's tag and sets each
 * divider from the neighbouring rows. onItemClick sends member and exit clicks to the owning
 * fragment, cast by viewMode to MembersOwnerFragment for mode 1 and to MembersOfFamilyFragment for
 * any other mode.
 */
package com.syvovio.smarthome.phone.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseFragment;
import com.syvovio.smarthome.phone.utils.ScreenUtils;
import com.syvovio.smarthome.phone.widgets.CommonListAdapter;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

public class MemberListAdapter extends CommonListAdapter {
	/**
	 * Receives row clicks; its concrete class must match viewMode, because onItemClick casts it
	 * without checking.
	 */
	private BaseFragment listener;
	private Context context;
	/**
	 * 1 selects owner-side behaviour; any other value treats listener as a
	 * MembersOfFamilyFragment.
	 */
	private int viewMode;

	@Override
	public Object getItem(int position) {
		return getItemContent(position);
	}

	public MemberListAdapter(Context context, BaseFragment listener, int viewMode) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.viewMode = viewMode;
	}

	/**
	 * 返回View Type 数量
	 */
	@Override
	public int getViewTypeCount() {
		 // ListView needs every getItemViewType result to fall in [0, 3), which covers TYPE_TITLE,
		 // TYPE_MEMBER and TYPE_EXIT; an itemType of 3 or more would break view recycling.
		 return 3;
	}
	
	/**
	 * 返回列表项的View Type
	 */
	@Override
	public int getItemViewType(int position) {
		return getItemContent(position).itemType;
	}

	/**
	 * 获取列表项的内容
	 * @param position	索引
	 * @return	列表项的内容
	 */
	public ListItem getItemContent(int position) {
		// Unchecked cast: every element of itemContents must be a ListItem.
		return (ListItem)itemContents.get(position);
	}

	/**
	 * 获取列表项内容的数量
	 * @return	列表项内容的数量
	 */
	public int getContentCount() {
		return itemContents.size();
	}
	
	/**
	 * Title rows (type 0) do nothing. In mode 1, a member row opens member info and an exit row is
	 * ignored. In other modes, a member row calls handleMemberClick with needExit false, and an
	 * exit row calls it with needExit true. In each case the row's own userId and roomId are
	 * passed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position,
			long id) {
		int type = getItemContent(position).itemType;
		int roomId = getItemContent(position).roomId;
		Long userId = getItemContent(position).userId;
		if (type == 1) {
			if (viewMode == 1) {
				((MembersOwnerFragment) listener).openMemberInfo(convertView, userId,
						position, roomId);
			} else {
				((MembersOfFamilyFragment) listener).handleMemberClick(convertView,
						userId,position, false, roomId);
			}
		}else if(type == 2){
			if(viewMode != 1){
				((MembersOfFamilyFragment) listener).handleMemberClick(convertView,
						userId,position, true, roomId);
			}
		}
		
	}

	/**
	 * 获取View对象
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listItem = getItemContent(position);
		int type = getItemViewType(position);
		// The first row's title hides its divider, so the list never starts with a line.
		if (type == ListItem.TYPE_TITLE) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.member_owner_or_membersof_listitem_title, parent, false);
				TitleHolder holderTitle = new TitleHolder(convertView);
				holderTitle.titleView.setText(listItem.roomName);
				if(position==0){
					holderTitle.dividerView.setVisibility(View.GONE);
				}else{
					holderTitle.dividerView.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holderTitle);
			}else{
			    // The recycled view comes from an earlier title row, so its tag is a TitleHolder
			    // and every field is set again.
			    TitleHolder holder = (TitleHolder) convertView.getTag();
			    holder.titleView.setText(listItem.roomName);
			    if(position==0){
					holder.dividerView.setVisibility(View.GONE);
				}else{
					holder.dividerView.setVisibility(View.VISIBLE);
				}
			    convertView.setTag(holder);
			}
		}else if(type == ListItem.TYPE_MEMBER){
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.member_owner_or_membersof_listitem, parent, false);
				MemberItemHolder holder = new MemberItemHolder(convertView);
				// Both a null name and the literal text "null" show as blank.
				if (listItem.memberName==null || "null".equalsIgnoreCase(listItem.memberName)) {
					holder.nameView.setText("");
				}else {
				    holder.nameView.setText(listItem.memberName);
				}
				holder.roleView.setText(listItem.roleName);
				holder.avatarView.setDefultDownLoadAndFailureImage(R.drawable.default_usericon,
						R.drawable.default_usericon).loadImage(listItem.headUrl,
						50 * ScreenUtils.getDensity() * 2);
				// The divider is hidden on the last row and on any member row followed by a title,
				// so no room section ends with a line. Example: with rows [title, member, title],
				// the member at position 1 has a count of 3 > 2 and the next row is a title, so
				// the divider is GONE.
				if (getContentCount() == position+1) {
					holder.dividerView.setVisibility(View.GONE);
				}else if(getContentCount()>position+1) {
					int type1 = getItemViewType(position+1);
					if(type1 == ListItem.TYPE_TITLE){
						holder.dividerView.setVisibility(View.GONE);
					}else{
						holder.dividerView.setVisibility(View.VISIBLE);
					}
				}else{
					holder.dividerView.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder);
			}else{
				// A recycled member view still shows the previous row's data, so the name, role,
				// avatar and divider are all applied again.
				MemberItemHolder holder = (MemberItemHolder) convertView.getTag();
				if (listItem.memberName==null || "null".equalsIgnoreCase(listItem.memberName)) {
					holder.nameView.setText("");
				}else {
				    holder.nameView.setText(listItem.memberName);
				}
				holder.roleView.setText(listItem.roleName);
				holder.avatarView.setDefultDownLoadAndFailureImage(R.drawable.default_usericon,
						R.drawable.default_usericon).loadImage(listItem.headUrl,
						50 * ScreenUtils.getDensity() * 2);
				if (getContentCount() == position+1) {
					holder.dividerView.setVisibility(View.GONE);
				}else if(getContentCount()>position+1) {
					int type1 = getItemViewType(position+1);
					if(type1 == ListItem.TYPE_TITLE){
						holder.dividerView.setVisibility(View.GONE);
					}else{
						holder.dividerView.setVisibility(View.VISIBLE);
					}
				}else{
					holder.dividerView.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder);
			}
		}else if(type == ListItem.TYPE_EXIT){
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.member_owner_or_membersof_listitem, parent, false);
				MemberItemHolder holder = new MemberItemHolder(convertView);
				holder.nameView.setText(context.getResources().getString(R.string.sign_out_this_family));
				holder.roleView.setVisibility(View.GONE);
				holder.avatarView.setDefultDownLoadAndFailureImage(R.drawable.exit_family,
						R.drawable.exit_family).loadImage("",
						50 * ScreenUtils.getDensity() * 2);
				holder.dividerView.setVisibility(View.GONE);
				convertView.setTag(holder);
			}else{
				MemberItemHolder holder = (MemberItemHolder) convertView.getTag();
			    holder.nameView.setText(context.getResources().getString(R.string.sign_out_this_family));
				holder.roleView.setVisibility(View.GONE);
				holder.avatarView.setDefultDownLoadAndFailureImage(R.drawable.exit_family,
						R.drawable.exit_family).loadImage("",
						50 * ScreenUtils.getDensity() * 2);
				holder.dividerView.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
		}
		return convertView;
	}

	/**
	 * 分组标题视图
	 * 
	 */
	private class TitleHolder {
		TextView titleView;
		TextView dividerView;

		/**
		 * The layout ids looked up here must exist in the title layout, or the fields are left
		 * null.
		 */
		TitleHolder(View convertView) {
			titleView = (TextView) convertView.findViewById(R.id.member_title);
			dividerView = (TextView) convertView.findViewById(R.id.top_diviler);
		}
	}

	/**
	 * 成员列表项视图
	 * 
	 */
	private class MemberItemHolder {
		TextView nameView;
		TextView roleView;	
		SmartImageView avatarView;
		TextView dividerView;

		MemberItemHolder(View convertView) {
			nameView = (TextView) convertView.findViewById(R.id.member_name);
			roleView = (TextView) convertView.findViewById(R.id.member_role);
			avatarView = (SmartImageView) convertView
					.findViewById(R.id.member_img);
			dividerView = (TextView) convertView.findViewById(R.id.item_diviler);
		}
	}

	/**
	 * 列表项
	 * 
	 */
	public static class ListItem {

		/**
		 * 列表项类型 0：TITLE，1：MEMBER，2：EXIT
		 */
		private int itemType; //0：TITLE，1：MEMBER，2：EXIT	
		/**
		 * -1 when the six-argument constructor is used, as it is for title rows.
		 */
		private int roomId;
		/**
		 * For exit rows, this holds the current user's id and not a listed member's.
		 */
		private Long userId;
		private String roomName;
		private String memberName;
		private String roleName;
		private String headUrl;

		/**
		 * These are the values itemType holds and getItemViewType returns; the fragment builds
		 * rows with the literals 0, 1 and 2 to match.
		 */
		public static final int TYPE_TITLE = 0;
		public static final int TYPE_MEMBER = 1;
		public static final int TYPE_EXIT = 2;

		/**
		 * 构造方法，房间ID为-1
		 * 
		 * @param type
		 *            列表项类型
		 * @param userId
		 *            用户ID
		 * @param roomName
		 *            房间名称
		 * @param memberName
		 *            成员名称
		 * @param roleName
		 *            角色名称
		 * @param headUrl
		 *            头像地址
		 */
		public ListItem(int type,Long userId,String roomName,String memberName,String roleName,String headUrl) {
			this.itemType = type;
			this.roomId = -1;
			this.userId = userId;
			this.roomName = roomName;
			this.memberName = memberName;
			this.roleName = roleName;
			this.headUrl = headUrl;

		}
		
		/**
		 * Carries the room id that click handling needs to find the member's room.
		 */
		public ListItem(int type,Long userId,int roomId,String roomName,String memberName,String roleName,String headUrl) {
			this.itemType = type;
			this.roomId = roomId;
			this.userId = userId;
			this.roomName = roomName;
			this.memberName = memberName;
			this.roleName = roleName;
			this.headUrl = headUrl;
		}
	}
}
