/*
 * Lists the houses on each floor of one unit. Tapping a house looks up that house's property user
 * info and opens one of three follow-up screens. The unit bean and the display path come from
 * ChoseBuildingUnitActivity under its extra keys. onResume requests the floor list once, and the
 * success callback builds one row per house. A tap sends a second request, and its reply picks
 * CharactorExistActivity, SubmitUserInfoActivity or SubmitUnrecordUserInfoActivity. Both requests
 * share requestTimestamps to drop stale replies, and a REQUEST_CODE result from the follow-up
 * screen finishes this one with the same code.
 */
package com.syvovio.smarthome.phone.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.member.bean.AuthorizeFloorBean;
import com.syvovio.smarthome.phone.member.bean.AuthorizeHouseBean;
import com.syvovio.smarthome.phone.member.bean.AuthorizeUnitBean;
import com.syvovio.smarthome.phone.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择楼层房号界面
 */
public class ChoseFloorHouseActivity extends TitleBarActivity {
	/** TAG */
	private static final String TAG = ChoseFloorHouseActivity.class.getSimpleName();

	/**
	 * Key for the house bean returned by the lookup, passed to whichever follow-up screen opens.
	 */
	public static String EXTRA_AUTHORIZE_HOUSE_BEAN = "authorizeHouseBean";

	private LinearLayout houseListLayout;

	private TextView propertyInfoView;

	private ArrayList<AuthorizeFloorBean> floorList;

	private AuthorizeHouseBean selectedHouse;

	private AuthorizeRequest requester;

	private TextView dataEmptyView;
	
	private boolean registerEnter;
	
	/**
	 * 发起的请求时间戳
	 */
    private List<Long> requestTimestamps = new ArrayList<Long>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorize_chose_house_num);
		this.requester = new AuthorizeRequest();
		this.initViews();
		this.initData();
	}

	/**
	 * initViews方法描述：初始化视图
	 */
	private void initViews() {
		this.houseListLayout = (LinearLayout) this.findViewById(R.id.house_list_layout);
		this.propertyInfoView = (TextView) this.findViewById(R.id.property_info_view);
		this.dataEmptyView = (TextView) this.findViewById(R.id.data_is_empty_view);
	}

	/**
	 * initData方法描述：获取传递过来的参数
	 */
	private void initData() {
		// This text already holds city, community and unit names joined together; the house name
		// is appended when moving on.
		String curPropertyInfo = this.getIntent().getStringExtra(ChoseBuildingUnitActivity.EXTRA_CUR_PROPERTY_INFO);
		this.propertyInfoView.setText(curPropertyInfo);
		this.registerEnter = this.getIntent().getBooleanExtra("is_register_enter", false);
        if (registerEnter) {
        	this.showTitleWithRightText(getString(R.string.authorize_activity_title), R.drawable.title_btn_back_selector, this.getString(R.string.submit_user_info_get_out));
        } else {
        	this.showTitleWithLeftIcon(getString(R.string.authorize_activity_title), R.drawable.title_btn_back_selector);
        }
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests only while no floors are held, so coming back from a follow-up screen keeps the
		// current rows.
		if (this.floorList == null || this.floorList.isEmpty()) {
			// The unit bean sent by the previous screen; its unit id keys the floor request.
			AuthorizeUnitBean authorizeBuildingBean = (AuthorizeUnitBean) this.getIntent().getSerializableExtra(ChoseBuildingUnitActivity.EXTRA_AUTHORIZE_UNIT_BEAN);
			this.showProgressDialog(null);
			long curTimestamp = System.currentTimeMillis();
			// Clearing here also discards the timestamps of any house lookups, so only replies to
			// the new floor request are handled.
			this.requestTimestamps.clear();
			this.requestTimestamps.add(curTimestamp);
            // 110012 is the event code the callbacks use to recognise the floor list reply.
            this.requester.requestFloorHouses(curTimestamp, authorizeBuildingBean.getUnitId(),110012);
		}

	}

	/**
	 * showFloorList方法描述：进行视图的填充
	 * 
	 * @param floors
	 */
	private void showFloorList(ArrayList<AuthorizeFloorBean> floors) {
		// Stored even when null or empty, so the next onResume will request again.
		this.floorList = floors;

		if (floors != null && !floors.isEmpty()) {
			for (AuthorizeFloorBean floor : floors) {
				if (floor.getHouseList() == null || floor.getHouseList().isEmpty()) {
					continue;
				}
				LinearLayout floorLayout = null;
				for (int i = 0; i < floor.getHouseList().size(); i++) {
					AuthorizeHouseBean house = floor.getHouseList().get(i);
					// Every house except a floor's last gets margin 0, and the last gets
					// unit_view_margin_bottom, which separates floors. For houses 101, 102 and
					// 103, only 103 gets the gap.
					if (i != floor.getHouseList().size() - 1) {
						floorLayout = this.createHouseLayout(house, 0);
					} else {
						int bottomMargin = (int) this.getResources()
								.getDimension(R.dimen.unit_view_margin_bottom);
						floorLayout = this.createHouseLayout(house, bottomMargin);
					}
					this.houseListLayout.addView(floorLayout);
				}
			}
		}
	}

	/**
	 * createHouseLayout方法描述：进行子视图的填充
	 * 
	 * @param house
	 * @param margin
	 * @return
	 */
	private LinearLayout createHouseLayout(AuthorizeHouseBean house, int margin) {
		LinearLayout floorLayout = new LinearLayout(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.property_info_view_height));
		layoutParams.setMargins(0, 0, 0, margin);
		floorLayout.setLayoutParams(layoutParams);
		floorLayout.setOrientation(LinearLayout.VERTICAL);
		floorLayout.setBackgroundColor(Color.WHITE);
		floorLayout.addView(this.createDividerView());

		TextView buildingView = new TextView(this);
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.property_info_view_height));
		buildingView.setLayoutParams(layoutParam);
		buildingView.setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) this.getResources().getDimension(R.dimen.property_info_view_padding_left);
		buildingView.setPadding(padding, 0, 0, 0);
		buildingView.setText(house.getHouseName());
		buildingView.setTag(house);
		buildingView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog stays up until a callback for the lookup dismisses it.
				ChoseFloorHouseActivity.this.showProgressDialog(null);

				AuthorizeHouseBean houseBean = (AuthorizeHouseBean) v.getTag();
                ChoseFloorHouseActivity.this.setSelectedHouse(houseBean);
                long curTimestamp = System.currentTimeMillis();
                // Added without clearing, so the floor request and every lookup made since remain
                // accepted, and the reply to each tap is handled.
                ChoseFloorHouseActivity.this.requestTimestamps.add(curTimestamp);
                // 110013 marks the lookup reply, and the whole tapped house bean is sent.
                ChoseFloorHouseActivity.this.requester.requestPropertyUserInfo(curTimestamp,houseBean,110013);
			}
		});

		floorLayout.addView(buildingView);

		floorLayout.addView(this.createDividerView());

		return floorLayout;
	}

	/**
	 * createDividerView方法描述：创建分割线
	 * 
	 * @return
	 */
	private TextView createDividerView() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.diviler_height));

		TextView dividerView = new TextView(this);
		dividerView.setLayoutParams(layoutParams);
		dividerView.setBackgroundColor(this.getResources().getColor(R.color.diviler));
		return dividerView;
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
		// The base handling runs before the stale-reply filter, so it sees every success.
		super.onRequestSuccess(task);
        if (!this.requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }
        switch (task.getEvent()) {
            case 110012:
                this.dismissProgressDialog();
                @SuppressWarnings("unchecked")
				ArrayList<AuthorizeFloorBean> floors = (ArrayList<AuthorizeFloorBean>) (task.getData());
                // Hidden before filling, even when the list comes back null or empty.
                this.dataEmptyView.setVisibility(View.GONE);
                this.showFloorList(floors);
                break;
            case 110013:
                this.dismissProgressDialog();
                // The reply's own house bean, not the tapped one, is used from here on, including
                // its name and the extra passed on.
                AuthorizeHouseBean obj = (AuthorizeHouseBean) task.getData();

                Intent intent = null;
                
                // Order matters: a non-null user type name wins even if the house is also
                // recorded. Otherwise a recorded house or an existing agent goes to
                // SubmitUserInfoActivity, and everything else goes to the unrecorded form.
                if (obj.getUserTypeName() != null) {
                    intent = new Intent(this, CharactorExistActivity.class);
                } else if (obj.isRecord() || obj.isExistAgent()) {
                    intent = new Intent(this, SubmitUserInfoActivity.class);
                } else {
                    intent = new Intent(this, SubmitUnrecordUserInfoActivity.class);
                }
                // Appends the house name to the path already shown, for example city + community +
                // unit + house.
                String curPropertyInfo = this.propertyInfoView.getText().toString() + obj.getHouseName();
                intent.putExtra(ChoseBuildingUnitActivity.EXTRA_CUR_PROPERTY_INFO, curPropertyInfo);
                intent.putExtra(EXTRA_AUTHORIZE_HOUSE_BEAN, obj);
                intent.putExtra("is_register_enter", registerEnter);
                // Uses the shared REQUEST_CODE so that a completion further on reaches
                // onActivityResult here.
                this.startActivityForResult(intent, ChoseBuildingUnitActivity.REQUEST_CODE);
                break;
        }

	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		if (!this.requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 110012:
            // Both requests dismiss the dialog; only the floor list request shows the empty view.
            case 110013:
            	this.dismissProgressDialog();
                super.onRequestFailed(task);
                if (task.getEvent() == 110012) {
                    this.dataEmptyView.setVisibility(View.VISIBLE);
                }
                break;
        }
	}

	@Override
	protected void onRequestError(BaseTask task) {
		if (!this.requestTimestamps.contains(task.getTimestamp())) {
            LogUtils2.info(TAG, "It is not this time launching request,Ignore!");
            return;
        }

        switch (task.getEvent()) {
            case 110012:
            case 110013:
            	this.dismissProgressDialog();
                // The base error handling runs only for requests from this screen's current set of
                // timestamps.
                super.onRequestError(task);
                if (task.getEvent() == 110012) {
                    this.dataEmptyView.setVisibility(View.VISIBLE);
                }
                break;
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ChoseBuildingUnitActivity.REQUEST_CODE) {
			// Result 100 means the flow finished further on, so this screen closes too; other
			// results keep it open.
			if (resultCode == ChoseBuildingUnitActivity.REQUEST_CODE) {
				this.finishWithResult();
			}
        }
	}
	
	private void finishWithResult() {
        // Reports the same code to ChoseBuildingUnitActivity, which then finishes as well.
        this.setResult(ChoseBuildingUnitActivity.REQUEST_CODE);
        this.finish();
	}

    /**
     * Called from the row listener with the tapped bean just before the lookup request is sent.
     */
    public void setSelectedHouse(AuthorizeHouseBean selectedHouse) {
        this.selectedHouse = selectedHouse;
    }
}
