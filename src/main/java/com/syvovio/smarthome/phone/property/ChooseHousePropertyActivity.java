/*
 * Lists the current user's communities in a grid and routes a tap to bills or to room choice. On
 * the first resume with a logged-in user it shows a progress dialog and requests the room list as
 * event 190006, recording the timestamp. The three callbacks drop answers whose timestamp was not
 * recorded, then switch between the grid, an empty view with a bind-room button and a
 * network-error view. A community with exactly one room opens MainBillActivity, one with no room
 * list shows a toast, and any other opens ChooseHouseListActivity.
 */
package com.syvovio.smarthome.phone.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.community.CitySelectActivity;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.property.bean.UserCommunity;
import com.syvovio.smarthome.phone.property.bean.UserInfoBean;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.utils.LogUtils2;
import com.syvovio.smarthome.phone.widgets.PullRefreshGridView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 我的房产
 * 
 */
public class ChooseHousePropertyActivity extends TitleBarActivity {
	private final static String TAG = ChooseHousePropertyActivity.class
			.getSimpleName();

	private PullRefreshGridView communityGrid;
	private View errorNetworkView;
	private View noDataView;
	private CommunityListAdapter communityAdapter = new CommunityListAdapter();

	/**
	 * Timestamps of the requests this screen started, used to tell its answers from others.
	 */
	private HashSet<Long> pendingRequestIds = new HashSet<Long>();
	private PropertyTaskRunner requestHelper = new PropertyTaskRunner();

	/**
	 * True until the first load; only the bind-room button sets it back, so the list reloads when
	 * the user returns.
	 */
	private boolean firstLaunch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_house_property_activity);
		showTitleWithLeftIcon("小区", R.drawable.title_btn_back_selector);

		communityGrid = (PullRefreshGridView) findViewById(R.id.gv);
		errorNetworkView = findViewById(R.id.error_network);
		noDataView = findViewById(R.id.no_data);

		communityGrid.setAdapter(communityAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfo user = UserInfoDao.getCurrentUser();
		// With no current user nothing loads and firstLaunch stays true, so a later resume with a
		// user still loads.
		if (user != null) {
			// Only the first resume loads; later ones return early and keep the list already
			// shown.
			if (firstLaunch) {
				firstLaunch = false;
			} else {
				return;
			}

			showProgressDialog("");

			long currentTimeMillis = System.currentTimeMillis();
			// The same millisecond value goes with the request, so the callbacks can match it
			// against the answering task's getTimestamp.
			pendingRequestIds.add(currentTimeMillis);
			requestHelper.requestUserRoomList(user.getCellPhone(),
					190006,
					currentTimeMillis);
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask d) {
		// Answers with an unrecorded timestamp are logged and dropped before any view changes.
		if (!pendingRequestIds.contains(d.getTimestamp())) {
			LogUtils2.info(TAG,
					"It is not this time launching request,Ignore!");
			return;
		}
		if (d.getEvent() == 190006) {
			dismissProgressDialog();
			// The progress dialog closes first; a null result, a null list and an empty list all
			// lead to the same empty state.
			UserInfoBean result = (UserInfoBean) d.getData();
			if (result == null || result.getMyComs() == null
					|| result.getMyComs().size() == 0) {
				communityGrid.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				errorNetworkView.setVisibility(View.GONE);
				((TextView) noDataView.findViewById(R.id.empty))
						.setText("亲，您暂时没有您绑定房间的小区记录哦！");
				noDataView.findViewById(R.id.btn_go_to_bind_room).setVisibility(
						View.VISIBLE);
				noDataView.findViewById(R.id.btn_go_to_bind_room)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Setting firstLaunch makes onResume load the list again on return
								// from CitySelectActivity, which opens with is_add_building set.
								firstLaunch = true;
								Intent intent = new Intent(
										ChooseHousePropertyActivity.this,
										CitySelectActivity.class);
								intent.putExtra("is_add_building", true);
								ChooseHousePropertyActivity.this
										.startActivity(intent);
							}
						});
			} else {
				communityGrid.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				noDataView.findViewById(R.id.btn_go_to_bind_room).setVisibility(
						View.GONE);
				errorNetworkView.setVisibility(View.GONE);

				// The adapter copies the communities and redraws the grid.
				communityAdapter.setCommunities(result.getMyComs());
			}
		}
	}

	@Override
	protected void onRequestFailed(BaseTask d) {
		if (!pendingRequestIds.contains(d.getTimestamp())) {
			LogUtils2.info(TAG,
					"It is not this time launching request,Ignore!");
			return;
		}
		if (d.getEvent() == 190006) {
			// Only failures for event 190006 hide the grid and show the empty view, without the
			// bind button, after the base handling.
			super.onRequestFailed(d);
			communityGrid.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			noDataView.findViewById(R.id.btn_go_to_bind_room).setVisibility(
					View.GONE);
			errorNetworkView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRequestError(BaseTask d) {
		if (!pendingRequestIds.contains(d.getTimestamp())) {
			LogUtils2.info(TAG,
					"It is not this time launching request,Ignore!");
			return;
		}
		if (d.getEvent() == 190006) {
			// Errors show the network-error view instead of the empty one.
			super.onRequestError(d);
			communityGrid.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			errorNetworkView.setVisibility(View.VISIBLE);
		}
	}

	class CommunityListAdapter extends BaseAdapter {

		private List<UserCommunity> communities;

		public void setCommunities(List<UserCommunity> communities) {
			// The list is made on first use and refilled in place, so the caller's list is copied
			// rather than kept.
			if (this.communities == null) {
				this.communities = new ArrayList<UserCommunity>();
			}
			this.communities.clear();
			this.communities.addAll(communities);

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return communities == null ? 0 : communities.size();
		}

		@Override
		public Object getItem(int postion) {
			// Relies on setCommunities having run; getCount reports 0 before that, so no row asks
			// earlier.
			return communities.get(postion);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CommunityItemHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ChooseHousePropertyActivity.this).inflate(
						R.layout.choose_house_property_item_layout, null);
				holder = new CommunityItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CommunityItemHolder) convertView.getTag();
			}

			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(
							"user_community",
							(Serializable) communities.get(position));
					// One room goes to MainBillActivity; a null list gives a toast; zero, two or
					// more rooms go to ChooseHouseListActivity.
					if (communities.get(position).getMyRooms() != null
							&& communities.get(position).getMyRooms().size() == 1) {
						// 只有一间房子直接进到账单列表
						intent.setClass(ChooseHousePropertyActivity.this,
								MainBillActivity.class);
					} else if (communities.get(position).getMyRooms() == null) {
						DialogUtils.showLongToast(
								ChooseHousePropertyActivity.this, "该小区还没有绑定的房间!");
					} else {
						// 进到房间选择
						intent.setClass(ChooseHousePropertyActivity.this,
								ChooseHouseListActivity.class);
					}

					// Starts only when the room list exists, so in the toast case the intent is
					// left unused and this screen stays open.
					if (communities.get(position).getMyRooms() != null) {
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				}
			});
			holder.communityNameView.setText(communities.get(position)
					.getComName());
			holder.communityIcon.setBackgroundResource(R.drawable.icon_house);

			return convertView;
		}

		class CommunityItemHolder {
			LinearLayout rootLayout;
			SmartImageView communityIcon;
			TextView communityNameView;

			public CommunityItemHolder(View rootView) {
				rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
				communityIcon = (SmartImageView) rootView.findViewById(R.id.iv);
				communityNameView = (TextView) rootView.findViewById(R.id.tv);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		noDataView.findViewById(R.id.btn_go_to_bind_room).setVisibility(
				View.GONE);
	}

}
