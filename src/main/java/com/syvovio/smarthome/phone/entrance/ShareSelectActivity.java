/*
 * Lists the user's doors from the AuthDoorStateVo in the "KEY_MY_ENTRANCE_DATA" extra so one can
 * be picked for visitor password sharing. loadDoors puts shareable doors first, then adds a menu
 * row for each non-temporary door whose user type id is not 1. Non-shareable rows are grey and
 * their click does nothing; shareable rows open ShareListActivity with that door. An empty menu
 * shows the hint instead of the list.
 */
package com.syvovio.smarthome.phone.entrance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.entrance.bean.AuthDoorStateVo;
import com.syvovio.smarthome.phone.entrance.bean.MyAuthDoorVo;
import com.syvovio.smarthome.phone.widgets.MenuListView;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要分享访客密码的门禁
 * 
 */
public class ShareSelectActivity extends TitleBarActivity {

	private MenuListView menuListView;

	private TextView emptyText;

	private View hintView, divider;// 分割线

	private AuthDoorStateVo doorState;

	private int requestCode = 99999;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_select);
		showTitleWithLeftIcon("访客密码分享", R.drawable.title_btn_back_selector);

		hintView = this.findViewById(R.id.hint);
		divider = this.findViewById(R.id.divider);
		emptyText = (TextView) hintView.findViewById(R.id.empty);
		emptyText.setText(R.string.entrance_no_data);
		menuListView = (MenuListView) this.findViewById(R.id.menu_listview);
		doorState = (AuthDoorStateVo) getIntent().getSerializableExtra("KEY_MY_ENTRANCE_DATA");
		loadDoors();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 更新列表信息
	 */
	private void loadDoors() {
		// A new holder for the reordered door list. The share and temp lists are handed over
		// unchanged from doorState.
		AuthDoorStateVo doorStateSort = new AuthDoorStateVo();

		ArrayList<MyAuthDoorVo> myAuthDoorVos = new ArrayList<MyAuthDoorVo>();// 可分享密码的门禁
		List<MyAuthDoorVo> myAuthDoorVos12 = new ArrayList<MyAuthDoorVo>();// 不能分享密码的门禁
		for (MyAuthDoorVo door : doorState.getMyAuthDoorVos()) {
			if (door.canSharePasswd()) {
				myAuthDoorVos.add(door);
			} else {
				myAuthDoorVos12.add(door);
			}
		}

		// For example, doors A (not shareable), B and C (shareable) become B, C, A. Order within
		// each group is kept.
		myAuthDoorVos.addAll(myAuthDoorVos12);

		doorStateSort.setMyAuthDoorVos(myAuthDoorVos);
		doorStateSort.setMyShareAuthDoorVos(doorState.getMyShareAuthDoorVos());
		doorStateSort.setMyTempAuthDoorVos(doorState.getMyTempAuthDoorVos());

		for (final MyAuthDoorVo door : doorStateSort.getMyAuthDoorVos()) {
			if (!door.isTemp()) {
				if (door.getUserTypeId() != 1) {
					if (!door.canSharePasswd()) {
						menuListView.addItem(new MenuListViewItemModel(0, door.getRoomFullName(),

								new MenuListViewItemModel.OnSubClickListener() {

									@Override
									public void onClick() {

									}
								}, Color.parseColor("#a7a7a7")));
					} else {
						menuListView.addItem(new MenuListViewItemModel(0, door.getRoomFullName(),

						new MenuListViewItemModel.OnSubClickListener() {

							@Override
							public void onClick() {
								// Shareability is checked again at tap time before opening
								// ShareListActivity.
								if (door.canSharePasswd()) {
									Intent intent = new Intent(ShareSelectActivity.this, ShareListActivity.class);
									intent.putExtra("data", door);
									startActivity(intent);
								}
							}
						}));
					}
				}
			}
		}
		// Commit runs once, after every row is added. getSize is read afterwards to choose between
		// the list and the hint.
		menuListView.commit();
		if (menuListView.getSize() > 0) {
			hintView.setVisibility(View.GONE);
			menuListView.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			menuListView.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRequestFailed(BaseTask task) {

	}

	@Override
	protected void onRequestError(BaseTask task) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying request code 99999 closes this screen with RESULT_OK.
		if (this.requestCode == requestCode) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
