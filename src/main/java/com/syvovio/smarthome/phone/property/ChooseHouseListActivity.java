/*
 * Shows the rooms of one community, passed in as "user_community", as a list inside a closable
 * overlay. Tapping a room opens MainBillActivity with the same community and the tapped row's
 * position as "select_room_info", then closes this screen. The close icon, a tap on the backdrop
 * and the back key all close it with the same slide-in and fade-out animation. The list reads the
 * community's room list directly and this screen starts no requests, so the request callbacks do
 * nothing.
 */
package com.syvovio.smarthome.phone.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import com.syvovio.smarthome.phone.property.bean.UserRoom;

import java.util.List;

/**
 * 房间列表
 *
 */
public class ChooseHouseListActivity extends BaseActivity {
	private UserCommunity community;
	private List<UserRoom> rooms;
	private RoomListAdapter roomListAdapter = new RoomListAdapter();
	
	private LinearLayout rootLayout;
	private ImageView closeIcon;
	private LinearLayout nameLine;
	private ListView roomListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_house_list_activity);
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		closeIcon = (ImageView) findViewById(R.id.iv_close);
		TextView title = (TextView) findViewById(R.id.tv_title);
		nameLine = (LinearLayout) findViewById(R.id.ll_name_line);
		roomListView = (ListView) findViewById(R.id.lv);
		
		// The extra must be present, because community is used at once; rooms holds the list
		// object the community returns, and the adapter reads it directly.
		community = (UserCommunity) getIntent().getSerializableExtra("user_community");
		rooms = community.getMyRooms();
		title.setText(community.getComName());
		
		roomListView.setAdapter(roomListAdapter);
		
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
			}
		});
		
		// A tap anywhere on the root layout that no child view takes closes the screen.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
			}
		});
		
		// 拦截标题栏点击，避免触发根布局的关闭
		nameLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after the system back handling so closing looks the same as with the close icon
		// or backdrop.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}

	@Override
	protected void onRequestSuccess(BaseTask d) {
	}
	
	class RoomListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null room list shows an empty list instead of throwing.
			return rooms == null ? 0 : rooms.size();
		}

		public UserRoom getRoomAt(int position) {
			return rooms.get(position);
		}
		
		@Override
		public Object getItem(int position) {
			return getRoomAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RoomItemHolder holder = null;
			// Rows are recycled: a new view gets a holder stored as its tag, and a reused view
			// hands that holder back.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseHouseListActivity.this).inflate(R.layout.choose_house_list_item_layout, null);
				holder = new RoomItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (RoomItemHolder) convertView.getTag();
			}
			// The listener is set again on each bind so a recycled row opens the room at its
			// current position, not the one it showed first.
			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("user_community", community);
					// Only the row position is sent, next to the whole community, not the room
					// object itself.
					intent.putExtra("select_room_info", position);
					intent.setClass(ChooseHouseListActivity.this, MainBillActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
					finish();
				}
			});
			UserRoom room = getRoomAt(position);
			// The label joins building, unit and room codes with hyphens; codes 3, 2 and 1101 give
			// 3-2-1101.
			holder.roomNumView.setText(room.getBuildingCode() + "-" + room.getUnitCode() + "-" + room.getRoomCode());
			return convertView;
		}
		
		class RoomItemHolder {
			LinearLayout rootLayout;
			ImageView checkIcon;
			TextView roomNumView;
			
			public RoomItemHolder(View view) {
				rootLayout = (LinearLayout) view.findViewById(R.id.root);
				checkIcon = (ImageView) view.findViewById(R.id.iv_check);
				roomNumView = (TextView) view.findViewById(R.id.tv_room_num);
			}
		}
	}

	@Override
	protected void onRequestFailed(BaseTask d) {
	}

	@Override
	protected void onRequestError(BaseTask d) {
	}
	
}
